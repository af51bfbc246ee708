/*
 * Static helpers for card data held as hex text, two characters per byte. They reverse byte ranges
 * into low-byte-first order, left-pad hex to a byte width, strip leading zeros and build FF fill.
 * They also compute two checksums: a two-byte sum seeded with A55A and a one-byte wrapping sum.
 * Hex text is parsed through Integer, BigInteger or char2byte, and two-digit hex fields go through
 * TokenUtil.addZeroLeft.
 */
package cn.renbevex.prepay.ses.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * 标准卡数据工具类
 */
public class CardUtil {

	/**
	 * 按倒序取出指定区间的数据并转为大写
	 */
	public static String[] getCardDataArray(String[] cardDataArray, int start,
			int len) {
		String[] newArray = new String[len];
		int index = 0;
		// Walks the range from its last element back to start, so [a,b,c,d] with start 1 and len 2
		// gives [C,B]; len 0 gives an empty array, and an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = start + len - 1; i >= start; i--) {
			newArray[index++] = cardDataArray[i].toUpperCase();
		}
		return newArray;
	}

	/**
	 * 按倒序拼接指定区间的数据并转为大写
	 */
	public static String getCardData(String[] cardDataArray, int start, int len) {
		String dataStr = "";
		// Same reverse walk as getCardDataArray, joined into one string: [a,b,c,d] with start 1
		// and len 2 gives "CB".
		for (int i = start + len - 1; i >= start; i--) {
			dataStr += cardDataArray[i].toUpperCase();
		}
		return dataStr;

	}

	/**
	 * 16进制字符串转换为整数
	 */
	public static int hex2Int(String hex) {
		// Throws NumberFormatException for non-hex text and for values above Integer.MAX_VALUE,
		// such as "FFFFFFFF".
		return Integer.valueOf(hex, 16);

	}

	/**
	 * 数字转换为16进制
	 */
	public static String int2Hex(int value) {
		return Integer.toHexString(value);

	}

	/**
	 * 根据随机数计算PSC密码（低字节在前）
	 */
	public static String setPscPwd(int[] randoms) {
		String pwd = "";
		// Needs at least six entries; only the low 16 bits of the weighted sum are used, low byte
		// first, so {1,0,0,0,0,0} gives psc 255, written as ff and then a high byte of 0.
		int psc = randoms[0] * 255 + randoms[1] * 100 + randoms[2] * 155
				+ randoms[3] * 10 + randoms[4] * 55 + randoms[5];
		pwd += TokenUtil.addZeroLeft(Integer.toHexString(psc & 0xff), 2);
		pwd += TokenUtil.addZeroLeft(Integer.toHexString(psc >> 8 & 0xff), 2);
		return pwd;

	}

	/**
	 * 左补0至指定字节长度后按字节倒序，得到写卡数据
	 */
	public static String getCardWriteData(String data, int allLen) {
		String rtnData = "";
		int dataLen = data.length();
		// Width counts hex characters, two per byte; data already at allLen*2 characters or longer
		// gets no padding.
		int zeroLength = allLen * 2 - dataLen;
		if (zeroLength > 0) {
			for (int i = 0; i < zeroLength; i++) {
				data = "0" + data;
			}
		}
		// Emits bytes from last to first, so "1234" with allLen 3 pads to "001234" and returns
		// "341200"; longer data keeps only its first allLen bytes.
		for (int i = allLen; i > 0; i--) {
			String temp = data.substring((i - 1) * 2, i * 2);
			rtnData += temp;
		}
		return rtnData;
	}

	/**
	 * 左补0至指定字节长度
	 */
	public static String addZero(String data, int allLen) {
		int dataLen = data.length();
		int zeroLength = allLen * 2 - dataLen;
		if (zeroLength > 0) {
			for (int i = 0; i < zeroLength; i++) {
				data = "0" + data;
			}
		}
		return data;
	}
	/**
	 *去除前导0 
	 */
	public static String removeZero(String data)
	{
		int dataLength=data.length();
		// The loop is bounded by the original length, so an all-zero input such as "000" comes
		// back as an empty string.
		for(int i=0;i<dataLength;i++)
		{
			if(data.startsWith("0"))
			{
				data=data.substring(1);
			}
			else
			{
				return data;
			}
		}
		return data;
	}
	

	/**
	 * 生成指定字节数的FF
	 */
	public static String setFF(int len) {
		String rtnValue = "";
		for (int i = 0; i < len; i++) {
			rtnValue = rtnValue + "FF";
		}
		return rtnValue;
	}

	/**
	 * 以A55A为初值累加指定字节，返回低字节在前的两字节校验和
	 */
	public static String setCS(String cardData, int start, int len) {
		// cardData must have an even length; start and len count bytes, not characters.
		String[] cardDataArray = new String[cardData.length() / 2];
		int index = 0;
		for (int i = 0; i < cardData.length(); i += 2) {
			cardDataArray[index++] = cardData.substring(i, i + 2);
		}
		String csStr = "";
		// The sum starts at 0xA55A; bytes 01 and 02 bring it to 0xA55D, which is written low byte
		// first as 5d then a5, with bits above 16 dropped.
		int cs = hex2Int("A55A");
		for (int i = 0; i < len; i++) {
			cs += Integer.parseInt(cardDataArray[start + i], 16);
		}
		csStr += TokenUtil.addZeroLeft(Integer.toHexString(cs & 0xff), 2);
		csStr += TokenUtil.addZeroLeft(Integer.toHexString(cs >> 8 & 0xff), 2);
		return csStr;
	}

	/**
	 * 从指定位置起按字节累加，返回一字节校验和
	 */
	public static String setCS(String cardData, int start) {
		// Here start counts characters, not bytes, unlike the other setCS overload.
		String data = cardData.substring(start);
		byte cs = 0;
		ByteBuffer buf = ByteBuffer.wrap(new byte[data.length() / 2]);
		// An odd trailing character is skipped, and any non-hex character counts as 0 through
		// char2byte.
		for (int i = 0; i < data.length() - 1; i += 2) {
			char c1 = data.charAt(i);
			char c2 = data.charAt(i + 1);
			byte b1 = (byte) (char2byte(c1) << 4 | 0x0f & char2byte(c2));
			buf.put(b1);
		}
		buf.flip();
		byte[] b_data = buf.array();
		for (byte b : b_data) {
			// Byte addition wraps modulo 256, so 01, 02 and FF sum to 02.
			cs += b;
		}
		return TokenUtil.addZeroLeft(String.valueOf(Integer.toHexString(cs&0xff)),
				2).toUpperCase();
	}

	/**
	 * 转换数据为字节类型
	 * 
	 * @param c
	 *            字符
	 * @return char --> byte
	 */
	private static byte char2byte(char c) {
		if (c >= '0' && c <= '9')
			return (byte) (c - '0');
		if (c >= 'A' && c <= 'F')
			return (byte) (c - 'A' + 10);
		if (c >= 'a' && c <= 'f')
			return (byte) (c - 'a' + 10);
		return 0;
	}
	
	
	/**
	 * 取得数组指定区间（含两端）拼接的字符串
	 */
	public static String getArrayData(String[] cardDataArray, int start, int end) {
		StringBuffer sb = new StringBuffer();
		// Both ends are inclusive, and order and case are unchanged; an end below start gives an
		// empty string.
		for (int i = start; i <= end; i++) {
			sb.append(cardDataArray[i]);
		}
		return sb.toString();
	}
	
    /**
     * 16进制字符串转换为10进制，全为F时返回空串
     */
    public static String toInterger10(String str) {
        if (str == null) {
            return "";
        }
        String s="";
        for (int i = 0; i < str.length(); i++) {
            s+="F";
        }
        // Only uppercase F matches, so "ff" is still converted.
        if(str.equals(s)){
            return "";
        }
        BigInteger bi = new BigInteger(str, 16);
        // intValue keeps the low 32 bits, so "0A" gives "10" but "80000000" gives "-2147483648".
        return String.valueOf(bi.intValue());
    }
}
