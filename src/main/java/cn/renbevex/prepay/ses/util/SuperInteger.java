/*
 * Decimal arithmetic on non-negative integers held as digit strings: addition, subtraction,
 * multiplication and a digit-wise OR. Each operation pads the shorter operand with zeros from
 * GetZero, walks the digits from right to left through a Char helper that returns a Result digit
 * and carry, and then joins the collected digits in reverse. Mul is built on Add, and Sub calls
 * itself to turn a borrowed result into a negative value. Every digit goes through
 * Integer.parseInt, so a sign or any other non-digit character throws NumberFormatException.
 */
package cn.renbevex.prepay.ses.util;

import java.util.ArrayList;

/**  
 * 以字符串表示的大整数的加、减、乘运算及逐位或运算
 */

public class SuperInteger {
	private String integer = "";
    /**
     * 数值
     */
    public String getInterger() {
      return integer;
    }
  
    /**
     * Keeps the Length field equal to the new text's length, because the operations loop over that
     * field.
     */
    public void setInterger(String interger) {
      this.integer = interger;
      this.Length = interger.length();
    }
  
    /**
     * Add, Sub, Mul and XOR read this field as the digit count; getLength measures the string
     * instead, and setLength changes only this field.
     */
    private int Length;
  
    /**
     * 长度
     */
    public int getLength() {
      return this.integer.length();
    }
  
    public void setLength(int length) {
      Length = length;
    }
  
    /**
     * 构造函数，可传入超大整数值，以String类型的方式传入
     */
    public SuperInteger(String bigInteger) {
      this.integer = bigInteger;
      this.Length = bigInteger.length();
    }
  
    public static SuperInteger Add(SuperInteger a, SuperInteger b) {
      // Pads the shorter operand in place through setInterger, so the caller's object gains
      // leading zeros.
      if (a.Length > b.Length) {
        b.setInterger(GetZero(a.Length - b.Length).integer + b.integer);
      }
      else if (a.Length < b.Length) {
        a.setInterger(GetZero(b.Length - a.Length).integer + a.integer);
      }
  
      ArrayList<String> list = new ArrayList<String>();
  
      int carry = 0;
      // Example "95" + "07": 5+7 gives digit 2 with carry 1, 9+0+1 gives 0 with carry 1, and the
      // final carry makes "102"; leading zeros from the inputs are kept.
      for (int i = a.Length - 1; i >= 0; i--) {
        int aa = Integer.parseInt(String.valueOf(a.integer.charAt(i)));
        int bb = Integer.parseInt(String.valueOf(b.integer.charAt(i)));
  
        Result r = CharAdd(aa, bb, carry);
        list.add(r.Value);
        carry = r.carry;
      }
      if (carry > 0) {
        list.add(String.valueOf(carry));
      }
      String str = "";
      for (int i = list.size() - 1; i >= 0; i--) {
        str += list.get(i);
      }
      if (str.length() == 0) {
        str = "0";
      }
      return new SuperInteger(str);
    }
  
    public static SuperInteger Sub(SuperInteger a, SuperInteger b) {
      // Pads into new objects, so the caller's operands stay unchanged.
      if (a.Length < b.Length ) {
        a = new SuperInteger(SuperInteger.GetZero(b.Length - a.Length).integer + a.integer);
      }
      else if (a.Length > b.Length ) {
        b = new SuperInteger(SuperInteger.GetZero(a.Length - b.Length).integer + b.integer);
      }
  
      ArrayList<String> list = new ArrayList<String>();
      int carry = 0;
      for (int i = a.Length - 1; i >= 0; i--) {
        Result r = SuperInteger.SubtractChar(Integer.parseInt(String.valueOf(a.integer.charAt(i))), Integer.parseInt(String.
            valueOf(b.integer.charAt(i))), carry);
        carry = r.carry;
        list.add(r.Value);
      }
       String str = "";
        for (int i = list.size() - 1; i >= 0; i--) {
  
          str += list.get(i);
        }
        // A remaining borrow means b was larger and str holds the ten's complement of the
        // difference; for "3" - "5", the digit step borrows to give 8, and the else branch returns
        // "-" + (10 - 8), which is "-2".
        if (carry >=0) {
  
          str = str.replaceFirst("^0+", "");
  
          if (str.length() == 0) {
            str = "0";
          }
          return new SuperInteger(str);
        }
        else {
  
          // 结果为负时取补数并加负号
          return new SuperInteger("-" +
                                  SuperInteger.Sub(new SuperInteger("1" +
              SuperInteger.GetZero(str.length()).integer), new SuperInteger(str)).integer);
  
        }
  
      
    }
  
    /**
     * Long multiplication: each digit of b, taken from the right, times all of a gives a partial
     * product shifted left by n zeros, and the partials are summed with Add starting from "0". For
     * "12" * "34", 48 plus 360 gives 408. Leading zeros are not stripped, so "10" * "0" gives
     * "00".
     */
    public static SuperInteger Mul(SuperInteger a, SuperInteger b) {
      ArrayList<String> list2 = new ArrayList<String>();
      int n = 0;
      
  
      for (int i = b.Length - 1; i >= 0; i--) {
          ArrayList<String> list = new ArrayList<String>();
        int carry = 0;
        String str = "";
        for (int j = a.Length - 1; j >= 0; j--) {
          Result r = CharMultiplication(Integer.parseInt(String.valueOf(a.integer.charAt(j)))
                                        ,
                                        Integer.parseInt(String.valueOf(b.integer.charAt(i))),
                                        carry);
          carry = r.carry;
          list.add(r.Value);
        }
        if (carry > 0) {
          list.add(String.valueOf(carry));
        }
  
        for (int k = list.size() - 1; k >= 0; k--) {
           str += list.get(k);
        }
  
        str = str + SuperInteger.GetZero(n).integer;
  
        list2.add(str);
        n++;
      }
  
      String result = "0";
  
      for (int i = 0; i < list2.size(); i++) {
        result = SuperInteger.Add(new SuperInteger(list2.get(i)), new SuperInteger(result)).
            integer;
      }
      if (result.length() == 0) {
        result = "0";
      }
  
      return new SuperInteger(result);
    }
  
    public static SuperInteger Div(SuperInteger a, SuperInteger b) {
      return null;
    }
  
    /**
     * Returns number zeros; 0 gives an empty string, which callers use as a no-op prefix.
     */
    private static SuperInteger GetZero(int number) {
      String r = "";
      for (int i = 0; i < number; i++) {
        r += "0";
      }
  
      return new SuperInteger(r);
    }
  
    /**
     * 逐位（十进制位）按位或运算
     */
    public static SuperInteger XOR(SuperInteger a, SuperInteger b) {
      // Pads the shorter operand in place, as Add does.
      if (a.Length > b.Length) {
        b.setInterger(GetZero(a.Length - b.Length).integer + b.integer);
      }
      else if (a.Length < b.Length) {
        a.setInterger(GetZero(b.Length - a.Length).integer + a.integer);
      }
  
      ArrayList<String> list = new ArrayList<String>();
  
      int carry = 0;
      for (int i = a.Length - 1; i >= 0; i--) {
        int aa = Integer.parseInt(String.valueOf(a.integer.charAt(i)));
        int bb = Integer.parseInt(String.valueOf(b.integer.charAt(i)));
  
        Result r = CharXOR(aa, bb, carry);
        list.add(r.Value);
        carry = r.carry;
      }
      if (carry > 0) {
        list.add(String.valueOf(carry));
      }
      String str = "";
      for (int i = list.size() - 1; i >= 0; i--) {
        str += list.get(i);
      }
      // Unlike Add, this drops leading zeros from the result.
      str = str.replaceFirst("^0+", "");
      if (str.length() == 0) {
        str = "0";
      }
      return new SuperInteger(str);
    }
  
    //按位加
    private static Result CharAdd(int a, int b, int carry) {
      // The sum is at most 19, so the carry is 0 or 1.
      int ir = a + b + carry;
      Result r = new Result();
      r.Value = String.valueOf(ir % 10);
      r.carry = ir / 10;
  
      return r;
    }
  
    //按位或
    private static Result CharXOR(int a, int b, int carry) {
      // ORs the bits of the two digit values, so 9|6 is 15, written as digit 5 with carry 1; "9"
      // with "6" therefore gives "15".
      int ir = (a | b) + carry;
      Result r = new Result();
      r.Value = String.valueOf(ir % 10);
      r.carry = ir / 10;
  
      return r;
    }
  
    //按位减
    private static Result SubtractChar(int a, int b, int carry) {
      Result r = new Result();
      // carry is 0 or -1; when the digit would go negative, 10 is borrowed and -1 is passed to the
      // next digit.
      if (a >= b - carry) {
        r.Value = String.valueOf(a - b + carry);
        r.carry = 0;
      }
      else {
        r.Value = String.valueOf(a - b + carry + 10);
        r.carry = -1;
      }
  
  
      return r;
    }
  
    //按位乘
    private static Result CharMultiplication(int a, int b, int carry) {
      // A digit product plus carry is at most 89, so the carry never exceeds 8.
      int ir = a * b + carry;
      Result r = new Result();
      r.Value = String.valueOf(ir % 10);
      r.carry = ir / 10;
  
      return r;
    }

}
