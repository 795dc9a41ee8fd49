/*
 * Holds one audio track's index, language, description, bit rate, channel count, codec, name and
 * main-track flag, and carries it across Android Parcel boundaries. writeToParcel writes the
 * fields in a fixed order, and CREATOR reads them back in that same order through the static setX2
 * helpers, so the two must always change together. Bit rate and channel count are kept as strings,
 * not numbers.
 */
package net.drarevex.fetvod.voplayer.object;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioProperty implements Parcelable
{
    private int index;
    private String mLanguage;
    private String mDescription;
    private String mBitRate;
    private String mChannelcount;
    private String mCodec;
    private String mName;
    private boolean mIsMainTrack;
    /**
     * Rebuilds an instance with the no-arg constructor, then fills each field in exactly the order
     * writeToParcel wrote it: one int for index, six strings, then one byte.
     */
    public static final Creator<AudioProperty> CREATOR = new Creator<AudioProperty>()
    {
        @Override
        public AudioProperty createFromParcel(Parcel in)
        {
            AudioProperty audioProperty = new AudioProperty();
            AudioProperty.setIndex2(audioProperty, in.readInt());
            AudioProperty.setLanguage2(audioProperty, in.readString());
            AudioProperty.setDescription2(audioProperty, in.readString());
            AudioProperty.setBitRate2(audioProperty, in.readString());
            AudioProperty.setChannelcount2(audioProperty, in.readString());
            AudioProperty.setCodec2(audioProperty, in.readString());
            AudioProperty.setName2(audioProperty, in.readString());
            // The main-track flag travels as a byte. Any nonzero value reads as true, which
            // matches the 1 or 0 written by writeToParcel.
            AudioProperty.setIsMainTrack2(audioProperty, in.readByte() != 0);
            return audioProperty;
        }

        @Override
        public AudioProperty[] newArray(int num)
        {
            return new AudioProperty[num];
        }
    };

    /**
     * Required by CREATOR, which creates an empty object before filling it. Until filled, the
     * strings are null, index is 0 and the flag is false.
     */
    @SuppressWarnings("unused")
    public AudioProperty()
    {
    }

    /**
     * For tracks known only by language and name. Index is 0 and the descriptive fields are empty
     * strings rather than null, so getters return "" for them.
     */
    public AudioProperty(String language, String name, boolean isMainTrack)
    {
        this.index = 0;
        this.mLanguage = language;
        this.mDescription = "";
        this.mBitRate = "";
        this.mChannelcount = "";
        this.mCodec = "";
        this.mIsMainTrack = isMainTrack;
        this.mName = name;
    }

    /**
     * For tracks described by index and stream details. The flag is false and name is empty.
     * Description comes before language in the parameters, unlike the field order, so swapped
     * arguments still compile.
     */
    public AudioProperty(int index, String description, String language, String bitRate, String channelcount, String codec)
    {
        this.index = index;
        this.mLanguage = language;
        this.mDescription = description;
        this.mBitRate = bitRate;
        this.mChannelcount = channelcount;
        this.mCodec = codec;
        this.mIsMainTrack = false;
        this.mName = "";
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is part of the parcel format and must match createFromParcel line for line.
        dest.writeInt(this.index);
        dest.writeString(this.mLanguage);
        dest.writeString(this.mDescription);
        dest.writeString(this.mBitRate);
        dest.writeString(this.mChannelcount);
        dest.writeString(this.mCodec);
        dest.writeString(this.mName);
        dest.writeByte((byte) (this.mIsMainTrack ? 1 : 0));
    }

    /**
     * Static setters used by CREATOR. Each one stores the value on the given object and returns it
     * unchanged.
     */
    public static int setIndex2(AudioProperty audioProperty, int index)
    {
        audioProperty.index = index;
        return index;
    }

    public static String setLanguage2(AudioProperty audioProperty, String language)
    {
        audioProperty.mLanguage = language;
        return language;
    }

    public static String setDescription2(AudioProperty audioProperty, String description)
    {
        audioProperty.mDescription = description;
        return description;
    }

    public static String setBitRate2(AudioProperty audioProperty, String bitRate)
    {
        audioProperty.mBitRate = bitRate;
        return bitRate;
    }

    public static String setChannelcount2(AudioProperty audioProperty, String channelCount)
    {
        audioProperty.mChannelcount = channelCount;
        return channelCount;
    }

    public static String setCodec2(AudioProperty audioProperty, String codec)
    {
        audioProperty.mCodec = codec;
        return codec;
    }

    public static String setName2(AudioProperty audioProperty, String name)
    {
        audioProperty.mName = name;
        return name;
    }

    public static boolean setIsMainTrack2(AudioProperty audioProperty, boolean isMainTrack)
    {
        audioProperty.mIsMainTrack = isMainTrack;
        return isMainTrack;
    }

    public String getBitRate()
    {
        return this.mBitRate;
    }

    @SuppressWarnings("unused")
    public String getChannelcount()
    {
        return this.mChannelcount;
    }

    public String getCodec()
    {
        return this.mCodec;
    }

    public String getDescription()
    {
        return this.mDescription;
    }

    public int getIndex()
    {
        return this.index;
    }

    public String getLanguage()
    {
        return this.mLanguage;
    }

    public String getName()
    {
        return this.mName;
    }

    @SuppressWarnings("unused")
    public boolean isMainTrack()
    {
        return this.mIsMainTrack;
    }

    public void setBitRate(String bitRate)
    {
        this.mBitRate = bitRate;
    }

    public void setChannelcount(String channelCount)
    {
        this.mChannelcount = channelCount;
    }

    public void setCodec(String codec)
    {
        this.mCodec = codec;
    }

    public void setDescription(String description)
    {
        this.mDescription = description;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setIsMainTrack(boolean isMainTrack)
    {
        this.mIsMainTrack = isMainTrack;
    }

    public void setLanguage(String language)
    {
        this.mLanguage = language;
    }

    public void setName(String name)
    {
        this.mName = name;
    }
}
