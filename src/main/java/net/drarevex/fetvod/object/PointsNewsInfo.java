/*
 * Reads the full detail of one bonus event from a JSON object: its images, dates, short and long
 * text, cautions, and a numeric tag with its label.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsNewsInfo {
    public String id = "";                      //紅利活動 id
    public String name = "";                    //紅利活動名稱
    public String smallImage = "";              //小圖Url
    public String bigImage = "";                //大圖Url
    public String startDate = "";               //活動開始時間
    public String endDate = "";                 //活動結束時間
    public String eventWord = "";               //活動簡述
    public String eventInfo = "";               //活動內容
    public String eventCaution = "";            //活動注意事項
    public int tag = 0;                //標記
    public String tagInfo = "";                 //標記文字

    /**
     * Reads every field, tagInfo included; missing string keys become empty strings through
     * optString, and a missing or non-numeric tag becomes 0 through optInt.
     */
    public PointsNewsInfo(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.name = jsonObject.optString("name");
        this.smallImage = jsonObject.optString("smallImage");
        this.bigImage = jsonObject.optString("bigImage");
        this.startDate = jsonObject.optString("startDate");
        this.endDate = jsonObject.optString("endDate");
        this.eventWord = jsonObject.optString("eventWord");
        this.eventInfo = jsonObject.optString("eventInfo");
        this.eventCaution = jsonObject.optString("eventCaution");
        this.tag = jsonObject.optInt("tag");
        this.tagInfo = jsonObject.optString("tagInfo");

    }

    public PointsNewsInfo() {}
}
