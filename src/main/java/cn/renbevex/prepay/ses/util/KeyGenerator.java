/*
 * Turns a decimal meter number, a decimal sgcId and small integer parameters into a 16-character
 * key string. Each method runs a fixed multiply-and-add chain in long arithmetic, which wraps on
 * overflow, and prints the result as 16 hex digits; a negative value prints as its 64-bit two's
 * complement. Most methods first check for all-zero parameters and then return the meter number
 * itself as 16 decimal digits. A null meter number is treated as "0", and sgcId or meter text with
 * non-digit characters makes Long.parseLong throw NumberFormatException.
 */
package cn.renbevex.prepay.ses.util;

public class KeyGenerator 
{
	/**
	 * 计算密钥回充数据
	 * 
	 * @param meterNo
	 *            表号
	 * @param sgcId
	 *            厂商代码
	 * @param kv
	 *            密钥版本号
	 * @param ke
	 *            密钥编号
	 * @param ti
	 *            延时时间
	 */
	//表号,sgc,kv,ke,ti均为十进制 返回密钥为十六进制
	public static String getDepositKey(String meterNo,String sgcId,int kv,int ke,int ti)
	{
		// Unlike the other methods, this one has no all-zero shortcut, so every input goes through
		// the hex formula.
		String meterNoTmp = meterNo == null ? "0" : meterNo.trim();
		
		long dectmp = ti;// 延时时间
		dectmp *= 702L;
		dectmp += ke;// 密匙编号
		dectmp *= 30L;
		dectmp = dectmp + kv + 44L;//密匙版本号
		dectmp += Long.parseLong(sgcId);//厂商代码
		dectmp *= 0x7ad;
		dectmp = dectmp + kv + 32976L + Long.parseLong(meterNoTmp) * 0xc16aL;//密匙版本号, 表号
		return String.format("%016x", dectmp);//返回16位 十六进制 密钥回充数据

	}
	
	public static String getKey(String meterNo,String sgcId, int kv, int ke,int ti)
	  {
	    // Fixes keyVersion at 0, so the 429/1470 chain at the end of the six-argument method is
	    // used.
	    return getKey(meterNo, sgcId, kv, ke, ti, 0);
	  }
	
		/**
		 * 计算电能表密钥，keyVersion为1时使用按字节移位的公式
		 */
		public static String getKey(String meterNo, String sgcId, int kv, int ke, int ti, int keyVersion)
		{
			String meterNoTmp = meterNo == null ? "0" : meterNo.trim();
			// With sgcId "0" and kv, ke and ti all zero, meter number 123 comes back as
			// "0000000000000123".
			if ((kv == 0) && (ke == 0) && (ti == 0) && (sgcId.equals("0"))) 
			{
				long tmp1 = Long.parseLong(meterNoTmp);
				return String.format("%016d", tmp1);
			}
			if ((kv == 0) && (ke == 0) && (ti == 0) && (sgcId.equals("111111"))) 
			{
				// Drops the first digit and prefixes "11111": "12345678901" becomes
				// "111112345678901", which prints as "0111112345678901".
				meterNoTmp = meterNoTmp.substring(1, meterNoTmp.length());
				meterNoTmp = "11111" + meterNoTmp;
				long tmp1 = Long.parseLong(meterNoTmp);
				return String.format("%016d", tmp1);
			}
			
			if (keyVersion == 1)
			{
				// When kv, ke and ti each fit in 0..255, this packs sgcId, kv, ke and ti into
				// consecutive bytes and then adds the meter number shifted left 20 bits, so the
				// two parts can overlap.
				long dectmp = Long.parseLong(sgcId);
				dectmp *= 256L;
				dectmp += kv;
				dectmp *= 256L;
				dectmp += ke;
				dectmp *= 256L;
				dectmp += ti;
				dectmp += Long.parseLong(meterNoTmp) * 1048576L;
				return String.format("%016x", dectmp);
			}
			// Default chain for any keyVersion other than 1.
			long dectmp = Long.parseLong(sgcId);
			dectmp *= 429L;
			dectmp += kv;
			dectmp += 43L;
			dectmp += ke;
			dectmp *= 14L;
			dectmp += ti;
			dectmp *= 1470L;
			dectmp += 42612L;
			dectmp += Long.parseLong(meterNoTmp) * 49514L;
			return String.format("%016x", dectmp);
		}
		
	/**
	 * 
	 * @param meterNo 表号(十进制)
	 * @param sgcId  厂商代码(十进制)
	 * @param kv  密钥版本号
	 * @param ke 密钥编号
	 * @param ti 延时时间
	 * @param mi 乘法器
	 */
	public static String getKFWKey(String meterNo, String sgcId, int kv, int ke,int ti,int mi) 
	{
		String meterNoTmp = meterNo == null ? "0" : meterNo.trim();
		// Same shortcuts as getKey, except that mi must also be zero.
		if (kv == 0 && ke == 0 && ti == 0 && mi==0 && sgcId.equals("0")) {
			long tmp1 = Long.parseLong(meterNoTmp);
			return String.format("%016d", tmp1);
		}
		
		if (kv == 0 && ke == 0 && ti == 0 && mi==0 &&sgcId.equals("111111")) 
		{
			meterNoTmp = meterNoTmp.substring(1, meterNoTmp.length());
			meterNoTmp = "11111"+meterNoTmp;
			long tmp1 = Long.parseLong(meterNoTmp);
			return String.format("%016d", tmp1);
		}
		long dectmp = Long.parseLong(sgcId);
		dectmp  *= 0x1ad;//厂商代码
		dectmp = dectmp + kv + 0x2bL;//密匙版本号
		dectmp = dectmp + ke;//密匙编号
		dectmp  *= 0xe;
		dectmp = dectmp + ti;//延时时间
		dectmp  *= 0x5be;
		dectmp = dectmp + mi;//mi 乘法器
		dectmp  *= 0x3a;
		dectmp  = dectmp +0xa61c + Long.parseLong(meterNoTmp) * 0xc16aL;//表号
		return String.format("%016x", dectmp);
	}
	

	/**
	 * 根据密钥序号计算密钥，安全版本号为02时高32位再加上密钥序号
	 */
	public static String getKeySeq(String meterNo,String sgcId,int kv,int ke,int ti, long keyNo, String sesVersion)
	{
		String meterNoTmp = meterNo == null ? "0" : meterNo.trim();
		
		if ((kv == 0) && (ke == 0) && (ti == 0) && (sgcId.equals("0"))) 
		{
			long tmp1 = Long.parseLong(meterNoTmp);
			return String.format("%016d", tmp1);
		}
		
		long dectmp = Long.parseLong(sgcId);
		dectmp *= 429L;
		dectmp += kv;
		dectmp += 43L;
		dectmp += ke;
		dectmp *= 14L;
		dectmp += ti;
		dectmp *= 1470L;
		// keyNo enters here scaled by 3551, where getKey adds the fixed 42612.
		dectmp += keyNo * 3551L;
		dectmp += Long.parseLong(meterNoTmp) * 49514L;
		
		//高32位加上密钥序号，低32位保持不变
		if (SesConstants.SES_VERSION_02.equals(sesVersion))
		{
			// Adds keyNo to the upper 32 bits and keeps the lower 32 as computed, so
			// 0x0000000100000005 with keyNo 2 becomes 0x0000000300000005; any carry out of bit 63
			// is lost in the shift.
			long high = (dectmp >> 32) + keyNo;
			dectmp = ((high << 32) | (dectmp & 0xFFFFFFFFL));
		}
		
		// Any sesVersion other than "02", null included, leaves the value unchanged.
		return String.format("%016x", dectmp);
	}
	
	
	/**
	 * 根据密钥序号计算密钥
	 */
	public static String getKeySeq(String meterNo,String sgcId,int kv,int ke,int ti, long keyNo)
	{
		// Runs the same steps as the seven-argument getKeySeq without the version step, so its
		// output equals that method's output for any sesVersion other than "02".
		String meterNoTmp = meterNo == null ? "0" : meterNo.trim();
		
		if ((kv == 0) && (ke == 0) && (ti == 0) && (sgcId.equals("0"))) 
		{
			long tmp1 = Long.parseLong(meterNoTmp);
			return String.format("%016d", tmp1);
		}
		
		long dectmp = Long.parseLong(sgcId);
		dectmp *= 429L;
		dectmp += kv;
		dectmp += 43L;
		dectmp += ke;
		dectmp *= 14L;
		dectmp += ti;
		dectmp *= 1470L;
		dectmp += keyNo * 3551L;
		dectmp += Long.parseLong(meterNoTmp) * 49514L;
		return String.format("%016x", dectmp);
	}
}
