/*
 * Converts between a JSON account record and a hex-character image of a 4442 POS card, two
 * characters per byte. open4442CardReturnData builds an image, read4442CardReturnData parses one
 * back to JSON, and write4442CardReturnData edits fields in place. All three share one fixed byte
 * layout and a checksum from CardUtil.setCS over bytes 0–52, which is kept at byte 53.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.ses.util.CardUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * 
 * ClassName: PosCardService 
 * Description: POS机表卡操作
 */
public class PosCardService implements PosCardServiceInf
{
	/* (non-Javadoc)
	 * @see cn.renbevex.prepay.ses.services.PosCardServiceInf#open4442CardReturnData(java.lang.String, java.lang.String)
	 */
	@Override
	public String open4442CardReturnData(String cardType,String accountInfo)
	{
		// The byte layout read4442CardReturnData expects is: 0 start, 1 type, 2 length (50,
		// counting bytes 3–52), 3–12 cardId, 13 status, 14–23 imei, 24–33 agentId, 34–37 password,
		// 38–42 balance, 43–52 rechargeToken, 53 checksum, 54 end, then 65 FF bytes, for 120 bytes
		// in all.
		StringBuffer newCardData = new StringBuffer();
		
		// 转换accountInfo格式
		JSONObject	account = JSONObject.parseObject(accountInfo);
		
		// 获得起始字节
		newCardData.append("68");
		// 获得卡类型
		newCardData.append("01");
		// 获得数据长度
		newCardData.append(CardUtil.int2Hex(50));
		// 获得卡号
		newCardData.append(CardUtil.addZero(account.getString("cardId"),10));
		// 获得状态
		newCardData.append(CardUtil.addZero(account.getString("status"), 1));
		// 获得IMEI（非十六进制字符替换为0）
		newCardData.append(CardUtil.addZero(account.getString("imei").replaceAll("[^0-9A-Fa-f]", "0"), 10));
		
		newCardData.append(CardUtil.addZero(account.getString("agentId"), 10));
		newCardData.append(CardUtil.addZero(account.getString("password"), 4));
		// 获得余额
		newCardData.append(CardUtil.addZero(CardUtil.int2Hex(Integer.valueOf(account.getString("balance"))), 5));
		
		// This is appended without padding, so rechargeToken must be exactly 20 hex characters or
		// the checksum and end byte land outside their fixed positions.
		newCardData.append(account.getString("rechargeToken"));

		
		// 获得校验码
		newCardData.append(CardUtil.setCS(newCardData.toString(),2));
		// 获得结束字节
		newCardData.append("16");
		newCardData.append(CardUtil.setFF(65));
		
		return newCardData.toString();
	}

	@Override
	public String read4442CardReturnData(String cardType, String cardData, String readData)
	{
		// Any other card type returns an empty string, just as a checksum mismatch does below.
		if(cardType.equals("01")) {

			// The 120 slots match the image size, so input over 240 characters overflows the
			// array, and an odd length fails at the last substring.
			String  cardDataArray[] = new String[120];
			int index = 0;
			for (int i = 0; i < cardData.length(); i+=2) {
				String s = cardData.substring(i, i+2);
				cardDataArray[index++] = s;
			}
			
			String checkSumString = CardUtil.setCS(CardUtil.getArrayData(cardDataArray, 0, 52),2);
			
			if (!checkSumString.equals(cardDataArray[53]))
			{
				return ""; // 校验不通过
			}
			
			JSONObject	account = new JSONObject();
			
			account.put("cardId", CardUtil.removeZero(CardUtil.getArrayData(cardDataArray,3, 12)));
			account.put("status",CardUtil.toInterger10(cardDataArray[13]));
			account.put("imei",CardUtil.removeZero(CardUtil.getArrayData(cardDataArray,14, 23)));
			account.put("agentId",CardUtil.removeZero(CardUtil.getArrayData(cardDataArray,24, 33)));
			account.put("password",CardUtil.getArrayData(cardDataArray,34, 37));
			account.put("balance",CardUtil.toInterger10(CardUtil.getArrayData(cardDataArray,38, 42)));
			account.put("rechargeToken", CardUtil.getArrayData(cardDataArray,43, 52));

			
			String accountInfo = account.toString();
			
			return accountInfo;
		}
		return "";
	}

	@Override
	public String write4442CardReturnData(String cardType, String cardData, String writeData)
	{
		JSONObject	account = JSONObject.parseObject(writeData);
		
		StringBuffer newCardData = new StringBuffer(cardData);
		
		String status = account.getString("status");
		
		// Offsets are in characters, twice the byte index: status 26–28, password 68–76, balance
		// 76–86, token 86–106. Status "2" rewrites balance, "3" rewrites password and "4" rewrites
		// rechargeToken; any other status changes no field and only refreshes the checksum.
		if ("2".equals(status)) // 修改额度
		{
			newCardData.replace(26,28,CardUtil.addZero("2", 1)); // 修改状态为2
			newCardData.replace(76,86,CardUtil.addZero(CardUtil.int2Hex(Integer.valueOf(account.getString("balance"))), 5));
		}
		if ("3".equals(status)) // 修改密码
		{
			newCardData.replace(26,28,CardUtil.addZero("2", 1)); // 修改状态为2
			newCardData.replace(68,76,CardUtil.addZero(account.getString("password"), 4));
		}
		if ("4".equals(status)) // 修改充值密钥
		{
			newCardData.replace(26,28,CardUtil.addZero("4", 1)); // 修改状态为4
			newCardData.replace(86,106,account.getString("rechargeToken"));
		}
		
		// The checksum is recomputed over characters 0–105 after the edits and written to byte 53;
		// the end byte and FF padding are left untouched.
		newCardData.replace(106,108,CardUtil.setCS(newCardData.toString().substring(0, 106),2));
		
		return newCardData.toString();
	}
	
	/**
	 * Builds the same layout from constants, with ten FF bytes in the rechargeToken slot, and
	 * prints it to standard output; it is not declared in PosCardServiceInf.
	 */
	public String write4442CardReturnData2(String cardType,String cardData, String writeData)
	{
		
		StringBuffer newCardData = new StringBuffer();
		
		newCardData.append("68");
		newCardData.append("01");
		newCardData.append(CardUtil.int2Hex(50));
		newCardData.append(CardUtil.addZero("01401201805899991004",10));
		newCardData.append(CardUtil.addZero("1",1));
		newCardData.append(CardUtil.addZero("AABBCCDDEEFFGGH1I1J".replaceAll("[^0-9A-Fa-f]", "0"),10));
		newCardData.append(CardUtil.addZero("A0000000000001",10));
		newCardData.append(CardUtil.addZero("88888888",4));
		newCardData.append(CardUtil.addZero(CardUtil.int2Hex(1800000000),5));
		
		newCardData.append(CardUtil.setFF(10));
		
		newCardData.append(CardUtil.setCS(newCardData.toString(),2));
		newCardData.append("16");
		newCardData.append(CardUtil.setFF(65));
		System.out.println(newCardData.toString());
		return newCardData.toString();
	}
	
	private static String CardChecksum(String data) {
		
		if (null == data || "".equals(data)) {
			return "";
		}

		int total = 0;
		String hex;
		int len = data.length();
		int num = 0;
		while (num < len) {
			String s = data.substring(num, num + 2);
			total += Integer.parseInt(s, 16);
			num = num + 2;
		}
		int mod = total % 256;
		hex = Integer.toHexString(mod);
		len = hex.length();
		// 如果不够校验位的长度，补0
		if (len < 2) {
			hex =  "0" + hex;
		}
		return hex;
	}
}
