/*
 * Pairs a menu name with an integer template and makes the pair Parcelable so it can be passed
 * between Android components.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

public class PointsParentMenu implements Parcelable {

    public String name = "";
    /**
     * Stays -1 until a value is passed to the two-argument constructor or assigned directly.
     */
    public int template = -1;


    public PointsParentMenu() {}

    public PointsParentMenu(String name,int template){
        this.name = name;
        this.template = template;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: name first, then
        // template.
        dest.writeString(name);
        dest.writeInt(template);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PointsParentMenu> CREATOR = new Creator<PointsParentMenu>() {

        // 實作從 source Parcel object 建立
        // instance
        @Override
        public PointsParentMenu createFromParcel(Parcel source) {

            PointsParentMenu menu = new PointsParentMenu();
            menu.name = source.readString();
            menu.template = source.readInt();
            return menu;
        }

        // 實作建立 PointsParentMenu 陣列
        @Override
        public PointsParentMenu[] newArray(int size) {
            return new PointsParentMenu[size];
        }
    };
}
