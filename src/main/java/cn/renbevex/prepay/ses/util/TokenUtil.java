/*
 * Encodes and decodes 20-digit decimal tokens built around one DES block. formToken runs a 2-bit
 * class and six data bytes through checkCRC, appends the CRC, encrypts with des, reverses the
 * cipher bytes and lets hexToStrDec swap the class bits into the number. decodeToken undoes those
 * steps and rejects a CRC mismatch, and the three parse methods read the recovered bytes as
 * different amount layouts. parseCard decrypts hex card bytes with the same des helper.
 */
package cn.renbevex.prepay.ses.util;

import cn.renbevex.prepay.sts.TokenRtnData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 令牌编解码工具类（64位数据块DES加密，CRC-16校验，2位类别插入后转为20位十进制）
 */
public class TokenUtil {

	private static Random random = new Random();

	// TID基准时间 2014-01-01 00:00 UTC（毫秒）
	private static final long BASE_DATE_MILLIS = 1388534400000L;

	/**
	 * 16位十六进制密钥转为8个字节，高字节在前
	 */
	public static int[] getKeyArray(String key) {
		// Reads the first 16 characters as 8 hex pairs; a shorter key throws
		// StringIndexOutOfBoundsException.
		int[] keyArray = new int[8];
		for (int i = 0; i < 8; i++) {
			keyArray[i] = Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
		}
		return keyArray;
	}

	/**
	 * 0~127的随机数
	 */
	public static byte getRND() {
		return (byte) random.nextInt(128);
	}

	/**
	 * 24位令牌标识：自基准时间起的分钟数
	 */
	public static int getTid(String meterNo) {
		long minutes = (System.currentTimeMillis() - BASE_DATE_MILLIS) / 60000L;
		// Keeps only the low 24 bits, so the value wraps to 0 after 16777216 minutes.
		return (int) (minutes & 0xFFFFFF);
	}

	/**
	 * 金额转为STS 16位格式：高2位为指数，低14位为尾数
	 */
	public static int getStsAmount(int amount) {
		int e = 0;
		int offset = 0;
		int next = 16384;
		int pow = 1;
		// Each step adds 16384·10^e to the offset and multiplies the step by 10; e stops at 3
		// because two bits hold it.
		while (e < 3 && amount >= offset + next) {
			offset += next;
			next *= 10;
			pow *= 10;
			e++;
		}
		// Division truncates: for 20000, e=1 and m=(20000-16384)/10=361, giving (1<<14)+361=16745,
		// which fromStsAmount returns as 19994.
		int m = (amount - offset) / pow;
		return (e << 14) + m;
	}

	/**
	 * STS 16位格式转为金额
	 */
	private static int fromStsAmount(int stsAmount) {
		int e = stsAmount >> 14;
		int m = stsAmount & 0x3FFF;
		int offset = 0;
		int pow = 1;
		// Sums the same offsets that getStsAmount added, so both directions agree on each
		// exponent's range.
		for (int n = 1; n <= e; n++) {
			offset += 16384 * pow;
			pow *= 10;
		}
		return m * pow + offset;
	}

	/**
	 * 金额取整（四舍五入）
	 */
	public static long ToAmount(BigDecimal amount) {
		// HALF_UP rounds ties away from zero: 2.5 becomes 3 and -2.5 becomes -3.
		return amount.setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/**
	 * 左补0至指定长度
	 */
	public static String addZeroLeft(String s, int len) {
		StringBuilder sb = new StringBuilder();
		// A string already at or beyond len is returned unchanged, never truncated.
		for (int i = s.length(); i < len; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	/**
	 * 16进制字符串转换为长整数
	 */
	public static long hex2Long(String hex) {
		return Long.parseLong(hex, 16);
	}

	/**
	 * 72位二进制字符串转为9个字节，高字节在前
	 */
	public static int[] binaryStr72to9Hex(String bits) {
		int[] bytes = new int[9];
		for (int i = 0; i < 9; i++) {
			bytes[i] = Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
		}
		return bytes;
	}

	/**
	 * 对byteTokens[0..6]计算CRC-16（多项式0x8005反序0xA001，初值0xFFFF）
	 */
	public static int checkCRC(int[] byteTokens) {
		int crc = 0xFFFF;
		// Reads only indices 0..6, so the array needs at least seven entries; no final XOR is
		// applied.
		for (int i = 0; i < 7; i++) {
			crc ^= byteTokens[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		return crc;
	}

	/**
	 * 64位数据块（低字节在前）插入2位类别后转为十进制字符串：
	 * 第28、27位移至第65、64位，类别的两位放入第28、27位
	 */
	public static String hexToStrDec(int[] infoTmp, int[] byteTokens, int tClass) {
		long block = 0;
		// infoTmp[7] becomes the top byte, so infoTmp is read low byte first.
		for (int i = 7; i >= 0; i--) {
			block = (block << 8) | (infoTmp[i] & 0xFF);
		}
		// Bits 27 and 28 are saved before the class overwrites them, and they reappear as the
		// multiple of 2^64.
		int high = (int) ((block >> 27) & 0x03);
		block = (block & ~(0x03L << 27)) | ((long) (tClass & 0x03) << 27);
		// The sum is at most 3·2^64 plus 2^64-1, below 2^66, so it never exceeds 20 digits.
		SuperInteger value = SuperInteger.Add(
				SuperInteger.Mul(new SuperInteger(String.valueOf(high)), new SuperInteger("18446744073709551616")),
				new SuperInteger(Long.toUnsignedString(block)));
		// Strips leading zeros but keeps one digit; formToken pads the result back to 20.
		return value.getInterger().replaceFirst("^0+(?=.)", "");
	}

	/**
	 * 生成20位令牌：CRC校验、DES加密、插入类别并转为十进制；密钥不是16位十六进制时返回null
	 */
	public static String formToken(int[] byteTokens, String key, int tClass) {
		if (key == null || !key.matches("[0-9a-fA-F]{16}")) {
			return null;
		}
		int[] data = new int[7];
		// byteTokens[0] is not read; the class takes its place, so the CRC also covers the class
		// bits.
		data[0] = tClass & 0x03;
		for (int i = 1; i < 7; i++) {
			data[i] = byteTokens[i] & 0xFF;
		}
		int crc = checkCRC(data);
		byte[] block = new byte[8];
		for (int i = 0; i < 6; i++) {
			block[i] = (byte) data[i + 1];
		}
		// Stores the CRC high byte first in the last two plaintext bytes, where decodeToken reads
		// it.
		block[6] = (byte) (crc >> 8);
		block[7] = (byte) crc;
		byte[] encrypted = des(Cipher.ENCRYPT_MODE, key, block);
		int[] infoTmp = new int[8];
		for (int i = 0; i < 8; i++) {
			// Reversing puts cipher byte 0 into the top byte that hexToStrDec builds, so the
			// number reads the ciphertext big-endian.
			infoTmp[i] = encrypted[7 - i] & 0xFF;
		}
		return addZeroLeft(hexToStrDec(infoTmp, data, data[0]), 20);
	}

	/**
	 * 解析标准令牌（金额为STS格式）
	 */
	public static TokenRtnData parseToken(String token, String key) {
		int[] data = decodeToken(token, key);
		// Null covers bad format, bad key, an oversized number and a CRC mismatch alike.
		if (data == null) {
			return null;
		}
		TokenRtnData tokenRtnData = newTokenRtnData(data);
		// Bytes 5 and 6 form the 16-bit STS amount, high byte first.
		tokenRtnData.setMeterBalance(fromStsAmount((data[5] << 8) + data[6]));
		return tokenRtnData;
	}

	/**
	 * 解析带序列号的令牌
	 */
	public static TokenRtnData parseSeqToken(String token, String key) {
		int[] data = decodeToken(token, key);
		if (data == null) {
			return null;
		}
		TokenRtnData tokenRtnData = newTokenRtnData(data);
		// An 8-bit sequence made from the low nibble of byte 1 and the high nibble of byte 2; the
		// high nibble of byte 1 is the subclass.
		tokenRtnData.setSeq(((data[1] & 0x0F) << 4) + (data[2] >> 4));
		// The long cast stops byte 3 values from 128 upward from making the 32-bit balance
		// negative.
		tokenRtnData.setMeterBalance(((long) data[3] << 24) + (data[4] << 16) + (data[5] << 8) + data[6]);
		return tokenRtnData;
	}

	/**
	 * 解析KFW令牌（金额为20位整数）
	 */
	public static TokenRtnData parseKFWToken(String token, String key) {
		int[] data = decodeToken(token, key);
		if (data == null) {
			return null;
		}
		TokenRtnData tokenRtnData = newTokenRtnData(data);
		// A 20-bit amount: the low nibble of byte 1 supplies bits 16-19, and bytes 5 and 6 supply
		// the rest.
		tokenRtnData.setMeterBalance(((data[1] & 0x0F) << 16) + (data[5] << 8) + data[6]);
		return tokenRtnData;
	}

	/**
	 * 解密卡片数据：从start起len个字节（按8字节补齐）逐块DES解密，其余不变
	 */
	public static String[] parseCard(String[] cardDataArray, String key, int start, int len) {
		String[] newArray = cardDataArray.clone();
		// Steps in whole 8-byte blocks, so len 10 decrypts 16 entries; the array must reach that
		// far or indexing fails.
		for (int pos = start; pos < start + len; pos += 8) {
			byte[] block = new byte[8];
			for (int i = 0; i < 8; i++) {
				block[i] = (byte) Integer.parseInt(cardDataArray[pos + i], 16);
			}
			byte[] plain = des(Cipher.DECRYPT_MODE, key, block);
			for (int i = 0; i < 8; i++) {
				newArray[pos + i] = addZeroLeft(Integer.toHexString(plain[i] & 0xFF), 2).toUpperCase();
			}
		}
		return newArray;
	}

	/**
	 * 20位令牌还原为[类别, 字节1..6]；格式错误、超出66位或CRC不符时返回null
	 */
	private static int[] decodeToken(String token, String key) {
		if (token == null || !token.matches("\\d{20}") || key == null || !key.matches("[0-9a-fA-F]{16}")) {
			return null;
		}
		BigInteger value = new BigInteger(token);
		// formToken's output is below 2^66, so a number with more bits cannot be a token.
		if (value.bitLength() > 66) {
			return null;
		}
		long block = value.longValue();
		int high = value.shiftRight(64).intValue();
		int tClass = (int) ((block >> 27) & 0x03);
		// Puts the displaced bits back at 27 and 28, recovering the exact ciphertext, and keeps
		// the class that sat there.
		block = (block & ~(0x03L << 27)) | ((long) high << 27);
		byte[] encrypted = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Most significant byte first, matching the reversal in formToken.
			encrypted[i] = (byte) (block >> (56 - i * 8));
		}
		byte[] plain = des(Cipher.DECRYPT_MODE, key, encrypted);
		int[] data = new int[7];
		data[0] = tClass;
		for (int i = 1; i < 7; i++) {
			data[i] = plain[i - 1] & 0xFF;
		}
		int crc = ((plain[6] & 0xFF) << 8) + (plain[7] & 0xFF);
		if (checkCRC(data) != crc) {
			return null;
		}
		return data;
	}

	/**
	 * Sets the fields that all three parsers share: the class from data[0] and the subclass from
	 * the high nibble of data[1].
	 */
	private static TokenRtnData newTokenRtnData(int[] data) {
		TokenRtnData tokenRtnData = new TokenRtnData();
		tokenRtnData.settClass(data[0]);
		tokenRtnData.settSubClass(data[1] >> 4);
		return tokenRtnData;
	}

	/**
	 * DES/ECB 加解密一个或多个8字节数据块
	 */
	private static byte[] des(int mode, String key, byte[] data) {
		byte[] keyBytes = new byte[8];
		int[] keyArray = getKeyArray(key);
		for (int i = 0; i < 8; i++) {
			keyBytes[i] = (byte) keyArray[i];
		}
		try {
			// NoPadding needs data in multiples of 8 bytes; any other length raises a
			// GeneralSecurityException, which is rethrown unchecked.
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
