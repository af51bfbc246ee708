/*
 * Turns meter and key parameters into KFW tokens. Each method first derives a key with
 * KeyGenerator.getKFWKey, then hands it to CreditKFWToken for key-change and credit tokens, or to
 * ManagementKFWToken for management tokens and for decoding returned tokens, and passes the result
 * back unchanged. No state is kept between calls, so the methods can be called in any order. Only
 * generateKeyChangeToken derives two keys.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.ses.token.CreditKFWToken;
import cn.renbevex.prepay.ses.token.ManagementKFWToken;
import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.math.BigDecimal;
import java.util.Date;

/**
 * KFW 凭证处理：计算密钥并生成各类凭证
 * 
 */
public class TokenKFWService implements TokenKFWServiceInf
{

	/**
	 * 密钥更新：分别计算新旧密钥，生成密钥更新凭证
	 */
	@Override
	public TokenResult generateKeyChangeToken(String meterNo, String sgcIdOld, int tiOld, int kvOld, int keOld,
			int miOld, String sgcId, int ti, int kv, int ke, int mi, int res)
	{
		// 计算老密钥
		String oldKey = KeyGenerator.getKFWKey(meterNo, sgcIdOld, kvOld, keOld, tiOld, miOld);
		// 计算新密钥
		String newKey = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// Both keys are passed on, but only the new ti, kv and mi go into the token; the old
		// parameters serve only to derive oldKey.
		return CreditKFWToken.generateKeyChangeToken(oldKey, newKey, ti, kv, mi, res);
	}

	// 获取key generateCreditToken
	@Override
	public TokenResult generateCreditToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int amount,
			String creditMode)
	{
		// getKFWKey takes kv, ke, ti, mi in that order, unlike this method's ti, kv, ke, mi. Every
		// method here reorders them the same way, so any change must keep the two orders matched.
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// Byte.parseByte throws NumberFormatException when creditMode is not a decimal number
		// between -128 and 127.
		byte creditModel = Byte.parseByte(creditMode);
		BigDecimal mount = new BigDecimal(amount);
		// The third argument, 0 here, is the slot where generateZeroCreditToken passes its tid.
		return CreditKFWToken.generateCreditToken(meterNo, key, 0, creditModel, mount);
	}

	// 获取key generateZeroCreditToken
	@Override
	public TokenResult generateZeroCreditToken(String meterNo, String sgcId, int tid, int ti, int kv, int ke, int mi,
			String creditMode)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		byte creditModel = Byte.parseByte(creditMode);
		// This is the same call as generateCreditToken, but with the caller's tid and a zero
		// amount.
		return CreditKFWToken.generateCreditToken(meterNo, key, tid, creditModel, BigDecimal.ZERO);
	}

	// 获取key generateClearCreditToken
	@Override
	public TokenResult generateClearCreditToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int register, int isclearfix)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateClearCreditToken(meterNo, key, register, isclearfix);
	}

	// 获取key generateClearTamperConditionToken
	@Override
	public TokenResult generateClearTamperConditionToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// The register is fixed at 0, so callers cannot choose it.
		int register = 0;
		return ManagementKFWToken.generateClearTamperConditionToken(meterNo, key, register);
	}

	// 获取key generateMaxPowerLoadToken
	@Override
	public TokenResult generateMaxPowerLoadToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq,
			int endFlag, int activatingModel, int mi, Date date, int[] maxPowerLimits, int[] hours)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// meterNo only feeds the key; the power-limit and tariff token builders receive no meter
		// number.
		return ManagementKFWToken.generateMaxPowerLoadToken(key, seq, endFlag, activatingModel, date, maxPowerLimits,
				hours);
	}

	// 获取key generateSingleTariffRateToken
	@Override
	public TokenResult generateSingleTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq,
			int mi, int endFlag, Date activatingDate, int activatingModel, int validDate, int rate)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// This signature puts seq before mi, with endFlag after mi, unlike
		// generateMaxPowerLoadToken, where mi comes after activatingModel; callers must follow
		// each order.
		return ManagementKFWToken.generateSingleTariffRateToken(key, seq, endFlag, activatingDate, activatingModel,
				validDate, rate);
	}

	// 获取key generateStepTariffRateToken
	@Override
	public TokenResult generateStepTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq,
			int mi, int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rates, int[] steps,
			int[] flag)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);

		return ManagementKFWToken.generateStepTariffRateToken(key, seq, endFlag, activatingDate, activatingModel,
				validDate, rates, steps, flag);
	}

	// 获取key generateTOUTariffRateToken
	@Override
	public TokenResult generateTOUTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq, int mi,
			int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rates, int[] times)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateTOUTariffRateToken(key, seq, endFlag, activatingDate, activatingModel,
				validDate, rates, times);
	}

	// 获取key generateFriendHolidayToken
	@Override
	public TokenResult generateFriendHolidayToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int holidayType, int property, Date holidays)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// This is the single-date overload; the overload at the end of the class takes an array of
		// holiday types and date strings.
		return ManagementKFWToken.generateFriendHolidayToken(meterNo, key, holidayType, property, holidays);
	}

	// 获取key generateFriendModeToken
	@Override
	public TokenResult generateFriendModeToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int friendMode, int[] times, int[] days)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateFriendModeToken(meterNo, key, friendMode, times, days);
	}

	// 获取key generateSwitchModeP2NToken
	@Override
	public TokenResult generateSwitchModeP2NToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateSwitchModeP2NToken(meterNo, key);

	}

	// 获取key generateSwitchModeN2PToken
	@Override
	public TokenResult generateSwitchModeN2PToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateSwitchModeN2PToken(meterNo, key);
	}

	// 获取key generateBalanceLimitToken
	@Override
	public TokenResult generateBalanceLimitToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int amount)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// Here, as in generateLogoffReturnToken, generateAlarmValueToken and
		// generateUseAmountSettingToken, key comes before meterNo, the reverse of calls such as
		// generateClearCreditToken.
		return ManagementKFWToken.generateBalanceLimitToken(key, meterNo, amount);
	}

	// 获取key decryptReturnToken
	@Override
	public TokenRtnData decryptReturnToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, String tokenStr)
	{

		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// The token string is decoded with the key derived from these parameters and yields
		// TokenRtnData rather than TokenResult.
		return ManagementKFWToken.decryptReturnToken(key, tokenStr);
	}

	// 获取key generateLogoffReturnToken
	@Override
	public TokenResult generateLogoffReturnToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int amount)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateLogoffReturnToken(key, meterNo, amount);

	}

	// 获取key generateAlarmValueToken
	@Override
	public TokenResult generateAlarmValueToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int flagCode,
			int register)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateAlarmValueToken(key, meterNo, flagCode, register);
	}

	// 获取key generateEditTimeEnableToken
	@Override
	public TokenResult generateEditTimeEnableToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int flagCode, int count)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// The last parameter is named count here but register in TokenKFWServiceInf; it is passed
		// on in the count position.
		return ManagementKFWToken.generateEditTimeEnableToken(meterNo, key, flagCode, count);
	}

	// 获取key generateUseAmountSettingToken
	@Override
	public TokenResult generateUseAmountSettingToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int flagCode, int register)
	{

		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		return ManagementKFWToken.generateUseAmountSettingToken(key, meterNo, flagCode, register);
	}

	// 获取key generateFriendHolidayToken
	@Override
	public TokenResult generateFriendHolidayToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int[] holidayType, int property, String[] holidays)
	{
		String key = KeyGenerator.getKFWKey(meterNo, sgcId, kv, ke, ti, mi);
		// This is the array overload: holiday types as int[] and dates as String[], passed through
		// unchanged.
		return ManagementKFWToken.generateFriendHolidayToken(meterNo, key, holidayType, property, holidays);
	}

}
