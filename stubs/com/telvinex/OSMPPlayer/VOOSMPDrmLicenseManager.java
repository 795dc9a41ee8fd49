/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayer;

import java.util.HashMap;

/** Gets DRM licences for the player (see OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager). */
public interface VOOSMPDrmLicenseManager {

    VOOSMPType.VO_OSMP_RETURN_CODE addPreference(HashMap<String, Object> preference);

    HashMap<String, Object> getPreference();

    String getVenderID();

    Object getContext();
}
