/*
 * Carries the result of a recharge: class and subclass codes, a type string, the meter balance as
 * a double, a sequence number, a status code, and a nested TokenEvent. It is a plain serializable
 * bean, and its toString embeds the event's own toString output.
 */
package cn.renbevex.prepay.sts;

import java.io.Serializable;

/**
 * 
 * 类描述：充值返回数据实体
 */
public class TokenRtnData implements Serializable {
	private static final long serialVersionUID = 6252420495015494663L;
	private int tClass;
	private int tSubClass;
	private String type;
	private double meterBalance;
	/**
	 * The int and double fields default to 0 until set, so an unset seq or meterStatus cannot be
	 * told apart from a real 0.
	 */
	private int seq; //当前序号
	/**
	 * May be null, in which case toString prints tokenEvent=null. Because TokenEvent is also
	 * Serializable, the nested event serializes together with this object.
	 */
	private TokenEvent tokenEvent;
	private int meterStatus;
	
	
	public String toString() {
		return "TokenRtnData [tClass=" + tClass + ", tSubClass=" + tSubClass
				+ ", type=" + type + ", meterBalance=" + meterBalance
				+ ", seq=" + seq + ", tokenEvent=" + tokenEvent
				+ ", meterStatus=" + meterStatus + "]";
	}
	
	
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public double getMeterBalance() {
		return meterBalance;
	}
	public void setMeterBalance(double meterBalance) {
		this.meterBalance = meterBalance;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public TokenEvent getTokenEvent() {
		return tokenEvent;
	}
	public void setTokenEvent(TokenEvent tokenEvent) {
		this.tokenEvent = tokenEvent;
	}
	/**
	 * The names gettClass and settClass keep the lowercase t because the field itself is named
	 * tClass.
	 */
	public int gettClass() {
		return tClass;
	}
	public void settClass(int tClass) {
		this.tClass = tClass;
	}
	public int gettSubClass() {
		return tSubClass;
	}
	public void settSubClass(int tSubClass) {
		this.tSubClass = tSubClass;
	}
    public int getMeterStatus() {
        return meterStatus;
    }
    public void setMeterStatus(int meterStatus) {
        this.meterStatus = meterStatus;
    }
}
