/*
 * Computes message digests of streams and byte arrays with an algorithm name that MessageDigest
 * resolves, returning either raw bytes or lowercase hex. digestStream reads a stream to its end
 * through a DigestInputStream and closes it in a finally block. hexDigestStream formats that
 * result itself, while the byte-array and string helpers hex-encode through HexUtils.toHex.
 */
package app.crypto;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {
    /**
     * Chunk size, 4096 bytes, used when draining a stream in digestStream.
     */
    public static final int BUFFER_SIZE = 4 * 1024;
    /**
     * The digest updates as bytes pass through the DigestInputStream, so the read loop only drains
     * the stream, and the buffer contents are not used. The finally block closes in even if a read
     * throws.
     */
    public static byte[] digestStream(InputStream in,
                                      String algorithm)
            throws Throwable {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        try {
            DigestInputStream dis = new DigestInputStream(in, md);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (dis.read(buffer) != -1);
            dis.close();
        } finally {
            in.close();
        }
        return md.digest();
    }

    public static String hexDigestStream(InputStream in, String algorithm)
            throws Throwable {
        byte[] digest = digestStream(in, algorithm);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // "%02x" keeps the leading zero, so byte 5 gives "05" and -1 gives "ff".
            hex.append(String.format("%02x", digest[i]));
        }

        return hex.toString();
    }

    /**
     * An unknown algorithm name is rethrown as an IllegalArgumentException that wraps the original
     * exception.
     */
    public static final String hashHex(byte[] arr, String strAlgorithm)
    {
        MessageDigest mda = null;
        try
        {
            mda = MessageDigest.getInstance(strAlgorithm);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalArgumentException(e);
        }
        mda.update(arr);
        byte[] digest = mda.digest();
        String strHex = HexUtils.toHex(digest);

        return strHex;
    }

    public static final String sha256Hex(byte[] arr)
    {
        return hashHex(arr, "SHA-256");
    }

    /**
     * Hashes the bytes of str in the platform default charset, since getBytes is called without a
     * charset.
     */
    public static final String sha1Hex(String str)
    {
        MessageDigest mda = null;
        try
        {
            mda = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        mda.update(str.getBytes());
        byte[] digest = mda.digest();
        String strHex = HexUtils.toHex(digest);

        return strHex;
    }

    public static final String sha1Hex(byte[] arr)
    {
        MessageDigest mda = null;
        try
        {
            mda = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        mda.update(arr);
        byte[] digest = mda.digest();
        String strHex = HexUtils.toHex(digest);

        return strHex;
    }
}
