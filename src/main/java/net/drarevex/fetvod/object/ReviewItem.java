/*
 * Holds one review of a program, built from JSON or from a Parcel. It pairs the reviewer's id,
 * name, icon and text with the program's id, name, thumbnail and expiry flag. Each field is read
 * with an org.json opt method, so missing keys become empty strings or 0. Both tag lists are
 * created fresh and passed, together with the JSON object, to helpers inherited from BasePoster.
 * writeToParcel and the Parcel constructor move thirteen values in one shared order, which CREATOR
 * relies on to rebuild an item.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReviewItem extends BasePoster implements Parcelable
{
	/**
	 * Android recreates items through this field. Each one goes through the Parcel constructor, so
	 * that constructor must stay aligned with writeToParcel.
	 */
	public static final Creator<ReviewItem>	CREATOR	= new Creator<ReviewItem>()
													{
														@Override
														public ReviewItem createFromParcel(Parcel source)
														{
															return new ReviewItem(source);
														}

														@Override
														public ReviewItem[] newArray(int size)
														{
															return new ReviewItem[size];
														}
													};

	// 點評Id
	private int				reviewId;

	// 點評者Id
	private int				reviewerId;

	/**
	 * Read from its own name key, separately from reviewerName and chineseName.
	 */
	private String			name;

	// 內容
	private String			detail;

	// 點評者頭像url
	private String			iconUrl;

	// 點評者名稱
	private String			reviewerName;

	// 簡介
	private String			introduction;

	// 節目ID
	private int				contentId;

	// 節目名稱
	private String			chineseName;

	// 是否已過期，0：否，1：有
	private int				isexpire;

	// 節目縮圖Url
	private String			imageUrl;
	/**
	 * Both lists stay null when the constructor gets a null object. writeStringList and
	 * createStringArrayList carry that null through a Parcel unchanged.
	 */
	private ArrayList<String>	paymentTagList;
	private ArrayList<String>	propertyTagList;

	/**
	 * A null object returns at once, leaving the ints at 0 and the strings and lists at null.
	 */
	public ReviewItem(JSONObject jobject)
	{
		if (jobject == null)
			return;
		reviewId = jobject.optInt("reviewId");
		reviewerId = jobject.optInt("reviewerId");
		name = jobject.optString("name");
		detail = jobject.optString("detail");
		iconUrl = jobject.optString("iconUrl");
		reviewerName = jobject.optString("reviewerName");
		introduction = jobject.optString("introduction");
		contentId = jobject.optInt("contentId");
		chineseName = jobject.optString("chineseName");
		// Stored as the raw int, so any value other than 0 or 1 passes through unchanged.
		isexpire = jobject.optInt("isexpire");
		imageUrl = jobject.optString("imageUrl");
		paymentTagList = new ArrayList<String>();
		processPaymentTag(paymentTagList, jobject);
		propertyTagList = new ArrayList<String>();
		processPropertyTag(propertyTagList, jobject);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This order is the wire format, with the three int ids at positions one, two and eight.
		// The Parcel constructor must read the values in the same positions.
		dest.writeInt(reviewId);
		dest.writeInt(reviewerId);
		dest.writeString(name);
		dest.writeString(detail);
		dest.writeString(iconUrl);
		dest.writeString(reviewerName);
		dest.writeString(introduction);
		dest.writeInt(contentId);
		dest.writeString(chineseName);
		dest.writeInt(isexpire);
		dest.writeString(imageUrl);
		dest.writeStringList(paymentTagList);
		dest.writeStringList(propertyTagList);
	}

	/**
	 * Reads back in writeToParcel's order, with the two tag lists last.
	 */
	public ReviewItem(Parcel source)
	{
		reviewId = source.readInt();
		reviewerId = source.readInt();
		name = source.readString();
		detail = source.readString();
		iconUrl = source.readString();
		reviewerName = source.readString();
		introduction = source.readString();
		contentId = source.readInt();
		chineseName = source.readString();
		isexpire = source.readInt();
		imageUrl = source.readString();
		paymentTagList = source.createStringArrayList();
		propertyTagList = source.createStringArrayList();
	}

	public String getChineseName()
	{
		return chineseName;
	}

	public int getContentId()
	{
		return contentId;
	}

	public String getDetail()
	{
		return detail;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getIntroduction()
	{
		return introduction;
	}

	public int getIsexpire()
	{
		return isexpire;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the field itself, so edits made by the caller change this item's list.
	 */
	public ArrayList<String> getPaymentTagList()
	{
		return paymentTagList;
	}

	public ArrayList<String> getPropertyTagList()
	{
		return propertyTagList;
	}

	public int getReviewId()
	{
		return reviewId;
	}

	public int getReviewerId()
	{
		return reviewerId;
	}

	public String getReviewerName()
	{
		return reviewerName;
	}

	public void setChineseName(String chineseName)
	{
		this.chineseName = chineseName;
	}

	public void setContentId(int contentId)
	{
		this.contentId = contentId;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setIntroduction(String introduction)
	{
		this.introduction = introduction;
	}

	/**
	 * Takes the 0/1 int form rather than a boolean, matching the stored field.
	 */
	public void setIsexpire(int isexpire)
	{
		this.isexpire = isexpire;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPaymentTagList(ArrayList<String> paymentTagList)
	{
		this.paymentTagList = paymentTagList;
	}

	public void setPropertyTagList(ArrayList<String> propertyTagList)
	{
		this.propertyTagList = propertyTagList;
	}

	public void setReviewId(int reviewId)
	{
		this.reviewId = reviewId;
	}

	public void setReviewerId(int reviewerId)
	{
		this.reviewerId = reviewerId;
	}

	public void setReviewerName(String reviewerName)
	{
		this.reviewerName = reviewerName;
	}
}
