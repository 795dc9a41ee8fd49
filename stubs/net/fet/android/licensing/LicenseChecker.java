// Stand-in for a licence server's client library (not served; not rebuilt). There is no licence
// server, so every check is refused: the callback always gets dontAllow(NO_LICENSE).
package net.fet.android.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, Obfuscator obfuscator) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(LicenseCheckerCallback.DontAllowReason.NO_LICENSE, new AcquireLicenseHelper());
    }

    public void onDestroy() {
    }
}
