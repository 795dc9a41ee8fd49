/*
 * Points-exchange item read from JSON or created empty, with text fields for its schedule, cost
 * and remaining count and ints for the linked content.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsExchangeInfo
{
    public String id = "";
    public String name = "";
    public String smallImageUrl = "";
    public String bigImageUrl = "";
    public String startDate = "";
    public String endDate = "";
    public String eventWord = "";
    public String eventCaution = "";
    /**
     * requestPoint and countRemain are stored as strings, so any arithmetic on them needs parsing
     * first.
     */
    public String requestPoint = "";
    public String countRemain = "";
    public int tag = 0;
    public String tagInfo = "";
    public String eventStartDate = "";
    public String eventEndDate = "";
    public String serial = "";
    public int contentType;
    public int contentId;


    /**
     * tag and tagInfo are not read here and keep 0 and an empty string; contentType and contentId
     * have no initializer and read 0 when their keys are missing.
     */
    public PointsExchangeInfo(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        smallImageUrl = json.optString("smallImageUrl");
        bigImageUrl = json.optString("bigImageUrl");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        eventWord = json.optString("eventWord");
        eventCaution = json.optString("eventCaution");
        requestPoint = json.optString("requestPoint");
        countRemain = json.optString("countRemain");
        contentType = json.optInt("contentType");
        contentId = json.optInt("contentId");
        eventStartDate = json.optString("eventStartDate");
        eventEndDate = json.optString("eventEndDate");
        serial = json.optString("serial");
    }

    public PointsExchangeInfo() {
    }
}
