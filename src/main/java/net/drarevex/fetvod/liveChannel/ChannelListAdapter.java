/*
 * Binds a list of live channels into RecyclerView rows and plays one channel at a time inside the
 * row's player area. Each row shows the channel icon, name, tags and a program picked from its
 * schedule. In mode 1 each row first shows a screenshot. updatePlayerPosition or
 * resumeStoppedPlayer then starts live playback, either on a holder directly or by rebinding the
 * row with playOnBind set. Playback runs from playMedia to a media token request, then to
 * preparePlayerSetting, which puts a UIPlayer into the row's layout. playerPosition,
 * playPositionViewHolder, playOnBind and stopAllPlayer are shared by these paths and by the row
 * click listener.
 */
package net.drarevex.fetvod.liveChannel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voSurfaceView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.object.Program;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.voplayer.configuration.PlayerConfiguration;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.UIPlayer;

/**
 * At most one row plays at a time, the one at playerPosition, and only while currentDisplayMode is
 * 1.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelListViewHolder> {
    /**
     * Used to inflate rows and handed to every holder; holders skip binding and player work when
     * it is null.
     */
    private Context context;
    /**
     * The caller's list is kept as given, so changes made to it elsewhere show up on the next bind
     * or count.
     */
    private ArrayList<ChannelMenu> mChannelMenuList;
    /**
     * Holder that last started playback, through updatePlayerPosition or a rebind by position; it
     * stays null until one of them plays, so other paths fall back to rebinding by position.
     */
    private ChannelListViewHolder playPositionViewHolder = null;
    /** Set when the row at playerPosition is rebound to play; its next bind in mode 1 plays it. */
    private boolean playOnBind = false;
    private LiveChannelListFragment.ChannelChangeListener channelChangeListener = null;

    // 1 = simple mode (player shown), 2 = full list mode
    private int currentDisplayMode = 1;
    /**
     * Row that should play; -1 after toggleDisplayMode means none has been chosen since the
     * toggle.
     */
    private int playerPosition = 0;
    /**
     * Set on entering mode 2 and by any row click; resumeStoppedPlayer acts only while it is set
     * and clears it.
     */
    private boolean stopAllPlayer = false;

    /**
     * Does nothing unless playback was stopped. With no tracked holder it rebinds the row instead,
     * and it plays nothing if playerPosition is still -1 from a toggle.
     */
    public void resumeStoppedPlayer() {
        // Without a prior stop there is nothing to resume, so a repeated call cannot restart the
        // same channel twice.
        if (!stopAllPlayer) {
            return;
        }

        stopAllPlayer = false;
        // Guards the list lookup below, which would throw for -1.
        if (playerPosition < 0) {
            return;
        }
        if (playPositionViewHolder != null) {
            playPositionViewHolder.playMedia(mChannelMenuList.get(playerPosition).toMediaInfo());
        } else {
            playOnBind = true;
            notifyItemChanged(playerPosition);
        }
    }

    public void toggleDisplayMode() {
        // Flips between the two modes; any other stored value becomes 1.
        currentDisplayMode = (currentDisplayMode == 1) ? 2 : 1;
        stopAllPlayer = (currentDisplayMode == 2);
        // Resetting to -1 makes the next updatePlayerPosition for any row pass its equality check,
        // even the row that played before.
        playerPosition = -1;

        // A full rebind applies the new mode to every row: mode 2 binds the player layout as GONE,
        // which releases each player.
        notifyDataSetChanged();
    }

    /**
     * Ignores negative positions and the current one. The position is recorded before the mode
     * check, so a call made in mode 2 still sets the row that resumeStoppedPlayer will later play.
     */
    public void updatePlayerPosition(int position, View view) {
        if (position < 0 || position == playerPosition) {
            return;
        }

        int oldPlayerPosition = playerPosition;
        playerPosition = position;

        if (currentDisplayMode != 1) {
            return;
        }

        // Only the tracked holder is switched back, and it uses the old row's image, so the
        // previous channel's row returns to its screenshot.
        if (oldPlayerPosition >= 0 && playPositionViewHolder != null) {
            playPositionViewHolder.showScreenshot(mChannelMenuList.get(oldPlayerPosition).channelImageUrl);
        }

        // With no view at hand the row is rebound by position, and its bind plays it.
        if (view == null) {
            playOnBind = true;
            notifyItemChanged(playerPosition);

        } else {
            // Wraps the passed row view in a new holder rather than the one RecyclerView bound to
            // it. Both then share one itemView, which is why onBindViewHolder matches holders by
            // itemView.
            ChannelListViewHolder channelListViewHolder = new ChannelListViewHolder(context, view);
            channelListViewHolder.playMedia(mChannelMenuList.get(playerPosition).toMediaInfo());
            playPositionViewHolder = channelListViewHolder;
            playOnBind = false;
        }
    }

    public int getDisplayMode() {
        return currentDisplayMode;
    }

    public void setChannelChangeListener(LiveChannelListFragment.ChannelChangeListener channelChangeListener) {
        this.channelChangeListener = channelChangeListener;
    }

    public ChannelListAdapter(Context context, ArrayList<ChannelMenu> mChannelMenuList) {
        this.context = context;
        this.mChannelMenuList = mChannelMenuList;
    }

    /**
     * Accepts only 1 or 2 and neither rebinds rows nor changes stopAllPlayer or playerPosition, so
     * the caller must refresh the list to show the change.
     */
    public void setDisplayMode(int newMode) {
        if (newMode == 1 || newMode == 2) {
            currentDisplayMode = newMode;
        }
    }

    public class ChannelListViewHolder extends RecyclerView.ViewHolder {
        private ImageView smallIcon;
        private TextView publishTime;
        private ImageView channelImage;
        private TextView channelName;
        private TextView currentProgram;
        private PropertyTag propertyTag;
        private Context context;
        private RelativeLayout playerLayout;
        private UIPlayer uiPlayer;
        private View bottomSpace;
        private ImageView screenshot;

        /**
         * bottomSpace and playerLayout are null-checked before use, so the layout may omit them.
         */
        public ChannelListViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            channelImage = view.findViewById(R.id.channelIcon);
            channelName = view.findViewById(R.id.channelName);
            currentProgram = view.findViewById(R.id.currentProgram);
            playerLayout = view.findViewById(R.id.playerLayout);
            publishTime = view.findViewById(R.id.publishTime);
            screenshot = view.findViewById(R.id.channelScreenshot);
            smallIcon = view.findViewById(R.id.smallIcon);

            bottomSpace = view.findViewById(R.id.bottom_space);
            propertyTag = view.findViewById(R.id.propertyTagView);
        }

        private void initUIPlayer() {
            // Each call replaces uiPlayer with a new instance; only loadPlayConfig has a body, and
            // the other request callbacks are left empty.
            uiPlayer = new UIPlayer(context) {

                @Override
                public void requestMediaInfo(MediaInfo mediaInfo) {

                }

                @Override
                public void requestMediaSection(MediaInfo mediaInfo) {

                }

                @Override
                public void requestContentGet(VideoPoster filmInfo, String title) {

                }

                @Override
                public void updateMediaToken(MediaInfo mediaInfo, int jumpTime) {

                }

                @Override
                public void requestScreenChanged(boolean isFullScreen) {

                }

                @Override
                public void loadPlayConfig() {
                    //========================播放器設定開始============================
                    PlayerConfiguration config = getPlayerConfig();
                    // 設定播放器版本
                    if (Constant.APP_VERSION != 0 && Constant.APP_VERSION != 4) {
                        // APP_VERSION values 0 and 4 select launch version 0; every other value
                        // selects 1.
                        config.setPlayerLaunchVersion(1);
                    } else {
                        config.setPlayerLaunchVersion(0);
                    }
                    // 設成手機平台
                    config.setAppPlatform("AndroidPhone");

                    // 設定 DRM 種類
                    if(SharedPreferencesGetter.getIsWhite())
                        config.setDRMConfiguration(SharedPreferencesGetter.getDrmType());
                    else
                        config.setDRMConfiguration(4);
                    // 設定 CUID
                    if ("member".equals(SharedPreferencesGetter.getScope())) {
                        // Only the "member" scope sends the stored UID; any other scope, null
                        // included, sends "-".
                        config.setCUID(SharedPreferencesGetter.getUID());
                    } else {
                        config.setCUID("-");
                    }
                    // 檔是否允許廣告
                    config.setEnableMediaAds(false);
                    // 設定播放速度
                    config.setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[2]);
                    config.setVideoSpeed(PlayerConfiguration.FFRATE_TYPE[2]);
                    // 設定 Profile
                    int profile = SharedPreferencesGetter.getVideoProfile();
                    // The stored profile becomes both the default and the current profile.
                    config.setDefaultVideoProfile(profile);
                    config.setVideoProfile(profile);
                    // 設定字幕
                    config.setVideoSubtitle(0);
                    config.setDefaultVideoSubtitle(0);
                    // 設定字幕大小
                    config.setSubtitleSize(1);
                    // 設定播放小節點的顯示
                    config.setSectionPointVisible(true);
                    //設置預設縮放模式
                    config.setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
                    config.setDefaultZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
                }

                @Override
                public void requestLogRecommendList(int type, int accountType, String identity, String category, String categoryAbb) {

                }

                @Override
                public void requestEpisodeList(int id, int channelId, int type, int accountType) {

                }

                @Override
                public void requestSurveyBlockCheck() {

                }

                @Override
                public void requestPlayUpdate(MediaInfo mediaInfo, long currentPosition, int totalDuration) {

                }

                @Override
                public void requestPlayStop(MediaInfo mediaInfo) {

                }

                @Override
                public void setLiveChannelScreenMode() {

                }

            };
        }

        private void getMediaToken(MediaInfo mediaInfo) {
            // The anonymous PlayVideoIntent takes this row's media; its list-based token callback
            // is the one that leads on to preparePlayerSetting.
            new PlayVideoIntent(context, mediaInfo, false) {

                @Override
                public void onLocalVideoPlay(Intent intent) {

                }

                @Override
                public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int jumpTime) {
                    // jumpTime is used as an index into the returned list, so it must lie within
                    // the list's range.
                    MediaInfo info = arrayList.get(jumpTime);
                    // A result whose entry has a different Chinese name from the requested media
                    // is dropped, so a token for another channel does not start playback here.
                    if (!mediaInfo.getChineseName().equals(info.getChineseName()))
                        return;

                    preparePlayerSetting(arrayList, jumpTime);
                }

                @Override
                public void onUpdateMediaTokenSuccess(Intent intent) {

                }

                @Override
                public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

                }

                @Override
                public void onUpdateMediaTokenError(APIResponse msg) {

                }

                @Override
                public void remindContinueDialog() {

                }
            };
        }

        /**
         * Builds a new UIPlayer before the token request, so preparePlayerSetting finds a player
         * when the token arrives.
         */
        public void playMedia(MediaInfo mediaInfo) {
            initUIPlayer();
            getMediaToken(mediaInfo);
        }

        private void preparePlayerSetting(ArrayList<MediaInfo> arrayList, int jumpTime) {
            // uiPlayer is null after releasePlayer, so a token that arrives after the row was
            // released or scrolled away plays nothing.
            if (uiPlayer == null) {
                return;
            }

            // The controller is set before init and initViews, and open runs only after the media
            // list is set, since the surface comes from open.
            uiPlayer.setPlayerController(AppController.getInstance().getPlayer());
            uiPlayer.init();
            uiPlayer.initViews();
            uiPlayer.setPlayerType(UIPlayer.PLAYER_TYPE_LIVE_CHANNEL_SENSOR);
            uiPlayer.setMediaInfos(arrayList, jumpTime);

            voSurfaceView surfaceView = uiPlayer.open();
            uiPlayer.addSurfaceView(surfaceView);
            if (playerLayout != null) {
                // Clears any earlier player view so the layout holds only this player.
                playerLayout.removeAllViews();
                playerLayout.addView(uiPlayer);
            }

            // The mute choice is app-wide, read from AppController on each start, not per row.
            if (AppController.getInstance().isLiveChannelMute()) {
                uiPlayer.setVolume(0);
            }
            uiPlayer.notifyScreenChange(1);
        }

        public void bindChannel(ChannelMenu menu) {

            if (context == null) {
                return;
            }

            ImageLoader.load(context, channelImage, menu.imageUrl, R.drawable.default_square_icon, R.drawable.default_square_icon);
            channelName.setText(menu.channelName);

            // set Tag
            TagFactory.setPropertyTextView(propertyTag, menu.propertyTagList,false,"","","");

            // An empty or missing schedule clears the text and icon reused from the row's previous
            // bind.
            if (menu.programList == null || menu.programList.size() == 0) { // 沒有節目表
                publishTime.setText("");
                currentProgram.setText("");
                smallIcon.setVisibility(View.GONE);
                return;
            }

            for (int index = 0 ; index < menu.programList.size() ; index++) {
                Program program = menu.programList.get(index);
                // The scan stops at the first entry with missing date or time fields. Later
                // entries are not checked, and the row's text and icon are cleared.
                if (program == null || TextUtils.isEmpty(program.getStartDate()) ||
                        TextUtils.isEmpty(program.getStartTime()) ||
                        TextUtils.isEmpty(program.getEndDate()) ||
                        TextUtils.isEmpty(program.getEndTime())) {
                    publishTime.setText("");
                    currentProgram.setText("");
                    smallIcon.setVisibility(View.GONE);
                    break;
                }

                try {
                    // The first entry that Utils.isNewProgram accepts wins, and ":00" is appended
                    // to both times first. The last entry is shown if none is accepted earlier.
                    if (Utils.isNewProgram(program.getStartDate() + " " + program.getStartTime() + ":00",
                            program.getEndDate() + " " + program.getEndTime() + ":00") ||
                            index == menu.programList.size() - 1) { // 抓最後一個節目
                        Calendar cal = Calendar.getInstance();
                        // The start date must use slashes to parse, for example date plus "20:30"
                        // as yyyy/MM/dd HH:mm.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                        cal.setTime(sdf.parse(program.getStartDate() + " " + program.getStartTime()));

                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        // Hour 20 picks 下午 and the raw start time is appended as is, giving text
                        // such as 下午20:30.
                        String ampm = (hour >= 12) ? "下午" : "上午";
                        publishTime.setText(sdf2.format(cal.getTime()) + " " + ampm + program.getStartTime() + "發佈");

                        String text = program.getStartTime() + "~" + program.getEndTime() + " " + program.getProgramName();
                        currentProgram.setText(text);
                        smallIcon.setVisibility(View.VISIBLE);
                        break;
                    }

                } catch (ParseException e) {
                    // A parse failure is only logged; the scan goes on to the next entry, and the
                    // failing entry sets no text.
                    e.printStackTrace();
                }

            }
        }

        public void setBottomSpaceVisible(boolean isShow) {
            if (bottomSpace != null) {
                if (isShow) {
                    bottomSpace.setVisibility(View.VISIBLE);
                } else {
                    bottomSpace.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null context makes this a no-op even for GONE, so no player is released.
         */
        public void setPlayerLayoutVisibility (int visibility) {
            if (context == null) {
                return;
            }

            if (playerLayout != null) {
                playerLayout.setVisibility(visibility);

                // Hiding the layout also tears down the player, so a row bound in mode 2 never
                // keeps a live stream.
                if (visibility == View.GONE) {
                    releasePlayer();
                }
            }
        }

        public void showScreenshot (String channelImageUrl) {
            // An empty image URL leaves any running player in place.
            if (context == null || TextUtils.isEmpty(channelImageUrl)) {
                return;
            }

            releasePlayer();
            screenshot.setVisibility(View.VISIBLE);
            String screenShotUrl = ImageLoader.getImgUrl(channelImageUrl, ImageLoader.CHANNEL_SCREENSHOT);
            // The ObjectKey built from the current time differs on each call, giving each
            // screenshot load a new Glide signature instead of a cached match.
            ImageLoader.load(context, screenshot, screenShotUrl,
                    R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable, new ObjectKey(System.currentTimeMillis()));
        }

        /**
         * Runs stop, close and clear in that order, then drops the reference, which the null guard
         * in preparePlayerSetting relies on.
         */
        public void releasePlayer() {
            if (uiPlayer != null) {
                uiPlayer.stop();
                uiPlayer.close();
                uiPlayer.clear();
                uiPlayer = null;
            }

            // Runs even when no player exists, removing any player view left in the layout.
            if (playerLayout != null) {
                playerLayout.removeAllViews();
            }
        }
    }

    @Override
    @NonNull
    public ChannelListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.live_channel_icon_item, parent, false);
        return new ChannelListViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChannelListViewHolder holder, final int position) {
        // An empty or null list skips binding entirely, so position is never looked up in it.
        if (mChannelMenuList == null || mChannelMenuList.size() == 0) {
            return;
        }

        final ChannelMenu menu = mChannelMenuList.get(position);
        // A recycled view that still carries the tracked player is stopped before it is rebound to
        // another channel.
        if (playPositionViewHolder != null && playPositionViewHolder.itemView == holder.itemView) {
            playPositionViewHolder.releasePlayer();
        }
        holder.bindChannel(menu);
        holder.setPlayerLayoutVisibility(currentDisplayMode == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click marks playback stopped, so resumeStoppedPlayer can later restart the
                // row at playerPosition.
                stopAllPlayer = true;
                if (currentDisplayMode == 1) {
                    if (playPositionViewHolder != null) {
                        playPositionViewHolder.releasePlayer();
                    }
                }

                if (channelChangeListener != null) {
                    // Reports the position captured when this row was bound, not a position looked
                    // up at click time.
                    channelChangeListener.onChannelChange(position);
                }
            }
        });

        // In mode 1 every bound row starts with a screenshot. Only updatePlayerPosition or
        // resumeStoppedPlayer start real playback, here through a rebind by position.
        if (currentDisplayMode == 1) {
            // This also releases any player left on this holder before the playOnBind check below.
            holder.showScreenshot(menu.channelImageUrl);
            if (playOnBind && position == playerPosition) {
                // Cleared at once so later binds of this position do not start playback again.
                playOnBind = false;
                playPositionViewHolder = holder;
                holder.playMedia(menu.toMediaInfo());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mChannelMenuList == null) ? 0 : mChannelMenuList.size();
    }
}
