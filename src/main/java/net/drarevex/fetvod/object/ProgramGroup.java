/*
 * Builds a flat schedule of Program objects from a JSON array of day entries, each holding a date
 * and a programList, and records the index of the first program that Utils.isCurrentProgram
 * reports as airing. Channel, streaming and index values are not read from that JSON; they arrive
 * only through setters or a Parcel. writeToParcel and the Parcel constructor must keep one field
 * order, and currentLiveIndex is not part of it, so a restored group reports -1 until
 * setCurrentLiveIndex is called.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramGroup implements Parcelable {
    public final static String TAG = "ProgramGroup";

    private String date;
    private ArrayList<Program> mProgramList = new ArrayList<>();
    private int currentLiveIndex = -1;
    private int channelId;			//Live channel id
    private String channelName;		//Live channel name
    private int streamingId;
    private int index;
    private int liveProgramId;

    /**
     * A null array returns at once, leaving an empty list and liveProgramId at 0.
     */
    public ProgramGroup(JSONArray listArray, int liveProgramId) {
        if (listArray== null) {
            return;
        }

        mProgramList.clear();

        this.liveProgramId = liveProgramId;

        // Each day is parsed inside its own try block, so a day whose programList key is missing
        // is logged and skipped while later days are still processed. date ends up holding the
        // last day read, even one that failed.
        for(int j = 0; j < listArray.length(); j++) {
            try {
                if (listArray.get(j) == null || !(listArray.get(j) instanceof  JSONObject) ) {
                    continue;
                }

                JSONObject programListObject = (JSONObject) listArray.get(j);

                // date
                this.date = programListObject.optString("date");

                // program
                JSONArray programArray = programListObject.getJSONArray("programList");

                int programLen = programArray.length();

                if (mProgramList == null) {
                    throw  new JSONException("Program list is null.");
                }

                // A day with an empty programList still gets one placeholder Program that carries
                // only that date and the first-program flag, so each such day keeps a row in the
                // flat list.
                if (programLen == 0) {
                    Program program = new Program();
                    program.setStartDate(this.date);
                    program.setFirstProgram(true);
                    mProgramList.add(program);
                }

                for(int i = 0; i < programLen; i++) {
                    if (programArray.get(i) == null || !(programArray.get(i) instanceof  JSONObject)) {
                        continue;
                    }

                    JSONObject jsonObject = (JSONObject) programArray.get(i);

                    Program program = new Program(jsonObject);

                    // Only array position 0 is flagged; if that element is not a JSONObject it is
                    // skipped, and no program of that day gets the flag.
                    if (i == 0) {
                        program.setFirstProgram(true);
                    }

                    mProgramList.add(program);

                    // Start and end are each built as date, a space, the time and ":00". For
                    // example, with three programs on day one and a match at the first program of
                    // day two, currentLiveIndex becomes 3.
                    if (Utils.isCurrentProgram(program.getStartDate()+" " + program.getStartTime() +":00", program.getEndDate()+" "+program.getEndTime()+":00")) {
                        if (currentLiveIndex == -1) {
                            // Only the first matching program is kept. The index is taken within
                            // mProgramList, so it points into the flat list.
                            currentLiveIndex = mProgramList.size() - 1;
                        }
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "process API(program/list) response occur a exception. Exception " + " = " + e.toString());
            }
        }
    }

    public ProgramGroup(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: program list, channelId,
        // channelName, streamingId, date, index, liveProgramId.
        mProgramList = in.createTypedArrayList(Program.CREATOR);
        channelId = in.readInt();
        channelName = in.readString();
        streamingId = in.readInt();
        date = in.readString();
        index = in.readInt();
        liveProgramId = in.readInt();
    }

    public static final Creator<ProgramGroup> CREATOR = new Creator<ProgramGroup>() {
        @Override
        public ProgramGroup createFromParcel(Parcel in) {
            return new ProgramGroup(in);
        }

        @Override
        public ProgramGroup[] newArray(int size) {
            return new ProgramGroup[size];
        }
    };

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getCurrentLiveIndex() {
        return currentLiveIndex;
    }

    public String getDate() {
        return date;
    }

    public int getIndex() {
        return index;
    }

    public int getLiveProgramId() {
        return liveProgramId;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this group and are not
     * reflected in currentLiveIndex.
     */
    public ArrayList<Program> getProgramList() {
        return mProgramList;
    }

    public int getStreamingId() {
        return streamingId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCurrentLiveIndex(int currentLiveIndex) {
        this.currentLiveIndex = currentLiveIndex;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLiveProgramId(int liveProgramId) {
        this.liveProgramId = liveProgramId;
    }

    /**
     * Swaps the list without recomputing currentLiveIndex; setCurrentLiveIndex has to be called
     * when the new list has a different live program.
     */
    public void setProgramList(ArrayList<Program> programList) {
        mProgramList = programList;
    }

    public void setStreamingId(int streamingId) {
        this.streamingId = streamingId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mProgramList);
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeInt(streamingId);
        dest.writeString(date);
        dest.writeInt(index);
        dest.writeInt(liveProgramId);
    }
}
