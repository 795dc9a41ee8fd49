/*
 * Carries the result of a successful points exchange: serial, item name, amount, points used,
 * points remaining and two image URLs, all copied out of a JSON object as strings.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsExchangeSuccess {
    public String serial = "";                      //序號
    public String name = "";                        //樂購品名
    public String amount = "";                      //數量
    public String usedPoint = "";                   //已用紅利點數
    public String memberPoint = "";                 //剩餘紅利點數
    public String smallImageUrl = "";               //小圖URL
    public String bigImageUrl = "";                 //大圖URL


    /**
     * Keys are read with optString, so a missing key leaves its field as an empty string rather
     * than failing.
     */
    public PointsExchangeSuccess(JSONObject jsonObject) {
        this.serial = jsonObject.optString("serial");
        this.name = jsonObject.optString("name");
        this.amount = jsonObject.optString("amount");
        this.usedPoint = jsonObject.optString("usedPoint");
        this.memberPoint = jsonObject.optString("memberPoint");
        this.smallImageUrl = jsonObject.optString("smallImageUrl");
        this.bigImageUrl = jsonObject.optString("bigImageUrl");

    }

    public PointsExchangeSuccess() {}
}
