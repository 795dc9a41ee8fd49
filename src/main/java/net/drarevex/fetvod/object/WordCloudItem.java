/*
 * Parses one word-cloud entry into a label with its link type and value, read-only after
 * construction.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

/**
 * 文字雲項目 (wordCloud/list): a label and the link that CloudItemOnClickParser follows.
 */
public class WordCloudItem {
    private String name = "";
    private int linkType;
    private String linkValue = "";

    public WordCloudItem(JSONObject json) {
        if (json == null) {
            return;
        }
        name = json.optString("name");
        // No fallback is given, so a missing linkType reads as 0, not -1 as in ADItem.
        linkType = json.optInt("linkType");
        linkValue = json.optString("linkValue");
    }

    public String getName() {
        return name;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkValue() {
        return linkValue;
    }
}
