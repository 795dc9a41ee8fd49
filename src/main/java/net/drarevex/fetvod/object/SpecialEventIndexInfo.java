/*
 * Holds one special-event index entry parsed from JSON and passes it between Android components as
 * a Parcelable. The JSON constructor fills the scalar fields with opt lookups. It builds
 * marketingButtonList through processMarketingButtonList, which keeps JSON object entries and,
 * when AppConfiguration.isDbCrash() is true, drops member-link items. writeToParcel and the
 * private Parcel constructor share one field order, with loginMin written last. Only CREATOR can
 * build an instance from a parcel.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.tool.JumpPageParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialEventIndexInfo implements Parcelable {
    private String eventName;
    private String eventCabinetName;
    private String backgroundImageUrl;
    private String imageUrl;
    private String streamingUrl;
    private String streamingDashUrl;
    private int sourceFrom;
    private int channelId;
    private boolean showViewCount;
    private ArrayList<MarketingItem> marketingButtonList;
    /**
     * Both constructors overwrite this initial value. The JSON one uses optString, which gives ""
     * when loginMin is absent; the Parcel one uses the stored string.
     */
    private String loginMin = "-1";

    /**
     * Returns a new empty list when the key is absent. Otherwise it walks the array by index,
     * keeps JSON object entries, and stops at the first JSONException, keeping what it has
     * gathered so far.
     */
    private ArrayList<MarketingItem> processMarketingButtonList(JSONObject jsObj) {
        if (!jsObj.has("marketingButtonList")) {
            return new ArrayList<MarketingItem>();
        }

        JSONArray mMarketingButtonList = jsObj.optJSONArray("marketingButtonList");
        int buttonCount = mMarketingButtonList.length();
        ArrayList<MarketingItem> items = new ArrayList<>();

        for (int i = 0; i < buttonCount; i++) {
            try {
                // instanceof is false for null and for JSONObject.NULL, so non-object entries are
                // passed over silently.
                if (mMarketingButtonList.get(i) != null && mMarketingButtonList.get(i) instanceof JSONObject) {
                    JSONObject object = mMarketingButtonList.optJSONObject(i);
                    MarketingItem item = new MarketingItem(object);

                    if (AppConfiguration.isDbCrash()) {
                        if (item.getLinkType() != JumpPageParser.JUMP_PAGE_MEMBER) { // member links are skipped in this mode
                            items.add(item);
                        }
                    } else {
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Ends the whole loop, so later entries are lost as well as the one that failed.
                break;
            }
        }

        return items;
    }


    /**
     * This write order is the parcel format and must match the private Parcel constructor field
     * for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeString(eventCabinetName);
        dest.writeString(backgroundImageUrl);
        dest.writeString(imageUrl);
        dest.writeString(streamingUrl);
        dest.writeString(streamingDashUrl);
        dest.writeInt(sourceFrom);
        dest.writeInt(channelId);
        // Stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (showViewCount ? 1 : 0));
        // The list sits between the scalars and loginMin, so the reader must rebuild the list
        // before it reads loginMin.
        dest.writeTypedList(marketingButtonList);
        dest.writeString(loginMin);
    }

    /**
     * Missing keys give "", 0 or false instead of throwing. Example: {"channelId":12} yields
     * channelId 12, eventName "" and showViewCount false.
     */
    public SpecialEventIndexInfo(JSONObject jsonObject) {
        this.eventName = jsonObject.optString("eventName");
        this.eventCabinetName = jsonObject.optString("eventCabinetName");
        this.backgroundImageUrl = jsonObject.optString("backgroundImageUrl");
        this.imageUrl = jsonObject.optString("imageUrl");
        this.streamingUrl = jsonObject.optString("streamingUrl");
        this.streamingDashUrl = jsonObject.optString("streamingDashUrl");
        this.sourceFrom = jsonObject.optInt("sourceFrom");
        this.channelId = jsonObject.optInt("channelId");
        this.showViewCount = jsonObject.optBoolean("showViewCount");
        this.marketingButtonList = processMarketingButtonList(jsonObject);
        this.loginMin = jsonObject.optString("loginMin");
    }

    /**
     * Private, so outside code reaches it only through CREATOR. Reads fields in the same order
     * writeToParcel writes them.
     */
    private SpecialEventIndexInfo(Parcel in) {
        eventName = in.readString();
        eventCabinetName = in.readString();
        backgroundImageUrl = in.readString();
        imageUrl = in.readString();
        streamingUrl = in.readString();
        streamingDashUrl = in.readString();
        sourceFrom = in.readInt();
        channelId = in.readInt();
        showViewCount = in.readByte() != 0;
        // A list written as null comes back as null here, not as an empty list.
        marketingButtonList = in.createTypedArrayList(MarketingItem.CREATOR);
        loginMin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialEventIndexInfo> CREATOR = new Creator<SpecialEventIndexInfo>() {
        @Override
        public SpecialEventIndexInfo createFromParcel(Parcel in) {
            return new SpecialEventIndexInfo(in);
        }

        @Override
        public SpecialEventIndexInfo[] newArray(int size) {
            return new SpecialEventIndexInfo[size];
        }
    };

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getEventCabinetName() {
        return eventCabinetName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLoginMin() {
        return loginMin;
    }

    /**
     * Returns the live list, not a copy, so caller edits change this object.
     */
    public ArrayList<MarketingItem> getMarketingButtonList() {
        return marketingButtonList;
    }

    public int getSourceFrom() {
        return sourceFrom;
    }

    public String getStreamingDashUrl() {
        return streamingDashUrl;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public boolean isShowViewCount() {
        return showViewCount;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setEventCabinetName(String eventCabinetName) {
        this.eventCabinetName = eventCabinetName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLoginMin(String loginMin) {
        this.loginMin = loginMin;
    }

    public void setMarketingButtonList(ArrayList<MarketingItem> marketingButtonList) {
        this.marketingButtonList = marketingButtonList;
    }

    public void setShowViewCount(boolean showViewCount) {
        this.showViewCount = showViewCount;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setStreamingDashUrl(String streamingDashUrl) {
        this.streamingDashUrl = streamingDashUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }
}
