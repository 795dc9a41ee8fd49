/*
 * Holds a title's category as an id and a name read from JSON, and is Parcelable so category lists
 * can be passed between components. CREATOR rebuilds an instance by reading the two fields in the
 * order writeToParcel writes them.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 類別 (categoryList 項目) of a title.
 */
public class Category implements Parcelable {
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private int categoryId;
    private String name = "";

    /**
     * With a null object or missing keys the id stays 0 and the name stays empty.
     */
    public Category(JSONObject json) {
        if (json == null) {
            return;
        }
        categoryId = json.optInt("categoryId");
        name = json.optString("name");
    }

    protected Category(Parcel in) {
        categoryId = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
