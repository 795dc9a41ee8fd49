/*
 * Holds one recommendation-wall movie entry, built either from a JSON object or from a Parcel,
 * with a getter and a setter for each field. The JSON path reads every key with org.json opt
 * methods, so absent keys become empty strings, 0 or false instead of throwing. It also maps
 * channelNumId to -1 when the key is missing or not positive. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position. CREATOR
 * hands each Parcel to that constructor, and both tag lists are passed to helpers inherited from
 * BasePoster.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 推薦牆電影
 */
public class RecommendPoster extends BasePoster implements Parcelable
{
	public static final String TAG = "RecommendPoster";

	/**
	 * Android unmarshals through this field. createFromParcel defers to the Parcel constructor, so
	 * any field added there must also be written in writeToParcel.
	 */
	public static final Creator<RecommendPoster> CREATOR = new Creator<RecommendPoster>()
	{
		@Override
		public RecommendPoster createFromParcel(Parcel source)
		{
			return new RecommendPoster(source);
		}

		@Override
		public RecommendPoster[] newArray(int size)
		{
			return new RecommendPoster[size];
		}
	};

	private int				contentId;
	private int				contentType;
	private String			chineseName;
	private String			effectiveDate;
	private String			introduction;
	private String			largeImageUrl;
	private String			imageUrl;
	private String			themeImageUrl;
	private String			englishName;
	private String			duration;
	private String			year;
	private String			area;
	private ArrayList<String>	paymentTagList;
	private ArrayList<String>	propertyTagList;
	private String			newestEpisode;
	private int				totalEpisode;
	/**
	 * The JSON path overwrites this from the isEmpty key, which gives false when the key is
	 * absent.
	 */
	private boolean			isEmpty = false;
	private String			url;
	private int				channelId;
	/**
	 * After JSON parsing, -1 stands for no channel number. See the has() check in jsonToObject.
	 */
	private int				channelNumId;
	private String 			expireDate;
	private boolean			isInnerBrowser; // 是否使用內點或跳轉頁面

	/**
	 * With a null object every field keeps its Java default: strings and both tag lists stay null,
	 * and channelNumId stays 0 rather than -1.
	 */
	public RecommendPoster(JSONObject jobject)
	{
		jsonToObject(jobject);
	}

	private void jsonToObject(JSONObject jobject)
	{
		if (jobject == null)
		{
			return;
		}
		contentId = jobject.optInt("contentId");
		contentType = jobject.optInt("contentType");
		chineseName = jobject.optString("chineseName");
		effectiveDate = jobject.optString("effectiveDate");
		introduction = jobject.optString("introduction");
		largeImageUrl = jobject.optString("largeImageUrl");
		themeImageUrl = jobject.optString("themeImageUrl");
		imageUrl = jobject.optString("imageUrl");
		englishName = jobject.optString("englishName");
		duration = jobject.optString("duration");
		year = jobject.optString("year");
		area = jobject.optString("area");
		// A fresh list is created before each inherited helper is called, so a poster never shares
		// a tag list with another poster parsed earlier.
		paymentTagList = new ArrayList<String>();
		processPaymentTag(paymentTagList, jobject);
		propertyTagList = new ArrayList<String>();
		processPropertyTag(propertyTagList, jobject);
		newestEpisode = jobject.optString("newestEpisode");
		totalEpisode = jobject.optInt("totalEpisode");
		isEmpty = jobject.optBoolean("isEmpty");
		url = jobject.optString("url");
		channelId = jobject.optInt("channelId");
		expireDate = jobject.optString("expireDate");
		// has() tells an absent key apart from a present value, and the ternary then maps zero and
		// negatives to -1. For example, 12 stays 12, 0 becomes -1, and a missing key becomes -1.
		if (jobject.has("channelNumId"))
		{
			channelNumId = jobject.optInt("channelNumId");
			channelNumId = (channelNumId <= 0) ? -1 : channelNumId;
		}
		else
		{
			channelNumId = -1;
		}
		// The JSON key is innerBrowser, without the is prefix that the field carries.
		isInnerBrowser = jobject.optBoolean("innerBrowser");
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the wire format and must match the Parcel constructor read for read.
		// expireDate, isInnerBrowser and channelNumId come last here, which differs from the order
		// the fields are declared in.
		dest.writeInt(contentId);
		dest.writeInt(contentType);
		dest.writeString(chineseName);
		dest.writeString(effectiveDate);
		dest.writeString(introduction);
		dest.writeString(largeImageUrl);
		dest.writeString(themeImageUrl);
		dest.writeString(imageUrl);
		dest.writeString(englishName);
		dest.writeString(duration);
		dest.writeString(year);
		dest.writeString(area);
		// writeStringList accepts a null list, and createStringArrayList reads it back as null.
		dest.writeStringList(paymentTagList);
		dest.writeStringList(propertyTagList);
		dest.writeString(newestEpisode);
		dest.writeInt(totalEpisode);
		// Booleans travel as one byte, 1 for true and 0 for false. The reader treats any non-zero
		// byte as true.
		dest.writeByte((byte) (isEmpty ? 1 : 0));
		dest.writeString(url);
		dest.writeInt(channelId);
		dest.writeString(expireDate);
		dest.writeByte((byte) (isInnerBrowser ? 1 : 0));
		dest.writeInt(channelNumId);
	}

	/**
	 * Reads the values back in exactly writeToParcel's order. The -1 mapping is not applied again,
	 * so channelNumId arrives exactly as it was written.
	 */
	public RecommendPoster(Parcel source)
	{
		contentId = source.readInt();
		contentType = source.readInt();
		chineseName = source.readString();
		effectiveDate = source.readString();
		introduction = source.readString();
		largeImageUrl = source.readString();
		themeImageUrl = source.readString();
		imageUrl = source.readString();
		englishName = source.readString();
		duration = source.readString();
		year = source.readString();
		area = source.readString();
		paymentTagList = source.createStringArrayList();
		propertyTagList = source.createStringArrayList();
		newestEpisode = source.readString();
		totalEpisode = source.readInt();
		isEmpty = source.readByte() != 0;
		url = source.readString();
		channelId = source.readInt();
		expireDate = source.readString();
		isInnerBrowser = source.readByte() != 0;
		channelNumId = source.readInt();
	}

	public String getArea()
	{
		return area;
	}

	public int getChannelId()
	{
		return channelId;
	}

	public int getChannelNumId()
	{
		return channelNumId;
	}

	public String getChineseName()
	{
		return chineseName;
	}

	public int getContentId()
	{
		return contentId;
	}

	public int getContentType()
	{
		return contentType;
	}

	public String getDuration()
	{
		return duration;
	}

	public String getEffectiveDate()
	{
		return effectiveDate;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public String getExpireDate()
	{
		return expireDate;
	}

	/**
	 * Joins the two names with Java string rules. "A" and "B" give "A(B)", an empty English name
	 * gives "A()", and a null field appears as "null".
	 */
	public String getFullName()
	{
		return chineseName + "(" + englishName + ")";
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getIntroduction()
	{
		return introduction;
	}

	public String getLargeImageUrl()
	{
		return largeImageUrl;
	}

	public String getNewestEpisode()
	{
		return newestEpisode;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller also change this poster.
	 */
	public ArrayList<String> getPaymentTagList()
	{
		return paymentTagList;
	}

	public ArrayList<String> getPropertyTagList()
	{
		return propertyTagList;
	}

	public String getThemeImageUrl()
	{
		return themeImageUrl;
	}

	public int getTotalEpisode()
	{
		return totalEpisode;
	}

	public String getUrl()
	{
		return url;
	}

	public String getYear()
	{
		return year;
	}

	public boolean isEmpty()
	{
		return isEmpty;
	}

	public boolean isInnerBrowser()
	{
		return isInnerBrowser;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public void setChannelId(int channelId)
	{
		this.channelId = channelId;
	}

	/**
	 * Stores the value as given, without the -1 mapping that jsonToObject applies to zero or
	 * negative values.
	 */
	public void setChannelNumId(int channelNumId)
	{
		this.channelNumId = channelNumId;
	}

	public void setChineseName(String chineseName)
	{
		this.chineseName = chineseName;
	}

	public void setContentId(int contentId)
	{
		this.contentId = contentId;
	}

	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setEffectiveDate(String effectiveDate)
	{
		this.effectiveDate = effectiveDate;
	}

	public void setEmpty(boolean isEmpty)
	{
		this.isEmpty = isEmpty;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public void setExpireDate(String expireDate)
	{
		this.expireDate = expireDate;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setInnerBrowser(boolean isInnerBrowser)
	{
		this.isInnerBrowser = isInnerBrowser;
	}

	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}

	public void setLargeImageUrl(String largeImageUrl)
	{
		this.largeImageUrl = largeImageUrl;
	}

	public void setNewestEpisode(String newestEpisode)
	{
		this.newestEpisode = newestEpisode;
	}

	/**
	 * Keeps the caller's list reference. A null list is accepted and survives parceling as null.
	 */
	public void setPaymentTagList(ArrayList<String> paymentTagList)
	{
		this.paymentTagList = paymentTagList;
	}

	public void setPropertyTagList(ArrayList<String> propertyTagList)
	{
		this.propertyTagList = propertyTagList;
	}

	public void setThemeImageUrl(String themeImageUrl)
	{
		this.themeImageUrl = themeImageUrl;
	}

	public void setTotalEpisode(int totalEpisode)
	{
		this.totalEpisode = totalEpisode;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setYear(String year)
	{
		this.year = year;
	}
}
