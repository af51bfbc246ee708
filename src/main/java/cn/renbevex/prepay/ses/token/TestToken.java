/*
 * Declares an empty public TestToken class in the token package.
 */
package cn.renbevex.prepay.ses.token;

public class TestToken {

}
