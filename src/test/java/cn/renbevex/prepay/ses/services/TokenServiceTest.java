/*
 * Checks TokenService, which has no sequence numbers and takes a key version when decoding.
 * Credit, key-change and management tokens are generated and decoded back to class, subclass and
 * amount. The test token is checked against a fixed 20-digit value worked out by hand. main must
 * print the key for the same meter and SGC.
 */
package cn.renbevex.prepay.ses.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TokenServiceTest {

	private static final String METER = "000055557777";
	private static final String SGC = "8171";
	private final TokenService service = new TokenService();

	private TokenRtnData decode(String token, int keyVersion) {
		// Key numbers 21, 5, 171 are used throughout; the key version is the only part that
		// changes between decodes.
		return service.decryptReturnToken(METER, SGC, 21, 5, 171, token, keyVersion);
	}

	@Test
	public void creditTokenUsesItsKeyVersion() {
		String token0 = service.generateCreditToken(METER, SGC, 21, 5, 171, 500, "0").getTokenArray()[0];
		assertEquals(500, decode(token0, 0).getMeterBalance(), 0);

		// With key version 1 the credit decodes as class 0, subclass 1, and amount 600. Decoding
		// with version 0 returns null.
		String token1 = service.generateCreditToken(METER, SGC, 21, 5, 171, 600, "1", 1).getTokenArray()[0];
		TokenRtnData rtn = decode(token1, 1);
		assertEquals(0, rtn.gettClass());
		assertEquals(1, rtn.gettSubClass());
		assertEquals(600, rtn.getMeterBalance(), 0);
		assertNull(decode(token1, 0));
	}

	@Test
	public void keyChangeGivesTwoTokensUnderTheOldKey() {
		// The tokens carry new SGC "9999" and keys 22, 6, 172, yet both decode with the old key at
		// version 0, as subclass 3 and then 4.
		String[] tokens = service.generateKeyChangeToken(METER, SGC, 21, 5, 171, "9999", 22, 6, 172).getTokenArray();
		assertEquals(2, tokens.length);
		for (int i = 0; i < 2; i++) {
			TokenRtnData rtn = decode(tokens[i], 0);
			assertEquals(2, rtn.gettClass());
			assertEquals(3 + i, rtn.gettSubClass());
		}
	}

	@Test
	public void managementTokensCarrySubClassAndAmount() {
		// Each row holds the generated result, the expected subclass and the expected value. Clear
		// credit carries 18201624, the largest amount TokenUtilTest shows being accepted. Init,
		// battery lock and forbid-open-box share subclass 11 and differ only in value: 0, 1 and 2.
		Object[][] cases = {
				{ service.MakeManagementToken((byte) 7, METER, SGC, 21, 5, 171, 1234), 7, 1234 },
				{ service.generateMaxPowerLoadToken(METER, SGC, 21, 5, 171, 5000), 0, 5000 },
				{ service.generateClearCreditToken(METER, SGC, 21, 5, 171), 1, 18201624 },
				{ service.generateClearTamperConditionToken(METER, SGC, 21, 5, 171), 5, 0 },
				{ service.generateMPPULToken(METER, SGC, 21, 5, 171, 20), 6, 20 },
				{ service.generateSwitchModeP2NToken(METER, SGC, 21, 5, 171), 8, 0 },
				{ service.generateSwitchModeN2PToken(METER, SGC, 21, 5, 171), 9, 0 },
				{ service.generateMonMinCsmAmtToken(METER, SGC, 21, 5, 171, 30), 10, 30 },
				{ service.generateInitToken(METER, SGC, 21, 5, 171), 11, 0 },
				{ service.generateBatteryLockSwitchToken(METER, SGC, 21, 5, 171, "1"), 11, 1 },
				{ service.generateForbidOpenMeterBoxToken(METER, SGC, 21, 5, 171, "2"), 11, 2 },
				{ service.generateCLTWRRToken(METER, SGC, 21, 5, 171), 12, 0 },
				{ service.generateEmergencyCreditToken(METER, SGC, 21, 5, 171, 40), 13, 40 },
				{ service.generateLogoffToken(METER, SGC, 21, 5, 171), 14, 0 },
				{ service.generateLogoffReturnToken(METER, SGC, 21, 5, 171, 50), 15, 50 } };
		for (Object[] c : cases) {
			TokenRtnData rtn = decode(((TokenResult) c[0]).getTokenArray()[0], 0);
			assertEquals(2, rtn.gettClass());
			assertEquals(c[1], rtn.gettSubClass());
			// The cast to Integer lets the value unbox into the double overload with delta 0.
			assertEquals((Integer) c[2], rtn.getMeterBalance(), 0);
		}
		// A fractional rate makes this generator return null instead of a result.
		assertNull(service.generateSingleTariffRateToken(METER, SGC, 21, 5, 171, 1.5));
	}

	@Test
	public void testTokenIsNotEncrypted() {
		// 类别1，子类0，数据字节 00 00 00 00 18 00，CRC=0xC001；
		// 数据块第28、27位（均为1）移到第65、64位，类别位01放入第28、27位：3*2^64 + 0x0800C001
		String token = service.generateTestToken("0", "18", (byte) 0).getTokenArray()[0];
		// The full value is fixed by class, subclass and data alone, which shows that no meter key
		// is applied.
		assertEquals("55340232221262921729", token);
	}

	@Test
	public void mainPrintsTheKey() {
		// Output is captured as in the other main tests, with System.out restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			TokenService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(KeyGenerator.getKey("000055557777", "8171", 5, 171, 21), buf.toString().trim());
		// 16 lowercase hex characters are the 8-byte key.
		assertTrue(buf.toString().trim().matches("[0-9a-f]{16}"));
	}
}
