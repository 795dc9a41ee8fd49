// Stand-in for a licence server's client library (not served; not rebuilt).
package net.fet.android.licensing;

public interface Obfuscator {
}
