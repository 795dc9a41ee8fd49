/*
 * Holds a search tag's name, its count and two type codes, all read from JSON.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

/**
 * 搜尋 tag資訊
 */
public class SearchTag
{
    public String name    = "";
    public int count      = -1;
    public int contentType= -1;
    public int categoryType=-1;

    /**
     * jobject must not be null. Missing keys give "" or 0, which replace the -1 defaults.
     */
    public SearchTag(JSONObject jobject)
    {
        name = jobject.optString("name");
        count = jobject.optInt("count");
        contentType = jobject.optInt("contentType");
        categoryType = jobject.optInt("categoryType");
    }
}
