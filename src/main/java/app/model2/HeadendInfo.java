/*
 * Gson-mapped holder for a headend id. Its getter returns an empty string whenever
 * StringUtils.isEmpty accepts the stored value.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;
import com.normedex.sdk.utils.StringUtils;

import java.io.Serializable;

public class HeadendInfo implements Serializable {
    @SerializedName("headend_id")
    private String headendId;

    public String getHeadendId() {
        return StringUtils.isEmpty(headendId) ? "" : headendId;
    }

    public void setHeadendId(String headendId) {
        this.headendId = headendId;
    }
}
