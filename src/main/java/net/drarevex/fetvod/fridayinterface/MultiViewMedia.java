/*
 * Describes one stream in a multi-view set: its streaming id and type, its video URL and a
 * portrait image URL. An instance is built from a server JSON object, from explicit values or from
 * a parcel. The parcel write and read keep the same four-field order.
 */
package net.drarevex.fetvod.fridayinterface;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MultiViewMedia implements Parcelable {

	private int streamingId;
	private int streamingType;
	private String videoUrl;
	private String portraitImageUrl;

	/**
	 * Only keys that are present are read. streamingUrl feeds videoUrl and imageUrl feeds
	 * portraitImageUrl. streamingType is never read from JSON, so it stays 0, and a null object
	 * leaves every field at 0 or null.
	 */
	public MultiViewMedia(JSONObject jsonObject) {

		if (jsonObject == null)
			return;

		if (jsonObject.has("streamingUrl")) {
			this.videoUrl = jsonObject.optString("streamingUrl");
		}

		if (jsonObject.has("streamingId")) {
			this.streamingId = jsonObject.optInt("streamingId");
		}

		if (jsonObject.has("imageUrl")) {
			this.portraitImageUrl = jsonObject.optString("imageUrl");
		}
	}

	public MultiViewMedia(int streamingId, int streamingType, String videoUrl, String portraitImageUrl) {
		this.streamingId = streamingId;
		this.streamingType = streamingType;
		this.videoUrl = videoUrl;
		this.portraitImageUrl = portraitImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: two ints, then two strings.
		dest.writeInt(streamingId);
		dest.writeInt(streamingType);
		dest.writeString(videoUrl);
		dest.writeString(portraitImageUrl);
	}

	public MultiViewMedia(Parcel in) {
		streamingId = in.readInt ();
		streamingType = in.readInt();
		videoUrl = in.readString();
		portraitImageUrl = in.readString();
	}

	public static final Parcelable.Creator<MultiViewMedia> CREATOR = new Parcelable.Creator<MultiViewMedia>() {
		@Override
		public MultiViewMedia createFromParcel(Parcel in) {
			return new MultiViewMedia(in);
		}

		@Override
		public MultiViewMedia[] newArray(int size) {
			return new MultiViewMedia[size];
		}
	};

	public String getPortraitImageUrl() {
		return portraitImageUrl;
	}

	public int getStreamingId() {
		return streamingId;
	}

	public int getStreamingType() {
		return streamingType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setPortraitImageUrl(String portraitImageUrl) {
		this.portraitImageUrl = portraitImageUrl;
	}

	public void setStreamingId(int streamingId) {
		this.streamingId = streamingId;
	}

	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
