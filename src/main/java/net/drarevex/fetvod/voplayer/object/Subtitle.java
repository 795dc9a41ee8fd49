package net.drarevex.fetvod.voplayer.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One subtitle track of a title: its display name, language code, the URL it is fetched from and,
 * once downloaded, the local file path. Built from an entry of the streaming "subtitleList" or from
 * a stored subtitle row, and passed between screens inside MediaInfo as a Parcelable.
 */
public class Subtitle implements Parcelable {

    public String name;
    public String code;
    public String url;
    public String filePath;
    public boolean isDefault;

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };

    public Subtitle() {
    }

    /**
     * Reads one "subtitleList" entry; "name" is required, the other keys default to "".
     */
    public Subtitle(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.code = json.optString("code");
        this.url = json.optString("url");
        this.filePath = "";
        this.isDefault = json.optBoolean("isDefault");
    }

    protected Subtitle(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.url = in.readString();
        this.filePath = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.url);
        dest.writeString(this.filePath);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }
}
