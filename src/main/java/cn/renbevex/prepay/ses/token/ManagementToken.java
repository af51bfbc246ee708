/*
 * Builds management-class and test-class tokens for prepayment meters, and parses returned tokens.
 * Every management generator fills a nine-slot int array in the same way. Slot 0 holds the class.
 * Slot 1 holds a subclass in its high nibble beside a low-nibble value. The meter's TID spans
 * slots 2 to 4, and a 16-bit value goes in slots 5 and 6. TokenUtil.formToken then turns the array
 * and key into one token string, wrapped in a TokenResult. A null from formToken becomes a failed
 * result. The test generator uses no key and builds its digits from a CRC over the array instead.
 */
package cn.renbevex.prepay.ses.token;

import cn.renbevex.prepay.ses.util.SesConstants;
import cn.renbevex.prepay.ses.util.TokenUtil;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

/**
 * Holds only static generators with no shared state, so each call builds its own array and result.
 */
public class ManagementToken {

	/**
	 * 生成管理令牌
	 * @param 	subClass SubClass 管理令牌子类
	 * @param 	meterNo  电表Id
	 * @param 	key      此电表下装的密钥
	 * @param 	amount   数额
	 * @return 	TokenResult 生成的令牌
	 */
	public static TokenResult MakeManagementToken(byte subClass, String meterNo, String key, int amount) {
		TokenResult result = new TokenResult();
		// tClass is written to slot 0 and is also passed to formToken, which receives the class
		// separately from the array.
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = subClass;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		// Slot 1 packs the subclass into the high nibble and adds the random value shifted right
		// four bits; e.g. subClass 6 with rnd 0x3A gives 0x60 + 3 = 0x63.
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); // 根据表Id得到TID
		// The TID is split big-endian over three slots, so only its low 24 bits are carried; e.g.
		// tid 0x123456 gives 0x12, 0x34, 0x56.
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// The range check runs after the header slots are filled. A rejected amount returns a
		// failed result with an error message and no token array, and the random and TID work is
		// discarded.
		if(amount < 0 || amount > 18201624) {
			result.setSuccess(false);
			result.setErrMsg("Amount is error!");
			return result;
		}
		// The amount is replaced by TokenUtil.getStsAmount's encoding, and only its low 16 bits
		// are kept, high byte in slot 5 and low byte in slot 6.
		amount = TokenUtil.getStsAmount(amount);
		byteTokens[5] = (amount >> 8) & 0xff;
		byteTokens[6] = amount & 0x00ff;

		// A null return is the only failure signal from formToken here, and no error message is
		// set for it.
		String token = TokenUtil.formToken(byteTokens, key, tClass);
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	
	/**
	 * 生成最大功率负荷限额器值设置令牌
	 * @param meterNo 表号
	 * @param key 密钥
	 * @param powerLoad 功率负荷限额器
	 * @return 生成的令牌
	 */
	public static TokenResult generateMaxPowerLoadToken(String meterNo,
			String key, int powerLoad) {
		TokenResult result = new TokenResult();
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 0 is fixed, so this builds the same layout as MakeManagementToken called with
		// subClass 0, including the same amount bound.
		byte tSubClass = 0;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); // 根据表Id得到TID
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		if(powerLoad < 0 || powerLoad > 18201624) {
			result.setSuccess(false);
			result.setErrMsg("Amount is error!");
			return result;
		}
		powerLoad = TokenUtil.getStsAmount(powerLoad);
		byteTokens[5] = (powerLoad >> 8) & 0xff;
		byteTokens[6] = powerLoad & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	
	/**
	 * 生成清除信用的令牌
	 * @param meterNo
	 * @param key
	 * @param register
	 * @return
	 */
	public static TokenResult generateClearCreditToken(String meterNo,
			String key, int register) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 1;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); // 根据表Id得到TID
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// The register is written raw, without getStsAmount encoding, so anything above 0xFFFF
		// loses its upper bits; e.g. 0x10203 gives 0x02 and 0x03.
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		// The result is created only after formToken, since these no-amount generators have no
		// early return that would need it.
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	
	/**
	 * 生成清除非法侵入事件记录的令牌
	 * @param meterNo
	 * @param key
	 * @return
	 */
	public static TokenResult generateClearTamperConditionToken(String meterNo, String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 5;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// A zero register leaves slots 5 and 6 at 0, so the subclass alone selects the action.
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 生成电池锁开关的令牌
	 * @param meterNo
	 * @param key
	 * @param batteryLockState
	 * @return
	 */
	public static TokenResult generateBatteryLockSwitchToken(String meterNo, String key, String batteryLockState) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 11 is also used by generateForbidOpenMeterBoxToken and generateInitToken, so
		// these tokens differ only in the value in slots 5 and 6.
		byte tSubClass = 11;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric state, so no
		// failed TokenResult is returned in that case.
		int register = Integer.parseInt(batteryLockState);
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 生成禁止开表箱的令牌
	 * @param meterNo
	 * @param key
	 * @param meterBoxState
	 * @return
	 */
	public static TokenResult generateForbidOpenMeterBoxToken(String meterNo, String key, String meterBoxState) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 11;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// The state string is parsed as decimal; e.g. "1" gives register 1 and slots 0x00 and
		// 0x01.
		int register = Integer.parseInt(meterBoxState);
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;

	}
	
	
	/**
	 * 生成最小购电限额令牌
	 * @param meterNo
	 * @param key
	 * @param amount
	 * @return
	 */
	public static TokenResult generateMPPULToken(String meterNo, String key, int amount) {
		TokenResult result = new TokenResult();
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 6, with the amount bounded to 0 to 18201624 and encoded as in
		// MakeManagementToken.
		byte tSubClass = 6;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); 
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		if(amount < 0 || amount > 18201624) {
			result.setSuccess(false);
			result.setErrMsg("Amount is error!");
			return result;
		}
		amount = TokenUtil.getStsAmount(amount);
		byteTokens[5] = (amount >> 8) & 0xff;
		byteTokens[6] = amount & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;

	}
	
	/**
	 * 生成切换模式P->N的令牌
	 * @param meterNo
	 * @param key
	 * @return
	 */
	public static TokenResult generateSwitchModeP2NToken(String meterNo, String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 8 with a zero register; the N->P generator below differs only in using subclass
		// 9.
		byte tSubClass = 8;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 生成切换模式N->P的令牌
	 * @param meterNo
	 * @param key
	 * @return
	 */
	public static TokenResult generateSwitchModeN2PToken(String meterNo, String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 9; apart from this nibble the layout matches the P->N token.
		byte tSubClass = 9;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 生成设置当前计费金额的令牌
	 * @param meterNo
	 * @param key
	 * @return
	 */
	public static TokenResult generateInitToken(String meterNo,	String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 11;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// With subclass 11 and a zero register, this token carries value 0 in slots 5 and 6.
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	
	}
	

	/**
	 * 生成清除阅读控制黑名单的令牌
	 * @param meterNo
	 * @param key
	 * @return
	 */
	public static TokenResult generateCLTWRRToken(String meterNo, String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 12 with a zero register, so only the subclass distinguishes this token.
		byte tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 注销
	 * @return
	 */
	public static TokenResult generateLogoffToken(String meterNo, String key) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 14, with zero in slots 5 and 6.
		byte tSubClass = 14;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); 
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xff;
		byteTokens[6] = register & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	
	/**
	 * 退款
	 * @param meterNo
	 * @param key
	 * @param amount
	 * @return
	 */
	public static TokenResult generateLogoffReturnToken(String meterNo, String key, int amount) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 15;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		// Instead of a random value, the low nibble of slot 1 carries a sign flag: 8 for a
		// negative amount, 0 otherwise; e.g. amount -100 gives 8 + (15 << 4) = 0xF8, and then 100
		// is encoded.
		byte rnd = 0;
		if(amount < 0) rnd = 8;
		byteTokens[1] = (rnd & 0xff) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); 
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// Only the magnitude is encoded, so the sign survives solely as the flag in slot 1.
		amount = Math.abs(amount);
		amount = TokenUtil.getStsAmount(amount);
		byteTokens[5] = (amount >> 8) & 0xff;
		byteTokens[6] = amount & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 生成冲正的令牌
	 * @param meterNo
	 * @param key
	 * @param amount
	 * @return
	 */
	public static TokenResult generateEmergencyCreditToken(String meterNo, String key, int amount) {
		TokenResult result = new TokenResult();
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 13;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = 0;
		if(amount < 0) rnd = 8;
		// Same sign flag as the refund token, but with subclass 13, so a negative amount gives 8 +
		// 0xD0 = 0xD8.
		byteTokens[1] = (rnd & 0xff) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); 
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		// Checking the absolute value lets negative amounts down to -18201624 through, whereas the
		// positive-only generators would reject them.
		if(Math.abs(amount) > 18201624) {
			result.setSuccess(false);
			result.setErrMsg("Amount is error!");
			return result;
		}
		amount = Math.abs(amount);
		amount = TokenUtil.getStsAmount(amount);
		byteTokens[5] = (amount >> 8) & 0xff;
		byteTokens[6] = amount & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 解析返回令牌
	 * @param key 密钥
	 * @param tokenStr 返回的令牌字符串
	 * @return
	 */
	public static TokenRtnData decryptReturnToken(String key, String tokenStr) {
		TokenRtnData tokenRtnData = null;
		// Parsing is left wholly to TokenUtil.parseToken, which takes the token first and the key
		// second, the reverse of this method's parameter order.
		tokenRtnData = TokenUtil.parseToken(tokenStr, key);
		return tokenRtnData;
	}
	
	/**
	 * 生成试验测试令牌
	 * @param mfrCode
	 * @param control
	 * @param tSubClass
	 * @return
	 */
	public static TokenResult generateTestToken(String mfrCode,String control, byte tSubClass) {
		// control is read as hexadecimal; a null or non-hex string throws NumberFormatException
		// before any slot is filled.
		long controlValue = Long.parseLong(control, 16);
		byte tClass = SesConstants.TEST_CLASS;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		
		// Subclass 2 puts control bits 40 and up in slot 1 beside the subclass nibble, puts the
		// next five bytes in slots 2 to 6, and ignores mfrCode; e.g. control "0102030405" fills
		// slots 2 to 6 with 0x01 to 0x05.
		if(tSubClass == 2){
			byteTokens[1] = (int) ((controlValue >> 40) + (tSubClass << 4));
			byteTokens[2]=(int) ((controlValue>>32)&0xff);
			byteTokens[3] = (int) ((controlValue >> 24) & 0xff);
			byteTokens[4] = (int) ((controlValue >> 16) & 0xff);
			byteTokens[5] = (int) ((controlValue >> 8) & 0xff);
			byteTokens[6] = (int) (controlValue & 0xff);	
		}else{
			// A four-character mfrCode is parsed as decimal and split with the high byte in slot 6
			// and the low byte in slot 5, while control takes slots 1 to 4; e.g. "0258" gives slot
			// 6 = 1, slot 5 = 2.
			if (mfrCode.length() == 4) {
				byteTokens[1] = (int) ((controlValue >> 24)+ (tSubClass << 4));
				byteTokens[2] = (int) ((controlValue >> 16) & 0xff);
				byteTokens[3] = (int) ((controlValue >> 8) & 0xff);
				byteTokens[4] = (int) (controlValue & 0xff);
				byteTokens[6] = (Integer.parseInt(mfrCode) >> 8) & 0xff;
				byteTokens[5] = Integer.parseInt(mfrCode) & 0x00ff;
			} else {
				// Otherwise control shifts one byte higher to fill slots 1 to 5, and only the low
				// byte of mfrCode goes into slot 6.
				byteTokens[1] = (int) ((controlValue >> 32)+ (tSubClass << 4));
				byteTokens[2] = (int) ((controlValue >> 24) & 0xff);
				byteTokens[3] = (int) ((controlValue >> 16) & 0xff);
				byteTokens[4] = (int) ((controlValue >> 8) & 0xff);
				byteTokens[5] = (int) (controlValue & 0xff);
				byteTokens[6] = Integer.parseInt(mfrCode) & 0x00ff;
			}
		}
		// The CRC is taken over the filled array, and infoTmp stores it low byte first in
		// positions 0 and 1.
		int tcrc = TokenUtil.checkCRC(byteTokens);
		int[] infoTmp = new int[8];
		infoTmp[0] = tcrc & 0x00ff;
		infoTmp[1] = (tcrc >> 8) & 0x00ff;
		// Slots 1 to 6 are copied in reverse, slot 1 to position 7 down to slot 6 at position 2.
		for (int i = 0; i < 6; i++) {
			infoTmp[8 - (i + 1)] = byteTokens[i + 1];
		}
		// Prefixing twenty zeros and keeping the last twenty characters left-pads the digits to
		// exactly 20; e.g. "123" becomes seventeen zeros then 123, and longer output loses its
		// leading characters.
		String tokenStr = "00000000000000000000";
		tokenStr = tokenStr + TokenUtil.hexToStrDec(infoTmp, byteTokens, tClass);
		tokenStr = tokenStr.substring(tokenStr.length() - 20, tokenStr.length());
		TokenResult result = new TokenResult();
		// Success is set unconditionally; unlike the key-based generators, there is no null check
		// on the produced string.
		result.setSuccess(true);
		String[] tokenArray = { tokenStr };
		result.setTokenArray(tokenArray);
		return result;
	}

	/**
	 * 生成月最低消费金额令牌
	 * @param meterNo
	 * @param key
	 * @param powerLoad
	 * @return
	 */
	public static TokenResult generateMonMinCsmAmtToken(String meterNo, String key, int powerLoad) {
		TokenResult result = new TokenResult();
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		// Subclass 10; the parameter named powerLoad holds the amount, bounded and encoded as in
		// MakeManagementToken.
		byte tSubClass = 10;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byte rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo); // 根据表Id得到TID
		byteTokens[2] = (tid >> 16) & 0xff;
		byteTokens[3] = (tid >> 8) & 0xff;
		byteTokens[4] = tid & 0xff;
		if(powerLoad < 0 || powerLoad > 18201624) {
			result.setSuccess(false);
			result.setErrMsg("Amount is error!");
			return result;
		}
		powerLoad = TokenUtil.getStsAmount(powerLoad);
		byteTokens[5] = (powerLoad >> 8) & 0xff;
		byteTokens[6] = powerLoad & 0x00ff;

		String token = TokenUtil.formToken(byteTokens, key, tClass);
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	

}
