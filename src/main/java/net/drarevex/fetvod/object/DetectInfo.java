/*
 * Holds seven strings, an update frequency and an event-finished flag, read from a JSON object
 * whose keys are spelled differently from the field names. It travels between components as a
 * Parcelable. The Parcel constructor is private, so unparcelling goes only through CREATOR. There
 * are getters but no setters, so values never change after construction.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DetectInfo implements Parcelable {

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<DetectInfo> CREATOR = new Creator<DetectInfo>() {
        /**
         * 將parcel轉換為DetectInfo
         * @param in 建立此Parcelable的物件
         * @return 新的DetectInfo物件
         */
        public DetectInfo createFromParcel(Parcel in) {
            // Calls the private Parcel constructor, which is reachable only from inside the class.
            return new DetectInfo(in);
        }

        /**
         * 產生新的陣列物件
         * @param size DetectInfo陣列長度
         * @return 產生一個新的DetectInfo陣列
         */
        public DetectInfo[] newArray(int size) {
            return new DetectInfo[size];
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
        // Seven strings, one int and then one byte go out in the same order the Parcel constructor
        // reads them, so any change must be made on both sides.
        dest.writeString(this.originHome);
        dest.writeString(this.originHomeDash);
        dest.writeString(this.originChannel);
        dest.writeString(this.originChannelDash);
        dest.writeString(this.backupPlayerHone);
        dest.writeString(this.backupPlayerChannel);
        dest.writeString(this.dbCrashFlag);
        dest.writeInt(this.updateFreq);
        // The flag goes out as byte 1 or 0 and comes back true for any nonzero byte.
        dest.writeByte(this.eventFinishFlag ? (byte) 1 : (byte) 0);
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ======================================================== Private Variables =========================================================== */
    private String originHome;
    private String originHomeDash;
    private String originChannel;
    private String originChannelDash;
    private String backupPlayerHone;
    private String backupPlayerChannel;
    private String dbCrashFlag;
    private int updateFreq;
    private boolean eventFinishFlag;
    /* ======================================================== Private Variables =========================================================== */

    /* ======================================================== Public Methods ============================================================== */
    public DetectInfo(JSONObject jsonObj) {
        // Keys map to fields by position in this list, not by name: for example, original_Chal
        // fills originChannel. A missing key gives an empty string, never null.
        this.originHome = jsonObj.optString("original_Home");
        this.originHomeDash = jsonObj.optString("original_Home_Dash");
        this.originChannel = jsonObj.optString("original_Chal");
        this.originChannelDash = jsonObj.optString("original_Chal_Dash");
        this.backupPlayerHone = jsonObj.optString("backupPlayer_Home");
        this.backupPlayerChannel = jsonObj.optString("backupPlayer_Chal");
        this.dbCrashFlag = jsonObj.optString("dbCrashFlag");
        // When updateFreq is missing or not numeric it defaults to 60, and an absent
        // eventFinishFlag gives false.
        this.updateFreq = jsonObj.optInt("updateFreq", 60);
        this.eventFinishFlag = jsonObj.optBoolean("eventFinishFlag", false);
    }

    /**
     * 自Parcelable中取出資料
     * @param in 取出來的資料
     */
    private DetectInfo(Parcel in) {
        // Private, so other code can only create instances from JSON or through CREATOR.
        this.originHome = in.readString();
        this.originHomeDash = in.readString();
        this.originChannel = in.readString();
        this.originChannelDash = in.readString();
        this.backupPlayerHone = in.readString();
        this.backupPlayerChannel = in.readString();
        this.dbCrashFlag = in.readString();
        this.updateFreq = in.readInt();
        this.eventFinishFlag = in.readByte() != 0;
    }

    public String getBackupPlayerChannel() {
        return backupPlayerChannel;
    }

    /**
     * Returns the value stored from the backupPlayer_Home key.
     */
    public String getBackupPlayerHone() {
        return backupPlayerHone;
    }

    public String getDbCrashFlag() {
        return dbCrashFlag;
    }

    public String getOriginChannel() {
        return originChannel;
    }

    public String getOriginChannelDash() {
        return originChannelDash;
    }

    public String getOriginHome() {
        return originHome;
    }

    public String getOriginHomeDash() {
        return originHomeDash;
    }

    public int getUpdateFreq() {
        return updateFreq;
    }

    /**
     * Named isEventFinish, though the field it returns is eventFinishFlag.
     */
    public boolean isEventFinish() {
        return this.eventFinishFlag;
    }
    /* ======================================================== Public Methods ============================================================== */
}
