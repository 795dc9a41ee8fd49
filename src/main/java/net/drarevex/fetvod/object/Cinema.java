/*
 * Holds a cinema showing, parceled as a flat set of public fields: a location, a time, a
 * special-effects number and a list of times.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class Cinema implements Parcelable{
    public String sLocationName;
    public String sTime;
    public int iSpecialEffects;
    public ArrayList<String> timeList;

    public Cinema() {}

    public Cinema(JSONObject o) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror what CREATOR.createFromParcel reads
        dest.writeString(sLocationName);
        dest.writeString(sTime);
        dest.writeInt(iSpecialEffects);
        dest.writeStringList(timeList);
    }

    /**
     * Rebuilds the object through the no-argument constructor and assigns each public field in the
     * order writeToParcel wrote them. A null timeList comes back as null.
     */
    public static final Parcelable.Creator<Cinema> CREATOR = new Parcelable.Creator<Cinema>() {
        @Override
        public Cinema createFromParcel(Parcel source) {
            Cinema c = new Cinema();
            c.sLocationName = source.readString();
            c.sTime = source.readString();
            c.iSpecialEffects = source.readInt();
            c.timeList = source.createStringArrayList();
            return c;
        }

        @Override
        public Cinema[] newArray(int size) {
            return new Cinema[size];
        }
    };
}
