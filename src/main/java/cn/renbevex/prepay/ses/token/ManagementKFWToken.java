/*
 * Builds encrypted management-class meter tokens. Each generator fills a nine-int block: element 0
 * is SesConstants.MANAGEMENT_CLASS, and byte 1 carries a subclass in its high nibble. Meter id,
 * sequence, dates or values are packed into the next bytes by shifts and masks, and the block goes
 * with the key string tsk to TokenUtil.formToken. Single-token methods wrap their one result in a
 * TokenResult. The tariff and load methods chain several tokens whose sequence number starts from
 * the caller's seq, with the closing token's sequence chosen by endFlag. Every method is static,
 * and no state is kept between calls.
 */
package cn.renbevex.prepay.ses.token;

import cn.renbevex.prepay.ses.util.SesConstants;
import cn.renbevex.prepay.ses.util.TokenUtil;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 电表管理类Token
 * 
 */
public class ManagementKFWToken {

	/**
	 * Produces one token carrying a register value. When isclearfix is 1, the value is converted
	 * by TokenUtil.ToAmount and its bits 16–19 go into byte 1; otherwise byte 1 gets random bits
	 * and the raw register is sent.
	 */
	public static TokenResult generateClearCreditToken(String meterNo, String tsk, int register, int isclearfix) {

		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 1;
		int[] byteTokens = new int[9];
		TokenResult result;
		// Indices 7 and 8 are never written here and stay zero from the allocation; formToken
		// still receives all nine.
		byteTokens[0] = tClass;
		int payAmount = register;
		if (isclearfix == 1) {
			payAmount = (int) TokenUtil.ToAmount(new BigDecimal(register));
			// The subclass sits above amount bits 16–19. For example, a converted amount of
			// 0x12345 gives byte 1 = 0x11, byte 5 = 0x23 and byte 6 = 0x45.
			byteTokens[1] = ((payAmount >> 16) & 0x0f) + (tSubClass << 4);
		} else {
			int rnd = TokenUtil.getRND();
			// Here (rnd >> 4) is added under the subclass nibble in place of amount bits, and
			// payAmount stays equal to register.
			byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		}
		// The id's bits 16–23, 8–15 and 0–7 fill bytes 2, 3 and 4, most significant first.
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		// Only bits 0–15 of payAmount go into bytes 5–6. In the random branch, no higher bits are
		// sent at all.
		byteTokens[5] = ((payAmount >> 8) & 0xFF);
		byteTokens[6] = (payAmount & 0xFF);
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);

		result = new TokenResult();

		// A null from formToken is the only failure signal here, and the token array is set only
		// on success.
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);

		}
		return result;

	}

	/**
	 * Uses the same layout as the random branch of the clear-credit token, but with subclass 5:
	 * random bits in byte 1, id in bytes 2–4, and the low 16 bits of register in bytes 5–6.
	 */
	public static TokenResult generateClearTamperConditionToken(String meterNo, String tsk, int register) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 5;
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;
		int rnd = TokenUtil.getRND();
		byteTokens[1] = (rnd >> 4) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		byteTokens[5] = (register >> 8) & 0xFF;
		byteTokens[6] = register & 0xFF;
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;

	}

	/**
	 * Produces two tokens. The first carries two hour/limit pairs and the second the activation
	 * model and date. Only hours[0..1] and maxPowerLimits[0..1] are read, so both arrays need at
	 * least two elements.
	 */
	public static TokenResult generateMaxPowerLoadToken(String tsk, int seq, int endFlag, int activatingModel, Date date, int[] maxPowerLimits, int[] hours) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 0;
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;

		// seq is split over bytes 1 and 2: seq >> 4 is added under the subclass nibble, and seq <<
		// 4 moves its low four bits to bits 4–7 of byte 2. For example, seq 0x37 gives 0x03 added
		// to byte 1 and 0x370 in byte 2 as an int.
		byteTokens[1] = (seq >> 4) + (tSubClass << 4);
		byteTokens[2] = (seq << 4);

		// Each pair uses two bytes: the hour shifted left 3 with the limit's bits above 7 in the
		// low three bits, then the limit's low byte. For example, hour 6 and limit 1500 give (48 +
		// 5) % 256 = 53 and 1500 % 256 = 220.
		byteTokens[3] = ((hours[0] << 3) + (maxPowerLimits[0] >> 8)) % 256;
		byteTokens[4] = maxPowerLimits[0] % 256;
		byteTokens[5] = ((hours[1] << 3) + (maxPowerLimits[1] >> 8)) % 256;
		byteTokens[6] = (maxPowerLimits[1]) % 256;
		String token1 = TokenUtil.formToken(byteTokens, tsk, tClass);

		// A fresh array keeps values of the first token out of the second.
		byteTokens = new int[9];
		// endFlag 1 moves to the next sequence number and endFlag 0 uses 255 for this closing
		// token. Any other value reuses the first token's seq.
		if (endFlag == 1) {
			seq++;
		} else if (endFlag == 0) {
			seq = 255;
		}
		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass << 4);
		// Adding 8 sets bit 3 of byte 2, whereas the first token leaves those low bits at 0.
		byteTokens[2] = (seq << 4) + 8;
		byteTokens[3] = activatingModel;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The year is sent as an offset from 2000, and the month is shifted from Calendar's
		// zero-based value to 1–12.
		int year = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		byteTokens[4] = year;
		byteTokens[5] = month;
		byteTokens[6] = day;

		String token2 = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		// Both tokens must exist for success; otherwise no array is set.
		if (token1 == null || token2 == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token1, token2 };
			result.setTokenArray(tokenArray);
		}

		return result;
	}

	/**
	 * 设置单费率
	 * 
	 * @param tsk
	 * @param seq
	 * @param endFlag
	 * @param activatingDate
	 * @param activatingModel
	 * @param validDate
	 * @param rate
	 * @return
	 */
	public static TokenResult generateSingleTariffRateToken(String tsk, int seq, int endFlag, Date activatingDate, int activatingModel, int validDate, int rate) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass1 = 9;
		int tSubClass2 = 2;
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass1 << 4);
		byteTokens[2] = (seq << 4) + 0 + 0;
		// In the first token, byte 3 is 68 plus the rate's bits above 10, bits 3–10 go to byte 4
		// and bits 0–2 to the top of byte 5. For example, rate 1001 gives 68, 125 and 32.
		byteTokens[3] = 68 + (rate >> 11);
		byteTokens[4] = (rate >> 3) & 0xff;
		byteTokens[5] = (rate << 5) & 0xff;
		byteTokens[6] = 0;
		String token1 = TokenUtil.formToken(byteTokens, tsk, tClass);

		byteTokens = new int[9];
		if (endFlag == 1) {
			seq++;
		} else if (endFlag == 0) {
			seq = 255;
		}
		byteTokens[0] = tClass;
		// The second token uses subclass 2 and carries the activation date, model and valid-date
		// code.
		byteTokens[1] = (seq >> 4) + (tSubClass2 << 4);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(activatingDate);
		int year = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH) + 1;
		byteTokens[2] = (seq << 4) + 1;
		// The year offset spans bytes 3 and 4: its bits above 3 are added to 32 in byte 3, and its
		// low four bits sit above the month in byte 4. For example, offset y with month 7 gives y
		// * 16 + 7 as an int.
		byteTokens[3] = 32 + (year >> 4);
		byteTokens[4] = (year << 4) + month;
		// activatingModel is shifted to bit 7 and validDate to bit 4, and 4 is added as a fixed
		// low value.
		byteTokens[5] = (activatingModel << 7) + (validDate << 4) + 4;
		byteTokens[6] = 0;

		String token2 = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		if (token1 == null || token2 == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token1, token2 };
			result.setTokenArray(tokenArray);
		}

		return result;
	}

	/**
	 * 设置阶梯费率
	 * 
	 * @param tsk
	 * @param seq
	 * @param endFlag
	 * @param activatingDate
	 * @param activatingModel
	 * @param validDate
	 * @param rates
	 *            费率
	 * @param steps
	 *            阶梯用量
	 * @param flag
	 *            各位标志，每项1或0，逆序组成二进制寄存器值
	 * @return
	 */
	public static TokenResult generateStepTariffRateToken(String tsk, int seq, int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rates, int[] steps, int[] flag) {
		// Produces 1 + ceil(rates/2) + ceil(steps/3) + 1 tokens: a flag token, one token per pair
		// of rates, one per triple of step amounts, and a closing date token. seq advances by one
		// for each token after the first.
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass1 = 9;
		int tSubClass2 = 11;
		int tSubClass3 = 2;
		int tSubClass4 = 9;
		int tariffCount = rates.length;
		int stepCount = steps.length;
		// The counts round up, so an odd rate or a partial step group still gets a token. For
		// example, 3 rates and 4 steps give rCount 2, sCount 2 and a six-slot array.
		int rCount = (int) Math.ceil(rates.length / 2.0);
		int sCount = (int) Math.ceil(steps.length / 3.0);
		int[] ratesNew = new int[rCount * 2];
		int[] stepsNew = new int[sCount * 3];
		String[] tokenArray = new String[1 + rCount + sCount + 1];

		// flag is read back to front, so flag[0] becomes the least significant bit: {1, 1, 0}
		// builds "011", giving register 3. An empty array leaves an empty string, and an entry
		// such as 2 is invalid in base 2; Integer.valueOf throws NumberFormatException for both.
		String flagStr = "";
		for (int i = flag.length; i > 0; i--) {
			flagStr = flagStr + String.valueOf(flag[i - 1]);
		}
		int register = Integer.valueOf(flagStr, 2);
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass4 << 4);
		// The flag token keeps the caller's seq and puts 12 in byte 2 beside it. The register
		// fills byte 6 alone.
		byteTokens[2] = (seq << 4) + 12;
		byteTokens[3] = 0;
		byteTokens[4] = 0;
		byteTokens[5] = 0;
		byteTokens[6] = register;
		tokenArray[0] = TokenUtil.formToken(byteTokens, tsk, tClass);

		// Padding with zeros to whole pairs and triples lets the packing loops always read num + 1
		// and num + 2.
		for (int i = 0; i < rCount * 2; i++) {
			if (i < rates.length) {
				ratesNew[i] = rates[i];
			} else {
				ratesNew[i] = 0;
			}
		}
		for (int i = 0; i < sCount * 3; i++) {
			if (i < steps.length) {
				stepsNew[i] = steps[i];
			} else {
				stepsNew[i] = 0;
			}
		}
		// seq is incremented before each token, so the first rate token carries seq + 1. j, the
		// one-based group number, is split between byte 2 (j >> 2) and the top of byte 3, with
		// tariffCount shifted left 2 beside it.
		for (int i = 0; i < rCount; i++) {
			seq++;
			int j = i + 1;
			int num = i * 2;
			byteTokens = new int[9];

			byteTokens[0] = tClass;
			byteTokens[1] = (seq >> 4) + (tSubClass1 << 4);
			byteTokens[2] = (seq << 4) + 8 + (j >> 2);
			byteTokens[3] = (j << 6) + (tariffCount << 2) + (ratesNew[num] >> 11);
			byteTokens[4] = (ratesNew[num] >> 3) & 0xff;
			// Two rates share bytes 3–6, each spanning 13 bits when below 8192. The first rate's
			// bits 3–10 fill byte 4 and bits 0–2 top byte 5. The second rate's bits above 7 fill
			// the rest of byte 5, and its low byte fills byte 6.
			byteTokens[5] = ((ratesNew[num] << 5) + (ratesNew[num + 1] >> 8)) & 0xff;
			byteTokens[6] = (ratesNew[num + 1]) & 0xff;

			tokenArray[1 + i] = TokenUtil.formToken(byteTokens, tsk, tClass);

		}
		// Each step token packs three amounts, which fit exactly when below 4096. The first
		// amount's bits above 7 join seq in byte 2. For example, steps 300, 500 and 700 give bytes
		// 3–6 of 44, 31, 66 and 188.
		for (int i = 0; i < sCount; i++) {
			seq++;
			byteTokens = new int[9];
			int num = i * 3;
			byteTokens[0] = tClass;
			byteTokens[1] = (seq >> 4) + (tSubClass2 << 4);
			byteTokens[2] = (seq << 4) + (stepsNew[num] >> 8);
			byteTokens[3] = (stepsNew[num]) & 0xff;
			byteTokens[4] = ((stepsNew[num + 1]) >> 4) & 0xff;
			byteTokens[5] = (((stepsNew[num + 1]) << 4) + ((stepsNew[num + 2]) >> 8)) & 0xff;
			byteTokens[6] = (stepsNew[num + 2]) & 0xff;
			tokenArray[1 + i + rCount] = TokenUtil.formToken(byteTokens, tsk, tClass);
		}

		// The endFlag rule is applied only after seq has advanced past every rate and step token.
		if (endFlag == 1) {
			seq++;
		} else if (endFlag == 0) {
			seq = 255;
		}
		// byteTokens is reused from the last filled token, but bytes 0–6 are all rewritten below
		// and bytes 7–8 were never set.
		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass3 << 4);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(activatingDate);
		int year = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH) + 1;
		// tariffCount is added to byte 2. stepCount is shifted to bit 5 of byte 3, with 16 added
		// there. The year and month follow as in the single-tariff date token, and 12 is added to
		// byte 5.
		byteTokens[2] = (seq << 4) + tariffCount;
		byteTokens[3] = (stepCount << 5) + 16 + (year >> 4);
		byteTokens[4] = (year << 4) + month;
		byteTokens[5] = (activatingModel << 7) + (validDate << 4) + 12;
		byteTokens[6] = 0;

		tokenArray[1 + rCount + sCount] = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		// Success requires every slot, including each rate and step token, to be non-null.
		if (tokenArray == null || tokenArray.length == 0 || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);

		}

		return result;
	}

	/**
	 * 设置时段费率
	 * 
	 * @param tsk
	 * @param seq
	 * @param endFlag
	 * @param activatingDate
	 * @param activatingModel
	 * @param validDate
	 * @param rates
	 * @param times
	 * @return
	 */

	public static TokenResult generateTOUTariffRateToken(String tsk, int seq, int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rates, int[] times) {

		// Produces two tokens: the first carries rates[0] and rates[1], the second the activation
		// date, rate count and times[0..1]. Both arrays need at least two elements.
		String[] tokenArray = new String[2];
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass1 = 9;
		int tSubClass2 = 2;
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass1 << 4);
		byteTokens[2] = (seq << 4) + 4;
		// This token uses 4 in byte 2 and a base of 72 in byte 3, where the single-tariff token
		// uses 0 and 68. The two rates are packed as in the step tariff.
		byteTokens[3] = 72 + (rates[0] >> 11);
		byteTokens[4] = (rates[0] >> 3) & 0xff;
		byteTokens[5] = ((rates[0] << 5) + (rates[1] >> 8)) & 0xff;
		byteTokens[6] = (rates[1]) & 0xff;
		String token1 = TokenUtil.formToken(byteTokens, tsk, tClass);
		tokenArray[0] = token1;
		byteTokens = new int[9];
		if (endFlag == 1) {
			seq++;
		} else if (endFlag == 0) {
			seq = 255;
		}
		byteTokens[0] = tClass;
		byteTokens[1] = (seq >> 4) + (tSubClass2 << 4);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(activatingDate);
		int year = calendar.get(Calendar.YEAR) - 2000;
		int month = calendar.get(Calendar.MONTH) + 1;
		byteTokens[2] = (seq << 4) + rates.length;
		byteTokens[3] = 40 + (year >> 4);
		byteTokens[4] = (year << 4) + month;
		// times[0] spans bytes 5 and 6: its bits above 2 are added to byte 5, and its value
		// shifted left 5 sits above times[1] in byte 6. For example, times 13 and 4 add 1 to byte
		// 5 and give 420 as an int in byte 6.
		byteTokens[5] = (activatingModel << 7) + (validDate << 4) + 4 + (times[0] >> 3);
		byteTokens[6] = (times[0] << 5) + times[1];

		String token2 = TokenUtil.formToken(byteTokens, tsk, tClass);
		tokenArray[1] = token2;
		TokenResult result = new TokenResult();
		if (tokenArray == null || tokenArray.length == 0 || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);
		}

		return result;
	}

	/**
	 * 
	 * 设定节假日
	 * 
	 * @param meterNo
	 * @param tsk
	 * @param holidayType
	 *            为0时年份置为255
	 * @param property
	 * @param holidays
	 * @return
	 */
	public static TokenResult generateFriendHolidayToken(String meterNo, String tsk, int holidayType, int property, Date holidays) {

		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 10;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(holidays);
		int year = calendar.get(Calendar.YEAR) - 2000;
		// For holiday type 0, the year field carries 255 instead of the date's year offset.
		if (holidayType == 0) {
			year = 255;
		}
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Day takes bits 0–4, month bits 5–8 and the year from bit 9. For example, year 255, month
		// 5, day 1 gives 130560 + 160 + 1 = 130721, whose bit 16 is 1 and is added to byte 1.
		int time = (year << 9) + (month << 5) + day;
		// property is shifted to bit 1 and 4 is added, leaving bit 0 for time >> 16.
		byteTokens[1] = (tSubClass << 4) + 4 + (property << 1) + (time >> 16);
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		byteTokens[5] = (time >> 8) & 0xFF;
		byteTokens[6] = (time) & 0xFF;

		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		// Here an empty string also counts as failure.
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;

	}

	/**
	 * 设定节假日
	 * 
	 * @param meterNo
	 * @param tsk
	 * @param holidayType
	 *            为0时年份置为255
	 * @param property
	 *            仅写入第一个Token
	 * @param holidays
	 *            日期，格式yyyy-MM-dd
	 * @return
	 */
	public static TokenResult generateFriendHolidayToken(String meterNo, String tsk, int[] holidayType, int property, String[] holidays) {
		// Every date is parsed before any token is built, so one unparsable string returns failure
		// with no token array. holidayType needs at least as many entries as holidays.
		TokenResult result = new TokenResult();

		int year[] = new int[holidays.length];
		int month[] = new int[holidays.length];
		int day[] = new int[holidays.length];
		int time[] = new int[holidays.length];
		for (int i = 0; i < year.length; i++) {
			// The formatter is lenient by default, so out-of-range fields such as month 13 roll
			// over instead of throwing ParseException.
			SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
			Date holiday = null;
			try {
				holiday = sdfYMD.parse(holidays[i]);
			} catch (ParseException e) {
				result.setSuccess(false);
				return result;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(holiday);
			int y = calendar.get(Calendar.YEAR) - 2000;
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			if (holidayType[i] == 0) {
				y = 255;
			}
			year[i] = y;
			month[i] = m;
			day[i] = d;
			time[i] = (year[i] << 9) + (month[i] << 5) + day[i];
		}

		String[] tokenArray = new String[year.length];
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 10;
		for (int i = 0; i < year.length; i++) {
			int[] byteTokens = new int[9];
			byteTokens[0] = tClass;
			// property is written only into the first token; later tokens put 0 in that slot.
			if (i == 0)
				byteTokens[1] = (tSubClass << 4) + 4 + (property << 1) + (time[i] >> 16);
			else
				byteTokens[1] = (tSubClass << 4) + 4 + 0 + (time[i] >> 16);

			int tid = TokenUtil.getTid(meterNo);

			byteTokens[2] = ((tid >> 16) & 0xFF);
			byteTokens[3] = ((tid >> 8) & 0xFF);
			byteTokens[4] = ((tid) & 0xFF);
			byteTokens[5] = (time[i] >> 8) & 0xFF;
			byteTokens[6] = (time[i]) & 0xFF;

			tokenArray[i] = TokenUtil.formToken(byteTokens, tsk, tClass);

		}

		// An empty holidays array yields a zero-length array and therefore failure.
		if (tokenArray == null || tokenArray.length == 0 || Arrays.asList(tokenArray).contains(null)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			result.setTokenArray(tokenArray);
		}

		return result;

	}

	/**
	 * 设定体验模式
	 * 
	 * @param meterNo
	 * @param tsk
	 * @param friendMode
	 *            模式标志
	 * @param times
	 *            时间，times[0]与times[1]
	 * @param days
	 *            各位标志，每项1或0，共7项
	 * @return
	 */

	public static TokenResult generateFriendModeToken(String meterNo, String tsk, int friendMode, int times[], int[] days) {

		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 10;
		int[] byteTokens = new int[9];

		byteTokens[0] = tClass;
		// days[0] takes bit 0 of byte 1 below friendMode at bit 1. days[1] to days[6] fill bits 5
		// down to 0 of byte 6.
		byteTokens[1] = (tSubClass << 4) + (friendMode << 1) + days[0];
		// In t, times[0] sits above times[1]. Its bits above 1 go to byte 5 and its low two bits
		// to the top of byte 6. For example, times 8 and 30 give t = 286, byte 5 = 71 and 128 + d.
		int t = (times[0] << 5) + times[1];
		int d = (days[1] << 5) + (days[2] << 4) + (days[3] << 3) + (days[4] << 2) + (days[5] << 1) + days[6];
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		byteTokens[5] = t >> 2;
		byteTokens[6] = ((t & 3) << 6) + d;

		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 切换为后付费模式
	 * 
	 * @param meterNo
	 * @param tsk
	 * @return
	 */
	public static TokenResult generateSwitchModeP2NToken(String meterNo, String tsk) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;

		// 2 in byte 1 selects this direction, while the N2P token adds 1 and is otherwise
		// identical.
		byteTokens[1] = (tSubClass << 4) + 2;
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);

		// register is fixed at 0, so bytes 5–6 are always zero.
		int register = 0;
		byteTokens[5] = (register >> 8) & 0xFF;
		byteTokens[6] = (register) & 0xFF;
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 切换为预付费模式
	 * 
	 * @param meterNo
	 * @param tsk
	 * @return
	 */
	public static TokenResult generateSwitchModeN2PToken(String meterNo, String tsk) {

		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 12;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		byteTokens[1] = (tSubClass << 4) + 1;
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		int register = 0;
		byteTokens[5] = register >> 8 & 0xFF;
		byteTokens[6] = register & 0xFF;
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		// In this method, only null counts as failure.
		if (token == null) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 透支限额
	 * 
	 * @param tsk
	 * @param meterNo
	 * @param amount
	 * @return
	 */
	public static TokenResult generateBalanceLimitToken(String tsk, String meterNo, int amount) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 6;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		// Amount bits 16–19 go under the subclass and bits 0–15 into bytes 5–6, so a 20-bit value
		// is sent unconverted.
		byteTokens[1] = ((amount >> 16) & 0x0F) + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		// Bytes 2 and 3 take tid >> 16 and tid >> 8 unmasked, so any higher bits remain in those
		// int values.
		byteTokens[2] = tid >> 16;
		byteTokens[3] = tid >> 8;
		byteTokens[4] = tid & 0XFF;
		byteTokens[5] = (amount >> 8) & 0XFF;
		byteTokens[6] = (amount) & 0XFF;
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);
		TokenResult result = new TokenResult();
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 读取返回信息Token解析
	 * 
	 * @param tsk
	 *            密钥
	 * @param tokenStr
	 *            Token
	 * @return
	 */
	public static TokenRtnData decryptReturnToken(String tsk, String tokenStr) {
		// TokenUtil takes the token first and the key second, the reverse of this method's
		// parameters.
		return TokenUtil.parseKFWToken(tokenStr, tsk);
	}

	/**
	 * 销户(退费)
	 * 
	 * @param tsk
	 * @param meterNo
	 * @param amount
	 * @return
	 */
	public static TokenResult generateLogoffReturnToken(String tsk, String meterNo, int amount) {

		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 14;
		int[] byteTokens = new int[9];
		// The amount is converted by TokenUtil.getStsAmount before packing, and only the low 16
		// bits of the result are sent. Byte 1 holds the subclass alone.
		amount = TokenUtil.getStsAmount(amount);
		byteTokens[0] = tClass;

		byteTokens[1] = (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = tid >> 16;
		byteTokens[3] = tid >> 8;
		byteTokens[4] = tid & 0XFF;
		byteTokens[5] = (amount >> 8) & 0XFF;
		byteTokens[6] = (amount) & 0XFF;
		String token = TokenUtil.formToken(byteTokens, tsk, tClass);

		TokenResult result = new TokenResult();
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 剩余电费或剩余电量下限
	 * 
	 * @param tsk
	 * @param meterNo
	 * @param flagCode
	 *            1为剩余电费报警，2为剩余电量报警
	 * @param register
	 *            剩余电费为小数点后2位，剩余电量为整数
	 * @return
	 */
	public static TokenResult generateAlarmValueToken(String tsk, String meterNo, int flagCode, int register) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 5;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;
		// flagCode goes under the subclass. Subclass 5 is shared with the clear-tamper token,
		// which puts random bits there instead.
		byteTokens[1] = flagCode + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = (tid) & 0xFF;
		byteTokens[5] = (register >> 8) & 0xFF;
		byteTokens[6] = register & 0xFF;

		String token = TokenUtil.formToken(byteTokens, tsk, tClass);

		TokenResult result = new TokenResult();
		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;

	}

	/**
	 * 告警显示时限
	 * 
	 * @param meterNo
	 * @param tsk
	 * @param flagCode
	 *            2为剩余电费报警显示时限，3为剩余电量报警显示时限
	 * @param count
	 *            显示时限
	 * @return
	 */
	public static TokenResult generateEditTimeEnableToken(String meterNo, String tsk, int flagCode, int count) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 8;
		int[] byteTokens = new int[9];
		byteTokens[0] = tClass;

		byteTokens[1] = flagCode + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);
		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = ((tid) & 0xFF);
		// Only the low 8 bits of count are sent; byte 6 stays zero.
		byteTokens[5] = (count) & 0xFF;
		byteTokens[6] = 0;

		String token = TokenUtil.formToken(byteTokens, tsk, tClass);

		TokenResult result = new TokenResult();

		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

	/**
	 * 剩余可用金额设置
	 * 
	 * @param tsk
	 * @param meterNo
	 * @param flagCode
	 *            1设置剩余可用金额，0屏蔽
	 * @param register
	 *            0-999999
	 * @return
	 */
	public static TokenResult generateUseAmountSettingToken(String tsk, String meterNo, int flagCode, int register) {
		byte tClass = SesConstants.MANAGEMENT_CLASS;
		int tSubClass = 10;
		int[] byteTokens = new int[9];
		BigDecimal mount = new BigDecimal(register);
		byteTokens[0] = tClass;

		// register is replaced by its TokenUtil.ToAmount conversion, and only the low 16 bits of
		// that result reach bytes 5–6.
		register = (int) TokenUtil.ToAmount(mount);
		// flagCode sits under subclass 10, the same subclass the holiday and friend-mode tokens
		// use with different low bits.
		byteTokens[1] = flagCode + (tSubClass << 4);
		int tid = TokenUtil.getTid(meterNo);

		byteTokens[2] = ((tid >> 16) & 0xFF);
		byteTokens[3] = ((tid >> 8) & 0xFF);
		byteTokens[4] = (tid) & 0xFF;
		byteTokens[5] = (register >> 8) & 0xFF;
		byteTokens[6] = register & 0xFF;

		String token = TokenUtil.formToken(byteTokens, tsk, tClass);

		TokenResult result = new TokenResult();

		if (token == null || "".equals(token)) {
			result.setSuccess(false);
		} else {
			result.setSuccess(true);
			String[] tokenArray = new String[] { token };
			result.setTokenArray(tokenArray);
		}
		return result;
	}

}
