/*
 * Holds one user comment: author id, display name and avatar, text, score, spoiler flag, like and
 * dislike counts, and two status codes, parsed from JSON or rebuilt from a Parcel. The JSON
 * constructor copies a field only when its key is present, so absent keys keep the Java defaults
 * (null, 0, 0.0, false) rather than the opt fallbacks. writeToParcel and the Parcel constructor
 * share one positional order, and it must be changed on both sides together.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class CommentObject implements Parcelable {
    /**
     * Leaves every field at its Java default; values come later through the setters.
     */
    public CommentObject() {
    }

    /* ======================================================== Parcelable API Methods ======================================================= */
    public static final Creator<CommentObject> CREATOR = new Creator<CommentObject>() {
        /**
         * 將parcel轉換為CommentObject
         * @param in 建立此Parcelable的物件
         * @return 新的CommentObject物件
         */
        public CommentObject createFromParcel(Parcel in) {
            // Reads back through the Parcel constructor in writeToParcel's order.
            return new CommentObject(in);
        }

        /**
         * 產生新的陣列物件
         * @param size CommentObject陣列長度
         * @return 產生一個新的CommentObject陣列
         */
        public CommentObject[] newArray(int size) {
            return new CommentObject[size];
        }
    };

    /**
     * 定義Parcelable的內容
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Thirteen values go out in this order, and the Parcel constructor reads the same thirteen
        // in the same order. The types must match too: commentId is a long and score a double, and
        // reading either with another width would misalign everything after it.
        dest.writeString(this.memberId);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.displayName);
        dest.writeInt(this.commentCount);
        dest.writeLong(this.commentId);
        dest.writeDouble(this.score);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.textContent);
        // The flag travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isSpoiler ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.dislikeCount);
        dest.writeInt(this.likeStatus);
        dest.writeInt(this.reviewStatus);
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
    public CommentObject(Parcel in) {
        this.memberId = in.readString();
        this.avatarUrl = in.readString();
        this.displayName = in.readString();
        this.commentCount = in.readInt();
        // Read as a long to match writeLong, so comment ids beyond int range survive the round
        // trip.
        this.commentId = in.readLong();
        this.score = in.readDouble();
        this.lastModifiedDate = in.readString();
        this.textContent = in.readString();
        this.isSpoiler = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.dislikeCount = in.readInt();
        this.likeStatus = in.readInt();
        this.reviewStatus = in.readInt();
    }
    /* ======================================================== Parcelable API Methods ======================================================= */

    /* ======================================================== Private Variables ===========================================================*/
    private String memberId;
    private String avatarUrl;
    private String displayName;
    private int commentCount;
    private long commentId;
    private double score;
    private String lastModifiedDate;
    private String textContent;
    private boolean isSpoiler;
    private int likeCount;
    private int dislikeCount;
    private int likeStatus;
    private int reviewStatus;
    /* ======================================================== Private Variables =========================================================== */

    /* ======================================================= Public Methods ================================================================ */
    /**
     * 建構子，使用JSONObject解析資料
     */
    public CommentObject(JSONObject jsonObject) {
        // Null input leaves the object exactly as the no-arg constructor would.
        if (jsonObject == null) return;

        // Each has() guard means a missing key leaves the field untouched. For example, an object
        // without displayName keeps it null instead of getting the empty string that optString
        // would give.
        if (jsonObject.has("memberId")) {
            this.memberId = jsonObject.optString("memberId");
        }
        if (jsonObject.has("avatarUrl")) {
            this.avatarUrl = jsonObject.optString("avatarUrl");
        }
        if (jsonObject.has("displayName")) {
            this.displayName = jsonObject.optString("displayName");
        }
        if (jsonObject.has("commentCount")) {
            this.commentCount = jsonObject.optInt("commentCount");
        }
        if (jsonObject.has("commentId")) {
            // optLong converts numeric values and numeric text, so "42" becomes 42L; any other
            // present value gives 0.
            this.commentId = jsonObject.optLong("commentId");
        }
        if (jsonObject.has("score")) {
            // When the key exists but its value is not a number, optDouble returns NaN. So score
            // can be NaN, even though a missing key leaves it at 0.0.
            this.score = jsonObject.optDouble("score");
        }
        if (jsonObject.has("lastModifiedDate")) {
            this.lastModifiedDate = jsonObject.optString("lastModifiedDate");
        }
        if (jsonObject.has("textContent")) {
            this.textContent = jsonObject.optString("textContent");
        }
        if (jsonObject.has("isSpoiler")) {
            // optBoolean accepts a JSON boolean or the text true or false in any case; any other
            // present value yields false.
            this.isSpoiler = jsonObject.optBoolean("isSpoiler");
        }
        if (jsonObject.has("likeCount")) {
            this.likeCount = jsonObject.optInt("likeCount");
        }
        if (jsonObject.has("dislikeCount")) {
            this.dislikeCount = jsonObject.optInt("dislikeCount");
        }
        if (jsonObject.has("likeStatus")) {
            this.likeStatus = jsonObject.optInt("likeStatus");
        }
        if (jsonObject.has("reviewStatus")) {
            this.reviewStatus = jsonObject.optInt("reviewStatus");
        }
    }

    /* ======================================================= Public Methods ================================================================ */

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Zero when the key was absent, since the field is a primitive long.
     */
    public long getCommentId() {
        return commentId;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    /**
     * Returns 0.0 when score was never set, and NaN in the case noted in the JSON constructor.
     */
    public double getScore() {
        return score;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * The getter keeps the is-prefixed name of the field, while its setter is named setSpoiler.
     */
    public boolean isSpoiler() {
        return isSpoiler;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The date stays as the raw text from JSON; no parsing or format check happens here.
     */
    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSpoiler(boolean spoiler) {
        isSpoiler = spoiler;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
