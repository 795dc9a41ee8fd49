/*
 * Carries one marketing button: name, icon style, background colour code, link type, link URL and
 * serial number. It is created only from JSON or from a Parcel and travels between components as a
 * Parcelable.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

// 行銷區塊
public class MarketingItem implements Parcelable {
    // 名稱
    private String name = "";

    // 按鈕圖示類型
    private int iconStyle = -1;

    // 按鈕背景色碼
    private String bgColor = "";

    // 連結類型
    private int linkType = -1;

    // 連結網址
    private String linkUrl = "";

    // 序號
    private String serialNumber = "";

    public static final Parcelable.Creator<MarketingItem> CREATOR = new Parcelable.Creator<MarketingItem>() {
        @Override
        public MarketingItem createFromParcel(Parcel source) {
            return new MarketingItem(source);
        }

        @Override
        public MarketingItem[] newArray(int size) {
            return new MarketingItem[size];
        }
    };

    /**
     * The object must not be null, because it is used without a check. Every field is overwritten:
     * an absent string key becomes "" and an absent int key becomes 0, not the -1 set by the field
     * initialisers.
     */
    public MarketingItem(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        iconStyle = jsonObject.optInt("iconStyle");
        bgColor = jsonObject.optString("bgColor");
        linkType = jsonObject.optInt("linkType");
        linkUrl = jsonObject.optString("linkUrl");
        serialNumber = jsonObject.optString("serialNumber");
    }

    /**
     * The order here is string, int, string, int, string, string. It must match
     * MarketingItem(Parcel) exactly, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.iconStyle);
        dest.writeString(this.bgColor);
        dest.writeInt(this.linkType);
        dest.writeString(this.linkUrl);
        dest.writeString(this.serialNumber);
    }

    /**
     * Replaces the initialiser defaults with the Parcel's values, read in writeToParcel's order.
     */
    public MarketingItem(Parcel in) {
        this.name = in.readString();
        this.iconStyle = in.readInt();
        this.bgColor = in.readString();
        this.linkType = in.readInt();
        this.linkUrl = in.readString();
        this.serialNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     *  getter(s) && setter(s)
     * */
    public String getBgColor() {
        return bgColor;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
