/*
 * Holds one row of a bonus event list read from JSON: id, name, short text, start and end dates,
 * and a numeric tag with its text.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsNewsList {
    public String id = "";                      //紅利活動id
    public String name = "";                    //紅利活動名稱
    public String eventWord = "";               //活動文字描述
    public String startDate = "";               //活動開始時間
    public String endDate = "";                 //活動結束時間
    public int tag = 0;                //標記
    public String tagInfo = "";             //標記文字

    public PointsNewsList(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        this.eventWord = jsonObject.optString("eventWord");
        this.startDate = jsonObject.optString("startDate");
        this.endDate = jsonObject.optString("endDate");
        // A missing or non-numeric tag becomes 0 through optInt, the same value as the field
        // initializer.
        this.tag = jsonObject.optInt("tag");
        this.tagInfo = jsonObject.optString("tagInfo");

    }

    public PointsNewsList() {}
}
