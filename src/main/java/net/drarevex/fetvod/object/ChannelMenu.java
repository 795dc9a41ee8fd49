/*
 * Describes one live channel, filled from a JSON object or a Parcel: identity, artwork URLs,
 * streaming ids, property tags and a program schedule. The JSON constructor parses the schedule
 * into Program objects and the property tags into strings. isMultiViewChannel reads those tags to
 * choose between a single-channel and a multi-channel view. toMediaInfo and toMultiViewInfo turn
 * the same fields into the two player descriptions, and writeToParcel and the Parcel constructor
 * carry every field in one fixed order.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMenu implements Parcelable{
    public static final String TAG = "ChannelMenu";
    public int channelId = -1;			//頻道ID
    public String channelName = "";		//頻道名稱

    public String introduction = "";   //頻道簡介

    public String imageUrl = "";			//頻道封面圖URL
    public String channelImageUrl = "";	//頻道台標URL
    public String smallChannelImageUrl = "";	//頻道台標URL
    public int streamingId = -1;		//串流ID
    public int streamingType = -1;		//串流類型
    public ArrayList<Program> programList = new ArrayList<>();	//節目表
    public String streamingPath = "";
    public int isShowAd = 0;
    public int paymentTag;
    public boolean eventChannel;
    public ArrayList<String> propertyTagList;
    /**
     * Starts as "-1", but the JSON constructor overwrites it with optString, which gives an empty
     * string when the key is missing.
     */
    public String loginMin = "-1";

    /**
     * Missing numeric keys become 0 through optInt and missing strings become empty, so the -1
     * defaults above only survive the no-argument constructor.
     */
    public ChannelMenu(JSONObject json) {
        this.channelId = json.optInt("channelId");
        this.channelName = json.optString("channelName");
        this.introduction = json.optString("introduction");
        this.imageUrl = json.optString("imageUrl");
        this.channelImageUrl = json.optString("channelImageUrl");
        this.smallChannelImageUrl = json.optString("smallChannelImageUrl");
        this.streamingId = json.optInt("streamingId");
        this.streamingType = json.optInt("streamingType");
        // Kept as an int so it can go through Parcel.writeInt and MediaInfo.Builder.setIsShowAd
        // unchanged.
        this.isShowAd = Utils.boolToInt(json.optBoolean("isShowAd"));
        this.paymentTag = json.optInt("paymentTag");
        this.eventChannel = json.optBoolean("eventChannel");

        //節目表
        JSONArray programList = json.optJSONArray("programList");
        // A missing or non-array "programList" leaves the schedule empty. getJSONObject throws for
        // a non-object element, and the catch drops that entry alone.
        if(programList != null) {
            for(int i = 0; i < programList.length(); i++) {
                JSONObject programItem;
                try {
                    programItem = programList.getJSONObject(i);
                    Program program = new Program(programItem);
                    this.programList.add(program);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.propertyTagList == null) {
            this.propertyTagList = new ArrayList<>();
        } else {
            this.propertyTagList.clear();
        }
        processPropertyTag(this.propertyTagList,json);
        this.loginMin = json.optString("loginMin");
    }
    //============================================read this flag to know which view should show, channel or multi channel===
    public boolean isMultiViewChannel() {
        // Returns true when any property tag parses to the integer 7, and skips tags that are not
        // numbers. For example, "3", "7" gives true, while "abc" alone, an empty list or a null
        // list gives false.
        if (propertyTagList == null) {
            return false;
        }

        if (propertyTagList.size() == 0) {
            return false;
        }

        for (String item : propertyTagList) {
            try {
                // parseInt throws NumberFormatException for text such as "abc" or " 7" with a
                // leading space. The catch ignores it and the loop moves on.
                int tag = Integer.parseInt(item);
                if (tag == 7) {
                    return true;
                }
            } catch (Exception e) {
                //ignore
            }
        }

        return false;
    }

    /**
     * Appends the string forms of "propertyTagList" elements to arr without clearing it, so a
     * number 7 becomes "7" for isMultiViewChannel. A non-array value is logged and ignored.
     */
    public void processPropertyTag(ArrayList<String> arr, JSONObject obj) {
        if(obj.has("propertyTagList")){
            JSONArray g = obj.optJSONArray("propertyTagList");

            if(g == null) {
                Log.e(TAG,"The property list is an illegal of format.");
                return;
            }

            int arrayLength = g.length();

            for(int idx = 0; idx < arrayLength; ++ idx) {
                try {
                    if(g.get(idx) == null) {
                        throw new JSONException("Property tag list is null");
                    }

                    arr.add(String.valueOf(g.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Property tag parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves the field defaults: -1 ids, empty strings, an empty program list, paymentTag 0,
     * eventChannel false and a null propertyTagList.
     */
    public ChannelMenu() {}

    public MediaInfo toMediaInfo() {
        // Event channels hand the player a negated id: channelId 25 becomes -25, while other
        // channels keep 25.
        int cid = eventChannel ? channelId * -1 : channelId;

        return new MediaInfo.Builder()
                .setChineseName(channelName)
                .setIconImageUrl(channelImageUrl)
                .setContentId(cid)
                .setContentType(1)
                .setImageUrl(imageUrl)
                .setStillImageUrl(smallChannelImageUrl)
                .setIsShowAd(isShowAd)
                .setStreamingType(streamingType)
                .setStreamingId(streamingId)
                .setIsPreview(false)
                .build();
    }

    /**
     * Unlike toMediaInfo, this does not negate the id for event channels. The streaming id also
     * serves as the main streaming id, and no final play is attached.
     */
    public MultiViewInfo toMultiViewInfo() {
        MultiViewInfo info = new MultiViewInfo();
        info.setChineseName(channelName);
        info.setImageUrl(imageUrl);
        info.setIconImageUrl(channelImageUrl);
        info.setContentId(channelId);
        info.setStillImageUrl(smallChannelImageUrl);
        info.setStreamingType(streamingType);
        info.setStreamingId(streamingId);
        info.setContentType(11);
        info.setPreview(false);
        info.setMainStreamingId(streamingId);
        info.setMultiViewMode(1);
        info.setHaveFinalPlay(false);
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor must read the same fields in the
        // same order, so a new field has to be added to both at matching positions.
        dest.writeInt(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.introduction);
        dest.writeString(this.imageUrl);
        dest.writeString(this.channelImageUrl);
        dest.writeString(this.smallChannelImageUrl);
        dest.writeInt(this.streamingId);
        dest.writeInt(this.streamingType);
        dest.writeTypedList(this.programList);
        dest.writeString(this.streamingPath);
        dest.writeInt(this.isShowAd);
        dest.writeInt(this.paymentTag);
        // The boolean travels as one byte, 1 or 0, and is read back with != 0.
        dest.writeByte(this.eventChannel ? (byte) 1 : (byte) 0);
        // writeStringList accepts null, and createStringArrayList then returns null, so a channel
        // built with the no-argument constructor round-trips with a null tag list.
        dest.writeStringList(this.propertyTagList);
        dest.writeString(this.loginMin);
    }

    public ChannelMenu(Parcel in) {
        this.channelId = in.readInt();
        this.channelName = in.readString();
        this.introduction = in.readString();
        this.imageUrl = in.readString();
        this.channelImageUrl = in.readString();
        this.smallChannelImageUrl = in.readString();
        this.streamingId = in.readInt();
        this.streamingType = in.readInt();
        this.programList = in.createTypedArrayList(Program.CREATOR);
        this.streamingPath = in.readString();
        this.isShowAd = in.readInt();
        this.paymentTag = in.readInt();
        this.eventChannel = in.readByte() != 0;
        this.propertyTagList = in.createStringArrayList();
        this.loginMin = in.readString();
    }

    public static final Parcelable.Creator<ChannelMenu> CREATOR = new Parcelable.Creator<ChannelMenu>() {
        @Override
        public ChannelMenu createFromParcel(Parcel source) {
            return new ChannelMenu(source);
        }

        @Override
        public ChannelMenu[] newArray(int size) {
            return new ChannelMenu[size];
        }
    };

}
