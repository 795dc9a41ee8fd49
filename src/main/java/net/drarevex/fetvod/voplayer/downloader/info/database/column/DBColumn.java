/*
 * Wraps one database column as a key name, a position within its record and a Serializable value.
 * It can be written to a Parcel, so records built from these columns can be passed between Android
 * components.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.column;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DBColumn<T extends Serializable> implements Parcelable {
    private int index;
    private String key;
    private T value;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes key, then index, then value; the private Parcel constructor reads them back in
     * exactly this order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(index);
        dest.writeSerializable(value);
    }

    public static final Parcelable.Creator<DBColumn> CREATOR = new Parcelable.Creator<DBColumn>() {

        @Override
        public DBColumn createFromParcel(Parcel in) {
            return new DBColumn(in);
        }

        @Override
        public DBColumn[] newArray(int size) {
            return new DBColumn[size];
        }

    };

    public DBColumn(String key, int index, T value){
        this.key = key;
        this.index = index;
        this.value = value;
    }

    private DBColumn(Parcel in){
        key = in.readString();
        index = in.readInt();
        // The cast is unchecked, so whatever Serializable the parcel holds is stored as T.
        value = (T) in.readSerializable();
    }

    public int getIndex() {
        return index;
    }
    public String getKey() {
        return key;
    }
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
