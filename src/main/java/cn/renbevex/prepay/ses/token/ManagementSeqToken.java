package cn.renbevex.prepay.ses.token;

import cn.renbevex.prepay.ses.util.SesConstants;
import cn.renbevex.prepay.ses.util.TokenUtil;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description ST_Sequential_Token_Management_Mode
 *
 */
public class ManagementSeqToken {
	/**
	 * Generate single token for the clearing of the credit register
	 * 
	 * @param MK, Master Key (Management Key)
	 * @param register, Charge register. 
	 * 						If 1 then the first register is deleted, 
	 * 						if it sets to 2 then the second register is deleted, 
	 * 						if it sets to 3 then both records are deleted.
	 * @param seq, Transfer sequence number
	 * @return
	 */
	public static TokenResult generateClearCreditToken(String MK, int register, int seq) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 1;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		// The sequence number is treated as 8 bits. Its high nibble sits under the subclass in
		// byte 1 and its low nibble at the top of byte 2, leaving the low nibble of byte 2 for
		// per-token bits. seq 0x3A with subclass 1 gives byte 1 = 0x13 and byte 2 with low eight
		// bits 0xA0. A seq of 256 or more spills into the subclass nibble.
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		byteTokens[2] = ((seq << 4));
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = register;
		// Slots 0 to 6 are filled here and formToken completes the token with MK and the class. A
		// null from it becomes success=false.
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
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
	 * Generate single token to clear the tamper condition
	 * 
	 * @param MK, Master Key (Management Key)
	 * @param seq, Transfer sequence number
	 * @return
	 */
	public static TokenResult generateClearTamperConditionToken(String MK, int seq) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 5;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		byteTokens[2] = ((seq << 4));
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = 0;
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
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
	 * Generate two tokens to set Maximum Power Limit
	 * 
	 * @param MK, Master Key (Management Key)
	 * @param seq, Transfer sequence number
	 * @param activatingModel, Activating Model
	 * @param activatingDate, The date on which the setting is activated.
	 * @param maxPower, maxPower[0], maxPower for the Profile 0; maxPower[1], maxPower for the Profile 1
	 * @param MDKey, MDKey[0], MDKey for the Profile 0;
	 * 			MDKey[1], MDKey for the Profile 1
	 *
	 * @return
	 */
	public static TokenResult generateMaxPowerLoadToken(String MK, int seq,
			int activatingModel, Date activatingDate, int[] maxPower, int[] MDKey) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 0;
		int[] byteTokens = new int[9];
		// first token to set maxPower for profiles 0 and 1
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		byteTokens[2] = ((seq << 4));
		// maxPower is 11 bits. Its top three bits sit below the 5-bit MDKey in byte 3 and its low
		// byte goes in byte 4. MDKey 2 with maxPower 1500 gives 21 and 220.
		byteTokens[3] = (((MDKey[0] << 3) + (maxPower[0] >> 8)) % 256);
		byteTokens[4] = (maxPower[0] % 256);
		byteTokens[5] = (((MDKey[1] << 3) + (maxPower[1] >> 8)) % 256);
		byteTokens[6] = (maxPower[1] % 256);
		String token1 = TokenUtil.formToken(byteTokens, MK, tClass);
		// second token to set activateModel and activatingDate
		byteTokens = new int[9];
		seq++;
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		// The second token uses the next seq and sets 8 in the low nibble of byte 2, which tells
		// it apart from the first. The year is stored as an offset from 2000, and Calendar months
		// start at 0, hence the +1. Calendar uses the default time zone.
		byteTokens[2] = ((seq << 4) + 8);
		byteTokens[3] = activatingModel;
		Calendar c = Calendar.getInstance();
		c.setTime(activatingDate);
		int y = c.get(Calendar.YEAR) - 2000;
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		byteTokens[4] = y;
		byteTokens[5] = m;
		byteTokens[6] = d;
		String token2 = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if (token1 == null || token2 == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token1, token2 };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * Generate two tokens to set Power Tariff Rate, for meters with single-rate tariff
	 * 
	 * @param MK, Master Key (Management Key)
	 * @param seq, Transfer sequence number
	 * @param activatingDate, The date on which the tariff is activated.
	 * @param activatingModel, Activating Model
	 * @param profileIndex, Profile for which token applies
	 * @param tariffRate, Power Tariff Rate
	 * @return
	 */
	public static TokenResult generateSingleTariffRateToken(String MK, int seq,
			Date activatingDate , int activatingModel, int profileIndex, int tariffRate) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass1 = 9;
		byte tSubClass2 = 2;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass1 << 4));
		byteTokens[2] = ((seq << 4) + 0 + (0 << 1));
		// tariffRate's bits above 10 go into byte 3 after the fixed 0x44, bits 10 to 3 into byte
		// 4, and bits 2 to 0 into the top of byte 5. A rate of 1234 gives 0x44, 154 and 64.
		byteTokens[3] = ((4<<4) + 4 + (tariffRate >> 11));
		byteTokens[4] = ((tariffRate >> 3) & 255);
		byteTokens[5] = ((tariffRate << 5) & 255);
		byteTokens[6] = 0;
		String token1 = TokenUtil.formToken(byteTokens, MK, tClass);
		byteTokens = new int[9];
		seq++;
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass2 << 4));
		Calendar c = Calendar.getInstance();
		c.setTime(activatingDate);
		int y = c.get(Calendar.YEAR) - 2000;
		int m = c.get(Calendar.MONTH) + 1;
		byteTokens[2] = ((seq << 4) + (1));
		// The year offset is split: its high bits go in byte 3 after 0x20, and its low nibble sits
		// above the month in byte 4. March 2025 gives 0x21 and a low byte of 0x93.
		byteTokens[3] = ((2 << 4) + (y >> 4));
		byteTokens[4] = ((y << 4) + m);
		// activatingModel takes bit 7, profileIndex bits 6 to 4, and the low nibble is 4.
		byteTokens[5] = ((activatingModel << 7) + (profileIndex << 4) + 4);
		byteTokens[6] = 0;
		String token2 = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token1 != null) && (token2 != null)) {
			result.setSuccess(true);
			String[] tokenArray = { token1, token2 };
			result.setTokenArray(tokenArray);
		}
		else {
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * Generate tokens to set Power Tariff Rates, for meters with step tariff
	 * 
	 * @param MK, Master Key (Management Key)
	 * @param seq, Transfer sequence number
	 * @param activatingDate, The date on which the tariff is activated.
	 * @param activatingModel, Activating Model
	 * @param profileIndex, Profile for which token applies
	 * @param tRates, Power Tariff Rates
	 * @param pStep, Step values
	 * @param ruleFlag, Tariff rule flags, one bit each
	 * @return
	 */
	public static TokenResult generateStepTariffRateToken(String MK, int seq,
			Date activatingDate, int activatingModel, int profileIndex,
			int[] tRates, int[] pStep, int[] ruleFlag) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass1 = 9;
		byte tSubClass2 = 11;
		byte tSubClass3 = 2;
		byte tSubClass4 = 5;
		int rateSize = tRates.length;
		int stepSize = pStep.length;
		// Rates travel two per token and steps three per token, padded with zeros. For example, 5
		// rates and 4 steps give 3 rate tokens, 2 step tokens and 7 tokens in all, with seq
		// advancing once for each token after the first.
		int rCount = (int) Math.ceil(rateSize / 2.0);
		int sCount = (int) Math.ceil(stepSize / 3.0);
		int[] rates = new int[rCount * 2];
		int[] steps = new int[sCount * 3];
		String[] tokenArray = new String[1 + rCount + sCount + 1];
		String binaryStr = "";
		// The string is built from the last flag to the first, so ruleFlag[0] becomes the least
		// significant bit: {1,0,1,1} gives "1101", which is 13. Every element must be 0 or 1. An
		// empty array leaves an empty string, on which Integer.valueOf throws
		// NumberFormatException.
		for(int i=ruleFlag.length; i>0; i--) {
			binaryStr += String.valueOf(ruleFlag[i-1]);
		}
		int register = Integer.valueOf(binaryStr, 2);
		// the first token transmits the tariff rule flags
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass4 << 4));
		byteTokens[2] = ((seq << 4) + 1);
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = register;
		tokenArray[0] = TokenUtil.formToken(byteTokens, MK, tClass);
		// following tokens transmit the tariff rates and steps
		for (int i = 0; i < rCount * 2; i++) {
			if (i < tRates.length) {
				rates[i] = tRates[i];
			}
			else {
				rates[i] = 0;
			}
		}
		for (int i = 0; i < sCount * 3; i++) {
			if (i < pStep.length) {
				steps[i] = pStep[i];
			}
			else {
				steps[i] = 0;
			}
		}
		for (int i = 0; i < rCount; i++) {
			seq += 1;
			int j = i + 1;
			int num = i * 2;
			byteTokens = new int[9];
			byteTokens[0] = tClass;
			byteTokens[1] = ((seq >> 4) + (tSubClass1 << 4));
			// j is the 1-based index of this rate token. Its bit 2 lands in bit 0 here, and its
			// low two bits go to the top of byte 3, next to the 4-bit rate count. For j=1 with 5
			// rates, byte 3 starts as 0x40 + 0x14 = 0x54.
			byteTokens[2] = (((seq << 4) + 8) + (j >> 2));
			byteTokens[3] = ((j << 6) + (rateSize << 2) + (rates[num] >> 11));
			byteTokens[4] = ((rates[num] >> 3) & 255);
			// Two 13-bit rates share bytes 3 to 6. The first rate sends its top 2 bits, then 8
			// bits, then its low 3 bits at the top of byte 5, with the second rate's top 5 bits
			// below them. Rates 1234 and 900 give bytes 4 to 6 of 154, 67 and 132.
			byteTokens[5] = (((rates[num] << 5) + (rates[num + 1] >> 8)) & 255);
			byteTokens[6] = (rates[num + 1] & 255);
			tokenArray[1 + i] = TokenUtil.formToken(byteTokens, MK, tClass);
		}
		for (int i = 0; i < sCount; i++) {
			seq += 1;
			byteTokens = new int[9];
			int num = (i) * 3;
			byteTokens[0] = tClass;
			byteTokens[1] = ((seq >> 4) + (tSubClass2 << 4));
			// Three 12-bit steps are packed per token. The first step's top nibble goes here and
			// its low byte into byte 3; the second is split 8/4 and the third 4/8. Steps 1000,
			// 2000 and 3000 give low nibble 3 here, then 232, 125, 11 and 184.
			byteTokens[2] = ((seq << 4) + (steps[num] >> 8));
			byteTokens[3] = (steps[num] & 255);
			byteTokens[4] = ((steps[num + 1] >> 4) & 255);
			byteTokens[5] = (((steps[num + 1] << 4) + (steps[num + 2] >> 8)) & 255);
			byteTokens[6] = (steps[num + 2] & 255);
			tokenArray[1 + i + rCount] = TokenUtil.formToken(byteTokens, MK, tClass);
		}
		// The last token
		seq += 1;
		// The array from the last step or rate token is reused; slots 0 to 6 are all rewritten
		// below.
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass3 << 4));
		Calendar c = Calendar.getInstance();
		c.setTime(activatingDate);
		int y = c.get(Calendar.YEAR) - 2000;
		int m = c.get(Calendar.MONTH) + 1;
		// The low nibble holds the rate count and the top three bits of byte 3 hold the step
		// count, so at most 15 rates and 7 steps can be announced. The low nibble 12 in byte 5 is
		// where this closing token differs from the single-rate one, which uses 4.
		byteTokens[2] = ((seq << 4) + (tRates.length));
		byteTokens[3] = ((stepSize << 5) + (1 << 4) + (y >> 4));
		byteTokens[4] = ((y << 4) + m);
		byteTokens[5] = ((activatingModel << 7) + (profileIndex << 4) + 12);
		byteTokens[6] = 0;
		tokenArray[1 + rCount + sCount] = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		// Any null from formToken fails the whole set; no partial token list is returned.
		if ((tokenArray == null) || (tokenArray.length == 0) || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * Generate two tokens to set Power Tariff Rates, for meters with TOU tariff
	 * 
	 * @param MK
	 * @param seq
	 * @param activatingDate, The date on which the tariff is activated.
	 * @param activatingModel, Activating Model
	 * @param profileIndex, Profile for which token applies
	 * @param tariffRate, Power Tariff Rates
	 * @param timeCode, Time values
	 * @return
	 */
	public static TokenResult generateTOUTariffRateToken(String MK, int seq,
			Date activatingDate, int activatingModel, int profileIndex,
			int[] tariffRate, int[] timeCode) {
		String[] tokenArray = new String[2];
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass1 = 9;
		byte tSubClass2 = 2;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass1 << 4));
		byteTokens[2] = (((seq << 4) + 4));
		// Only tariffRate[0] and [1] are packed here, as two 13-bit values after the fixed 0x48.
		// The next token carries tariffRate.length in its low nibble. Both arrays need at least
		// two entries.
		byteTokens[3] = ((9 << 3) + (tariffRate[0] >> 11));
		byteTokens[4] = (tariffRate[0] >> 3) & 255;
		byteTokens[5] = (((tariffRate[0] << 5) + (tariffRate[1] >> 8)) & 255);
		byteTokens[6] = (tariffRate[1] & 255);
		tokenArray[0] = TokenUtil.formToken(byteTokens, MK, tClass);
		byteTokens = new int[9];
		seq++;
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass2 << 4));
		Calendar c = Calendar.getInstance();
		c.setTime(activatingDate);
		int y = c.get(Calendar.YEAR) - 2000;
		int m = c.get(Calendar.MONTH) + 1;
		byteTokens[2] = ((seq << 4) + (tariffRate.length));
		byteTokens[3] = (((2 << 4) + 8) + (y >> 4));
		byteTokens[4] = ((y << 4) + m);
		// timeCode[1] fills the low 5 bits of byte 6. timeCode[0]'s low 3 bits sit above it, and
		// its higher bits go into byte 5 after the fixed 4.
		byteTokens[5] = ((activatingModel << 7) + (profileIndex << 4) + 4 + (timeCode[0] >> 3));
		byteTokens[6] = ((timeCode[0] << 5) + timeCode[1]);
		tokenArray[1] = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((tokenArray == null) || (tokenArray.length == 0) || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @param holidayType, 0, the year of the dates is ignored; otherwise the year is used
	 * @param mode, Working method
	 * @param dates, Start and end dates holiday
	 * @return
	 */
	public static TokenResult generateFriendHolidayToken(String MK, int seq,
			int holidayType, int mode, Date[] dates) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 10;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		Calendar c = Calendar.getInstance();
		c.setTime(dates[0]);
		int y1 = c.get(Calendar.YEAR) - 2000;
		// 255 fills the year field when the year is to be ignored, so both of its top bits reach
		// byte 2.
		if (holidayType == 0) {
			y1 = 255;
		}
		int m1 = c.get(Calendar.MONTH) + 1;
		int d1 = c.get(Calendar.DATE);
		c.setTime(dates[1]);
		int y2 = c.get(Calendar.YEAR) - 2000;
		if (holidayType == 0) {
			y2 = 255;
		}
		int m2 = c.get(Calendar.MONTH) + 1;
		int d2 = c.get(Calendar.DATE);
		// 34 bits carry two dates, each as year (8 bits), month (4) and day (5); the first year's
		// top two bits go here, after the mode bit. 2025-01-01 to 2025-01-03 gives bytes 3 to 6 of
		// 100, 66, 50 and 35.
		byteTokens[2] = ((seq << 4) + 8 + (mode << 2) + (y1 >> 6));
		byteTokens[3] = (((y1 << 2) + (m1 >> 2)) & 255);
		byteTokens[4] = (((m1 << 6) + (d1 << 1) + (y2 >> 7)) & 255);
		byteTokens[5] = (((y2 << 1) + (m2 >> 3)) & 255);
		byteTokens[6] = (((m2 << 5) + d2) & 255);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @param holidayType, Type of each string ( 0 , MM-dd format ; otherwise yyyy-MM-dd format)
	 * @param mode, Working method
	 * @param strHolidays, Holiday dates, two per token
	 * @return
	 */
	public static TokenResult generateFriendHolidayToken(String MK, int seq,
			int[] holidayType, int mode, String[] strHolidays) {
		TokenResult result = new TokenResult();
		// padded to an even count, each token carries two dates
		int holiday_num = strHolidays.length + strHolidays.length % 2;
		int[] year1 = new int[holiday_num];
		int[] month1 = new int[holiday_num];
		int[] day1 = new int[holiday_num];
		for (int i=0; i<strHolidays.length; i++) {
			SimpleDateFormat sdf_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf_mm_dd = new SimpleDateFormat("MM-dd");
			Date date;
			int y=255, m=255, d=255;
			// With "MM-dd" the parsed year is dropped and 255 is sent. SimpleDateFormat is lenient
			// by default, so "02-30" rolls over to March 2 instead of failing.
			if (holidayType[i] == 0) {//format is month-day, mm-dd
				try {
					date = sdf_mm_dd.parse(strHolidays[i]);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					y = 255;
					m = c.get(Calendar.MONTH) + 1;
					d = c.get(Calendar.DATE);
				} catch (ParseException e) {
					// One unparsable string fails the whole call, with no tokens. holidayType must
					// have an entry for every string.
					result.setSuccess(false);
					return result;
				}
			}
			else { //format is Date, yyyy-mm-dd
				try {
					date = sdf_yyyy_mm_dd.parse(strHolidays[i]);
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					y = c.get(Calendar.YEAR) - 2000;
					m = c.get(Calendar.MONTH) + 1;
					d = c.get(Calendar.DATE);
				} catch (ParseException e) {
					result.setSuccess(false);
					return result;
				}
			}
			year1[i] = y;
			month1[i] = m;
			day1[i] = d;
		}
		if (strHolidays.length % 2 != 0) {
			year1[strHolidays.length] = 255;
			month1[strHolidays.length] = 255;
			day1[strHolidays.length] = 255;
		}
		String[] tokenArray = new String[year1.length/2];
		for (int i = 0; i < year1.length; i += 2) {
			int[] byteTokens = new int[9];
			byte tClass = SesConstants.MANAGEMENT_CLASS;
			byte tSubClass = 10;
			byteTokens[0] = tClass;
			byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
			// Only the first token carries the mode bit; later tokens send 0 in that position.
			if (i==0) {
				byteTokens[2] = (((seq << 4) + 8 + (mode << 2)) + (year1[i] >> 6));
			}
			else {
				byteTokens[2] = (((seq << 4) + 8 + 0) + (year1[i] >> 6));	
			}
			byteTokens[3] = (((year1[i] << 2) + (month1[i] >> 2)) & 255);
			byteTokens[4] = (((month1[i] << 6) + (day1[i] << 1) + (year1[i + 1] >> 7)) & 255);
			byteTokens[5] = (((year1[i + 1] << 1) + (month1[i + 1] >> 3)) & 255);
			byteTokens[6] = (((month1[i + 1] << 5) + day1[i + 1]) & 255);
			tokenArray[i/2] = TokenUtil.formToken(byteTokens, MK, tClass);
			// seq advances after each token, so n tokens use seq through seq+n-1.
			seq++;
		}
		if ((tokenArray == null) || (tokenArray.length == 0) || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @param friendMode, Friend mode
	 * @param startEndTime, Start and end time
	 * @param weekDays, Flags for the seven days of the week
	 * @return
	 */
	public static TokenResult generateFriendModeToken(String MK, int seq,
			int friendMode, int[] startEndTime, int[] weekDays) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 10;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		// Start and end are 5 bits each, so t is 10 bits, and its top two bits go into byte 2
		// beside friendMode. Start 8 and end 18 give t = 274, which puts 1 in byte 2 and 18 in
		// byte 3. Bit 3 of byte 2 is 0 here, whereas the holiday tokens of the same subclass set
		// it.
		int t = (startEndTime[0] << 5) + startEndTime[1];
		// weekDays[0] lands in bit 7 and weekDays[6] in bit 1, and bit 0 stays clear. Each flag
		// must be 0 or 1.
		int d = (weekDays[0] << 7) + (weekDays[1] << 6) + (weekDays[2] << 5) + (weekDays[3] << 4) 
				+ (weekDays[4] << 3) + (weekDays[5] << 2) + (weekDays[6] << 1);
		byteTokens[2] = (((seq << 4) + (0) + (friendMode << 2) + (t >> 8)));
		byteTokens[3] = (t % 256);
		byteTokens[4] = d;
		byteTokens[5] = (0 & 255);
		byteTokens[6] = (0 & 255);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @return
	 */
	public static TokenResult generateSwitchModeP2NToken(String MK, int seq) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		int m = 8;
		byteTokens[2] = (((seq << 4) + (m)));
		byteTokens[4] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = 0;
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @return
	 */
	public static TokenResult generateSwitchModeN2PToken(String MK, int seq) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		int m = 4;
		byteTokens[2] = (((seq << 4) + (m)));
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = 0;
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 
	 * @param MK
	 * @param seq, Transfer sequence number
	 * @param balanceLimit, Balance limit
	 * @return
	 */
	public static TokenResult generateBalanceLimitToken(String MK, int seq,
			int balanceLimit) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		int m = 2;
		// Subclass 12 is shared, and the low nibble of byte 2 picks the command: 8 in the P2N
		// token, 4 in N2P, 2 here for the balance limit and 1 for emergency credit.
		byteTokens[2] = (((seq << 4) + (m)));
		// The limit is sent big-endian over bytes 3 to 6, and each slot's low eight bits give one
		// byte. 100000 (0x186A0) gives 0x00, 0x01, 0x86 and 0xA0.
		byteTokens[3] = (balanceLimit >> 24);
		byteTokens[4] = (balanceLimit >> 16);
		byteTokens[5] = (balanceLimit >> 8);
		byteTokens[6] = (balanceLimit & 255);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * 
	 * @param MK
	 * @param seq
	 * @param emergencyCredit
	 * @return
	 */
	public static TokenResult generateEmergencyCreditToken(String MK, int seq, int emergencyCredit) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		int m = 1;
		byteTokens[2] = (((seq << 4) + (m)));
		// Same big-endian split over bytes 3 to 6 as the balance limit, with the low nibble 1 in
		// byte 2.
		byteTokens[3] = (emergencyCredit >> 24);
		byteTokens[4] = (emergencyCredit >> 16);
		byteTokens[5] = (emergencyCredit >> 8);
		byteTokens[6] = (emergencyCredit & 255);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	/**
	 * @param MK
	 * @param tokenStr
	 * @return
	 */
	public static TokenRtnData decryptReturnToken(String MK, String tokenStr) {
		// parseSeqToken takes the token string first and the key second.
		return TokenUtil.parseSeqToken(tokenStr, MK);
	}
	
	/**
	 * generateLogoffReturnToken
	 * @param MK
	 * @param seq
	 * @param return_key_type, Key type to logoff
	 * @return
	 */
	public static TokenResult generateLogoffReturnToken(String MK, int seq,
			int return_key_type) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 14;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = ((seq >> 4) + (tSubClass << 4));
		byteTokens[2] = (((seq << 4)));
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = 0;
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		}
		else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	public static TokenResult generateAlarmValueToken(String MK, int seq,
			int powerHighLimit, int powerLowLimit,
			int emergencyCredit) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 5;
		int[] byteTokens = new int[9];
		// fields are packed into a 72-bit binary string
		String sbinary = "";
		// Subclass 5 is shared with the clear-tamper token. The 4-bit value 2 after seq sets this
		// one apart, where clear-tamper sends 0. Widths total 72: 8+4+8+4+10+10+10+18.
		// Integer.toBinaryString of a negative value yields 32 digits.
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tClass), 8);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tSubClass), 4);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(seq), 8);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(2), 4);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(powerHighLimit), 10);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(powerLowLimit), 10);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(emergencyCredit), 10);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(0), 18);
		byteTokens = TokenUtil.binaryStr72to9Hex(sbinary);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}
	
	public static TokenResult generateFriendModeToken(String MK, int seq,
			int friendMode, int[] startEndTime, int[] weekDays, int exdays) {
	    byte tClass = SesConstants.MANAGEMENT_CLASS;
	    byte tSubClass = 10;
	    int[] byteTokens = new int[9];
	    String sbinary = "";
	    // Same leading layout as the byte-built overload. The seven bits after the weekday flags,
	    // which are zero there, hold exdays here. Widths total 72: 8+4+8+1+1+5+5+7+7+26.
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tClass), 8);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tSubClass), 4);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(seq), 8);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(0), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(friendMode), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(startEndTime[0]), 5);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(startEndTime[1]), 5);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[0]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[1]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[2]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[3]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[4]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[5]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(weekDays[6]), 1);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(exdays), 7);
	    sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(0), 26);
	    byteTokens = TokenUtil.binaryStr72to9Hex(sbinary);
	    String token = TokenUtil.formToken(byteTokens, MK, tClass);
	    TokenResult result = new TokenResult();
	    if ((token == null) || ("".equals(token))) {
	      result.setSuccess(false);
	    } else {
	      result.setSuccess(true);
	      String[] tokenArray = { token };
	      result.setTokenArray(tokenArray);
	    }
	    return result;
	}
	
	public static TokenResult generateClockChangeToken(String MK, int seq,
			int meterClockState, int allowed_number)
	{
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		byte tSubClass = 8;
		int[] byteTokens = new int[9];
		String sbinary = "";
		// Widths total 72: 8+4+8+4+8+24+16, with the value 2 in the final 16 bits.
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tClass), 8);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(tSubClass), 4);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(seq), 8);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(meterClockState), 4);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(allowed_number), 8);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(0), 24);
		sbinary += TokenUtil.addZeroLeft(Integer.toBinaryString(2), 16);
		byteTokens = TokenUtil.binaryStr72to9Hex(sbinary);
		String token = TokenUtil.formToken(byteTokens, MK, tClass);
		TokenResult result = new TokenResult();
		if ((token == null) || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = {token};
			result.setTokenArray(tokenArray);
		}
		return result;
	}
}
