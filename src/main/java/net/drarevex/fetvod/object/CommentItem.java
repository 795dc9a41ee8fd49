/*
 * Carries one content entry with its id, type, star score, title, long introduction, review count
 * and a list of Review objects. It can be built from a server JSON object and passed between
 * Android components as a Parcelable. The JSON constructor fills only the scalar fields, so the
 * review list stays null until setReviewArrayList supplies it. writeToParcel and the Parcel
 * constructor must stay in step field by field, because a Parcel is read back purely by position.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentItem implements Parcelable {
    public static final String TAG = "CommentItem";

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        /**
         * 將parcel轉換為CommentItem
         * @param in 建立此Parcelable的物件
         * @return 新的CommentItem物件
         */
        public CommentItem createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in the exact sequence
            // that writeToParcel wrote them.
            return new CommentItem(in);
        }

        /**
         * 產生新的陣列物件
         * @param size CommentItem陣列長度
         * @return 產生一個新的CommentItem陣列
         */
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * 定義Parcelable的內容
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the Parcel constructor reads int, int, int, string,
        // string, int, then list, in this same sequence. Adding or moving a field on one side only
        // shifts every later read.
        dest.writeInt(this.contentId);
        dest.writeInt(this.contentType);
        dest.writeInt(this.starScore);
        dest.writeString(this.title);
        dest.writeString(this.longIndrotuction);
        dest.writeInt(this.reviewCount);
        // A null list is written as a -1 length marker and read back as null, so an item built
        // from JSON still has a null review list after a round trip.
        dest.writeTypedList(this.reviewArrayList);
    }

    /**
     * 回傳內容描述碼，通常可以回傳0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 自Parcelable中取出資料
     * @param in 取出來的資料
     */
    public CommentItem(Parcel in) {
        this.contentId = in.readInt();
        this.contentType = in.readInt();
        this.starScore = in.readInt();
        this.title = in.readString();
        this.longIndrotuction = in.readString();
        this.reviewCount = in.readInt();
        // Each element is rebuilt through Review.CREATOR, so the list must hold Review objects
        // when it is written.
        this.reviewArrayList = in.createTypedArrayList(Review.CREATOR);
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ========================================================= Private Variables ======================================================== */
    private int contentId;
    private int contentType;
    private int starScore;
    private String title;
    private String longIndrotuction;
    private int reviewCount;
    private ArrayList<Review> reviewArrayList;
    /* ========================================================= Private Variables ======================================================== */

    /* ========================================================= Public Methods =========================================================== */
    /**
     * 建構子，使用JSONObject解析資料
     */
    public CommentItem(final JSONObject jsonObject) {
        // With null input every int stays 0, and the title, introduction and review list stay
        // null.
        if (jsonObject == null) return;

        // optInt gives 0 and optString gives an empty string when a key is missing, so with a
        // non-null object the title and introduction are never null.
        this.contentId = jsonObject.optInt("contentId");
        this.contentType = jsonObject.optInt("contentType");
        this.starScore = jsonObject.optInt("starScore");
        this.title = jsonObject.optString("title");
        this.longIndrotuction = jsonObject.optString("longIndrotuction");
        this.reviewCount = jsonObject.optInt("reviewCount");
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getLongIndrotuction() {
        return longIndrotuction;
    }

    public ArrayList<Review> getReviewArrayList() {
        // Returns the stored list itself rather than a copy, so a caller's changes show here; it
        // is null until set.
        return reviewArrayList;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getStarScore() {
        return starScore;
    }

    public String getTitle() {
        return title;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setLongIndrotuction(String longIndrotuction) {
        this.longIndrotuction = longIndrotuction;
    }

    public void setReviewArrayList(ArrayList<Review> reviewArrayList) {
        this.reviewArrayList = reviewArrayList;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setStarScore(int starScore) {
        this.starScore = starScore;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /* ========================================================= Public Methods =========================================================== */
}
