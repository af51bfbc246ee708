/*
 * Runs one round trip: generates a credit token for a meter number, decrypts that token string
 * again, then opens a POS card account and reads the returned card data back. It prints each
 * ResultData's code together with its message or data.
 */
import cn.renbevex.prepay.CreditTokenTools;
import cn.renbevex.prepay.PosCardTools;
import cn.renbevex.prepay.ResultData;

/**
 * 示例：为一块电表生成并反解充值令牌，再开一张POS卡并读回
 */
public class Example {

	public static void main(String[] args) {
		String meterNo = "01234567890";
		ResultData token = CreditTokenTools.generateCreditToken(meterNo, "150", "123456", "1", "2", "3", "0");
		System.out.println("generateCreditToken: " + token.getRespCode() + " " + token.getRespMsg() + " " + token.getData());

		// The cast assumes that the token's data is a String.
		ResultData decrypted = CreditTokenTools.decryptCreditToken(meterNo, (String) token.getData(), "123456", "1", "2", "3");
		System.out.println("decryptCreditToken: " + decrypted.getRespCode() + " " + decrypted.getData());

		ResultData card = PosCardTools.openCardAccount("1", "1001", "2002", "860000000000001", "12345678", "88.50", "");
		System.out.println("openCardAccount: " + card.getRespCode() + " " + card.getData());

		ResultData account = PosCardTools.readCardAccount((String) card.getData());
		System.out.println("readCardAccount: " + account.getRespCode() + " " + account.getData());
	}
}
