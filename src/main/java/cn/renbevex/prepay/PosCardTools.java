/*
 * Turns account edits on a 4442 card into card data and write commands, using PosCardService for
 * the card encoding. readCardAccount decodes a card image into account JSON. writeCardData
 * re-reads the card and checks its cardId before building a new account JSON keyed by a status
 * flag. The update and recharge methods compare the new image with the old one, two characters per
 * byte, so that JSONWRITENEW4442 emits only the changed bytes, a verify address and value, and the
 * PASSWORD value. Balances are stored on the card as integer hundredths and shown as two-decimal
 * strings.
 */
package cn.renbevex.prepay;

import cn.renbevex.prepay.ses.services.PosCardService;
import cn.renbevex.prepay.ses.services.PosCardServiceInf;
import cn.renbevex.prepay.ses.util.CardUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosCardTools {
	
    /**
     * Read once when the class loads, from the prepay.card.password system property, with a
     * built-in fallback. It is sent as passwd in every write command.
     */
    private static String PASSWORD = System.getProperty("prepay.card.password", "b62307");
    
	public static boolean isnull(String str) {
		
		// "".endsWith(str) is true only for an empty str. The trim test also treats
		// whitespace-only input as missing.
		return (str == null || "".endsWith(str)||"".equals(str.trim()));
		
	}

	public static ResultData readCardAccount(String cardData) {

		// Only the first 240 characters are decoded. Callers that build write diffs still pass the
		// untruncated cardData onward.
		if(cardData.length()>240) {
			cardData=cardData.substring(0,240);
		}
		PosCardServiceInf posCardService = new PosCardService();
		
		String readCardData= posCardService.read4442CardReturnData("01",cardData,"");
		if("".equals(readCardData)) {
			return new ResultData(-1,"Card Illeagl");
		}
		JSONObject account = JSONObject.parseObject(readCardData);
		DecimalFormat   df  =new  DecimalFormat("0.00"); 
		// The stored balance is integer hundredths: "1234" becomes "12.34". A missing or
		// non-integer balance field throws.
		String bal=df.format(Integer.valueOf(account.getString("balance"))/100.0);
		account.put("balance", bal);
		ResultData r1 = new ResultData(0,"success");
		r1.setData(account.toString());
		
		return r1;
	}
	
	public static ResultData openCardAccount(String flag,String cardId, String agentId, String imei, String password,
			String balance,String rechargeToken) {
		
		if(isnull(cardId)||isnull(agentId)||isnull(imei)||isnull(password)||isnull(balance)) {
			return new ResultData(-1,"missing account information");
		}
		
		if(isnull(rechargeToken)) {
			// An absent recharge token is replaced with CardUtil.setFF(10) so the field is always
			// written.
			rechargeToken=CardUtil.setFF(10);
		}
		JSONObject account = new JSONObject();
		// Flag empty or "1" sets status 1. Any other flag, such as "5" forwarded by writeCardData,
		// sets status 8.
		if(isnull(flag)) { // 如果参数为空时，默认为开卡操作
		   account.put("status",1); 
		}else {
			if("1".equals(flag)) {
		      account.put("status",1); 
			}else {
			  account.put("status",8);
			}
		}
	    account.put("cardId",cardId);
		account.put("agentId",agentId);
		account.put("imei",imei);
		account.put("password",password);
		// Converts to hundredths: "12.34" gives 1234, and intValue drops anything smaller, so
		// "12.345" gives 1234. A non-numeric balance throws NumberFormatException.
		BigDecimal bal=new BigDecimal(balance.trim()).movePointRight(2);
		account.put("balance",String.valueOf(bal.intValue()));
		account.put("rechargeToken",rechargeToken);
		String accountInfo= account.toString();
		
		PosCardServiceInf posCardService = new PosCardService();
		
		// Opening returns the full card data from the service with code 0. No diff or verify step
		// is applied here.
		String writeCardData= posCardService.open4442CardReturnData("01",accountInfo);
		ResultData r1 = new ResultData(0,"success");
		r1.setData(writeCardData);
		return r1;
		
	}
	
	public static ResultData updateCardBalance(String cardId, String cardData,String balance) {
		
		if(isnull(cardId)||isnull(cardData)) {
			return new ResultData(-1,"missing card information");
		}
		if(isnull(balance)) {
			return new ResultData(-1,"balance is null");
		}
		// Flag "2" makes writeCardData validate the card and set only the balance. The new card
		// image comes back in data.
		ResultData r1 = writeCardData("2", cardId, null, null, null, null, balance, "",cardData);
		
		if(r1.getRespCode()==0) {
		    // Turns the new image into a write command holding only the bytes that differ from
		    // cardData, starting at offset 32 and verified at offset 35. If the two images differ
		    // in length, data becomes "".
		    String writeData = JSONWRITENEW4442(32,35,PASSWORD,"C20190528000001",(String)r1.getData(),cardData);
		    r1.setData(writeData);
		}
		
		return r1;
		
	}

	public static ResultData updateCardPassword(String cardId, String cardData,String password,String newPassword) {
		
		if(isnull(cardId)||isnull(cardData)) {
			return new ResultData(-1,"missing card information");
		}
		
		if(isnull(password)||isnull(newPassword)) {
			return new ResultData(-2,"balance or old password is null");
		}
		// Flag "3" makes writeCardData reject the change with -1 unless password matches the
		// password stored on the card.
		ResultData r1 = writeCardData("3", cardId, null, null, password, newPassword, "", "",cardData);
		
	    if(r1.getRespCode()==0) {
	    	  // Same diff step as for balance updates, so only the changed password bytes are
	    	  // written.
	    	  String writeData = JSONWRITENEW4442(32,35,PASSWORD,"C20190528000001",(String)r1.getData(),cardData);
		      r1.setData(writeData);
	    }
	    
		return r1;
		
		
	}

	public static ResultData rechargeCardToken(String cardId, String cardData,String rechargeToken) {
		
		if(isnull(cardId)||isnull(cardData)) {
			return new ResultData(-1,"missing card information");
		}
		if(isnull(rechargeToken)) {
			return new ResultData(-2,"recharge Token is null");
		}
		
		// Flag "4" stores rechargeToken as the card's rechargeToken field.
		ResultData r1 = writeCardData("4", cardId, null, null, null, null, "", rechargeToken,cardData);
		
	    if(r1.getRespCode()==0) {
	    	 String writeData = JSONWRITENEW4442(32,35,PASSWORD,"C20190528000001",(String)r1.getData(),cardData);
		      r1.setData(writeData);
	    }
		
		return r1;
	}
	
	/**
	 * Shared path for the card edits. It decodes cardData, requires the decoded cardId to equal
	 * cardId, then either reopens the account for flags "1" and "5" or writes a partial account
	 * JSON. The status field is the flag string itself.
	 */
	public static ResultData writeCardData(String flag,String cardId, 
            String agentId, 
            String imei, 
            String password,
            String newPassword,
            String balance,
            String rechargeToken,String cardData) {
		if(isnull(cardId)||isnull(flag)||isnull(cardData)) {
			return new ResultData(-1,"missing card information");
		}
		
		ResultData r2 = readCardAccount(cardData);
		if(r2.getRespCode()!=0) {
			return r2;
		}
		JSONObject card=JSONObject.parseObject((String)r2.getData());
		// The decoded card must contain a cardId field, otherwise getString returns null and
		// equals throws.
		if(!card.getString("cardId").equals(cardId)) {
			return new ResultData(-1,"card information error");
		}
		
		
		// Flags "1" and "5" go to openCardAccount, whose status is 1 and 8 respectively, and need
		// all of its account fields.
		if(("1".equals(flag)||"5".equals(flag))) {
			return openCardAccount(flag,cardId, agentId, imei, password, balance, rechargeToken);
			
		}
		
		JSONObject account = new JSONObject();
	    account.put("cardId",cardId);
		account.put("agentId",agentId);
		account.put("imei",imei);
		account.put("status",flag);
		
		// The per-flag checks run before any field is set, so a rejected request builds nothing.
		if("2".equals(flag)&&isnull(balance)) {
			return new ResultData(-1,"balance is null");
		}
		if("3".equals(flag)&&(isnull(password)||isnull(newPassword))) {
			return new ResultData(-2,"balance or old password is null");
		}
		if("4".equals(flag)&&isnull(rechargeToken)) {
			return new ResultData(-2,"recharge Token is null");
		}
		if("2".equals(flag)) {
			BigDecimal bal=new BigDecimal(balance.trim()).movePointRight(2);
			account.put("balance",String.valueOf(bal.intValue()));
		}
		if("3".equals(flag)) {
			// The old password is compared with the one decoded from the card, not with PASSWORD.
			if(!card.getString("password").equals(password)) {
				return new ResultData(-1,"password error");
			}
			account.put("password",newPassword);
		}
		if("4".equals(flag)) {
			account.put("rechargeToken",rechargeToken);
		}
		String accountInfo= account.toString();
		
		PosCardServiceInf posCardService = new PosCardService();
		
		// A flag other than "2", "3" or "4" still reaches here and writes only cardId, agentId,
		// imei and status.
		String writeCardData= posCardService.write4442CardReturnData("01",cardData,accountInfo);
		ResultData r1 = new ResultData(0,"success");
		r1.setData(writeCardData);
		return r1;
		
		
	}
	
	
	 // JSON写卡
    // readJson 写入数据的起始地址，verifyPos,verifyValue 校验地址与校验值
    // psOldPwd, 旧密码
    // 返回写卡的JSON字符串 
    public static String JSONWRITENEW4442(int readJson,int verifyPos,String psOldPwd,String verifyValue,String writeCardData,String readCardData){
   	
    // Builds
    // {"verify":{"offset":[verifyPos],"value":[verifyValue]},"passwd":psOldPwd,"write":{"offset":[...],"value":[...]}}.
    JSONArray offset = new JSONArray();
	JSONArray value = new JSONArray();
	JSONArray offset2 = new JSONArray();
	JSONArray value2 = new JSONArray();
	JSONObject obj = new JSONObject();
	JSONObject write = new JSONObject();
	JSONObject vertify = new JSONObject();

	  int start= readJson;
	    // writeCardData is compared against readCardData, so the values written are taken from the
	    // new image.
	    ArrayList retData = diffString(writeCardData,readCardData,start);
	
	    // Images of unequal or odd length yield "" instead of a command.
	    if(retData == null) return "";
	    Integer[] offetint = null;
	    String [] valuestr1 = null;
	    offetint= (Integer[]) ((Object[]) retData.get(0));
	    valuestr1 = (String[]) ((Object[]) retData.get(1));
	  
	    offset = JSONArray.parseArray(JSON.toJSONString(Arrays.asList(offetint)));
	    value = JSONArray.parseArray(JSON.toJSONString(Arrays.asList(valuestr1)));
	    
	    Integer[] offetint2 = {verifyPos}; // 校验地址
	    String[] valuestr2 = {verifyValue}; // 校验值
	    
	    offset2 = JSONArray.parseArray(JSON.toJSONString(Arrays.asList(offetint2)));
	    value2 = JSONArray.parseArray(JSON.toJSONString(Arrays.asList(valuestr2)));
	    vertify.put("offset", offset2);
	    vertify.put("value", value2);
		obj.put("verify", vertify);
		
		obj.put("passwd", psOldPwd); // 需要传入旧密码
		write.put("offset", offset);
		write.put("value", value);
		obj.put("write", write);
		String jsonstring = obj.toString();
		
		return jsonstring;
	}

    // 按字节(两个字符)比较两个字符串，记录不同字节的偏移(start起算)和str1中的值，
    // 连续偏移的值合并为一段；长度不等或为奇数时返回null

     public static ArrayList diffString(String str1,String str2, int start) {

      ArrayList Offset = new ArrayList();
      ArrayList values = new ArrayList();
      ArrayList retData = new ArrayList();

   
	  if(str1.length()!=str2.length()) {
		 return null;  // 如果长度不相等，返回为空
	  }
	  if((str2.length()%2!=0)) return null; // 如果是奇数，返回为空
	  
	  // 下面是偶数正常流程
	  for(int i=0;i<str2.length()/2;i++) {
		  // Comparison is character by character and case-sensitive, so "ab" and "AB" count as
		  // different bytes.
		  if(str1.charAt(2*i)!=str2.charAt(2*i)|| (str1.charAt(2*i+1)!=str2.charAt(2*i+1)))  {
			Offset.add(start+i);
			String m = String.valueOf(str1.charAt(2*i))+String.valueOf(str1.charAt(2*i+1));
			values.add(m);
		  } 
	  }
	  
	  int maxlen = Offset.size();
	  // Walking backward lets runs of any length collapse. For "AABBCC" against "AA0000" with
	  // start 32, the offsets [33,34] and values ["BB","CC"] become [33] and ["BBCC"].
	  for(int i=maxlen-1;i>0;i--) {
		  if((int)Offset.get(i)==(int)Offset.get(i-1)+1) {
			  values.set(i-1, values.get(i-1).toString()+values.get(i).toString());
			  Offset.remove(i);
			  values.remove(i);
		  }
	  }
	  
	  // Index 0 holds the Integer[] offsets and index 1 the String[] values. Equal inputs give two
	  // empty arrays.
	  Integer[] intOffset = (Integer[]) Offset.toArray(new Integer[Offset.size()]);
	  String[] strValues =(String[]) values.toArray(new String[values.size()]);
	  retData.add(0,intOffset);
	  retData.add(1,strValues);
	  
	  return retData;
  }

    private static List<String> parsingJsonData(Object jsonStr){
	
	List<String> offsetAndValue = new ArrayList<String>();
	
	try{
		JSONObject jso = JSONObject.parseObject(jsonStr.toString());
		String read = jso.getString("read");
		
		JSONObject jso1 = JSONObject.parseObject(read); 
		String mOffset = jso1.getString("offset");
		String mValue = jso1.getString("value");
		
		// Brackets and quotes become spaces, and only the ends are trimmed, so ["AA","BB"] splits
		// into "AA " and " BB". Any parse failure, including a missing "read" object, returns
		// null.
		mValue= mValue.replace('[', ' ') .replace(']',' ').replace('"', ' ').trim();
		String[] strs=mValue.split(",");
		
		for(String ss:strs){
			if(ss.length()>0){
				offsetAndValue.add(ss);
			}
		}
		
		return offsetAndValue;
	    }catch (Exception ex) {
		    return null;
		  }
		 }

}
