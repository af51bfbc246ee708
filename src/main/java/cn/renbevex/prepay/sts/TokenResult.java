/*
 * Serializable carrier for the outcome of token generation: a success flag, an error message, the
 * generated tokens and the token identifiers used for them.
 */
package cn.renbevex.prepay.sts;

import java.io.Serializable;

/**
 * 
 * 类描述：令牌生成结果实体
 */
public class TokenResult implements Serializable {
	private static final long serialVersionUID = 3817462250913576104L;
	private boolean success;
	private String errMsg;
	/**
	 * Setters keep the given arrays by reference and getters return them as they are, so callers
	 * share the same arrays.
	 */
	private String[] tokenArray;
	private int[] tidArray; //生成令牌所用的TID
	
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String[] getTokenArray() {
		return tokenArray;
	}
	public void setTokenArray(String[] tokenArray) {
		this.tokenArray = tokenArray;
	}
	public int[] getTidArray() {
		return tidArray;
	}
	public void setTidArray(int[] tidArray) {
		this.tidArray = tidArray;
	}
}
