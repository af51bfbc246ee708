/*
 * Turns a caller's meter number, group id and ti/kv/ke values into a key string and hands it, with
 * the request data, to the builders in CreditToken or ManagementToken, returning their TokenResult
 * or TokenRtnData unchanged. Each key-using method first derives the key through KeyGenerator and
 * then builds or decrypts with it; the class has no fields, so nothing carries over between calls.
 * Most operations come in pairs, where the form without keyVersion forwards to the full form.
 * Deposit operations use KeyGenerator.getDepositKey with a POS IMEI in the meter-number position,
 * and the test token is built without any key.
 */
package cn.renbevex.prepay.ses.services;

import cn.renbevex.prepay.ses.token.CreditToken;
import cn.renbevex.prepay.ses.token.ManagementToken;
import cn.renbevex.prepay.ses.util.KeyGenerator;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

public class TokenService implements TokenServiceInf {

	/**
	 * Derives a deposit key from the POS IMEI rather than a meter number, then builds a credit
	 * token with that IMEI as its target. creditMode must be a decimal byte string: "2" gives 2,
	 * while "abc" or "200" make Byte.parseByte throw NumberFormatException after the key is
	 * derived but before CreditToken is called.
	 */
	public TokenResult generateDepositToken(String posImei, String sgcId, int ti, int kv, int ke, int amount, 
			String creditMode) {
		// KeyGenerator takes kv, ke, ti in that order, not the ti, kv, ke order of this method's
		// parameters.
		final String key = KeyGenerator.getDepositKey(posImei, sgcId, kv, ke, ti);
		return CreditToken.generateCreditToken(posImei, key,  Byte.parseByte(creditMode), amount);
	}
	
	/**
	 * Rebuilds the key exactly as generateDepositToken does, so posImei, sgcId, ti, kv and ke must
	 * match the values used to build the token; the decrypt step is the same one
	 * decryptReturnToken uses.
	 */
	public TokenRtnData decryptDepositToken(String posImei, String sgcId, int ti, int kv, int ke, String tokenStr) {
		final String key = KeyGenerator.getDepositKey(posImei, sgcId, kv, ke, ti);
		return ManagementToken.decryptReturnToken(key, tokenStr);
	}
	
	/**
	 * Meter counterpart of generateDepositToken: it uses getKey with the extra keyVersion and the
	 * same CreditToken builder, and the same Byte.parseByte rule applies to creditMode.
	 */
	public TokenResult generateCreditToken(
			String meterNo, 
			String sgcId,
			int ti,
			int kv,
			int ke,
			int amount, 
			String creditMode,
			int keyVersion) {
		
		// The same argument reordering applies to getKey, whose keyVersion is the last argument:
		// kv, ke, ti, keyVersion.
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		return CreditToken.generateCreditToken(meterNo, key, Byte.parseByte(creditMode), amount);
	}

	public TokenResult generateCreditToken(
			String meterNo, 
			String sgcId,
			int ti,
			int kv,
			int ke,		
			int amount, 
			String creditMode) {
		// Fixes keyVersion at 0. Every short overload in this class does the same, so callers that
		// never pass a version always get version-0 keys.
		return generateCreditToken(meterNo, sgcId, ti, kv, ke, amount, creditMode, 0);
	}
	
	/**
	 * Derives two keys for the same meter and the same keyVersion: the current key from the old
	 * group id and ti/kv/ke, and the replacement key from the new ones. Only the new ti, kv and ke
	 * are passed on beside both keys, so the old values are used only to rebuild the current key.
	 */
	public TokenResult generateKeyChangeToken(
			String meterNo, 
			String sgcIdOld,
			int tiOld,
			int kvOld,
			int keOld,
			String sgcId,
			int ti,
			int kv,
			int ke,
			int keyVersion) {
				
		final String oldKey = KeyGenerator.getKey(meterNo, sgcIdOld, kvOld, keOld, tiOld, keyVersion);
		final String newKey = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return CreditToken.generateKeyChangeToken(oldKey, newKey, ti, kv, ke);
	}

	public TokenResult generateKeyChangeToken(
			String meterNo, 
			String sgcIdOld,
			int tiOld,
			int kvOld,
			int keOld,
			String sgcId,
			int ti,
			int kv,
			int ke) {
		return generateKeyChangeToken(meterNo, sgcIdOld, tiOld, kvOld, keOld, sgcId, ti, kv, ke, 0);
	}
	
	/**
	 * Generic management builder: subClass and amount are forwarded unchanged with the meter
	 * number and derived key, and no range check is made here.
	 */
	public TokenResult MakeManagementToken(
			byte subClass, 
			String meterNo, 
			String sgcId, 
			int ti, int kv, int ke,
			int amount,
			int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.MakeManagementToken(subClass, meterNo, key, amount);
	}
	
	public TokenResult MakeManagementToken(
			byte subClass, 
			String meterNo, 
			String sgcId, 
			int ti, int kv, int ke,
			int amount
			) {
		return MakeManagementToken(subClass, meterNo, sgcId, ti, kv, ke, amount, 0);
	}

	/**
	 * powerLoad is forwarded as given; this method applies no unit conversion or bounds.
	 */
	public TokenResult generateMaxPowerLoadToken(
			String meterNo, 
			String sgcId, 
			int ti, 
			int kv, 
			int ke,
			int powerLoad,
			int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateMaxPowerLoadToken(meterNo, key, powerLoad);
	}

	public TokenResult generateMaxPowerLoadToken(
			String meterNo, 
			String sgcId, 
			int ti, 
			int kv, 
			int ke,
			int powerLoad) {
		return generateMaxPowerLoadToken(meterNo, sgcId, ti, kv, ke, powerLoad, 0);
	}

	public TokenResult generateClearCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		// The register value is fixed here at 0xFFFF (65535) rather than taken from the caller, so
		// every clear-credit token from this class carries the same value.
		int register = 0XFFFF;
		
		return ManagementToken.generateClearCreditToken(meterNo, key, register);
	}

	
	public TokenResult generateClearCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke) {
		return generateClearCreditToken(meterNo, sgcId, ti, kv, ke, 0);
	}

	
	/**
	 * Like the switch-mode, init, CLTWRR and logoff builders below, this passes only the meter
	 * number and derived key, with no payload.
	 */
	public TokenResult generateClearTamperConditionToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {

		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateClearTamperConditionToken(meterNo, key);
	}
	

	
	public TokenResult generateClearTamperConditionToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke) {
		return generateClearTamperConditionToken(meterNo, sgcId, ti, kv, ke, 0);
	}

	public TokenResult generateSingleTariffRateToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			double amount,
			int keyVersion) {

		// Not supported: no token is generated.
		return null;
	}
	
	/**
	 * Forwards with keyVersion 0 and so also returns null; callers of either form must handle a
	 * null result.
	 */
	public TokenResult generateSingleTariffRateToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			double amount) {
		
		return generateSingleTariffRateToken(meterNo, sgcId, ti, kv, ke, amount, 0);
	}
	

	/**
	 * amount is passed on as an int without scaling or checks, as in the other amount-taking
	 * management builders below.
	 */
	public TokenResult generateMPPULToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion) {

		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateMPPULToken(meterNo, key, amount);
	}

	
	public TokenResult generateMPPULToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount) {

		return generateMPPULToken(
				meterNo, sgcId, ti, kv, ke, amount, 0);
	}
	
	
	
	/**
	 * Key-only builder; its pair generateSwitchModeN2PToken differs only in the ManagementToken
	 * method it calls.
	 */
	public TokenResult generateSwitchModeP2NToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateSwitchModeP2NToken(meterNo, key);
	}

	
	public TokenResult generateSwitchModeP2NToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			) {
		return generateSwitchModeP2NToken(meterNo, sgcId, ti, kv, ke, 0);
	}
	

	public TokenResult generateSwitchModeN2PToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {

		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateSwitchModeN2PToken(meterNo, key);
	}

	
	public TokenResult generateSwitchModeN2PToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			) {

		return generateSwitchModeN2PToken(meterNo, sgcId, ti, kv, ke, 0);
	}
	
	
	/**
	 * Key-only builder that follows the same derive-then-build sequence as the others.
	 */
	public TokenResult generateInitToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateInitToken(meterNo, key);
	}
	
	public TokenResult generateInitToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			) {
		
		return generateInitToken(meterNo, sgcId, ti, kv, ke, 0);
	}

	public TokenResult generateCLTWRRToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateCLTWRRToken(meterNo, key);
	}
	
	public TokenResult generateCLTWRRToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			) {
		
		return generateCLTWRRToken(meterNo, sgcId, ti, kv, ke, 0);
	}

	public TokenResult generateLogoffToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateLogoffToken(meterNo, key);
	}
	
	public TokenResult generateLogoffToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke
			) {
		
		return generateLogoffToken(meterNo, sgcId, ti, kv, ke, 0);
	}

	/**
	 * Unlike generateLogoffToken, this one also forwards an amount with the key.
	 */
	public TokenResult generateLogoffReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateLogoffReturnToken(meterNo, key, amount);
	}
	
	public TokenResult generateLogoffReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			) {
		
		return generateLogoffReturnToken(meterNo, sgcId, ti, kv, ke, amount, 0);
	}

	/**
	 * Rebuilds the meter key the same way the builders do, so sgcId, ti, kv, ke and keyVersion
	 * must match those used to build the token; decrypting and parsing are left to
	 * ManagementToken.decryptReturnToken.
	 */
	public TokenRtnData decryptReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String tokenStr,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.decryptReturnToken(key, tokenStr);
	}
	
	public TokenRtnData decryptReturnToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			String tokenStr
			) {
		
		return decryptReturnToken(meterNo, sgcId, ti, kv, ke, tokenStr, 0);
	}

	/**
	 * This is the only operation here without key parameters: mfrCode, control and tSubClass go
	 * straight to ManagementToken, and no KeyGenerator call is made.
	 */
	public TokenResult generateTestToken(
			String mfrCode, 
			String control,
			byte tSubClass) {
		
		return ManagementToken.generateTestToken(mfrCode, control, tSubClass);
	}

	public TokenResult generateMonMinCsmAmtToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateMonMinCsmAmtToken(meterNo, key, amount);
	}
	
	public TokenResult generateMonMinCsmAmtToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			) {
		
		return generateMonMinCsmAmtToken(meterNo, sgcId, ti, kv, ke, amount, 0);
	}
	
	/**
	 * Follows the same pattern as generateMonMinCsmAmtToken: the key is derived first and the
	 * amount is then forwarded unchanged.
	 */
	public TokenResult generateEmergencyCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount,
			int keyVersion) {
		
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateEmergencyCreditToken(meterNo, key, amount);
	}
	
	public TokenResult generateEmergencyCreditToken(
			String meterNo, 
			String sgcId,
			int ti, 
			int kv, 
			int ke,
			int amount
			) {
		
		return generateEmergencyCreditToken(meterNo, sgcId, ti, kv, ke, amount, 0);
	}
	
	/**
	 * Prints the key that the five-argument form of KeyGenerator.getKey derives for fixed sample
	 * arguments; the service methods instead call the six-argument form with a keyVersion.
	 */
	public static void main(String[] args) {
		System.out.println(KeyGenerator.getKey("000055557777", "8171", 5, 171, 21));
	}

	/**
	 * batteryLockState is forwarded as the raw string, without any parsing in this class.
	 */
	@Override
	public TokenResult generateBatteryLockSwitchToken(String meterNo, String sgcId, int ti, int kv, int ke,
			String batteryLockState, int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateBatteryLockSwitchToken(meterNo, key, batteryLockState);
	}

	@Override
	public TokenResult generateBatteryLockSwitchToken(String meterNo, String sgcId, int ti, int kv, int ke,
			String batteryLockState) {
		return generateBatteryLockSwitchToken(meterNo, sgcId, ti, kv, ke, batteryLockState, 0);
	}

	/**
	 * meterBoxState is likewise forwarded as an unparsed string.
	 */
	@Override
	public TokenResult generateForbidOpenMeterBoxToken(String meterNo, String sgcId, int ti, int kv, int ke,
			String meterBoxState, int keyVersion) {
		final String key = KeyGenerator.getKey(meterNo, sgcId, kv, ke, ti, keyVersion);
		
		return ManagementToken.generateForbidOpenMeterBoxToken(meterNo, key, meterBoxState);
	}

	@Override
	public TokenResult generateForbidOpenMeterBoxToken(String meterNo, String sgcId, int ti, int kv, int ke,
			String meterBoxState) {
		return generateForbidOpenMeterBoxToken(meterNo, sgcId, ti, kv, ke, meterBoxState, 0);
	}

}
