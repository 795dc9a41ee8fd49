/*
 * Parses a member package from a JSONObject, including its nested eventList of MemberPackageEvent
 * objects, and lets it pass through an Android Parcel. Event lookups scan eventList by id, and
 * getSubscriptionCode reads one character of packageCode. The Parcel write and read sequences list
 * the same fields in the same order, and both must keep that order for a round trip to work.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberPackage implements Parcelable {

    public int packageId = -1;
    public String packageCode = "";
    public int landingType = -1;
    public String landing = "";
    public String name = "";
    public String dateTime = "";
    public int contentId = -1;
    public String packageName = "";
    public int canCancel = -1;
    public int applyRecordId = -1;
    public ArrayList<MemberPackageEvent> eventList = new ArrayList<>();
    public int packageType = -1;
    public int subscriptionMethod = -1;
    public String description = "";


    /**
     * Zero-based index read by getSubscriptionCode, so packageCode needs at least five characters;
     * for "abcdefg" the character there is 'e', returned as 'E'.
     */
    public static final int INDEX_SUBSCRIPTION_CODE = 4;

    public static final int EVENT_OLD_CUSTOMER = 1;
    public static final int EVENT_199_UPGRADE = 2;
    public static final int EVENT_LIGHT_PACKAGE_UPGRADE = 3;
    public static final int EVENT_GOOGLE_BILLING = 30;
    public static final int EVENT_VDC = 40;
    public static final int EVENT_STB = 50;
    public static final int EVENT_APPLE_BILLING = 60;


    /**
     * Linear scan that returns the first event whose id matches; null entries are skipped, and
     * null comes back for a null or empty list or when nothing matches.
     */
    public MemberPackageEvent getEventById(int eventId) {
        if (eventList == null || eventList.size() == 0)
            return null;

        for (int i = 0; i < eventList.size(); i++) {
            MemberPackageEvent event = eventList.get(i);
            if (event != null && event.getEventId() == eventId)
                return event;
        }

        return null;
    }


    /**
     * Returns false both when no event has this id and when that event's isShow is not 1, so
     * callers cannot tell the two cases apart.
     */
    public boolean getEventIsShowById(int eventId) {
        MemberPackageEvent event = MemberPackage.this.getEventById(eventId);
        return event != null && event.getIsShow();
    }

    /**
     * Numeric fields read 0 and text fields read an empty string when their key is missing, so the
     * -1 defaults do not survive this constructor; packageName is not read here and keeps its
     * initial empty string.
     */
    public MemberPackage(JSONObject json) {

        packageId = json.optInt("packageId");
        packageCode = json.optString("packageCode");
        landingType = json.optInt("landingType");
        landing = json.optString("landing");
        name = json.optString("name");
        dateTime = json.optString("dateTime");
        contentId = json.optInt("contentId");
        canCancel = json.optInt("canCancel");
        applyRecordId = json.optInt("applyRecordId");

        packageType = json.optInt("packageType");
        subscriptionMethod = json.optInt("subscriptionMethod");
        description = json.optString("description");

        eventList.clear();

        // A missing or non-array eventList returns early with an empty list; every other field is
        // already assigned by then, so nothing else is skipped.
        JSONArray array = json.optJSONArray("eventList");
        if (array == null)
            return;

        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object makes getJSONObject throw; it is logged and
            // skipped, so the list can end up shorter than the array.
            try {
                MemberPackageEvent event = new MemberPackageEvent(array.getJSONObject(i));
                eventList.add(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.packageId);
        dest.writeString(this.packageCode);
        dest.writeInt(this.landingType);
        dest.writeString(this.landing);
        dest.writeString(this.name);
        dest.writeString(this.dateTime);
        dest.writeInt(this.contentId);
        dest.writeString(this.packageName);
        dest.writeInt(this.canCancel);
        dest.writeInt(this.applyRecordId);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor, so each
        // element goes through MemberPackageEvent's own writeToParcel and CREATOR.
        dest.writeTypedList(eventList);
        dest.writeInt(this.packageType);
        dest.writeInt(this.subscriptionMethod);
        dest.writeString(this.description);
    }

    private MemberPackage(Parcel in) {
        this.packageId = in.readInt();
        this.packageCode = in.readString();
        this.landingType = in.readInt();
        this.landing = in.readString();
        this.name = in.readString();
        this.dateTime = in.readString();
        this.contentId = in.readInt();
        this.packageName = in.readString();
        this.canCancel = in.readInt();
        this.applyRecordId = in.readInt();
        this.eventList = in.createTypedArrayList(MemberPackageEvent.CREATOR);
        this.packageType = in.readInt();
        this.subscriptionMethod = in.readInt();
        this.description = in.readString();
    }

    public static final Creator<MemberPackage> CREATOR = new Creator<MemberPackage>() {
        @Override
        public MemberPackage createFromParcel(Parcel source) {
            return new MemberPackage(source);
        }

        @Override
        public MemberPackage[] newArray(int size) {
            return new MemberPackage[size];
        }
    };


    // Upper-cased character of packageCode at INDEX_SUBSCRIPTION_CODE, or '\uFFFF' if unavailable
    public char getSubscriptionCode() {
        // Any failure, such as a packageCode shorter than five characters or a null packageCode,
        // falls through to the sentinel.
        try {
            return Character.toUpperCase(packageCode.charAt(INDEX_SUBSCRIPTION_CODE));
        } catch (Exception e) {
            return '\uFFFF';
        }
    }
}
