/*
 * A serializable, Gson-mapped subset of the keys ServiceEndpoints reads: the ConfigService and
 * epg_sqlite URL lists plus service id, detected address, ISP and session API number. Unlike
 * ServiceEndpoints, it has a setter for each of its six fields, so it can be built or edited in
 * code as well as parsed.
 */
package com.normedex.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceSettings implements Serializable {

    @SerializedName("ConfigService")
    private ArrayList<String> configServices;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("detected_ip")
    private String detectedIp;

    @SerializedName("isp")
    private String isp;

    /**
     * Reads as 0 when session_api is absent from the JSON.
     */
    @SerializedName("session_api")
    private int sessionApi;

    @SerializedName("epg_sqlite")
    private ArrayList<String> epgSqlite;

    public ArrayList<String> getConfigServices() {
        return configServices;
    }

    public String getDetectedIp() {
        return detectedIp;
    }

    public ArrayList<String> getEpgSqlite() {
        return epgSqlite;
    }

    public void setConfigServices(ArrayList<String> configServices) {
        this.configServices = configServices;
    }

    public void setEpgSqlite(ArrayList<String> epgSqlite) {
        this.epgSqlite = epgSqlite;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setDetectedIp(String detectedIp) {
        this.detectedIp = detectedIp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setSessionApi(int sessionApi) {
        this.sessionApi = sessionApi;
    }

    public String getIsp() {
        return isp;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getSessionApi() {
        return sessionApi;
    }
}
