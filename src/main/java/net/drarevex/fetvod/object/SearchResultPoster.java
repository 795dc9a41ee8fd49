/*
 * Holds one search-result row built from JSON. type records the row kind from the three constants,
 * and sort is an order index set only through setSort. Fields come from org.json opt reads, so
 * missing keys become 0, false, an empty string, or NaN for fridayScore. The tag and artist lists
 * are created fresh and passed to helpers inherited from BasePoster. Only a few fields have
 * setters, so most values stay as parsed.
 */
package net.drarevex.fetvod.object;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchResultPoster extends BasePoster
{
	/**
	 * The row kinds are chained so that they stay consecutive: 0, 1 and 2.
	 */
	public static final int		TYPE_POSTER			= 0;
	public static final int		TYPE_TITLE			= TYPE_POSTER + 1;
	public static final int		TYPE_BANNER_ADS		= TYPE_TITLE + 1;
	private int					contentId;
	private int					contentType;
	private int					year;
	private int					want;
	/**
	 * optDouble returns NaN for a missing key, and every comparison against NaN is false.
	 */
	private double fridayScore;
	private String				area;
	private String				size;
	private String				imageUrl;
	private String				chineseName;
	private String				englishName;
	private String				duration;
	private String				effectiveDate;
	private String				newestEpisode;
	private int					type;
	/**
	 * Stays -1 until setSort is called, because the JSON constructor never assigns it.
	 */
	private int					sort		= -1;
	private boolean				isEmpty;
	private boolean				canBook;
	private boolean				isBook;
	private String 				expireDate;
	private ArrayList<String>	paymentTagList;
	private ArrayList<String>	propertyTagList;
	private ArrayList<Artist>	artistList;

	/**
	 * type is stored before the null check, so a null object still yields a row of the given kind,
	 * with every other field at its Java default and all three lists null.
	 */
	public SearchResultPoster(JSONObject jobject, int type)
	{
		this.type = type;
		if (jobject == null)
		{
			return;
		}

		contentId = jobject.optInt("contentId");
		contentType = jobject.optInt("contentType");
		// year is read as an int here, and is 0 when the key is absent.
		year = jobject.optInt("year");
		want = jobject.optInt("want");
		fridayScore = jobject.optDouble("fridayScore");
		area = jobject.optString("area");
		size = jobject.optString("size");
		imageUrl = jobject.optString("imageUrl");
		chineseName = jobject.optString("chineseName");
		englishName = jobject.optString("englishName");
		duration = jobject.optString("duration");
		effectiveDate = jobject.optString("effectiveDate");
		newestEpisode = jobject.optString("newestEpisode");
		isEmpty = jobject.optBoolean("isEmpty");
		canBook = jobject.optBoolean("canBook");
		isBook = jobject.optBoolean("isBook");
		expireDate = jobject.optString("expireDate");
		paymentTagList = new ArrayList<String>();
		processPaymentTag(paymentTagList, jobject);
		propertyTagList = new ArrayList<String>();
		processPropertyTag(propertyTagList, jobject);
		// A new artist list is made for each row before the inherited helper is called with it, so
		// rows never share a list.
		artistList = new ArrayList<Artist>();
		processArtist(artistList, jobject);
	}

	public String getArea()
	{
		return area;
	}

	public ArrayList<Artist> getArtistList()
	{
		return artistList;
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

	public double getFridayScore()
	{
		return fridayScore;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getNewestEpisode()
	{
		return newestEpisode;
	}

	public ArrayList<String> getPaymentTagList()
	{
		return paymentTagList;
	}

	public ArrayList<String> getPropertyTagList()
	{
		return propertyTagList;
	}

	public String getSize()
	{
		return size;
	}

	public int getSort()
	{
		return sort;
	}

	public int getType()
	{
		return type;
	}

	public int getWant()
	{
		return want;
	}

	public int getYear()
	{
		return year;
	}

	public boolean isBook()
	{
		return isBook;
	}

	public boolean isCanBook()
	{
		return canBook;
	}

	public boolean isEmpty()
	{
		return isEmpty;
	}

	public void setExpireDate(String expireDate)
	{
		this.expireDate = expireDate;
	}

	public void setIsBook(boolean isBook)
	{
		this.isBook = isBook;
	}

	public void setSort(int sort)
	{
		this.sort = sort;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setWant(int want)
	{
		this.want = want;
	}
}
