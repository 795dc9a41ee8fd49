// Stand-in for a licence server's client library (not served; not rebuilt).
package net.fet.android.licensing;

public interface LicenseCheckerCallback {
    enum DontAllowReason { NO_LICENSE, MISSING_MARKET_CLIENT }

    void allow();

    void dontAllow(DontAllowReason reason, AcquireLicenseHelper helper);
}
