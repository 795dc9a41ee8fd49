/*
 * Describes one content poster: identifiers, names, channel, several image URLs and status tags,
 * built either from a JSON object or from a Parcel. The JSON constructor fills the content fields,
 * while rank, animation, title and isSelected keep their initial values unless assigned
 * afterwards. writeToParcel and CREATOR together let a Poster cross Android component boundaries,
 * and both must list the fields in the same order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Poster implements Parcelable {
    public int contentId = -1;
    public int contentType = -1;
    public String name = "";
    public String englishName = ""; //alternative name
    public String chineseName = ""; //alternative name
    public String channel = "";
    public String imageUrl = "";
    public String smallImageUrl = "";
    public String stillImageUrl ="";
    public String smallStillImageUrl = "";
    public String bigImageUrl = "";
    public String bigStillImageUrl = "";
    public int rank = 0;            //排序
    public int statusTag = -1;
    public int paymentTag = -1;     //付費標記
    public int animation = 0;
    public String title = "";
    /**
     * Starts as "-1", but the JSON constructor replaces it with an empty string when the key is
     * absent, because optString returns that default.
     */
    public String recommendId = "-1";
    /**
     * Not written to the Parcel, so a copy restored through CREATOR always starts unselected.
     */
    public boolean isSelected = false;

    public Poster(JSONObject jsonObject) {

        // Integer keys use optInt, which yields 0 for a missing or non-numeric value, so
        // contentId, contentType, statusTag and paymentTag do not keep their -1 initializers here.
        this.contentId = jsonObject.optInt("contentId");
        this.contentType = jsonObject.optInt("contentType");
        this.name = jsonObject.optString("name");
        this.englishName = jsonObject.optString("englishName");
        this.chineseName = jsonObject.optString("chineseName");
        this.channel = jsonObject.optString("channel");
        this.imageUrl = jsonObject.optString("imageUrl");
        this.smallImageUrl = jsonObject.optString("smallImageUrl");
        this.stillImageUrl = jsonObject.optString("stillImageUrl");
        this.smallStillImageUrl = jsonObject.optString("smallStillImageUrl");
        this.bigImageUrl = jsonObject.optString("bigImageUrl");
        this.bigStillImageUrl = jsonObject.optString("bigStillImageUrl");
        this.statusTag = jsonObject.optInt("statusTag");
        this.paymentTag = jsonObject.optInt("paymentTag");
        this.recommendId = jsonObject.optString("recommendId");
    }

    public Poster() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eighteen values are written, twelve strings and six ints. Adding a field means adding it
        // at the same position in createFromParcel, or every later field is read shifted.
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeString(name);
        dest.writeString(englishName);
        dest.writeString(chineseName);
        dest.writeString(channel);
        dest.writeString(imageUrl);
        dest.writeString(smallImageUrl);
        dest.writeString(stillImageUrl);
        dest.writeString(smallStillImageUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(bigStillImageUrl);
        dest.writeInt(rank);
        dest.writeInt(statusTag);
        dest.writeInt(paymentTag);
        dest.writeInt(animation);
        dest.writeString(title);
        dest.writeString(recommendId);
    }

    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            // Starts from a blank instance and reads the fields in exactly the order writeToParcel
            // wrote them.
            Poster poster = new Poster();
            poster.contentId = in.readInt();
            poster.contentType = in.readInt();
            poster.name = in.readString();
            poster.englishName = in.readString();
            poster.chineseName = in.readString();
            poster.channel = in.readString();
            poster.imageUrl = in.readString();
            poster.smallImageUrl = in.readString();
            poster.stillImageUrl = in.readString();
            poster.smallStillImageUrl = in.readString();
            poster.bigImageUrl = in.readString();
            poster.bigStillImageUrl = in.readString();
            poster.rank = in.readInt();
            poster.statusTag = in.readInt();
            poster.paymentTag = in.readInt();
            poster.animation = in.readInt();
            poster.title = in.readString();
            poster.recommendId = in.readString();
            return poster;
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };

}
