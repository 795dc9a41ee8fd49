/*
 * Hands out the ad manager by returning VOOSMPAdMgrImpl.getInstance() as the interface type.
 */
package com.telvinex.OSMPAdMgr;

public class VOOSMPAdMgrFactory {

    public static VOOSMPAdMgr createInstance() {
        return VOOSMPAdMgrImpl.getInstance();
    }

};
