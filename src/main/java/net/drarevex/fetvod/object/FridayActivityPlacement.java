/*
 * Holds one activity placement: a service type plus a description, an image URL and a link URL. It
 * can be built empty, from explicit values, or from a JSON object. The three constants name the
 * service types the code recognises.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

// Friday活動廣告欄位
public class FridayActivityPlacement {
    // 音樂服務類型
    public static final int SERVICE_TYPE_MUSIC = 1;

    // 遊戲服務類型
    public static final int SERVICE_TYPE_GAME = 2;

    // 購物服務類型
    public static final int SERVICE_TYPE_SHOPPING = 3;

    // 服務類型
    private int serviceType;

    // 廣告欄位說明
    private String placementDescription;

    // 廣告欄位圖片
    private String placementImageUrl;

    // 廣告欄位連結
    private String placementUrl;

    public FridayActivityPlacement() {

    }

    /**
     * The arguments run type, description, image URL, then link URL; the two URL strings share a
     * type, so swapping them compiles silently.
     */
    public FridayActivityPlacement(int serviceType, String placementDescription, String placementImageUrl, String placementUrl) {
        this.serviceType = serviceType;
        this.placementDescription = placementDescription;
        this.placementImageUrl = placementImageUrl;
        this.placementUrl = placementUrl;
    }

    /**
     * A missing serviceType becomes 0, which matches none of the constants, and missing strings
     * become "". A null object returns early, so the strings stay null.
     */
    public FridayActivityPlacement(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.serviceType = jsonObject.optInt("serviceType");
        this.placementDescription = jsonObject.optString("placementDescription");
        this.placementUrl = jsonObject.optString("placementUrl");
        // The image URL comes from the JSON key "placementImage", not "placementImageUrl".
        this.placementImageUrl = jsonObject.optString("placementImage");
    }


    /*
     *  getter(s) && setter(s)
     * */
    public String getPlacementDescription() {
        return placementDescription;
    }

    public String getPlacementImageUrl() {
        return placementImageUrl;
    }

    public String getPlacementUrl() {
        return placementUrl;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setPlacementDescription(String placementDescription) {
        this.placementDescription = placementDescription;
    }

    public void setPlacementImageUrl(String placementImageUrl) {
        this.placementImageUrl = placementImageUrl;
    }

    public void setPlacementUrl(String placementUrl) {
        this.placementUrl = placementUrl;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
