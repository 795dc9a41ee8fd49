/*
 * Parses a content template from JSON: a title, ids, an image orientation and up to fifteen video
 * posters. It parcels the template for transfer between Android components. The JSON constructor
 * reads the scalars with opt lookups and turns each object in "contentList" into a VideoPoster.
 * writeToParcel and the Parcel constructor share one field order, so CREATOR can rebuild the
 * template.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateItem implements Parcelable {

    public static final int IMAGE_TYPE_VERTICAL = 1;
    public static final int IMAGE_TYPE_HORIZONTAL = 2;

    /**
     * Caps the number of contentList entries examined, not the number of posters kept: an entry
     * that is skipped still uses one of the fifteen slots.
     */
    public static final int ITEM_POSTER_MAX_COUNT = 15;

    private String title;
    private int templateId;
    private int imageType; //IMAGE_TYPE_VERTICAL(直式) or IMAGE_TYPE_HORIZONTAL(橫式)
    private int count;
    public ArrayList<VideoPoster> videoPosters;

    public TemplateItem(JSONObject object) {

        // A null object leaves every field at its default, including videoPosters as null. For
        // such an instance getVideoPosterArrayList returns null.
        if (null == object) {
            return;
        }

        this.title = object.optString("title");
        this.templateId = object.optInt("templateId");
        this.imageType = object.optInt("imageType");
        this.count = object.optInt("count");

        // In a new instance the field is still null at this point, so this branch creates a fresh
        // list.
        if (null == videoPosters) {
            this.videoPosters = new ArrayList<>();
        } else {
            this.videoPosters.clear();
        }

        // A missing or non-array "contentList" leaves the list empty.
        JSONArray contentList = object.optJSONArray("contentList");
        int contentListArrayLength = (null == contentList) ? 0 : contentList.length();

        // Example: with 20 entries where entry 3 is a string, indices 0 to 14 are examined. Entry
        // 3 throws and is skipped, which leaves 14 posters.
        for (int itemPosterCount = 0; (itemPosterCount < contentListArrayLength) && (itemPosterCount < ITEM_POSTER_MAX_COUNT); itemPosterCount++) {

            try {
                JSONObject thisPosterJSONObject = contentList.getJSONObject(itemPosterCount);
                VideoPoster videoPoster = new VideoPoster(thisPosterJSONObject);
                videoPosters.add(videoPoster);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.title);
        dest.writeInt(this.templateId);
        dest.writeInt(this.imageType);
        dest.writeInt(this.count);
        // A null list, as after a null JSON object, is written as a count of -1 and read back as
        // null.
        dest.writeTypedList(this.videoPosters);
    }

    public TemplateItem(Parcel in) {

        this.title = in.readString();
        this.templateId = in.readInt();
        this.imageType = in.readInt();
        this.count = in.readInt();
        // Reads fields in the same order writeToParcel writes them; changing one side requires the
        // same change on the other.
        this.videoPosters = in.createTypedArrayList(VideoPoster.CREATOR);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {

        @Override
        public TemplateItem createFromParcel(Parcel source) {

            return new TemplateItem(source);
        }

        @Override
        public TemplateItem[] newArray(int size) {

            return new TemplateItem[size];
        }
    };

    public int getCount() {
        return count;
    }

    public int getImageType() {
        return imageType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so a caller's changes affect this object.
     */
    public ArrayList<VideoPoster> getVideoPosterArrayList() {
        return videoPosters;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPosterArrayList(ArrayList<VideoPoster> videoPosters) {
        this.videoPosters = videoPosters;
    }
}
