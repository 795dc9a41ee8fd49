/*
 * Carries the descriptive data for one piece of playable content so it can be shown and passed
 * between Android components. That data covers titles, introduction, duration, episode and channel
 * details, image URLs and several int flags. Instances come from one of two sources. The nested
 * Builder's build() hands its staged values to the private constructor. A Parcel can also be read
 * back through CREATOR, which reads values in exactly the sequence writeToParcel wrote them. After
 * creation, the public setters change fields in place, and toString formats the fields into a
 * labelled multi-line block for logging.
 */
package net.drarevex.fetvod.voplayer.object;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaMetaData implements Parcelable{

    /**
     * Strings left unset in the Builder arrive here as null, while unset ints arrive as 0.
     */
    private String name;
    private String chineseName;
    private String englishName;
    private String videoIntroduction;
    private String duration;
    private int totalEpisode;
    private int contentId;
    private String imageUrl;
    private String stillImageUrl;
    private int contentType;
    private int paymentTag;
    private int canBook;
    private int isBook;
    private int want;
    private int episodeContentId;
    private String episodeName;
    private int isShowAd;

    /**
     * Both constructors assign these fields again, so these initialisers are overwritten. When
     * nothing is set, the values a built object ends up with come from the matching Builder
     * defaults.
     */
    private int channelId = -1;
    private String channelName = "";
    private String channelIntroduction = "";
    private String channelIconImageUrl = "";
    private String channelImageUrl = "";
    private String smallChannelImageUrl = "";

    /**
     * Stages values through chained setters, each returning this, as in new
     * Builder().setName(n).setContentId(7).build(). Fields never set keep Java defaults (null or
     * 0), except the channel fields, which start at -1 and empty strings.
     */
    public static class Builder {
        private String _name;
        private int _contendId;
        private String _chineseName;
        private String _englishName;
        private String _videoIntroduction;
        private String _duration;
        private int _totalEpisode;
        private String _stillImageUrl;
        private String _imageUrl;
        private int _contentType;
        private int _paymentTag;
        private int _canBook;
        private int _isBook;
        private int _want;
        private boolean _isPreview;
        private int _episodeContentId;
        private String _episodeName;
        /**
         * Unset channel values reach the built object as -1 for the id and as empty strings, not
         * null, for the text fields.
         */
        private int _channelId = -1;
        private String _channelName = "";
        private String _channelIntroduction = "";
        private String _channelIconImageUrl = "";
        private String _channelImageUrl = "";
        private String _smallChannelImageUrl = "";
        private int _isShowAd;

        /**
         * Creates a new object from the staged values each time it is called, so one builder can
         * produce several instances with the same data. Arguments are positional and must follow
         * the private constructor's parameter order, not the field declaration order. For example,
         * contentId is second, and imageUrl comes before stillImageUrl.
         */
        public MediaMetaData build() {
            return new MediaMetaData(
                    _name,
                    _contendId,
                    _chineseName,
                    _englishName,
                    _videoIntroduction,
                    _duration,
                    _totalEpisode,
                    _imageUrl,
                    _stillImageUrl,
                    _contentType,
                    _paymentTag,
                    _canBook,
                    _isBook,
                    _want,
                    _episodeContentId,
                    _episodeName,
                    _channelId,
                    _channelName,
                    _channelIntroduction,
                    _channelIconImageUrl,
                    _channelImageUrl,
                    _smallChannelImageUrl,
                    _isShowAd);
        }

        /**
         * Each setter overwrites the staged value, so calling the same setter twice keeps only the
         * last value.
         */
        public Builder setName(String name) {
            _name = name;
            return this;
        }

        public Builder setContentId(int contentId) {
            _contendId = contentId;
            return this;
        }

        public Builder setChineseName(String chineseName) {
            _chineseName = chineseName;
            return this;
        }

        public Builder setEnglishName(String englishName) {
            _englishName = englishName;
            return this;
        }

        public Builder setVideoIntroduction(String videoIntroduction) {
            _videoIntroduction = videoIntroduction;
            return this;
        }

        public Builder setDuration(String duration) {
            _duration = duration;
            return this;
        }

        public Builder setTotalEpisode(int totalEpisode) {
            _totalEpisode = totalEpisode;
            return this;
        }

        public Builder setStillImageUrl(String stillImageUrl) {
            _stillImageUrl = stillImageUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            _imageUrl = imageUrl;
            return this;
        }

        public Builder setContentType(int contentType) {
            _contentType = contentType;
            return this;
        }

        public Builder setPaymentTag(int paymentTag) {
            this._paymentTag = paymentTag;
            return this;
        }

        public Builder setCanBook(int canBook) {
            _canBook = canBook;
            return this;
        }
        public Builder setIsBook(int isBook) {
            _isBook = isBook;
            return this;
        }
        public Builder setWant(int want) {
            _want = want;
            return this;
        }

        public Builder setIsPreview(boolean isPreview) {
            _isPreview = isPreview;
            return this;
        }

        public Builder setEpisodeContentId(int episodeContentId) {
            _episodeContentId = episodeContentId;
            return this;
        }

        public Builder setEpisodeName(String episodeName) {
            _episodeName = episodeName;
            return this;
        }

        public Builder setChannelId(int channelId) {
            _channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            _channelName = channelName;
            return this;
        }

        public Builder setChannelIntroduction(String channelIntroduction) {
            _channelIntroduction = channelIntroduction;
            return this;
        }

        public Builder setChannelIconImageUrl(String channelIconImageUrl) {
            _channelIconImageUrl = channelIconImageUrl;
            return this;
        }

        public Builder setChannelImageUrl(String channelImageUrl) {
            _channelImageUrl = channelImageUrl;
            return this;
        }

        public Builder setSmallChannelImageUrl(String smallChannelImageUrl) {
            _smallChannelImageUrl = smallChannelImageUrl;
            return this;
        }

        public Builder setIsShowAd(int isShowAd) {
            _isShowAd = isShowAd;
            return this;
        }
    }

    /**
     * Reachable only through Builder.build() because it is private. It copies each argument into
     * its field without checks, so nulls and any int values are stored exactly as given.
     */
    private MediaMetaData(String name
            , int contentId
            , String chineseName
            , String englishName
            , String videoIntroduction
            , String duration
            , int totalEpisode
            , String imageUrl
            , String stillImageUrl
            , int contentType
            , int paymentTag
            , int canBook
            , int isBook
            , int want
            , int episodeContentId
            , String episodeName
            , int channelId
                           , String channelName
                           , String channelIntroduction
                           , String channelIconImageUrl
                           , String channelImageUrl
                           , String smallChannelImageUrl
                           , int isShowAd) {
        this.name = name;
        this.contentId = contentId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.videoIntroduction = videoIntroduction;
        this.duration = duration;
        this.totalEpisode = totalEpisode;
        this.imageUrl = imageUrl;
        this.stillImageUrl = stillImageUrl;
        this.contentType = contentType;
        this.paymentTag = paymentTag;
        this.canBook = canBook;
        this.isBook = isBook;
        this.want = want;
        this.episodeContentId = episodeContentId;
        this.episodeName = episodeName;
        // With a Builder that never called setChannelId, this stores -1, and getChannelId later
        // returns -1.
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelIntroduction = channelIntroduction;
        this.channelIconImageUrl = channelIconImageUrl;
        this.channelImageUrl = channelImageUrl;
        this.smallChannelImageUrl = smallChannelImageUrl;
        this.isShowAd = isShowAd;
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. A Parcel holds no field names,
     * so each read must have the same position and type as the matching write. For example,
     * contentId is read sixteenth, right after episodeName, because that is where writeToParcel
     * writes it. Moving a read or write on only one side would shift every later value into the
     * wrong field or read the wrong type.
     */
    public MediaMetaData(Parcel source) {
        this.name = source.readString();
        this.chineseName = source.readString();
        this.englishName = source.readString();
        this.videoIntroduction = source.readString();
        this.duration = source.readString();
        this.totalEpisode = source.readInt();
        this.imageUrl = source.readString();
        this.stillImageUrl = source.readString();
        this.contentType = source.readInt();
        this.paymentTag = source.readInt();
        this.canBook = source.readInt();
        this.isBook = source.readInt();
        this.want = source.readInt();
        this.episodeContentId = source.readInt();
        this.episodeName = source.readString();
        this.contentId = source.readInt();
        this.channelId = source.readInt();
        this.channelName = source.readString();
        this.channelIntroduction = source.readString();
        this.channelIconImageUrl = source.readString();
        this.channelImageUrl = source.readString();
        this.smallChannelImageUrl = source.readString();
        this.isShowAd = source.readInt();
    }

    /**
     * Builds a header line, then "label = value" lines, then a dashed divider. Null strings appear
     * as the text null because of string concatenation.
     */
    @Override
    public String toString() {

        final String DIVIDER = "------------------------------------------------------\n";

        String metaDataInfo = "name   = " + name + "\n" +
                "content Id   = " + contentId+ "\n" +
                "chinese Name = " + chineseName + "\n" +
                "english Name = " + englishName + "\n" +
                "video Introduction = " + videoIntroduction + "\n" +
                "duration = " + duration + "\n" +
                "total Episode = " + totalEpisode + "\n" +
                "image Url = " + imageUrl + "\n" +
                "still ImageUrl = " + stillImageUrl + "\n" +
                "content Type = " + contentType + "\n" +
                "payment Tag = " + paymentTag + "\n" +
                "canBook = " + canBook + "\n" +
                "isBook = "+ isBook + "\n" +
                "want = " + want + "\n" +
                "episodeContentId = " + episodeContentId + "\n" +
                "episodeName = " + episodeName + "\n" +
                "channelId = " + channelId + "\n" +
                "channelName = " + channelName + "\n" +
                "channelIntroduction = " + channelIntroduction + "\n" +
                "channelIconImageUrl = " + channelIconImageUrl + "\n" +
                "channelImageUrl = " + channelImageUrl + "\n" +
                "smallChannelImageUrl = " + smallChannelImageUrl + "\n"
                ;

        // The header and divider wrap the block so that several objects logged in a row stay
        // visually separated.
        metaDataInfo = "[Media meta data]\n" + metaDataInfo + DIVIDER;

        return metaDataInfo;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor reads back one for one. Adding
     * a field means adding the write here and the matching read there at the same position. The
     * flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeString(videoIntroduction);
        dest.writeString(duration);
        dest.writeInt(totalEpisode);
        dest.writeString(imageUrl);
        dest.writeString(stillImageUrl);
        dest.writeInt(contentType);
        dest.writeInt(paymentTag);
        dest.writeInt(canBook);
        dest.writeInt(isBook);
        dest.writeInt(want);
        dest.writeInt(episodeContentId);
        dest.writeString(episodeName);
        // contentId is written here, after episodeName, rather than in declaration order, and it
        // is read back at the same point.
        dest.writeInt(contentId);
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeString(channelIntroduction);
        dest.writeString(channelIconImageUrl);
        dest.writeString(channelImageUrl);
        dest.writeString(smallChannelImageUrl);
        dest.writeInt(isShowAd);
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag-like values (canBook, isBook, want, isShowAd) are stored and returned as raw ints,
     * with no mapping to boolean.
     */
    public int getCanBook() {
        return canBook;
    }

    public String getChannelIconImageUrl() {
        return channelIconImageUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public String getChannelIntroduction() {
        return channelIntroduction;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getEpisodeContentId() {
        return episodeContentId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    /**
     * Joins the two names as chinese(english). For "A" and "B" this yields "A(B)", and a null part
     * is rendered as the text null, giving "A(null)".
     */
    public String getFullName() {
        return chineseName + "(" + englishName + ")";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsBook() {
        return isBook;
    }

    public int getIsShowAd() {
        return isShowAd;
    }

    public String getName() {
        return name;
    }

    public int getPaymentTag() {
        return paymentTag;
    }

    public String getSmallChannelImageUrl() {
        return smallChannelImageUrl;
    }

    public String getStillImageUrl() {
        return stillImageUrl;
    }

    public int getTotalEpisode() {
        return totalEpisode;
    }

    public String getVideoIntroduction() {
        return videoIntroduction;
    }

    public int getWant() {
        return want;
    }

    /**
     * Setters change this instance in place without validation. A change made after writeToParcel
     * does not affect a Parcel that was already written.
     */
    public void setCanBook(int canBook) {
        this.canBook = canBook;
    }

    public void setChannelIconImageUrl(String channelIconImageUrl) {
        this.channelIconImageUrl = channelIconImageUrl;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }

    public void setChannelIntroduction(String channelIntroduction) {
        this.channelIntroduction = channelIntroduction;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setEpisodeContentId(int episodeContentId) {
        this.episodeContentId = episodeContentId;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsBook(int isBook) {
        this.isBook = isBook;
    }

    public void setIsShowAd(int isShowAd) {
        this.isShowAd = isShowAd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentTag(int paymentTag) {
        this.paymentTag = paymentTag;
    }

    public void setSmallChannelImageUrl(String smallChannelImageUrl) {
        this.smallChannelImageUrl = smallChannelImageUrl;
    }

    public void setStillImageUrl(String stillImageUrl) {
        this.stillImageUrl = stillImageUrl;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public void setVideoIntroduction(String videoIntroduction) {
        this.videoIntroduction = videoIntroduction;
    }

    public void setWant(int want) {
        this.want = want;
    }

    /**
     * Lets the Android framework recreate instances from a Parcel and allocate typed arrays.
     * Parcelable requires this field to be public, static and named CREATOR.
     */
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel source) {
            // Delegates to the public Parcel constructor, which expects the layout produced by
            // writeToParcel.
            return new MediaMetaData(source);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MediaMetaData[size];
        }
    };
}
