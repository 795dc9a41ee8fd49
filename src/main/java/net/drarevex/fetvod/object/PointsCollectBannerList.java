/*
 * Banner entry for a points-collection listing, filled from JSON or left at empty-string defaults
 * by the no-argument constructor; every field is a string, so a missing key also yields an empty
 * string.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsCollectBannerList {
    public String id = "";
    public String name = "";
    public String startDate = "";
    public String endDate = "";
    public String bigImageUrl = "";
    public String smallImageUrl = "";


    public PointsCollectBannerList(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        bigImageUrl = json.optString("bigImageUrl");
        smallImageUrl = json.optString("smallImageUrl");
    }

    public PointsCollectBannerList(){}

}
