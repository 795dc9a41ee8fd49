/*
 * Describes one selectable video profile: index, resolution, bit rate as text, codec and name. It
 * also serves as a Comparator that orders profiles from greatest height to least, breaking height
 * ties by bit rate, highest first.
 */
package net.drarevex.fetvod.voplayer.object;

import android.util.Log;

import java.util.Comparator;

import net.drarevex.fetvod.tool.utils.Utils;

public class ProfileProperty implements Comparator<ProfileProperty> {
    private int index;
	private int resolutionHeight;
	private int resolutionWidth;
	private String bitRate;
	private String codec;
	private String name;

	/**
	 * Leaves every field at its default. An instance made this way can still serve as the
	 * Comparator, as in Collections.sort(list, new ProfileProperty()).
	 */
	public ProfileProperty() {}

	public ProfileProperty(int index, int resolutionHeight, int resolutionWidth
            , String bitRate, String codec, String name) {
        this.index = index;
		this.resolutionHeight = resolutionHeight;
		this.resolutionWidth = resolutionWidth;
		this.bitRate = bitRate;
		this.codec = codec;
		this.name = name;
	}

	/**
	 * With heights 1080 and 720, compare returns 720 - 1080 = -360, so the 1080 profile sorts
	 * first. With equal heights and bit rates "3000" and "5000", it returns 2000, so the 5000
	 * profile sorts first. If converting either bit rate throws, the pair counts as equal.
	 */
	@Override
	public int compare(ProfileProperty object1, ProfileProperty object2) {
        final int DEFAULT = 0;
        int bit1 = DEFAULT;
        int bit2 = DEFAULT;

        if (object2.resolutionHeight == object1.resolutionHeight) {
            try {
                bit1 = Utils.stringToInt(object1.bitRate);
                bit2 = Utils.stringToInt(object2.bitRate);
            }
            catch(Exception exception) {
                Log.e("ProfileProperty", "exception = " + exception.toString());
                return DEFAULT;
            }
            return bit2 - bit1;
        }
        // 大的排前面(大 -> 小)
        return object2.resolutionHeight - object1.resolutionHeight;
	}

    public String getBitRate() {
        return bitRate;
    }

    /**
     * Converts the stored string through Utils.stringToInt on every call and, unlike compare, does
     * not catch a conversion exception.
     */
    public int getBitRateToInt() {
        return Utils.stringToInt(bitRate);
    }

    public String getCodec() {
        return codec;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
		return name;
	}

	public int getResolutionHeight() {
		return resolutionHeight;
	}

	public int getResolutionWidth() {
		return resolutionWidth;
	}
}
