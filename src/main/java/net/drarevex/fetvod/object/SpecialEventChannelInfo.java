/*
 * Builds a special-event channel record from a JSON object and passes it between Android
 * components as a Parcelable. The JSON constructor reads each scalar with opt lookups, so absent
 * keys give empty strings, zero or false instead of errors. It hands the button array to
 * processMarketingButtonList, which keeps JSON object entries and filters them by
 * AppConfiguration.isDbCrash(). writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel is read back by position. CREATOR routes unparcelling to that
 * constructor, and getters and setters expose the fields without checks.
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

public class SpecialEventChannelInfo implements Parcelable {
    private String backgroundImageUrl;
    private String imageUrl;
    private int sourceFrom;
    private String streamingUrl;
    private String streamingDashUrl;
    private boolean showViewCount;
    private int expansionFunc;
    private String bannerImageUrl;
    private int bannerLinkType;
    private String bannerLinkUrl;
    private String bannerSerialNumber;
    private String chatroomName;
    private String tabName;
    /**
     * After the JSON constructor this is always a non-null list, possibly empty, because every
     * path of processMarketingButtonList returns a new list.
     */
    private ArrayList<MarketingItem> marketingButtonList;

    public static final Parcelable.Creator<SpecialEventChannelInfo> CREATOR = new Parcelable.Creator<SpecialEventChannelInfo>() {
        public SpecialEventChannelInfo createFromParcel(Parcel in) {
            return new SpecialEventChannelInfo(in);
        }

        public SpecialEventChannelInfo[] newArray(int size) {
            return new SpecialEventChannelInfo[size];
        }
    };

    /**
     * Missing keys do not throw: optString gives "", optInt 0 and optBoolean false. optInt also
     * converts numeric strings, so {"sourceFrom":"3"} sets sourceFrom to 3.
     */
    public SpecialEventChannelInfo(JSONObject resultObj) {
        this.backgroundImageUrl = resultObj.optString("backgroundImageUrl");
        this.imageUrl = resultObj.optString("imageUrl");
        this.sourceFrom = resultObj.optInt("sourceFrom");
        this.streamingUrl = resultObj.optString("streamingUrl");
        this.streamingDashUrl = resultObj.optString("streamingDashUrl");
        this.showViewCount = resultObj.optBoolean("showViewCount");
        this.expansionFunc = resultObj.optInt("expansionFunc");
        this.bannerImageUrl = resultObj.optString("bannerImageUrl");
        this.bannerLinkType = resultObj.optInt("bannerLinkType");
        this.bannerLinkUrl = resultObj.optString("bannerLinkUrl");
        this.bannerSerialNumber = resultObj.optString("bannerSerialNumber");
        this.chatroomName = resultObj.optString("chatroomName");
        this.tabName = resultObj.optString("tabName");
        this.marketingButtonList = processMarketingButtonList(resultObj);
    }

    /**
     * Returns a fresh list on every call. It reads the array index by index and keeps only JSON
     * object entries; a JSONException stops the loop but keeps the items already collected.
     * Example: [{..}, "x", {..}] gives two items, assuming neither is filtered out below.
     */
    private ArrayList<MarketingItem> processMarketingButtonList(JSONObject jsObj) {
        // An absent key, or one holding null or a non-array value, yields an empty list.
        if (jsObj.optJSONArray("marketingButtonList") == null) {
            return new ArrayList<MarketingItem>();
        }

        // This second lookup returns the same array that passed the null check above, so length()
        // is called on a non-null value.
        JSONArray mMarketingButtonList = jsObj.optJSONArray("marketingButtonList");
        int buttonCount = mMarketingButtonList.length();
        ArrayList<MarketingItem> items = new ArrayList<>();

        for (int i = 0; i < buttonCount; i++) {
            try {
                // The instanceof test already fails for null and for JSONObject.NULL, so strings,
                // numbers and JSON nulls in the array are skipped without error.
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
                // break, not continue: every entry after the failing index is dropped, not only
                // the failing one.
                break;
            }
        }

        return items;
    }

    /**
     * The order of these writes is the parcel format. Any field that is added, removed or moved
     * must be changed the same way in the Parcel constructor, or every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundImageUrl);
        dest.writeString(imageUrl);
        dest.writeInt(sourceFrom);
        dest.writeString(streamingUrl);
        dest.writeString(streamingDashUrl);
        // The boolean travels as one byte, 1 or 0, and the reader turns it back with != 0.
        dest.writeByte((byte) (showViewCount ? 1 : 0));
        dest.writeInt(expansionFunc);
        dest.writeString(bannerImageUrl);
        dest.writeInt(bannerLinkType);
        dest.writeString(bannerLinkUrl);
        dest.writeString(bannerSerialNumber);
        dest.writeString(chatroomName);
        dest.writeString(tabName);
        // writeTypedList writes the item count and then each item through MarketingItem's own
        // writeToParcel; a null list is written as a count of -1.
        dest.writeTypedList(marketingButtonList);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. It is public, so it can be
     * called directly as well as through CREATOR.
     */
    public SpecialEventChannelInfo(Parcel in) {
        backgroundImageUrl = in.readString();
        imageUrl = in.readString();
        sourceFrom = in.readInt();
        streamingUrl = in.readString();
        streamingDashUrl = in.readString();
        showViewCount = in.readByte() != 0;
        expansionFunc = in.readInt();
        bannerImageUrl = in.readString();
        bannerLinkType = in.readInt();
        bannerLinkUrl = in.readString();
        bannerSerialNumber = in.readString();
        chatroomName = in.readString();
        tabName = in.readString();
        // Rebuilds the list through MarketingItem.CREATOR; a stored count of -1 yields null rather
        // than an empty list.
        marketingButtonList = in.createTypedArrayList(MarketingItem.CREATOR);
    }

    /**
     * 0 tells Android that this parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public int getBannerLinkType() {
        return bannerLinkType;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public String getBannerSerialNumber() {
        return bannerSerialNumber;
    }

    public String getChatroomName() {
        return chatroomName;
    }

    public int getExpansionFunc() {
        return expansionFunc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the live list, so changes made by a caller are seen by this object and by any later
     * parcelling.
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

    public String getTabName() {
        return tabName;
    }

    public boolean isShowViewCount() {
        return showViewCount;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setBannerLinkType(int bannerLinkType) {
        this.bannerLinkType = bannerLinkType;
    }

    public void setBannerLinkUrl(String bannerLinkUrl) {
        this.bannerLinkUrl = bannerLinkUrl;
    }

    public void setBannerSerialNumber(String bannerSerialNumber) {
        this.bannerSerialNumber = bannerSerialNumber;
    }

    public void setChatroomName(String chatroomName) {
        this.chatroomName = chatroomName;
    }

    public void setExpansionFunc(int expansionFunc) {
        this.expansionFunc = expansionFunc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
