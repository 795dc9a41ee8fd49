/*
 * Plain holder for one registered device's id, names, model, and register and login times, with
 * public fields that start as empty strings. The JSON constructor reads five of them;
 * deviceCustomName and isDisableButton keep their initial values.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class Device {
    public String deviceId = "";
    public String deviceName = "";
    public String deviceModel = "";
    public String registerDateTime = "";
    public String deviceCustomName = "";
    public String loginDateTime = "";

    /**
     * DeviceManagement的刪除鈕是否要DISABLE
     */
    public boolean isDisableButton = false;

    /* ======================================================== Public Methods =============================================================== */
    public Device() {
    }

    /**
     * 使用JSONObject解析資料
     */
    public Device(final JSONObject jsonObject) {
        // optString gives an empty string for a missing key, so no field read here ends up null.
        this.deviceId = jsonObject.optString("deviceId");
        this.deviceName = jsonObject.optString("deviceName");
        this.deviceModel = jsonObject.optString("deviceModel");
        this.registerDateTime = jsonObject.optString("registerDateTime");
        this.loginDateTime = jsonObject.optString("loginDateTime");
    }
    /* ======================================================== Public Methods =============================================================== */
}
