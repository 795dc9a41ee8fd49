package com.normedex.sdk;

import java.io.Serializable;

/**
 * Result model of the PUID request (AdConfigLoader): the ad user id of this device.
 */
public class PuidModels {

    public static class AdResponse implements Serializable {
        private String puid;

        public String getPuid() {
            return puid;
        }
    }
}
