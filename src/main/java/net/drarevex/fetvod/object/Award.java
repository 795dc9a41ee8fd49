/*
 * Holds one award entry with a main name, detail name and year, all kept as strings. It is filled
 * from a JSON object or restored from a Parcel, and setters let callers change the fields
 * afterwards.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Award implements Parcelable {
//    List型態
//    mainName host
//    year 2017

    private String mainName;
    private String detailName;
    private String year;

    public String getDetailName() {
        return detailName;
    }

    public String getMainName() {
        return mainName;
    }

    public String getYear() {
        return year;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * A null object leaves all three fields null. Otherwise a missing key yields an empty string
     * from optString, so null and "" can both appear in these fields, from different sources.
     */
    public Award(JSONObject o) {
        if (o == null) {
            return;
        }
        mainName=o.optString("mainName");
        detailName=o.optString("detailName");
        year=o.optString("year");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mainName, detailName, year must match the reads in the Parcel constructor.
        dest.writeString(mainName);
        dest.writeString(detailName);
        dest.writeString(year);
    }

    public Award(Parcel in) {
        this.mainName = in.readString();
        this.detailName = in.readString();
        this.year = in.readString();
    }

    public static final Parcelable.Creator<Award> CREATOR = new Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel source) {
            return new Award(source);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };
}
