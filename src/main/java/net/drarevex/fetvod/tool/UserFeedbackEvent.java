/*
 * Holds a UserFeedbackObject and posts it, as URL query parameters, to a fixed feedback script
 * endpoint on a new background thread. The object comes from a constructor or
 * setUserFeedbackObject, or getUserFeedbackObject creates it on first use with the DRM level
 * filled in. send() then uses whatever object the field holds when its thread runs.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Constant;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 使用者回覆功能
 */
public class UserFeedbackEvent
{
    private static final String TAG = "UserFeedbackEvent";
    private static final boolean DEBUG = false;

    private Context mContext;
    private UserFeedbackObject mUserUserFeedbackObject;

    public UserFeedbackEvent(Context context)
    {
        this.mContext = context;
    }

    public UserFeedbackEvent(Context context, UserFeedbackObject userFeedbackObject)
    {
        this.mContext = context;
        this.mUserUserFeedbackObject = userFeedbackObject;
    }

    private void init()
    {
    }

    public UserFeedbackEvent setUserFeedbackObject(UserFeedbackObject userFeedbackObject)
    {
        this.mUserUserFeedbackObject = userFeedbackObject;
        return this;
    }

    public UserFeedbackObject getUserFeedbackObject()
    {
        // Creates the object on first access so callers can fill it in place; send() reads the
        // field directly and sends nothing if neither this getter nor a setter has run.
        if(mUserUserFeedbackObject == null)
        {
            //add drm level
            mUserUserFeedbackObject = new UserFeedbackObject();
            mUserUserFeedbackObject.setDrmLevel(AppConfiguration.getDrmLevelString());
        }
        return mUserUserFeedbackObject;
    }

    public void send()
    {
        // Each call starts its own thread with its own HTTP client, so the request never runs on
        // the caller's thread, and failures are only logged, never reported back.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                if(mUserUserFeedbackObject == null)
                    return;
                // An object whose first error code is -100 is dropped without any request.
                if(String.valueOf(-100).equals(mUserUserFeedbackObject.getErrorCode1()))
                    return;
                // The endpoint depends on Constant.APP_VERSION: values 0 and 4 use the first
                // script, and every other value uses the second.
                String feedbackURI;

                //ready URL
                switch (Constant.APP_VERSION)
                {
                    case 0:
                    case 4:
                    {
                        feedbackURI = "https://script.google.com/macros/s/FEEDBACK_SCRIPT_ID_1/exec";
                        break;
                    }
                    default:
                    {
                        feedbackURI = "https://script.google.com/macros/s/FEEDBACK_SCRIPT_ID_2/exec";
                        break;
                    }
                }

                // The saved script_url origin replaces the script's own
                String scriptUrl = SharedPreferencesGetter.getScriptUrl();
                // The pattern matches the scheme, the host and the slash after them, so the saved
                // value replaces all three and must end with a slash to keep the path separate; as
                // a replaceFirst replacement, any $ or backslash in it is treated specially.
                if (!TextUtils.isEmpty(scriptUrl))
                    feedbackURI = feedbackURI.replaceFirst("^https?://[^/]+/", scriptUrl);

                //final URL
                feedbackURI += "?" + mUserUserFeedbackObject.toParams();
                Log.e(TAG , "##User feedback event : url = " + feedbackURI);
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                try{
                    // The Firebase wrapper runs the POST through the client, and consuming the
                    // entity releases the connection; the finally block shuts the client's
                    // connection manager down whether or not the request succeeded.
                    HttpResponse response = FirebasePerfHttpClient.execute(defaultHttpClient , new HttpPost(feedbackURI));
                    if(response != null && response.getEntity() != null)
                        response.getEntity().consumeContent();
                } catch(Exception e)
                {
                    Log.e(TAG , "##User feedback event : Exception = " + e.toString());
                    e.printStackTrace();
                } finally
                {
                    defaultHttpClient.getConnectionManager().shutdown();
                }
            }
        };
        thread.start();
    }

    public void reportFeedback(String description)
    {

    }
}
