/*
 * Holds one service note from JSON. The no-argument constructor keeps the defaults "", -1 and "".
 */
package net.drarevex.fetvod.object.oldObject;

import org.json.JSONObject;

/**
 * 服務備註
 */
public class ServiceNote {
    public String name = "";
    public int type = -1;
    public String value = "";

    public ServiceNote(JSONObject json){
        name = json.optString("name");
        // optInt replaces the -1 default with 0 when "type" is missing.
        type = json.optInt("type");
        value = json.optString("value");
    }

    public ServiceNote(){
    }
}
