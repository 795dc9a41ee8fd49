/*
 * Converts byte arrays to lowercase hex strings, two digits per byte, and parses such strings back
 * into bytes.
 */
package app.crypto;

public class HexUtils {
    public static String toHex(byte[] arr)
    {
        int len = arr.length;
        StringBuffer str = new StringBuffer(len * 2);
        for (int ix = 0; ix < len; ix++) {
            int n = arr[ix];
            // Adds 256 to negative bytes, so -1 becomes 255 and prints as "ff". Values below 16
            // get a leading "0".
            while (n < 0) {
                n = n + 256;
            }
            if (n < 16) {
                str.append("0");
            }
            str.append(Integer.toString(n, 16));
        }

        return str.toString();
    }

    /**
     * Expects an even number of hex digits and reads them in pairs. Upper and lower case both
     * parse, and "ff" gives 255, which the byte cast turns into -1.
     */
    public static byte[] fromHex(String hex) {

        byte[] hexAsBytes = hex.getBytes();
        int len = hexAsBytes.length;
        byte[] rawData = new byte[len/2];

        String hexPart;
        for(int i = 0; i < len; i += 2) {
            hexPart = new String(hexAsBytes, i, 2);
            rawData[i/2] = (byte)Integer.parseInt(hexPart, 16);
        }

        return rawData;
    }
}
