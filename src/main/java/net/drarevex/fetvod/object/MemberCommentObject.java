/*
 * Represents one member comment on a programme. It holds the comment and programme IDs, the
 * programme type and title, an image, a score, the last-modified date, the text, a spoiler flag,
 * like and dislike counts, the viewer's like status and a review status. It is parsed from a JSON
 * object or restored from a Parcel, and handed between Android components as a Parcelable. Parsing
 * keeps the default for any missing key. The Parcel writer and reader must list all thirteen
 * fields in one order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class MemberCommentObject implements Parcelable {
    // 評論ID
    private long commentId;

    // 節目ID
    private int contentId;

    // 節目類型
    private int contentType;

    // 節目標題
    private String chineseName;

    // 節目跟評論相關圖片
    private String imageUrl;

    // 節目相關評分
    private double score;

    // 評論最後修改日期
    private String lastModifiedDate;

    // 評論內容
    private String textContent;

    // 評論是否含有劇透
    private boolean isSpoiler;

    // 評論被按讚的數目
    private int likeCount;

    // 評論被按噓的數目
    private int dislikeCount;

    // 針對此評論的按讚、按嘘狀態
    private int likeStatus;

    // 評論審核狀態
    private int reviewStatus;

    /**
     * Android uses this to rebuild comments from a Parcel and to create typed arrays.
     */
    public static final Creator<MemberCommentObject> CREATOR = new Creator<MemberCommentObject>() {
        @Override
        public MemberCommentObject createFromParcel(Parcel in) {
            return new MemberCommentObject(in);
        }

        @Override
        public MemberCommentObject[] newArray(int size) {
            return new MemberCommentObject[size];
        }
    };

    public MemberCommentObject() {

    }

    /**
     * commentId is a long and score a double, so they use writeLong and writeDouble. Reading
     * either with a different width would misalign every field after it.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(commentId);
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeString(chineseName);
        dest.writeString(imageUrl);
        dest.writeDouble(score);
        dest.writeString(lastModifiedDate);
        dest.writeString(textContent);
        // The spoiler flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSpoiler ? 1 : 0));
        dest.writeInt(likeCount);
        dest.writeInt(dislikeCount);
        dest.writeInt(likeStatus);
        dest.writeInt(reviewStatus);
    }

    /**
     * Each key is read only when present, so a missing key keeps the Java default: 0 for IDs and
     * counts, 0.0 for score, null for strings and false for isSpoiler. A null object gives an
     * instance with all of these defaults.
     */
    public MemberCommentObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // optLong keeps IDs beyond the int range whole; for example 3000000000 stays 3000000000
        // instead of overflowing.
        if (jsonObject.has("commentId")) {
            commentId = jsonObject.optLong("commentId");
        }

        if (jsonObject.has("contentId")) {
            contentId = jsonObject.optInt("contentId");
        }

        if (jsonObject.has("contentType")) {
            contentType = jsonObject.optInt("contentType");
        }

        if (jsonObject.has("chineseName")) {
            chineseName = jsonObject.optString("chineseName");
        }

        if (jsonObject.has("imageUrl")) {
            imageUrl = jsonObject.optString("imageUrl");
        }

        // A numeric string such as "4.5" is read as 4.5. A present value that cannot be read as a
        // number makes optDouble return NaN rather than keeping 0.0.
        if (jsonObject.has("score")) {
            score = jsonObject.optDouble("score");
        }

        if (jsonObject.has("lastModifiedDate")) {
            lastModifiedDate = jsonObject.optString("lastModifiedDate");
        }

        if (jsonObject.has("textContent")) {
            textContent = jsonObject.optString("textContent");
        }

        if (jsonObject.has("isSpoiler")) {
            isSpoiler = jsonObject.optBoolean("isSpoiler");
        }

        if (jsonObject.has("likeCount")) {
            likeCount = jsonObject.optInt("likeCount");
        }

        if (jsonObject.has("dislikeCount")) {
            dislikeCount = jsonObject.optInt("dislikeCount");
        }

        if (jsonObject.has("likeStatus")) {
            likeStatus = jsonObject.optInt("likeStatus");
        }

        if (jsonObject.has("reviewStatus")) {
            reviewStatus = jsonObject.optInt("reviewStatus");
        }
    }

    /**
     * Reads the same thirteen values in the same order as writeToParcel. A new field must be added
     * at the same position on both sides.
     */
    public MemberCommentObject(Parcel in) {
        commentId = in.readLong();
        contentId = in.readInt();
        contentType = in.readInt();
        chineseName = in.readString();
        imageUrl = in.readString();
        score = in.readDouble();
        lastModifiedDate = in.readString();
        textContent = in.readString();
        isSpoiler = in.readByte() != 0;
        likeCount = in.readInt();
        dislikeCount = in.readInt();
        likeStatus = in.readInt();
        reviewStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /*
     *  getter(s) && setter(s)
     * */
    public String getChineseName() {
        return chineseName;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public int getReviewStatus() {
        return reviewStatus;
    }

    public double getScore() {
        return score;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * The getter is isSpoiler while the setter is setSpoiler; both act on the isSpoiler field.
     */
    public boolean isSpoiler() {
        return isSpoiler;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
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
