/*
 * Holds one membership row (an id string, an expiry string, a type number and a paid flag), each
 * kept in a DBColumn that carries its value, its column key and its cursor position. A record is
 * built from plain values, from a Cursor row or from a Parcel, and every route first creates the
 * four columns and then fills them. The value and Cursor routes go through the setters, which
 * quietly drop input they reject. The Parcel route instead swaps in whole columns, read in the
 * same order writeToParcel writes them.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.record;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import net.drarevex.fetvod.voplayer.downloader.info.database.column.DBColumn;

public class MemberRecord implements Parcelable {
    public static final Creator<MemberRecord> CREATOR = new Creator<MemberRecord>() {
        public MemberRecord createFromParcel(Parcel in) {
            return new MemberRecord(in);
        }

        public MemberRecord[] newArray(int size) {
            return new MemberRecord[size];
        }
    };
    public final int COLUMN_COUNT;
    private DBColumn<String> fridayId;
    private DBColumn<String> expiredDate;
    private DBColumn<Integer> memberType;
    private DBColumn<Integer> isMemberPaid;

    /**
     * Passes every argument through its setter, so a rejected argument leaves its column as
     * created; for example, a memberType of 5 or an empty fridayId is ignored.
     */
    public MemberRecord(String fridayId, String expiredDate, int memberType, boolean isMemberPaid) {
        this.COLUMN_COUNT = 4;
        this.fridayId = new DBColumn<>("friday_id", 0, "");
        this.expiredDate = new DBColumn<>("expired_date", 1, null);
        this.memberType = new DBColumn<>("member_type", 2, Integer.valueOf(1));
        this.isMemberPaid = new DBColumn<>("is_member_paid", 3, Integer.valueOf(0));
        setFridayId(fridayId);
        setExpiredDate(expiredDate);
        setMemberType(memberType);
        setIsMemberPaid(isMemberPaid);
    }

    /**
     * Reads the row the cursor already points at and never moves the cursor, so the caller must
     * position it first; a null cursor returns a record holding only the columns as created.
     */
    public MemberRecord(Cursor cursor) {
        this.COLUMN_COUNT = 4;
        this.fridayId = new DBColumn<>("friday_id", 0, "");
        this.expiredDate = new DBColumn<>("expired_date", 1, null);
        this.memberType = new DBColumn<>("member_type", 2, Integer.valueOf(1));
        this.isMemberPaid = new DBColumn<>("is_member_paid", 3, Integer.valueOf(0));
        if (cursor == null) {
            return;
        }
        // Exactly four columns are read by position, each at its DBColumn's index, so this path
        // assumes the query returned the columns in the order they are built above.
        if (cursor.getColumnCount() == 4) {
            setFridayId(cursor.getString(this.fridayId.getIndex()));
            setExpiredDate(cursor.getString(this.expiredDate.getIndex()));
            setMemberType(cursor.getInt(this.memberType.getIndex()));
            // The paid flag is true only for a stored 1; any other number, such as 2, is stored as
            // unpaid.
            setIsMemberPaid(cursor.getInt(this.isMemberPaid.getIndex()) == 1);
            return;
        }
        // Any other column count is matched by name: unknown names are skipped and columns absent
        // from the cursor keep their prior values, so a cursor with just member_type and friday_id
        // sets only those two.
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            String nextColumn = cursor.getColumnName(i);
            switch (nextColumn) {
                case "friday_id":
                    setFridayId(cursor.getString(i));
                    break;
                case "expired_date":
                    setExpiredDate(cursor.getString(i));
                    break;
                case "member_type":
                    setMemberType(cursor.getInt(i));
                    break;
                case "is_member_paid":
                    setIsMemberPaid(cursor.getInt(i) == 1);
                    break;
                default:
                    break;
            }
        }
    }

    private MemberRecord(Parcel parcel) {
        this.COLUMN_COUNT = 4;
        this.fridayId = new DBColumn<>("friday_id", 0, "");
        this.expiredDate = new DBColumn<>("expired_date", 1, null);
        this.memberType = new DBColumn<>("member_type", 2, Integer.valueOf(1));
        this.isMemberPaid = new DBColumn<>("is_member_paid", 3, Integer.valueOf(0));
        // These reads must follow the exact order of writeToParcel; they replace the columns built
        // just above, and the accessors below check each field for null in case a read yields
        // null.
        this.fridayId = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
        this.expiredDate = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
        this.memberType = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
        this.isMemberPaid = (DBColumn) parcel.readParcelable(DBColumn.class.getClassLoader());
    }

    /**
     * A null or empty id is ignored, so the previous id stays.
     */
    public void setFridayId(String fridayId) {
        if (this.fridayId != null && !TextUtils.isEmpty(fridayId)) {
            this.fridayId.setValue(fridayId);
        }
    }

    public String getFridayId() {
        return this.fridayId == null ? "" : this.fridayId.getValue();
    }

    public String getFridayIdKey() {
        return this.fridayId == null ? "" : this.fridayId.getKey();
    }

    /**
     * Unlike the id, a null expiry is accepted and passed to the column.
     */
    public void setExpiredDate(String expiredDate) {
        if (this.expiredDate != null) {
            this.expiredDate.setValue(expiredDate);
        }
    }

    public String getExpiredDate() {
        return this.expiredDate == null ? "" : this.expiredDate.getValue();
    }

    public String getExpiredDateKey() {
        return this.expiredDate == null ? "" : this.expiredDate.getKey();
    }

    public int getMemberType() {
        return this.memberType == null ? -1 : this.memberType.getValue().intValue();
    }

    /**
     * Only types 0 through 3 are stored; anything else is dropped without notice, leaving the
     * earlier type.
     */
    public void setMemberType(int type) {
        if (this.memberType != null && type >= 0 && type <= 3) {
            this.memberType.setValue(Integer.valueOf(type));
        }
    }

    public String getMemberTypeKey() {
        return this.memberType == null ? "" : this.memberType.getKey();
    }

    public void setIsMemberPaid(boolean isPaid) {
        if (this.isMemberPaid != null) {
            this.isMemberPaid.setValue(Integer.valueOf(isPaid ? 1 : 0));
        }
    }

    /**
     * Reads any nonzero stored value as paid, while the Cursor path maps only a 1 to true.
     */
    public boolean isMemberPaid() {
        return this.isMemberPaid != null && this.isMemberPaid.getValue().intValue() != 0;
    }

    public String getIsMemberPaidKey() {
        return this.isMemberPaid == null ? "" : this.isMemberPaid.getKey();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four columns in the order the Parcel constructor reads them back; changing one
     * side alone shifts every field.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.fridayId, i);
        parcel.writeParcelable(this.expiredDate, i);
        parcel.writeParcelable(this.memberType, i);
        parcel.writeParcelable(this.isMemberPaid, i);
    }
}
