/*
 * Read-only record of one store purchase, filled from a JSON object through the constructor or
 * jsonToObject and then read through getters; it has no setters.
 */
package net.drarevex.fetvod.payment.object;

import org.json.JSONObject;

public class PurchaseInfo {

    private String orderId;
    private String packageName;
    private String productId;
    private Long purchaseTime;
    private int purchaseState;
    private String purchaseToken;
    private int quantity;
    private boolean autoRenewing;
    private boolean acknowledged;
    private String chineseName;
    private Long systemTime;
    private int contentId;

    public PurchaseInfo(){

    }

    public PurchaseInfo(JSONObject object) {
        jsonToObject(object);
    }

    /**
     * Uses opt* getters, so missing keys become an empty string, 0 or false. After a load,
     * purchaseTime and systemTime are boxed from optLong and hold 0 rather than null. Both stay
     * null after the no-argument constructor or a null object.
     */
    public void jsonToObject(JSONObject object) {
        if (object == null) {
            return;
        }

        orderId = object.optString("orderId");
        packageName = object.optString("packageName");
        productId = object.optString("productId");
        purchaseTime = object.optLong("purchaseTime");
        purchaseState = object.optInt("purchaseState");
        purchaseToken = object.optString("purchaseToken");
        quantity = object.optInt("quantity");
        // optBoolean also accepts the strings "true" and "false"; any other value gives false.
        autoRenewing = object.optBoolean("autoRenewing");
        acknowledged = object.optBoolean("acknowledged");
        chineseName = object.optString("chineseName");
        systemTime = object.optLong("systemTime");
        contentId = object.optInt("contentId");
    }

    public boolean getAutoRenewing() {
        return autoRenewing;
    }

    public boolean getAcknowledged() {
        return acknowledged;
    }

    public int getQuantity() {
        return quantity;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getContentId() {
        return contentId;
    }
}
