/*
 * Holds one recharge event record as a flat, serializable set of text fields. Callers fill it
 * through setters and read it back through getters, with no checks or conversions in between.
 * Every field is stored as text, including the numeric-looking balance, energy and date fields, so
 * any parsing or formatting happens in the code that fills or reads the object. toString renders
 * all 23 fields in declaration order.
 */
package cn.renbevex.prepay.sts;

import java.io.Serializable;

/**
 * 
 * 类描述：充值事件实体
 */
public class TokenEvent implements Serializable {
	/**
	 * Serialization checks this fixed id instead of one computed from the class shape. Adding
	 * fields therefore keeps older serialized forms readable, while changing the id makes them
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 680695652988791004L;
	/**
	 * Every field starts as null and stays null until its setter is called; no field has a default
	 * value or is validated.
	 */
	private String clockSetFlag;
	private String batteryVoltageLowFlag;
	private String openCoverFlag;
	private String openBottomCoverFlag;
	private String byPassFlag;
	private String reverseFlag;
	private String magneticInterfereFlag;
	private String relayStatusFlag;
	private String relayFaultFlag;
	private String overdraftUsedFlag;
	private String rateType;
	private String symbolFlag;
	/**
	 * Balance is held as text here, whereas TokenRtnData keeps its meter balance as a double, and
	 * this class does no conversion between them.
	 */
	private String balance;
	private String dataId;
	/**
	 * collectDate and dataDate are unparsed strings, so their format and any ordering or
	 * comparison depend entirely on the caller.
	 */
	private String collectDate;
	private String dataDate;
	private String relayOperateResonFlag;
	private String forwardActiveEnergyTol;
	private String tariffIndex;
	private String accountNo;
	private String dimensionFlag;
	
	/**
	 * These two fields are declared apart from the rest but are still serialized and printed by
	 * toString like the others.
	 */
	private String rtcFaultFlag;
	private String withoutZeroLine;
	
	
	/**
	 * Builds the text by plain concatenation, so an unset field prints as the word null; a fresh
	 * instance shows clockSetFlag=null and likewise for all 23 fields. A newly added field must be
	 * appended here by hand to appear in the output.
	 */
	public String toString() {
		return "TokenEvent [clockSetFlag=" + clockSetFlag 
				+ ", batteryVoltageLowFlag=" + batteryVoltageLowFlag 
				+ ", openCoverFlag=" + openCoverFlag 
				+ ", openBottomCoverFlag=" + openBottomCoverFlag
				+ ", byPassFlag=" + byPassFlag 
				+ ", reverseFlag=" + reverseFlag 
				+ ", magneticInterfereFlag=" + magneticInterfereFlag
				+ ", relayStatusFlag=" + relayStatusFlag 
				+ ", relayFaultFlag=" + relayFaultFlag 
				+ ", overdraftUsedFlag=" + overdraftUsedFlag + ", rateType="
				+ rateType + ", symbolFlag=" + symbolFlag + ", balance="
				+ balance + ", dataId=" + dataId + ", collectDate="
				+ collectDate + ", dataDate=" + dataDate
				+ ", relayOperateResonFlag=" + relayOperateResonFlag
				+ ", forwardActiveEnergyTol=" + forwardActiveEnergyTol
				+ ", tariffIndex=" + tariffIndex + ", accountNo=" + accountNo
				+ ", dimensionFlag=" + dimensionFlag
				+ ", rtcFaultFlag=" + rtcFaultFlag
				+ ", withoutZeroLine=" + withoutZeroLine
				+ "]";
	}
	/**
	 * @return the rtcFaultFlag
	 */
	public String getRtcFaultFlag() {
		return rtcFaultFlag;
	}
	/**
	 * @param rtcFaultFlag the rtcFaultFlag to set
	 */
	public void setRtcFaultFlag(String rtcFaultFlag) {
		// Stores the given reference as is, including null or an empty string; nothing in this
		// class trims it or checks its format.
		this.rtcFaultFlag = rtcFaultFlag;
	}
	/**
	 * @return the withoutZeroLine
	 */
	public String getWithoutZeroLine() {
		return withoutZeroLine;
	}
	/**
	 * @param withoutZeroLine the withoutZeroLine to set
	 */
	public void setWithoutZeroLine(String withoutZeroLine) {
		this.withoutZeroLine = withoutZeroLine;
	}
	/**
	 * The remaining accessors follow the same pattern: each getter returns the stored string
	 * unchanged, and each setter overwrites it, so the last call wins.
	 */
	public String getClockSetFlag() {
		return clockSetFlag;
	}
	public void setClockSetFlag(String clockSetFlag) {
		this.clockSetFlag = clockSetFlag;
	}
	public String getBatteryVoltageLowFlag() {
		return batteryVoltageLowFlag;
	}
	public void setBatteryVoltageLowFlag(String batteryVoltageLowFlag) {
		this.batteryVoltageLowFlag = batteryVoltageLowFlag;
	}
	public String getOpenCoverFlag() {
		return openCoverFlag;
	}
	public void setOpenCoverFlag(String openCoverFlag) {
		this.openCoverFlag = openCoverFlag;
	}
	public String getOpenBottomCoverFlag() {
		return openBottomCoverFlag;
	}
	public void setOpenBottomCoverFlag(String openBottomCoverFlag) {
		this.openBottomCoverFlag = openBottomCoverFlag;
	}
	public String getByPassFlag() {
		return byPassFlag;
	}
	public void setByPassFlag(String byPassFlag) {
		this.byPassFlag = byPassFlag;
	}
	public String getReverseFlag() {
		return reverseFlag;
	}
	public void setReverseFlag(String reverseFlag) {
		this.reverseFlag = reverseFlag;
	}
	public String getMagneticInterfereFlag() {
		return magneticInterfereFlag;
	}
	public void setMagneticInterfereFlag(String magneticInterfereFlag) {
		this.magneticInterfereFlag = magneticInterfereFlag;
	}
	public String getRelayStatusFlag() {
		return relayStatusFlag;
	}
	public void setRelayStatusFlag(String relayStatusFlag) {
		this.relayStatusFlag = relayStatusFlag;
	}
	public String getRelayFaultFlag() {
		return relayFaultFlag;
	}
	public void setRelayFaultFlag(String relayFaultFlag) {
		this.relayFaultFlag = relayFaultFlag;
	}
	public String getOverdraftUsedFlag() {
		return overdraftUsedFlag;
	}
	public void setOverdraftUsedFlag(String overdraftUsedFlag) {
		this.overdraftUsedFlag = overdraftUsedFlag;
	}
	public String getRateType() {
		return rateType;
	}
	public void setRateType(String rateType) {
		this.rateType = rateType;
	}
	public String getSymbolFlag() {
		return symbolFlag;
	}
	public void setSymbolFlag(String symbolFlag) {
		this.symbolFlag = symbolFlag;
	}
	/**
	 * Returns exactly the text last set, so a caller that needs a number must parse it and handle
	 * null or malformed values itself.
	 */
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getCollectDate() {
		return collectDate;
	}
	public void setCollectDate(String collectDate) {
		this.collectDate = collectDate;
	}
	public String getDataDate() {
		return dataDate;
	}
	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}
	/**
	 * Accessor names match the field names exactly, including relayOperateResonFlag and
	 * forwardActiveEnergyTol, because JavaBeans naming pairs each property with its getter and
	 * setter by name.
	 */
	public String getRelayOperateResonFlag() {
		return relayOperateResonFlag;
	}
	public void setRelayOperateResonFlag(String relayOperateResonFlag) {
		this.relayOperateResonFlag = relayOperateResonFlag;
	}
	public String getForwardActiveEnergyTol() {
		return forwardActiveEnergyTol;
	}
	public void setForwardActiveEnergyTol(String forwardActiveEnergyTol) {
		this.forwardActiveEnergyTol = forwardActiveEnergyTol;
	}
	public String getTariffIndex() {
		return tariffIndex;
	}
	public void setTariffIndex(String tariffIndex) {
		this.tariffIndex = tariffIndex;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	/**
	 * dimensionFlag is the last of the 21 fields declared before rtcFaultFlag and withoutZeroLine,
	 * and toString prints it just before those two.
	 */
	public String getDimensionFlag() {
		return dimensionFlag;
	}
	public void setDimensionFlag(String dimensionFlag) {
		this.dimensionFlag = dimensionFlag;
	}
}
