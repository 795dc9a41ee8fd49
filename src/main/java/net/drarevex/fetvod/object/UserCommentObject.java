/*
 * Keeps one user comment (author, text, spoiler and playlist flags, the commented content and a
 * score) and lets Android pass it between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same values in the same order, because CREATOR relies on that
 * pairing to rebuild an instance.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UserCommentObject implements Parcelable {
    private String userImageUrl;
    private String userName;
    private String userCommentText;
    private boolean isSpoiler;
    private boolean hasFinalPlayList;
    private int contentId;
    private int contentType;
    private String chineseName;
    private String imageUrl;
    private long commendId;
    private float score;

    /**
     * Reads in exactly the order writeToParcel writes, with userImageUrl last in both even though
     * it is the first field. A new field must go at the same position on both sides, or every
     * later value is read from the wrong bytes.
     */
    public UserCommentObject(Parcel in) {
        userName = in.readString();
        userCommentText = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isSpoiler = in.readByte() != 0;
        hasFinalPlayList = in.readByte() != 0;
        contentId = in.readInt();
        contentType = in.readInt();
        chineseName = in.readString();
        imageUrl = in.readString();
        // commendId is written with writeLong, so it must be read with readLong to keep the
        // following reads aligned.
        commendId = in.readLong();
        score = in.readFloat();
        userImageUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<UserCommentObject> CREATOR = new Creator<UserCommentObject>() {
        @Override
        public UserCommentObject createFromParcel(Parcel in) {
            return new UserCommentObject(in);
        }

        @Override
        public UserCommentObject[] newArray(int size) {
            return new UserCommentObject[size];
        }
    };

    /**
     * Leaves strings null and numbers and flags at 0 or false until the setters run.
     */
    public UserCommentObject(){}

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCommentText() {
        return userCommentText;
    }

    public void setUserCommentText(String userCommentText) {
        this.userCommentText = userCommentText;
    }

    public boolean isSpoiler() {
        return isSpoiler;
    }

    public void setSpoiler(boolean spoiler) {
        isSpoiler = spoiler;
    }

    public boolean hasFinalPlayList() {
        return hasFinalPlayList;
    }

    public void setHasFinalPlayList(boolean hasFinalPlayList) {
        this.hasFinalPlayList = hasFinalPlayList;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getCommendId() {
        return commendId;
    }

    public void setCommendId(long commendId) {
        this.commendId = commendId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        // 0 declares that the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(userCommentText);
        dest.writeByte((byte) (isSpoiler ? 1 : 0));
        dest.writeByte((byte) (hasFinalPlayList ? 1 : 0));
        dest.writeInt(contentId);
        dest.writeInt(contentType);
        dest.writeString(chineseName);
        dest.writeString(imageUrl);
        dest.writeLong(commendId);
        dest.writeFloat(score);
        dest.writeString(userImageUrl);
    }
}
