/*
 * Holds one critic review entry parsed from JSON and makes it Parcelable so a review list can be
 * handed to another screen. Both ids, the critic's name, the title, the description and an image
 * URL are filled once and then only read through getters. writeToParcel and the Parcel constructor
 * copy the six fields in one fixed order, which CREATOR relies on when it rebuilds a review.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 影評 (comment/list 的 reviewList 項目): a critic's article about a title. The critic's page and
 * the article open at m/article/criticId[/commentId] on the official web site.
 */
public class Review implements Parcelable {
    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    private int commentId;
    private int criticId;
    private String criticName = "";
    private String title = "";
    private String description = "";
    private String imageUrl = "";

    /**
     * A null object leaves both ids at 0 and every string empty; missing keys give the same
     * defaults through the opt getters.
     */
    public Review(JSONObject json) {
        if (json == null) {
            return;
        }
        commentId = json.optInt("commentId");
        criticId = json.optInt("criticId");
        criticName = json.optString("criticName");
        title = json.optString("title");
        description = json.optString("description");
        imageUrl = json.optString("imageUrl");
    }

    /**
     * Order is int, int, then four strings, exactly as writeToParcel writes them; reordering one
     * side swaps values, for example commentId with criticId or the title with the description.
     */
    protected Review(Parcel in) {
        commentId = in.readInt();
        criticId = in.readInt();
        criticName = in.readString();
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(criticId);
        dest.writeString(criticName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCriticId() {
        return criticId;
    }

    public String getCriticName() {
        return criticName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
