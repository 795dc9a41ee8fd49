/*
 * Detail record for one points-collection event, read from JSON or created empty.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class PointsCollectInfo {
    public String id = "";
    public String name = "";
    public String smallImageUrl = "";
    public String bigImageUrl = "";
    public String startDate = "";
    public String endDate = "";
    public String eventWord = "";
    public String eventCondition = "";
    public String eventCaution = "";
    /**
     * tag, duration and missionId read 0 from JSON when their key is missing, so the -1 defaults
     * of duration and missionId remain only with the no-argument constructor.
     */
    public int tag = 0;
    public String tagInfo = "";
    public int duration = -1;
    public int missionId = -1;


    public PointsCollectInfo(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        smallImageUrl = json.optString("smallImageUrl");
        bigImageUrl = json.optString("bigImageUrl");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        // eventWord, eventCondition and eventCaution are stored exactly as received, with no
        // formatting applied.
        eventWord = json.optString("eventWord");
        eventCondition = json.optString("eventCondition");
        eventCaution = json.optString("eventCaution");
        tag = json.optInt("tag");
        tagInfo = json.optString("tagInfo");
        duration = json.optInt("duration");
        missionId = json.optInt("missionId");
    }

    public PointsCollectInfo() {
    }
}
