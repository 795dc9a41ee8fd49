/*
 * Builds a titled group of up to fifteen video posters from a JSON object. Its "name" becomes the
 * title and its "cabinetList" entries become VideoPoster items. It parcels the group in the order
 * title, count, posters, so CREATOR can rebuild it through the Parcel constructor.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateItem_AI implements Parcelable {

    /**
     * Limits how many cabinetList indices are read; entries that fail to parse still count toward
     * it.
     */
    public static final int ITEM_POSTER_MAX_COUNT = 15;

    private String title;
    private int count;
    public ArrayList<VideoPoster> videoPosters;

    public TemplateItem_AI(JSONObject object) {

        // A null object leaves title null, count 0 and videoPosters null.
        if (null == object) {
            return;
        }

        this.title = object.optString("name");
        this.count = object.optInt("count");

        // The field is always null in a new instance, so this always allocates a fresh list.
        if (null == videoPosters) {
            this.videoPosters = new ArrayList<>();
        } else {
            this.videoPosters.clear();
        }

        // A missing or non-array "cabinetList" yields an empty poster list.
        JSONArray contentList = object.optJSONArray("cabinetList");
        int contentListArrayLength = (null == contentList) ? 0 : contentList.length();

        // Example: a cabinetList of 3 entries gives at most 3 posters; with 40 entries only
        // indices 0 to 14 are read.
        for (int itemPosterCount = 0; (itemPosterCount < contentListArrayLength) && (itemPosterCount < ITEM_POSTER_MAX_COUNT); itemPosterCount++) {

            try {
                JSONObject thisPosterJSONObject = contentList.getJSONObject(itemPosterCount);
                VideoPoster videoPoster = new VideoPoster(thisPosterJSONObject);
                videoPosters.add(videoPoster);
            } catch (JSONException e) {
                // The failing entry is skipped and the loop moves on to the next index.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.title);
        dest.writeInt(this.count);
        dest.writeTypedList(this.videoPosters);
    }

    public TemplateItem_AI(Parcel in) {

        this.title = in.readString();
        this.count = in.readInt();
        // Mirrors the write order. A null list written as -1 comes back as null.
        this.videoPosters = in.createTypedArrayList(VideoPoster.CREATOR);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<TemplateItem_AI> CREATOR = new Creator<TemplateItem_AI>() {

        @Override
        public TemplateItem_AI createFromParcel(Parcel source) {

            return new TemplateItem_AI(source);
        }

        @Override
        public TemplateItem_AI[] newArray(int size) {

            return new TemplateItem_AI[size];
        }
    };

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<VideoPoster> getVideoPosterArrayList() {
        return videoPosters;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPosterArrayList(ArrayList<VideoPoster> videoPosters) {
        this.videoPosters = videoPosters;
    }
}
