// Stand-in for a licence server's client library (not served; not rebuilt): holds what it is given.
package net.fet.android.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
