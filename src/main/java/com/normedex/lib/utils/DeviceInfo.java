/*
 * Builds device identification strings from android.os.Build fields, app configuration flags and
 * vendor system properties. getDeviceInfo joins the pieces into one pipe-separated string. The two
 * property lookups each read android.os.SystemProperties by reflection only for particular
 * devices, and any failure yields an empty piece.
 */
package com.normedex.lib.utils;

import android.os.Build;

import com.normedex.lib.define.handler.AppConfigHandler;

import java.lang.reflect.Method;

public class DeviceInfo {
    /**
     * Cable is checked before freeTv, so a device flagged as both gets only "|cable"; if the
     * config check throws, the bare hardware name is returned.
     */
    public static String getHardwareTag() {
        String HardwareTag = Build.HARDWARE;
        try {
            if (AppConfigHandler.isCable()) {
                HardwareTag = HardwareTag + "|cable";
            } else if (AppConfigHandler.isFreeTv()) {
                HardwareTag = HardwareTag + "|freeTv";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HardwareTag;
    }

    public static String getOvoDeviceModel() {
        String device_model_str = "";

        try {
            // Only the four exact brand|model|device|hardware keys below go on to the property
            // read; every other device returns "" from the default branch.
            String key = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;

            switch (key) {
                case "OVO|OVO-B6|p212|amlogic": {
                    break;
                }
                case "Android|OVO-B5C|p201_8723|amlogic": {
                    break;
                }
                case "Android|AOSP on p200|p200|amlogic": {
                    break;
                }
                case "Google|IMBOX|p281|amlogic": {
                    break;
                }
                default:
                    return device_model_str;
            }

            // SystemProperties is not public API, so get is looked up and called by reflection;
            // any failure is swallowed and leaves the empty string.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            String ovoModel = (String) get.invoke(c, "ovo.device.model");
            if (ovoModel != null) device_model_str = ovoModel;
        } catch (Exception ignored) {

        }
        return device_model_str;
    }

    public static String getDeviceInfo() {
        String deviceInfo = "";
        try {
            // The OVO model and TBC project id are appended straight onto MODEL with no separator;
            // on devices where both are "", the result is BRAND|MODEL|DEVICE|hardware tag.
            deviceInfo = Build.BRAND + "|" + Build.MODEL + getOvoDeviceModel() + getTbcProjectId() + "|" + Build.DEVICE + "|" + getHardwareTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns the project property as read only when the brand is TBC and the value equals DMG,
     * both compared ignoring case; in every other case, including reflection failures, it returns
     * "".
     */
    public static String getTbcProjectId() {
        String projectId;
        try {
            if (!Build.BRAND.equalsIgnoreCase("TBC")) {
                return "";
            }

            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            projectId = (String) get.invoke(c, "persist.vendor.vasott.project_id");

            if (projectId != null) {
                if (projectId.equalsIgnoreCase("DMG")) {
                    return projectId;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception ignored) {
            return "";
        }
    }

}
