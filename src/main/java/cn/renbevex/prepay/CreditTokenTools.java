/*
 * Issues a credit token for a meter through the token service from SesService, then checks it by
 * decrypting it again with the same meterNo, sgcId and t1–t3 key parameters. Results come back as
 * a ResultData code and message. generateCreditToken reports success only when decryptCreditToken,
 * which can also be called alone, accepts the first token.
 */
package cn.renbevex.prepay;

import cn.renbevex.prepay.ses.SesService;
import cn.renbevex.prepay.ses.services.TokenServiceInf;
import cn.renbevex.prepay.sts.TokenResult;
import cn.renbevex.prepay.sts.TokenRtnData;

import java.math.BigDecimal;

public class CreditTokenTools {

	// 生成Token令牌
	public static ResultData generateCreditToken(String meterNo, String amt,
			                                     String sgcId, String t1, String t2, String t3,
			                                     String creditMode) {
			// The cast truncates toward zero, so "100.7" becomes 100. A non-numeric amt throws
			// NumberFormatException instead of returning a code.
			int amount = (int) Double.parseDouble(amt);
			
			// 金额只支持整数，带小数部分时拒绝
		    BigDecimal bigDecimal = new BigDecimal(Double.toString(Double.parseDouble(amt)));
		  
		    BigDecimal  bigDecimalLongPart=new BigDecimal(Double.toString(amount));
		    BigDecimal dPoint =bigDecimal.subtract(bigDecimalLongPart);

		    System.out.println("整数部分为:"+amount+"\n"+"小数部分为: "+dPoint);
		    // Only a positive remainder is rejected. "100.5" leaves 0.5 and returns -1, while
		    // "-3.5" leaves -0.5, passes here and is then refused by the range check with -2.
		    int cp=dPoint.compareTo(new BigDecimal(0.00));
		    if(cp>0){
		    	System.out.println("amount is error,only support integer");
		    	return new ResultData(-1,"amount is error,only support integer");
		    }
			
			int ti = Integer.parseInt(t1);
			int kv = Integer.parseInt(t2);
			int ke = Integer.parseInt(t3);
			// Accepted amounts run from 1 to 18000000. t1–t3 are parsed just above, so a bad key
			// parameter throws even when the amount is out of range.
			if (amount > 18000000 || amount <= 0) {
				System.out.println("amount is error");
				return new ResultData(-2,"amount is error");
			}
			if((meterNo.equals("")||sgcId.equals("")||creditMode.equals(""))){
				System.out.println("param missing");
						return new ResultData(-3,"param missing");
			}
			TokenServiceInf tokenService = SesService.getTokenService();
			TokenResult tr = tokenService.generateCreditToken(meterNo, sgcId, ti, kv, ke, amount, creditMode);

			boolean success = tr.isSuccess();
			if(success) {
				String[] tokens = tr.getTokenArray();
				// Only the first token is returned and verified.
				String token = tokens[0];
				System.out.println("Token:" + token);
				
				// 反解生成的token，校验其有效性
				ResultData r = decryptCreditToken(meterNo,token,sgcId,t1,t2,t3);
				if(r!=null&&r.getRespCode() == 0) {
				   ResultData r1 = new ResultData(0,"success");
				   r1.setData(token);
				   return r1;
				}else {
				System.out.println("token invalid");
				// The decrypt result is passed through unchanged, so a token that fails to decode
				// reaches the caller as -2 "token invalid".
				return r;
				}
			}else {
				String ermsg = tr.getErrMsg();
				System.out.println(ermsg);
				return new ResultData(1,ermsg);
			}
	}

	// 解密Token数据
	public static ResultData decryptCreditToken(String meterNo, String token,
			                                    String sgcId,String t1,String t2,String t3) {
		
			int ti = Integer.parseInt(t1);
			int kv = Integer.parseInt(t2);
			int ke = Integer.parseInt(t3);
			
			// The non-short-circuit | evaluates both equals calls. An empty meterNo or sgcId
			// returns -1, and a null argument throws.
			if(meterNo.equals("")|sgcId.equals("")){
				System.out.println("param missing");
						return new ResultData(-1,"param missing");
			}
			
			TokenServiceInf tokenService = SesService.getTokenService();
			TokenRtnData rt = tokenService.decryptReturnToken(meterNo, sgcId, ti, kv, ke, token);
			if(rt == null) {
				System.out.println("token invalid");
				return new ResultData(-2,"token invalid");
			}
			
			// The decoded balance is only logged. Callers read it from the TokenRtnData placed in
			// data.
			double token_amount = rt.getMeterBalance();
			BigDecimal token_amt = new BigDecimal(token_amount);
			System.out.println("反解TOKEN金额:" + token_amt);
			
			ResultData r = new ResultData(0,"success");
			r.setData(rt);
			return r;
	}
}
