/*
 * Holds one review, taking its reviewer name and detail text from JSON; missing keys give "".
 */
package net.drarevex.fetvod.object.oldObject;

import org.json.JSONObject;

/**
 * 評論
 */
public class Review{
    public String reviewerName = "";
    public String detail = "";

    public Review(JSONObject json){
        reviewerName = json.optString("reviewerName");
        detail = json.optString("detail");
    }

}
