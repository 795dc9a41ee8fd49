/*
 * Holds one purchasable package for display and purchase, filled either from a server JSON object
 * or from Google Play Billing ProductDetails, and passed between Android components as a
 * Parcelable. jsonToObject sets every field, while the store merge methods overwrite only id,
 * title, price, type, description and the buy flag. A merge called after jsonToObject therefore
 * keeps the server's content id, purchase type, name and flags. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package net.drarevex.fetvod.payment.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.json.JSONObject;

public class PackageDetail implements Parcelable {
    public static final String PACKAGE_CODE_SVOD = "SVOD";
    public static final String PACKAGE_CODE_TVOD = "TVOD";

    /**
     * Three-state buy flag held in canBuy: -1 when the source gave no canBuy value, otherwise 1 or
     * 0.
     */
    public static final int BUY_TYPE_UNSPECIFIED = -1;
    public static final int BUY_TYPE_CAN_BUY = 1;
    public static final int BUY_TYPE_CAN_NOT_BUY = 0;

    /**
     * Values of packageType; the store merge methods also assign these as the literals 1 and 2.
     */
    public static final int PACKAGE_TYPE_SUBS = 1;
    public static final int PACKAGE_TYPE_IN_APP = 2;

    private String productId;
    private String title;
    private String price;
    private String description;
    private String notice;
    private int canBuy;
    private int packageType;
    private int contentId;
    private int purchaseType;
    private String chineseName;
    private boolean isSuspend = false;
    private boolean isPlayLimit = false;

    public PackageDetail() {
    }

    /**
     * Reads each field with opt* getters, so a missing key yields an empty string, 0 or false
     * instead of throwing; a null object leaves every field unchanged.
     */
    public void jsonToObject(JSONObject object) {
        if(object == null){
            return;
        }

        productId = object.optString("productId");
        title = object.optString("title");
        price = object.optString("price");
        packageType = object.optInt("packageType");
        description = object.optString("description");
        notice = object.optString("description");
        contentId = object.optInt("contentId");
        purchaseType = object.optInt("purchaseType");
        chineseName = object.optString("chineseName");
        // Only the integer 1 sets the flag; a missing key reads as 0 and gives false.
        isSuspend = object.optInt("isSuspend") == 1;
        isPlayLimit = object.optInt("isPlayLimit") == 1;

        // canBuy arrives as text: a missing key gives an empty string and maps to -1, "true" in
        // any letter case maps to 1, and any other text, such as "false" or "1", maps to 0,
        // because Boolean.parseBoolean accepts only "true".
        String buyString = object.optString("canBuy");
        if (TextUtils.isEmpty(buyString)) {
            canBuy = BUY_TYPE_UNSPECIFIED;
        } else {
            boolean can = Boolean.parseBoolean(buyString);
            canBuy = can ? BUY_TYPE_CAN_BUY : BUY_TYPE_CAN_NOT_BUY;
        }
    }

    // for play store
    public void mergeInappProductDetails(ProductDetails productDetails) {
        if (productDetails == null) {
            return;
        }

        productId = productDetails.getProductId();
        title = productDetails.getTitle();
        // Reads the one-time purchase offer, so this path expects an in-app product; the literals
        // 2 and 1 below equal PACKAGE_TYPE_IN_APP and BUY_TYPE_CAN_BUY.
        price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        packageType = 2;
        description = productDetails.getDescription();
        canBuy = 1;
    }

    // for play store
    public void mergeSubProductDetails(ProductDetails productDetails) {
        if (productDetails == null) {
            return;
        }

        productId = productDetails.getProductId();
        title = productDetails.getTitle();
        // Takes the first pricing phase of the first subscription offer, so the price shown is
        // whichever phase the store lists first, without searching for a particular one.
        price = productDetails.getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        // 1 when the store reports a subscription, otherwise 2; mergeSubsProductDetails instead
        // always sets 1.
        packageType = (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) ? 1 : 2;
        description = productDetails.getDescription();
        canBuy = 1;
    }

    // for play store
    public void mergeSubsProductDetails(ProductDetails productDetails) {
        if (productDetails == null) {
            return;
        }

        productId = productDetails.getProductId();
        title = productDetails.getTitle();
        price = productDetails.getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        packageType = PACKAGE_TYPE_SUBS;
        description = productDetails.getDescription();
        canBuy = 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts values into the wrong fields. Booleans travel as single bytes, and any non-zero byte
     * reads as true.
     */
    public PackageDetail(Parcel in) {
        productId = in.readString();
        title = in.readString();
        price = in.readString();
        packageType = in.readInt();
        description = in.readString();
        notice = in.readString();
        canBuy = in.readInt();
        contentId = in.readInt();
        purchaseType = in.readInt();
        chineseName = in.readString();
        isSuspend = in.readByte() != 0;
        isPlayLimit = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel, for example when a
     * PackageDetail travels in an Intent or Bundle.
     */
    public static final Creator<PackageDetail> CREATOR = new Creator<PackageDetail>() {
        @Override
        public PackageDetail createFromParcel(Parcel in) {
            return new PackageDetail(in);
        }

        @Override
        public PackageDetail[] newArray(int size) {
            return new PackageDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeInt(packageType);
        dest.writeString(description);
        dest.writeString(notice);
        dest.writeInt(canBuy);
        dest.writeInt(contentId);
        dest.writeInt(purchaseType);
        dest.writeString(chineseName);
        dest.writeByte((byte) (isSuspend ? 1 : 0));
        dest.writeByte((byte) (isPlayLimit ? 1 : 0));
    }

    public PackageDetail(JSONObject object) {
        jsonToObject(object);
    }

    /**
     * Picks the merge by store product type: subscriptions take the first subscription offer's
     * price, everything else the one-time offer. productDetails must be non-null, because
     * getProductType runs before the merge methods' own null checks.
     */
    public PackageDetail(ProductDetails productDetails) {
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            mergeSubsProductDetails(productDetails);
        } else {
            mergeInappProductDetails(productDetails);
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getCanBuy() {
        return canBuy;
    }

    public void setCanBuy(int canBuy) {
        this.canBuy = canBuy;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public boolean isSuspend() {
        return isSuspend;
    }

    /**
     * Takes an int to match the JSON encoding: only 1 sets the flag, and any other value clears
     * it.
     */
    public void setSuspend(int suspend) {
        isSuspend = suspend == 1;
    }

    public boolean isPlayLimit() {
        return isPlayLimit;
    }

    public void setPlayLimit(boolean playLimit) {
        isPlayLimit = playLimit;
    }

    @Override
    public String toString() {
        return "PackageDetail{" +
                "productId='" + productId + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", description='" + description + '\'' +
                ", notice='" + notice + '\'' +
                ", canBuy=" + canBuy +
                ", packageType=" + packageType +
                ", contentId=" + contentId +
                ", purchaseType=" + purchaseType +
                ", chineseName='" + chineseName + '\'' +
                ", isSuspend=" + isSuspend +
                ", isPlayLimit=" + isPlayLimit +
                '}';
    }
}
