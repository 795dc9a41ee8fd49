/*
 * Startup gate that, when a network is available, fetches an update manifest on a background
 * thread and then either shows a download button or moves on to the Portal screen. onCreate checks
 * connectivity first; with no network it shows a dialog whose button closes the activity.
 * Otherwise CheckAppUpdateTask calls checkAppUpdate, which compares the remote versionCode with
 * the installed one. When the remote version is newer and a usable download URL is present, it
 * sets needUpdate and posts changeUpdateView to the UI thread through myHandler. If needUpdate is
 * still false after the check, the same background thread runs triggerVideoStore, which downloads
 * a settings JSON, flags matching TV models, saves the file, stores a fresh GUID and starts
 * Portal.
 */
package net.drarevex.fetvod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateActivity extends Activity {

    public final static boolean FET_MARKET = false;

        /**
         * Created while the activity is being constructed on the main thread, so runnables posted
         * to it from CheckAppUpdateTask run on the UI thread, where views may be changed.
         */
        private Handler myHandler = new Handler();
        /**
         * Set only by checkAppUpdate, and read afterwards by CheckAppUpdateTask.run on the same
         * worker thread; it decides whether the app stays on the update view or continues to
         * Portal.
         */
        private boolean needUpdate = false;
        /**
         * Two alternate panels: changeUpdateView makes updateLayout visible and removes
         * loadingLayout from the layout.
         */
        private LinearLayout updateLayout, loadingLayout;
        /**
         * Gets its click listener in changeUpdateView, which ties it to the download URL found in
         * the manifest.
         */
        private Button btnDownLoad;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_checkupdate);

                updateLayout = (LinearLayout) findViewById(R.id.updateLayout);
                loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
                btnDownLoad = (Button) findViewById(R.id.btn_download);

                // Check Connectivity.
                ConnectivityManager connManager =
                                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, so the null test
                // must come before isAvailable; either case shows the dialog and no check is
                // started.
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                        AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
                        MyAlertDialog.setMessage("請確認網路是否正常並重新嘗試。");
                        DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        finish();
                                }
                        };
                        MyAlertDialog.setNeutralButton("確定", OkClick);
                        // Back cannot dismiss the dialog, so the neutral button is the normal way
                        // out; the cancel listener still finishes the activity if the dialog is
                        // ever cancelled.
                        MyAlertDialog.setCancelable(false);
                        MyAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(
                                                DialogInterface dialog) {
                                        finish();
                                }
                        });
                        MyAlertDialog.show();
                } else {
                        // Start a thread to check update.
                        new Thread(new CheckAppUpdateTask()).start();
                }
        }

        /**
         * Reads versionCode of this installed package; returns -1 if the package manager cannot
         * find it, which makes any non-negative remote version count as newer in checkLastVersion.
         */
        private int getCurrentVersionCode() {
                PackageManager packageManager = this.getPackageManager();
                String packageName = this.getPackageName();
                int versionCode = -1;
                try {
                        PackageInfo packageInfo = packageManager
                                        .getPackageInfo(packageName, 0);
                        versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                return versionCode;
        }

        /**
         * Makes a blocking network call, so it must run off the UI thread. It throws on network,
         * URI or JSON errors, and the caller drops them. The body is read line by line into one
         * string, and the downloadUrl and versionCode fields are required: getString throws
         * JSONException if either is missing, so no update view appears.
         */
        public void checkAppUpdate(Context context) throws Exception {

                // Define parameters.
                HttpParams httpParameters = new BasicHttpParams();
                // Connect and read timeouts are both 10000 ms, so a stalled server can hold up the
                // move to Portal for about 10 s in each phase.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                // Send request. Get response.
                HttpClient client = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet();
                // The manifest address comes from a string resource, so changing the endpoint
                // needs no code change.
                httpGet.setURI(new URI(getString(R.string.Update_URL_GOOGLE)));
                HttpResponse response = client.execute(httpGet);
                String json = "";
                String temp = "";
                final String updateUrl;
                // Parsing response stream as string.
                BufferedReader in = new BufferedReader(
                                new InputStreamReader(response.getEntity().getContent()));
                try {
                        // Each line is appended with a newline in front, e.g. lines a and b become
                        // "\na\nb"; the leading newline is whitespace to the JSON parser.
                        while ((temp = in.readLine()) != null) {
                                json = json + "\n" + temp;
                        }
                } finally {
                        // Closing in finally releases the response stream even when reading fails
                        // partway.
                        in.close();
                }
                JSONObject obj = new JSONObject(json);
                updateUrl = obj.getString("downloadUrl");
                String version = obj.getString("versionCode");

                // versionCode must be non-empty; checkLastVersion parses it as an int, so a
                // non-numeric value throws NumberFormatException out of this method, and the app
                // then goes on to Portal.
                if (version != null && !"".equals(version)) {
                        if (!checkLastVersion(version, context)) {

                                // A blank URL or the literal text "null" counts as no update, so
                                // needUpdate stays false and the worker continues to the store
                                // setup.
                                if (updateUrl != null && !"".equals(updateUrl) && !"null".equals(updateUrl)) {
                                        // Show the update view on the UI thread.
                                        needUpdate = true;
                                        // needUpdate is set on the worker thread before posting,
                                        // so run() sees it as true and skips triggerVideoStore;
                                        // the view change is queued on the UI thread because views
                                        // cannot be touched from this thread.
                                        myHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                        changeUpdateView(updateUrl);
                                                }
                                        });

                                }

                        }
                }
        }

        /**
         * Background job started from onCreate. It runs the update check and, unless an update was
         * found, continues straight into triggerVideoStore on this same thread. Any exception from
         * checkAppUpdate, including timeouts and malformed JSON, is swallowed, so a failed check
         * behaves like no update.
         */
        class CheckAppUpdateTask implements Runnable {

                @Override
                public void run() {
                        // Check update.
                        try {
                                checkAppUpdate(CheckUpdateActivity.this);
                        } catch (Exception e) {
                        }
                        if (!needUpdate)
                                triggerVideoStore();
                }

        }

        /**
         * Runs on the UI thread via myHandler. It swaps the loading panel for the update panel and
         * makes the button open the URL with ACTION_VIEW and then finish, so Portal is not started
         * from this path.
         */
        private void changeUpdateView(final String url) {
                updateLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                btnDownLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(url));
                                startActivity(goToMarket);
                                finish();
                        }
                });
        }

        /**
         * Returns true when the remote version is not newer than the installed one: remote 12
         * against installed 12 gives true (no update), while remote 13 gives false.
         */
        private boolean checkLastVersion(String version, Context context) {
                int appVersion = Integer.parseInt(version);
                if (appVersion <= getCurrentVersionCode())
                        return true;
                return false;
        }

        /**
         * Runs on the worker thread. Only a 200 response fills s_json; any error or other status
         * leaves it empty, which skips the TV check and the file save, but a GUID is still stored
         * and Portal still opens. When the JSON parses, the first TV array entry whose model
         * equals Build.MODEL sets the ISTV flag, and the whole JSON is written under files/ in the
         * app data directory.
         */
        private void triggerVideoStore() {
                String s_json = "";
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet();

                try {
                        String strUrl = getString(R.string.video_setting_file_URL);
                        httpGet.setURI(new URI(strUrl));
                        HttpResponse response = httpClient.execute(httpGet);
                        // Any status other than 200 is ignored, and the body is not read.
                        if(response.getStatusLine().getStatusCode() == 200) {
                                s_json = EntityUtils.toString(response.getEntity(),"utf-8");
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

                if(!s_json.isEmpty()) {
                        String s_DeviceModel = Build.MODEL;
                        //Device data
                        JSONObject jsonobject  = null;
                        try {
                                jsonobject = new JSONObject(s_json);
                                if(jsonobject != null) {
                                        JSONArray TVArray = jsonobject.optJSONArray("TV");
                                        if(TVArray!=null)
                                        {
                                                for(int i=0; i<TVArray.length();++i)
                                                {
                                                        JSONObject tvObject=TVArray.optJSONObject(i);
                                                        if(tvObject!=null){
                                                                String s_model;
                                                                s_model = tvObject.optString("model");
                                                                if(s_model != null && !s_model.isEmpty()){
                                                                        // This is an exact, case-sensitive comparison. ISTV
                                                                        // is only ever set to true here and never cleared,
                                                                        // so an earlier true survives later runs that find
                                                                        // no match.
                                                                        if(s_model.equals(s_DeviceModel)) {
                                                                                // Uses the same preferences file that the GUID is
                                                                                // written to below.
                                                                                SharedPreferences mPrefsfile = getApplicationContext().
                                                                                                getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                                                                                SharedPreferences.Editor edit = mPrefsfile.edit();
                                                                                edit.putBoolean("ISTV", true).commit();
                                                                                // The first matching model ends the scan, so
                                                                                // duplicate entries do not matter.
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                        //save file
                                        File file = new File(getApplicationInfo().dataDir+"/files/"+ getString(R.string.video_setting_file));
                                        // mkdirs creates the files directory on first run; without
                                        // it, neither the empty file nor the FileWriter below
                                        // could be created.
                                        if(!file.exists()){
                                                file.getParentFile().mkdirs();//建立資料夾
                                                try {
                                                        file.createNewFile();
                                                } catch (IOException e) {
                                                        e.printStackTrace();
                                                }
                                        }

                                        try {
                                                // FileWriter without append replaces any earlier
                                                // content with the newly fetched JSON.
                                                FileWriter fw = new FileWriter(getApplicationInfo().dataDir+"/files/"+ getString(R.string.video_setting_file));
                                                fw.write(s_json);
                                                fw.flush();
                                                fw.close();
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }

                //get GUID
                UUID myGUID = UUID.randomUUID();
                // A new random GUID is written on every pass through here and replaces any earlier
                // value, so the stored value changes each time the app goes through this path.
                SharedPreferences mPrefsfile = getApplicationContext().
                                getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = mPrefsfile.edit();
                edit.putString("GUID", myGUID.toString()).commit();

                // Portal is started and this activity finished whether or not the settings
                // download or the file write succeeded.
                Intent VideoIntent = new Intent(this, Portal.class);

                startActivity(VideoIntent);
                finish();
        }
}
