/*
 * Translates a player SDK event into a GAInfo for analytics, or null when the event type has no
 * mapping. getGaInfo picks one private builder per event type. Each builder sets mode to 'player'
 * or 'channel' (either fixed per handler or taken from isFullScreen), a Chinese button label as
 * btn, and name and subname from the event's channel info or bundle. Labels for schedule events
 * also depend on the channel's scheduleType, and labels for episode clicks also depend on a replay
 * flag in the bundle. Fields a handler leaves unset keep the builder's '-1' default.
 */
package com.normedex.sdk.trace.thirdparty.friday;

import com.normedex.sdk.LiTVSdkPlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GAInfoDataAdapter {
    /**
     * Three-way choice on scheduleType, with a play or replay suffix. SCHEDULE_TYPE_VOD_EP_NUMBER
     * always gives "集數列表_選集" with no flag check, SCHEDULE_TYPE_VOD_NORMAL gives the "動綜列表" prefix,
     * and any other type gives "節目表". For example, VOD_NORMAL with the replay flag set yields
     * "動綜列表_重播", while a missing flag reads as false and gives "_播放".
     */
    private static String getBtnByEpisodeClick(LiTVSdkPlayer.SdkEvent sdkEvent) {
        boolean isReplay = sdkEvent.bundle.getBoolean("bundle_key_boolean_is_replay");
        int type = sdkEvent.chInfo.scheduleType;
        if (type != LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_EP_NUMBER) {
            if (type != LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_NORMAL) {
                StringBuilder sb = new StringBuilder();
                sb.append("節目表");
                sb.append(isReplay ? "_重播" : "_播放");
                return sb.toString();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("動綜列表");
            sb2.append(isReplay ? "_重播" : "_播放");
            return sb2.toString();
        }
        return "集數列表_選集";
    }

    /**
     * Same three-way split as the episode-click label but without a suffix; for example,
     * VOD_EP_NUMBER gives "集數列表" and any unmatched type gives "節目表".
     */
    private static String getBtnByScheduleType(LiTVSdkPlayer.SdkEvent sdkEvent) {
        int type = sdkEvent.chInfo.scheduleType;
        if (type != LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_EP_NUMBER) {
            if (type != LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_NORMAL) {
                return "節目表";
            }
            return "動綜節目表";
        }
        return "集數列表";
    }

    @Nullable
    public static GAInfo getGaInfo(LiTVSdkPlayer.SdkEvent sdkEvent) {
        // Login, purchase and lineup clicks are checked before the switch; every other type goes
        // through the switch, and unlisted types return null, so no GAInfo is produced.
        int eventType = sdkEvent.eventType;
        if (eventType != LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_LOGIN) {
            if (eventType != LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_PURCHASE) {

                if (eventType != LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_LINEUP) {
                    switch (eventType) {
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_PLAY_TIME_OVER_DEFINE_SECOND:
                            return onPlayerPlay60Sec(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_SCHEDULE_ICON:
                            return onClickScheduleIcon(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_EPISODE:
                            return onClickScheduleEpisode(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_SWITCH_SCHEDULE:
                            return onClickScheduleSwitch(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_SCHEDULE_SORT:
                            return onClickSort(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_CHANNEL_UP_DOWN_BTN:
                            return onClickChannelDownButton(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_NAV_BACK:
                            return onClickToolbarItemNavBack(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_LIST:
                            return onClickToolbarItemList();
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_INFO:
                            return onClickToolbarItemInfo();
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_QUALITY:
                            return onClickToolbarItemQuality();
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_CLICK_TOOLBAR_ITEM_SETTING:
                            return onClickToolbarItemSetting();
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_SELECT_QUALITY:
                            return onSelectQuality(sdkEvent);
                        case LiTVSdkPlayer.SdkEvent.EVENT_TYPE_SELECT_CATEGORY:
                            return onClickSelectCategory(sdkEvent);
                        default:
                            return null;
                    }
                }
                return onClickLineup(sdkEvent);
            } else {
                return onClickPurchase(sdkEvent);
            }
        } else {
            return onClickLogin(sdkEvent);
        }
    }

    @Nullable
    private static GAInfo onClickChannelDownButton(@NotNull LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("切換頻道");
        builder.setName(sdkEvent.chInfo.channelName);
        return builder.build();
    }

    /**
     * A null programName is skipped here, so subname keeps '-1', while the episode handler copies
     * it even when null.
     */
    private static GAInfo onClickLineup(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        String mode;
        // Full screen maps to 'player' and the small screen to 'channel'; the episode,
        // schedule-icon and category handlers make the same choice.
        if (sdkEvent.isFullScreen) {
            mode = GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN;
        } else {
            mode = GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN;
        }
        builder.setMode(mode);
        builder.setBtn("點選頻道");
        builder.setName(sdkEvent.chInfo.channelName);
        String programName = sdkEvent.chInfo.programName;
        if (programName != null) {
            builder.setSubname(programName);
        }
        return builder.build();
    }

    /**
     * Login always reports mode 'channel' with the channel name, whatever isFullScreen is.
     */
    private static GAInfo onClickLogin(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN);
        builder.setBtn("登入");
        builder.setName(sdkEvent.chInfo.channelName);
        return builder.build();
    }

    /**
     * Same shape as the login handler, differing only in btn.
     */
    private static GAInfo onClickPurchase(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN);
        builder.setBtn("購買");
        builder.setName(sdkEvent.chInfo.channelName);
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickScheduleEpisode(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        String mode;
        if (sdkEvent.isFullScreen) {
            mode = GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN;
        } else {
            mode = GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN;
        }
        builder.setMode(mode);
        builder.setBtn(getBtnByEpisodeClick(sdkEvent));
        builder.setName(sdkEvent.chInfo.channelName);
        builder.setSubname(sdkEvent.chInfo.programName);
        return builder.build();
    }

    /**
     * btn comes from the schedule type alone; no subname is set, so it stays '-1'.
     */
    private static GAInfo onClickScheduleIcon(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        String mode;
        if (sdkEvent.isFullScreen) {
            mode = GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN;
        } else {
            mode = GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN;
        }
        builder.setMode(mode);
        builder.setBtn(getBtnByScheduleType(sdkEvent));
        builder.setName(sdkEvent.chInfo.channelName);
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickScheduleSwitch(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN);
        builder.setBtn("切換節目表");
        builder.setName(sdkEvent.bundle.getString("bundle_key_str_schedule_before_switch"));
        builder.setSubname(sdkEvent.bundle.getString("bundle_key_str_schedule_after_switch"));
        return builder.build();
    }

    /**
     * The category name comes from the bundle rather than from chInfo and fills name, while btn is
     * a fixed label.
     */
    private static GAInfo onClickSelectCategory(LiTVSdkPlayer.SdkEvent sdkEvent) {
        String categoryName = sdkEvent.bundle.getString("bundle_key_category_name");
        GAInfo.Builder builder = new GAInfo.Builder();
        String mode;
        if (sdkEvent.isFullScreen) {
            mode = GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN;
        } else {
            mode = GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN;
        }
        builder.setMode(mode);
        builder.setBtn("頻道分類");
        builder.setName(categoryName);
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickSort(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN);
        builder.setBtn("排序");
        builder.setName(sdkEvent.chInfo.channelName);
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickToolbarItemInfo() {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("簡介");
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickToolbarItemList() {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("頻道列表");
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickToolbarItemNavBack(@NotNull LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("返回");
        return builder.build();
    }

    /**
     * Shares btn "畫質" with onSelectQuality; the two differ in name, which is '-1' here and the
     * chosen quality there.
     */
    @Nullable
    private static GAInfo onClickToolbarItemQuality() {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("畫質");
        return builder.build();
    }

    @Nullable
    private static GAInfo onClickToolbarItemSetting() {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("設定");
        return builder.build();
    }

    /**
     * Serves EVENT_TYPE_PLAY_TIME_OVER_DEFINE_SECOND; mode is 'channel' even in full screen, and
     * both the channel and program names are filled.
     */
    private static GAInfo onPlayerPlay60Sec(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_CHANNEL_MEAN_SMALL_SCREEN);
        builder.setBtn("播放");
        builder.setName(sdkEvent.chInfo.channelName);
        builder.setSubname(sdkEvent.chInfo.programName);
        return builder.build();
    }

    /**
     * name carries the selected quality read from the bundle under "bundle_key_quality".
     */
    private static GAInfo onSelectQuality(LiTVSdkPlayer.SdkEvent sdkEvent) {
        GAInfo.Builder builder = new GAInfo.Builder();
        builder.setMode(GAInfo.MODE_PLAYER_MEAN_FULL_SCREEN);
        builder.setBtn("畫質");
        builder.setName(sdkEvent.bundle.getString("bundle_key_quality"));
        return builder.build();
    }

}
