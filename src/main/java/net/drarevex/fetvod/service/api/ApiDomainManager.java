/*
 * Chooses the host for each API call. The domains are set from outside. When CDN mode is on,
 * createApiMap registers every path in apiPaths as a fridayDomain call, and loadCdnItem and
 * loadTransferItem then switch listed paths to the CDN or transfer host using the config's
 * cdnApiList and transApiList arrays. getRequestUrl reads that map to build the full URL, falling
 * back to fridayDomain for unmapped paths or when CDN mode is off. createApiMap must run before
 * the two loaders, since they only change paths already in the map.
 */
package net.drarevex.fetvod.service.api;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiDomainManager {
    public static final String TAG = "apiDomainManager";
    /**
     * Maps an API path to one of the DOMAIN_TYPE values; it stays null until createApiMap runs
     * with CDN mode on.
     */
    private HashMap<String, Integer> apiSupportMap;

    public static final int DOMAIN_TYPE_UNKNOWN = -1;
    public static final int DOMAIN_TYPE_FRIDAY_SERVICE = 0;
    public static final int DOMAIN_TYPE_CDN_SERVICE = 1;
    public static final int DOMAIN_TYPE_TRANSFER_SERVICE = 2;


    private String fridayDomain;
    private String cdnDomain;
    private String transferDomain;

    private static final boolean DEBUG = true;


    public ApiDomainManager() {

    }

    /**
     * Only paths listed here can be redirected to the CDN or transfer host; entries from the
     * config for other paths are ignored.
     */
    public String[] apiPaths = {"launchAd/get", "specialEvent/get", "config/get", "event/insert", "specialEvent/detect",
            "specialEvent/index", "recommend/get", "new/get", "korean/list", "mostView/list", "userRecommend/list",
            "wordCloud/list", "banner/list", "cabinet/memberlist", "cabinet/get", "review/list", "comingSoon/list",
            "4kCounter/get", "fixedCabinet/get", "ranking/list", "ranking/get", "categoryMenu/list",
            "categoryMenu/recommend", "categoryMenu/template", "categoryMenu/get", "categoryMenu/review",
            "channel/list", "specialEvent/channel", "program/list", "content/get", "trailer/list", "scenes/list",
            "image/list", "comment/list", "userRecommend/logrecommendlist", "recommend/logrecommendlist",
            "recommend/logplayed", "serviceNote/list", "contentRepo/list", "position/get", "bonusPoint/getMemberEventList",
            "bonusPoint/getMemberEventDetail", "bonusGetEvent/list", "bonusGetEvent/banner", "bonusGetEvent/detail", "topicEvent/get",
            "keyword/list", "streaming/get", "now/get", "frecommend/get", "aiCabinet/get", "fcabinet/list", "fcabinet/get",
            "freview/list", "fsysMenu/list", "fsysMenu/get", "fcategoryFilter/list", "onboardingCabinet/get", "onboardingCategoryTag/list",
            "categoryRecommend/list", "surveyMessage/check", "trialStreaming/get", "surveyBlock/check"};


    /**
     * Does nothing unless CDN mode is on and the key is already mapped; when a path appears in
     * both config lists, whichever loader runs last decides its type.
     */
    public void addCdnItem(String key) {
        if(AppConfiguration.isCdn()) {
            if (null != apiSupportMap && apiSupportMap.containsKey(key)) {
                apiSupportMap.put(key, DOMAIN_TYPE_CDN_SERVICE);
            }
        }
    }

    public void addTransferItem(String key) {
        if(AppConfiguration.isCdn()) {
            if (null != apiSupportMap && apiSupportMap.containsKey(key)) {
                apiSupportMap.put(key, DOMAIN_TYPE_TRANSFER_SERVICE);
            }
        }
    }

    /**
     * Leaves an empty map rather than null, so afterwards every path resolves to fridayDomain
     * until createApiMap runs again.
     */
    public void clear() {
        if (null != apiSupportMap) {
            apiSupportMap.clear();
        }
    }


    /**
     * Rebuilding resets every path to DOMAIN_TYPE_FRIDAY_SERVICE, discarding CDN and transfer
     * choices made earlier, so the config loaders must be run again after it.
     */
    public void createApiMap() {
        if(AppConfiguration.isCdn()) {
            if((null == apiSupportMap)) {
                apiSupportMap = new HashMap<String, Integer>();
            } else {
                apiSupportMap.clear();
            }

            int k_size = apiPaths.length;
            for(int i = 0; i <k_size; i++) {
                apiSupportMap.put(apiPaths[i], DOMAIN_TYPE_FRIDAY_SERVICE);
            }
        }
    }

    public int getApiDomainType(String apiPath) {
        // Unmapped paths report DOMAIN_TYPE_FRIDAY_SERVICE; DOMAIN_TYPE_UNKNOWN is never returned
        // here.
        int domainType = DOMAIN_TYPE_FRIDAY_SERVICE;

        if(null != apiSupportMap && apiSupportMap.containsKey(apiPath)) {
            domainType = apiSupportMap.get(apiPath);
        }

        return domainType;
    }

    public String getRequestUrl(String path) {
        String url;

        if(!AppConfiguration.isCdn()) {
            // fridayDomain and path are joined with no separator added, so the domain string must
            // supply any slash between them.
            url = this.fridayDomain + path;
        } else {
            if(null == apiSupportMap)  {
                url = this.fridayDomain + path;
            } else if (!apiSupportMap.containsKey(path)) {
                url = this.fridayDomain + path;
            } else {
                int domainType = apiSupportMap.get(path);

                switch(domainType) {
                    case DOMAIN_TYPE_CDN_SERVICE:
                        // CDN serves each API as a static file, e.g. "/config_get.txt"
                        path = path.replace("/", "_");
                        path = "/" + path;
                        path = path + ".txt";
                        url = this.cdnDomain + path;
                        break;
                    case DOMAIN_TYPE_TRANSFER_SERVICE:
                        // The transfer host gets the path unchanged apart from a leading slash,
                        // e.g. transferDomain + "/channel/list".
                        path = "/" + path;
                        url = this.transferDomain + path;
                        break;
                    case DOMAIN_TYPE_FRIDAY_SERVICE:
                    default:
                        url = this.fridayDomain + path;
                        break;
                }
            }
        }

        return  url;
    }

    public void loadCdnItem(JSONObject jAppConfig) {
        if(null == jAppConfig) {
            printLog("load cdn item failure. JSON Object is null.");
            return;
        }

        JSONArray jCdnList = null;
        // A missing key, a non-array value, or an empty array ends loading early with only a log
        // line, leaving the map unchanged.
        if(jAppConfig.has("cdnApiList")) {
            jCdnList = jAppConfig.optJSONArray("cdnApiList");
        }

        if(null == jCdnList) {
            printLog("Cdn list is null");
            return;
        }

        if(0 == jCdnList.length()) {
            printLog("cdn list of size is 0.");
            return;
        }

        try {
            String apiName = null;
            for(int k = 0; k < jCdnList.length(); k++) {
                Object obj = jCdnList.get(k);
                // Entries that are not objects, or whose "api" field is missing or empty, are
                // skipped without error.
                if(null != obj && obj instanceof JSONObject) {
                    JSONObject jTmp = (JSONObject) obj;
                    apiName = null;
                    if(jTmp.has("api")) {
                        apiName = jTmp.optString("api");
                    }

                    if(!TextUtils.isEmpty(apiName)) {
                        addCdnItem(apiName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            printLog("Parser cdn list occur some errors. Exception  = " + e.toString());
        }
    }

    public void loadTransferItem(JSONObject jAppConfig) {
        if(null == jAppConfig)  {
            printLog("load transfer item failure. JSON Object is null.");
            return;
        }

        JSONArray jTransferList = null;
        // Follows the same rules as loadCdnItem, reading transApiList and switching entries to
        // DOMAIN_TYPE_TRANSFER_SERVICE.
        if(jAppConfig.has("transApiList")) {
            jTransferList = jAppConfig.optJSONArray("transApiList");
        }

        if(null == jTransferList) {
            printLog("Transfer list is null");
            return;
        }

        if(0 == jTransferList.length()) {
            printLog("Transfer list of size is 0.");
            return;
        }

        try {
            String apiName = null;
            for(int k = 0; k < jTransferList.length(); k++) {
                Object obj = jTransferList.get(k);
                if(null != obj && obj instanceof JSONObject) {
                    JSONObject jTmp = (JSONObject) obj;
                    apiName = null;
                    if(jTmp.has("api")) {
                        apiName = jTmp.optString("api");
                    }

                    if(!TextUtils.isEmpty(apiName)) {
                        addTransferItem(apiName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            printLog("Parser transfer list occur some errors. Exception  = " + e.toString());
        }
    }


    public void printApiSupportMap() {
        if(null == apiSupportMap) {
            printLog("api support map is null.");
            return;
        }

        if(0 == apiSupportMap.size()) {
            printLog("api support map size is 0.");
            return;
        }

        // HashMap iteration order is unspecified, so the log lines come in no fixed order.
        for(String tmp_key: apiSupportMap.keySet()) {
            printLog("key = " + tmp_key + ", value = " + String.valueOf(apiSupportMap.get(tmp_key)));
        }
    }

    private void printLog(String log) {
        // DEBUG is a compile-time true constant, so these messages are always logged at error
        // level.
        if(DEBUG) {
            Log.e(TAG, log);
        }
    }


    public String getCdnDomain() {
        return cdnDomain;
    }

    public String getFridayDomain() {
        return fridayDomain;
    }

    public String getTransferDomain() {
        return transferDomain;
    }

    public void setCdnDomain(String cdnDomain) {
        this.cdnDomain = cdnDomain;
    }

    public void setFridayDomain(String fridayDomain) {
        this.fridayDomain = fridayDomain;
    }

    public void setTransferDomain(String transferDomain) {
        this.transferDomain = transferDomain;
    }
}
