/*
 * Holds the service directory that Gson fills from a JSON response. It keeps a few scalar facts
 * about the caller (service id, detected address, ISP, session API number) and, for each named
 * service key, a list of URL strings. The class has no setters, so its values come only from
 * deserialization, and a key missing from the JSON leaves its list null and its int at zero.
 * Callers either read a raw list through its getter or call getUrlPrefix or getConfigValue, which
 * both use firstUrl to reduce a list to its first entry or an empty string.
 */
package com.normedex.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings({"unused"})
public class ServiceEndpoints {

    // Each SerializedName gives the exact JSON key, case included, so keys such as AccountService
    // and acc must match the server's spelling; renaming only the Java field leaves the wire
    // format unchanged.
    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("detected_ip")
    private String detectedIp;

    @SerializedName("isp")
    private String isp;

    // A primitive int, so a missing session_api reads as 0.
    @SerializedName("session_api")
    private int sessionApi;

    // This and every list field below is null, not empty, when its key is absent from the JSON, so
    // guard the getters' results or go through firstUrl.
    @SerializedName("acc")
    private ArrayList<String> acc;

    @SerializedName("vod_channel_description")
    private ArrayList<String> vodChannelDescription;

    @SerializedName("vod_channel_description_directory")
    private ArrayList<String> vodChannelDescriptionDirectory;

    @SerializedName("vod_channel_schedule")
    private ArrayList<String> vodChannelSchedule;

    @SerializedName("AccountService")
    private ArrayList<String> accountService;

    @SerializedName("acg_purchase_related_info")
    private ArrayList<String> acgPurchaseRelatedInfo;

    @SerializedName("acg_servers")
    private ArrayList<String> acgServers;

    @SerializedName("AdService")
    private ArrayList<String> adService;

    @SerializedName("bsm_purchase")
    private ArrayList<String> bsmPurchase;

    @SerializedName("bsm_purchase_info")
    private ArrayList<String> bsmPurchaseInfo;

    @SerializedName("CCCService")
    private ArrayList<String> cccService;

    @SerializedName("ClientVarService")
    private ArrayList<String> clientVarService;

    @SerializedName("ConfigService")
    private ArrayList<String> configService;

    @SerializedName("content_filter")
    private ArrayList<String> contentFilter;

    @SerializedName("epg_sqlite")
    private ArrayList<String> epgSqlite;

    @SerializedName("sqlite_litv_mobile")
    private ArrayList<String> sqliteLitvMobile;

    @SerializedName("sqlite_litv_tv")
    private ArrayList<String> sqliteLitvTv;

    @SerializedName("feedme")
    private ArrayList<String> feedme;

    @SerializedName("fino")
    private ArrayList<String> fino;

    @SerializedName("FreeVideoService")
    private ArrayList<String> freeVideoService;

    @SerializedName("gcm")
    private ArrayList<String> gcm;

    @SerializedName("hsi")
    private ArrayList<String> hsi;

    @SerializedName("imago")
    private ArrayList<String> imago;

    @SerializedName("litvpc_home")
    private ArrayList<String> litvpcHome;

    @SerializedName("LoadService")
    private ArrayList<String> loadService;

    @SerializedName("message_center")
    private ArrayList<String> messageCenter;

    @SerializedName("pics")
    private ArrayList<String> pics;

    @SerializedName("puid")
    private ArrayList<String> puid;

    // The bootstrap config (ConfigService.GetBootstrapConfig) result carries these beside the
    // service URL lists.
    @SerializedName("app_key")
    private String appKey;

    @SerializedName("mac")
    private String macAddress;

    // Returns the stored list itself, so a caller that changes it also changes what later calls
    // see, including getConfigValue(20).
    public ArrayList<String> getPuid() {
        return puid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public int getSessionApi() {
        return sessionApi;
    }

    public ArrayList<String> getVodChannelDescription() {
        return vodChannelDescription;
    }

    public ArrayList<String> getVodChannelDescriptionDirectory() {
        return vodChannelDescriptionDirectory;
    }

    public ArrayList<String> getVodChannelSchedule() {
        return vodChannelSchedule;
    }

    public ArrayList<String> getAcc() {
        return acc;
    }

    public ArrayList<String> getAccountService() {
        return accountService;
    }

    public ArrayList<String> getAcgPurchaseRelatedInfo() {
        return acgPurchaseRelatedInfo;
    }

    public ArrayList<String> getAcgServers() {
        return acgServers;
    }

    public ArrayList<String> getAdService() {
        return adService;
    }

    public ArrayList<String> getBsmPurchase() {
        return bsmPurchase;
    }

    public ArrayList<String> getBsmPurchaseInfo() {
        return bsmPurchaseInfo;
    }

    public ArrayList<String> getCccService() {
        return cccService;
    }

    public ArrayList<String> getClientVarService() {
        return clientVarService;
    }

    public ArrayList<String> getConfigService() {
        return configService;
    }

    public ArrayList<String> getContentFilter() {
        return contentFilter;
    }

    public String getDetectedIp() {
        return detectedIp;
    }

    public ArrayList<String> getEpgSqlite() {
        return epgSqlite;
    }

    public ArrayList<String> getSqliteLitvMobile() {
        return sqliteLitvMobile;
    }

    public ArrayList<String> getSqliteLitvTv() {
        return sqliteLitvTv;
    }

    public ArrayList<String> getFeedme() {
        return feedme;
    }

    public ArrayList<String> getFino() {
        return fino;
    }

    public ArrayList<String> getFreeVideoService() {
        return freeVideoService;
    }

    public ArrayList<String> getGcm() {
        return gcm;
    }

    public ArrayList<String> getHsi() {
        return hsi;
    }

    public ArrayList<String> getImago() {
        return imago;
    }

    public String getIsp() {
        return isp;
    }

    public ArrayList<String> getLitvpcHome() {
        return litvpcHome;
    }

    public ArrayList<String> getLoadService() {
        return loadService;
    }

    public ArrayList<String> getMessageCenter() {
        return messageCenter;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Prefix for relative picture paths: the first pics URL, or "" when none is given.
     */
    public String getUrlPrefix() {
        // Example: pics of ["p1", "p2"] gives "p1"; a null or empty pics list gives "", so a
        // relative path with this prefix in front stays unchanged.
        return firstUrl(pics);
    }

    /**
     * The service URL in a numbered slot, the first URL of its list: 0 AdService (ad log),
     * 4 epg_sqlite (EPG database file), 5 LoadService, 7 CCCService (lineup), 20 puid service.
     * Any other slot, or a missing or empty list, gives "".
     */
    public String getConfigValue(int slot) {
        // The slots are sparse and only 0, 4, 5, 7 and 20 map to a list. Example:
        // getConfigValue(5) with LoadService ["u1", "u2"] returns "u1", while getConfigValue(6)
        // falls to default and returns "" even when every list is present.
        switch (slot) {
            case 0:
                return firstUrl(adService);
            case 4:
                return firstUrl(epgSqlite);
            case 5:
                return firstUrl(loadService);
            case 7:
                return firstUrl(cccService);
            case 20:
                return firstUrl(puid);
            default:
                return "";
        }
    }

    // The three checks short-circuit left to right, which matters because isEmpty on a null list
    // or get(0) on an empty one would throw. Only the first element is consulted, so [null, "u2"]
    // gives "" rather than "u2".
    private static String firstUrl(ArrayList<String> urls) {
        if (urls == null || urls.isEmpty() || urls.get(0) == null) {
            return "";
        }
        return urls.get(0);
    }
}
