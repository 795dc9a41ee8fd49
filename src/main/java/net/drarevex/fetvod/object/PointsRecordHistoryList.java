/*
 * Represents one points-earning record read from JSON, with its time, reason, event dates, points
 * as a string and an integer colour tag.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsRecordHistoryList {
    public String PointDateTime = "";           //點數獲得紀錄時間
    public String name = "";                    //點數獲得原因
    public String eventStartDate = "";          //活動開始時間
    public String eventEndDate = "";            //活動結束時間
    public String point = "";                   //點數

    public int tag = 0;                //顏色設定

    public PointsRecordHistoryList(JSONObject jsonObject) {
        // JSON key lookups are case-sensitive, so the capitalised PointDateTime key must match
        // exactly; otherwise optString leaves an empty string.
        this.PointDateTime = jsonObject.optString("PointDateTime");
        this.name = jsonObject.optString("name");
        this.eventStartDate = jsonObject.optString("eventStartDate");
        this.eventEndDate = jsonObject.optString("eventEndDate");
        this.point = jsonObject.optString("point");
        this.tag = jsonObject.optInt("tag");

    }

    public PointsRecordHistoryList() {}
}
