/*
 * Holds one entry of a points-exchange list, read from a JSON object or left empty by the
 * no-argument constructor; every value is kept as a string.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsExchangeList {
    public String id = "";                      //樂購大禮id
    public String presentName = "";             //樂購大禮名稱
    public String requestPoint = "";            //樂購大禮門檻
    public String countRemain = "";             //剩餘數量
    public String smallImageUrl = "";           //小圖Url
    public String bigImageUrl = "";             //大圖Url
    public String tag = "0";                    //標記

    public String tagInfo = "";                  //標記文字

    /**
     * Each field is read with optString, which gives an empty string for a missing key, so tag
     * loses its "0" default when the key is absent.
     */
    public PointsExchangeList(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.presentName = jsonObject.optString("presentName");
        this.requestPoint = jsonObject.optString("requestPoint");
        this.countRemain = jsonObject.optString("countRemain");
        this.tag = jsonObject.optString("tag");
        this.smallImageUrl = jsonObject.optString("smallImageUrl");
        this.bigImageUrl = jsonObject.optString("bigImageUrl");

    }

    public PointsExchangeList() {}
}
