/*
 * Click handler that builds a share link for a movie, drama, anime, show, curation, live channel
 * or light content item and opens the system share chooser with it. Construction stores the
 * context, the share type and either a numeric id or a crid. setShareContent supplies the name and
 * introduction used in the message text. On click it checks the login scope, derives the URL from
 * the type and runs the share on the UI thread. It then calls OnFinished and logs analytics unless
 * the type is curation, live channel or light package. The context must be an Activity, since it
 * is cast to call runOnUiThread.
 */
package net.drarevex.fetvod.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public abstract class OnShareButtonClickListener implements View.OnClickListener {

    public static final String TAG = "ShareClickListener";

    public static final int SHARE_TYPE_N = 0;
    public static final int SHARE_TYPE_Y = SHARE_TYPE_N + 1;

    /**
     * Resulting codes: movie shares value 1 with SHARE_TYPE_Y, then drama is 2, anime 3, show 4,
     * curation 6, live channel 10 and light package 26.
     */
    public static final int SHARE_TYPE_VIDEO_MOVIE = SHARE_TYPE_Y;
    public static final int SHARE_TYPE_VIDEO_DRAMA = SHARE_TYPE_VIDEO_MOVIE + 1;
    public static final int SHARE_TYPE_VIDEO_ANIME = SHARE_TYPE_VIDEO_DRAMA + 1;
    public static final int SHARE_TYPE_VIDEO_SHOW  = SHARE_TYPE_VIDEO_ANIME  + 1;
    public static final int SHARE_TYPE_CURATE      = SHARE_TYPE_VIDEO_SHOW + 2;
    public static final int SHARE_TYPE_LIVE_CHANNEL = SHARE_TYPE_CURATE + 4;
    public static final int SHARE_TYPE_LIGHT_PACKAGE = SHARE_TYPE_LIVE_CHANNEL + 16;

    public static final String SHARE_URL_MOVIE        = "m/movie/detail/";
    public static final String SHARE_URL_VIDEO        = "m/drama/detail/";
    public static final String SHARE_URL_ANIME         = "m/anime/detail/";
    public static final String SHARE_URL_SHOW         = "m/show/detail/";
    public static final String SHARE_URL_CURATE       = "curation/";
    public static final String SHARE_URL_LIVE_CHANNEL = "m/tv/";
    public static final String SHARE_URL_LIGHT_PACKAGE = "lightContentRepo/";

    private Context mContext;
    private int mShareType;
    /**
     * Numeric id used in every share URL except light package, which uses mCrid instead; the crid
     * constructor leaves it at 0.
     */
    private int mShareId;
    private String mCrid;
    /**
     * Full share URL, rebuilt on each click. If the type matches no case it keeps its previous
     * value, which is null at first.
     */
    private String mShareDomain;
    private String mIntroduction;
    private String mName;
    private boolean mIsFbShare;
    private String mAppName;
    private String message;

    public abstract void OnFinished(boolean success, String errorMessage);

    /**
     * if user does not login, this event will be thrown.
     * */
    public abstract void OnNeedLoginEvent();

    /**
     * A null context leaves every field unset, and onClick then does nothing.
     */
    public OnShareButtonClickListener(
            Context context, int type, int id, boolean isFacebookShare) {
        if (context == null) {
            return;
        }
        mContext = context;
        mShareType = type;
        mShareId = id;
        mIsFbShare = isFacebookShare;
        mAppName = mContext.getResources().getString(R.string.app_name);
    }


    public OnShareButtonClickListener(
            Context context, int type, String crid, boolean isFacebookShare) {
        if (context == null) {
            return;
        }
        mContext = context;
        mShareType = type;
        mCrid = crid;
        mIsFbShare = isFacebookShare;
        mAppName = mContext.getResources().getString(R.string.app_name);
    }

    public void setShareContent(String name, String introduction) {
        mName = name;
        mIntroduction = introduction;
    }

    /**
     * Posts to the member/mark endpoint with the id, the mapped type, 4 and the given snsType,
     * sending live channel as type 1. Both the success and error paths run the same share step and
     * call OnFinished(false, ""), so sharing goes ahead whatever the response.
     */
    private void sendShareToApi(int snsType) {

        int shareType = mShareType;
        if (mShareType == SHARE_TYPE_LIVE_CHANNEL) {
            shareType = 1;
        }

        new APIManager(mContext,
                APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/mark",
                new APIParams().setMemberMarkParam(
                        mShareId, shareType, 4, snsType)) {
            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "share API success.");
                if (mContext != null) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFbShare) {
                                shareToFacebook();
                            } else {
                                shareToOther();
                            }
                        }
                    });
                }
                OnFinished(false, "");
            }

            @Override
            public void onError(APIResponse response) {
                // A null response is logged separately so that getMessage is not called on it.
                if (response == null) {
                    Log.e(TAG, "share API failure. message = null.");
                } else {
                    Log.e(TAG, "share API failure. message = " + response.getMessage());
                }

                if (mContext != null) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFbShare) {
                                shareToFacebook();
                            } else {
                                shareToOther();
                            }
                        }
                    });
                }
                OnFinished(false, "");
            }
        };
    }

    @Override
    public void onClick(View view) {

        if (mContext == null) {
            return;
        }

        // The login check is skipped when AppConfiguration reports a database crash. Otherwise a
        // "default" scope blocks every type except live channel and raises OnNeedLoginEvent
        // instead of sharing.
        if (!AppConfiguration.isDbCrash()) {
            String scope = SharedPreferencesGetter.getScope();
            if ("default".equals(scope) && mShareType != SHARE_TYPE_LIVE_CHANNEL) {
                OnNeedLoginEvent();
                return;
            }
        }

        final String shareUrlDomain = AppConfiguration.GET_SHARE_URL_DOMAIN();

        // For example, type 2 with id 123 gives the share domain followed by m/drama/detail/123;
        // light package appends mCrid instead of the id.
        switch (mShareType) {
            case SHARE_TYPE_VIDEO_MOVIE:
                mShareDomain = shareUrlDomain + SHARE_URL_MOVIE + mShareId;
                break;
            case SHARE_TYPE_VIDEO_DRAMA:
                mShareDomain = shareUrlDomain + SHARE_URL_VIDEO + mShareId;
                break;
            case SHARE_TYPE_VIDEO_ANIME:
                mShareDomain = shareUrlDomain + SHARE_URL_ANIME + mShareId;
                break;
            case SHARE_TYPE_VIDEO_SHOW:
                mShareDomain = shareUrlDomain + SHARE_URL_SHOW + mShareId;
                break;
            case SHARE_TYPE_CURATE:
                mShareDomain = shareUrlDomain + SHARE_URL_CURATE + mShareId;
                break;
            case SHARE_TYPE_LIVE_CHANNEL:
                mShareDomain = shareUrlDomain + SHARE_URL_LIVE_CHANNEL + mShareId;
                break;
            case SHARE_TYPE_LIGHT_PACKAGE:
                mShareDomain = shareUrlDomain + SHARE_URL_LIGHT_PACKAGE + mCrid;
                break;
        }

        Log.e(TAG, "Share url = " + mShareDomain);

        // onClick already runs on the UI thread, so runOnUiThread runs the share step at once,
        // before OnFinished below.
        if (mContext != null) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsFbShare) {
                        shareToFacebook();
                    } else {
                        shareToOther();
                    }
                }
            });
        }

        // Reports false with an empty message once the share step has been issued.
        OnFinished(false, "");

        // Analytics share is logged only for types other than curation, live channel and light
        // package.
        if (mShareType == SHARE_TYPE_CURATE || mShareType == SHARE_TYPE_LIVE_CHANNEL
                || mShareType == SHARE_TYPE_LIGHT_PACKAGE) {
            return;
        }

        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().share();
        }

    }

    private void shareToFacebook() {

    }

    /**
     * Builds a plain-text ACTION_SEND intent and shows it through a chooser titled with the
     * share_other string.
     */
    private void shareToOther() {
        if (mContext == null) {
            return;
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                mContext.getResources().getString(R.string.share));

        String string = mContext.getString(R.string.i_using_and_watching);
        String str;
        // Curation and light package share the bare URL. Other types fill the i_using_and_watching
        // format with the app name, name, introduction and URL, where name and introduction are
        // null unless setShareContent was called.
        if (mShareType == SHARE_TYPE_CURATE || mShareType == SHARE_TYPE_LIGHT_PACKAGE) {
            str = mShareDomain;
        } else {
            str = String.format(string, mAppName, mName, mIntroduction, mShareDomain);
        }

        Log.e(TAG, "share string = " + str);
        sendIntent.putExtra(Intent.EXTRA_TEXT, str);
        sendIntent.putExtra(Intent.EXTRA_TITLE, mName);
        // setFlags replaces any flags on the intent with FLAG_ACTIVITY_CLEAR_TOP alone.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mContext.startActivity(Intent.createChooser(sendIntent,
            mContext.getResources().getString(R.string.share_other)));
    }
}
