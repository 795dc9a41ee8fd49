/*
 * Holds one package entry: type, quota, used quota, start and end date strings, name, code and
 * apply record id. It is built either from a JSON object or from a Parcel. writeToParcel and the
 * Parcel constructor together let lists of it travel in a Bundle, as PackageContentFragment does
 * with its arguments.
 */
package net.drarevex.fetvod.ui.packageList;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PPVPackage implements Parcelable {
    private int type;
    private int quota;
    private int usedQuota;
    private String startDateTime;
    private String endDateTime;
    private String packageName;
    private String packageCode;
    private int applyRecordId;

    /**
     * Uses optInt and optString, so absent keys give 0 for the numbers and an empty string for the
     * texts instead of throwing.
     */
    public PPVPackage(JSONObject packageJson) {
        this.type = packageJson.optInt("type");
        this.quota = packageJson.optInt("quota");
        this.usedQuota = packageJson.optInt("usedQuota");
        this.applyRecordId = packageJson.optInt("applyRecordId");
        this.startDateTime = packageJson.optString("startDateTime");
        this.endDateTime = packageJson.optString("endDateTime");
        this.packageName = packageJson.optString("packageName");
        this.packageCode = packageJson.optString("packageCode");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four ints (type, quota,
     * usedQuota, applyRecordId), then four strings. Changing one order without the other shifts
     * every following value.
     */
    public PPVPackage(Parcel in) {
        this.type = in.readInt();
        this.quota = in.readInt();
        this.usedQuota = in.readInt();
        this.applyRecordId = in.readInt();
        this.startDateTime = in.readString();
        this.endDateTime = in.readString();
        this.packageName = in.readString();
        this.packageCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.quota);
        dest.writeInt(this.usedQuota);
        dest.writeInt(this.applyRecordId);
        dest.writeString(this.startDateTime);
        dest.writeString(this.endDateTime);
        dest.writeString(this.packageName);
        dest.writeString(this.packageCode);
    }

    /**
     * Required by Parcelable so that getParcelableArrayList can rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<PPVPackage> CREATOR = new Creator<PPVPackage>() {
        @Override
        public PPVPackage createFromParcel(Parcel in) {
            return new PPVPackage(in);
        }

        @Override
        public PPVPackage[] newArray(int size) {
            return new PPVPackage[size];
        }
    };

    public int getType() {
        return type;
    }

    public int getQuota() {
        return quota;
    }

    public int getUsedQuota() {
        return usedQuota;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() { return endDateTime; }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public int getApplyRecordId() {
        return applyRecordId;
    }
}
