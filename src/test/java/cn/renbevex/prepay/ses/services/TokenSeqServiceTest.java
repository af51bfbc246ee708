/*
 * Checks TokenSeqService, in which every token carries a sequence number. Tokens are generated and
 * decoded with KEY_NO, then checked for class, subclass, sequence and value. Results with several
 * tokens must use consecutive sequence numbers starting at the seq passed in. Clock-change version
 * "02" is checked against a key built separately, and main is run with its standard output
 * captured.
 */
package cn.renbevex.prepay.ses.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.renbevex.prepay.ses.token.ManagementSeqToken;
import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TokenSeqServiceTest {

	private static final String METER = "01234567890";
	private static final String SGC = "123456";
	/**
	 * The same key number is used for generation and decoding; a mismatch would make decode fail.
	 */
	private static final int KEY_NO = 5;
	private final TokenSeqService service = new TokenSeqService();
	private final Date date = new GregorianCalendar(2026, 11, 10).getTime();

	private TokenRtnData decode(String token) {
		return service.decryptReturnToken(METER, SGC, 1, 2, 3, KEY_NO, token);
	}

	/** 逐个反解：类别2，依次为给定子类，序号从seq起递增 */
	private void assertTokens(TokenResult result, int seq, int... subClasses) {
		String[] tokens = result.getTokenArray();
		assertEquals(subClasses.length, tokens.length);
		for (int i = 0; i < tokens.length; i++) {
			TokenRtnData rtn = decode(tokens[i]);
			assertEquals(2, rtn.gettClass());
			assertEquals(subClasses[i], rtn.gettSubClass());
			// The i-th token must carry seq + i, so a missing token shows up as a gap in the
			// sequence.
			assertEquals(seq + i, rtn.getSeq());
		}
	}

	@Test
	public void creditTokenCarriesSeqAndAmount() {
		// A credit token is class 0. The "4" argument becomes its subclass and 17 its sequence.
		TokenRtnData rtn = decode(service.generateCreditToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 123456, "4").getTokenArray()[0]);
		assertEquals(0, rtn.gettClass());
		assertEquals(4, rtn.gettSubClass());
		assertEquals(17, rtn.getSeq());
		assertEquals(123456, rtn.getMeterBalance(), 0);
	}

	@Test
	public void keyChangeGivesTwoTokensUnderTheOldKey() {
		TokenResult result = service.generateKeyChangeToken(METER, SGC, 1, 2, 3, KEY_NO, "999999", 4, 5, 6, 7);
		String[] tokens = result.getTokenArray();
		// Both key-change tokens decode under the old key, as subclass 3 and then 4.
		assertEquals(3, decode(tokens[0]).gettSubClass());
		assertEquals(4, decode(tokens[1]).gettSubClass());
	}

	@Test
	public void managementTokensDecodeWithSeqAndValue() {
		// The clear-credit token's value field decodes as 4.
		assertEquals(4, decode(service.generateClearCreditToken(METER, SGC, 1, 2, 3, 17, KEY_NO).getTokenArray()[0]).getMeterBalance(), 0);
		assertTokens(service.generateClearTamperConditionToken(METER, SGC, 1, 2, 3, 17, KEY_NO), 17, 5);
		assertTokens(service.generateMaxPowerLoadToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, date, new int[] { 100, 200 }, new int[] { 1, 2 }), 17, 0, 0);
		assertTokens(service.generateSingleTariffRateToken(METER, SGC, 1, 2, 3, 17, KEY_NO, date, 1, 2, 1000), 17, 9, 2);
		// 1 + ceil(3/2) + ceil(4/3) + 1
		assertTokens(service.generateStepTariffRateToken(METER, SGC, 1, 2, 3, 17, KEY_NO, date, 1, 2, new int[] { 100, 200, 300 },
				new int[] { 10, 20, 30, 40 }, new int[] { 1, 0, 1 }), 17, 5, 9, 9, 11, 11, 2);
		// Two time-of-use points fit in one subclass-9 token, followed by the closing subclass-2
		// token.
		assertTokens(service.generateTOUTariffRateToken(METER, SGC, 1, 2, 3, 17, KEY_NO, date, 1, 2, new int[] { 100, 200 }, new int[] { 3, 4 }), 17, 9, 2);
		// With the Date-array form, two dates fit in one subclass-10 token.
		assertTokens(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, 1, new Date[] { date, date }), 17, 10);
		// Unlike TokenKFWService, this service accepts the yearless "12-25", and three dates take
		// two tokens.
		assertTokens(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 17, KEY_NO, new int[] { 1, 0, 1 }, 1,
				new String[] { "2026-12-10", "12-25", "2027-01-01" }), 17, 10, 10);
		// A slash-separated date is refused.
		assertFalse(service.generateFriendHolidayToken(METER, SGC, 1, 2, 3, 17, KEY_NO, new int[] { 1 }, 1, new String[] { "12/25" }).isSuccess());
		assertTokens(service.generateFriendModeToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, new int[] { 8, 18 }, new int[] { 1, 0, 1, 0, 1, 0, 1 }), 17, 10);
		// Adding the trailing 43 still gives one subclass-10 token with the same sequence.
		assertTokens(service.generateFriendModeToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, new int[] { 8, 18 }, new int[] { 1, 0, 1, 0, 1, 0, 1 }, 43), 17, 10);
		assertTokens(service.generateSwitchModeP2NToken(METER, SGC, 1, 2, 3, 17, KEY_NO), 17, 12);
		assertTokens(service.generateSwitchModeN2PToken(METER, SGC, 1, 2, 3, 17, KEY_NO), 17, 12);
		assertEquals(500000, decode(service.generateBalanceLimitToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 500000).getTokenArray()[0]).getMeterBalance(), 0);
		// Emergency credit carries its amount, 3000, in the value field.
		assertEquals(3000, decode(service.generateEmergencyCreditToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 3000).getTokenArray()[0]).getMeterBalance(), 0);
		assertTokens(service.generateLogoffReturnToken(METER, SGC, 1, 2, 3, 17, KEY_NO), 17, 14);
		// 三个10位告警值后补2个0位
		TokenResult alarm = service.generateAlarmValueToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 100, 200, 300);
		assertTokens(alarm, 17, 5);
		// 100 << 22 is 419430400, 200 << 12 is 819200 and 300 << 2 is 1200, so the value decodes
		// as 420250800.
		assertEquals((100L << 22) + (200 << 12) + (300 << 2), decode(alarm.getTokenArray()[0]).getMeterBalance(), 0);
	}

	@Test
	public void clockChangeVersion02UsesItsOwnKey() {
		// Without a version argument, the clock-change token decodes under the normal key as
		// subclass 8.
		TokenResult plain = service.generateClockChangeToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, 3);
		assertTokens(plain, 17, 8);
		String token02 = service.generateClockChangeToken(METER, SGC, 1, 2, 3, 17, KEY_NO, 1, 3, "02").getTokenArray()[0];
		assertNotEquals(plain.getTokenArray()[0], token02);
		// getKeySeq takes the key numbers in the order 2, 3, 1, KEY_NO plus version "02". The
		// version-02 token decodes with this key, which shows that the version changes the key.
		String key02 = KeyGenerator.getKeySeq(METER, SGC, 2, 3, 1, KEY_NO, "02");
		assertEquals(8, ManagementSeqToken.decryptReturnToken(key02, token02).gettSubClass());
	}

	@Test
	public void mainPrintsTwoTokens() {
		// System.out is swapped so that main's output can be captured; the finally block restores
		// it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			TokenSeqService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R splits on any line break, so the check does not depend on the platform. Only the last
		// two lines must be 20-digit tokens.
		String[] lines = buf.toString().trim().split("\\R");
		assertTrue(lines[lines.length - 2].matches("\\d{20}"));
		assertTrue(lines[lines.length - 1].matches("\\d{20}"));
	}
}
