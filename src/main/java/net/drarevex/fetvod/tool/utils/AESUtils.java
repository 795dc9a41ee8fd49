/*
 * Wraps AES in CBC mode with PKCS5 padding: encrypt turns UTF-8 text into Base64 ciphertext and
 * decrypt reverses it. Both build the key and IV from the UTF-8 bytes of the given strings, so the
 * same key and IV pair must be used in both directions.
 */
package net.drarevex.fetvod.tool.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * 解密
     *
     * @param keyVal 對稱金鑰
     * @param ivVal  對稱向量
     * @param input  Base64 編碼的 AES 加密字串
     * @return 回傳解碼後字串
     */
    public static String decrypt(String keyVal, String ivVal, String input) throws Exception {
        // The key must encode to 16, 24 or 32 bytes and the IV to 16 bytes, otherwise cipher.init
        // throws.
        SecretKeySpec skeySpec = new SecretKeySpec(keyVal.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivVal.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] original = cipher.doFinal(Base64.decode(input.getBytes("UTF-8"), Base64.DEFAULT));
        return new String(original);
    }

    public static String encrypt(String keyVal, String ivVal, String input) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyVal.getBytes("UTF-8"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivVal.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] original = cipher.doFinal(input.getBytes("UTF-8"));
        // Base64.DEFAULT inserts line breaks into the output. A 5-byte input pads to one 16-byte
        // block, which gives 24 Base64 characters.
        return new String(Base64.encode(original, Base64.DEFAULT));
    }
}
