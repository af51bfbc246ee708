/*
 * Builds encrypted meter tokens from meter and key parameters, and keeps no state between calls.
 * Each generator, and the return-token decoder, first asks KeyGenerator.getKeySeq for a key
 * string. A key change needs two key strings. The method then hands the key, with the remaining
 * arguments, to a static builder on CreditSeqToken or ManagementSeqToken and returns that
 * builder's result unchanged. getKeySeq takes its arguments in the order meter number, sgc, ki,
 * ei, ti, then a class or revision number, which is not the ti, ki, ei order of these methods' own
 * parameters. The main method is a console demo that skips key derivation and calls
 * ManagementSeqToken directly.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.ses.token.CreditSeqToken;
import cn.renbevex.prepay.ses.token.ManagementSeqToken;
import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.util.Date;

/**
 * Has no fields. Each call rebuilds its keys from its own arguments, so nothing carries over from
 * one call to the next inside this class.
 */
public class TokenSeqService implements TokenSeqServiceInf {
    /**
     * Derives the current key from the old parameter set and the target key from the new set, both
     * for the same meter. Only the new ti, ki and ei go on to the builder with the two keys. The
     * keyNum values fill the last getKeySeq slot, the one every other method fills with
     * tokenClass.
     */
    public TokenResult generateKeyChangeToken(String meterNumer, String sgcOld, int tiOld, int kiOld, int eiOld, int keyNumOld, String sgc,
                                              int ti, int ki, int ei, int keyNum) {
        // The old values are passed as ki, ei, ti, not in the order they arrive, to match
        // getKeySeq's parameter order. The same reordering applies to the new key below.
        String oldKey =
            KeyGenerator.getKeySeq(meterNumer, sgcOld, kiOld, eiOld, tiOld, keyNumOld);
        String newKey =
            KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, keyNum);

        return CreditSeqToken.generateKeyChangeToken(oldKey, newKey, ti, ki, ei);
    }

    /**
     * tokenClass only feeds key derivation. The builder gets tokenSubClass and the parsed value
     * instead.
     */
    public TokenResult generateCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                           int tokenClass, int tokenSubClass, String value) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        // value must be a decimal string in the range -128..127. Otherwise Byte.parseByte throws
        // NumberFormatException: "100" passes, but "200", "12.5" or null all fail before any token
        // is built.
        return CreditSeqToken.generateCreditToken(key, Byte.parseByte(value), baseDate, tokenSubClass);
    }

    public TokenResult generateClearCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                int tokenClass) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        // The builder always gets the fixed 4 here, whatever tokenClass was given. tokenClass only
        // shapes the key.
        return ManagementSeqToken.generateClearCreditToken(key, 4, baseDate);
    }

    public TokenResult generateClearTamperConditionToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                         int tokenClass) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateClearTamperConditionToken(key, baseDate);
    }

    /**
     * The power and times arrays go to the builder as they are, with no length or null check in
     * this method.
     */
    public TokenResult generateMaxPowerLoadToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass, int subClass, Date date, int[] power, int[] times) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateMaxPowerLoadToken(key, baseDate, subClass, date, power, times);
    }

    public TokenResult generateSingleTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                     int tokenClass, Date date, int subClass, int bt, int price) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateSingleTariffRateToken(key, baseDate, date, subClass, bt, price);
    }

    /**
     * The price, level and rollMode arrays are forwarded as they are. Any rule tying their lengths
     * to each other is left to the builder.
     */
    public TokenResult generateStepTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                   int tokenClass, Date date, int subClass, int bt, int[] price, int[] level, int[] rollMode) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateStepTariffRateToken(key, baseDate, date, subClass, bt, price, level, rollMode);
    }

    public TokenResult generateTOUTariffRateToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, Date date, int subClass, int bt, int[] price, int[] th) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateTOUTariffRateToken(key, baseDate, date, subClass, bt, price, th);
    }

    /**
     * Overload chosen by the compile-time types of day and date. An int day with a Date array
     * selects this one. An int array with String dates selects the next one.
     */
    public TokenResult generateFriendHolidayToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, int day, int holi, Date[] date) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateFriendHolidayToken(key, baseDate, day, holi, date);
    }

    public TokenResult generateFriendHolidayToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass, int[] day, int holi, String[] date) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateFriendHolidayToken(key, baseDate, day, holi, date);
    }

    /**
     * Shorter form of the mode token that has no special argument. The overload further down adds
     * one and calls a different builder overload.
     */
    public TokenResult generateFriendModeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                               int tokenClass, int model, int[] time, int[] selectParam) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateFriendModeToken(key, baseDate, model, time, selectParam);
    }

    public TokenResult generateSwitchModeP2NToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateSwitchModeP2NToken(key, baseDate);
    }

    public TokenResult generateSwitchModeN2PToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                  int tokenClass) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateSwitchModeN2PToken(key, baseDate);
    }

    public TokenResult generateBalanceLimitToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass, int value) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateBalanceLimitToken(key, baseDate, value);
    }

    public TokenResult generateEmergencyCreditToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                    int tokenClass, int value) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken.generateEmergencyCreditToken(key, baseDate, value);
    }

    /**
     * Takes no baseDate. The key is derived exactly as for the generators, then passed with the
     * raw rtnToken string to ManagementSeqToken, which decodes it into TokenRtnData.
     */
    public TokenRtnData decryptReturnToken(String meterNumer, String sgc, int ti, int ki, int ei, int tokenClass,
                                           String rtnToken) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);
        return ManagementSeqToken.decryptReturnToken(key, rtnToken);
    }

    public TokenResult generateLogoffReturnToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                                 int tokenClass) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);
        // tokenClass is used twice: as the last key-derivation input, and again as an argument to
        // the builder.
        return ManagementSeqToken.generateLogoffReturnToken(key, baseDate, tokenClass);
    }

    /**
     * Same as the earlier mode token, except the extra special value is passed through to the
     * builder as its last argument.
     */
    public TokenResult generateFriendModeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                               int tokenClass, int model, int[] time, int[] selectParam, int special) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);

        return ManagementSeqToken
            .generateFriendModeToken(key, baseDate, model, time, selectParam, special);
    }

    /**
     * Console demo only. It uses a literal key string instead of calling KeyGenerator, and it
     * builds no service instance.
     */
    public static void main(String[] args) {
        String key = "0000014000000019";
        int baseDate = 1;

        int friendMode = 0;
        int[] time = { 10, 11 };
        int[] selectParam = { 1, 1, 1, 1, 1, 1, 1 };
        int special = 43;

        // Prints 42, because "0101010" read as base 2 is 32 + 8 + 2.
        System.out.println(Integer.parseInt("0101010", 2));
        // Holds "1101111", the base-2 form of 111 (64 + 32 + 8 + 4 + 2 + 1).
        String swe=Integer.toBinaryString(111);
        System.out.println(swe);

        int levelParam1=100;
        int levelParam2=200;
        int levelParam3=300;
        // Passes 11 as baseDate here; the mode call on the next line passes 4. Both calls print
        // only the first element of the token array, so an empty array would throw
        // ArrayIndexOutOfBoundsException.
        System.out.println(ManagementSeqToken.generateAlarmValueToken(key, 11, levelParam1, levelParam2, levelParam3).getTokenArray()[0].toString());
        System.out.println(ManagementSeqToken.generateFriendModeToken(key, 4, friendMode, time, selectParam, special).getTokenArray()[0].toString());
    }

    public TokenResult generateAlarmValueToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate,
                                               int tokenClass, int levelParam1, int levelParam2, int levelParam3) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);
        return ManagementSeqToken
            .generateAlarmValueToken(key, baseDate, levelParam1, levelParam2, levelParam3);
    }

    /**
     * The only method that passes a version string into key derivation, through the seven-argument
     * getKeySeq. The builder call is the same as in the overload below.
     */
    @Override
    public TokenResult generateClockChangeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate, int tokenClass,
                                                int meterClockState, int allowed_number, String allowedversion) {
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass, allowedversion);
        return ManagementSeqToken.generateClockChangeToken(key, baseDate, meterClockState, allowed_number);
    }

    @Override
    public TokenResult generateClockChangeToken(String meterNumer, String sgc, int ti, int ki, int ei, int baseDate, int tokenClass,
                                                int meterClockState, int allowed_number) {
        // Derives the key without a version string, using the same six-argument getKeySeq as the
        // other generators.
        String key = KeyGenerator.getKeySeq(meterNumer, sgc, ki, ei, ti, tokenClass);
        return ManagementSeqToken.generateClockChangeToken(key, baseDate, meterClockState, allowed_number);

    }

}
