/*
 * Turns playback state into decisions and user-facing text for video play screens. isKeepStartTime
 * decides whether a saved start position is still worth resuming, given the content's duration
 * string. The two translateMessage overloads read the streaming type from a MultiViewInfo or a
 * MediaInfo. They send type 1 to translateLiveMessage and every other type to the matching
 * translateVODMessage, which picks a string resource from the error code and the item's payment
 * and property tag lists. Unknown error codes and null inputs give an empty string rather than an
 * exception.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

public class BaseVideoPlayIntent {
    public static final String TAG = "BaseVideoPlayIntent";

    public BaseVideoPlayIntent() {
    }

    /**
     * Returns true only when startTime is non-zero and falls more than 60 units before the end, so
     * a position near the end restarts from the beginning. With duration "3600", a startTime of
     * 3500 is below 3540 and is kept, while 3550 is not. Both arguments are compared in whatever
     * unit they share.
     */
    public boolean isKeepStartTime(String duration, long startTime) {

        if (startTime == 0) {
            // NO need to resume
            return false;
        }

        try {
            // Integer.parseInt throws NumberFormatException for null, non-numeric or
            // out-of-int-range text. The catch below turns that into false, so a bad duration
            // means playback starts from 0.
            long movieDuration = Integer.parseInt(duration);
            if (startTime < movieDuration - 60) {
                // startTime skip, need start at startTime.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Parser duration error. Exception = " + e.toString());
            Log.e(TAG, "set start time to 0");
            return false;
        }
    }

    /**
     * Maps a live-stream error code to a string resource. Any code other than 1003, 1005, 1016,
     * 2243 and 2244 falls through the switch and returns the empty string. The context is used
     * without a null check, so callers must pass a non-null one, as translateMessage ensures.
     */
    public String translateLiveMessage(Context context,
                                       int errorCode) {

        String message = "";

        switch (errorCode) {
            case 1003:
                message = context.getString(R.string.login_to_watching_live_channel);
                break;
            case 1005:
                // The wording for code 1005 depends on the global flag read from AppConfiguration
                // at call time, not on the content.
                if( true == AppConfiguration.get30dayFreeFlag()) {
                    message = context.getString(R.string.pay_to_watching_live_channel);
                } else {
                    message = context.getString(R.string.pay_to_watching_live_channel_no_30day_free);
                }
                break;
            case 2243:
            case 2244:
                message = context.getString(R.string.live_concert_finish);
                break;
            case 1016:
                message = context.getString(R.string.login_to_watching_live_concert);
                break;
        }

        return message;
    }

    /**
     * A null context or null info yields an empty string before any routing, so the translate
     * methods never see a null context through this path.
     */
    public String translateMessage(Context context,
                                   MultiViewInfo multiViewInfo, int errorCode) {
        if(context == null){
            return "";
        }
        if(multiViewInfo == null){
            return "";
        }
        int type = multiViewInfo.getStreamingType();
        // streaming type 1 is live
        if (type == 1) {
            return translateLiveMessage(context, errorCode);
        } else {
            return translateVODMessage(context, multiViewInfo, errorCode);
        }
    }

    /**
     * Branches on the error code, then on the payment tag list and, last, on the property tag
     * list. The first TagFactory check that matches wins, so the order of the else-if chains
     * decides the message when a list matches more than one check. Codes 1003 and 1005 always
     * produce a message because of the final else, codes 1006 and 2224 ignore the tags, and any
     * other code returns the empty string.
     */
    public String translateVODMessage(Context context,
                                      MultiViewInfo multiViewInfo,
                                      int errorCode) {
        if(multiViewInfo == null){
            return "";
        }
        ArrayList<String> paymentTagList = multiViewInfo.getPaymentTagList();
        ArrayList<String> propertyTag = multiViewInfo.getPropertyTagList();

        String message = "";

        switch (errorCode) {
            case 1003:
                if (TagFactory.isFreeContent(paymentTagList)) {
                    message = context.getString(R.string.free_login_to_watching);
                } else if (TagFactory.isNormalContent(paymentTagList)) {
                    message = context.getString(R.string.pay_to_watching);
                } else if (TagFactory.isPpvContent(paymentTagList)) {
                    message = context.getString(R.string.ppv_login_to_watching);
                } else if(TagFactory.isMultiViewContent(propertyTag)){
                    message = context.getString(R.string.pay_to_watching_multi_view);
                }
                else {
                    message = context.getString(R.string.pay_to_watching);
                }
                break;
            case 1005:
                // Unlike the chain for code 1003, this chain does not test isFreeContent. Such
                // content falls to the later checks or to the default pay message.
                if (TagFactory.isNormalContent(paymentTagList)) {
                    message = context.getString(R.string.pay_to_watching);
                } else if (TagFactory.isPpvContent(paymentTagList)) {
                    message = context.getString(R.string.ppv_pay_to_watching);
                }
                else if(TagFactory.isMultiViewContent(propertyTag)){
                    message = context.getString(R.string.pay_to_watching_multi_view);
                }
                else {
                    message = context.getString(R.string.pay_to_watching);
                }
                break;
            case 1006:
                message = context.getString(R.string.watching_in_illegal_area);
                break;
            case 2224:
                message = context.getString(R.string.ppv_will_expire_not_watching);
                break;
        }

        return message;
    }

    public String translateMessage(Context context,
                                   MediaInfo mediaInfo, int errorCode) {
        if(context == null){
            return "";
        }
        if(mediaInfo == null){
            return "";
        }
        int type = mediaInfo.getStreamingType();
        // streaming type 1 is live
        if (type == 1) {
            return translateLiveMessage(context, errorCode);
        } else {
            return translateVODMessage(context, mediaInfo, errorCode);
        }
    }

    /**
     * Uses the same decision table as the MultiViewInfo overload above, but reads the tag lists
     * from a MediaInfo. A change to one overload's messages needs the same change here to keep
     * both sources consistent.
     */
    public String translateVODMessage(Context context,
                                      MediaInfo mediaInfo, int errorCode) {
        if(mediaInfo == null){
            return "";
        }
        ArrayList<String> paymentTagList = mediaInfo.getPaymentTagList();
        ArrayList<String> propertyTag = mediaInfo.getPropertyTagList();

        String message = "";

        switch (errorCode) {
            case 1003:
                if (TagFactory.isFreeContent(paymentTagList)) {
                    message = context.getString(R.string.free_login_to_watching);
                } else if (TagFactory.isNormalContent(paymentTagList)) {
                    message = context.getString(R.string.pay_to_watching);
                } else if (TagFactory.isPpvContent(paymentTagList)) {
                    message = context.getString(R.string.ppv_login_to_watching);
                } else if(TagFactory.isMultiViewContent(propertyTag)){
                    message = context.getString(R.string.pay_to_watching_multi_view);
                }
                else {
                    message = context.getString(R.string.pay_to_watching);
                }
                break;
            case 1005:
                if (TagFactory.isNormalContent(paymentTagList)) {
                    message = context.getString(R.string.pay_to_watching);
                } else if (TagFactory.isPpvContent(paymentTagList)) {
                    message = context.getString(R.string.ppv_pay_to_watching);
                }
                else if(TagFactory.isMultiViewContent(propertyTag)){
                    message = context.getString(R.string.pay_to_watching_multi_view);
                }
                else {
                    message = context.getString(R.string.pay_to_watching);
                }
                break;
            case 1006:
                message = context.getString(R.string.watching_in_illegal_area);
                break;
            case 2224:
                message = context.getString(R.string.ppv_will_expire_not_watching);
                break;
        }

        return message;
    }
}
