/*
 * Pairs one result digit, as text, with its carry for SuperInteger.
 */
package cn.renbevex.prepay.ses.util;

public class Result {
	public Result() {}
	   public String Value;
       public int carry;
       
}
