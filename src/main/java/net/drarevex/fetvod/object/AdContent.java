/*
 * Holds one advertisement entry read from a JSON object and exposes read-only getters for the
 * parsed fields. The constructor replaces every field default: org.json's optInt gives 0 and
 * optString gives an empty string when a key is absent, so a JSON object without "id" yields an id
 * of 0, not -1.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class AdContent {
    private int id = -1;
    private String name = "";
    private String imageUrlPhone = "";
    private String imageUrlPad = "";
    private String bgColor = "";
    private int linkType = -1;
    private String linkValue = "";
    private String sn = "";

    public AdContent(JSONObject obj) {
        this.id = obj.optInt("id");
        this.name = obj.optString("name");
        this.imageUrlPhone = obj.optString("imageUrlPhone");
        this.imageUrlPad = obj.optString("imageUrlPad");
        this.bgColor = obj.optString("bgColor");
        this.linkType = obj.optInt("linkType");
        this.linkValue = obj.optString("linkValue");
        this.sn = obj.optString("sn");
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getId() {
        return id;
    }

    public String getImageUrlPhone() {
        return imageUrlPhone;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }
}
