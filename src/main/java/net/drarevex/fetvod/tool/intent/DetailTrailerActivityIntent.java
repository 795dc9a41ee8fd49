/*
 * Opens DetailTrailerActivity for a VideoContent, passing the trailer type, the content object and
 * an EST flag as extras. Values set through setFlag and setEST are read only when go runs, so they
 * must be set first. go(Activity, int) differs from go(Context) by starting the activity for a
 * result.
 */
package net.drarevex.fetvod.tool.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.drarevex.fetvod.detail.trailer.DetailTrailerActivity;
import net.drarevex.fetvod.object.VideoContent;

public class DetailTrailerActivityIntent {

    public static final String TAG = "DetailTrailerIntent";
    private VideoContent mVideoContent;
    private int mType;
    private int mIntentFlag;
    private boolean isEST = false;

    public DetailTrailerActivityIntent(int type, VideoContent videoContent) {
        mType = type;
        mVideoContent = videoContent;
    }

    public void setFlag(int flag) {
        mIntentFlag = flag;
    }

    public void go(Context context) {

        if(context == null){
            Log.e(TAG, "DetailTrailerIntent : Context is null.");
            return;
        }

        final Intent intent = new Intent(context, DetailTrailerActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_I_TYPE", mType);
        // The whole VideoContent object travels as one extra under KEY_O_VIDEO_CONTENT, next to
        // the integer type under KEY_I_TYPE.
        intent.putExtra("KEY_O_VIDEO_CONTENT", mVideoContent);
        intent.putExtra("KEY_B_IS_EST", isEST);
        context.startActivity(intent);
    }

    public void go(Activity activity, int requestCode) {

        final Intent intent = new Intent(activity, DetailTrailerActivity.class);
        if (mIntentFlag != 0) {
            intent.setFlags(mIntentFlag);
        }

        intent.putExtra("KEY_I_TYPE", mType);
        intent.putExtra("KEY_O_VIDEO_CONTENT", mVideoContent);
        intent.putExtra("KEY_B_IS_EST", isEST);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns this so the call can be followed directly by go.
     */
    public DetailTrailerActivityIntent setEST(boolean EST) {
        isEST = EST;
        return this;
    }
}
