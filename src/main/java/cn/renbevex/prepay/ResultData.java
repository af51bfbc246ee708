/*
 * Carries the outcome of a call: a code and a message fixed at construction, plus an optional
 * payload added later through setData.
 */
package cn.renbevex.prepay;

/**
 * 
 * 类描述：接口返回结果（返回码、返回信息及数据）
 */
public class ResultData {
	private int respCode;
	private String respMsg;
	/**
	 * Null until setData is called.
	 */
	private Object data;

	public ResultData(int respCode, String respMsg) {
		this.respCode = respCode;
		this.respMsg = respMsg;
	}

	public int getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
