/*
 * Builds and parses card images held as hexadecimal text, where each pair of characters is one
 * byte. The two write methods assemble a short frame: "68", the card type, a length field, meter
 * and SGC fields, a flag byte and four 10-unit token slots filled with FF when a token is absent,
 * then a checksum, "16" and FF padding. The 2048-character methods work on a 1024-byte image:
 * encryptSmartCardReturnData lays out header, token and reserved areas with two checksums and
 * random bytes, while decryptSmartCardReturnData reads fixed offsets and gets a key from
 * KeyGenerator. That key is passed to TokenUtil.parseCard, whose returned arrays are read at the
 * same absolute offsets. The parsing methods split the input into a String array indexed by byte
 * offset and emit fields as XML-like tags; the only shared state is the static logger.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.ses.util.CardUtil;
import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.ses.util.SesConstants;
import cn.renbevex.prepay.ses.util.TokenUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

public class CardSeqService implements CardSeqServiceInf {
	/**
	 * Used only by decryptSmartCardReturnData, to record a field that failed to parse; that field
	 * keeps its default value in the output.
	 */
	private static Logger logger = Logger.getLogger(CardSeqService.class.getName());

	/**
	 * tokens 传 null 时，Token 区全部写 FF
	 */
	@Override
	public String writeSmartCardReturnData(String meterNo, String sgcId,
			String cardType, Object tokens) {
		// Every append adds hex text, so the frame's byte positions are the string positions
		// halved; readSmartCardReturnData and getMeterNo rely on this.
		StringBuffer newCardData = new StringBuffer();
		// Opening byte of the frame, paired with the "16" written after the checksum.
		newCardData.append("68");

		// cardType is copied as given, so it must already be two hex characters such as "01", or
		// every later field shifts.
		newCardData.append(cardType);
		// A null tokens argument is checked before cardType. Any card type then gets the full
		// layout with a "00" flag byte and four empty FF slots.
		if (tokens == null) {
			// The same 50 is written here and in the "01" branch, so the length field is fixed by
			// the layout, not by how many tokens are present.
			newCardData.append(CardUtil.int2Hex(50));
			newCardData.append(CardUtil.addZero(meterNo, 6));
			newCardData.append(CardUtil.addZero(sgcId, 3));
			// "00" is the flag value for "no token present", matching flags == 0 in the "01"
			// branch.
			newCardData.append("00");
			// The four FF runs stand in for the vend, key 1, key 2 and management slots, in the
			// same order the "01" branch fills them.
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
		} else if ("01".equals(cardType)) {
			newCardData.append(CardUtil.int2Hex(50));
			newCardData.append(CardUtil.addZero(meterNo, 6));
			newCardData.append(CardUtil.addZero(sgcId, 3));
			Map<String, String> tokenMap = (Map<String, String>) tokens;
			String vendToken = tokenMap.get("vendToken");
			String keyToken1 = tokenMap.get("keyToken1");
			String keyToken2 = tokenMap.get("keyToken2");
			String mgtToken = tokenMap.get("mgtToken");
			// Bit 0 marks a vend token, bit 1 key token 1 and bit 2 a management token; keyToken2
			// sets no bit. The value is at most 7 and is written in decimal with a leading "0".
			// For example, vend plus management gives 0x01 | 0x04 = 5, written as "05".
			byte flags = 0;
			if (vendToken != null) {
				// 00000001
				flags = (byte) (flags | 0x01);
			}
			if (keyToken1 != null) {
				// 00000010
				flags = (byte) (flags | 0x02);
			}
			if (mgtToken != null) {
				// 00000100
				flags = (byte) (flags | 0x04);
			}
			// 数据标识
			newCardData.append(flags < 10 ? "0" + String.valueOf(flags)
					: String.valueOf(flags));
			// Token strings are appended with no length check, so each must already be a full slot
			// (20 hex characters in the main2 sample). Otherwise the fixed offsets used by
			// readSmartCardReturnData no longer line up.
			newCardData.append(vendToken == null ? CardUtil.setFF(10)
					: vendToken);
			newCardData.append(keyToken1 == null ? CardUtil.setFF(10)
					: keyToken1);
			newCardData.append(keyToken2 == null ? CardUtil.setFF(10)
					: keyToken2);
			newCardData.append(mgtToken == null ? CardUtil.setFF(10) : mgtToken);
		} else if ("03".equals(cardType)) {
			// For "03", tokens must be a List with at least one element, or get(0) throws
			// IndexOutOfBoundsException. Only that first element is written, after a "0"-prefixed
			// length of 10.
			newCardData.append("0" + CardUtil.int2Hex(10));
			List<String> _tokens = (List<String>) tokens;
			newCardData.append(_tokens.get(0));
		}
		// The checksum is taken over everything built so far, including "68", so it must come
		// after every body field. For any other cardType with non-null tokens, no body is written
		// and the checksum covers only "68" and the type.
		newCardData.append(CardUtil.setCS(newCardData.toString(), 2));
		newCardData.append("16");
		// This 65-unit FF tail is the only difference from writeRfcardReturnData, which pads with
		// 9.
		newCardData.append(CardUtil.setFF(65));
		return newCardData.toString();
	}

	/**
	 * Same branches and field order as writeSmartCardReturnData, and the same text up to and
	 * including "16". Only the FF tail is shorter, so a change to one frame layout has to be made
	 * in both methods.
	 */
	public String writeRfcardReturnData(String meterNo, String sgcId,
			String cardType, Object tokens) {
		StringBuffer newCardData = new StringBuffer();
		newCardData.append("68");
		newCardData.append(cardType);
		// As in the smart-card version, null tokens wins over cardType and yields a flag byte of
		// "00" with four FF slots.
		if (tokens == null) {
			newCardData.append(CardUtil.int2Hex(50));
			newCardData.append(CardUtil.addZero(meterNo, 6));
			newCardData.append(CardUtil.addZero(sgcId, 3));
			newCardData.append("00");
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
			newCardData.append(CardUtil.setFF(10));
		} else if ("01".equals(cardType)) {
			newCardData.append(CardUtil.int2Hex(50));
			newCardData.append(CardUtil.addZero(meterNo, 6));
			newCardData.append(CardUtil.addZero(sgcId, 3));

			// Same Map keys and flag bits as the smart-card writer; absent keys become FF slots.
			Map<String, String> tokenMap = (Map<String, String>) tokens;
			String vendToken = tokenMap.get("vendToken");
			String keyToken1 = tokenMap.get("keyToken1");
			String keyToken2 = tokenMap.get("keyToken2");
			String mgtToken = tokenMap.get("mgtToken");
			byte flags = 0;
			if (vendToken != null) {
				// 00000001
				flags = (byte) (flags | 0x01);
			}
			if (keyToken1 != null) {
				// 00000010
				flags = (byte) (flags | 0x02);
			}
			if (mgtToken != null) {
				// 00000100
				flags = (byte) (flags | 0x04);
			}

			// 数据标识
			newCardData.append(flags < 10 ? "0" + String.valueOf(flags)
					: String.valueOf(flags));

			newCardData.append(vendToken == null ? CardUtil.setFF(10)
					: vendToken);
			newCardData.append(keyToken1 == null ? CardUtil.setFF(10)
					: keyToken1);
			newCardData.append(keyToken2 == null ? CardUtil.setFF(10)
					: keyToken2);
			newCardData.append(mgtToken == null ? CardUtil.setFF(10) : mgtToken);
		} else if ("03".equals(cardType)) {
			newCardData.append("0" + CardUtil.int2Hex(10));
			List<String> _tokens = (List<String>) tokens;
			newCardData.append(_tokens.get(0));
		}
		newCardData.append(CardUtil.setCS(newCardData.toString(), 2));
		newCardData.append("16");
		// A 9-unit FF tail instead of 65, so this result is 56 FF pairs shorter than
		// writeSmartCardReturnData's for the same input.
		newCardData.append(CardUtil.setFF(9));
		return newCardData.toString();
	}

	/**
	 * Only cardType "01" is parsed; every other type returns an empty string rather than null.
	 */
	@Override
	public String readSmartCardReturnData(String cardType, String cardData) {

		if (cardType.equals("01")) {
			// Entry index equals byte offset (i / 2). Data longer than 240 characters throws
			// ArrayIndexOutOfBoundsException, an odd length throws
			// StringIndexOutOfBoundsException, and shorter data leaves nulls at the high offsets.
			String[] cardDataArray = new String[120];
			int index = 0;
			for (int i = 0; i < cardData.length(); i = i + 2) {
				cardDataArray[index++] = cardData.substring(i, i + 2);
			}
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("<card>");
			stringBuilder.append("<meterNo>");
			// Read as inclusive ranges, these pairs follow the write layout: meter at 3–8, then
			// token slots of 10 entries each at 13–22, 23–32, 33–42 and 43–52, in the same order
			// as vend, key 1, key 2, management.
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 3, 8));
			stringBuilder.append("</meterNo>");
			stringBuilder.append("<vendToken>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 13, 22));
			stringBuilder.append("</vendToken>");
			stringBuilder.append("<keyToken1>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 23, 32));
			stringBuilder.append("</keyToken1>");
			stringBuilder.append("<keyToken2>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 33, 42));
			stringBuilder.append("</keyToken2>");
			stringBuilder.append("<mgtToken>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 43, 52));
			stringBuilder.append("</mgtToken>");
			stringBuilder.append("<vendResult>");
			// The four per-token results are one byte each at 67–70, in the same order as the
			// token slots.
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[67]));
			stringBuilder.append("</vendResult>");
			stringBuilder.append("<keyResult1>");
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[68]));
			stringBuilder.append("</keyResult1>");
			stringBuilder.append("<keyResult2>");
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[69]));
			stringBuilder.append("</keyResult2>");
			stringBuilder.append("<mgtResult>");
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[70]));
			stringBuilder.append("</mgtResult>");
			stringBuilder.append("<vend_amt>");
			// The amount, balance and zxygzdl ranges at 71–74, 85–88 and 89–92 are four bytes
			// each; returnCode spans ten bytes at 75–84. All are copied without conversion.
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 71, 74));
			stringBuilder.append("</vend_amt>");
			stringBuilder.append("<returnCode>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 75, 84));
			stringBuilder.append("</returnCode>");
			stringBuilder.append("<balance>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 85, 88));
			stringBuilder.append("</balance>");
			stringBuilder.append("<zxygzdl>");
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 89, 92));
			stringBuilder.append("</zxygzdl>");
			stringBuilder.append("<zxygfl1>");
			// 分类电量正向1-4
			stringBuilder.append(String.valueOf(Integer.parseInt(CardUtil
					.getArrayData(cardDataArray, 93, 96))));
			stringBuilder.append("</zxygfl1>");

			stringBuilder.append("<zxygfl2>");
			stringBuilder.append(String.valueOf(Integer.parseInt(CardUtil
					.getArrayData(cardDataArray, 97, 100))));
			stringBuilder.append("</zxygfl2>");

			stringBuilder.append("<zxygfl3>");
			stringBuilder.append(String.valueOf(Integer.parseInt(CardUtil
					.getArrayData(cardDataArray, 101, 104))));
			stringBuilder.append("</zxygfl3>");

			stringBuilder.append("<zxygfl4>");
			stringBuilder.append(String.valueOf(Integer.parseInt(CardUtil
					.getArrayData(cardDataArray, 105, 108))));
			stringBuilder.append("</zxygfl4>");

			stringBuilder.append("<jdqzt>");
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[109]));
			stringBuilder.append("</jdqzt>");

			stringBuilder.append("<jdqczyy>");
			stringBuilder.append(CardUtil.toInterger10(cardDataArray[110]));
			stringBuilder.append("</jdqczyy>");

			stringBuilder.append("<lsdbzt>");
			// Unlike the single-byte fields above, this value joins bytes 111 and 112 before
			// conversion.
			stringBuilder.append(CardUtil.toInterger10(CardUtil.getArrayData(cardDataArray,
					111, 112)));
			stringBuilder.append("</lsdbzt>");

			stringBuilder.append("<returnDate>");
			// Five raw bytes, 113–117, copied as they stand.
			stringBuilder.append(CardUtil.getArrayData(cardDataArray, 113, 117));
			stringBuilder.append("</returnDate>");

			stringBuilder.append("</card>");
			return stringBuilder.toString();
		} else {
			return "";
		}
	}

	/**
	 * Builds a new 1024-byte image (2048 hex characters) from the arguments. cardData is only
	 * checked for length; the header, token area, checksums, random bytes and padding all come
	 * from this method.
	 */
	@Override
	public String encryptSmartCardReturnData(String meterNo, String customerID, String cardType,
			String[] tokens, String cardData) {
		// 判断格式
		if (cardData == null || cardData.length() < 2048) {
			// Inputs under 2048 characters return null. Inputs over 2048 characters overflow the
			// 1024-entry array in the split loop below.
			return null;
		}
		// 取值
		String[] cardDataArray = new String[1024];
		// Each pair of characters becomes one entry. An odd length makes the final substring
		// throw.
		int index = 0;
		for (int i = 0; i < cardData.length(); i = i + 2) {
			cardDataArray[index++] = cardData.substring(i, i + 2);
		}
		// 随机数
		int[] randoms = new int[6];
		// Six random values from 0 to 254, written later before the second checksum, so two calls
		// with identical arguments return different images.
		Random rnd = new Random();
		for (int i = 0; i < 6; i++) {
			randoms[i] = rnd.nextInt(255);
		}

		// The 8-character FF prefix is present when both setCS calls run and is removed only at
		// the end, so the positions passed to setCS are measured on the prefixed string.
		String newCardData = "FFFFFFFF";
		// This fixed marker is the same value decryptSmartCardReturnData reports as its constant
		// Binary field.
		newCardData += CardUtil.getCardWriteData("ACF0", 2);
		newCardData += SesConstants.MFRCODE_RENBEVEX;
		// 电表逻辑地址
		newCardData += CardUtil.getCardWriteData(meterNo, 10);
		// The customer ID uses the same width of 10 as the meter number just before it.
		newCardData += CardUtil.getCardWriteData(customerID, 10);
		// These FF runs (2, 6, 1, 1, 2, 3, 10 and 48 units, 73 in all) leave the rest of the
		// header blank.
		newCardData += CardUtil.setFF(2);
		newCardData += CardUtil.setFF(6);
		newCardData += CardUtil.setFF(1);
		newCardData += CardUtil.setFF(1);
		newCardData += CardUtil.setFF(2);
		newCardData += CardUtil.setFF(3);
		newCardData += CardUtil.setFF(10);
		newCardData += CardUtil.setFF(48);

		boolean newAccountFlag = false;

		// A null tokens array is the new-account case: the count is written as 0 and all 25 token
		// slots are FF.
		if (tokens == null) {
			// 作为标识，tokens需要设置null
			newAccountFlag = true;
		}

		// 卡类型
		newCardData += cardType;
		// 写卡成功标志
		newCardData += CardUtil.setFF(1);
		// Token总条数
		int tokenNumber = 0;
		if (newAccountFlag) {
			tokenNumber = 0;
		} else {
			// The count is not capped. The layout below has 25 slots, and the decrypt side reads
			// at most 25.
			tokenNumber = tokens.length;
		}
		// The count is written as hex, e.g. 2 becomes "2" and 12 becomes "c", then formatted to a
		// width of 1 by getCardWriteData.
		newCardData += CardUtil.getCardWriteData(Integer.toHexString(tokenNumber), 1);
		// The first checksum covers the header through the token count and is appended before the
		// reserved bytes and tokens, so tokens do not affect it.
		String cs = CardUtil.setCS(newCardData, 100, 4);
		newCardData += cs;
		// 保留字
		newCardData += CardUtil.setFF(6);
		// Tokens
		for (int i = 0; i < tokenNumber; i++) {
			// Tokens fill slots in array order. decryptSmartCardReturnData reads slot i at offset
			// 112 + 10 * i.
			newCardData += CardUtil.getCardWriteData(tokens[i], 10);
		}
		// 剩余Token位写FF
		newCardData += CardUtil.setFF((25 - tokenNumber) * 10);
		// 保留字
		newCardData += CardUtil.setFF(6);

		// 保留字
		newCardData += CardUtil.setFF(32 + 16);

		// 加入随机字节
		for (int i = 0; i < randoms.length; i++) {
			// Each random value is left-padded to two hex characters, e.g. 10 becomes "a" and then
			// "0a", so each one adds exactly one byte.
			newCardData += TokenUtil.addZeroLeft(Integer.toHexString(randoms[i]),
					2);
		}

		// 计算校验和
		cs = CardUtil.setCS(newCardData, 416, 6);
		// The second checksum is computed after the random bytes are appended, so it covers them
		// as well as the token area.
		newCardData += cs;
		// 保留字
		newCardData += CardUtil.setFF(596);
		// 去除开头的FFFFFFFF
		newCardData = newCardData.substring(8, newCardData.length());
		// The result is the built string without its first 8 characters, so offsets in the
		// returned image start at the "ACF0" marker.
		return newCardData;
	}

	/**
	 * Turns a 1024-byte image into nested block tags. Some fields are read raw from cardDataArray;
	 * others come from two TokenUtil.parseCard calls that use a key derived from the meter
	 * arguments.
	 */
	@Override
	public String decryptSmartCardReturnData(String meterNo, String sgcId, int ti,
			int kv, int ke, int keyNo, String cardData) {
		// 判断格式
		if (cardData == null || cardData.length() < 2048) {
			// Null or short input returns null. Input longer than 2048 characters overflows the
			// 1024-entry array.
			return null;
		}
		// The key is built once and reused for both parseCard calls. getKeySeq receives kv, ke, ti
		// in that order, which differs from this method's parameter order (ti, kv, ke).
		String key = KeyGenerator.getKeySeq(meterNo, sgcId, kv, ke, ti, keyNo);

		// 取值
		String[] cardDataArray = new String[1024];
		int index = 0;
		for (int i = 0; i < cardData.length(); i = i + 2) {
			cardDataArray[index++] = cardData.substring(i, i + 2);
		}
		int intTmp = 0;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<card>");

		stringBuilder.append("<block1>");
		stringBuilder.append("<Binary>ACF0</Binary>");
		// Block 1 is read straight from the undecoded bytes. Each getCardData call takes an offset
		// and a width, e.g. the meter ID at offset 7, width 10.
		stringBuilder.append("<version>" + CardUtil.getCardData(cardDataArray, 6, 1)
				+ "</version>");
		stringBuilder.append("<meterID>"
				+ CardUtil.getCardData(cardDataArray, 7, 10) + "</meterID>");
		stringBuilder.append("<customerID>"
				+ CardUtil.getCardData(cardDataArray, 17, 10) + "</customerID>");
		stringBuilder.append("<utilityID>"
				+ CardUtil.getCardData(cardDataArray, 27, 2) + "</utilityID>");
		stringBuilder.append("<sanctionedLoad>"
				+ CardUtil.getCardData(cardDataArray, 29, 6) + "</sanctionedLoad>");
		// meterType is the only block 1 field converted to a number; the others are returned as
		// hex text.
		stringBuilder.append("<meterType>"
				+ String.valueOf(CardUtil.hex2Int(CardUtil.getCardData(cardDataArray,
						35, 1))) + "</meterType>");
		stringBuilder.append("<lastRechargeDate>"
				+ CardUtil.getCardData(cardDataArray, 39, 3) + "</lastRechargeDate>");
		stringBuilder.append("<lastTransactionID>"
				+ CardUtil.getCardData(cardDataArray, 42, 10) + "</lastTransactionID>");
		stringBuilder.append("</block1>");

		stringBuilder.append("<block2>");
		// The card type is two raw bytes (100–101), followed by a used flag at 102 and the token
		// count at 103.
		stringBuilder.append("<cardType>" + cardDataArray[100] + cardDataArray[101]
				+ "</cardType>");
		stringBuilder.append("<cardUsedFlag>" + cardDataArray[102] + "</cardUsedFlag>");
		// The count is capped at 25, e.g. 0x1E (30) becomes 25, so the token loop never reads past
		// slot 24, which ends at offset 112 + 240 + 9 = 361.
		intTmp = CardUtil.hex2Int(cardDataArray[103]);
		if (intTmp > 25)
			intTmp = 25;
		int tokenTotalNumber = intTmp;
		stringBuilder.append("<tokenTotalNumber>" + String.valueOf(intTmp)
				+ "</tokenTotalNumber>");
		stringBuilder.append("</block2>");
		stringBuilder.append("<block3>");
		String tokenStr = "";
		// Tokens are joined with commas and the trailing comma is removed; a count of 0 gives an
		// empty token tag.
		for (int i = 0; i < tokenTotalNumber; i++) {
			tokenStr += CardUtil.getCardData(cardDataArray, 112 + 10 * i, 10)
					+ ",";
		}
		// 去除最后一个,
		if (tokenStr.endsWith(",")) {
			tokenStr = tokenStr.substring(0, tokenStr.length() - 1);
		}
		stringBuilder.append("<token>" + tokenStr + "</token>");
		stringBuilder.append("</block3>");
		stringBuilder.append("<block4>");
		// Block 4 holds three raw fields: 20 bytes at 368, 20 at 388 and 6 at 408.
		stringBuilder.append("<meterID>"
				+ CardUtil.getCardData(cardDataArray, 368, 20) + "</meterID>");
		stringBuilder.append("<consumerID>"
				+ CardUtil.getCardData(cardDataArray, 388, 20) + "</consumerID>");
		stringBuilder.append("<utilityID>"
				+ CardUtil.getCardData(cardDataArray, 408, 6) + "</utilityID>");
		stringBuilder.append("</block4>");
		stringBuilder.append("<block5>");
		// Six single bytes at 416–421, each returned as raw hex.
		stringBuilder.append("<psData1>" + CardUtil.getCardData(cardDataArray, 416, 1)
				+ "</psData1>");
		stringBuilder.append("<psData2>" + CardUtil.getCardData(cardDataArray, 417, 1)
				+ "</psData2>");
		stringBuilder.append("<psData3>" + CardUtil.getCardData(cardDataArray, 418, 1)
				+ "</psData3>");
		stringBuilder.append("<psData4>" + CardUtil.getCardData(cardDataArray, 419, 1)
				+ "</psData4>");
		stringBuilder.append("<psData5>" + CardUtil.getCardData(cardDataArray, 420, 1)
				+ "</psData5>");
		stringBuilder.append("<psData6>" + CardUtil.getCardData(cardDataArray, 421, 1)
				+ "</psData6>");
		stringBuilder.append("</block5>");
		stringBuilder.append("<block6>");
		// The values in blocks 6, 7 and 9 are read from the returned array only at offsets 0x1a8
		// (424) to 0x3b9 (953), all below 0x1a8 + 0x218 = 0x3c0 (960).
		String[] encryptCardData = TokenUtil.parseCard(cardDataArray, key, 0x1a8,
				0x218);
		String rtnCodeStr = "";
		for (int i = 0; i < tokenTotalNumber; i++) {
			// One return-code byte per token, starting at 0x1a8, using the same capped count as
			// the token list.
			rtnCodeStr += CardUtil.getCardData(encryptCardData, 0x1a8 + 1 * i, 1)
					+ ",";
		}
		// 去除最后一个,
		if (rtnCodeStr.endsWith(",")) {
			rtnCodeStr = rtnCodeStr.substring(0, rtnCodeStr.length() - 1);
		}
		stringBuilder.append("<tokenReturnCode>" + rtnCodeStr
				+ "</tokenReturnCode>");
		stringBuilder.append("</block6>");
		stringBuilder.append("<block7>");
		// Six monthly records with a stride of 0x38 (56) bytes. Record i starts at 0x1d0 + 56 * i,
		// e.g. i = 2 starts at 0x240, and the last field of i = 5 ends at 0x31d.
		for (int i = 0; i < 6; i++) {
			stringBuilder.append("<LastMonth" + (i + 1) + ">");
			// Date bytes are stored lowest first, so they are read in reverse and prefixed with
			// "20" to give 14 digits. An all-zero date gives "20000000000000", and that month gets
			// an empty tag pair.
			String billingDate = "20" + encryptCardData[0x1d5 + 0x38 * i]
					+ encryptCardData[0x1d4 + 0x38 * i]
					+ encryptCardData[0x1d3 + 0x38 * i]
					+ encryptCardData[0x1d2 + 0x38 * i]
					+ encryptCardData[0x1d1 + 0x38 * i]
					+ encryptCardData[0x1d0 + 0x38 * i];
			if (billingDate == null || !"20000000000000".equals(billingDate)) {
				stringBuilder.append("<billingDate>" + billingDate + "</billingDate>");
				String a_energyimport = "0";
				try {
					// The four bytes are reversed and read as decimal, then divided by 100. For
					// example, bytes "56", "34", "12", "00" give "00123456", which is 123456 and
					// then 1234.56. On failure the value stays "0" and a warning is logged.
					a_energyimport = String.valueOf(new BigDecimal(Long
							.parseLong(encryptCardData[0x1d9 + 0x38 * i]
									+ encryptCardData[0x1d8 + 0x38 * i]
									+ encryptCardData[0x1d7 + 0x38 * i]
									+ encryptCardData[0x1d6 + 0x38 * i]))
							.divide(new BigDecimal(100)));
				} catch (NumberFormatException e) {
					logger.warning("Active energy import number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<activeEnergyImport>" + a_energyimport
						+ "</activeEnergyImport>");
				String takaRecharged = "0";
				try {
					// These amounts go through TokenUtil.hex2Long instead of Long.parseLong, and
					// the catch takes any exception, so a bad value also yields "0".
					takaRecharged = String
							.valueOf(new BigDecimal(TokenUtil.hex2Long(encryptCardData[0x1dd
									+ 0x38 * i]
									+ encryptCardData[0x1dc + 0x38 * i]
									+ encryptCardData[0x1db + 0x38 * i]
									+ encryptCardData[0x1da + 0x38 * i]))
									.divide(new BigDecimal(100)));
				} catch (Exception e) {
					logger.warning("Taka recharged number format error or array bounds"
							+ e.getMessage());
				}
				stringBuilder.append("<takaRecharged>" + takaRecharged
						+ "</takaRecharged>");
				String takaUsed = "0";
				try {
					takaUsed = String.valueOf(new BigDecimal(TokenUtil
							.hex2Long(encryptCardData[0x1e1 + 0x38 * i]
									+ encryptCardData[0x1e0 + 0x38 * i]
									+ encryptCardData[0x1df + 0x38 * i]
									+ encryptCardData[0x1de + 0x38 * i]))
							.divide(new BigDecimal(100)));
				} catch (Exception e) {
					logger.warning("Taka used number format error or array bounds:"
							+ e.getMessage());
				}
				stringBuilder.append("<takaUsed>" + takaUsed + "</takaUsed>");
				String a_maxPower = "0";
				try {
					// Three reversed bytes read as decimal, divided by 10000 and rounded half-up
					// to 2 places; for example, 123456 gives 12.3456 and then 12.35.
					a_maxPower = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1e4 + 0x38 * i]
											+ encryptCardData[0x1e3 + 0x38 * i]
											+ encryptCardData[0x1e2 + 0x38 * i]));
					a_maxPower = new BigDecimal(a_maxPower)
							.divide(new BigDecimal(10000), 2,
									BigDecimal.ROUND_HALF_UP).toString();
				} catch (NumberFormatException e) {
					logger.warning("Active maximum power number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<activeMaximumPower>" + a_maxPower
						+ "</activeMaximumPower>");

				String r_maxPower = "0";
				try {
					r_maxPower = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1e7 + 0x38 * i]
											+ encryptCardData[0x1e6 + 0x38 * i]
											+ encryptCardData[0x1e5 + 0x38 * i]));
					r_maxPower = new BigDecimal(r_maxPower)
							.divide(new BigDecimal(10000), 2,
									BigDecimal.ROUND_HALF_UP).toString();
				} catch (NumberFormatException e) {
					logger.warning("Reactive maximum power number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<reactiveMaximumPower>" + r_maxPower
						+ "</reactiveMaximumPower>");
				String a_energyImportT1 = "0";
				try {
					// The tariff energies use four reversed bytes read as decimal, divided by 100
					// at scale 2; for example, 1234 gives 12.34.
					a_energyImportT1 = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1eb + 0x38 * i]
											+ encryptCardData[0x1ea + 0x38 * i]
											+ encryptCardData[0x1e9 + 0x38 * i]
											+ encryptCardData[0x1e8 + 0x38 * i]));
					a_energyImportT1 = new BigDecimal(a_energyImportT1).divide(
							new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (NumberFormatException e) {
					logger.warning("Active energy import T1 number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<activeEnergyImportT1>" + a_energyImportT1
						+ "</activeEnergyImportT1>");
				String a_energyImportT2 = "0";
				try {
					a_energyImportT2 = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1ef + 0x38 * i]
											+ encryptCardData[0x1ee + 0x38 * i]
											+ encryptCardData[0x1ed + 0x38 * i]
											+ encryptCardData[0x1ec + 0x38 * i]));
					a_energyImportT2 = new BigDecimal(a_energyImportT2).divide(
							new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (NumberFormatException e) {
					logger.warning("Active energy import T2 number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<activeEnergyImportT2>" + a_energyImportT2
						+ "</activeEnergyImportT2>");
				String r_energyImportT1 = "0";
				try {
					r_energyImportT1 = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1f3 + 0x38 * i]
											+ encryptCardData[0x1f2 + 0x38 * i]
											+ encryptCardData[0x1f1 + 0x38 * i]
											+ encryptCardData[0x1f0 + 0x38 * i]));
					r_energyImportT1 = new BigDecimal(r_energyImportT1).divide(
							new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (NumberFormatException e) {
					logger.warning("Reactive energy import T1 number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<reactiveEnergyImportT1>" + r_energyImportT1
						+ "</reactiveEnergyImportT1>");
				String r_energyImportT2 = "0";
				try {
					r_energyImportT2 = String
							.valueOf(Long
									.parseLong(encryptCardData[0x1f7 + 0x38 * i]
											+ encryptCardData[0x1f6 + 0x38 * i]
											+ encryptCardData[0x1f5 + 0x38 * i]
											+ encryptCardData[0x1f4 + 0x38 * i]));
					r_energyImportT2 = new BigDecimal(r_energyImportT2).divide(
							new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (NumberFormatException e) {
					logger.warning("Reactive energy import T2 number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<reactiveEnergyImportT2>" + r_energyImportT2
						+ "</reactiveEnergyImportT2>");

				String totalChargeT1 = "0";
				try {
					totalChargeT1 = String
							.valueOf(new BigDecimal(TokenUtil
									.hex2Long(encryptCardData[0x1fb + 0x38 * i]
											+ encryptCardData[0x1fa + 0x38 * i]
											+ encryptCardData[0x1f9 + 0x38 * i]
											+ encryptCardData[0x1f8 + 0x38 * i]))
									.divide(new BigDecimal(100)));
					// Dividing by 1 at scale 2 only fixes two decimals, e.g. 12.3 becomes 12.30.
					// The value already has at most two places after the division by 100, so the
					// rounding never changes its digits.
					totalChargeT1 = new BigDecimal(totalChargeT1).divide(
							new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (Exception e) {
					logger.warning("Total charge T1 number format error or array bounds error:"
							+ e.getMessage());
				}
				stringBuilder.append("<totalChargeT1>" + totalChargeT1
						+ "</totalChargeT1>");
				String totalChargeT2 = "0";
				try {
					totalChargeT2 = String
							.valueOf(new BigDecimal(TokenUtil
									.hex2Long(encryptCardData[0x1ff + 0x38 * i]
											+ encryptCardData[0x1fe + 0x38 * i]
											+ encryptCardData[0x1fd + 0x38 * i]
											+ encryptCardData[0x1fc + 0x38 * i]))
									.divide(new BigDecimal(100)));
					totalChargeT2 = new BigDecimal(totalChargeT2).divide(
							new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP)
							.toString();
				} catch (Exception e) {
					logger.warning("Total charge T2 number format error or array bounds error:"
							+ e.getMessage());
				}
				stringBuilder.append("<totalChargeT2>" + totalChargeT2
						+ "</totalChargeT2>");
				String numberPowerFailures = "0";
				try {
					// These counters join two reversed bytes through hex2Long, with no scaling.
					numberPowerFailures = String
							.valueOf(TokenUtil.hex2Long(encryptCardData[0x201 + 0x38
									* i]
									+ encryptCardData[0x200 + 0x38 * i]));
				} catch (Exception e) {
					logger.warning("Number of power failures number format error or array bounds error:"
							+ e.getMessage());
				}
				stringBuilder.append("<numberOfPowerFailures>"
						+ numberPowerFailures + "</numberOfPowerFailures>");

				String nuberSanctionedLoadExceeded = "0";
				try {
					nuberSanctionedLoadExceeded = String.valueOf(TokenUtil
							.hex2Long(encryptCardData[0x203 + 0x38 * i]
									+ encryptCardData[0x202 + 0x38 * i]));
				} catch (Exception e) {
					logger.warning("Number of sanctioned load exceeded number format error or array bounds error:"
							+ e.getMessage());
				}
				stringBuilder.append("<numberOfSanctionedLoadExceeded>"
						+ nuberSanctionedLoadExceeded
						+ "</numberOfSanctionedLoadExceeded>");

				String monthAvgPowerFactor = "0";
				try {
					monthAvgPowerFactor = String
							.valueOf(Long
									.parseLong(encryptCardData[0x205 + 0x38 * i]
											+ encryptCardData[0x204 + 0x38 * i]));
					// Divided by 1000 and rounded half-up to 2 places; for example, 985 gives
					// 0.985 and then 0.99.
					monthAvgPowerFactor = new BigDecimal(monthAvgPowerFactor)
							.divide(new BigDecimal(1000), 2,
									BigDecimal.ROUND_HALF_UP).toString();
				} catch (NumberFormatException e) {
					logger.warning("Month average power factor number format error:"
							+ e.getMessage());
				}
				stringBuilder.append("<monthAveragePowerFactor>"
						+ monthAvgPowerFactor + "</monthAveragePowerFactor>");
			}
			// The closing tag sits outside the date check, so every month emits an open and close
			// pair even when its record is empty.
			stringBuilder.append("</LastMonth" + (i + 1) + ">");
		}
		stringBuilder.append("</block7>");
		stringBuilder.append("<block8>");
		// The return token (10 bytes at 0x3c6) and update flag (0x3d0) are read from the raw
		// bytes, at the same offset getRtnToken uses.
		stringBuilder.append("<returnToken>"
				+ CardUtil.getCardData(cardDataArray, 0x3c6, 10) + "</returnToken>");
		stringBuilder.append("<updateFlag>"
				+ CardUtil.getCardData(cardDataArray, 0x3d0, 1) + "</updateFlag>");
		stringBuilder.append("</block8>");

		stringBuilder.append("<block9>");
		stringBuilder.append("<opSurCvEvent>");

		// Five event groups share these variables, with bases 0x20 apart (0x320, 0x340, 0x360,
		// 0x380, 0x3a0). Each group has a 2-byte count at its base and four 6-byte reversed
		// timestamps at base + 2, + 8, + 14 and + 20; for base 0x340 the timestamps start at
		// 0x342, 0x348, 0x34e and 0x354.
		String happenTolNum = "";
		String happenTime1 = "";
		String happenTime2 = "";
		String happenTime3 = "";
		String happenTime4 = "";

		try {
			happenTime1 = "20" + encryptCardData[0x327] + encryptCardData[0x326]
					+ encryptCardData[0x325] + encryptCardData[0x324]
					+ encryptCardData[0x323] + encryptCardData[0x322];
		} catch (NumberFormatException e) {
			logger.warning("Happen time1 of open meter cover number format error:"
					+ e.getMessage());
		}

		try {
			happenTime2 = "20" + encryptCardData[0x32d] + encryptCardData[0x32c]
					+ encryptCardData[0x32b] + encryptCardData[0x32a]
					+ encryptCardData[0x329] + encryptCardData[0x328];
		} catch (NumberFormatException e) {
			logger.warning("Happen time2 of open meter cover number format error:"
					+ e.getMessage());
		}
		try {
			happenTime3 = "20" + encryptCardData[0x333] + encryptCardData[0x332]
					+ encryptCardData[0x331] + encryptCardData[0x330]
					+ encryptCardData[0x32f] + encryptCardData[0x32e];
		} catch (NumberFormatException e) {
			logger.warning("Happen time3 of open meter cover number format error:"
					+ e.getMessage());
		}

		try {
			happenTime4 = "20" + encryptCardData[0x339] + encryptCardData[0x338]
					+ encryptCardData[0x337] + encryptCardData[0x336]
					+ encryptCardData[0x335] + encryptCardData[0x334];
		} catch (NumberFormatException e) {
			logger.warning("Happen time4 of open meter cover number format error:"
					+ e.getMessage());
		}
		// The first group's count is computed inline without a try block, so any exception from
		// hex2Long here ends the whole call. Later groups assign happenTolNum inside try blocks
		// instead.
		stringBuilder.append("<happenTolNum>"
				+ String.valueOf(TokenUtil.hex2Long(encryptCardData[0x321]
						+ encryptCardData[0x320])) + "</happenTolNum>");
		stringBuilder.append("<happenTime1>" + happenTime1 + "</happenTime1>");
		stringBuilder.append("<happenTime2>" + happenTime2 + "</happenTime2>");
		stringBuilder.append("<happenTime3>" + happenTime3 + "</happenTime3>");
		stringBuilder.append("<happenTime4>" + happenTime4 + "</happenTime4>");
		stringBuilder.append("</opSurCvEvent>");

		stringBuilder.append("<opEndCvEvent>");
		// Each later group reassigns the count and all four times before appending, so values from
		// the previous group are overwritten rather than carried over.
		try {
			happenTolNum = String.valueOf(TokenUtil.hex2Long(encryptCardData[0x341]
					+ encryptCardData[0x340]));
		} catch (NumberFormatException e) {
			logger.warning("Total happen number of open terminal cover number format error:"
					+ e.getMessage());
		}

		try {
			happenTime1 = "20" + encryptCardData[0x347] + encryptCardData[0x346]
					+ encryptCardData[0x345] + encryptCardData[0x344]
					+ encryptCardData[0x343] + encryptCardData[0x342];
		} catch (NumberFormatException e) {
			logger.warning("Happen time1 of open terminal cover number format error:"
					+ e.getMessage());
		}
		try {
			happenTime2 = "20" + encryptCardData[0x34d] + encryptCardData[0x34c]
					+ encryptCardData[0x34b] + encryptCardData[0x34a]
					+ encryptCardData[0x349] + encryptCardData[0x348];
		} catch (NumberFormatException e) {
			logger.warning("Happen time2 of open terminal cover number format error:"
					+ e.getMessage());
		}
		try {
			happenTime3 = "20" + encryptCardData[0x353] + encryptCardData[0x352]
					+ encryptCardData[0x351] + encryptCardData[0x350]
					+ encryptCardData[0x34f] + encryptCardData[0x34e];
		} catch (NumberFormatException e) {
			logger.warning("Happen time3 of open terminal cover number format error:"
					+ e.getMessage());
		}

		try {
			happenTime4 = "20" + encryptCardData[0x359] + encryptCardData[0x358]
					+ encryptCardData[0x357] + encryptCardData[0x356]
					+ encryptCardData[0x355] + encryptCardData[0x354];
		} catch (NumberFormatException e) {
			logger.warning("Happen time4 of open terminal cover number format error:"
					+ e.getMessage());
		}
		stringBuilder.append("<happenTolNum>" + happenTolNum + "</happenTolNum>");
		stringBuilder.append("<happenTime1>" + happenTime1 + "</happenTime1>");
		stringBuilder.append("<happenTime2>" + happenTime2 + "</happenTime2>");
		stringBuilder.append("<happenTime3>" + happenTime3 + "</happenTime3>");
		stringBuilder.append("<happenTime4>" + happenTime4 + "</happenTime4>");
		stringBuilder.append("</opEndCvEvent>");

		stringBuilder.append("<bypassEvent>");
		try {
			happenTolNum = String.valueOf(TokenUtil.hex2Long(encryptCardData[0x361]
					+ encryptCardData[0x360]));
		} catch (NumberFormatException e) {
			logger.warning("Total happen number of bypass number format error:"
					+ e.getMessage());
		}

		try {
			happenTime1 = "20" + encryptCardData[0x367] + encryptCardData[0x366]
					+ encryptCardData[0x365] + encryptCardData[0x364]
					+ encryptCardData[0x363] + encryptCardData[0x362];
		} catch (NumberFormatException e) {
			logger.warning("Happen time1 of bypass number format error:"
					+ e.getMessage());
		}
		try {
			happenTime2 = "20" + encryptCardData[0x36d] + encryptCardData[0x36c]
					+ encryptCardData[0x36b] + encryptCardData[0x36a]
					+ encryptCardData[0x369] + encryptCardData[0x368];
		} catch (NumberFormatException e) {
			logger.warning("Happen time2 of bypass number format error:"
					+ e.getMessage());
		}

		try {
			happenTime3 = "20" + encryptCardData[0x373] + encryptCardData[0x372]
					+ encryptCardData[0x371] + encryptCardData[0x370]
					+ encryptCardData[0x36f] + encryptCardData[0x36e];
		} catch (NumberFormatException e) {
			logger.warning("Happen time3 of bypass number format error:"
					+ e.getMessage());
		}

		try {
			happenTime4 = "20" + encryptCardData[0x379] + encryptCardData[0x378]
					+ encryptCardData[0x377] + encryptCardData[0x376]
					+ encryptCardData[0x375] + encryptCardData[0x374];
		} catch (NumberFormatException e) {
			logger.warning("Happen time4 of bypass number format error:"
					+ e.getMessage());
		}
		stringBuilder.append("<happenTolNum>" + happenTolNum + "</happenTolNum>");
		stringBuilder.append("<happenTime1>" + happenTime1 + "</happenTime1>");
		stringBuilder.append("<happenTime2>" + happenTime2 + "</happenTime2>");
		stringBuilder.append("<happenTime3>" + happenTime3 + "</happenTime3>");
		stringBuilder.append("<happenTime4>" + happenTime4 + "</happenTime4>");
		stringBuilder.append("</bypassEvent>");

		stringBuilder.append("<overloadEvent>");
		try {
			happenTolNum = String.valueOf(TokenUtil.hex2Long(encryptCardData[0x381]
					+ encryptCardData[0x380]));
		} catch (NumberFormatException e) {
			logger.warning("Total happen number of overload number format error:"
					+ e.getMessage());
		}

		try {
			happenTime1 = "20" + encryptCardData[0x387] + encryptCardData[0x386]
					+ encryptCardData[0x385] + encryptCardData[0x384]
					+ encryptCardData[0x383] + encryptCardData[0x382];
		} catch (NumberFormatException e) {
			logger.warning("Happen time1 of overload number format error:"
					+ e.getMessage());
		}
		try {
			happenTime2 = "20" + encryptCardData[0x38d] + encryptCardData[0x38c]
					+ encryptCardData[0x38b] + encryptCardData[0x38a]
					+ encryptCardData[0x389] + encryptCardData[0x388];
		} catch (NumberFormatException e) {
			logger.warning("Happen time2 of overload number format error:"
					+ e.getMessage());
		}

		try {
			happenTime3 = "20" + encryptCardData[0x393] + encryptCardData[0x392]
					+ encryptCardData[0x391] + encryptCardData[0x390]
					+ encryptCardData[0x38f] + encryptCardData[0x38e];
		} catch (NumberFormatException e) {
			logger.warning("Happen time3 of overload number format error:"
					+ e.getMessage());
		}

		try {
			happenTime4 = "20" + encryptCardData[0x399] + encryptCardData[0x398]
					+ encryptCardData[0x397] + encryptCardData[0x396]
					+ encryptCardData[0x395] + encryptCardData[0x394];
		} catch (NumberFormatException e) {
			logger.warning("Happen time4 of overload number format error:"
					+ e.getMessage());
		}
		stringBuilder.append("<happenTolNum>" + happenTolNum + "</happenTolNum>");
		stringBuilder.append("<happenTime1>" + happenTime1 + "</happenTime1>");
		stringBuilder.append("<happenTime2>" + happenTime2 + "</happenTime2>");
		stringBuilder.append("<happenTime3>" + happenTime3 + "</happenTime3>");
		stringBuilder.append("<happenTime4>" + happenTime4 + "</happenTime4>");
		stringBuilder.append("</overloadEvent>");

		stringBuilder.append("<loseNeWrEvent>");
		try {
			happenTolNum = String.valueOf(TokenUtil.hex2Long(encryptCardData[0x3a1]
					+ encryptCardData[0x3a0]));
		} catch (NumberFormatException e) {
			logger.warning("Total happen number of lose number format error:"
					+ e.getMessage());
		}

		try {
			happenTime1 = "20" + encryptCardData[0x3a7] + encryptCardData[0x3a6]
					+ encryptCardData[0x3a5] + encryptCardData[0x3a4]
					+ encryptCardData[0x3a3] + encryptCardData[0x3a2];
		} catch (NumberFormatException e) {
			logger.warning("Happen time1 of lose neutral wire number format error:"
					+ e.getMessage());
		}
		try {
			happenTime2 = "20" + encryptCardData[0x3ad] + encryptCardData[0x3ac]
					+ encryptCardData[0x3ab] + encryptCardData[0x3aa]
					+ encryptCardData[0x3a9] + encryptCardData[0x3a8];
		} catch (NumberFormatException e) {
			logger.warning("Happen time2 of lose neutral wire number format error:"
					+ e.getMessage());
		}

		try {
			happenTime3 = "20" + encryptCardData[0x3b3] + encryptCardData[0x3b2]
					+ encryptCardData[0x3b1] + encryptCardData[0x3b0]
					+ encryptCardData[0x3af] + encryptCardData[0x3ae];
		} catch (NumberFormatException e) {
			logger.warning("Happen time3 of lose neutral wire number format error:"
					+ e.getMessage());
		}

		try {
			happenTime4 = "20" + encryptCardData[0x3b9] + encryptCardData[0x3b8]
					+ encryptCardData[0x3b7] + encryptCardData[0x3b6]
					+ encryptCardData[0x3b5] + encryptCardData[0x3b4];
		} catch (NumberFormatException e) {
			logger.warning("Happen time4 of lose neutral wire number format error:"
					+ e.getMessage());
		}
		stringBuilder.append("<happenTolNum>" + happenTolNum + "</happenTolNum>");
		stringBuilder.append("<happenTime1>" + happenTime1 + "</happenTime1>");
		stringBuilder.append("<happenTime2>" + happenTime2 + "</happenTime2>");
		stringBuilder.append("<happenTime3>" + happenTime3 + "</happenTime3>");
		stringBuilder.append("<happenTime4>" + happenTime4 + "</happenTime4>");
		stringBuilder.append("</loseNeWrEvent>");
		stringBuilder.append("</block9>");

		stringBuilder.append("<block19>");
		// The second decode starts at 0x3d8 with 6, and the fields read from it lie at
		// 0x3d8–0x3dc.
		String[] decryptCardData = TokenUtil.parseCard(cardDataArray, key, 0x3d8, 6);
		String tariffIndex = "";
		try {
			// The tariff index is one byte through hex2Long. The forward energy total below uses
			// four reversed bytes read as decimal, divided by 100.
			tariffIndex = String.valueOf(TokenUtil.hex2Long(decryptCardData[0x3d8]));
		} catch (NumberFormatException e) {
			logger.warning("Tariff index number format error:" + e.getMessage());
		}
		stringBuilder.append("<tariffIndex>" + tariffIndex + "</tariffIndex>");
		String forwardActiveEnergyTol = "";
		try {
			forwardActiveEnergyTol = String.valueOf(new BigDecimal(Long
					.parseLong(decryptCardData[0x3dc] + decryptCardData[0x3db]
							+ decryptCardData[0x3da] + decryptCardData[0x3d9]))
					.divide(new BigDecimal(100)));
		} catch (NumberFormatException e) {
			logger.warning("Toltal forward active energy number format error:"
					+ e.getMessage());
		}
		stringBuilder.append("<forwardActiveEnergyTol>" + forwardActiveEnergyTol
				+ "</forwardActiveEnergyTol>");
		stringBuilder.append("</block19>");

		stringBuilder.append("</card>");

		return stringBuilder.toString();
	}

	/**
	 * Only card type "02" is handled, and it needs at least 240 characters. The 256-entry array
	 * overflows if there are more than 512, and entry 1 is the byte where the write methods put
	 * the card type.
	 */
	@Override
	public String getCardType(String cardType, String cardData) {
		if ("02".equals(cardType)) {
			if (cardData != null && cardData.length() >= 120 * 2) {
				String[] cardDataArray = new String[128 * 2];
				int index = 0;
				for (int i = 0; i < cardData.length(); i = i + 2) {
					cardDataArray[index++] = cardData.substring(i, i + 2);
				}
				return CardUtil.getArrayData(cardDataArray, 1, 1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getMeterNo(String cardType, String cardData) {
		// Three layouts are handled. "03" is the 2048-character image with the meter at offset 7,
		// width 10, as in block 1 of the decrypt method. Otherwise the short frame is used, with
		// the meter at 3–8 as written by the write methods.
		if ("03".equals(cardType)) {
			if (cardData != null && cardData.length() >= 2048) {
				String[] cardDataArray = new String[1024];
				int index = 0;
				for (int i = 0; i < cardData.length(); i = i + 2) {
					cardDataArray[index++] = cardData.substring(i, i + 2);
				}
				return CardUtil.getCardData(cardDataArray, 0x7, 0xa);
			} else {
				return null;
			}
		} else if ("02".equals(cardType)) {
			// "02" requires at least 240 characters and allows at most 512, the bounds of the
			// 256-entry array.
			if (cardData != null && cardData.length() >= 120 * 2) {
				String[] cardDataArray = new String[128 * 2];
				int index = 0;
				for (int i = 0; i < cardData.length(); i = i + 2) {
					cardDataArray[index++] = cardData.substring(i, i + 2);
				}
				return CardUtil.getArrayData(cardDataArray, 3, 8);
			} else {
				return null;
			}
		} else {
			// Any other type requires at least 256 characters and allows at most 2048, and reads
			// the same 3–8 range as "02".
			if (cardData != null && cardData.length() >= 128 * 2) {
				String[] cardDataArray = new String[1024];
				int index = 0;
				for (int i = 0; i < cardData.length(); i = i + 2) {
					cardDataArray[index++] = cardData.substring(i, i + 2);
				}
				return CardUtil.getArrayData(cardDataArray, 3, 8);
			} else {
				return null;
			}
		}
	}

	@Override
	public String getRtnToken(String cardData) {
		// Only the 2048-character image carries a return token. Shorter or null data returns null,
		// and longer data overflows the array.
		if (cardData != null && cardData.length() >= 2048) {
			String[] cardDataArray = new String[1024];
			int index = 0;
			for (int i = 0; i < cardData.length(); i = i + 2) {
				cardDataArray[index++] = cardData.substring(i, i + 2);
			}
			return CardUtil.getCardData(cardDataArray, 0x3c6, 10);
		} else {
			return null;
		}
	}

	/**
	 * Sample run of encryptSmartCardReturnData with a fixed image and two 20-digit tokens,
	 * printing the result's length and text. The random bytes change the text on each run, but not
	 * the length.
	 */
	public static void main2(String[] args) {

		String data = "92231091F0AC10190000000000000000000000000000000000000010999900000000000000000000000000000000000060000000000101000000000000000000000000000000000000000000000000000000C3A8FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF0ABCFA031DA7FFFFFFFFFFFF870414736700008530542953549716572958096434580971796441799860FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF16576BFB8BF5CA9B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A445E6B8BD700214381192E3A8E966AF8E560C877A6C5A850011D91DD92DD88874E812189A577FF07CAAC76762C90426874B5E9A0C52C0C3A443444AFCAAED2C54BC6BEA9B4A687C900CC2094919809CCBC41761EA34EF0CAE91FC3BF5219CBEE0B77130AE69151096DB5E9A0C52C0C3A44176F458B5E4B4F8963487170B2022179B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44AB284F042A5940EBB5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44AB284F042A5940EBB5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44AB284F042A5940EBB5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44B5E9A0C52C0C3A44AB284F042A5940EB664B3DE659BACD790BF3926A2DB5E4FB656CF8FE79344E6735F74F6643B33277664B3DE659BACD790BF3926A2DB5E4FB656CF8FE79344E6735F74F6643B33277664B3DE659BACD790BF3926A2DB5E4FB656CF8FE79344E6735F74F6643B33277664B3DE659BACD790BF3926A2DB5E4FB656CF8FE79344E6735F74F6643B33277664B3DE659BACD790BF3926A2DB5E4FB656CF8FE79344E6735F74F6643B3327738490803021285544625619959217421FA41AAFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF0000";

		String meterNo = "00000019";
		String sgcid = "999910";
		String cardType = "0ABC";
		String tokens[] = { "41662214321066734539", "53362214321066734539" };

		CardSeqService card = new CardSeqService();
		data = card.encryptSmartCardReturnData(meterNo, sgcid, cardType, tokens, data);
		System.out.println("data---:" + data.length());
		System.out.println("data---:" + data);

	}

	/**
	 * Prints TokenUtil.hex2Long and Long.parseLong applied to the same digits; the decrypt method
	 * uses these two parsers for different fields.
	 */
	public static void main3(String[] args) {
		long l1 = TokenUtil.hex2Long("1223");
		long l2 = Long.parseLong("1223");

		System.out.println("l1---:" + l1);
		System.out.println("l2---:" + l2);

	}
}
