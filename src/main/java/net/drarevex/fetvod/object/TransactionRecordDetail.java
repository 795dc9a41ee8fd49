/*
 * Holds one redeemed item read from JSON, plus package dates that are supplied later through
 * setters.
 */
package net.drarevex.fetvod.object;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRecordDetail {
    public String redeemDate;
    public String startDate;
    public String endDate;
    public String name;
    public int contentId;
    public String packageEndDate;       //package date
    public String packageStartDate;

    /**
     * getString and getInt throw on a missing key, and the catch stops reading at the first such
     * key. Example: if endDate is missing, redeemDate and startDate are set, endDate and name stay
     * null, and contentId stays 0.
     */
    public TransactionRecordDetail(JSONObject jsonObject) {

        try{
            this.redeemDate = jsonObject.getString("redeemDate");
            this.startDate = jsonObject.getString("startDate");
            this.endDate = jsonObject.getString("endDate");
            this.name = jsonObject.getString("name");
            this.contentId = jsonObject.getInt("contentId");

        }catch (JSONException e){

            e.printStackTrace();
        }

    }

    public void setPackageEndDate(String packageEndDate) {
        this.packageEndDate = packageEndDate;
    }

    public void setPackageStartDate(String packageStartDate) {
        this.packageStartDate = packageStartDate;
    }
}
