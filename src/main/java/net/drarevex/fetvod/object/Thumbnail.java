/*
 * Holds a thumbnail's type and URL, read from a JSON object and parcelled as an int followed by a
 * string.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Thumbnail implements Parcelable {

    private static final String TAG = Thumbnail.class.getName();
    public static final String JSON_OBJECT_DATA_TAG = "thumbnail";
    private int type;
    private String url;

    public Thumbnail() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    /**
     * A null object leaves type at 0 and url at null. getInt runs first, so if "type" is missing
     * or not numeric the exception also skips the url read. If only "url" is missing, type is set
     * and url stays null.
     */
    public Thumbnail(JSONObject object) {
        if(object == null ) return;
        try {
            type = object.getInt("type");
            url = object.getString("url");
        } catch (JSONException e) {
            Log.e(TAG, "get section data exception :" + e.toString());
        }
    }

    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {

        @Override
        public Thumbnail createFromParcel(Parcel source) {

            // Rebuilds the object through the no-argument constructor and the setters, reading
            // type before url to match writeToParcel.
            Thumbnail object = new Thumbnail();

            object.setType(source.readInt());
            object.setUrl(source.readString());
            return object;
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
