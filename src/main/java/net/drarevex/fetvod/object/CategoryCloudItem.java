package net.drarevex.fetvod.object;

import org.json.JSONObject;

/**
 * 風格熱門標籤 (fcategoryFilter/list 的 filterTagList 項目). type 1 is a content tag and type 2 a
 * kind; the id is the tag or kind id.
 */
public class CategoryCloudItem {
    private int id;
    private String name = "";
    private int type;

    public CategoryCloudItem() {
    }

    public CategoryCloudItem(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        name = json.optString("name");
        type = json.optInt("type");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
