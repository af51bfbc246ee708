/*
 * Checks that CreditTokenTools and DepositTokenTools produce 20-digit tokens that decode back to
 * their amount. A token decodes only when the same meter number, SGC and key values are given to
 * the matching tool. Bad input is sorted by respCode: -1 for an amount that is not a whole number,
 * -2 for an amount out of range, and -3 for an empty meter number.
 */
package cn.renbevex.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.renbevex.prepay.sts.TokenRtnData;

import org.junit.Test;

public class TokenToolsTest {

	@Test
	public void creditTokenDecodesWithSameSgcOnly() {
		// Amount "250" with SGC "123456"; the four trailing values are the same in every call
		// here, so a decode that uses them matches.
		ResultData r = CreditTokenTools.generateCreditToken("01234567890", "250", "123456", "1", "2", "3", "0");
		assertEquals(0, r.getRespCode());
		String token = (String) r.getData();
		assertTrue(token.matches("\\d{20}"));

		ResultData d = CreditTokenTools.decryptCreditToken("01234567890", token, "123456", "1", "2", "3");
		assertEquals(0, d.getRespCode());
		assertEquals(250.0, ((TokenRtnData) d.getData()).getMeterBalance(), 0);

		// Only the SGC differs from the call above, and that alone makes decoding fail with -2 and
		// "token invalid".
		ResultData wrong = CreditTokenTools.decryptCreditToken("01234567890", token, "654321", "1", "2", "3");
		assertEquals(-2, wrong.getRespCode());
		assertEquals("token invalid", wrong.getRespMsg());
	}

	@Test
	public void creditTokenRejectsBadInput() {
		// "10.5" is refused with -1. Both 18000001 and 0 are accepted as numbers but refused as
		// out of range with -2.
		assertEquals(-1, CreditTokenTools.generateCreditToken("0123", "10.5", "123456", "1", "2", "3", "0").getRespCode());
		assertEquals(-2, CreditTokenTools.generateCreditToken("0123", "18000001", "123456", "1", "2", "3", "0").getRespCode());
		assertEquals(-2, CreditTokenTools.generateCreditToken("0123", "0", "123456", "1", "2", "3", "0").getRespCode());
		// The meter number is checked after the amount is parsed, so an empty meter number with a
		// valid amount gives -3.
		assertEquals(-3, CreditTokenTools.generateCreditToken("", "10", "123456", "1", "2", "3", "0").getRespCode());
	}

	@Test
	public void depositTokenDecodesThroughDepositKey() {
		ResultData r = DepositTokenTools.generateDepositToken("860000000000001", "75", "123456", "1", "2", "3");
		assertEquals(0, r.getRespCode());
		String token = (String) r.getData();

		ResultData d = DepositTokenTools.decryptDepositToken("860000000000001", token, "123456", "1", "2", "3");
		assertEquals(75.0, ((TokenRtnData) d.getData()).getMeterBalance(), 0);
		// A deposit token decodes with subclass 4 and keeps its amount of 75.
		assertEquals(4, ((TokenRtnData) d.getData()).gettSubClass());
		// 押金令牌不能用电表密钥反解
		assertEquals(-2, CreditTokenTools.decryptCreditToken("860000000000001", token, "123456", "1", "2", "3").getRespCode());
		// Deposit generation refuses an empty meter number with -3, the same code the credit tool
		// uses.
		assertEquals(-3, DepositTokenTools.generateDepositToken("", "75", "123456", "1", "2", "3").getRespCode());
	}
}
