/*
 * Turns one section entry from JSON into a tab with public fields, taking its id from the first of
 * four keys that is present.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class Tab {

    public int id = -1;
    public String name = "";

    public int count = -1;

    public int contentType = -1;

    /**
     * Example: {"recommendId":5,"rankingId":9} gives id 5. With none of the four keys the id stays
     * -1, but count and contentType become 0 when absent, because optInt replaces their -1
     * defaults.
     */
    public Tab(JSONObject sectionObj) {
        // the id comes from the first of these keys that is present

        if (sectionObj.has("newId")) {
            this.id = sectionObj.optInt("newId");
        } else if (sectionObj.has("recommendId")) {
            this.id = sectionObj.optInt("recommendId");
        } else if (sectionObj.has("rankingId")) {
            this.id = sectionObj.optInt("rankingId");
        } else if (sectionObj.has("cabinetId")) {
            this.id = sectionObj.optInt("cabinetId");
        }

        this.name = sectionObj.optString("name");
        this.count = sectionObj.optInt("count");

        this.contentType = sectionObj.optInt("contentType");
    }
}
