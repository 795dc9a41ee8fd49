/*
 * Handles a view link whose id and videoid query parameters decide what to launch, and always
 * finishes afterwards. When id equals this app's package name and Portal is running, it brings
 * Portal forward with the video id as an extra. If Portal is not running, it starts the update
 * check and stores the video id in default preferences under LaunchVideo. Any other id opens that
 * package's market page; a missing id or data URI only finishes.
 */
package net.drarevex.fetvod;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MonitorActivity extends Activity {

	/**
	 * Extra key under which a running Portal receives the requested video id.
	 */
	public static final String INTENT_EXTRA_VIDEOID = "video_id";
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                String pid = null;
                String videoid = null;
                // getData can return null; the resulting exception, like any other failure here,
                // ends the activity before anything is launched.
                try {
                        Uri data = getIntent().getData();
                        pid = data.getQueryParameter("id");
                        videoid = data.getQueryParameter("videoid");
                } catch (Exception e) {
                        finish();
                        return;
                }

				Intent intent = getIntent();
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
					Uri data = intent.getData();
						data.getQueryParameter("vcode");
					    data.getQueryParameter("pcode");
                }
                 
                if (pid != null && getPackageName().equals(pid)) {
                        Intent nextIntent;
                        // A running Portal gets the id directly. A cold start goes through
                        // CheckUpdateActivity, which is launched without extras, so the id is kept
                        // in preferences instead.
                        if (Portal.isRunning()) {
                                nextIntent = new Intent(this, Portal.class);
                                if (videoid != null)
                                        nextIntent.putExtra(INTENT_EXTRA_VIDEOID, videoid);

                        } else {
                                nextIntent = new Intent(this, CheckUpdateActivity.class);
                                if (videoid != null)
                                        PreferenceManager
                                                .getDefaultSharedPreferences(this)
                                                .edit()
                                                .putString("LaunchVideo", videoid)
                                                .commit();
                        }

                        startActivity(nextIntent);
                } else if (pid != null)
        		{
        			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pid));
                    startActivity(goToMarket);
                }

                finish();
        }
}
