/*
 * Mission category built from JSON or a Parcel, with getters and setters for its id, type, content
 * type, name, two image URLs and a checked flag. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, checked included.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MissionCategory implements Parcelable{

	private int categoryId = -1;
	private int type;
	private int contentType;
	private String imageS;
	private String imageM;
	private String name = "";
	public boolean checked = false;

	
	public MissionCategory(JSONObject json){
		
		// With a null JSONObject the constructor returns at once, leaving categoryId -1, name
		// empty, type and contentType 0 and both image URLs null.
		if(json == null)
			return;
		
		// optInt already yields an int, so the Integer.valueOf box is unboxed straight back; a
		// missing key gives 0.
		categoryId = Integer.valueOf(json.optInt("categoryId"));
		name = json.optString("name");
		type = json.optInt("type");
		contentType = json.optInt("contentType");
		// imgUrl9to5 feeds imageS and imgUrl18to5 feeds imageM, so the getter names differ from
		// the JSON keys.
		imageS = json.optString("imgUrl9to5");
		imageM = json.optString("imgUrl18to5");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(categoryId);
		dest.writeInt(type);
		dest.writeInt(contentType);
		dest.writeString(imageS);
		dest.writeString(imageM);
		dest.writeString(name);
		// checked travels through the Parcel too, so a selection made before the object is passed
		// on survives the round trip.
		dest.writeBoolean(checked);
	}
	
	public MissionCategory(Parcel in){
		this.categoryId = in.readInt();
		this.type = in.readInt();
		this.contentType = in.readInt();
		this.imageS = in.readString();
		this.imageM = in.readString();
		this.name = in.readString();
		this.checked = in.readBoolean();
	}

	public static final Creator<MissionCategory> CREATOR = new Creator<MissionCategory>() {
		@Override
		public MissionCategory createFromParcel(Parcel source) {
			return new MissionCategory(source);
		}

		@Override
		public MissionCategory[] newArray(int size) {
			return new MissionCategory[size];
		}
	};

	public int getCategoryId() {
		return categoryId;
	}
	public int getType() {
		return type;
	}
	public int getContentType() {
		return contentType;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getImageS() {
		return imageS;
	}

	public String getImageM() {
		return imageM;
	}

	public void setImageS(String imageS) {
		this.imageS = imageS;
	}

	public void setImageM(String imageM) {
		this.imageM = imageM;
	}
}
