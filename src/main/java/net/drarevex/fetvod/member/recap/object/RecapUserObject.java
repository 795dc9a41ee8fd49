/*
 * Holds one user's viewing recap figures and three lists of names, built either from a JSON object
 * or from a Parcel. The JSON constructor copies each numeric key only when it is present, so
 * absent keys stay zero. For each of three arrays it first calls isEmptyJsonArray to skip missing
 * or placeholder arrays, then collects names from plain strings or from objects with a "name"
 * field. writeToParcel and the Parcel constructor must handle fields in the same order, since a
 * Parcel is read back by position. The two elf strings travel through the parcel and the setters
 * but are not read from JSON.
 */
package net.drarevex.fetvod.member.recap.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecapUserObject implements Parcelable {
    private double leadingPercentage;

    private int totalOpenFridayVideoTimes, mvTotalPlayDuration, mvAmount;

    private int srTotalPlayDuration, srAmount;

    /**
     * Three name lists filled by the JSON constructor. Each holds only non-blank names, in array
     * order.
     */
    private ArrayList<String> mvsrTagList, mvsrActorActress, mvsrList;

    private String elfImageURL, elfText;

    public RecapUserObject() {
        // Lists start empty rather than null, so getters return empty lists until set.
        initAllList();
    }


    private void initAllList() {
        mvsrList = new ArrayList<>();
        mvsrTagList = new ArrayList<>();
        mvsrActorActress = new ArrayList<>();
    }

    /**
     * Returns true when the array should be treated as having no data. That covers a null object,
     * a missing key, a non-array value, zero length, an empty first element, or exactly one
     * element equal to "-1". For example ["-1"] gives true while ["-1","Drama"] gives false. Every
     * failure is raised as an exception internally and logged before returning true.
     */
    private boolean isEmptyJsonArray(String jsonArrayName, JSONObject dataJSONObject) {
        try {
            if (dataJSONObject == null)
                throw new Exception("JSONObject(" + jsonArrayName + ") is null.");

            if (!dataJSONObject.has(jsonArrayName))
                throw new Exception("JSONObject(" + jsonArrayName + ") hasn't key.");

            JSONArray jsonArray = dataJSONObject.optJSONArray(jsonArrayName);

            if (jsonArray == null)
                throw new Exception("JSONArray(" + jsonArrayName + ") is null.");

            if (jsonArray.length() == 0)
                throw new Exception("JSONArray(" + jsonArrayName + ") size is zero.");

            Object object = jsonArray.get(0);

            if (TextUtils.isEmpty(object.toString()))
                throw new Exception("JSONArray(" + jsonArrayName + ") is empty.");

            // A lone "-1" is treated as a placeholder for no data.
            if (jsonArray.length() == 1 && object.toString().equals("-1"))
                throw new Exception("JSONArray(" + jsonArrayName + ") = -1");

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Recap Object", "exception = " + e.toString());

            return true;
        }
    }

    /*
    Parcelable method
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Write order must mirror the reads in the Parcel constructor exactly; inserting or
        // reordering a field here without the same change there misaligns every later value.
        dest.writeInt(totalOpenFridayVideoTimes);
        dest.writeInt(mvTotalPlayDuration);
        dest.writeInt(mvAmount);
        dest.writeInt(srTotalPlayDuration);
        dest.writeInt(srAmount);
        dest.writeDouble(leadingPercentage);
        dest.writeStringList(mvsrTagList);
        dest.writeStringList(mvsrActorActress);
        dest.writeStringList(mvsrList);
        dest.writeString(elfImageURL);
        dest.writeString(elfText);
    }

    /**
     * With a null argument this returns before initAllList, so all three lists stay null and the
     * numbers stay zero.
     */
    public RecapUserObject(JSONObject dataJsonObject) {
        if (dataJsonObject == null)
            return;

        initAllList();
        try {
            if (dataJsonObject.has("TotalOpenFridayVideoTimes"))
                totalOpenFridayVideoTimes = dataJsonObject.optInt("TotalOpenFridayVideoTimes");

            if (dataJsonObject.has("MVTotalPlayDuration"))
                mvTotalPlayDuration = dataJsonObject.optInt("MVTotalPlayDuration");

            if (dataJsonObject.has("MVAmount"))
                mvAmount = dataJsonObject.optInt("MVAmount");

            if (dataJsonObject.has("SRTotalPlayDuration"))
                srTotalPlayDuration = dataJsonObject.optInt("SRTotalPlayDuration");

            if (dataJsonObject.has("SRAmount"))
                srAmount = dataJsonObject.optInt("SRAmount");

            // Falls back to 0.0 when the value cannot be read as a number.
            if (dataJsonObject.has("LeadingPercentage"))
                leadingPercentage = dataJsonObject.optDouble("LeadingPercentage", 0.000d);

            if (!isEmptyJsonArray("MVSRTagList", dataJsonObject)) {
                JSONArray jsonArray = dataJsonObject.optJSONArray("MVSRTagList");

                // Elements can be plain strings or objects with a "name" field. For example
                // ["Drama", {"name":"Action"}, " ", {"id":3}] yields ["Drama", "Action"]: the
                // single space is dropped, and the object without "name" is skipped.
                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    /* if jsonObject == null, parse json string value */
                    JSONObject jsonObject = jsonArray.optJSONObject(idx);

                    if (jsonObject == null) {
                        String value = jsonArray.optString(idx);

                        if (!TextUtils.isEmpty(value) && !" ".equals(value))
                            mvsrTagList.add(value);
                    } else {
                        if (jsonObject.has("name")) {
                            String value = jsonObject.optString("name");

                            if (!TextUtils.isEmpty(value) && !" ".equals(value))
                                mvsrTagList.add(value);
                        }
                    }
                }
            }

            // Same element rules as the tag list, applied to the actor names.
            if (!isEmptyJsonArray("MVSRActorActress", dataJsonObject)) {
                JSONArray jsonArray = dataJsonObject.optJSONArray("MVSRActorActress");

                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(idx);

                    if (jsonObject == null) {
                        String value = jsonArray.optString(idx);

                        if (!TextUtils.isEmpty(value) && !" ".equals(value))
                            mvsrActorActress.add(value);
                    } else {
                        if (jsonObject.has("name")) {
                            String value = jsonObject.optString("name");

                            if (!TextUtils.isEmpty(value) && !" ".equals(value))
                                mvsrActorActress.add(value);
                        }
                    }
                }
            }

            // Same element rules again, filling the title list.
            if (!isEmptyJsonArray("MVSRList", dataJsonObject)) {
                JSONArray jsonArray = dataJsonObject.optJSONArray("MVSRList");

                for (int idx = 0; idx < jsonArray.length(); idx++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(idx);

                    if (jsonObject == null) {
                        String value = jsonArray.optString(idx);

                        if (!TextUtils.isEmpty(value) && !" ".equals(value))
                            mvsrList.add(value);
                    } else {
                        if (jsonObject.has("name")) {
                            String value = jsonObject.optString("name");

                            if (!TextUtils.isEmpty(value) && !" ".equals(value))
                                mvsrList.add(value);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            Log.e("RecapObject", "Recap Object Exception = " + exception.toString());
        }
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; the list reads create new
     * ArrayList instances.
     */
    public RecapUserObject(Parcel in) {
        totalOpenFridayVideoTimes = in.readInt();
        mvTotalPlayDuration = in.readInt();
        mvAmount = in.readInt();
        srTotalPlayDuration = in.readInt();
        srAmount = in.readInt();
        leadingPercentage = in.readDouble();

        mvsrTagList = in.createStringArrayList();
        mvsrActorActress = in.createStringArrayList();
        mvsrList = in.createStringArrayList();
        elfImageURL = in.readString();
        elfText = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<RecapUserObject> CREATOR = new Creator<RecapUserObject>() {
        @Override
        public RecapUserObject createFromParcel(Parcel in) {
            return new RecapUserObject(in);
        }

        @Override
        public RecapUserObject[] newArray(int size) {
            return new RecapUserObject[size];
        }
    };

    public int getTotalOpenFridayVideoTimes() {
        return totalOpenFridayVideoTimes;
    }

    public void setTotalOpenFridayVideoTimes(int totalOpenFridayVideoTimes) {
        this.totalOpenFridayVideoTimes = totalOpenFridayVideoTimes;
    }

    public int getMvTotalPlayDuration() {
        return mvTotalPlayDuration;
    }

    public void setMvTotalPlayDuration(int mvTotalPlayDuration) {
        this.mvTotalPlayDuration = mvTotalPlayDuration;
    }

    public int getMvAmount() {
        return mvAmount;
    }

    public void setMvAmount(int mvAmount) {
        this.mvAmount = mvAmount;
    }

    public int getSrTotalPlayDuration() {
        return srTotalPlayDuration;
    }

    public void setSrTotalPlayDuration(int srTotalPlayDuration) {
        this.srTotalPlayDuration = srTotalPlayDuration;
    }

    public int getSrAmount() {
        return srAmount;
    }

    public void setSrAmount(int srAmount) {
        this.srAmount = srAmount;
    }

    public double getLeadingPercentage() {
        return leadingPercentage;
    }

    public void setLeadingPercentage(double leadingPercentage) {
        this.leadingPercentage = leadingPercentage;
    }

    public ArrayList<String> getMvsrTagList() {
        return mvsrTagList;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through the getter.
     */
    public void setMvsrTagList(ArrayList<String> mvsrTagList) {
        this.mvsrTagList = mvsrTagList;
    }

    public ArrayList<String> getMvsrActorActress() {
        return mvsrActorActress;
    }

    public void setMvsrActorActress(ArrayList<String> mvsrActorActress) {
        this.mvsrActorActress = mvsrActorActress;
    }

    public ArrayList<String> getMvsrList() {
        return mvsrList;
    }

    public void setMvsrList(ArrayList<String> mvsrList) {
        this.mvsrList = mvsrList;
    }


    /**
     * Only set through the setter or a parcel; the JSON constructor leaves it null.
     */
    public String getElfImageURL () {
        return this.elfImageURL;
    }

    public void setElfImageURL (String elfImageURL) {
        this.elfImageURL = elfImageURL;
    }

    /**
     * Like the image URL, this is filled only through its setter or a parcel.
     */
    public String getElfText () {
        return this.elfText;
    }

    public void setElfText (String elfText) {
        this.elfText = elfText;
    }

}
