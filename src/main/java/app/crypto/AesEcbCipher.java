/*
 * Encrypts and decrypts UTF-8 text and raw bytes with AES in ECB mode with PKCS5 padding, using a
 * string key filled out or cut to 32 bytes. encrypt and decrypt wrap encryptBytes and
 * decryptBytes, converting to and from UTF-8 and converting the bytes to and from uppercase hex
 * along the way. No IV is involved, so the byte form is the ciphertext alone. Failures are printed
 * and come back as null.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Renders each byte as two hex digits after masking with 255. For example, -1 gives "ff" and
     * 10 gives "0a". The result is uppercased at the end.
     */
    public  static String bytesToHex(byte[] data){
        StringBuffer sb = new StringBuffer(data.length * 2);

        for(int i = 0; i < data.length; ++i) {
            String hex = Integer.toHexString(255 & data[i]);
            if(hex.length() == 1) {
                sb.append("0");
            }

            sb.append(hex);
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Returns null when encryption fails, including when a null str throws inside the try.
     */
    public static String encrypt(String str, String strKey) {
        byte[] encryptedData = null;

        try
        {
            byte[] rawData = str.getBytes(StandardCharsets.UTF_8);
            encryptedData = AesEcbCipher.encryptBytes(rawData, strKey);

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        if (encryptedData == null)
        {
            return null;
        }
        return AesEcbCipher.bytesToHex(encryptedData);
    }

    /**
     * Appends "0" characters to strKey until it reaches 32 characters, then cuts it to 32. For
     * example, "key" becomes "key" plus 29 zeros, and a null key becomes 32 zeros. The UTF-8 bytes
     * are cut to 32 again because multibyte characters can make them longer; 32 bytes selects
     * AES-256.
     */
    private static SecretKeySpec buildKeySpec(String strKey)
    {
        if (strKey == null)
        {
            strKey = "";
        }

        StringBuffer sbKey = new StringBuffer(32);
        do
        {
            sbKey.append(strKey);
            // After the first pass the loop appends one "0" per iteration.
            strKey = "0"; // pad with "0" until the key has 32 characters
        }
        while (sbKey.length() < 32);
        if (sbKey.length() > 32)
        {
            sbKey.setLength(32);
        }
        byte[] byteKey = sbKey.toString().getBytes(StandardCharsets.UTF_8);
        if (byteKey.length > 32)
        {
            byteKey = Arrays.copyOf(byteKey, 32);
        }
        SecretKeySpec kSpec = new SecretKeySpec(byteKey, "AES");
        return kSpec;
    }

    public static byte[] encryptBytes(byte[] data, String strKey)
    {
        byte [] encryptedData = null;

        try
        {
            SecretKeySpec kSpec = AesEcbCipher.buildKeySpec(strKey);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, kSpec);
            // Padding rounds up to the next multiple of 16, so 5 bytes give 16 and 16 bytes give
            // 32; no IV is prepended.
            encryptedData = cipher.doFinal(data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * An empty string returns "" directly. A hex parse failure leaves decodedRawData null,
     * decryptBytes then returns null, and that null is returned here.
     */
    public static String decrypt(String str, String strKey)
    {
        byte[] decryptedData = null;
        byte decodedRawData[] = null;

        if (str.equalsIgnoreCase(""))
        {
            return "";
        }
        try
        {
            decodedRawData = AesEcbCipher.hexToBytes(str);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        decryptedData = AesEcbCipher.decryptBytes(decodedRawData, strKey);
        if (decryptedData == null)
        {
            return null;
        }
        String strDecryptedData = new String(decryptedData, StandardCharsets.UTF_8);
        return strDecryptedData;
    }

    /**
     * Reads two hex characters per byte. Fewer than 2 characters give an empty array, and an odd
     * trailing character is not read. Invalid digits throw NumberFormatException, which decrypt
     * catches.
     */
    private static byte[] hexToBytes(String str) {
        if (str == null || str.length() < 2) {
            return new byte[0];
        } else {
            str = str.toLowerCase();
            int l = str.length() / 2;
            byte[] result = new byte[l];

            for(int i = 0; i < l; ++i) {
                String tmp = str.substring(2 * i, 2 * i + 2);
                result[i] = (byte)(Integer.parseInt(tmp, 16) & 255);
            }

            return result;
        }
    }

    public static byte[] decryptBytes(byte[] data, String strKey)
    {
        byte [] decryptedData = null;

        try
        {
            SecretKeySpec kSpec = AesEcbCipher.buildKeySpec(strKey);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // ECB takes no IV, so the key alone initialises the cipher. Data that is not a
            // multiple of 16 bytes, or whose padding does not check out, throws inside the try and
            // yields null.
            cipher.init(Cipher.DECRYPT_MODE, kSpec);
            decryptedData = cipher.doFinal(data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return decryptedData;
    }
}
