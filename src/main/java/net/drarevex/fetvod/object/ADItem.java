package net.drarevex.fetvod.object;

import org.json.JSONObject;

/**
 * 首頁廣告 banner (banner/list 的 bannerList 項目)。A null object leaves every field at its default;
 * linkType -1 matches no jump page.
 */
public class ADItem {
    private int id;
    private String name = "";
    private String imageUrl = "";
    private int linkType = -1;
    private String linkValue = "";

    public ADItem(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        name = json.optString("name");
        imageUrl = json.optString("imageUrl");
        linkType = json.optInt("linkType", -1);
        linkValue = json.optString("linkValue");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkValue() {
        return linkValue;
    }
}
