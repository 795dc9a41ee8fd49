/*
 * Plain holder for a member message, filled once from a JSONObject by its only constructor.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class MemberMessage {

    public String name = "";
    public String detail = "";
    public String serialNumber = "";
    public String createDateTime = "";
    public String linkUrl = "";
    public int linkType = -1;


    public MemberMessage(JSONObject json) {
        name = json.optString("name");
        detail = json.optString("detail");
        serialNumber = json.optString("serialNumber");
        createDateTime = json.optString("createDateTime");
        linkUrl = json.optString("linkUrl");
        // optInt would give 0 for a missing key, so the has() check keeps -1 as the marker for no
        // linkType.
        if (json.has("linkType"))
            linkType = json.optInt("linkType");
    }
}
