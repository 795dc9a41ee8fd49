/*
 * Holds one payment tag row that links a tag id and a tag number to a download id, each kept in a
 * DBColumn with its value, key and cursor position. It is filled from plain values, from a Cursor
 * row or from a Parcel. Value and Cursor input pass through setters that skip rejected values.
 * Parcel input replaces the columns outright, in writeToParcel order.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class PaymentTagRecord implements Parcelable {
    public static final Creator<PaymentTagRecord> CREATOR = new Creator<PaymentTagRecord>() {
        public PaymentTagRecord createFromParcel(Parcel in) {
            return new PaymentTagRecord(in);
        }

        public PaymentTagRecord[] newArray(int size) {
            return new PaymentTagRecord[size];
        }
    };
    public final int COLUMN_COUNT;
    private DBColumn<Integer> paymentTagId;
    private DBColumn<Integer> paymentTag;
    private DBColumn<String> downloadId;

    /**
     * A zero or negative id or tag, or an empty download id, is ignored by its setter, so new
     * PaymentTagRecord(0, 0, "") keeps all three columns as created.
     */
    public PaymentTagRecord(int paymentTagId, int paymentTag, String downloadId) {
        this.COLUMN_COUNT = 3;
        this.paymentTagId = new DBColumn<>("paymentTagId", 0, Integer.valueOf(-1));
        this.paymentTag = new DBColumn<>("paymentTag", 1, Integer.valueOf(-1));
        this.downloadId = new DBColumn<>("download_id", 2, "");
        setPaymentTagId(paymentTagId);
        setPaymentTag(paymentTag);
        setDownloadId(downloadId);
    }

    /**
     * Reads the current cursor row without moving the cursor; a null cursor leaves the columns as
     * created.
     */
    public PaymentTagRecord(Cursor cursor) {
        this.COLUMN_COUNT = 3;
        this.paymentTagId = new DBColumn<>("paymentTagId", 0, Integer.valueOf(-1));
        this.paymentTag = new DBColumn<>("paymentTag", 1, Integer.valueOf(-1));
        this.downloadId = new DBColumn<>("download_id", 2, "");
        if (cursor == null) {
            return;
        }

        // With exactly three columns, each value is read at the index its DBColumn was given
        // above, so the query must return id, tag and download id in that order.
        if (cursor.getColumnCount() == 3) {
            setPaymentTagId(cursor.getInt(this.paymentTagId.getIndex()));
            setPaymentTag(cursor.getInt(this.paymentTag.getIndex()));
            setDownloadId(cursor.getString(this.downloadId.getIndex()));
        } else {
            // Otherwise columns are matched by name and unknown ones are skipped; a column missing
            // from the cursor keeps its earlier value.
            int count = cursor.getColumnCount();
            for (int i = 0; i < count; i++) {
                String nextColumn = cursor.getColumnName(i);
                switch (nextColumn) {
                    case "paymentTagId":
                        setPaymentTagId(cursor.getInt(i));
                        break;
                    case "paymentTag":
                        setPaymentTag(cursor.getInt(i));
                        break;
                    case "download_id":
                        setDownloadId(cursor.getString(i));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private PaymentTagRecord(Parcel parcel) {
        this.COLUMN_COUNT = 3;
        this.paymentTagId = new DBColumn<>("paymentTagId", 0, Integer.valueOf(-1));
        this.paymentTag = new DBColumn<>("paymentTag", 1, Integer.valueOf(-1));
        this.downloadId = new DBColumn<>("download_id", 2, "");
        // The order must mirror writeToParcel; these reads replace the columns built just above,
        // and the accessors' null checks cover a field that comes back null.
        this.paymentTagId = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
        this.paymentTag = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
        this.downloadId = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
    }

    /**
     * Only positive ids are kept, so through this setter 0 can never be stored; -1 is what
     * getPaymentTagId returns when the field is null.
     */
    public void setPaymentTagId(int id) {
        if (this.paymentTagId != null && id > 0) {
            this.paymentTagId.setValue(Integer.valueOf(id));
        }
    }

    public int getPaymentTagId() {
        return this.paymentTagId == null ? -1 : this.paymentTagId.getValue().intValue();
    }

    public String getPaymentTagIdKey() {
        return this.paymentTagId == null ? "" : this.paymentTagId.getKey();
    }

    /**
     * Same rule as the id: a tag of 0 or below is dropped, so a cursor value of 0 leaves the tag
     * unchanged.
     */
    public void setPaymentTag(int tag) {
        if (this.paymentTag != null && tag > 0) {
            this.paymentTag.setValue(Integer.valueOf(tag));
        }
    }

    public int getPaymentTag() {
        return this.paymentTag == null ? -1 : this.paymentTag.getValue().intValue();
    }

    public String getPaymentTagKey() {
        return this.paymentTag == null ? "" : this.paymentTag.getKey();
    }

    /**
     * A null or empty download id is skipped, so an existing value cannot be cleared through this
     * setter.
     */
    public void setDownloadId(String downloadId) {
        if (this.downloadId != null && !TextUtils.isEmpty(downloadId)) {
            this.downloadId.setValue(downloadId);
        }
    }

    public String getDownloadId() {
        return this.downloadId == null ? "" : this.downloadId.getValue();
    }

    public String getDownloadIdKey() {
        return this.downloadId == null ? "" : this.downloadId.getKey();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.paymentTagId, i);
        parcel.writeParcelable(this.paymentTag, i);
        parcel.writeParcelable(this.downloadId, i);
    }
}
