/*
 * Checks how CardSeqService writes and reads card images held as hex strings. The write methods
 * lay out a smart card image (240 characters) or an RF card image (128 characters) from a meter
 * number, a customer number, a card type and optional tokens. The read methods pull out the fields
 * the meter wrote back and return them as an XML string. Encryption and decryption work on a
 * 1024-byte image in which some regions are DES encrypted under a key from KeyGenerator.getKeySeq.
 * The card type selects the layout, and a card type or image length the service does not handle
 * gives an empty string or null.
 */
package cn.renbevex.prepay.ses.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.renbevex.prepay.ses.util.KeyGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CardSeqServiceTest {

	/**
	 * One 20-digit token used as the vend token, the list token and the return token, so each read
	 * can be matched back to it.
	 */
	private static final String TOKEN = "41662214321066734539";
	private final CardSeqService service = new CardSeqService();

	/**
	 * Builds bytes*2 'F' characters, the hex form of that many 0xFF bytes; ff(1024) is a full
	 * 1024-byte blank image.
	 */
	private static String ff(int bytes) {
		char[] f = new char[bytes * 2];
		Arrays.fill(f, 'F');
		return new String(f);
	}

	/**
	 * Formats each byte as two uppercase hex digits, the same case the service writes and compares
	 * against.
	 */
	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	@Test
	public void writesCardImages() {
		String empty = service.writeSmartCardReturnData("123456", "999910", "01", null);
		// The first 53 bytes (106 characters) hold a header in which meter "123456" is left-padded
		// to 12 digits, followed by customer "999910". The next byte is 00 when there are no
		// tokens, followed by 40 bytes of FF.
		assertEquals("680132000000123456999910" + "00" + ff(40), empty.substring(0, 106));
		assertEquals(240, empty.length());
		assertEquals(128, service.writeRfcardReturnData("123456", "999910", "01", null).length());

		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("vendToken", TOKEN);
		tokens.put("mgtToken", "12345678901234567890");
		String card = service.writeSmartCardReturnData("123456", "999910", "01", tokens);
		// With tokens, that byte becomes 05. It is followed by the vend token, then 20 bytes of
		// FF, then the management token: 2 + 20 + 40 + 20 = 82 characters, which fill characters
		// 24 to 106.
		assertEquals("05" + TOKEN + ff(20) + "12345678901234567890", card.substring(24, 106));

		// For RF card type 03, the token list is written straight after three header bytes, and
		// byte 14 reads 0x16.
		String listCard = service.writeRfcardReturnData("123456", "999910", "03", Arrays.asList(TOKEN));
		assertEquals("68030a" + TOKEN, listCard.substring(0, 26));
		assertEquals("16", listCard.substring(28, 30));
	}

	@Test
	public void readsResultsTheMeterWroteBack() {
		Map<String, String> tokens = new HashMap<String, String>();
		tokens.put("vendToken", TOKEN);
		String card = service.writeSmartCardReturnData("123456", "999910", "01", tokens);
		// 表回写：字节55起为BCD数字
		card = card.substring(0, 110) + "000000000000000000000000" + "01000001" + "00001500" + TOKEN + "00012345" + "00000100"
				+ "00000010" + "00000020" + "00000030" + "00000040" + "01" + "00" + "0000" + "2612101230" + "FFFF";
		String xml = service.readSmartCardReturnData("01", card);
		assertTrue(xml.startsWith("<card><meterNo>000000123456</meterNo><vendToken>" + TOKEN + "</vendToken>"));
		assertTrue(xml.contains("<vendResult>1</vendResult><keyResult1>0</keyResult1>"));
		assertTrue(xml.contains("<vend_amt>00001500</vend_amt><returnCode>" + TOKEN + "</returnCode><balance>00012345</balance>"));
		assertTrue(xml.contains("<zxygfl1>10</zxygfl1><zxygfl2>20</zxygfl2><zxygfl3>30</zxygfl3><zxygfl4>40</zxygfl4>"));
		assertTrue(xml.endsWith("<jdqzt>1</jdqzt><jdqczyy>0</jdqczyy><lsdbzt>0</lsdbzt><returnDate>2612101230</returnDate></card>"));
		// Type 02 cannot be read this way, so the result is an empty string rather than null.
		assertEquals("", service.readSmartCardReturnData("02", card));
	}

	@Test
	public void encryptsANewCardImage() {
		String[] tokens = { TOKEN, "53362214321066734539" };
		// The input is a blank 1024-byte image. The result is 1016 bytes (2032 characters),
		// because the first 4 and last 4 bytes are left out.
		String card = service.encryptSmartCardReturnData("00000019", "999910", "0ABC", tokens, ff(1024));
		assertEquals(2032, card.length());
		// 写卡数据从地址4起，补上卡头和卡尾后按卡片地址读
		String full = "92231091" + card + ff(4);
		// With the 4-byte head and 4-byte tail added back, type 03 reads meter "00000019" as a
		// 20-digit number.
		assertEquals("00000000000000000019", service.getMeterNo("03", full));
		// The four key numbers passed here must be the ones used to encrypt, or the token and
		// encrypted fields would not match.
		String xml = service.decryptSmartCardReturnData("00000019", "999910", 1, 2, 3, 4, full);
		assertTrue(xml.contains("<customerID>00000000000000999910</customerID>"));
		assertTrue(xml.contains("<cardType>0ABC</cardType><cardUsedFlag>FF</cardUsedFlag><tokenTotalNumber>2</tokenTotalNumber>"));
		assertTrue(xml.contains("<token>" + TOKEN + ",53362214321066734539</token>"));
		// An image of 1000 bytes instead of 1024 gives null, not a partial image.
		assertNull(service.encryptSmartCardReturnData("00000019", "999910", "0ABC", tokens, ff(1000)));
	}

	@Test
	public void decryptsWhatTheMeterEncrypted() throws Exception {
		// Builds by hand the image a meter would return: blank 0xFF bytes, a meter id ending in
		// 0x19 at byte 7, and TOKEN in the ten bytes from 112 with its digit pairs in reverse
		// order.
		byte[] card = new byte[1024];
		Arrays.fill(card, (byte) 0xFF);
		card[7] = 0x19;
		card[103] = 1;
		for (int i = 0; i < 10; i++) {
			// When i is 0 the last two digits of TOKEN are read, so the lowest-order pair lands at
			// byte 112.
			card[112 + i] = (byte) Integer.parseInt(TOKEN.substring(18 - 2 * i, 20 - 2 * i), 16);
		}
		// 表加密的区域：返回码、上月账单（BCD，低字节在前），以及0x3d8起的费率号与正向有功总电量
		byte[] plain = new byte[0x218 + 8];
		plain[0] = 0x05;
		// Offset 0x1d0 - 0x1a8 = 0x28 puts the record at card address 0x1d0. The bytes are read
		// low byte first: 00 30 08 10 12 26 gives the date 20261210083000, and 45 23 01 00 gives
		// 00012345, which is 123.45. The last two bytes, 00 10, give 0x1000 = 4096, shown as
		// 40.96.
		System.arraycopy(new byte[] { 0x00, 0x30, 0x08, 0x10, 0x12, 0x26, 0x45, 0x23, 0x01, 0x00, 0x00, 0x10 }, 0, plain, 0x1d0 - 0x1a8, 12);
		plain[0x218] = 0x02;
		// At card address 0x3d8 the tariff index is 2, and 65 87 09 00 read low byte first gives
		// 00098765, which is 987.65.
		System.arraycopy(new byte[] { 0x65, (byte) 0x87, 0x09, 0x00 }, 0, plain, 0x218 + 1, 4);
		// The key numbers go to getKeySeq as 2, 3, 1, 4, while decryptSmartCardReturnData below is
		// given 1, 2, 3, 4. Decryption can only succeed if the service passes them to the key
		// generator in this reordered way.
		String key = KeyGenerator.getKeySeq("00000019", "999910", 2, 3, 1, 4);
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex2bytes(key), "DES"));
		byte[] encrypted = des.doFinal(plain);
		// ECB encrypts each 8-byte block on its own, so the ciphertext can be split between the
		// two card regions without affecting decryption.
		System.arraycopy(encrypted, 0, card, 0x1a8, 0x218);
		System.arraycopy(encrypted, 0x218, card, 0x3d8, 8);

		String xml = service.decryptSmartCardReturnData("00000019", "999910", 1, 2, 3, 4, hex(card));
		// Header fields are not encrypted, so FF bytes come out as they are, and the meter id
		// shows only the one byte that was set.
		assertTrue(xml.contains("<block1><Binary>ACF0</Binary><version>FF</version><meterID>FFFFFFFFFFFFFFFFFF19</meterID>"));
		assertTrue(xml.contains("<token>" + TOKEN + "</token>"));
		assertTrue(xml.contains("<tokenReturnCode>05</tokenReturnCode>"));
		assertTrue(xml.contains("<block7><LastMonth1><billingDate>20261210083000</billingDate><activeEnergyImport>123.45</activeEnergyImport>"
				+ "<takaRecharged>40.96</takaRecharged>"));
		// 账单日期全0的月份为空元素
		assertTrue(xml.contains("</LastMonth1><LastMonth2></LastMonth2>"));
		assertTrue(xml.contains("<block19><tariffIndex>2</tariffIndex><forwardActiveEnergyTol>987.65</forwardActiveEnergyTol></block19>"));
		// A two-character image is refused with null.
		assertNull(service.decryptSmartCardReturnData("00000019", "999910", 1, 2, 3, 4, "68"));
	}

	/**
	 * Reverses hex so that the generated key string can be used as raw DES key bytes.
	 */
	private static byte[] hex2bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	public void readsMeterNoCardTypeAndReturnToken() {
		String card = service.writeSmartCardReturnData("123456", "999910", "02", null);
		assertEquals("000000123456", service.getMeterNo("02", card));
		assertEquals("02", service.getCardType("02", card));
		// Type 01 needs 16 more bytes than a 240-character image holds. Without them, both the
		// meter number and the card type come back null.
		assertEquals("000000123456", service.getMeterNo("01", card + ff(16)));
		assertNull(service.getMeterNo("01", card));
		assertNull(service.getCardType("01", card));

		byte[] full = new byte[1024];
		full[0x3c6] = 0x39;
		full[0x3cf] = 0x41;
		// The return token is read from the ten bytes 0x3c6 to 0x3cf, last byte first, so 0x41
		// leads and 0x39 ends the string.
		assertEquals("41000000000000000039", service.getRtnToken(hex(full)));
		// A 240-character image is too short to reach 0x3c6, so the result is null.
		assertNull(service.getRtnToken(card));
	}
}
