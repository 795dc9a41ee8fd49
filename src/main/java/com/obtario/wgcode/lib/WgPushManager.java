/*
 * Keeps one shared push-notification client that reads a bundled JSON config, restores saved user
 * settings, obtains a GCM registration id, and reports that id and notification events to a push
 * server with form-encoded HTTP POSTs. initManager has to run first. It picks the staging or
 * production server, service id and key, reads screen metrics and loads preferences, and each task
 * constructor calls it again so every request sees freshly loaded settings. Registration sends the
 * device token and device details, then saves the channel user id and group the server returns.
 * Pending push log ids are stored as keys of a JSON object in preferences; each finished receive
 * or open report removes its id and starts a receive task for the next one until none remain.
 */
package com.obtario.wgcode.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in one eagerly created instance whose public fields are read by the tasks'
 * background work and written by their onPostExecute callbacks.
 */
public class WgPushManager {
    private static final String TAG = "WgPushManager";
    private static final String VERSION = "20140512";

    /**
     * Both base addresses end with a slash, so endpoint paths such as api/register are appended
     * directly.
     */
    public static final String PUSHNOTIFICATION_SERVER_STAGING = "http://push-staging.example/";
    public static final String PUSHNOTIFICATION_SERVER_PRODUCTION = "http://push.example:8888/";

    private static final WgPushManager instance = new WgPushManager();

    public static synchronized WgPushManager getInstance() {
        return instance;
    }

    /**
     * GCM registration id, set in updateDeviceToken and sent as registerid unless the request is
     * closing notifications.
     */
    public String mRegisterId;
    public String mChannelserviceid;
    public String mPushServer;
    /**
     * Secret that secretString mixes with the timestamp and service id; it falls back to the
     * string "0" when the config lacks the key.
     */
    public String mEncodeKey;
    public String mDeviceProduct;
    public String mDeviceBrand;
    public String mDeviceModel;
    /**
     * Server-assigned user id kept as a decimal string; only a value that parses to a positive int
     * counts as registered.
     */
    public String mChannelUserId;
    /**
     * Sent as opt1 and persisted under PUSHOPT when non-empty.
     */
    public String mOpt;
    /**
     * A width of zero means metrics have not been read yet; initManager fills all three once and
     * keeps them afterwards.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    public int mDensityDpi;
    /**
     * Loaded as nonmember when nothing is stored; the registration reply may replace it.
     */
    public String mGroupCode;
    /**
     * Pending close request mirrored from PUSHCLOSING: Y asks to close, N asks to reopen, S means
     * settled.
     */
    public String mClosingNotification;
    /**
     * Current closed state, refreshed from PUSHCLOSEN by isCloseNotification.
     */
    public boolean mCloseNotification;
    /**
     * Bitmaps cached by key; entries stay until removed or Clear runs.
     */
    public HashMap<String, Bitmap> mPosterMap;
    public boolean mbStagingSetting;

    /**
     * True until a positive channel user id has been loaded or received.
     */
    public boolean needToReg(){
        return !checkChannelUserId();
    }

    /**
     * Sender id handed to GCMRegistrar.register when the device has no registration id yet.
     */
    public static final String PushNotificationObtarioProjectId = "YOUR_GCM_SENDER_ID";
    /**
     * Declared native, so its body comes from a loaded native library rather than Java.
     */
    protected native static void nativePushNotificationObtainDeviceToken(String deviceToken);

    /**
     * Context from the latest initManager call; the tasks' onPostExecute uses it to read and write
     * preferences.
     */
    private Context mContext;

    /**
     * Device strings come from Build once; the pending-id set starts empty until a preferences
     * read replaces it.
     */
    private WgPushManager() {
        mPosterMap = new HashMap<String, Bitmap>();
        mDeviceProduct = android.os.Build.PRODUCT;
        mDeviceBrand = android.os.Build.BRAND;
        mDeviceModel = android.os.Build.MODEL;
        mChannelPushLogIds = new JSONObject();
    }

    public void initManager(Context context) {
        mContext = context;

        String configJsonFileName = "PushConfig";
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream fis = assetManager.open(configJsonFileName);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            String jsonStr = new String(bytes);
            // Passes the text through WgCodeHelper.fixBOM_JSONObjectString before parsing, the
            // same step applied to every stored or received JSON string here.
            jsonStr = WgCodeHelper.fixBOM_JSONObjectString(jsonStr);
            JSONObject configJson = new JSONObject(jsonStr);

            // A missing staging key means staging; only an explicit false selects production.
            boolean bStaging = true;
            if (configJson.has("staging")) {
                bStaging = configJson.optBoolean("staging", true);
            }
            if (bStaging) {
                Log.d(TAG, "PushNotification STAGING config. " + VERSION);
                mbStagingSetting = true;
                mPushServer = PUSHNOTIFICATION_SERVER_STAGING;
                mChannelserviceid = configJson.optString("staging_csid", "0");
                mEncodeKey = configJson.optString("staging_key", "0");
            } else {
                Log.d(TAG, "PushNotification PROD config. " + VERSION);
                mbStagingSetting = false;
                mPushServer = PUSHNOTIFICATION_SERVER_PRODUCTION;
                mChannelserviceid = configJson.optString("production_csid", "0");
                mEncodeKey = configJson.optString("production_key", "0");
            }
        } catch (IOException ioe) {
            Log.e(TAG, "PushNotification config not found.");
            return;
        } catch (JSONException e) {
            Log.e(TAG, "PushNotification config parser error.", e);
            return;
        }

        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // Guarded by zero width so metrics are read only on the first successful call.
        if (mScreenWidth == 0) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
            mDensityDpi = dm.densityDpi;
        }

        // Overwrites the user fields with stored values on every call, so in-memory changes not
        // yet saved by saveSetting are replaced.
        loadSetting(mContext);

        Log.i(TAG, "PushNotification config Done.");
    }

    public void setRegisterId(String registerId) {
        mRegisterId = registerId;
    }

    /**
     * Parses the id as an Integer: "42" gives true, while "0", "-3", "abc" and empty give false,
     * because non-numbers throw and are swallowed.
     */
    protected boolean checkChannelUserId() {
        boolean rb = false;
        if (!TextUtils.isEmpty(mChannelUserId)) try {
            Integer it = Integer.valueOf(mChannelUserId);
            if (it.intValue() > 0) rb = true;
        } catch (Exception e) {};
        return rb;
    }

    public String getRegisterId() {
        return mRegisterId;
    }

    /**
     * Only a stored Y means closed; any other value, including the default N, means open.
     */
    public boolean isCloseNotification(Context context) {
        String value = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, "PUSHCLOSEN", "N");
        mCloseNotification = "Y".equals(value);
        return mCloseNotification;
    }

    /**
     * Writes the user id only when it is positive, and the group and opt only when non-empty, so
     * blank values never erase stored ones; both close flags are written on every call.
     */
    protected void saveSetting(Context context) {
        if (checkChannelUserId()) {
            WgCodeHelper.saveToCocos2dxPrefsFile(context, "PUSHUID", mChannelUserId);
        }
        if (!TextUtils.isEmpty(mGroupCode)) {
            WgCodeHelper.saveToCocos2dxPrefsFile(context, "PUSHGROUP", mGroupCode);
        }
        if (!TextUtils.isEmpty(mOpt)) {
            WgCodeHelper.saveToCocos2dxPrefsFile(context, "PUSHOPT", mOpt);
        }
        WgCodeHelper.saveToCocos2dxPrefsFile(context, "PUSHCLOSEN", mCloseNotification ? "Y" : "N");
        WgCodeHelper.saveToCocos2dxPrefsFile(context, "PUSHCLOSING", mClosingNotification);
    }

    /**
     * Missing keys fall back to empty id and opt, nonmember group and settled S; the closed flag
     * is then refreshed from PUSHCLOSEN.
     */
    protected void loadSetting(Context context) {
        mChannelUserId = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, "PUSHUID", "");
        mOpt = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, "PUSHOPT", "");
        mGroupCode = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, "PUSHGROUP", "nonmember");
        mClosingNotification = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, "PUSHCLOSING", "S");
        isCloseNotification(context);
    }

    /**
     * Resets server and user state but keeps device strings, screen metrics and the staging flag.
     */
    private void Clear() {
        mRegisterId = null;
        mChannelserviceid = null;
        mPushServer = null;
        mEncodeKey = null;
        mChannelUserId = null;
        mOpt = null;
        mGroupCode = null;
        mCloseNotification = false;
        mClosingNotification = "S";
        mPosterMap.clear();
    }

    /**
     * Local time to the second, formatted with a new formatter on each call.
     */
    public String dateString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = formatter.format(new Date());
        return now;
    }

    /**
     * Hashes key, then timestamp, then service id; for example key k, time 2000-01-01 00:00:00 and
     * id 7 hash the text "k2000-01-01 00:00:007".
     */
    public String secretString() {
        StringBuffer sb = new StringBuffer();
        sb.append(mEncodeKey);
        sb.append(dateString());
        sb.append(mChannelserviceid);
        String plain = sb.toString();
        String sercet = md5(plain);
        return sercet;
    }

    /**
     * Returns 32 lowercase hex characters of the MD5 digest of the default-charset bytes, or an
     * empty string if MD5 is unavailable.
     */
    public static String md5(String plain) {
        String s = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(plain.getBytes());
            s = new String(Hex.encodeHex(algorithm.digest()));
        } catch (NoSuchAlgorithmException e) {
        }
        return s;
    }

    /**
     * Clears local state first, then unregisters from GCM and releases the registrar.
     */
    public void onDestroy(Context context) {
        Clear();
        GCMRegistrar.unregister(context);
        GCMRegistrar.onDestroy(context);
    }

    /**
     * Ignores empty keys and null bitmaps; an existing key is overwritten.
     */
    public void addBitmap(String theKey, Bitmap theValue) {
        if ( !TextUtils.isEmpty(theKey) && (theValue != null) ) {
            mPosterMap.put(theKey, theValue);
        }
    }
    /**
     * Returns null for an empty key or a key with no entry.
     */
    public Bitmap getBitmap(String theKey) {
        if (TextUtils.isEmpty(theKey)) return null;
        return mPosterMap.get(theKey);
    }
    public void removeBitmap(String theKey) {
        if ( !TextUtils.isEmpty(theKey) ) {
            mPosterMap.remove(theKey);
        }
    }


    /**
     * checkDevice and checkManifest throw when GCM cannot be used; the catch only logs, so nothing
     * is registered.
     */
    public void updateDeviceToken(Context context) {
        try {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);
            String strDeviceToken = GCMRegistrar.getRegistrationId(context);

            // With no stored token this only starts GCM registration and sends nothing to the push
            // server; with a token it stores it and registers with the push server at once.
            if (TextUtils.isEmpty(strDeviceToken)) {
                Log.i(TAG, "PushNotification Register-ing");
                GCMRegistrar.register(context, PushNotificationObtarioProjectId);
            }
            else {
                Log.i(TAG, "PushNotification Register-ed. " + strDeviceToken);
                setRegisterId(strDeviceToken);
                doPushRegistrationTask(context);
            }
        } catch (Exception e) {
            Log.e(TAG, "deviceRegisterPushNotification:", e);
        }
    }

    /**
     * Sends the registration to api/register and, on success, saves the returned user id and
     * group, then starts draining pending push log ids.
     */
    protected class PushRegistrationTask extends AsyncTask<Void, Integer, String> {
        /**
         * Runs initManager on the calling thread, so config and preferences are loaded before
         * doPushRegistrationTask checks mPushServer.
         */
        public PushRegistrationTask(Context context) {
            initManager(context);
        }

        @Override
        protected String doInBackground(Void... parameterWEs) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
            nameValuePairs.add(new BasicNameValuePair("channelserviceid", mChannelserviceid));
            nameValuePairs.add(new BasicNameValuePair("ver", secretString()));
            nameValuePairs.add(new BasicNameValuePair("time", dateString()));
            // channeluserid is sent only once a positive id is known, so a first registration
            // omits it.
            if (checkChannelUserId()) {
                nameValuePairs.add(new BasicNameValuePair("channeluserid", mChannelUserId));
            }
            if (!TextUtils.isEmpty(mOpt)) {
                nameValuePairs.add(new BasicNameValuePair("opt1", mOpt));
            }
            // The group is always sent, with nonmember as the fallback.
            if (!TextUtils.isEmpty(mGroupCode)) {
                nameValuePairs.add(new BasicNameValuePair("groupcode", mGroupCode));
            }
            else {
                nameValuePairs.add(new BasicNameValuePair("groupcode", "nonmember"));
            }
            nameValuePairs.add(new BasicNameValuePair("format", "json"));

            // A pending "Y"/"N" in PUSHCLOSING asks the server to close or reopen notifications.
            boolean bCurrClose = isCloseNotification(mContext);
            boolean bWantClose = "Y".equals(WgCodeHelper.loadStringFromCocos2dxPrefsFile(mContext, "PUSHCLOSING", "S"));
            boolean bWantOpen = "N".equals(WgCodeHelper.loadStringFromCocos2dxPrefsFile(mContext, "PUSHCLOSING", "S"));
            // For example, closed with a pending N sends the real id to reopen; closed with S or Y
            // sends PUSH_CLOSE; open with a pending Y sends PUSH_CLOSE; open with N or S sends the
            // real id.
            if (bCurrClose) {
                if (bWantOpen) {
                    nameValuePairs.add(new BasicNameValuePair("registerid", mRegisterId));
                }
                else {
                    nameValuePairs.add(new BasicNameValuePair("registerid", "PUSH_CLOSE"));
                }
            }
            else {
                if (bWantClose) {
                    nameValuePairs.add(new BasicNameValuePair("registerid", "PUSH_CLOSE"));
                }
                else {
                    nameValuePairs.add(new BasicNameValuePair("registerid", mRegisterId));
                }
            }

            nameValuePairs.add(new BasicNameValuePair("product", mDeviceProduct));
            nameValuePairs.add(new BasicNameValuePair("brand", mDeviceBrand));
            nameValuePairs.add(new BasicNameValuePair("model", mDeviceModel));
            nameValuePairs.add(new BasicNameValuePair("width", "" + mScreenWidth));
            nameValuePairs.add(new BasicNameValuePair("height", "" + mScreenHeight));
            nameValuePairs.add(new BasicNameValuePair("dpi", "" + mDensityDpi));

            // A new client per request, shut down in finally whether the POST succeeds or not.
            HttpClient httpclient = new DefaultHttpClient();
            try {
                Log.i(TAG, "PushRegistrationTask:");
                Log.i(TAG, "csid:" + mChannelserviceid);
                Log.i(TAG, "cuid:" + mChannelUserId);
                Log.i(TAG, "opt:" + mOpt);
                Log.i(TAG, "group:" + mGroupCode);
                Log.i(TAG, "curr:" + bCurrClose + ",close:" + bWantClose + ",open:" + bWantOpen);

                HttpPost httppost = new HttpPost(mPushServer + "api/register"); 
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line breaks, which does not change how the JSON reply parses.
                while((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String text = sb.toString();
                return text;
            }
            catch (Exception e) {
                Log.e(TAG, "PushRegistrationTask.Exception", e);
            }
            finally {
                httpclient.getConnectionManager().shutdown();
            }
            // Reached only after an exception, giving onPostExecute a null result.
            return null;
        };

        @Override
        protected void onPostExecute(String resultString) {
            Log.i(TAG, "PushRegistrationTask.onPostExecute:" + resultString);
            // A null or empty reply marks the close request as F, which neither close branch
            // treats as Y or N.
            if (TextUtils.isEmpty(resultString)) {
                WgCodeHelper.saveToCocos2dxPrefsFile(mContext, "PUSHCLOSING", "F");
            }
            else {
                try {
                    String jsonStr = WgCodeHelper.fixBOM_JSONObjectString(resultString);
                    JSONObject resultJsonObj = new JSONObject(jsonStr);
                    JSONObject statusJsonObj = resultJsonObj.optJSONObject("status");
                    if (null == statusJsonObj) {
                        WgCodeHelper.saveToCocos2dxPrefsFile(mContext, "PUSHCLOSING", "F");
                    }
                    else {
                        String resultcode = statusJsonObj.optString("resultcode");
                        // 000 means registered and open, PUSH_CLOSE means closed; any other code
                        // keeps the current closed flag, and every branch resets the pending
                        // request to S and saves.
                        if ("000".equals(resultcode)) {
                            mCloseNotification = false;
                            mClosingNotification = "S";
                            saveSetting(mContext);
                        }
                        else if ("PUSH_CLOSE".equals(resultcode)) {
                            mCloseNotification = true;
                            mClosingNotification = "S";
                            saveSetting(mContext);
                        }
                        else {
                            mClosingNotification = "S";
                            saveSetting(mContext);
                        }
                        if (!"000".equals(resultcode)) {
                            Log.i(TAG, "PushRegistrationTask:resultcode=" + resultcode);
                        }
                        else {
                            // Only the first resultlist entry is read, and only for result 000.
                            JSONArray resultlist = resultJsonObj.optJSONArray("resultlist");
                            if ( (resultlist != null) && (resultlist.length() != 0) ) {
                                JSONObject data = resultlist.getJSONObject(0);
                                // optInt yields 0 when channeluserid is missing or not numeric,
                                // which checkChannelUserId rejects, so nothing further is saved.
                                mChannelUserId = Integer.toString(data.optInt("channeluserid"));
                                String group = data.optString("groupcode");
                                // A blank group in the reply keeps the current group.
                                if ( !TextUtils.isEmpty(group) ) mGroupCode = data.optString("groupcode");
                                Log.i(TAG, "GotUserId:" + mChannelUserId);
                                Log.i(TAG, "GotGroupCode:" + mGroupCode);
                                if (checkChannelUserId()) {
                                    saveSetting(mContext);
                                    // Passing null removes nothing and just returns the first
                                    // pending id, or an empty string when none remain.
                                    String pid = RemoveChannelPushLogId(mContext, null);
                                    if ( !TextUtils.isEmpty(pid) ) {
                                        WgPushManager.getInstance().doReceiveNotificationTask(mContext, pid);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    Log.e(TAG, "PushRegistrationTask", e);
                    Log.e(TAG, "csid:" + mChannelserviceid);
                    Log.e(TAG, "cuid:" + mChannelUserId);
                    Log.e(TAG, "opt:" + mOpt);
                    Log.e(TAG, "group:" + mGroupCode);
                }
            }
        };
    }

    /**
     * Reports one push log id to api/receive, then removes it from the pending set and starts a
     * task for the next pending id.
     */
    protected class ReceiveNotificationTask extends AsyncTask<String, Integer, String> {
        private String mChannelPushLogId;

        public ReceiveNotificationTask(Context context) {
            initManager(context);
        }

        @Override
        protected String doInBackground(String... parameterWEs) {
            // Kept in a field so onPostExecute can remove this id from the pending set.
            mChannelPushLogId = parameterWEs[0];
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("channelserviceid", mChannelserviceid));
            nameValuePairs.add(new BasicNameValuePair("ver", secretString()));
            nameValuePairs.add(new BasicNameValuePair("time", dateString()));
            nameValuePairs.add(new BasicNameValuePair("channeluserid", mChannelUserId));
            nameValuePairs.add(new BasicNameValuePair("channelpushlogid", mChannelPushLogId));
            nameValuePairs.add(new BasicNameValuePair("format", "json"));
            HttpClient httpclient = new DefaultHttpClient();
            try {
                Log.i(TAG, "ReceiveNotificationTask:");
                Log.i(TAG, "pushId:" + mChannelPushLogId);
                Log.i(TAG, "cuid:" + mChannelUserId);
                Log.i(TAG, "csid:" + mChannelserviceid);

                // getInstance() is the same object as the enclosing instance, so this is the
                // configured server.
                HttpPost httppost = new HttpPost(getInstance().mPushServer + "api/receive"); 
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String text = sb.toString();
                return text;
            }
            catch (IOException e) { Log.e(TAG, "ReceiveNotificationTask", e); }
            finally { httpclient.getConnectionManager().shutdown(); }
            return null;
        };

        @Override
        protected void onPostExecute(String resultString) {
            // A null or empty reply leaves the id pending, so a later drain sends it again.
            if ( !TextUtils.isEmpty(resultString) ) {
                try {
                    String jsonStr = WgCodeHelper.fixBOM_JSONObjectString(resultString);
                    JSONObject resultJsonObj = new JSONObject(jsonStr);
                    JSONObject statusJsonObj = resultJsonObj.optJSONObject("status");
                    // A reply without a status object also leaves the id pending.
                    if (null == statusJsonObj) return ;
                    String resultcode = statusJsonObj.optString("resultcode");
                    if (!"000".equals(resultcode)) {
                        Log.i(TAG, "ReceiveNotificationTask:FAIL(" + resultcode + ")");
                    }
                    else {
                        Log.i(TAG, "ReceiveNotificationTask:DONE");
                    }
                    // The id is removed whether the result code is 000 or a failure.
                    String pid = RemoveChannelPushLogId(mContext, mChannelPushLogId);
                    if ( !TextUtils.isEmpty(pid) ) {
                        WgPushManager.getInstance().doReceiveNotificationTask(mContext, pid);
                    }
                }
                catch (JSONException e) { Log.e(TAG, "ReceiveNotificationTask", e); }
                finally {
                    // Cleared after handling so the task holds no stale id.
                    mChannelPushLogId = null;
                }
            }
        };
    }

    /**
     * Reports one opened push log id to api/open, then continues draining the pending set through
     * receive tasks.
     */
    protected class ReportNotificationTask extends AsyncTask<String, Integer, String> {
        private String mChannelPushLogId;

        public ReportNotificationTask(Context context) {
            initManager(context);
        }

        @Override
        protected String doInBackground(String... parameterWEs) {
            mChannelPushLogId = parameterWEs[0];
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
            nameValuePairs.add(new BasicNameValuePair("channelserviceid", mChannelserviceid));
            nameValuePairs.add(new BasicNameValuePair("ver", secretString()));
            nameValuePairs.add(new BasicNameValuePair("time", dateString()));
            nameValuePairs.add(new BasicNameValuePair("channeluserid", mChannelUserId));
            nameValuePairs.add(new BasicNameValuePair("channelpushlogid", mChannelPushLogId));
            nameValuePairs.add(new BasicNameValuePair("format", "json"));
            HttpClient httpclient = new DefaultHttpClient();
            try {
                Log.i(TAG, "ReportNotificationTask:");
                Log.i(TAG, "pushId:" + mChannelPushLogId);
                Log.i(TAG, "cuid:" + mChannelUserId);
                Log.i(TAG, "csid:" + mChannelserviceid);

                // Same request fields as the receive report; only the endpoint differs.
                HttpPost httppost = new HttpPost(getInstance().mPushServer + "api/open"); 
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String text = sb.toString();
                return text;
            }
            catch (IOException e) { Log.e(TAG, "ReportNotificationTask", e); }
            finally { httpclient.getConnectionManager().shutdown(); }
            return null;
        };

        @Override
        protected void onPostExecute(String resultString) {
            if ( !TextUtils.isEmpty(resultString) ) {
                try {
                    String jsonStr = WgCodeHelper.fixBOM_JSONObjectString(resultString);
                    JSONObject resultJsonObj = new JSONObject(jsonStr);
                    JSONObject statusJsonObj = resultJsonObj.optJSONObject("status");
                    if (null == statusJsonObj) return ;
                    String resultcode = statusJsonObj.optString("resultcode");
                    if (!"000".equals(resultcode)) {
                        Log.i(TAG, "ReportNotificationTask:FAIL(" + resultcode + ")");
                    }
                    else {
                        Log.i(TAG, "ReportNotificationTask:DONE");
                    }
                    // After an open report the next pending id goes to a receive task, not another
                    // open report.
                    String pid = RemoveChannelPushLogId(mContext, mChannelPushLogId);
                    if ( !TextUtils.isEmpty(pid) ) {
                        WgPushManager.getInstance().doReceiveNotificationTask(mContext, pid);
                    }
                }
                catch (JSONException e) { Log.e(TAG, "ReportNotificationTask", e); }
                finally {
                    mChannelPushLogId = null;
                }
            }
        };
    }

    /**
     * Pending push log ids stored as keys with empty values; reloaded from PUSHLOGID before each
     * change.
     */
    public JSONObject mChannelPushLogIds;
    /**
     * Loads the stored set, adds the id and writes it back; an empty id returns early with nothing
     * changed.
     */
    public void AddChannelPushLogId(Context context, String pid) {
        if (TextUtils.isEmpty(pid)) return ;

        final String xKeyName = "PUSHLOGID";
        String strIds = null;

        strIds = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, xKeyName, "{}");

        try {
            strIds = WgCodeHelper.fixBOM_JSONObjectString(strIds);
            mChannelPushLogIds = new JSONObject(strIds);
        } catch (JSONException e) {
            // Stored text that does not parse is replaced by an empty set, dropping earlier ids
            // when the set is saved.
            mChannelPushLogIds = new JSONObject();
        }
        try {
            // Adding an existing id only rewrites its empty value, so the set holds no duplicates.
            mChannelPushLogIds.put(pid, "");
        } catch (JSONException e) {
        }

        strIds = mChannelPushLogIds.toString();
        WgCodeHelper.saveToCocos2dxPrefsFile(context, xKeyName, strIds);
    }

    /**
     * Removes the id when given, then returns any remaining id to report next, or an empty string.
     */
    public String RemoveChannelPushLogId(Context context, String pid) {
        final String xKeyName = "PUSHLOGID";
        String strIds = null;

        strIds = WgCodeHelper.loadStringFromCocos2dxPrefsFile(context, xKeyName, "{}");

        try {
            strIds = WgCodeHelper.fixBOM_JSONObjectString(strIds);
            mChannelPushLogIds = new JSONObject(strIds);
        } catch (JSONException e) {
            mChannelPushLogIds = new JSONObject();
        }
        // A null or empty id leaves the stored set untouched, which turns the call into a read of
        // the next pending id.
        if (!TextUtils.isEmpty(pid)) {
            mChannelPushLogIds.remove(pid);

            strIds = mChannelPushLogIds.toString();
            WgCodeHelper.saveToCocos2dxPrefsFile(context, xKeyName, strIds);
        }

        // Returns whichever key the iterator yields first; for example, removing a from {a, b}
        // returns b, and an empty set returns an empty string.
        return mChannelPushLogIds.keys().hasNext() ? mChannelPushLogIds.keys().next() : "";
    }

    /**
     * Copies the action for the tapped side (la for left, ra for right) into pushact, then strips
     * the notification extras.
     */
    public static void removeUsedExtra(android.content.Intent it, boolean bClickLeft) {
        if (it != null) {
            String rpopup = null;
            if (bClickLeft) {
                rpopup = it.getStringExtra("la");
            } else {
                rpopup = it.getStringExtra("ra");
            }
            // Read before the removals below, because la and ra are among the extras deleted.
            if (!TextUtils.isEmpty(rpopup)) {
                it.putExtra("pushact", rpopup);
            }
            it.removeExtra("alertbody");
            it.removeExtra("collapse_key");
            it.removeExtra("data.");
            it.removeExtra("channelpushlogid");
            it.removeExtra("from");
            it.removeExtra("nContentTitle");
            it.removeExtra("nPackageName");
            it.removeExtra("rd");
            it.removeExtra("ra");
            it.removeExtra("l");
            it.removeExtra("ld");
            it.removeExtra("la");
            it.removeExtra("r");
        }
    }

    /**
     * The task is built before the server check because its constructor runs initManager, which is
     * what fills mPushServer.
     */
    public void doPushRegistrationTask(Context context) {
        PushRegistrationTask task = new PushRegistrationTask(context);
        if (TextUtils.isEmpty(mPushServer)) {
            Log.i(TAG, "PushConfig not found");
        }
        else {
            task.execute();
        }
    }

    /**
     * Sends an open report for pushId once config has loaded; otherwise it only logs.
     */
    public void doReportNotificationTask(Context context, String pushId) {
        ReportNotificationTask task = new ReportNotificationTask(context);
        if (TextUtils.isEmpty(mPushServer)) {
            Log.i(TAG, "PushConfig not found");
        }
        else {
            task.execute(pushId);
        }
    }

    /**
     * Sends a receive report for pushId once config has loaded; otherwise it only logs and the id
     * stays pending.
     */
    public void doReceiveNotificationTask(Context context, String pushId) {
        ReceiveNotificationTask task = new ReceiveNotificationTask(context);
        if (TextUtils.isEmpty(mPushServer)) {
            Log.i(TAG, "PushConfig not found");
        }
        else {
            task.execute(pushId);
        }
    }
}
