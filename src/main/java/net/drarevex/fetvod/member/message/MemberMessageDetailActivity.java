/*
 * Shows one message fetched by id from "message/get". The response fills the date, title and
 * content views and decides whether the go button is visible, and it may rewrite linkType and
 * linkUrl. onCreate reads the extras before setData, because the request needs messageId, and
 * binds the views before the asynchronous response calls setUI. Tapping the button sends
 * "messageSend/update" for this message, opens the target through JumpPageParser using the
 * possibly rewritten link fields, and for message types 1 and 2 logs the tap to analytics. The
 * screen slides in from the right and slides back out to the right on back or on the action-bar
 * back icon.
 */
package net.drarevex.fetvod.member.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.MemberMessage;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.ui.FActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMessageDetailActivity extends BaseActivity {
    public static final String TAG = MemberMessageDetailActivity.class.getName();

    /**
     * Intent extra keys that the caller must use to pass the message id and message type.
     */
    public static final String INTENT_MESSAGE_ID = "messageId";
    public static final String INTENT_MESSAGE_TYPE = "messageType";


    private FActionBar actionBar;

    private TextView dateView;
    private TextView themeView;
    private TextView contentView;
    private ImageView imageView;
    private Button btnGo;

    /**
     * Stays 0 when the intent has no extras, and the get request then asks for id 0.
     */
    private int messageId;
    private int messageType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_message_detail);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Must run before setData because the get request is built from messageId.
        getBundle();
        setActionBar();
        initUI();
        setData();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageId = bundle.getInt(INTENT_MESSAGE_ID);
            // Defaults to -1 when the extra is missing; it is only used to decide whether the
            // go-button tap is logged.
            messageType = bundle.getInt(INTENT_MESSAGE_TYPE, -1);
        }
    }

    private void setActionBar() {
        actionBar = findViewById(R.id.actionBar);

        actionBar.setType(FActionBar.UI_TYPE_MEMBER_DEFAULT);
        actionBar.setTitle(getString(R.string.member_message_title));

        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transition is overridden after finish() so closing slides the opposite way
                // from opening, matching onBackPressed.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    private void initUI() {
        dateView = findViewById(R.id.dateView);
        themeView = findViewById(R.id.themeView);
        contentView = findViewById(R.id.contentView);
        imageView = findViewById(R.id.imageView);
        btnGo = findViewById(R.id.btnGo);
    }

    private void setUI(final MemberMessage memberMessage) {
        dateView.setText(memberMessage.createDateTime);
        themeView.setText(memberMessage.name);
        // The serial number goes on its own line below the detail text.
        contentView.setText(memberMessage.detail + "\n" + memberMessage.serialNumber);

        // An empty link of type 12 is turned into type 15 with url "10" and the button shows; any
        // other empty link hides the button.
        if (TextUtils.isEmpty(memberMessage.linkUrl)) {
            if (memberMessage.linkType == 12) {
                memberMessage.linkType = 15;
                memberMessage.linkUrl = String.valueOf(10);
                btnGo.setVisibility(View.VISIBLE);
            } else {
                btnGo.setVisibility(View.GONE);
            }
        } else {
            btnGo.setVisibility(View.VISIBLE);
            // A non-empty link shows the button for types 10, 11, 12, 14 and 18, checks the url
            // for types 15 and 13, and hides the button for any other type.
            switch (memberMessage.linkType) {

                case 11:
                case 12:
                case 14:
                case 10:
                    break;
                case 15:
                    // For type 15, url "9" hides the button; url "15" with a serial number becomes
                    // "15_" plus the serial, e.g. "15_A123", before it reaches JumpPageParser.
                    if (memberMessage.linkUrl.equals("9")) {
                        btnGo.setVisibility(View.GONE);
                    } else if (memberMessage.linkUrl.equals(String.valueOf(15)) && !TextUtils.isEmpty(memberMessage.serialNumber)) {
                        memberMessage.linkUrl += "_" + memberMessage.serialNumber;
                    }

                    break;
                case 13:
                    // Type 13 hides the button when the url matches any one of the three
                    // AppConstant channel ids.
                    if (memberMessage.linkUrl.equals(String.valueOf(AppConstant.CHANNEL_ID_EHS_1))
                            || memberMessage.linkUrl.equals(String.valueOf(AppConstant.CHANNEL_ID_EHS_2))
                            || memberMessage.linkUrl.equals(String.valueOf(AppConstant.CHANNEL_ID_EHS_3))) {

                        btnGo.setVisibility(View.GONE);
                    }
                    break;
                case 18:
                    break;
                default:
                    btnGo.setVisibility(View.GONE);
                    break;
            }
        }


        // btnGo 事件
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 將狀態改成已讀取
                sendMessageUpdateAPI(String.valueOf(messageId), false);

                // 處理跳轉事件
                JumpPageParser jumpPageParser = new JumpPageParser(MemberMessageDetailActivity.this, "", memberMessage.linkType, memberMessage.linkUrl);
                jumpPageParser.go();
                if (messageType == 1 || messageType == 2) {
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().clickGoButton(themeView.getText().toString());
                    }
                }
            }
        });
    }

    private void setData() {
        // Requested once, from onCreate; on error or a missing "memberMessage" key, setUI never
        // runs and the views and button keep their layout state.
        new APIManager(MemberMessageDetailActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "message/get", new APIParams().setMessageGetParam(messageId)) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (apiResponse.getJsonData().has("memberMessage")) {
                    JSONObject jsonObject = apiResponse.getJsonData().optJSONObject("memberMessage");
                    try {
                        if (jsonObject != null) {
                            MemberMessage memberMessage = new MemberMessage(jsonObject);
                            setUI(memberMessage);
                        } else {
                            throw new JSONException("memberMessage is null");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "memberMessage/parser error. exception = " + e.toString());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {

            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    private void sendMessageUpdateAPI(String messageId, boolean readAll) {
        // Nothing is done with the result: every callback is empty.
        new APIManager(MemberMessageDetailActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "messageSend/update", new APIParams().setMessageSendUpdateParam(messageId, readAll)) {

            @Override
            public void onFinish(APIResponse apiResponse) {

            }

            @Override
            public void onSuccess(APIResponse apiResponse) {

            }

            @Override
            public void onError(APIResponse apiResponse) {

            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
