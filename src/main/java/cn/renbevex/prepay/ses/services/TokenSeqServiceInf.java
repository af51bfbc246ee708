/*
 * Declares the token service contract: one method per token kind, overloads for the holiday, mode
 * and clock-change tokens, and a decoder for tokens returned from the meter. Most methods start
 * with the same meter number, sgc, ti, ki, ei, baseDate and tokenClass. The key-change method
 * instead takes two full old and new parameter sets and no baseDate or tokenClass. The decoder
 * takes no baseDate. Generators return TokenResult and the decoder returns TokenRtnData.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.util.Date;

/**
 * Several parameter names here differ from the implementing class. Java binds arguments by
 * position, so the implementation sees them under its own names. For example,
 * generateSingleTariffRateToken's autoInterval, operateType and unit arrive as subClass, bt and
 * price. generateBalanceLimitToken's beginDate and generateEmergencyCreditToken's emergnecyMode
 * both arrive as value. Callers should read the meaning of each slot from the implementation, not
 * from the names here.
 */
public interface TokenSeqServiceInf {

    /**
     * 生成密钥更新令牌
     * 
     * @param newSGC
     *            新密钥授权码
     * @param newTI
     *            新密钥粒度
     * @param newKI
     *            新密钥加密算法标识
     * @param newEI
     *            新密钥更新算法标识
     * @param newKRN
     *            新密钥修订号
     */
    public TokenResult generateKeyChangeToken(String meterNumer, String oldSGC, int oldTI, int oldKI, int oldEI,
                                              int oldKRN, String newSGC, int newTI, int newKI, int newEI, int newKRN);

    /**
     * 生成充值令牌
     * 
     * @param tokenSubClass
     *            充值金额
     */
    public TokenResult generateCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                           int tokenClass,int tokenSubClass, String value);

    /**
     * 生成清除令牌
     */
    public TokenResult generateClearCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                int tokenClass);

    /**
     * 生成清除操作标志异常令牌
     */
    public TokenResult generateClearTamperConditionToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                         int tokenClass);

    /**
     * 生成最大负荷调整令牌
     */
    public TokenResult generateMaxPowerLoadToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass, int curveSelect, Date beginDate, int[] power, int[] time);

    /**
     * 生成单费率参数设置令牌
     */
    public TokenResult generateSingleTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                     int tokenClass, Date beginDate, int autoInterval, int operateType, int unit);

    /**
     * 生成阶梯费率参数设置令牌
     */
    public TokenResult generateStepTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                   int tokenClass, Date beginDate, int currentTime, int stepNum, int[] priceParam, int[] stepParam,
                                                   int[] flagParam);

    /**
     * 生成多费率参数设置令牌
     */
    public TokenResult generateTOUTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, Date begindate, int currentTime, int stepNum, int[] priceParam,
                                                  int[] timeParam);

    /**
     * 生成节假日、休息日设置令牌
     * 
     * @param dates
     *            休息日或者节假日的时间
     */
    public TokenResult generateFriendHolidayToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, int dayHolidays, int sumHolidays, Date[] dates);

    /**
     * Overload of the holiday method that takes the day values as an int array and the dates as
     * strings instead of Date objects. Callers choose between the two forms by the static types of
     * these two arguments. The leading key parameters, baseDate and tokenClass stay the same.
     */
    public TokenResult generateFriendHolidayToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, int[] dayHolidays, int sumHolidays, String[] dates);

    /**
     * 生成模式设置令牌
     * 
     * @param model
     *            模式
     * @param time
     *            执行时间
     * @param selectParam
     *            控制参数
     */
    public TokenResult generateFriendModeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                               int tokenClass, int model, int[] time, int[] selectParam);

    /**
     * 模式变P2N令牌
     */
    public TokenResult generateSwitchModeP2NToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass);

    /**
     * 模式变N2P令牌
     */
    public TokenResult generateSwitchModeN2PToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass);

    /**
     * 透支限额设置令牌
     */
    public TokenResult generateBalanceLimitToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass, int beginDate);

    /**
     * 紧急充电信用令牌
     */
    public TokenResult generateEmergencyCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                    int tokenClass, int emergnecyMode);

    /**
     * 返写令牌的解析方法
     */
    public TokenRtnData decryptReturnToken(String meterNumer, String sgc, int ti, int ki, int ei, int tokenClass,
                                           String rtnToken);

    /**
     * 注销令牌
     */
    public TokenResult generateLogoffReturnToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass);

    /**
     * 模式设置2
     */
    public TokenResult generateFriendModeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                               int tokenClass, int model, int[] time, int[] selectParam, int user);

    /**
     * 告警参数更新令牌
     */
    public TokenResult generateAlarmValueToken(String meterNumer, String sgc, int ti, int ki, int ei,
            int baseDate, int tokenClass, int levelParam1, int levelParam2, int levelParam3);
    
    /**
     * 时钟变更令牌
     */
    public TokenResult generateClockChangeToken(String meterNumer, String sgc, int ti, int ki, int ei,
            int baseDate, int tokenClass, int 
            meterClockState, int allowed_number,String allowedversion);

    /**
     * 时钟变更令牌
     */
    public TokenResult generateClockChangeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                int tokenClass, int meterClockState, int allowed_number);
}
