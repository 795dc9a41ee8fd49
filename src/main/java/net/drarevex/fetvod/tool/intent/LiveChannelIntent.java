/*
 * Fetches the channel list from the "channel/list" API when an instance is constructed, turns each
 * JSON entry into a ChannelMenu and chooses which screen to open. The channel list page opens when
 * casting is connected or no entry matches the requested id. A matched channel opens the event
 * player, the ordinary player, or the multi-view player when the channel and preferences allow it.
 * Subclasses get the result through onIntentSuccess or onIntentError, which are called from the
 * API callbacks. The multi-view path first goes through PlayMultiViewIntent's media token update.
 * openOnClick ties this flow to a tap on a view inside a fragment.
 */
package net.drarevex.fetvod.tool.intent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.fridayinterface.MultiViewPlayConfiguration;
import net.drarevex.fetvod.liveChannel.LiveChannelActivity;
import net.drarevex.fetvod.liveChannel.LiveChannelEventPlayerActivity;
import net.drarevex.fetvod.liveChannel.LiveChannelPlayerActivity;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveChannelIntent {
    private Context context;
    /**
     * With the default of -1, no entry is picked unless one has id -1, so the one-argument
     * constructor leads to LiveChannelActivity with the whole list.
     */
    private int channelId = -1;

    public LiveChannelIntent(Context context) {
        this.context = context;
        // Starting the request here means each construction fires a new "channel/list" call;
        // nothing is deduplicated.
        buildIntent();
    }

    public LiveChannelIntent(Context context, int channelId) {
        this.context = context;
        this.channelId = channelId;
        buildIntent();
    }

    public abstract void onIntentSuccess(Intent intent);
    public abstract void onIntentError(APIResponse res);

    private void buildIntent() {
        // The response is read as a JSON object; setChannelList(3) is passed as given.
        new APIManager(AppController.getInstance(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "channel/list", new APIParams().setChannelList(3)) {
            @Override
            public void onFinish(APIResponse res) {

            }

            @Override
            public void onSuccess(APIResponse res) {
                JSONArray channelList = null;
                JSONObject jsonObj = res.getJsonData();
                try {
                    // A missing or non-array "channelList" calls onError(null), so onIntentError
                    // receives null and openOnClick shows no dialog for it.
                    channelList = jsonObj.getJSONArray("channelList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(null);
                    return;
                }

                int lengh = channelList.length();
                ArrayList<ChannelMenu> channelMenuList = new ArrayList<>();
                ChannelMenu sendMenu = null;
                for (int i = 0; i < lengh; i++) {
                    try {
                        // Entries that are not JSON objects are skipped, and an entry that throws
                        // JSONException is only printed, so one bad entry does not drop the rest
                        // of the list.
                        if (channelList.get(i) != null && channelList.get(i) instanceof JSONObject) {
                            ChannelMenu channelMenu = new ChannelMenu(channelList.optJSONObject(i));
                            channelMenuList.add(channelMenu);
                            // Each match overwrites sendMenu, so if several entries share the id,
                            // the last one is sent.
                            if (LiveChannelIntent.this.channelId == channelMenu.channelId)
                                sendMenu = channelMenu;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent();

                // A connected cast session takes priority: even a matched channel then opens the
                // list page instead of a player.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    intent.setClass(LiveChannelIntent.this.context, LiveChannelActivity.class);
                    intent.putParcelableArrayListExtra("KEY_O_CHANNEL_LIST", channelMenuList);
                } else if (sendMenu != null) {
                    boolean isMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhite = SharedPreferencesGetter.getIsWhite();

                    if (sendMenu.eventChannel) {
                        intent.setClass(LiveChannelIntent.this.context, LiveChannelEventPlayerActivity.class);
                        intent.putExtra("KEY_O_CHANNEL_MENU", sendMenu);
                    } else if (sendMenu.isMultiViewChannel() && isMultiView && !isWhite){
                        launchMultiViewChannel(LiveChannelIntent.this, sendMenu);
                        // This returns because the multi-view intent is delivered from
                        // PlayMultiViewIntent's callbacks, and that intent sets its own
                        // FLAG_ACTIVITY_CLEAR_TOP.
                        return;
                    } else {
                        intent.setClass(LiveChannelIntent.this.context, LiveChannelPlayerActivity.class);
                        intent.putExtra("KEY_O_CHANNEL_MENU", sendMenu);
                    }
                } else {
                    intent.setClass(LiveChannelIntent.this.context, LiveChannelActivity.class);
                    intent.putParcelableArrayListExtra("KEY_O_CHANNEL_LIST", channelMenuList);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LiveChannelIntent.this.onIntentSuccess(intent);
            }

            @Override
            public void onError(APIResponse res) {
                LiveChannelIntent.this.onIntentError(res);
            }
        };
    }

    private void launchMultiViewChannel(final ChannelMenu channelMenu) {
        // The result arrives only through the token callbacks below, so a token error reaches
        // onIntentError just as an API error does.
        new PlayMultiViewIntent(context, channelMenu.toMultiViewInfo()) {
            @Override
            public void remindContinueDialog() {
                // do nothing
            }

            @Override
            public void onUpdateMediaTokenSuccess(MultiViewInfo multiViewInfo) {
                Intent intent = new Intent(LiveChannelIntent.this.context, MultiViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("KEY_O_MULTI_VIEW_INFO", multiViewInfo);
                intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", false);

                MultiViewPlayConfiguration multiViewPlayConfig = new MultiViewPlayConfiguration();
                // The default config is built from the multiViewInfo returned by the token update,
                // not from channelMenu's own conversion.
                multiViewPlayConfig.createDefaultConfig(LiveChannelIntent.this.context, multiViewInfo);
                intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", multiViewPlayConfig);

                intent.putExtra("KEY_B_IS_EVENT_CHANNEL", channelMenu.eventChannel);
                intent.putExtra("KEY_S_REMIND_LOGIN_STRING", channelMenu.loginMin);

                LiveChannelIntent.this.onIntentSuccess(intent);
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse res) {
                LiveChannelIntent.this.onIntentError(res);
            }
        };
    }

    /**
     * Makes a tab's action bar live icon, where it has one, open the channel page from the
     * fragment: each tap starts the request, success starts the returned intent and an error shows
     * a dialog with the response message.
     */
    public static void openOnClick(View liveIcon, final Fragment fragment) {
        if (liveIcon == null) return;
        liveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No channel id is given, so unless an entry has id -1 every tap ends in
                // LiveChannelActivity with the channel list.
                new LiveChannelIntent(fragment.getActivity()) {
                    @Override
                    public void onIntentSuccess(Intent intent) {
                        // The isAdded check matters because the callback can arrive after the
                        // fragment is detached, and Fragment.startActivity then throws
                        // IllegalStateException.
                        if (intent != null && fragment.isAdded()) fragment.startActivity(intent);
                    }

                    @Override
                    public void onIntentError(APIResponse response) {
                        // A null response comes from a malformed channel list. It and a detached
                        // fragment both end here with no dialog.
                        if (response == null || !fragment.isAdded()) return;

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(response.getMessage())
                                .setPositiveButtonText(fragment.getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Only the positive button is set up in this style, so
                                        // dismissing on it is the only action the dialog has.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(fragment.getChildFragmentManager(), "FDialog");
                    }
                };
            }
        });
    }

    /**
     * Static bridge to the private instance method, used from the API callback in buildIntent with
     * LiveChannelIntent.this.
     */
    public static void launchMultiViewChannel(LiveChannelIntent intent, ChannelMenu sendMenu) {
        intent.launchMultiViewChannel(sendMenu);
    }

    /**
     * Static accessor for the private context of an instance.
     */
    public static Context getContext(LiveChannelIntent intent) {
        return intent.context;
    }

    /**
     * Returns the id this instance matches against, -1 when none was given.
     */
    public static int getChannelId(LiveChannelIntent intent) {
        return intent.channelId;
    }
}
