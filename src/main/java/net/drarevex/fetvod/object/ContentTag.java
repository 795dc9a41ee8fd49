/*
 * Pairs an integer tag with a display name, built from JSON or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor move the int first and the string second, and both must
 * keep that order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ContentTag implements Parcelable {

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<ContentTag> CREATOR = new Creator<ContentTag>() {
        /**
         * 將parcel轉換為ContentTag
         * @param in 建立此Parcelable的物件
         * @return 新的ContentTag物件
         */
        public ContentTag createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which overwrites both initial values.
            return new ContentTag(in);
        }

        /**
         * 產生新的陣列物件
         * @param size ContentTag陣列長度
         * @return 產生一個新的ContentTag陣列
         */
        public ContentTag[] newArray(int size) {
            return new ContentTag[size];
        }
    };

    /**
     * 回傳內容描述碼，通常可以回傳0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 定義Parcelable的內容
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes before the string, and the Parcel constructor reads them in this order.
        dest.writeInt(this.contentTag);
        dest.writeString(this.name);
    }

    /**
     * 自Parcelable中取出資料
     * @param in 取出來的資料
     */
    public ContentTag(Parcel in) {
        this.contentTag = in.readInt();
        this.name = in.readString();
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ======================================================== Private Variables ============================================================= */
    private int contentTag = -1;
    /**
     * The initial values of -1 and an empty string remain only when the JSON constructor receives
     * null.
     */
    private String name = "";
    /* ======================================================== Private Variables ============================================================= */

    /* ======================================================== Public Methods ================================================================ */
    /**
     * 建構子
     */
    public ContentTag(final JSONObject jsonObject) {
        // Returns before parsing, so a null object keeps the initial -1 and the empty name.
        if (jsonObject == null) return;

        // For a non-null object a missing key gives 0 from optInt, not -1, and optString gives an
        // empty name. For example, {"name":"x"} yields tag 0.
        this.contentTag = jsonObject.optInt("contentTag");
        this.name = jsonObject.optString("name");
    }

    public int getContentTag() {
        return contentTag;
    }

    public String getName() {
        return name;
    }

    public void setContentTag(int contentTag) {
        this.contentTag = contentTag;
    }

    public void setName(String name) {
        this.name = name;
    }
    /* ======================================================== Public Methods ================================================================ */
}
