/*
 * Overlays notices on a video player that offer to skip the opening, skip the tail or jump to a
 * bonus section, and runs a countdown to the next item. setMediaInfo must run first: it picks the
 * header, tail and egg sections of the current item and resets per-item flags. Each updatePosition
 * call then compares the playback position with those sections and either acts through the
 * ViewControllerCallback or posts messages to messageHandler, which shows, updates and closes the
 * views and ends the countdown. The flags canLeftViewShow, canRightViewShow and the countdown
 * booleans are shared between updatePosition, the click listeners, the handler and
 * cancelCountdown, and they stop each position update from reposting the same notice.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.ui.dialog.NotifyView;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class NotifyViewLayout extends ConstraintLayout {
    /**
     * Holds the NOTIFY_TYPE value the left view was last shown with, or -1 before the first show.
     * Clicks on the text act on it.
     */
    private int leftViewType = -1;
    private int rightViewType = -1;
    private int mOrientation;
    private int mCurrentIndex = -1;
    /**
     * Cleared when a view is shown and set back to true when the position leaves its window or the
     * view is closed. Because of this, repeated position updates post one show message per window
     * entry.
     */
    private boolean canLeftViewShow = true;
    private boolean canRightViewShow = true;
    private View mRootView;
    private NotifyView mLeftNotifyView;
    private NotifyView mRightNotifyView;
    private NotifyView mCustomNotifyView;
    private ViewControllerCallback mViewControllerCallback;

    private SectionItem mHeaderSection;
    private SectionItem mTailerSection;
    private SectionItem mEggSection;
    private MediaInfo   mMediaInfo;
    private ArrayList<MediaInfo> mMediaInfoList = null;
    public static final String TAG = "NotifyViewLayout";

    private static final int NOTIFY_TYPE_SKIP_OPENING = 0;
    private static final int NOTIFY_TYPE_SKIP_TO_EASTER_EGG = 1;
    private static final int NOTIFY_TYPE_SKIP_TAILER = 2;
    private static final int NOTIFY_TYPE_NEXT_PLAY = 3;

    /**
     * The countdown starts from this value. The handler reads mCountDownTimeSec only after the
     * runnable has already decremented it, so the first value shown is 10, and time-up fires about
     * 11 seconds after the start.
     */
    private static final int AUTO_NEXT_PLAY_TIME_OUT_SEC = 11;
    /**
     * Limits the opening-skip window to the first 8000 ms. With auto-next off, it also limits how
     * long the next-play prompt stays after the tail starts.
     */
    private static final int AUTO_DISMISS_TIME_MILLI_SEC = 8000;

    /**
     * Reset to 11 whenever the countdown is closed, finishes or is canceled, so the next countdown
     * starts fresh.
     */
    private int mCountDownTimeSec = AUTO_NEXT_PLAY_TIME_OUT_SEC;
    /**
     * mIsCountdown is true while countDownRunnable is scheduled. mIsCanceledAutoNextPlay is set by
     * cancelCountdown and blocks a restart until the position returns before the tail or new media
     * is set.
     */
    private boolean mIsCountdown = false;
    private boolean mIsScreenChanged = false;
    private boolean mIsStartedAutoNextPlay = false;
    private boolean mIsCanceledAutoNextPlay = false;



    public NotifyViewLayout(Context context) {
        super(context);
        init();
    }

    public NotifyViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public NotifyViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Inflates the layout into this view only once, then looks up the three notify views and
     * attaches their click listeners.
     */
    private void init(){
        if (mRootView == null) {
            mRootView = ViewGroup.inflate(getContext(), R.layout.player_notify_view_layout, this);
        }
        mLeftNotifyView = (NotifyView) mRootView.findViewById(R.id.leftNotifyView);
        mLeftNotifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
            @Override
            public void onClickIcon() {
                // Tapping the icon only closes the notice. The controller is not told.
                mLeftNotifyView.finish();
            }
            @Override
            public void onClickText() {
                // The left text acts only for the skip-opening type. It hands the header section
                // to the controller and then closes the view through the handler.
                if(leftViewType == NOTIFY_TYPE_SKIP_OPENING ){
                    // 跳過片頭
                    mViewControllerCallback.onNotifyClickSkipOpening(mHeaderSection);
                    sendMessage(MSG_CLOSE_LEFT_NOTIFY);
                    FirebasePlayerEvent.skipOpening();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        mRightNotifyView = (NotifyView) mRootView.findViewById(R.id.rightNotifyView);
        mRightNotifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
            @Override
            public void onClickIcon() {
                // Cancelling here also marks the countdown as cancelled, so updatePosition will
                // not start it again for this position run.
                cancelCountdown();
                mRightNotifyView.finish();
            }

            @Override
            public void onClickText() {
                if(rightViewType ==  NOTIFY_TYPE_SKIP_TO_EASTER_EGG){
                    // SKIP to EGG
                    mViewControllerCallback.onNotifyClickSkipTailerToEgg(mEggSection);
                    sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
                } else if (rightViewType ==  NOTIFY_TYPE_SKIP_TAILER){
                    mViewControllerCallback.onNotifyClickSkipTailer();
                    sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
                } else if (rightViewType == NOTIFY_TYPE_NEXT_PLAY) {
                    FirebasePlayerEvent.setPlayNextType(1);
                    sendMessage(MSG_COUNT_DOWN_TIME_UP);
                }

            }
            @Override
            public void onDismiss() {

            }
        });
        mCustomNotifyView = (NotifyView) mRootView.findViewById(R.id.customNotifyView);
        mCustomNotifyView.setNotifyViewEventListener(new NotifyView.OnNotifyViewEventListener() {
            @Override
            public void onClickIcon() {
                mCustomNotifyView.finish();
            }

            @Override
            public void onClickText() {
                // Either tap on the custom notice just closes it.
                mCustomNotifyView.finish();
            }

            @Override
            public void onDismiss() {

            }
        });



    }

    private void sendMessage(int what){
        sendMessage("", what);
    }

    /**
     * All show, close and countdown changes go through messageHandler, so they run on its looper
     * in the order sent. obj carries the display text; close and update messages carry an empty
     * string that is not read.
     */
    private void sendMessage(String message, int what){
        Message msg = new Message();
        msg.what = what;
        msg.obj = message;
        messageHandler.sendMessage(msg);
    }

    private static final int MSG_SHOW_LEFT_NOTIFY = 1;
    private static final int MSG_SHOW_RIGHT_NOTIFY = 2;
    private static final int MSG_CLOSE_LEFT_NOTIFY = 3;
    private static final int MSG_CLOSE_RIGHT_NOTIFY = 4;
    private static final int MSG_SHOW_CUSTOM_NOTIFY = 5;
    private static final int MSG_UPDATE_COUNT_DOWN_TIME = 6;
    private static final int MSG_COUNT_DOWN_TIME_UP = 7;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs this
     * view.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SHOW_LEFT_NOTIFY){
                mLeftNotifyView.show((String)msg.obj);
            }
            else if (msg.what == MSG_CLOSE_LEFT_NOTIFY){
                mLeftNotifyView.finish();
            }
            else if (msg.what == MSG_SHOW_RIGHT_NOTIFY){
                mRightNotifyView.show((String)msg.obj);
            }
            else if (msg.what == MSG_CLOSE_RIGHT_NOTIFY){
                // Besides closing the view, this stops any pending tick and re-arms the right
                // view. Unlike cancelCountdown, it leaves mIsCanceledAutoNextPlay unchanged.
                mRightNotifyView.finish();

                removeCallbacks(countDownRunnable);
                mIsCountdown = false;
                canRightViewShow = true;
                mCountDownTimeSec = AUTO_NEXT_PLAY_TIME_OUT_SEC;
            }
            else if (msg.what == MSG_SHOW_CUSTOM_NOTIFY){
                mCustomNotifyView.show((String)msg.obj);
            } else if (msg.what == MSG_UPDATE_COUNT_DOWN_TIME) {
                // Formats the remaining seconds into the auto-next string. The value is read when
                // this message is handled, after the runnable's decrement.
                String text = String.format(getResources().getString(R.string.player_next_play_auto_replay_reminding_notify_view), mCountDownTimeSec);
                // The first tick opens the right view as NEXT_PLAY so a tap on the text triggers
                // next at once. Later ticks only replace the text.
                if (mRightNotifyView.getVisibility() != VISIBLE) {
                    showRightNotifyView(text, NOTIFY_TYPE_NEXT_PLAY);
                } else {
                    mRightNotifyView.show(text);
                }
            } else if (msg.what == MSG_COUNT_DOWN_TIME_UP) {
                // Ends the countdown with the same resets as a close, then asks the controller to
                // advance.
                removeCallbacks(countDownRunnable);
                mIsCountdown = false;
                mRightNotifyView.finish();
                canRightViewShow = true;
                mCountDownTimeSec = AUTO_NEXT_PLAY_TIME_OUT_SEC;
                if (mViewControllerCallback != null) {
                    mViewControllerCallback.onNextButtonClick();
                }


            }


        }
    };

    private void showLeftNotifyView(String notifyText, int type){
        // The flag is cleared before the message is sent, so an update arriving before the handler
        // runs does not queue a second show.
        canLeftViewShow = false;
        leftViewType = type;
        sendMessage(notifyText, MSG_SHOW_LEFT_NOTIFY);
    }

    private void showRightNotifyView(String notifyText, int type){
        canRightViewShow = false;
        rightViewType = type;
        sendMessage(notifyText, MSG_SHOW_RIGHT_NOTIFY);
    }

    public void closeRightNotifyView(){

        sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
    }

    public void setOrientation(int orientation){
        mOrientation = orientation;
    }

    public void setViewControllerListener(ViewControllerCallback viewListener){
        mViewControllerCallback = viewListener;
    }

    public void showCustomNotify(String text){
        if( !TextUtils.isEmpty(text)){
            sendMessage(text, MSG_SHOW_CUSTOM_NOTIFY);
        }
    }

    /**
     * current is in milliseconds, since section times are multiplied by 1000. The left view
     * handles the header, and the right view handles the tail, the egg and next-play.
     */
    public void updatePosition(long current, long totalDuration){

        // In portrait, both notices are closed and re-armed and nothing is offered.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT){

            sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
            sendMessage(MSG_CLOSE_LEFT_NOTIFY);
            canRightViewShow = true;
            canLeftViewShow = true;
            return;
        }



        if (mHeaderSection != null) {

            // The window ends at the header end or at 8000 ms, whichever comes first. For example,
            // a 90 s header gives 90000, which is capped to 8000; a 5 s header gives 5000.
            // Position 0 is excluded.
            long skipEndTime = mHeaderSection.getSectionTime() * 1000L;
            if (skipEndTime >= AUTO_DISMISS_TIME_MILLI_SEC) {
                skipEndTime = AUTO_DISMISS_TIME_MILLI_SEC;
            }
            if (current > 0 && current < skipEndTime) {
                // 跳過片頭
                PlayerConfiguration configuration = AppController.getInstance().getGlobalUserPlayVideoSetting();
                boolean isAutoSkipSettingOn = (configuration != null && configuration.isSkipHeader());
                // Content type 1 is treated as live and is never auto-skipped. Auto-skip calls the
                // controller directly without showing a notice.
                boolean isLive = mMediaInfo.getContentType() == 1;
                if (isAutoSkipSettingOn && !isLive) {
                    if (mViewControllerCallback != null) {
                        mViewControllerCallback.onNotifyClickSkipOpening(mHeaderSection);
                    }
                } else {
                    if (canLeftViewShow) {
                        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mLeftNotifyView != null) {
                                mLeftNotifyView.setContentDesc(getContext().getString(R.string.skipBtn));
                            }
                            showLeftNotifyView(getResources().getString(R.string.notify_skip_opening), NOTIFY_TYPE_SKIP_OPENING);
                        }
                    }

                }
            }
            else{
                // Once outside the window, or when there is no header, the left notice is closed
                // and re-armed for a later entry.
                canLeftViewShow = true;
                sendMessage(MSG_CLOSE_LEFT_NOTIFY);

            }
        } else {
            canLeftViewShow = true;
            sendMessage(MSG_CLOSE_LEFT_NOTIFY);
        }

        if (mTailerSection != null && mEggSection != null){
            // When both tail and egg exist, skip-to-egg is offered between their starts. For
            // example, tail 1200 and egg 1260 give 1200000 < current < 1260000. Outside that range
            // the notice closes.
            if (current > mTailerSection.getSectionTime() * 1000L && current < mEggSection.getSectionTime() * 1000L){
                if (canRightViewShow) {
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        showRightNotifyView(getResources().getString(R.string.notify_skip_tailer_to_egg), NOTIFY_TYPE_SKIP_TO_EASTER_EGG);
                    }
                }
            }
            else {
                canRightViewShow = true;
                sendMessage(MSG_CLOSE_RIGHT_NOTIFY);

            }
        }
        else if (mTailerSection != null){

            if (current > mTailerSection.getSectionTime() * 1000L ) {
                PlayerConfiguration configuration = AppController.getInstance().getGlobalUserPlayVideoSetting();
                // A missing configuration counts as auto-next on.
                boolean isAutoNextPlay = configuration == null || configuration.isAutoNextPlay();
                int type = mMediaInfo.getContentType();
                // With auto-next off, the prompt closes 8000 ms after the tail starts. For
                // example, tail 1200 s closes it after 1208000 ms.
                boolean isHitMax = current > mTailerSection.getSectionTime() * 1000L + AUTO_DISMISS_TIME_MILLI_SEC;
                if (!isAutoNextPlay && isHitMax) {
                    canRightViewShow = true;
                    sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
                    return;
                }
                // Type 1 content gets skip-tail instead of next-play.
                if (type == 1) {
                    if (canRightViewShow) {
                        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            showRightNotifyView(getResources().getString(R.string.notify_skip_tailer), NOTIFY_TYPE_SKIP_TAILER);

                        }
                    }

                } else {
                    // With no next item (nextSid at or below 0), nothing is offered after the
                    // tail.
                    if (mMediaInfo.getNextSid() <= 0) {
                        return;
                    }

                    Log.i("notifyview", "mIsCountdown : " + mIsCountdown + " mIsStartedAutoNextPlay : " + mIsStartedAutoNextPlay + " mIsCanceledAutoNextPlay : " + mIsCanceledAutoNextPlay);
                    if (isAutoNextPlay) {
                        if (messageHandler != null) {
                            if (!mIsCountdown) {
                                // The countdown starts only when none is running. It is not
                                // restarted after a screen change once it has started for this
                                // item, nor after the user cancelled it.
                                if ((mIsScreenChanged && mIsStartedAutoNextPlay) || mIsCanceledAutoNextPlay) {
                                    return;
                                }
                                //倒數自動重播
                                Log.i("notifyview", "notifyview1");
                                mIsStartedAutoNextPlay = true;
                                if (mRightNotifyView != null) {
                                    mRightNotifyView.setContentDesc(getContext().getString(R.string.autoNextBtn));
                                }
                                // post runs the first tick at once on the handler's looper, and
                                // each tick then reschedules itself one second later.
                                messageHandler.post(countDownRunnable);
                                mIsCountdown = true;
                            }
                        }

                    } else {
                        //提示重播 please click here to go to next play
                        if (canRightViewShow && mOrientation == Configuration.ORIENTATION_LANDSCAPE && !mIsCanceledAutoNextPlay) {
                            showRightNotifyView(getResources().getString(R.string.player_next_play_next), NOTIFY_TYPE_NEXT_PLAY);
                        }
                    }
                }

            } else {
                // Before the tail starts, the right view is re-armed and the cancel flag cleared,
                // so seeking back lets the countdown or prompt appear again.
                canRightViewShow = true;
                mIsCanceledAutoNextPlay = false;
                sendMessage(MSG_CLOSE_RIGHT_NOTIFY);


            }
        }
        else {
            canRightViewShow = true;
            mIsCanceledAutoNextPlay = false;
            sendMessage(MSG_CLOSE_RIGHT_NOTIFY);

        }
    }

    public void setLeftNotifyViewType(int type){
        if(mLeftNotifyView!= null) {
            mLeftNotifyView.setType(type);
        }
    }

    public void setRightNotifyViewType(int type){
        if (mRightNotifyView != null){
            mRightNotifyView.setType(type);
        }
    }

    /**
     * currentIndex must be a valid index into playListData. The method resets the per-item flags
     * and rescans sections: type 0 is the header, 2 the tail and 3 the egg. A later item of the
     * same type overwrites an earlier one, and other types are ignored.
     */
    public void setMediaInfo(ArrayList<MediaInfo> playListData, int currentIndex){
        mMediaInfoList = playListData;
        mCurrentIndex = currentIndex;
        mMediaInfo = mMediaInfoList.get(currentIndex);
        mIsScreenChanged = false;
        mIsStartedAutoNextPlay = false;
        mIsCanceledAutoNextPlay = false;
        ArrayList<SectionItem> mediaSectionList = mMediaInfo.getSectionItemArrayList();
        mHeaderSection = null;
        mTailerSection = null;
        mEggSection = null;
        // With no section list, the media has no header, tail or egg section.
        if (mediaSectionList == null){
            return;
        }
        for (int i=0; i<mediaSectionList.size(); i++){
            SectionItem item = mediaSectionList.get(i);
            if (item.getSectionType() == 0){
                mHeaderSection = item;
            }
            else if (item.getSectionType() == 2){
                mTailerSection = item;
            }
            else if (item.getSectionType() == 3){
                mEggSection = item;
            }
        }

    }

    /**
     * Each run queues a display update. It then either schedules the next tick and decrements the
     * counter, or, at 0, records auto expiry and sends time-up.
     */
    public Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            sendMessage(MSG_UPDATE_COUNT_DOWN_TIME);
            if (mCountDownTimeSec > 0) {
                messageHandler.postDelayed(this, 1000);
                --mCountDownTimeSec;
            } else {
                FirebasePlayerEvent.setPlayNextType(2);
                messageHandler.sendEmptyMessage(MSG_COUNT_DOWN_TIME_UP);
            }
        }
    };

    /**
     * In landscape, this only records the orientation and the screen-change flag. In portrait it
     * closes both notices and cancels the countdown, which also blocks its restart until the
     * position goes back before the tail or new media is set.
     */
    public void notifyScreenChange(int orientation) {
        setOrientation(orientation);
        mIsScreenChanged = true;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMessage(MSG_CLOSE_RIGHT_NOTIFY);
            sendMessage(MSG_CLOSE_LEFT_NOTIFY);
            canRightViewShow = true;
            canLeftViewShow = true;
            cancelCountdown();
        }
    }

    public void cancelCountdown() {
        if (messageHandler == null) {
            return;
        }
        // Removes both a pending tick and a queued time-up, so next is not triggered after
        // cancelling. The right view is finished directly rather than through a message.
        messageHandler.removeCallbacks(countDownRunnable);
        messageHandler.removeMessages(MSG_COUNT_DOWN_TIME_UP);
        mIsCountdown = false;
        mRightNotifyView.finish();
        canRightViewShow = true;
        mCountDownTimeSec = AUTO_NEXT_PLAY_TIME_OUT_SEC;
        mIsCanceledAutoNextPlay = true;
    }
}
