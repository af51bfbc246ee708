/*
 * Declares the token operations a caller can use without handling key derivation itself: building
 * credit, deposit, key-change and management tokens, and decrypting returned tokens. Most
 * operations are declared twice, once ending in int keyVersion and once without it; in
 * TokenService the short form forwards with keyVersion 0. Built tokens come back as TokenResult
 * and decrypted ones as TokenRtnData.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

public interface TokenServiceInf {
	
	/**
	 * posImei takes the meter-number role in key derivation. TokenService parses creditMode as a
	 * byte, so "1" is valid and a non-numeric value throws NumberFormatException.
	 */
	TokenResult generateDepositToken(String posImei, String sgcId, int ti, int kv, int ke, int amount, 
			String creditMode) ;
	
	/**
	 * Expects the same identity and key parameters as the matching generateDepositToken call; like
	 * decryptReturnToken, it returns TokenRtnData.
	 */
	TokenRtnData decryptDepositToken(String posImei, String sgcId, int ti, int kv, int ke, String tokenStr) ;
	
	TokenResult generateCreditToken(
			String meterNo, 
			String sgcId,
			int ti,
			int kv,
			int ke,
			int amount, 
			String creditMode,
			int keyVersion);

	TokenResult generateCreditToken(
			String meterNo, 
			String sgcId,
			int ti,
			int kv,
			int ke,
			int amount, 
			String creditMode);

	/**
	 * The old-key parameters come first, then the new ones; in TokenService a single keyVersion
	 * applies to both keys.
	 */
	TokenResult generateKeyChangeToken(
			String meterNo, 
			String sgcIdOld,
			int tiOld,
			int kvOld,
			int keOld,
			String sgcId,
			int ti,
			int kv,
			int ke,
			int keyVersion);
	
	TokenResult generateKeyChangeToken(
			String meterNo, 
			String sgcIdOld,
			int tiOld,
			int kvOld,
			int keOld,
			String sgcId,
			int ti,
			int kv,
			int ke);
	
	/**
	 * Generic form in which the caller supplies the token subclass; TokenService passes subClass
	 * and amount through without checks.
	 */
	TokenResult MakeManagementToken(
			byte subClass, 
			String meterNo, 
			String sgcId, 
			int ti, int kv, int ke,
			int amount,
			int keyVersion);

	TokenResult MakeManagementToken(
			byte subClass, 
			String meterNo, 
			String sgcId, 
			int ti, int kv, int ke,
			int amount
			);
	TokenResult generateMaxPowerLoadToken(
			String meterNo, 
			String sgcId, 
			int ti, 
			int kv, 
			int ke,
			int powerLoad,
			int keyVersion);

	TokenResult generateMaxPowerLoadToken(
			String meterNo, 
			String sgcId, 
			int ti, 
			int kv, 
			int ke,
			int powerLoad);

	/**
	 * Has no amount parameter, because TokenService supplies a fixed register value of 0xFFFF
	 * itself.
	 */
	TokenResult generateClearCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);

	TokenResult generateClearCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke);

	TokenResult generateClearTamperConditionToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);

	TokenResult generateClearTamperConditionToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke);
	
	/**
	 * The state arguments here and in generateForbidOpenMeterBoxToken are strings rather than
	 * numbers, and TokenService forwards them unparsed.
	 */
	TokenResult generateBatteryLockSwitchToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String batteryLockState,
			int keyVersion);

	TokenResult generateBatteryLockSwitchToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String batteryLockState);

	TokenResult generateForbidOpenMeterBoxToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String meterBoxState,
			int keyVersion);

	TokenResult generateForbidOpenMeterBoxToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String meterBoxState);

	/**
	 * This is the only operation that declares its amount as a double; TokenService returns null
	 * from both forms without building a token.
	 */
	TokenResult generateSingleTariffRateToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			double amount,
			int keyVersion);

	TokenResult generateSingleTariffRateToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			double amount);

	
	
	
	TokenResult generateMPPULToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion);

	TokenResult generateMPPULToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			);
	
	TokenResult generateSwitchModeP2NToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);
	
	TokenResult generateSwitchModeP2NToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			);

	TokenResult generateSwitchModeN2PToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);

	TokenResult generateSwitchModeN2PToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			);
	
	TokenResult generateInitToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);
	
	TokenResult generateInitToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			);

	TokenResult generateCLTWRRToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);
	
	TokenResult generateCLTWRRToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			);
	
	TokenResult generateLogoffToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion);
	
	TokenResult generateLogoffToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			);

	TokenResult generateLogoffReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion);
	
	TokenResult generateLogoffReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			);
	
	TokenResult generateEmergencyCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion);
	
	TokenResult generateEmergencyCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			);

	/**
	 * The key parameters must match those used to build the token, since the implementation
	 * re-derives the key from them before decrypting.
	 */
	TokenRtnData decryptReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String tokenStr,
			int keyVersion);
	
	TokenRtnData decryptReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String tokenStr
			);

	/**
	 * Takes no meter number or key inputs; TokenService forwards these three values directly to
	 * the builder.
	 */
	TokenResult generateTestToken(
			String mfrCode, 
			String control,
			byte tSubClass);
	
	TokenResult generateMonMinCsmAmtToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion);

	TokenResult generateMonMinCsmAmtToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			);
}
