/*
 * List entry for points-collection events, read from JSON or created empty; unlike
 * PointsCollectInfo it carries a general imageUrl beside the big and small ones and holds no
 * mission or duration data.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsCollectList {
    public String id = "";
    public String name = "";
    public String eventWord = "";
    public String startDate = "";
    public String endDate = "";
    public int tag = 0;
    public String tagInfo = "";
    public String bigImageUrl = "";
    public String smallImageUrl = "";
    public String imageUrl = "";

    public PointsCollectList(JSONObject json){
        id = json.optString("id");
        name = json.optString("name");
        eventWord = json.optString("eventWord");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        // A missing tag reads as 0, the same as its default.
        tag = json.optInt("tag");
        tagInfo = json.optString("tagInfo");
        bigImageUrl = json.optString("bigImageUrl");
        smallImageUrl = json.optString("smallImageUrl");
        imageUrl = json.optString("imageUrl");
    }

    public PointsCollectList(){}
}
