/*
 * Checks SuperInteger, which does arithmetic on decimal strings. Sub returns a signed difference,
 * padding the shorter operand and keeping zeros inside the result. XOR works place by place and
 * keeps one digit at each place.
 */
package cn.renbevex.prepay.ses.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SuperIntegerTest {

	private static String sub(String a, String b) {
		return SuperInteger.Sub(new SuperInteger(a), new SuperInteger(b)).getInterger();
	}

	private static String or(String a, String b) {
		return SuperInteger.XOR(new SuperInteger(a), new SuperInteger(b)).getInterger();
	}

	@Test
	public void subKeepsInnerZerosAndPadsShorterOperand() {
		// "100" minus "5" needs the shorter operand padded and gives 95. Swapping the operands
		// produces a leading minus sign.
		assertEquals("10", sub("20", "10"));
		assertEquals("95", sub("100", "5"));
		assertEquals("-10", sub("10", "20"));
		assertEquals("-2", sub("3", "5"));
	}

	@Test
	public void digitOrKeepsInnerZerosAndOneDigitPerPlace() {
		// "1" is padded to 0001 and combined per place, so the inner zeros stay: 1001. For 18 and
		// 7, the 8 and 7 give 5 with no carry into the tens.
		assertEquals("1001", or("1000", "1"));
		assertEquals("25", or("18", "7"));
	}
}
