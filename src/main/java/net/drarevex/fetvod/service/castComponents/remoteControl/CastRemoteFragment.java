/*
 * A remote-control screen for media playing on a Cast receiver. On creation it requires the cast
 * manager to report a connection and a remote media client, and finishes the hosting activity
 * otherwise. When both exist it fills in the title, receiver name, icon and play/pause state, and
 * for non-live streams a seek toolbar with subtitle and language pickers. Updates arrive through a
 * listener registered in onCreateView and cleared in onDestroyView: status changes swap buttons or
 * close the screen, and position ticks post to a weakly held handler that redraws the seek bar
 * unless the user is dragging it. Seek progress uses a 0–1000 scale mapped onto the media duration
 * in milliseconds.
 */
package net.drarevex.fetvod.service.castComponents.remoteControl;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.service.castComponents.remoteControl.ui.SelectList;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.ui.MediaRouteButtonHoloLight;
import net.drarevex.fetvod.voplayer.ui.layout.ToolBarLayout;

public class CastRemoteFragment extends Fragment implements View.OnClickListener {
    /**
     * Built from the activity's class, not this fragment's, so entries logged with it carry the
     * activity's name.
     */
    public static final String TAG = CastRemoteActivity.class.getSimpleName();
    private FActionBar actionBar;
    private TextView actionBarTitle;
    private TextView chromeCastName;
    private ToolBarLayout toolBarLayout;
    /**
     * A null field means that list is closed; onClick uses this nullness as its open/close toggle,
     * and each button closes the other list first, so only one of the two is normally shown.
     */
    private SelectList languageSelectList, subtitleSelectList;
    /**
     * Created only when a connection and a remote client exist; while it is null, position ticks
     * skip the seek-bar refresh.
     */
    private UIHandler handler;
    private static final int MSG_UPDATE_SEEK_BAR = 1;

    /**
     * Both lists start as snapshots from initUI and are replaced on every position tick; a null
     * list hides its button in initUI.
     */
    private ArrayList<MediaTrack> subtitleList;
    private ArrayList<MediaTrack> languageList;
    /**
     * True between the start and the end of a drag; while it is set, position ticks do not move
     * the seek bar, so the thumb is not pulled away from the finger.
     */
    private boolean isPressSeekBar = false;
    private MediaRouteButtonHoloLight castButton;
    private ConstraintLayout rootLayout;
    private ImageButton languageButton, pauseButton, playButton, subtitleButton;
    private ProgressBar loadingProgressBar;
    private ImageView iconImage;
    private ImageView backImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cast_remote_fragment, container, false);

        actionBarTitle = (TextView) view.findViewById(R.id.actionbarTitle);
        castButton = (MediaRouteButtonHoloLight) view.findViewById(R.id.castButton);
        backImageView = (ImageView) view.findViewById(R.id.actionbarBack);
        chromeCastName = (TextView) view.findViewById(R.id.chromeCastName);
        iconImage = (ImageView) view.findViewById(R.id.remoteIconImage);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        languageButton = (ImageButton) view.findViewById(R.id.languageBtn);
        pauseButton = (ImageButton) view.findViewById(R.id.pauseButton);
        playButton = (ImageButton) view.findViewById(R.id.playButton);
        subtitleButton = (ImageButton) view.findViewById(R.id.subtitleBtn);
        rootLayout = (ConstraintLayout) view.findViewById(R.id.castRemoteLayout);
        toolBarLayout = (ToolBarLayout) view.findViewById(R.id.castRemoteToolBar);

        languageButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);

        // Both checks must pass before the listener is registered and initUI runs, since initUI
        // reads the remote media info. On failure the activity is finished, but the inflated view
        // is still returned with only the button listeners set.
        if (AppController.getInstance().getCastManager().isConnected()) {
            if (AppController.getInstance().getCastManager().getRemoteMediaClient() != null) {
                AppController.getInstance().getCastManager().setCastExtendControllerListener(castExtendControllerListener);
                initUI();
                // Created after initUI, so no seek-bar refresh message can be posted before the
                // toolbar is set up.
                handler = new UIHandler(this);
            } else {
                if (getActivity() != null)
                    getActivity().finish();
            }
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops status and position callbacks from reaching this fragment
        // once its views are gone.
        AppController.getInstance().getCastManager().setCastExtendControllerListener(null);
        super.onDestroyView();
    }

    /**
     * Called from the status listener. PAUSED, LOADING and any unlisted state code take the last
     * branch.
     */
    public void updateUI(int status) {
        // Buffering only shows the spinner and leaves play/pause as they were; any other
        // non-playing state shows play and hides the spinner.
        if (status == MediaStatus.PLAYER_STATE_PLAYING) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
        } else if (status == MediaStatus.PLAYER_STATE_BUFFERING) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * @param progress Seek Bar
     */
    private void updateProgressBar(int progress, boolean isEnd) {
        // Maps the 0–1000 seek value to milliseconds: with progress 250 and duration 600000,
        // playback is 0.25 × 600000 = 150000. At progress 1000 the clamp turns 600000 into 598000.
        long duration = AppController.getInstance().getCastManager().getDuration();
        long playback = (long) (progress / 1000f * duration);
        // Keep the seek target 2 seconds before the end when it reaches the duration.
        if (playback >= duration)
            playback = duration - 2000;

        updateProgressBar(progress, playback, duration);

        // Only the release of a drag passes isEnd as true, so one seek request goes to the
        // receiver per drag while intermediate moves only change the labels.
        if (isEnd) {
            AppController.getInstance().getCastManager().setPosition(playback);
        }
    }

    /**
     * @param progress Seek Bar
     * @param position Position Time
     * @param duration Duration Time
     */
    private void updateProgressBar(int progress, long position, long duration) {
        // Returns without effect when the toolbar is absent, so a tick that arrives without it
        // changes nothing.
        if (toolBarLayout == null)
            return;

        String position_text = Tools.generateTime(position);
        String duration_text = Tools.generateTime(duration);

        toolBarLayout.setCurrentViewText(position_text);
        toolBarLayout.setDurationViewText(duration_text);
        toolBarLayout.setSeekBarProgress(progress);
    }

    /**
     * The inverse of the seek mapping: 150000 ms of 600000 ms gives (150000 / 600000) × 1000 =
     * 250. The float cast keeps the fraction, because integer division would give 0 for every
     * position below the duration.
     */
    private void updateProgressBar(long milliseconds) {
        updateProgressBar((int) ((float) milliseconds / AppController.getInstance().getCastManager().getDuration() * 1000f),
                milliseconds,
                AppController.getInstance().getCastManager().getDuration());
    }


    private void initUI() {
        // Media info and player state are read once here; later changes arrive only through the
        // listener.
        MediaInfo info = AppController.getInstance().getCastManager().getRemoteMediaInfo();
        int status = AppController.getInstance().getCastManager().getRemoteMediaClientStatus();

        setActionBar(info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        chromeCastName.setText(AppController.getInstance().getCastManager().getSelectedRouterName());

        // Play/pause and the spinner are set independently here, unlike updateUI. A BUFFERING
        // state therefore shows the play button and the spinner together.
        if (status == MediaStatus.PLAYER_STATE_PLAYING) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }

        if (status == MediaStatus.PLAYER_STATE_BUFFERING)
            loadingProgressBar.setVisibility(View.VISIBLE);
        else
            loadingProgressBar.setVisibility(View.GONE);

        // The icon, toolbar and track buttons are set up only when the media carries custom data;
        // without it, all of them keep their layout defaults.
        if (info.getCustomData() != null) {
            // optString returns an empty string when the key is missing, and the isEmpty check
            // then skips loading.
            String iconUrl = info.getCustomData().optString("KEY_S_MEDIA_ICON");
            if (!TextUtils.isEmpty(iconUrl)) {
                // For live media the listener scales a failed load (showing the error drawable)
                // with FIT_XY and a loaded image with FIT_CENTER. Returning false lets Glide go on
                // with its normal handling in both cases.
                if (info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE) {
                    ImageLoader.load(getActivity(), iconImage, iconUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            return false;
                        }
                    });
                } else {
                    ImageLoader.load(getActivity(), iconImage, iconUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);
                }
            }

            // Live media get neither the seek toolbar nor the track buttons. Other media get the
            // toolbar, plus each track button shown only when its list is non-null. Subtitles come
            // from the receiver and languages from the API.
            if (info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE) {
                hideToolBar();
            } else {
                initToolBar();
                subtitleList = AppController.getInstance().getCastManager().getRemoteSubtitleList();
                languageList = AppController.getInstance().getCastManager().getLanguageListFromAPI();
                subtitleButton.setVisibility(subtitleList == null ? View.GONE : View.VISIBLE);
                languageButton.setVisibility(languageList == null ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void hideToolBar() {
        // Besides hiding the toolbar, this moves the guideline to the no-toolbar dimension so
        // views tied to it take up the freed space. Runtime constraint changes follow
        // ConstraintSet's clone, modify and apply steps.
        if (rootLayout != null && toolBarLayout != null) {
            toolBarLayout.setVisibility(View.GONE);

            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.setGuidelineEnd(R.id.toolbarGuideline, getResources().getDimensionPixelSize(R.dimen.guideline_constraint_no_tool_bar));
            set.applyTo(rootLayout);
        }

        // The track buttons are hidden even when the layout or toolbar lookup failed.
        languageButton.setVisibility(View.GONE);
        subtitleButton.setVisibility(View.GONE);
    }

    private void initToolBar() {
        toolBarLayout.init();

        // These params pin the duration label to the vertical centre and the end of a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        // Initial progress on the same 0–1000 scale set by setSeekBarMax below: position 90000 of
        // 360000 ms gives 250.
        int pro = (int) ((float) AppController.getInstance().getCastManager().getPosition() / (float) AppController.getInstance().getCastManager().getDuration() * 1000f);
        // Only the seek bar and time labels are used here; the screen, volume and function-bar
        // controls are hidden.
        toolBarLayout.setScreenButtonVisible(View.GONE);
        toolBarLayout.setVolumeButtonVisible(View.GONE);
        toolBarLayout.setDurationViewLayoutParams(layoutParams);
        toolBarLayout.setDurationViewText(Tools.generateTime(AppController.getInstance().getCastManager().getDuration()));
        toolBarLayout.setCurrentViewText(Tools.generateTime(AppController.getInstance().getCastManager().getPosition()));
        toolBarLayout.setThumbnailOnChanged(seekBarOnChangeListener);
        toolBarLayout.setSeekBarMax(1000);
        toolBarLayout.setSeekBarProgress(pro);
        toolBarLayout.setSeekBarBackgroundColor(Color.parseColor("#b0b0b0"), Color.parseColor("#b0b0b0"), Color.parseColor("#b0b0b0"));
        toolBarLayout.setFunctionBarVisible(View.GONE);
    }

    /**
     * Shared by the toolbar's seek bar and button callbacks; only the three seek callbacks do
     * anything.
     */
    private ToolBarLayout.ThumbnailOnChanged seekBarOnChangeListener = new ToolBarLayout.ThumbnailOnChanged() {
        @Override
        public void ThumbnailOnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (AppController.getInstance().getCastManager().getRemoteMediaClient() != null) {
                if (toolBarLayout != null) {
                    // Only changes flagged fromUser refresh the labels. Programmatic progress
                    // changes from position ticks are ignored, and no seek is sent until release.
                    if (fromUser) {
                        updateProgressBar(progress, false);
                    }
                }
            }
        }

        @Override
        public void ThumbnailOnStartTrackingTouch(SeekBar seekBar) {
            isPressSeekBar = true;
        }

        @Override
        public void ThumbnailOnStopTrackingTouch(SeekBar seekBar) {
            // The final progress is seeked once on release. The flag is cleared afterwards even
            // without a remote client, so position ticks resume moving the bar.
            if (AppController.getInstance().getCastManager().getRemoteMediaClient() != null) {
                if (toolBarLayout != null) {
                    updateProgressBar(seekBar.getProgress(), true);
                }
            }
            isPressSeekBar = false;
        }

        // The remaining toolbar button callbacks are left empty; this screen does nothing on them.
        @Override
        public void OnResolutionButtonClick(View view) {

        }

        @Override
        public void OnSpeedButtonClick(View view) {

        }

        @Override
        public void OnEpisodeListButtonClick(View view) {

        }

        @Override
        public void OnNextEpisodeButtonClick(View view) {

        }

        @Override
        public void OnCcButtonClick(View view) {

        }
    };


    private CastManager.CastExtendControllerListener castExtendControllerListener = new CastManager.CastExtendControllerListener() {
        @Override
        public void onStatusUpdated(MediaStatus mediaStatus) {
            // UNKNOWN and IDLE both finish the hosting activity. Every other state, unlisted codes
            // included, goes to updateUI, where only PLAYING and BUFFERING have branches of their
            // own.
            int state = mediaStatus.getPlayerState();
            switch (state) {
                case MediaStatus.PLAYER_STATE_UNKNOWN:
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    if (getActivity() != null)
                        getActivity().finish();
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    updateUI(MediaStatus.PLAYER_STATE_PLAYING);
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    updateUI(MediaStatus.PLAYER_STATE_PAUSED);
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    updateUI(MediaStatus.PLAYER_STATE_BUFFERING);
                    break;
                case MediaStatus.PLAYER_STATE_LOADING:
                    updateUI(MediaStatus.PLAYER_STATE_LOADING);
                    break;
                default:
                    updateUI(state);
                    break;
            }
        }

        @Override
        public void onUpdatePosition() {
            // The seek-bar refresh goes through the handler and is skipped while dragging. The
            // title and both track lists refresh on every tick regardless.
            if (!isPressSeekBar) {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_UPDATE_SEEK_BAR);
                }
            }

            updateTitle();
            updateSubtitleList();
            updateAudioList();
        }

        @Override
        public void onCastDisconnect() {
            //Cast Disconnect
            if (getActivity() != null)
                getActivity().finish();
        }
    };

    private void updateAudioList() {
        // Posting to a main-looper Handler with zero delay runs the refresh on the main thread
        // after the current message, whichever thread delivered the tick. It replaces the API
        // language list from initUI with the receiver's audio list, although opening the language
        // picker fetches the API list again.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                ArrayList audioList = AppController.getInstance().getCastManager().getRemoteAudioList();
                languageList = audioList;
            }
        };
        mainHandler.postDelayed(myRunnable, 0);

    }

    private void updateSubtitleList() {
        // Swaps in the receiver's latest subtitle list on the main thread. An open picker keeps
        // the data it was built with; the next opening uses the new list.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                ArrayList remoteSubtitleList = AppController.getInstance().getCastManager().getRemoteSubtitleList();
                subtitleList = remoteSubtitleList;
            }
        };
        mainHandler.postDelayed(myRunnable, 0);
    }

    private void updateTitle() {

        // getRemoteTitle yields an empty string when any link in its chain is missing, so the
        // title is blanked instead of failing.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                String title = getRemoteTitle();
                actionBarTitle.setText(title);
            }

        };
        mainHandler.postDelayed(myRunnable, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons swap as soon as they are tapped, before the receiver reports; a later
            // status update through updateUI can swap them back.
            case R.id.playButton:
                AppController.getInstance().getCastManager().play();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            case R.id.pauseButton:
                AppController.getInstance().getCastManager().pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case R.id.subtitleBtn:
                // Closing the other picker first keeps at most one overlay in rootLayout, and
                // tapping the same button again closes its own list.
                if (languageSelectList != null) closeLanguageList();
                if (subtitleSelectList == null) {
                    subtitleButton.setSelected(true);
                    subtitleSelectList = new SelectList(getActivity()) {
                        @Override
                        public void onItemSelect(int position, long id) {
                            closeSubtitleList();
                            AppController.getInstance().getCastManager().setActiveSubtitle(position);
                        }
                    };
                    // Built from the subtitleList field as last refreshed by a tick, with the
                    // active subtitle id marked. A selection passes the row position, not a track
                    // id.
                    subtitleSelectList.setListData(AppController.getInstance().getCastManager().getActiveSubtitleId(), subtitleList);
                    showSelectList(subtitleSelectList);
                } else {
                    closeSubtitleList();
                }
                break;
            case R.id.languageBtn:
                if (subtitleSelectList != null) closeSubtitleList();
                if (languageSelectList == null) {
                    languageButton.setSelected(true);
                    // Fetched from the API on each opening, replacing the receiver audio list that
                    // position ticks store in the same field.
                    languageList = AppController.getInstance().getCastManager().getLanguageListFromAPI();
                    languageSelectList = new SelectList(getActivity()) {
                        @Override
                        public void onItemSelect(int position, long id) {
                            closeLanguageList();
                            // An id of -1 picks a default: the first track when no default audio
                            // name exists, otherwise the last track whose language equals that
                            // name, since the loop has no break. For tracks 1 "en" and 2 "fr" with
                            // default "fr", id becomes 2. If nothing matches, -1 is passed on
                            // unchanged.
                            if (id == -1) {
                                String audioName = getDefaultAudioName();
                                if (TextUtils.isEmpty(audioName)) {
                                    id = languageList.get(0).getId();
                                } else {
                                    for (MediaTrack track : languageList) {
                                        if (audioName.equals(track.getLanguage())) {
                                            id = track.getId();
                                        }
                                    }
                                }
                            }

                            AppController.getInstance().getCastManager().setActiveLanguage(id);

                            // Stores the chosen track's language as the user's audio name. In the
                            // example above, id 2 stores "fr"; if several tracks share an id, the
                            // last one wins.
                            for (MediaTrack track : languageList) {
                                if (id == track.getId()) {
                                    AppController.getInstance().getCastManager().setUserSelectedAudioName(track.getLanguage());
                                }
                            }
                        }
                    };
                    languageSelectList.setListData(AppController.getInstance().getCastManager().getActiveLanguageId(), languageList);
                    showSelectList(languageSelectList);
                } else {
                    closeLanguageList();
                }
                break;
        }
    }

    private void setActionBar(String title) {
        // Without a title view, the route button and the back arrow are left unset too.
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        } else {
            return;
        }

        // new Handler() binds to the calling thread's looper, which is the main thread via
        // onCreateView. The route button is attached 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().getCastManager().setMediaRouteButton(castButton);
            }
        }, 300);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
    }


    private void showSelectList(SelectList selectList) {
        // The list is added first so the cloned set includes it. It is then constrained top and
        // bottom to the icon and start and end to the parent, placing it over the icon area.
        if (selectList != null) {
            rootLayout.addView(selectList);
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.connect(selectList.getId(), ConstraintSet.TOP, iconImage.getId(), ConstraintSet.TOP);
            set.connect(selectList.getId(), ConstraintSet.BOTTOM, iconImage.getId(), ConstraintSet.BOTTOM);
            set.connect(selectList.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.connect(selectList.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.applyTo(rootLayout);
        }
    }


    private void closeSubtitleList() {
        // Setting the field back to null is what onClick reads as closed; unselecting the button
        // restores its normal look.
        if (subtitleSelectList != null) {
            subtitleButton.setSelected(false);
            rootLayout.removeView(subtitleSelectList);
            subtitleSelectList = null;
        }
    }

    private void closeLanguageList() {
        // Mirrors closeSubtitleList for the language picker.
        if (languageSelectList != null) {
            languageButton.setSelected(false);
            rootLayout.removeView(languageSelectList);
            languageSelectList = null;
        }
    }

    private String getRemoteTitle() {
        // Each missing link in the chain, from manager to client, media info and metadata, returns
        // an empty string instead of failing.
        CastManager castManager = AppController.getInstance().getCastManager();
        if (castManager == null) return "";
        if (castManager.getRemoteMediaClient() == null)
            return "";
        if (castManager.getRemoteMediaClient().getMediaInfo() == null)
            return "";
        if (castManager.getRemoteMediaClient().getMediaInfo().getMetadata() == null)
            return "";
        return castManager.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);
    }

    private String getDefaultAudioName() {
        return AppController.getInstance().getCastManager().getDefaultAudioName();
    }


    /**
     * Being static and holding the fragment only weakly, pending messages do not keep the fragment
     * alive. It is built on the main thread in onCreateView, so handleMessage runs there.
     */
    public static class UIHandler extends Handler {
        private final WeakReference<CastRemoteFragment> fragment;

        private UIHandler(CastRemoteFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A fragment that has already been collected makes the message a no-op.
            if (fragment.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_SEEK_BAR:
                    // Reads the current position in milliseconds and maps it onto the 0–1000 seek
                    // scale through updateProgressBar(long).
                    long value = AppController.getInstance().getCastManager().getPosition();
                    fragment.get().updateProgressBar(value);
                    break;
            }
        }
    }

}
