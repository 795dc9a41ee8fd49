/*
 * Models one redeemed gift read from a JSON object: identifiers, names, serial, validity dates and
 * image URLs as strings, with tag and serialType as integers.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsMyGiftList {
    public String id = "";                          //樂購大禮id
    public String bonusUseId = "";                  //樂購兌換單號
    public String name = "";                        //類型名稱
    public String presentName = "";                 //樂購品名
    public String serial = "";                      //序號
    public String startDate = "";                   //開始時間
    public String endDate = "";                     //結束時間
    public int tag = 0;                    //標籤
    public String tagInfo = "";                     //標籤文字
    public String smallImageUrl = "";               //小圖URL
    public String bigImageUrl = "";                 //大圖URL
    /**
     * Stays -1 only in an instance built with the no-argument constructor, because the JSON
     * constructor always overwrites it.
     */
    public int serialType = -1;                 //序號類型


    public PointsMyGiftList(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.bonusUseId = jsonObject.optString("bonusUseId");
        this.name = jsonObject.optString("name");
        this.presentName = jsonObject.optString("presentName");
        this.serial = jsonObject.optString("serial");
        this.startDate = jsonObject.optString("startDate");
        this.endDate = jsonObject.optString("endDate");
        // optInt returns 0 when the key is missing or cannot be read as a number, so tag and
        // serialType fall back to 0 here, not to -1.
        this.tag = jsonObject.optInt("tag");
        this.smallImageUrl = jsonObject.optString("smallImageUrl");
        this.bigImageUrl = jsonObject.optString("bigImageUrl");
        this.serialType = jsonObject.optInt("serialType");
    }

    public PointsMyGiftList() {}
}
