/*
 * Describes one tab: a display name, an item count, a content type, a menu id and two
 * age-restriction flags, exposed as public mutable fields. The value constructors fill any
 * argument not given with -1, and the JSON constructor derives the content type from the menu id.
 * Parcel support lives in CREATOR itself, which builds an empty tab and assigns the fields in the
 * order writeToParcel writes them.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ContentTab implements Parcelable {

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<ContentTab> CREATOR = new Creator<ContentTab>() {
        /**
         * 將parcel轉換為ContentTab
         * @param in 建立此Parcelable的物件
         * @return 新的ContentTab物件
         */
        public ContentTab createFromParcel(Parcel in) {
            // Uses the no-arg constructor and then assigns each public field directly, reading
            // string, int, int, int, byte, byte to mirror writeToParcel.
            ContentTab tabName = new ContentTab();
            tabName.tabName = in.readString();
            tabName.tabCount = in.readInt();
            tabName.contentType = in.readInt();
            tabName.id = in.readInt();
            // Any nonzero byte counts as true; writeToParcel only emits 1 or 0.
            tabName.is18Plus = in.readByte() != 0;
            tabName.isVerify18Plus = in.readByte() != 0;
            return tabName;
        }

        /**
         * 產生新的陣列物件
         * @param size ContentTab陣列長度
         * @return 產生一個新的ContentTab陣列
         */
        public ContentTab[] newArray(int size) {
            return new ContentTab[size];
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
        // This order must match createFromParcel exactly, since the Parcel carries no field names.
        dest.writeString(this.tabName);
        dest.writeInt(this.tabCount);
        dest.writeInt(this.contentType);
        dest.writeInt(this.id);
        dest.writeByte((byte) (is18Plus ? 1 : 0));
        dest.writeByte((byte) (isVerify18Plus ? 1 : 0));
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ======================================================== Private Variables =========================================================== */
    public static final int FEATURE_ID = -10;
    /**
     * Both constants are negative and differ from the -1 that the constructors use as an unset
     * marker, so they cannot be mistaken for it.
     */
    public static final int FEATURE_TYPE = -11;
    public String tabName;
    public int tabCount;
    public int contentType;
    public int id;
    public boolean is18Plus = false;
    public boolean isVerify18Plus = false;
    /* ======================================================== Private Variables =========================================================== */

    /* ======================================================== Public Methods ============================================================== */
    public ContentTab() {
    }

    /**
     * 建構子
     * @param tabName tab名稱
     */
    public ContentTab(String tabName) {
        // Count, type and id get -1 rather than 0 so they read as unset; the two flags keep their
        // false initializers.
        this.tabName = tabName;
        this.tabCount = -1;
        this.contentType = -1;
        this.id = -1;
    }

    /**
     * 建構子
     * @param tabName tab名稱
     * @param tabCount tab內容數量
     */
    public ContentTab(String tabName, int tabCount) {
        this.tabName = tabName;
        this.tabCount = tabCount;
        this.contentType = -1;
        this.id = -1;
    }

    /**
     * 建構子
     * @param tabName tab名稱
     * @param tabCount tab內容數量
     * @param contentType tab類型
     */
    public ContentTab(String tabName, int tabCount, int contentType) {
        this.tabName = tabName;
        this.tabCount = tabCount;
        this.contentType = contentType;
        this.id = -1;
    }

    /**
     * 建構子
     * @param tabName tab名稱
     * @param tabCount tab內容數量
     * @param contentType tab類型
     * @param id tab ID
     */
    public ContentTab(String tabName, int tabCount, int contentType, int id) {
        this.tabName = tabName;
        this.tabCount = tabCount;
        this.contentType = contentType;
        this.id = id;
        // Repeats the field initializer; isVerify18Plus stays false from its own initializer.
        this.is18Plus = false;
    }

    /**
     * 使用JSONObject解析tab資料
     * @param jsonObj 帶入JSONObject
     */
    public ContentTab(JSONObject jsonObj) {
        this.tabName = jsonObj.optString("name");
        // A missing or non-numeric menuId gives -1, which then falls into the -1 content type
        // below.
        this.id = jsonObj.optInt("menuId", -1);
        // isVerify18Plus is not read from JSON and stays false.
        this.is18Plus = jsonObj.optBoolean("is18Plus", false);

        // tab內容數量
        this.tabCount = -1;

        // tab類型
        if (this.id > 0 && this.id <= 4) {
            // Menu ids 1 to 4 double as content types, so menuId 3 gives contentType 3; menuId 0,
            // menuId 5 or the -1 default all give -1.
            this.contentType = this.id;

        } else {
            this.contentType = -1;
        }
    }
    /* ======================================================== Public Methods ============================================================== */
}
