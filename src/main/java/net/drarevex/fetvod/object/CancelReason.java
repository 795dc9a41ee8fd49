/*
 * Holds one cancellation reason parsed from JSON, with a public isSelected flag that starts false
 * for callers to toggle.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class CancelReason {

    public int reasonId;
    public String reasonDesc;
    public boolean isSelected;

    public CancelReason(JSONObject jsonObject) {
        this.isSelected = false;
        this.reasonId = jsonObject.optInt("id");
        this.reasonDesc = jsonObject.optString("cancelReasonDesc");
    }

}
