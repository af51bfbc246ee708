/*
 * Checks the token encoding limits through TokenService. Credit amounts must round-trip at the
 * encoding's edges, and one past the largest must be refused. checkCRC must match a standard
 * CRC-16 check value. A wrong SGC, a shortened token or a number too large must decode to null.
 */
package cn.renbevex.prepay.ses.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.renbevex.prepay.ses.services.TokenService;
import cn.renbevex.prepay.sts.TokenResult;

import org.junit.Test;

public class TokenUtilTest {

	private final TokenService service = new TokenService();

	@Test
	public void stsAmountRoundTripsAtItsEdges() {
		// 16383 and 16384 lie either side of 2^14, and 18201624 is the largest amount accepted;
		// each must decode to exactly the amount it was made from.
		for (int amount : new int[] { 16383, 16384, 180214, 18201624 }) {
			String token = service.generateCreditToken("1234", "123456", 1, 2, 3, amount, "0").getTokenArray()[0];
			assertEquals(amount, service.decryptReturnToken("1234", "123456", 1, 2, 3, token).getMeterBalance(), 0);
		}
		TokenResult over = service.generateCreditToken("1234", "123456", 1, 2, 3, 18201625, "0");
		assertFalse(over.isSuccess());
		// One above that limit gives a failed result with this message, not an exception.
		assertEquals("Amount is error!", over.getErrMsg());
	}

	@Test
	public void crcIsStsCrc16() {
		// CRC-16 (0xA001, 0xFFFF) of ASCII "1234567"
		assertEquals(0x9D73, TokenUtil.checkCRC(new int[] { '1', '2', '3', '4', '5', '6', '7' }));
	}

	@Test
	public void badTokensDecodeToNull() {
		String token = service.generateCreditToken("1234", "123456", 1, 2, 3, 100, "0").getTokenArray()[0];
		assertNotNull(service.decryptReturnToken("1234", "123456", 1, 2, 3, token));
		// An SGC that differs in its last digit decodes to null.
		assertNull(service.decryptReturnToken("1234", "123457", 1, 2, 3, token));
		// With one digit dropped the token is 19 digits long and decodes to null.
		assertNull(service.decryptReturnToken("1234", "123456", 1, 2, 3, token.substring(1)));
		// 2^66 及以上
		assertNull(service.decryptReturnToken("1234", "123456", 1, 2, 3, "99999999999999999999"));
	}
}
