package cn.renbevex.prepay.ses.services;

/**
 * 
 * ClassName: PosCardServiceInf 
 * Description: POS机表卡操作
 */
public interface PosCardServiceInf
{
	/**
	 * 
	 * open4442CardReturnData:(4442表卡) 
	 * @param cardType 卡型
	 * @param accountInfo 客户信息
	 * @return 卡片格式（十六进制字符形式）
	 */
	String open4442CardReturnData(String cardType,String accountInfo);
	
	/**
	 * 
	 * read4442CardReturnData:(4442表卡) 
	 * @param cardType 卡型
	 * @param cardData 读出卡片内部信息
	 * @param readData API返回卡片格式
	 * @return 表卡数据
	 */
	String read4442CardReturnData(String cardType,String cardData,String readData);
	
	/**
	 * 写卡返回
	 * @param cardType 卡型
	 * @param cardData 卡片格式
	 * @param writeData 需要写入的数据格式
	 * @return 卡片格式（十六进制字符形式）
	 */
	String write4442CardReturnData(String cardType,String cardData,String writeData);
}
