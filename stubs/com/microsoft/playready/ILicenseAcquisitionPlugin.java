// Stand-in for the PlayReady client SDK (a DRM player; not served, not rebuilt): the hook through
// which the player would fetch a licence for a challenge.
package com.microsoft.playready;

import java.io.IOException;

public interface ILicenseAcquisitionPlugin {
    byte[] doLicenseRequest(byte[] licenseChallenge, String embeddedLicenseServerUri) throws IOException;
}
