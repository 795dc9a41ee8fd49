/*
 * Models one ad slot parsed from a JSON object: its time position, sort value, start and end
 * positions, and a list of AdTag entries. Each AdTag holds an ad URL plus played, success and
 * progress state. The JSON constructor fills these fields and stops early on bad input, while
 * content ID, content type and sid are set only through setters. Debug output goes through
 * printLog.
 */
package net.drarevex.fetvod.ad.object;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdObject {
	public static final String TAG = "#AdObject";
	private boolean DEBUG = true;

	/**
	 * Progress levels for AdTag.progress. The non-zero values are distinct powers of two, but
	 * nothing in this class reads or combines them.
	 */
	public static final int AD_PROGRESS_UNDER_FIRST_QUARTILE = 0;
	public static final int AD_PROGRESS_FIRST_QUARTILE = 1;
	public static final int AD_PROGRESS_MIDPOINT = 2;
	public static final int AD_PROGRESS_THIRD_QUARTILE = 4;
	public static final int AD_PROGRESS_ALL_ADS_COMPLETED = 8;

	/**
	 * A non-static inner class, so each AdTag needs an enclosing AdObject instance. The JSON
	 * constructor creates each one with only a URL, leaving played, success and progress at false,
	 * false and 0.
	 */
	public class AdTag {
		private boolean isPlayed = false;
		private boolean isSuccess = false;
		private int progress = 0;
		private String url = "";

		public AdTag(String url) {
			this.url = url;
		}

		public int getProgress() {
			return progress;
		}

		public String getUrl() {
			return url;
		}

		public boolean isPlayed() {
			return isPlayed;
		}

		public boolean isSuccess() {
			return isSuccess;
		}

		public void setPlayed(boolean isPlayed) {
			this.isPlayed = isPlayed;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * All four stay 0 when the JSON constructor returns early, and the three optInt fields also
	 * read 0 for an absent key.
	 */
	private int timePosition = 0, sort = 0, startTimePosition = 0, endTimePosition = 0;
	/**
	 * Stays null until the JSON constructor reaches its array parsing or setAdUrlList is called.
	 * printTestData iterates it, so it expects a non-null list.
	 */
	private ArrayList<AdTag> adUrlList;
	private String contentId;
	private String contentType;
	private String sid;
	private boolean isPlayed = false;

	public AdObject() {

	}

	/**
	 * Logs at error level under TAG, and only while DEBUG is true.
	 */
	private void printLog(String log) {
		if (DEBUG) {
			Log.e(TAG, log);
		}
	}

	public void printTestData() {
		printLog("\t\ttimePosition = " + timePosition);
		printLog("\t\tsort = " + sort);
		printLog("\t\tstart = " + startTimePosition);
		printLog("\t\tend = " + endTimePosition);
		for (int i = 0; i < adUrlList.size(); i++) {
			printLog("\t\turl = " + adUrlList.get(i).getUrl());
		}
		printLog("\t\tisPlayed = " + isPlayed);
	}

	public AdObject(JSONObject jsonObj) {
		// Null input or a missing adUrl key returns with every field at its default and adUrlList
		// still null.
		if (jsonObj == null) {
			printLog("JsonObject is null.");
			return;
		}
		if (!jsonObj.has("adUrl")) {
			printLog("No adUrl Key in JsonObject.");
			return;
		}

		// timePosition is read as text and then parsed. "90" becomes 90, while non-numeric text
		// such as "abc" makes Integer.valueOf throw, and the catch sets it to 0.
		String temp = jsonObj.optString("timePosition");
		try {
			timePosition = Integer.valueOf(temp);
		} catch (Exception e) {
			printLog("Parser AdObject error. Exception = " + e.toString());
			timePosition = 0;
		}
		startTimePosition = jsonObj.optInt("startTimePosition");
		endTimePosition = jsonObj.optInt("endTimePosition");
		sort = jsonObj.optInt("sort");

		// optJSONArray gives null when adUrl is not an array, so this path also leaves adUrlList
		// null.
		JSONArray jsonArray = jsonObj.optJSONArray("adUrl");
		if (jsonArray == null) {
			printLog("JsonArray is null.");
			return;
		}
		adUrlList = new ArrayList<>();
		JSONObject jsonTemp;
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			jsonTemp = jsonArray.optJSONObject(i);
			// Entries that are not objects or that lack a url key are skipped, so the list can be
			// shorter than the array. Duplicate URLs are kept, in array order.
			if (jsonTemp == null || !jsonTemp.has("url")) {
				continue;
			}
			adUrlList.add(new AdTag(jsonTemp.optString("url")));
		}
	}

	public ArrayList<AdTag> getAdUrlList() {
		return adUrlList;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public int getEnd() {
		return endTimePosition;
	}

	public String getSid() {
		return sid;
	}

	public int getSort() {
		return sort;
	}

	public int getStart() {
		return startTimePosition;
	}

	public int getTimePosition() {
		return timePosition;
	}

	public boolean isPlayed() {
		return isPlayed;
	}

	public void setAdUrlList(ArrayList<AdTag> adUrlList) {
		this.adUrlList = adUrlList;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEnd(int single) {
		this.endTimePosition = single;
	}

	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStart(int startTimePosition) {
		this.startTimePosition = startTimePosition;
	}

	public void setTimePosition(int single) {
		this.timePosition = single;
	}
}
