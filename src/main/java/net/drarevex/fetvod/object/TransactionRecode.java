/*
 * Holds one transaction record whose public fields are all filled from a JSON object in the
 * constructor.
 */
package net.drarevex.fetvod.object;

import org.json.JSONObject;

public class TransactionRecode {
    public String name = "";
    public String transactionDateTime = "";
    public String startDateTime = "";
    public String endDateTime = "";
    public String landing = "";
    public String paymentType = "";
    /**
     * These -1 and empty defaults last only until the constructor runs: it assigns every field,
     * and for a missing key optInt gives 0 and optString an empty string.
     */
    public int landingType = -1;
    public int contentId = -1;
    public int usedQuota = 0;
    public int leaveQuota = 0;
    public int transactionId;
    public int amount = -1;
    public int serialActivityId = -1;
    public int payAmount;
    public String eventName;

    /**
     * Requires a non-null object. Most keys are camelCase, but payAmount and eventName come from
     * pay_amount and event_name.
     */
    public TransactionRecode(JSONObject jsonObject) {
        this.name = jsonObject.optString("name");
        this.transactionDateTime = jsonObject.optString("transactionDateTime");
        this.startDateTime = jsonObject.optString("startDateTime");
        this.endDateTime = jsonObject.optString("endDateTime");
        this.landing = jsonObject.optString("landing");
        this.paymentType = jsonObject.optString("paymentType");
        this.landingType = jsonObject.optInt("landingType");
        this.contentId = jsonObject.optInt("contentId");
        this.usedQuota = jsonObject.optInt("usedQuota");
        this.leaveQuota = jsonObject.optInt("leaveQuota");
        this.transactionId = jsonObject.optInt("transactionId");
        this.amount = jsonObject.optInt("amount");
        this.serialActivityId = jsonObject.optInt("serialActivityId");
        this.payAmount = jsonObject.optInt("pay_amount");
        this.eventName = jsonObject.optString("event_name");

    }
}
