/*
 * Holds one cast or crew entry parsed from JSON and makes it Parcelable so it can travel in
 * Intents and Bundles. The JSON constructor and the Parcel constructor fill the same five fields,
 * and writeToParcel must write them in the order the Parcel constructor reads them. Only the id,
 * the Chinese name and the type have getters.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 演職人員 (artistList 項目). type is one of AppConstant.ARTIST_TYPE_* (1 director, 2 actor, ...).
 */
public class Artist implements Parcelable {
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    private int artistId;
    private String chineseName = "";
    private String englishName = "";
    private int type;
    private String imageUrl = "";

    /**
     * A null object leaves the id and type at 0 and all three strings empty; missing keys give the
     * same defaults.
     */
    public Artist(JSONObject json) {
        if (json == null) {
            return;
        }
        artistId = json.optInt("artistId");
        // Older responses carry the name only under "name".
        chineseName = json.has("chineseName") ? json.optString("chineseName") : json.optString("name");
        englishName = json.optString("englishName");
        type = json.optInt("type");
        imageUrl = json.optString("imageUrl");
    }

    /**
     * Reads int, string, string, int, string, matching writeToParcel; a change to either order
     * must be made to the other, or names and URLs land in the wrong fields.
     */
    protected Artist(Parcel in) {
        artistId = in.readInt();
        chineseName = in.readString();
        englishName = in.readString();
        type = in.readInt();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artistId);
        dest.writeString(chineseName);
        dest.writeString(englishName);
        dest.writeInt(type);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public int getType() {
        return type;
    }
}
