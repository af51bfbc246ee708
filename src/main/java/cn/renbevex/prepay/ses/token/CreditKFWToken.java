/*
 * Builds prepayment tokens as 9-slot int arrays and passes each to TokenUtil.formToken with a key
 * and the token class. The key-change method produces two management-class tokens, both formed
 * under the old key. Together they carry the new key's eight array values, the two nibbles of mi,
 * ti, kv and res. The credit method produces one credit-class token carrying a 20-bit amount, a
 * 24-bit TID and the credit mode. Each method returns a TokenResult marked unsuccessful when
 * formToken returns null, and only slots 0 to 6 are filled here.
 */
package cn.renbevex.prepay.ses.token;

import cn.renbevex.prepay.ses.util.SesConstants;
import cn.renbevex.prepay.ses.util.TokenUtil;
import cn.renbevex.prepay.sts.TokenResult;

import java.math.BigDecimal;

/**
 * @FileName: cn.renbevex.prepay.ses.token.CreditKFWToken
 * @Description (就话信用)
 */
public class CreditKFWToken {
    /**
     * Description 就话信用密钥更换令牌
     * @param oldKey
     * @param newKey
     * @param ti Token Identifier
     * @param kv 更换密钥版本
     * @param mi 原来密钥版本
     * @param res 0/1
     */
    public static TokenResult generateKeyChangeToken(String oldKey, String newKey, int ti, int kv, int mi, int res) {
        // 管理类令牌
        byte tClass = SesConstants.MANAGEMENT_CLASS;
        // 第一段密钥更换令牌子类
        byte tSubClass1 = 3;
        // 第二段密钥更换令牌子类
        byte tSubClass2 = 4;

        // newKey's array must hold at least eight values: indices 0-3 go into the first token and
        // 4-7 into the second.
        int[] newKeyArray = TokenUtil.getKeyArray(newKey);
        int krn = kv;
        int ro = 0;
        int kt = 2;
        // mi 的高4位和低4位分别放入两段令牌
        int kenHo  = (mi >> 4) & 0x0f;
        int kenLo = mi & 0x0f;
        // The same array is reused for both tokens, and slots 7 and 8 stay zero.
        int[] byteTokens =  new int[9];

        byteTokens[0] = tClass;
        // Subclass 3 goes in the high nibble and mi's high nibble in the low nibble, so mi = 0x25
        // gives 0x32 here.
        byteTokens[1] = (tSubClass1 << 4) + kenHo;
        // Packs kv, ro, res and kt into one byte: with kv = 2, ro = 0, res = 1, kt = 2 the value
        // is 32 + 0 + 4 + 2 = 38.
        byteTokens[2] = (krn << 4) + (ro << 3) + (res << 2) + (kt & 0x03);
        byteTokens[3] = newKeyArray[0] & 0xFF;
        byteTokens[4] = newKeyArray[1] & 0xFF;
        byteTokens[5] = newKeyArray[2] & 0xFF;
        byteTokens[6] = newKeyArray[3] & 0xFF;
        String token1 = TokenUtil.formToken(byteTokens, oldKey, tClass);

        // Slots 0-6 are all overwritten, so the second token shares only its class with the first,
        // and it is again formed under the old key.
        byteTokens[0] = tClass;
        // Continuing the example, mi = 0x25 gives 0x45 for the second token.
        byteTokens[1] = (tSubClass2 << 4) + kenLo;
        byteTokens[2] = ti & 0xFF;
        byteTokens[3] = newKeyArray[4] & 0xFF;
        byteTokens[4] = newKeyArray[5] & 0xFF;
        byteTokens[5] = newKeyArray[6] & 0xFF;
        byteTokens[6] = newKeyArray[7] & 0xFF;
        String token2 = TokenUtil.formToken(byteTokens, oldKey, tClass);
        TokenResult result = new TokenResult();
        // If either half fails the whole pair fails, and no tokens are set on the result.
        if(token1 == null || token2 == null) {
            result.setSuccess(false);
        } else {
            result.setSuccess(true);
            String[] tokenArray = {token1, token2};
            result.setTokenArray(tokenArray);
        }
        return result;
    }



    /**
     * Description 就话信用充值令牌
     * @param meterNo
     * @param key
     *
     */
    public static TokenResult generateCreditToken(String meterNo, String key, int tid, byte creditMode, BigDecimal amount) {
        TokenResult result = new TokenResult();
        // 信用令牌类
        byte tClass = SesConstants.CREDIT_CLASS;
        // subClass value
        byte tSubClass = creditMode;
        int[] byteTokens = new int[9];
        byteTokens[0] = tClass;
        // Only the low 20 bits of the converted amount are written: bits 16-19 in slot 1, bits
        // 8-15 in slot 5 and bits 0-7 in slot 6.
        int payAmount = (int) TokenUtil.ToAmount(amount);
        // With payAmount = 0x12345 and creditMode 0, slot 1 = 0x01, slot 5 = 0x23 and slot 6 =
        // 0x45.
        byteTokens[1] = ((payAmount >> 16) & 0xF) + (tSubClass << 4);
        // 如果传入的TID=0就根据表号生成TID
        if(tid == 0) {
            tid = TokenUtil.getTid(meterNo);
        }
        // The low 24 bits of tid are stored high byte first in slots 2-4.
        byteTokens[2] = (tid >> 16) & 0xFF;
        byteTokens[3] = (tid >> 8) & 0xFF;
        byteTokens[4] = tid & 0xFF;
        byteTokens[5] = (payAmount >> 8) & 0xFF;
        byteTokens[6] = payAmount & 0xFF;
        String token = TokenUtil.formToken(byteTokens, key, tClass);
        if(token == null) {
            result.setSuccess(false);
        } else {
            result.setSuccess(true);
            String[] tokenArray = {token};
            // Returns the TID actually used, which is the value derived from meterNo when 0 was
            // passed in.
            int[] tidArray = {tid};
            result.setTokenArray(tokenArray);
            result.setTidArray(tidArray);
        }
        return result;
    }



}
