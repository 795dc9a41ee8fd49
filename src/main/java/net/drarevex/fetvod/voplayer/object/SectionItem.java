/*
 * SectionItem holds one labelled point in a timeline: a numeric type, an image URL, a name and an
 * integer time. It can be built from a JSON object, from a type string or an int type code, or
 * read back from a Parcel. String types go through getTypeInteger to become the int constants
 * below. writeToParcel, CREATOR and the Parcel constructor all agree on one field order: type,
 * URL, name, time.
 */
package net.drarevex.fetvod.voplayer.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionItem implements Parcelable {
    public static final String TAG = "SectionItem";

    public static final String JSON_OBJECT_DATA_TAG = "positionList";

    /**
     * Int type codes stored in sectionType; getTypeInteger returns -1 for any string it does not
     * recognise.
     */
    public static final int SECTION_TYPE_UNKNOWN = -1;
    public static final int SECTION_TYPE_HEADER = 0;
    public static final int SECTION_TYPE_CUE = 1;
    public static final int SECTION_TYPE_TAILER = 2;
    public static final int SECTION_TYPE_EGG = 3;

    /**
     * These are matched exactly and case-sensitively, so "cue" or "TAILER" map to
     * SECTION_TYPE_UNKNOWN.
     */
    public static final String SECTION_TYPE_STRING_CUE = "CUE";
    public static final String SECTION_TYPE_STRING_HEADER = "Header";
    public static final String SECTION_TYPE_STRING_TAILER = "Tailer";
    public static final String SECTION_TYPE_STRING_EGG = "EGG";

    private int sectionType;
    private String sectionImageUrl;
    private String sectionName;
    private int sectionTime;

    /**
     * Reads the four fields in the same order writeToParcel writes them; changing either side
     * alone would put the wrong values into the wrong fields.
     */
    public static final Parcelable.Creator<SectionItem> CREATOR = new Parcelable.Creator<SectionItem>() {
        @Override
        public SectionItem createFromParcel(Parcel source) {
            SectionItem sectionItem = new SectionItem();

            // The assign helpers' return values are ignored here; only the field writes matter.
            SectionItem.assignSectionType(sectionItem, source.readInt());
            SectionItem.assignSectionImageUrl(sectionItem, source.readString());
            SectionItem.assignSectionName(sectionItem, source.readString());
            SectionItem.assignSectionTime(sectionItem, source.readInt());

            return sectionItem;
        }

        @Override
        public SectionItem[] newArray(int size) {
            return new SectionItem[size];
        }
    };

    public SectionItem() {

    }

    /**
     * With null jsonData the method returns before sectionType is set to UNKNOWN, so the item
     * keeps type 0, which is the SECTION_TYPE_HEADER value.
     */
    public SectionItem(JSONObject jsonData) {
        if (jsonData == null) return;

        // Fields are assigned one by one, so a missing or mistyped key leaves that field and every
        // later one at its default (0, SECTION_TYPE_UNKNOWN for the type, or null). A missing
        // "timePosition" or "cueType" therefore leaves sectionType at SECTION_TYPE_UNKNOWN.
        sectionType = SECTION_TYPE_UNKNOWN;
        try {
            // Example: {"timePosition":30,"cueType":"EGG","description":"x"} gives time 30, type 3
            // and name "x", then getString("url") throws, so the URL stays null and the error is
            // logged.
            sectionTime = jsonData.getInt("timePosition");
            sectionType = getTypeInteger(jsonData.getString("cueType"));
            sectionName = jsonData.getString("description");
            sectionImageUrl = jsonData.getString("url");
        } catch (JSONException e) {
            Log.e(TAG, "get section data exception :" + e.toString());
        }
    }

    /**
     * The type string is mapped through getTypeInteger, so null or unrecognised text gives
     * SECTION_TYPE_UNKNOWN.
     */
    public SectionItem(String sectionType, String sectionImageUrl, String sectionName, int sectionTime) {
        this.sectionType = getTypeInteger(sectionType);
        this.sectionImageUrl = sectionImageUrl;
        this.sectionName = sectionName;
        this.sectionTime = sectionTime;
    }

    /**
     * The int type is stored without checking it against the SECTION_TYPE constants.
     */
    public SectionItem(int sectionType, String sectionImageUrl, String sectionName, int sectionTime) {
        this.sectionType = sectionType;
        this.sectionImageUrl = sectionImageUrl;
        this.sectionName = sectionName;
        this.sectionTime = sectionTime;
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    public SectionItem(Parcel in) {
        sectionType = in.readInt();
        sectionImageUrl = in.readString();
        sectionName = in.readString();
        sectionTime = in.readInt();
    }

    /**
     * Each assign helper writes a private field on the given item and returns the value it stored.
     */
    public static int assignSectionType(SectionItem item, int value) {
        return item.sectionType = value;
    }

    public static String assignSectionImageUrl(SectionItem item, String value) {
        return item.sectionImageUrl = value;
    }

    public static String assignSectionName(SectionItem item, String value) {
        return item.sectionName = value;
    }

    public static int assignSectionTime(SectionItem item, int value) {
        return item.sectionTime = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // The write order here fixes the read order in CREATOR and the Parcel constructor.
        destination.writeInt(sectionType);
        destination.writeString(sectionImageUrl);
        destination.writeString(sectionName);
        destination.writeInt(sectionTime);
    }

    public String getSectionImageUrl() {
        return sectionImageUrl;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * The stored int is widened to long; the value itself does not change.
     */
    public long getSectionTime() {
        return sectionTime;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionImageUrl(String sectionImageUrl) {
        this.sectionImageUrl = sectionImageUrl;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionTime(int sectionTime) {
        this.sectionTime = sectionTime;
    }

    /**
     * Only the string form of the type can be set after construction; it is mapped the same way as
     * in the constructors.
     */
    public void setSectionType(String sectionType) {
        this.sectionType = getTypeInteger(sectionType);
    }

    private int getTypeInteger(String sectionType) {

        // Calling equals on the constant means a null argument falls through to UNKNOWN instead of
        // throwing. Example: "Tailer" gives 2, "Egg" gives -1.
        if (SECTION_TYPE_STRING_CUE.equals(sectionType)) {
            return SECTION_TYPE_CUE;
        } else if (SECTION_TYPE_STRING_HEADER.equals(sectionType)) {
            return SECTION_TYPE_HEADER;
        } else if (SECTION_TYPE_STRING_TAILER.equals(sectionType)) {
            return SECTION_TYPE_TAILER;
        } else if (SECTION_TYPE_STRING_EGG.equals(sectionType)) {
            return SECTION_TYPE_EGG;
        } else {
            return SECTION_TYPE_UNKNOWN;
        }

    }

}
