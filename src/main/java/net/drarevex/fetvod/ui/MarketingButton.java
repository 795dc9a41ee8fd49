/*
 * Renders a marketing button (an icon and a label inflated into this ConstraintLayout) and routes
 * its clicks by link type. Depending on the type, a click shows a login prompt, opens a browser
 * (for members, possibly after fetching a token), looks up a channel list, or hands off to
 * JumpPageParser. setText, setIconType and setBackground style the button. setClickEvent installs
 * the click listener and stores the title, link type and serial number in fields that the
 * asynchronous channel-list callback reads later. Call setText before setClickEvent, because the
 * title is copied from the label when the listener is installed, not when the button is clicked.
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Locale;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ChannelMenu;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingButton extends ConstraintLayout {
    /**
     * The context given to whichever constructor ran. It is used for inflating, for strings, for
     * dialogs (cast to AppCompatActivity) and for starting activities.
     */
    private Context context;
    private ImageView icon;
    private TextView text;

    /**
     * Link value plus '_' and the seasonal menu id. It is rewritten on each click before
     * branching, so the channel-list callback sees the value from the most recent click.
     */
    private String mLinkValueSerialNumber;
    /**
     * Label text captured when setClickEvent runs; changing the label afterwards does not update
     * it.
     */
    private String mTitle;
    private int mLinkType;
    private String mLinkValue;

    /**
     * Values accepted by setIconType; any other value hides the icon.
     */
    public static final int ICON_TYPE_LINK = 1;
    public static final int ICON_TYPE_PLAY = 2;


    /**
     * Each constructor stores the context before calling initUI, because initUI inflates using
     * that field.
     */
    public MarketingButton(Context context) {
        super(context);

        this.context = context;

        initUI();
    }

    public MarketingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initUI();
    }

    public MarketingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initUI();
    }

    /**
     * Builds a rectangle with 3dp corners, the given fill and a 1dp border. Both dp values are
     * converted to pixels through Utils.dpToPx with the stored context.
     */
    private Drawable getBackgroundDrawable(int color, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // (1dp width, border color)
        drawable.setStroke(Utils.dpToPx(context, 1), borderColor);
        drawable.setCornerRadius(Utils.dpToPx(context, 3));
        return drawable;
    }

    private void initUI() {
        // Passing this as the root attaches the layout's views as children of the button itself.
        // If an id is missing, the matching field stays null, which is why setText and setIconType
        // check for null.
        inflate(context, R.layout.btn_commercial, this);

        text = (TextView) findViewById(R.id.text);
        icon = (ImageView) findViewById(R.id.icon);
    }

    /**
     * Two-button login reminder; isEvent picks the event wording. The positive button starts the
     * login screen with REQUEST_LOGIN via startActivityForResult, so the result goes to the
     * hosting activity rather than to this view.
     */
    private void showRemindLoginDialog(final boolean isEvent) {
        if (context == null) { return; }
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        if (fm == null) { return; }

        String message = (isEvent)
                ? context.getString(R.string.live_stream_event_reminding_login)
                : context.getString(R.string.live_stream_reminding_login);
        String positiveButtonText = context.getString(R.string.member_login);
        String negativeButtonText = context.getString(R.string.alert_cancel);

        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText)
                .setMessageText(message)
                .setDialogEventListener(new FDialog.DialogEventListener() {

                    @Override
                    public void onPositiveButtonClick(FDialog fdialog) {
                        if (context == null) { return; }

                        ComponentActivity activity = (AppCompatActivity) context;
                        activity.startActivityForResult(new LoginIntent(activity, LoginIntent.TARGET_MENU), AppConstant.REQUEST_LOGIN);

                        fdialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fdialog) {
                        fdialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fdialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        dialog.show(fm, "FDialog");

    }

    /**
     * Same dialog flow as showRemindLoginDialog but with the redeem message. The login intent
     * carries serialNumber (the seasonal menu id from the click) so the login flow receives it.
     */
    private void loginToRedeem(final String serialNumber){
        if (context == null) {
            return;
        }

        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        String message = context.getString(R.string.click_reminding_login);
        String positiveButtonText = context.getString(R.string.member_login);
        String negButtonText = context.getString(R.string.alert_cancel);
        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(message)
                                .setPositiveButtonText(positiveButtonText)
                                .setNegativeButtonText(negButtonText)
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog fdialog) {
                                        if (context == null) {
                                            return;
                                        }

                                        ComponentActivity activity = (AppCompatActivity) context;
                                        activity.startActivityForResult(new LoginIntent(activity, LoginIntent.TARGET_MENU).setSerialNumber(serialNumber),
                                            AppConstant.REQUEST_LOGIN);

                                        fdialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog fdialog) {
                                        fdialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog fdialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
        dialog.show(fragmentManager, "FDialog");
    }

    /**
     * Fetches the channel list and searches it for channelId to decide how to open the channel.
     * Example: if the match is a multi-view channel, the scope is "default" and
     * Utils.getRemindLoginTimeMilliSec returns -2 for its loginMin, a login reminder is shown
     * instead of navigating. Any other multi-view match navigates with
     * enableOnActivityResult(201). No match, or a non-multi-view match, navigates directly.
     */
    private void requestChannelListApi(final int channelId) {
        new APIManager(AppController.getInstance(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "channel/list", new APIParams().setChannelList(3)) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonData = response.getJsonData();

                JSONArray array = null;

                // A response without a channelList array goes to onError, which shows the
                // server-failure dialog.
                try {
                    array = jsonData.getJSONArray("channelList");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(null);
                    return;
                }

                int length = array.length();
                ArrayList<ChannelMenu> channelMenus = new ArrayList<>();
                ChannelMenu menuItem = null;
                // Entries that are not JSON objects, or whose ChannelMenu construction throws, are
                // skipped. If several entries share channelId, the last one is used.
                for (int i = 0; i < length; i++) {
                    try {
                        if (array.get(i) != null && array.get(i) instanceof JSONObject) {
                            ChannelMenu channelMenu = new ChannelMenu(array.optJSONObject(i));
                            channelMenus.add(channelMenu);
                            if (channelId == channelMenu.channelId) {
                                menuItem = channelMenu;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (menuItem != null) {
                    int remindLoginTime = Utils.getRemindLoginTimeMilliSec(menuItem.loginMin);
                    String scope = SharedPreferencesGetter.getScope();

                    if (remindLoginTime == -2 && menuItem.isMultiViewChannel() && "default".equals(scope)) {
                        showRemindLoginDialog(menuItem.eventChannel);
                    } else {
                        // Reads the fields set by the click handler, so the title and serial
                        // number come from the latest click.
                        JumpPageParser prse = new JumpPageParser(context, mTitle, mLinkType, mLinkValueSerialNumber);

                        if (menuItem.isMultiViewChannel()) {
                            prse.enableOnActivityResult(201);
                        }

                        prse.go();
                    }
                } else {
                    new JumpPageParser(context, mTitle, mLinkType, mLinkValueSerialNumber).go();
                }
            }

            @Override
            public void onError(APIResponse response) {
                showErrorMessageDialog();
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Single-button dialog with the server-failure message; the button only dismisses it.
     */
    private void showErrorMessageDialog() {
        if (context == null) { return; }
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        if (fm == null) { return; }

        String message = context.getString(R.string.api_error_server_fail);
        String positiveButtonText = context.getString(R.string.friday_dialog_confirm);

        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setPositiveButtonText(positiveButtonText)
                .setMessageText(message)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fdialog) {
                        fdialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fdialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fdialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        dialog.show(fm, "FDialog");
    }

    private void openBrowser(String url) {
        // Null or empty URLs do nothing. Otherwise an ACTION_VIEW intent for the parsed URI is
        // started from the stored context.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private boolean isVideoHost(String url) {
        // Case-insensitive host check against one fixed host and its subdomains. A host only
        // qualifies if it equals that name or ends with '.' plus that name, so a longer domain
        // that merely contains the name does not match. A URL with no host returns false.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("video.friday.tw") || host.endsWith(".video.friday.tw");
    }

    private void requestTokenGetApi(final String url) {
        // Nothing happens if context is null or url is empty. Every failure path inside the
        // callback falls back to opening the plain url.
        if(context != null && !TextUtils.isEmpty(url))
        {
            new APIManager.Token(context){
                @Override
                public void onTokenSuccess(APIResponse response) {
                    if (response == null){
                        openBrowser(url);
                        return;
                    }

                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null){
                        openBrowser(url);
                        return;
                    }

                    String urlWithUrl = url;
                    // The login type picks which token is appended: 0 adds idToken, 1 adds
                    // fetToken, each together with loginType and uid. Example: type 1 turns url
                    // into url followed by '&loginType=1&uid=' + uid + '&fetToken=' + token. Each
                    // piece starts with '&', so it extends an existing query string. A missing
                    // token key yields an empty value through optString.
                    String loginType = String.valueOf(SharedPreferencesGetter.getLoginType());
                    String uid = SharedPreferencesGetter.getUID();
                    if (loginType.equals("0")){
                        urlWithUrl = urlWithUrl.concat("&loginType=" + loginType)
                                .concat("&uid=" + uid)
                                .concat("&idToken=" + jsonData.optString("idToken"));
                    }
                    else if (loginType.equals("1")){
                        urlWithUrl = urlWithUrl.concat("&loginType=" + loginType)
                                .concat("&uid=" + uid)
                                .concat("&fetToken=" + jsonData.optString("fetToken"));
                    }
                    else{
                        openBrowser(url);
                        return;
                    }

                    openBrowser(urlWithUrl);
                }

                @Override
                public void onTokenError(APIResponse response) {
                    openBrowser(url);
                }

                @Override
                public void onTokenFinish(APIResponse response) {

                }

                @Override
                public void onTokenRetryMaxFail(APIResponse response) {

                }
            }.send();
        }
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the previous label stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (this.text != null) {
            this.text.setText(text);
        }
    }

    // Set Commercial Button Click Event
    public void setClickEvent(final int type, final String linkValue, final String seasonalMenuId) {
        // The title is read from the label now, not at click time. The listener below checks, in
        // order: redeem links for non-members, URL links, channel links, and finally everything
        // else through JumpPageParser.
        mTitle = (this.text != null) ? this.text.getText().toString() : "";
        mLinkType = type;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics logs the label text as it is at click time, only when the analytics
                // helper exists.
                if(null != AppController.getInstance().getFirebaseAnalytics()){
                    AppController.getInstance().getFirebaseAnalytics().liveEvent(text.getText().toString());
                }

                // Link type 15: non-members must log in before redeeming
                if (type == JumpPageParser.JUMP_PAGE_MEMBER && linkValue.contains(String.valueOf(JumpPageParser.MEMBER_REDEEM))) {
                    // Only the scope "member" counts as logged in here. Any other scope is sent to
                    // log in with the seasonal menu id, and nothing else happens on that click.
                    if (!SharedPreferencesGetter.getScope().equals("member")) {
                        loginToRedeem(seasonalMenuId);
                        return;
                    }
                }

                // Example: link value '123' with seasonal menu '45' gives '123_45'; an empty or
                // null menu id leaves '123'.
                String snValue = linkValue;
                if (!TextUtils.isEmpty(seasonalMenuId)) {
                    snValue += "_" + seasonalMenuId;
                }
                mLinkValueSerialNumber = snValue;

                // URL links never reach JumpPageParser. A member opening a URL on the video host
                // gets the token-appended URL; everyone else gets the plain URL in a browser.
                if (type == JumpPageParser.JUMP_PAGE_URL
                        && context != null && linkValue != null) {
                    if (SharedPreferencesGetter.getScope().equals("member")) {
                        if (isVideoHost(linkValue)) {
                            requestTokenGetApi(linkValue);
                            return;
                        }
                    }
                    openBrowser(linkValue);
                    return;
                }

                // For the user to join multiple watching function
                if (type == JumpPageParser.JUMP_PAGE_CHANNEL) {
                    // The channel id is converted with Utils.safeStrToInt. How the channel opens
                    // is decided later, in the channel-list callback.
                    int channelId = Utils.safeStrToInt(linkValue);
                    requestChannelListApi(channelId);
                } else {
                    new JumpPageParser(context, mTitle, type, snValue).go();
                }
            }
        });
    }

    /**
     * 行銷按鈕 - 圖示
     * @param iconType:1 Use the link icon 、2 Use the play icon,
     */
    public void setIconType(int iconType) {
        // Nothing happens if the layout provided no icon view.
        if (icon != null) {
            if (iconType == ICON_TYPE_LINK) {
                icon.setImageResource(R.drawable.link);
                icon.setVisibility(VISIBLE);
            } else if (iconType == ICON_TYPE_PLAY) {
                icon.setImageResource(R.drawable.t_vplay_program);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
        }
    }
    /**
     * 行銷按鈕 - 背景顏色 (需要符合#AARRGGBB格式)
     */
    public void setBackground(String color) {
        // Empty strings and strings without '#' are ignored. A string Color.parseColor rejects is
        // logged and leaves the background unchanged. Fill and border share one colour, except
        // when the lowercased string contains '2effffff': for example '#2EFFFFFF' gets that fill
        // with a #a2a2a2 border.
        if (!TextUtils.isEmpty(color)) {
            if(color.contains("#")) {
                try {
                    color = color.toLowerCase();
                    if (color.contains("2effffff")) {
                        this.setBackground(getBackgroundDrawable(Color.parseColor(color), Color.parseColor("#a2a2a2")));
                    } else {
                        this.setBackground(getBackgroundDrawable(Color.parseColor(color), Color.parseColor(color)));
                    }
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                }
            }
        }
    }
}
