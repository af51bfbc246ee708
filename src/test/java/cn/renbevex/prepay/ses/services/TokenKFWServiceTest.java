/*
 * Checks TokenKFWService by decoding every generated token with decryptReturnToken under the same
 * meter, SGC and key numbers 1 to 4. Each decode is checked for class, subclass and, where
 * relevant, the value field. Results that hold several tokens are checked in order, one subclass
 * per token. Credit tokens also report a TID that ties a zero-credit token to an earlier credit.
 */
package cn.renbevex.prepay.ses.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TokenKFWServiceTest {

	private static final String METER = "01234567890";
	private static final String SGC = "123456";
	private final TokenKFWService service = new TokenKFWService();
	/**
	 * A fixed date keeps the date-based tokens independent of the day the test runs; Calendar
	 * months start at zero, so 11 is December.
	 */
	private final Date date = new GregorianCalendar(2026, 11, 10).getTime();

	private TokenRtnData decode(String token) {
		// Key numbers 1, 2, 3, 4 match the ones passed to every generator in this class.
		return service.decryptReturnToken(METER, SGC, 1, 2, 3, 4, token);
	}

	/** 逐个反解：类别2，依次为给定子类 */
	private void assertTokens(TokenResult result, int... subClasses) {
		String[] tokens = result.getTokenArray();
		// The token count must equal the number of expected subclasses, so an extra or missing
		// token fails even if all the others decode.
		assertEquals(subClasses.length, tokens.length);
		for (int i = 0; i < tokens.length; i++) {
			TokenRtnData rtn = decode(tokens[i]);
			assertEquals(2, rtn.gettClass());
			assertEquals(subClasses[i], rtn.gettSubClass());
		}
	}

	@Test
	public void creditTokenRecordsItsTid() {
		TokenResult credit = service.generateCreditToken(METER, SGC, 1, 2, 3, 4, 654321, "0");
		assertEquals(654321, decode(credit.getTokenArray()[0]).getMeterBalance(), 0);
		int tid = credit.getTidArray()[0];
		// TID：自2014-01-01 00:00 UTC起的分钟数
		assertEquals((System.currentTimeMillis() - 1388534400000L) / 60000, tid, 1);

		// The zero-credit token is given the credit's TID and must return that same single TID.
		TokenResult zero = service.generateZeroCreditToken(METER, SGC, tid, 1, 2, 3, 4, "0");
		assertArrayEquals(new int[] { tid }, zero.getTidArray());
		assertEquals(0, decode(zero.getTokenArray()[0]).getMeterBalance(), 0);
		// A different SGC makes decoding return null rather than an error object.
		assertNull(service.decryptReturnToken(METER, "654321", 1, 2, 3, 4, credit.getTokenArray()[0]));
	}

	@Test
	public void keyChangeGivesTwoTokensUnderTheOldKey() {
		// The new SGC "999999" and new keys 5, 6, 7, 8 go into the tokens, but both tokens decode
		// under the old key, as subclass 3 and then 4.
		assertTokens(service.generateKeyChangeToken(METER, SGC, 1, 2, 3, 4, "999999", 5, 6, 7, 8, 1), 3, 4);
	}

	@Test
	public void managementTokensDecode() {
		assertTokens(service.generateClearCreditToken(METER, SGC, 1, 2, 3, 4, 300, 0), 1);
		// With mode 1, the clear-credit token carries the amount 300; with mode 0 it is simply one
		// subclass-1 token.
		assertEquals(300, decode(service.generateClearCreditToken(METER, SGC, 1, 2, 3, 4, 300, 1).getTokenArray()[0]).getMeterBalance(), 0);
		assertTokens(service.generateClearTamperConditionToken(METER, SGC, 1, 2, 3, 4), 5);
		// 第二个令牌的序号在字节1低4位：endFlag=1 时为 seq+1，endFlag=0 时为 255
		TokenResult next = service.generateMaxPowerLoadToken(METER, SGC, 1, 2, 3, 31, 1, 1, 4, date, new int[] { 100, 200 }, new int[] { 1, 2 });
		assertTokens(next, 0, 0);
		// The cast to int applies to the decoded value before the shift, so the bits above the
		// lower 16 are what is compared.
		assertEquals(2, (int) decode(next.getTokenArray()[1]).getMeterBalance() >> 16);
		TokenResult end = service.generateMaxPowerLoadToken(METER, SGC, 1, 2, 3, 31, 0, 1, 4, date, new int[] { 100, 200 }, new int[] { 1, 2 });
		assertEquals(15, (int) decode(end.getTokenArray()[1]).getMeterBalance() >> 16);
		// Each tariff token set ends with a subclass-2 token.
		assertTokens(service.generateSingleTariffRateToken(METER, SGC, 1, 2, 3, 17, 4, 1, date, 1, 2, 1000), 9, 2);
		// Three step limits and four prices give the subclass run 9, 9, 9, 11, 11, 2.
		assertTokens(service.generateStepTariffRateToken(METER, SGC, 1, 2, 3, 17, 4, 1, date, 1, 2, new int[] { 100, 200, 300 },
				new int[] { 10, 20, 30, 40 }, new int[] { 1, 0, 1 }), 9, 9, 9, 11, 11, 2);
		assertTokens(service.generateTOUTariffRateToken(METER, SGC, 1, 2, 3, 17, 4, 1, date, 1, 2, new int[] { 100, 200 }, new int[] { 3, 4 }), 9, 2);
		assertTokens(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 4, 1, 1, date), 10);
		// Two date strings give two holiday tokens.
		assertTokens(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 4, new int[] { 1, 0 }, 1, new String[] { "2026-12-10", "2026-12-25" }), 10, 10);
		// A date without a year ("12-25") makes this service report failure.
		assertFalse(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 4, new int[] { 1 }, 1, new String[] { "12-25" }).isSuccess());
		// Hours 8 and 18 and seven day flags all fit into one subclass-10 token.
		assertTokens(service.generateFriendModeToken(METER, SGC, 1, 2, 3, 4, 1, new int[] { 8, 18 }, new int[] { 1, 0, 1, 0, 1, 0, 1 }), 10);
		assertTokens(service.generateSwitchModeP2NToken(METER, SGC, 1, 2, 3, 4), 12);
		assertTokens(service.generateSwitchModeN2PToken(METER, SGC, 1, 2, 3, 4), 12);
		assertEquals(500000, decode(service.generateBalanceLimitToken(METER, SGC, 1, 2, 3, 4, 500000).getTokenArray()[0]).getMeterBalance(), 0);
		assertTokens(service.generateEditTimeEnableToken(METER, SGC, 1, 2, 3, 4, 2, 9), 8);
		assertEquals(1000, decode(service.generateLogoffReturnToken(METER, SGC, 1, 2, 3, 4, 1000).getTokenArray()[0]).getMeterBalance(), 0);
		assertTokens(service.generateAlarmValueToken(METER, SGC, 1, 2, 3, 4, 1, 777), 5);
		// The type is shifted above the lower 16 bits: (1 << 16) + 999 = 66535.
		assertEquals((1 << 16) + 999, decode(service.generateUseAmountSettingToken(METER, SGC, 1, 2, 3, 4, 1, 999).getTokenArray()[0]).getMeterBalance(), 0);
	}
}
