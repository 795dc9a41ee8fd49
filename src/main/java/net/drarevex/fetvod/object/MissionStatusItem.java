/*
 * Pairs a mission id with a boolean status, built from JSON, from a Parcel, or empty and then
 * filled through setters.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MissionStatusItem implements Parcelable{

	public int missionId;
	public boolean status;

    public MissionStatusItem(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(missionId);
        // The boolean is sent as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (status ? 1 : 0));
    }
	
	public MissionStatusItem(JSONObject json){
		
		// A null JSONObject leaves missionId 0 and status false, the same state the no-argument
		// constructor gives.
		if(json == null)
			return;
		
		// A missing missionId or status key reads as 0 or false; the boxing calls are unboxed
		// straight back to primitives.
		missionId = Integer.valueOf(json.optInt("missionId"));
		status = Boolean.valueOf(json.optBoolean("status"));
	}

    public MissionStatusItem(Parcel in){
        missionId = in.readInt();
        status = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MissionStatusItem> CREATOR = new Parcelable.Creator<MissionStatusItem>() {
        @Override
        public MissionStatusItem createFromParcel(Parcel source) {
            return new MissionStatusItem(source);
        }

        @Override
        public MissionStatusItem[] newArray(int size) {
            return new MissionStatusItem[size];
        }
    };

    public boolean isStatus() {
        return status;
    }

    public int getMissionId() {
        return missionId;
    }

    public void setMissionId(int missionId) {
        this.missionId = missionId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
