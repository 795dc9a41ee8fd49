/*
 * A clickable microphone orb built from the ai_chat_bar layout, with a second view that pulses
 * while listening. A click, when not already listening, sets mListening, clears query, starts the
 * pulse, shows the active mic icon and tells the OnAiAskClickListener. stopRecognition later
 * clears the flag, swaps the icon and stops the pulse. mListening is the shared state that makes
 * further clicks do nothing until stopRecognition runs, and submitQuery hands a non-empty query to
 * the SearchBarListener.
 */
package net.drarevex.fetvod.ai.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.drarevex.fetvod.R;

public class FetAIChatBar extends RelativeLayout {
    public ImageView mchatBar;
    public View breathingView;
    public AnimatorSet breathingAnimator;
    public View selfView;
    private SpeechRecognizer mSpeechRecognizer;


    /**
     * True from a click until stopRecognition. While it is set, clicks and startRecognition return
     * without effect.
     */
    public boolean mListening;
    /**
     * Reset to empty on init and on each listening click; submitQuery ignores it while empty.
     */
    public String query;

    public OnAiAskClickListener aiAskClickListener;
    public SearchBarListener searchBarListener;
    private SearchBarPermissionListener mPermissionListener;
    public AnimatorSet animatorSet;

    public String tag = FetAIChatBar.class.getSimpleName();
    public Context context;
    public boolean started = false;

    /**
     * All three constructors keep the context and run init, so the layout and click handling are
     * the same however the view is created.
     */
    public FetAIChatBar(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public void setOnAiAskClickListener(OnAiAskClickListener aiAskClickListener) {
        this.aiAskClickListener = aiAskClickListener;

    }

    public void setPermissionListener(SearchBarPermissionListener permissionListener) {
        this.mPermissionListener = permissionListener;

    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.searchBarListener = listener;
    }

    public void submitQuery() {
        // TextUtils.isEmpty is true for null too, so a null or empty query never reaches the
        // listener.
        if (!TextUtils.isEmpty(query)) {
            if (this.searchBarListener != null) {
                this.searchBarListener.onSearchQuerySubmit(query);
            }
        }

    }

    // 釋放語音辨識
    public void onDestroy() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
    }

    public void startRecognition() {
        if (mListening) {
            new StringBuilder().append("startRecognition but mRecognizing:").append(mListening);
            return;
        }

        mListening = true;

    }

    /**
     * isGetWords chooses the idle icon: ai_mic_disable when true, ai_mic_default when false. The
     * pulse stops in both cases.
     */
    public void stopRecognition(boolean isGetWords) {
        mListening = false;
        new StringBuilder().append("isGetWords:").append(isGetWords);
        if (!isGetWords) {
            mchatBar.setImageDrawable(getResources().getDrawable(R.drawable.ai_mic_default));
        } else {
            mchatBar.setImageDrawable(getResources().getDrawable(R.drawable.ai_mic_disable));
        }

        breathingStop();

    }

    public FetAIChatBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public FetAIChatBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Each half of the pulse lasts 1200 ms and scales from 1.0 to 1.4 and back. The set restarts
     * each time it ends, so it runs until breathingStop.
     */
    private void breathingStart() {
        if (breathingView != null) {
            breathingView.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimatOutX = ObjectAnimator.ofFloat(
                    breathingView, "scaleX", 1f, 1.4f);
            ObjectAnimator objectAnimatOutY = ObjectAnimator.ofFloat(
                    breathingView, "scaleY", 1f, 1.4f);
            ObjectAnimator objectAnimatBackX = ObjectAnimator.ofFloat(
                    breathingView, "scaleX", 1.4f, 1f);
            ObjectAnimator objectAnimatBackY = ObjectAnimator.ofFloat(
                    breathingView, "scaleY", 1.4f, 1f);

            // A new set is made on each call and replaces the field, so breathingStop only reaches
            // the most recent one.
            breathingAnimator = new AnimatorSet();
            breathingAnimator.play(objectAnimatOutX).with(objectAnimatOutY);
            breathingAnimator.play(objectAnimatBackX)
                    .with(objectAnimatBackY).after(objectAnimatOutX);
            breathingAnimator.setDuration(1200);

            // The children don't repeat on their own. Looping comes from the listener below, which
            // restarts the whole 2400 ms out-and-back cycle.
            objectAnimatOutX.setRepeatCount(0);
            objectAnimatOutX.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimatOutY.setRepeatCount(0);
            objectAnimatOutY.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimatBackX.setRepeatCount(0);
            objectAnimatBackX.setRepeatMode(ObjectAnimator.RESTART);
            objectAnimatBackY.setRepeatCount(0);
            objectAnimatBackY.setRepeatMode(ObjectAnimator.RESTART);
            breathingAnimator.addListener(new AnimatorListenerAdapter() {
                // A flag for this set only: once it is cancelled, the end callback that follows
                // the cancel won't start the set again.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        animation.start();
                    }
                }
            });
            breathingAnimator.start();
        }
    }

    private void breathingStop() {
        if (breathingView != null) {
            breathingView.setVisibility(View.INVISIBLE);
        }
        if (breathingAnimator != null) {
            // Cancel comes before end so the listener's flag is set before any end callback, which
            // would otherwise restart the loop.
            breathingAnimator.cancel();
            breathingAnimator.end();
        }
    }


    private void init(Context context) {
        this.selfView = this;
        query = "";

        this.setClickable(true);
        this.setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to the bar and returns the bar
        // itself, so the lookups below search its children.
        View view = inflater.inflate(R.layout.ai_chat_bar, this);

        mchatBar = (ImageView) view.findViewById(R.id.custom_ai_orb);
        breathingView = view.findViewById(R.id.breathingEffect);
        // Hides the pulse view from the start. No animator exists yet, so only the visibility
        // changes.
        breathingStop();

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Clicks while listening are ignored, so the listener is told once per
                    // listening session.
                    if (!mListening) {
                        mListening = true;
                        query = "";
                        startBreathing(FetAIChatBar.this);
                        startRecognition();
                        mchatBar.setImageDrawable(getResources().getDrawable(R.drawable.ai_mic_action));
                        OnAiAskClickListener iClickListener = aiAskClickListener;
                        if (iClickListener != null) {
                            iClickListener.onClick(v);
                        }

                    }
                } catch (Exception e) {
                    // Any exception in the click path is logged under the class name instead of
                    // reaching the caller.
                    Log.e(tag, e.toString());
                }

            }
        });

    }

    /**
     * Static entry point to the private breathingStart, taking the bar to animate.
     */
    public static void startBreathing(FetAIChatBar searchChatBar) {
        searchChatBar.breathingStart();
    }

    /**
     * Of these, this class calls only onSearchQuerySubmit, from submitQuery.
     */
    public interface SearchBarListener {
        public void onSearchQueryChange(String query);

        public void onSearchQuerySubmit(String query);

        public void onKeyboardDismiss(String query);

    }

    public interface OnAiAskFocusListener {
        public void onFocus(View v, boolean hasFocus);
    }

    public interface OnAiAskClickListener {
        public void onClick(View v);
    }

    public interface SearchBarPermissionListener {
        public void requestAudioPermission();
    }

}
