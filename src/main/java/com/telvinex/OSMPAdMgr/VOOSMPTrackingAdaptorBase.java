/*
 * Gives tracking adaptors a shared toolkit: read-through accessors for the ad manager singleton's
 * playback state, a name-keyed parameter map with typed getters and setters, and helpers that
 * merge those parameters with labels carried in an Android Parcel. Typed getters return null or a
 * default instead of throwing when a value is missing or of another type. A Handler bound to the
 * main looper relays messages to handleMessageOnMainThread, so initEventHandlerOnMainThread must
 * run before sendMessageToMainThread. SDK events are built as JSONObjects and passed to the ad
 * manager as strings.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOOSMPTrackingAdaptorBase {

	public boolean currPeriodIsAd() {
		return mAdMgr.currPeriodIsAd();
	}

	public boolean currPeriodIsContent() {
		return mAdMgr.currPeriodIsContent();
	}

    /**
     * The base version reports success and does nothing with the action; the SDK hooks further
     * down likewise default to true or to no work.
     */
    public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction(String action) {

        return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    }

    public VOOSMPAdMgrImpl getAdMgr() {
		return mAdMgr;
	}

	public long getContentDuration() {
		return mAdMgr.getContentDuration();
	}

	public long getCurrAdBreakIdx() {
		return mAdMgr.getCurrAdBreakIdx();
	}

	public long getCurrAdDuration() {
		return mAdMgr.getCurrAdDuration();
	}

	public String getCurrAdID() {
		return mAdMgr.getCurrAdID();
	}

	public long getCurrAdOrContentPos() {
		return mAdMgr.getCurrAdOrContentPos();
	}

	/**
	 * Unlike its neighbours, this forwards to getAdPosition rather than a same-named method.
	 */
	public long getCurrAdPos() {
		return mAdMgr.getAdPosition();
	}

	public long getCurrAdPosInPod() {
		return mAdMgr.getCurrAdPosInPod();
	}

	public String getCurrAdTitle() {
		return mAdMgr.getCurrAdTitle();
	}

	public long getCurrContentPeriodDuration() {
		return mAdMgr.getCurrContentPeriodDuration();
	}

	public long getCurrContentPeriodStartPos() {
		return mAdMgr.getCurrContentPeriodStartPos();
	}

	public long getCurrContentPos() {
		return mAdMgr.getCurrContentPos();
	}

	public String getCurrCreativeID() {
		return mAdMgr.getCurrCreativeID();
	}

	public long getCurrPartNumber() {
		return mAdMgr.getCurrPartNumber();
	}

	public long getCurrPos() {
		return mAdMgr.getCurrPos();
	}

	public long getCurrTotalParts() {
		return mAdMgr.getCurrTotalParts();
	}

    /**
     * Single-parameter form of getLabelsFromParamsAndParcel; the null second name ends that
     * method's parameter loop after the first pass.
     */
    public HashMap<String, String> getLabelsFromParamAndParcel(String paramName, Parcel p, boolean forceReturn) {
        return getLabelsFromParamsAndParcel(paramName, null, p, forceReturn);
    }



    public long getMainStreamDuration() {
		return mAdMgr.getMainStreamDuration();
	}

	/**
	 * Returns the handle stored by setNativeContext, or 0 if none was set.
	 */
	public long getNativeContext() {
		return mNativeContext;
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes reach every getter below.
	 */
	public HashMap<String, Object> getParams() {
		return mParams;
	}

	private static final String TAG = "@@@VOOSMPTrackingAdaptorBase";

	/**
	 * Uses non-short-circuit &= so every class is still checked after a miss; an empty list yields
	 * true.
	 */
	public static boolean areClassesAvailable(String operation, List<String> classes) {
		boolean allAvailable = true;
		for (String oneClass: classes) {
			allAvailable &= isClassAvailable(operation, oneClass);
		}
		return allAvailable;
	}

	/**
	 * Returns early on a null or empty map; otherwise walks the entries in key order through a
	 * TreeMap copy, leaving the caller's map untouched.
	 */
	public static void dumpLabels(String prefix, Map<String, String> labels) {
		if (labels == null) {
			new StringBuilder().append(prefix).append("<null labels map>");
			return;
		}
		if (labels.isEmpty()) {
			new StringBuilder().append(prefix).append("<no labels>");
			return;
		}
		Map<String, String> sortedLabels = new TreeMap<String, String>(labels);
		for (Map.Entry<String, String> entry: sortedLabels.entrySet()) {
			String label = entry.getKey();
			String value = entry.getValue();
			if (value == null) {
				new StringBuilder().append(prefix).append("   ").append(label).append(" = null");
			} else {
				new StringBuilder().append(prefix).append("   ").append(label).append(" = \"").append(value).append("\"");
			}
		}
	}

	/**
	 * Joins the keys with ", " in the map's iteration order, so keys a and b give "a, b" or "b,
	 * a"; a map with no keys gives a string with no characters.
	 */
	public static String getKeyNames(HashMap<String, String> labels) {
		String result = new String();
		for (String key: labels.keySet()) {
			if (result.equals("")) {
				result = key;
			} else {
				result = result + ", " + key;
			}
		}
		return result;
	}

	/**
	 * Returns null, not an empty array, for an object with no keys; callers must handle that case,
	 * as getJSONParamWithParcel does.
	 */
	public static String[] getNames(JSONObject jo) {
		int length = jo.length();
		if (length == 0) {
			return null;
		}
		Iterator iterator = jo.keys();
		// The array is sized from length() up front, relying on keys() to yield exactly that many
		// names.
		String[] names = new String[length];
		int i = 0;
		while (iterator.hasNext()) {
			names[i] = (String)iterator.next();
			i += 1;
		}
		return names;
	}

	/**
	 * Class.forName also loads and initializes the class, so static initializers run on the first
	 * successful check.
	 */
	public static boolean isClassAvailable(String operation, String className) {
		boolean isAvailable = true;
		try {
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			new StringBuilder().append( "Could not find class required by ").append(operation).append(": ").append(className);
			isAvailable = false;
		}
		return isAvailable;
	}

	/**
	 * Taken once from VOOSMPAdMgrImpl.getInstance() in the constructor; the null checks in isLive,
	 * lockAdsMgr and unlockAdsMgr cover that call returning null.
	 */
	private VOOSMPAdMgrImpl mAdMgr;
	private long mNativeContext;

    /**
     * Parameter store keyed by name; values keep whatever type their setter stored, and the typed
     * getters cast on read.
     */
    private HashMap<String, Object> mParams;

    /**
     * Null until initEventHandlerOnMainThread runs, and stays null if no main looper is found.
     */
    private EventHandler mEventHandler;
    /**
     * Its handleMessage runs on the thread of the looper it was built with, so posting through it
     * moves work from any thread onto that looper's thread.
     */
    public class EventHandler extends Handler {
        private VOOSMPTrackingAdaptorBase mAdaptor;

        public EventHandler(VOOSMPTrackingAdaptorBase adaptor, Looper looper) {
            super(looper);
            mAdaptor = adaptor;
        }

        @Override
        public void handleMessage(Message msg) {
            mAdaptor.handleMessageOnMainThread(msg);
        }
    }

    /**
     * Builds a label map in two layers: the HashMap parameters named first and second are merged
     * in that order, then pairs read from the parcel override them. The stored parameter maps are
     * copied into a new map and never modified. Example: param {a=1, b=2} plus a parcel with count
     * 2 and pairs (b,3), (c,4) gives {a=1, b=3, c=4}. Returns null when nothing was found unless
     * forceReturn asks for an empty map.
     */
    public HashMap<String, String> getLabelsFromParamsAndParcel(String firstParamName, String secondParamName, Parcel p, boolean forceReturn) {
        HashMap<String, String> labels = null;
        for (int paramIdx = 1; paramIdx <= 2; paramIdx++) {
            String paramName;
            if (paramIdx == 1) {
                paramName = firstParamName;
            } else {
                paramName = secondParamName;
            }
            // A null first name is still looked up and simply yields nothing; a null second name
            // stops the loop.
            if ((paramName == null) && (paramIdx != 1)) {
                break;
            }
            HashMap<String, String> param = getHashStrStrParam(paramName);
            if (param == null) {
                new StringBuilder().append("Parameter ").append(paramName).append(" is not set, or is empty");
            } else {
                new StringBuilder().append("Number of labels in parameter ").append(paramName).append(": ").append(param.size());
                dumpLabels("", param);
                if (labels == null) {
                    labels = new HashMap<String, String>();
                }
                labels.putAll(param);
            }
        }
        long numLabels = 0;
        // Expected parcel layout is a long count at position 0, then that many key and value
        // strings; the rewind makes the read independent of where the writer left the position.
        if (p != null) {
            p.setDataPosition(0);
            numLabels = p.readLong();
            new StringBuilder().append("Parcel has ").append(numLabels).append(" labels");
        }
        // A negative count still creates the map but reads no pairs, so an empty map is returned.
        if (numLabels != 0) {
            if (labels == null) {
                labels = new HashMap<String, String>();
            }
            for (int i = 0; i < numLabels; i++) {
                String key = p.readString();
                String value = p.readString();
                String old = labels.get(key);
                // The == test covers two nulls: a null value for an absent key is skipped, while a
                // null value for a present key is stored as a null mapping.
                if ((old == value) || ((old != null) && (value != null) && old.equals(value))) {
                    new StringBuilder().append("Keeping ").append(key).append(" = ").append(value);
                } else {
                    if (old == null) {
                        new StringBuilder().append("Setting ").append(key).append(" = ").append(value);
                    } else {
                        new StringBuilder().append("Overwriting ").append(key).append(" = ").append(value).append(" (was: ").append(old).append(")");
                    }
                    labels.put(key, value);
                }
            }
        }
        if ((labels == null) && forceReturn) {
            labels = new HashMap<String, String>();
        }
        return labels;
    }



    /**
     * Binds to the ad manager singleton at construction; the event handler is not created here.
     */
    public VOOSMPTrackingAdaptorBase() {
		mAdMgr = VOOSMPAdMgrImpl.getInstance();
		mNativeContext = 0;
		mParams = new HashMap<String, Object>();
		mEventHandler = null;
	}

	/**
	 * Base no-op; receives each message sent through sendMessageToMainThread, on the main thread.
	 */
	public void handleMessageOnMainThread(Message msg) {
	}

    public boolean initializeJavaSDK() {
        return true;
    }

    public boolean unInitializeJavaSDK() {
        return true;
    }

    public boolean isSDKAvailable() {
        return true;
    }

    public boolean isLive() {
		if (mAdMgr == null) {
			return false;
		}
		return mAdMgr.isLive();
	}

    public void lockAdsMgr() {
    	if (mAdMgr == null) {
    		return;
    	}
        mAdMgr.lockAdsMgr();
    }

	/**
	 * Requires initEventHandlerOnMainThread to have run first, since mEventHandler is null until
	 * then.
	 */
	public void sendMessageToMainThread(int what, int arg1, int arg2, Object obj) {
        Message msg = mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mEventHandler.sendMessage(msg);
    }

    /**
     * Uses the process's main looper whatever the calling thread, so it can be called from a
     * worker thread.
     */
    public void initEventHandlerOnMainThread() {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Stores the parsed JSONObject under paramName; malformed JSON or a null argument leaves any
     * earlier value in place.
     */
    public void setJSONObjectParamFromString(String paramName, String string) {
        if ((paramName == null) || (string == null)) {
            return;
        }
        try {
            JSONObject paramJ = new JSONObject(string);
            mParams.put(paramName, paramJ);
        } catch (JSONException e) {
            new StringBuilder().append("JSONException caught when parsing ").append(paramName).append(" to JSONObject: ").append(e.getMessage())
                    .append(". String: ").append(string);
        }
    }

    /**
     * A null value removes the key, so values stored through this method are never null.
     */
    public void setParam(String paramName, Object value) {
        if (paramName == null) {
            return;
        }
        if (value == null) {
            mParams.remove(paramName);
        } else {
            mParams.put(paramName, value);
        }
    }

    public void setParams(HashMap<String, Object> params) {
        // Passing the map returned by getParams would iterate the store while setParam edits it,
        // so the same instance is ignored.
        if (mParams == params) {
            return;
        }
        // Null clears every parameter; otherwise entries are merged, null values delete their
        // keys, and keys absent from params keep their values.
        if (params == null) {
            mParams.clear();
        } else {
            Set<String> keys = params.keySet();
            for (String key: keys) {
                setParam(key, params.get(key));
            }
        }
    }

	public void unlockAdsMgr() {
    	if (mAdMgr == null) {
    		return;
    	}
        mAdMgr.unlockAdsMgr();
    }

	public void setNativeContext(long nativeContext) {
		mNativeContext = nativeContext;
	}

	/**
	 * Each JSONObjectPut helper swallows JSONException, so a failed put, such as one with a null
	 * key, leaves jo without the new value.
	 */
	public void JSONObjectPutBoolean(JSONObject jo, String key, boolean value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	/**
	 * A NaN or infinite value makes put throw JSONException, so it is dropped rather than stored.
	 */
	public void JSONObjectPutDouble(JSONObject jo, String key, double value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public void JSONObjectPutInteger(JSONObject jo, String key, int value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public void JSONObjectPutJSONArray(JSONObject jo, String key, JSONArray value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public void JSONObjectPutJSONObject(JSONObject jo, String key, JSONObject value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public void JSONObjectPutLong(JSONObject jo, String key, long value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public void JSONObjectPutString(JSONObject jo, String key, String value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			new StringBuilder().append("JSONException setting ").append(key).append(" to ").append(value).append(": ").append(e.getMessage());
		}
	}

	public Object getParam(String paramName) {
		if (paramName == null) {
			return null;
		}
		return mParams.get(paramName);
	}

	// Get parameter value or default value. If the parameter value is null AND
	// the object does not contains the parameter name, return default value.
    public Object getParam(String paramName, Object defaultValue) {
        if (paramName == null) {
            return defaultValue;
        }
        Object value = mParams.get(paramName);
        // containsKey separates a key stored with a null value, which returns null, from an absent
        // key, which returns the default. For example, setStringParam(name, null) stores such a
        // null value.
        if ((value != null) || mParams.containsKey(paramName)) {
            return value;
        } 
        return defaultValue;
    }

    /**
     * Missing, null or non-Boolean values all fall back to defaultValue.
     */
    public boolean getBooleanParam(String paramName, boolean defaultValue) {
        Boolean obj = getBooleanParamObj(paramName);
        if (obj == null) {
            return defaultValue;
        }
        return obj.booleanValue();
    }

    public boolean getBooleanParam(String paramName) {
        return getBooleanParam(paramName, false);
    }

    public Boolean getBooleanParamObj(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            // A value of another type throws ClassCastException here and is reported as null, the
            // same as a missing one.
            return (Boolean)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not Boolean for ").append(paramName);
            return null;
        }
    }

    public Context getContextParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            return (Context)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not Context for ").append(paramName);
            return null;
        }
    }

    public HashMap<String, String> getHashStrStrParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            // Generic arguments are erased, so this cast only checks for HashMap; a map holding
            // non-String entries passes here and fails later, where its values are used.
            @SuppressWarnings("unchecked")
			HashMap<String, String> hs = (HashMap<String, String>)value;
            return hs;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not HashMap<String, String> for ").append(paramName);
            return null;
        }
    }

    public Integer getIntegerParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            return (Integer)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not Integer for ").append(paramName);
        }
        return null;
    }

    /**
     * Example: a stored Integer 7 returns 7, while a stored Long 7 is the wrong type and returns
     * defaultValue.
     */
    public int getIntegerParam(String paramName, int defaultValue) {
        Integer i = getIntegerParam(paramName);
        if (i == null) {
            return defaultValue;
        } else {
            return i.intValue();
        }
    }

    public String getJSONObjectParamAsString(String paramName) {
        JSONObject jo = getJSONParam(paramName);
        if (jo == null) {
            return null;
        }
        return jo.toString();
    }

    public JSONObject getJSONParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            return (JSONObject)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not JSONObject for ").append(paramName);
            return null;
        }
    }

    /**
     * Copies the named JSONObject parameter and applies the parcel pairs to the copy, so the
     * stored parameter's top level is not changed. Returns null when the parameter is missing and
     * the parcel is empty, unless createIfEmpty is true.
     */
    public JSONObject getJSONParamWithParcel(String paramName, Parcel p, boolean createIfEmpty) {
        JSONObject paramJ = getJSONParam(paramName);
        JSONObject resultJ = null;
        if (paramJ == null) {
            new StringBuilder().append("Parameter ").append(paramName).append(" is not set, or is empty");
        } else {
            new StringBuilder().append("Number of labels in parameter ").append(paramName).append(": ").append(paramJ.length());
            try {
                new StringBuilder().append("Contents: ").append(paramJ.toString(2));
            } catch (JSONException e) {
                new StringBuilder().append("JSONException caught when dumping paramJ: ").append(e.getMessage());
            }
            try {
                // new JSONObject(paramJ, names) copies just those top-level keys; nested objects
                // are shared with the stored parameter.
                String[] names = getNames(paramJ);
                // An empty object has no names to copy
                resultJ = (names == null) ? new JSONObject() : new JSONObject(paramJ, names);
            } catch (JSONException e) {
                new StringBuilder().append("JSONException caught when copying paramJ: ").append(e.getMessage());
            }
        }
        long numLabels = 0;
        // Uses the same parcel layout as getLabelsFromParamsAndParcel: a long count at position 0,
        // then key and value strings.
        if (p != null) {
            p.setDataPosition(0);
            numLabels = p.readLong();
            new StringBuilder().append("Parcel has ").append(numLabels).append(" labels");
        }
        if (numLabels != 0) {
            if (resultJ == null) {
                resultJ = new JSONObject();
            }
            for (int i = 0; i < numLabels; i++) {
                String key = p.readString();
                String value = p.readString();
                // A missing key reads as null rather than an empty string, so new keys take the
                // setting path.
                String old = resultJ.has(key) ? resultJ.optString(key) : null;
                // optString converts stored non-string values, so a stored number 5 and a parcel
                // string "5" compare equal and the number is kept.
                if ((old == value) || ((old != null) && (value != null) && old.equals(value))) {
                    new StringBuilder().append("Keeping ").append(key).append(" = ").append(value);
                } else {
                    if (old == null) {
                        new StringBuilder().append("Setting ").append(key).append(" = ").append(value);
                    } else {
                        new StringBuilder().append("Overwriting ").append(key).append(" = ").append(value).append(" (was: ").append(old).append(")");
                    }
                    try {
                        // With a null value, org.json removes the key instead of storing it.
                        resultJ.put(key, value);
                    } catch (JSONException e) {
                        new StringBuilder().append("JSONException caught when inserting ").append(key).append(" = ").append(value).append(" into result").append(e.getMessage());
                    }
                }
            }
        }
        if ((resultJ == null) && createIfEmpty) {
            resultJ = new JSONObject();
        }
        return resultJ;
    }

    /**
     * Tries Long first, then widens an Integer, so Integer 5 gives 5L; any other type gives null.
     */
    public Long getLongOrIntegerParam(String paramName) {
       if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        Long l = null;
        try {
            l = (Long)value;
        } catch (ClassCastException e) {
        }
        if (l != null) {
            return l;
        }
        try {
            Integer i = (Integer)value;
            l = new Long(i.intValue());
            return l;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not Long or Integer for ").append(paramName);
            return null;
        }
    }

    public Long getLongParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        try {
            return (Long)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not Long for ").append(paramName);
            return null;
        }
    }

    public String getStringParam(String paramName) {
        if (paramName == null) {
            return null;
        }
        Object value = mParams.get(paramName);
        if (value == null) {
            return null;
        }
        String s;
        try {
            s = (String)value;
        } catch (ClassCastException e) {
            new StringBuilder().append("Type of value is not String for ").append(paramName);
            return null;
        }
        new StringBuilder().append("Param: ").append(paramName).append(", value: ").append(s);
        return s;
    }

    /**
     * True even for a key stored with a null value, unlike a null check on getParam.
     */
    public boolean isParamSet(String param) {
        return (param != null) && mParams.containsKey(param);
    }

    /**
     * Autoboxes to Boolean, the type getBooleanParamObj expects; setIntegerParam likewise stores
     * an Integer, which getLongParam would reject.
     */
    public void setBooleanParam(String paramName, boolean value) {
        if (paramName == null) {
            return;
        }
        mParams.put(paramName, value);
    }

    public void setIntegerParam(String paramName, int value) {
        if (paramName == null) {
            return;
        }
        mParams.put(paramName, value);
    }

    /**
     * Unlike setParam, a null value here is stored as a mapping rather than removing the key.
     */
    public void setStringParam(String paramName, String value) {
        if (paramName == null) {
            return;
        }
        mParams.put(paramName, value);
    }

    /** A new SDK event of the given source ("IMADAI", ...) and name, to fill and then send. */
    public JSONObject newSDKEvent(String eventSource, String eventName) {
        // The eventSource key set here is the one VOOSMPSDKEventInfoImpl checks for "IMADAI".
        JSONObject event = new JSONObject();
        JSONObjectPutString(event, "eventSource", eventSource);
        JSONObjectPutString(event, "eventName", eventName);
        return event;
    }

    /** Logs the SDK event and hands it to the ad manager's listener before returning. */
    public void logAndSendSDKEvent(JSONObject sdkEvent) {
        // Only the string form is sent, so later changes to sdkEvent are not seen by the ad
        // manager.
        String event = sdkEvent.toString();
        Log.d(TAG, "SDK event: " + event);
        if (mAdMgr != null) {
            mAdMgr.sendSDKEvent(event);
        }
    }
}
