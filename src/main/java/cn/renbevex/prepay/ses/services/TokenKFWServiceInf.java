/*
 * Declares the KFW token operations that TokenKFWService implements. Every method takes a meter
 * number and the key parameters sgcId, ti, kv, ke and mi, from which the implementation derives
 * the key, followed by the values for one token. All return a TokenResult except
 * decryptReturnToken, which returns TokenRtnData. The key change takes a second, old set of key
 * parameters. Some parameter names here differ from the implementation, such as the friend-mode
 * arrays and the last argument of generateEditTimeEnableToken, but only position matters.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.util.Date;

/**
 * The two methods named generateFriendHolidayToken are overloads told apart by argument types: one
 * takes an int holiday type and a Date, the other an int[] and a String[]. The position of mi
 * varies: generateMaxPowerLoadToken has seq, endFlag, activatingModel, then mi, while the tariff
 * methods have seq, then mi. Since Java matches int arguments only by position, callers must
 * follow each signature exactly. generateZeroCreditToken adds tid before ti.
 */
public interface TokenKFWServiceInf {
	
	/**
	 * 密钥更新
	 */
	public TokenResult generateKeyChangeToken(String meterNo, String sgcIdOld, int tiOld, int kvOld, int keOld, int miOld,
			String sgcId, int ti, int kv, int ke, int mi, int res);
	
	// 充值凭证 generateCreditToken
	public TokenResult generateCreditToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int amount,
			String creditMode);
	// 零电费凭证 generateZeroCreditToken
	public TokenResult generateZeroCreditToken(String meterNo, String sgcId, int tid, int ti, int kv, int ke, int mi,
			String creditMode);
	// 清除费控信息  generateClearCreditToken
	public TokenResult generateClearCreditToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int register, int isclearfix);
	// 解除互感器接反无电流状态   generateClearTamperConditionToken
	public TokenResult generateClearTamperConditionToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi);
	// 最大功率限制 generateMaxPowerLoadToken
	public TokenResult generateMaxPowerLoadToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq, int endFlag,
			int activatingModel, int mi, Date date, int[] maxPowerLimits, int[] hours);
	// 单一费率 generateSingleTariffRateToken
	public TokenResult generateSingleTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq, int mi,
			int endFlag, Date activatingDate, int activatingModel, int validDate, int rate);
	// 阶梯费率 generateStepTariffRateToken
	public TokenResult generateStepTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq, int mi,
			int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rates, int[] steps, int[] flag);
	// 时段费率套餐 generateTOUTariffRateToken
	public TokenResult generateTOUTariffRateToken(String meterNo, String sgcId, int ti, int kv, int ke, int seq, int mi,
			int endFlag, Date activatingDate, int activatingModel, int validDate, int[] rateCodes, int[] times);
	// 好友节假日标志 generateFriendHolidayToken
	public TokenResult generateFriendHolidayToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int holidayType, int property, Date holidays);
	// 好友模式开关标志 generateFriendModeToken
	public TokenResult generateFriendModeToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi,
			int friendModeField, int[] accumlationPeriod, int[] acquisitionPeriod);
	// 从预付费切换到后付费 generateSwitchModeP2NToken
	public TokenResult generateSwitchModeP2NToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi);
	// 从后付费切换到预付费 generateSwitchModeN2PToken
	public TokenResult generateSwitchModeN2PToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi);
	// 透支金额限制 generateBalanceLimitToken
	public TokenResult generateBalanceLimitToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int amount);
	// 设置校正时间有效次数 generateEditTimeEnableToken
    public TokenResult generateEditTimeEnableToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int flagCode, int register);
	// 解析返回指令   decryptReturnToken
	public TokenRtnData decryptReturnToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, String tokenStr);
	
	// 设置报损的过程 generateLogoffReturnToken
    public TokenResult generateLogoffReturnToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int amount);
	// 设置告警电量 generateAlarmValueToken
    public TokenResult generateAlarmValueToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int flagCode, int register);
	// 使用量设置  generateUseAmountSettingToken
    public TokenResult generateUseAmountSettingToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int flagCode, int register);	
	// 好友节假日标志   generateFriendHolidayToken
    public TokenResult generateFriendHolidayToken(String meterNo, String sgcId, int ti, int kv, int ke, int mi, int[] accumlationPeriod, int property, String[] holidays);
	
}
