package cn.renbevex.prepay.ses.services;

/**
 * Every method except decryptSmartCardReturnData and getRtnToken takes the card type as its first
 * argument.
 */
public interface CardSeqServiceInf
{
	/**
	 * 读卡
	 * 
	 * @param cardType 卡型号
	 * @param readData 操作数据
	 * @return String
	 */
	String readSmartCardReturnData(String cardType, String readData);

	/**
	 * 写卡
	 * 
	 * @param cardType 卡型号
	 * @param cardData 卡数据(返回上一步的数据)
	 * @param readData 读数据(返回readSmartCardReturnData的内容出来)
	 * @param writeData 写入的数据
	 * @return String 客户信息数据
	 */
	String writeSmartCardReturnData(String cardType, String cardData, String readData, Object writeData);
	/**
	 * 加密算法
	 * 
	 * @param cardType 卡型号
	 * @param meterNo 表号
	 * @param esamNo ESAM终端编号
	 * @param data 待加密数据
	 * @param returnData 返回数据
	 * @return String 获取算法加密后的数据
	 */
	public String encryptSmartCardReturnData(String cardType, String meterNo, String esamNo, String[] data,
			String returnData);

	/**
	 * 解密算法
	 * 
	 * @param meterNo 表号
	 * @param key 密钥
	 * @param token 凭据号
	 */
	
	String decryptSmartCardReturnData(String meterNo,String key,int ti,int gt,int mi,int tokenType,String token);
	
	/**
	 * Takes the same cardType and cardData pair as the read and write calls.
	 */
	public String getMeterNo(String cardType, String cardData);
	
	public String getRtnToken(String return_data);

	public String getCardType(String cardType, String cardData);

}
