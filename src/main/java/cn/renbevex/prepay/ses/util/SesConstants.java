/*
 * Shared codes: credit-type strings, one-byte class and manufacturer codes, and the security
 * version strings that getKeySeq compares against.
 */
package cn.renbevex.prepay.ses.util;

public class SesConstants {
	public static String CREDIT_MONEY = "4";//回写电量为金额
	public static String CREDIT_ENERGY = "0";//回写电量
	
	public static byte CREDIT_CLASS = 0x00;
	public static byte MANAGEMENT_CLASS = 0x02;
	public static byte TEST_CLASS = 0x01;
	public static byte MFRCODE_RENBEVEX = 0x0E;
	
	//安全版本号
	public static String SES_VERSION_01 = "01";
	public static String SES_VERSION_02 = "02";

}
