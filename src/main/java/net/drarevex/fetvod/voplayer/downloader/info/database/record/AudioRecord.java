/*
 * Holds one audio-track row, an audio code and a display name, each kept in a DBColumn that pairs
 * the value with its column key and fixed index. A row can be built from plain values, from a
 * database Cursor or from a Parcel. The value and cursor routes store through the setters, which
 * ignore null or empty strings and so leave the empty default in place.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.ColumnKey;
import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class AudioRecord implements Parcelable {
    private DBColumn<String> audioCode;
    private DBColumn<String> audioName;

    /**
     * Number of columns in a full audio row; the cursor constructor uses it to choose between
     * reading by fixed index and reading by column name.
     */
    public final int COLUMN_COUNT = 2;

    /**
     * A null or empty code leaves the current value unchanged, for example the empty default set
     * in the constructor.
     */
    public void setAudioCode(String audioCode) {
        if ((this.audioCode != null) &&
                (!TextUtils.isEmpty(audioCode))) {
            this.audioCode.setValue(audioCode);
        }
    }

    public void setAudioName(String audioName) {
        if ((this.audioName != null) &&
                (!TextUtils.isEmpty(audioName))) {
            this.audioName.setValue(audioName);
        }
    }

    public AudioRecord(String audioCode, String audioName) {
        this.audioCode = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_CODE, 0, "");
        this.audioName = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_NAME, 1,"");
        setAudioCode(audioCode);
        setAudioName(audioName);
    }

    public AudioRecord(Cursor audioCursor) {
        this.audioCode = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_CODE, 0,"");
        this.audioName = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_NAME, 1,"");
        // An exact count of two is taken to mean the columns arrive in index order, code at 0 and
        // then name at 1. Any other count, such as a query with extra columns, is matched by name
        // instead, and unrecognised names are skipped.
        if(audioCursor.getColumnCount() == this.COLUMN_COUNT) {
            setAudioCode(audioCursor.getString(this.audioCode.getIndex()));
            setAudioName(audioCursor.getString(this.audioName.getIndex()));
        } else {
            for(int i = 0, num = audioCursor.getColumnCount(); i < num; ++i) {
                switch(audioCursor.getColumnName(i)) {
                    case ColumnKey.Audio.KEY_AUDIO_CODE:
                        setAudioCode(audioCursor.getString(i));
                        break;
                    case ColumnKey.Audio.KEY_AUDIO_NAME:
                        setAudioName(audioCursor.getString(i));
                        break;
                }
            }
        }
    }

    public AudioRecord(Parcel audioParcel) {
        this.audioCode = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_CODE, 0,"");
        this.audioName = new DBColumn<String>(ColumnKey.Audio.KEY_AUDIO_NAME, 1,"");
        // Columns are read in the same order writeToParcel writes them, and the parcelled columns
        // replace the defaults created just above.
        this.audioCode = audioParcel.readParcelable(DBColumn.class.getClassLoader());
        this.audioName = audioParcel.readParcelable(DBColumn.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(audioCode, flags);
        dest.writeParcelable(audioName, flags);
    }

    public static final Parcelable.Creator<AudioRecord> CREATOR = new Parcelable.Creator<AudioRecord>() {

        @Override
        public AudioRecord createFromParcel(Parcel audioParcel) {
            return new AudioRecord(audioParcel);
        }

        @Override
        public AudioRecord[] newArray(int size) {
            return new AudioRecord[size];
        }
    };

    /**
     * Returns an empty string instead of failing when the column is null.
     */
    public String getAudioCodeKey() {
        return (this.audioCode == null) ? "" : this.audioCode.getKey();
    }

    public String getAudioCode() {
        return (this.audioCode == null) ? "" : this.audioCode.getValue();
    }

    public String getAudioNameKey() {
        return (this.audioName == null) ? "" : this.audioName.getKey();
    }

    public String getAudioName() {
        return (this.audioName == null) ? "" : this.audioName.getValue();
    }
}
