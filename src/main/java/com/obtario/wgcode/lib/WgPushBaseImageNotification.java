/*
 * Full-screen activity that shows a pushed image with its title and message and hands the user on
 * to the app. The launch intent and any later one go through onNewIntent, which fills the views
 * from the push extras and takes the poster from the WgPushManager bitmap cache by the "ld" URL.
 * Touching the poster or the text area saves the push parameters, reports the open, starts the
 * package's Portal activity and finishes; the close button just finishes. onDestroy removes the
 * cached bitmap, which ends the life of the cache entry made when the push arrived.
 */
package com.obtario.wgcode.lib;

import net.drarevex.fetvod.R;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WgPushBaseImageNotification extends Activity {
    protected static final String TAG = "WgPushManager";

    /**
     * Package whose ".Portal" activity launchApp starts; taken from the "nPackageName" extra.
     */
    protected String mPackageNameOfReadyToLaunch;
    /**
     * Cache key of the shown bitmap, kept so onDestroy can remove that entry.
     */
    protected String mPosterUrl;
    protected ImageView mPosterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View base = getLayoutInflater().inflate(R.layout.image_notification_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(base, params);

        ImageView close = (ImageView)findViewById(R.id.gcm_close);
        Rect rect = new Rect();
        close.getGlobalVisibleRect(rect);
        close.setTouchDelegate(new TouchDelegate(rect, close) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                endOfImageNotifictaion();
                return false;
            }
        });

        final Intent it = getIntent();
        // Sends the first intent through the same path as later ones, so the views are filled the
        // same way either way.
        onNewIntent(it);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        final Intent it = intent;

        final String strContentTitle = intent.getStringExtra("nContentTitle");
        String strTitle;
        if (TextUtils.isEmpty(strContentTitle)) {
            // Fallback title when the intent carries no "nContentTitle".
            strTitle = "Obtario";
        } else {
            strTitle = strContentTitle;
        }
        String strAlertBody = intent.getStringExtra("alertbody");
        String strLeftAction = intent.getStringExtra("la");
        String strLeftData = intent.getStringExtra("ld");
        String strRightData = intent.getStringExtra("rd");
        final String strChannelPushLogId = intent.getStringExtra("channelpushlogid");

        mPackageNameOfReadyToLaunch = intent.getStringExtra("nPackageName");
        mPosterUrl = strLeftData;

        mPosterView = (ImageView)findViewById(R.id.gcm_poster);
        Bitmap bmp = WgPushManager.getInstance().getBitmap(mPosterUrl);
        if (bmp != null) {
            mPosterView.setImageBitmap(bmp);
        } else {
            int resId = getNotificationIconId();
            mPosterView.setImageResource(resId);
        }

        Rect rect = new Rect();
        mPosterView.getGlobalVisibleRect(rect);
        mPosterView.setTouchDelegate(new TouchDelegate(rect, mPosterView) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The poster path passes true to removeUsedExtra and the text-area path passes
                // false; apart from that and the notification cancel, both run the same steps in
                // the same order, ending with finish.
                WgPushManager.removeUsedExtra(it, true);
                WgCodeHelper.saveParameterFrom(WgPushBaseImageNotification.this, it);
                launchApp(strChannelPushLogId);
                endOfImageNotifictaion();
                return super.onTouchEvent(event);
            }
        });

        ImageView play = (ImageView)findViewById(R.id.gcm_poster_play);
        if (isShowButtonPlay(strLeftAction)) {
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.GONE);
        }

        TextView title = (TextView)findViewById(R.id.gcm_title);
        title.setText(strTitle);
        TextView msg = (TextView)findViewById(R.id.gcm_msg);
        if (!TextUtils.isEmpty(strAlertBody)) {
            msg.setText(strAlertBody);
        } else {
            // With no body text the message falls back to the "rd" extra.
            msg.setText(strRightData);
        }

        LinearLayout clickLayout = (LinearLayout)findViewById(R.id.gcm_click);
        Rect rect1 = new Rect();
        clickLayout.getGlobalVisibleRect(rect1);
        clickLayout.setTouchDelegate(new TouchDelegate(rect1, clickLayout) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                try {
                    String channelId = it.getStringExtra("channelpushlogid");
                    // Matches the notification id used when posting only for numeric ids; a
                    // non-numeric or missing id throws, is caught, and the notification stays.
                    int nid = Integer.parseInt(channelId);
                    NotificationManager mNotificationManager = (NotificationManager) WgPushBaseImageNotification.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(nid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WgPushManager.removeUsedExtra(it, false);
                WgCodeHelper.saveParameterFrom(WgPushBaseImageNotification.this, it);
                launchApp(strChannelPushLogId);
                endOfImageNotifictaion();
                return super.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected boolean isShowButtonPlay(String action) {
        // Needs the exact prefix "play, ": "play, clip" shows the button, but "play" or
        // "play,clip" hides it.
        return !TextUtils.isEmpty(action) && action.startsWith("play, ");
    }

    protected int getNotificationIconId() {
        return R.drawable.notification_poster;
    }

    protected void endOfImageNotifictaion() {
        // The Runnable is called directly, so finish runs at once on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                WgPushBaseImageNotification.this.finish();
            }
        }.run();
    }

    @Override
    protected void onDestroy() {
        // Removing the bitmap here frees the cached image that onMessage added for this push.
        WgPushManager.getInstance().removeBitmap(mPosterUrl);
        super.onDestroy();
    }

    protected void launchApp(String channelpushlogid) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The target is built from the package name, so "com.x.app" launches
            // "com.x.app.Portal"; a failure to start it is only printed.
            intent.setClassName(mPackageNameOfReadyToLaunch, mPackageNameOfReadyToLaunch + ".Portal");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The open is reported before the app is started.
            doReportNotificationTask(channelpushlogid);
            Log.d("IO", "Launch App");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doReportNotificationTask(String strChannelPushLogId) {
        Log.d("IO", "GetPushId:" + strChannelPushLogId);
        // The manager is set up first because this activity can run while no other app code has
        // done so.
        WgPushManager.getInstance().initManager(this);
        if (TextUtils.isEmpty(WgPushManager.getInstance().mRegisterId)) {
            WgPushManager.getInstance().updateDeviceToken(this);
        } else {
            WgPushManager.getInstance().doReportNotificationTask(this, strChannelPushLogId);
        }
    }
}
