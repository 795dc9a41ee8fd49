/*
 * Runs a voice-driven AI recommendation screen. onCreate binds the views, and initView starts the
 * background animation, wires the chat bar, checks the microphone permission, sets up recognition
 * and shows the entry state. When a member taps ask while the chat bar is listening, recognition
 * runs through MicroSoftAiTool. Each result comes back on the main thread. Non-empty text opens
 * AIRecommendResultActivity after a short searching display, and that screen's result either
 * closes this activity or resets it to idle.
 */
package net.drarevex.fetvod.ai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ai.tool.FetAIChatBar;
import net.drarevex.fetvod.ai.tool.MicroSoftAiTool;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.ai.AIBackgroundLayout;

public class AIChatActivity extends BaseActivity {
    /**
     * These display states are passed to updateSpeechUI. setSpeechUI handles STATE_IDLE and any
     * unlisted value through its default branch.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BEGIN = 1; //開始入場
    public static final int STATE_LISTENING = 2; //語音辨識中
    public static final int STATE_SEARCHING = 3;  //AI搜尋結果

    /**
     * These are compared against the return_Type extra in resultLauncher, where 3 and 4 appear as
     * bare numbers.
     */
    public final int typeOne = 1;
    public final int typeTwo = 2;

    public String tag = AIChatActivity.class.getSimpleName();

    private AIBackgroundLayout backGroundLayout;

    private TextView des1, des2;

    private FActionBar mActionBar;
    private String mTitle;

    public FetAIChatBar chatBar;
    public ImageView logoBgView, logoView;

    /**
     * A message with what == 1 starts recognition on the chat bar, and other codes only reach the
     * base handleMessage. This file itself only posts runnables to it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                chatBar.startRecognition();
            }
        }
    };

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // With RESULT_OK and data, return types 1, 2 and 3 close this screen, and type 4
            // resets to idle and stops recognition. A missing extra reads as 2 and so also closes
            // it. Other types, and result codes other than OK and CANCELED, change nothing.
            if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
                Intent data = result.getData();
                //預設值: 2
                int type = data.getIntExtra("return_Type", typeTwo);
                if (type == typeOne || type == typeTwo || type == 3) {
                    finish();
                } else if (type == 4) {
                    updateSpeechUI(AIChatActivity.this, STATE_IDLE);
                    chatBar.stopRecognition(false);
                }
            } else if (result.getResultCode() == android.app.Activity.RESULT_CANCELED) {
                // Cancelling on the result screen closes this one too.
                finish();
            }
        }
    });

    //語音辨識(microsoft)
    private MicroSoftAiTool microSoftAiTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_chat);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        mActionBar = findViewById(R.id.actionBar);
        backGroundLayout = findViewById(R.id.backgroundLayout);
        des1 = findViewById(R.id.des1);
        des2 = findViewById(R.id.des2);
        chatBar = findViewById(R.id.custom_search_orb);
        logoBgView = findViewById(R.id.ai_logo_bg);
        logoView = findViewById(R.id.ai_logo);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation started in initView. The tool is released only if initRecognizer
        // ran, which the permission check can skip.
        backGroundLayout.stopAnimation();
        if (microSoftAiTool != null) {
            microSoftAiTool.release();
        }
    }

    /**
     * The chat bar listener is set before recognition setup. setSpeechUI(1) shows STATE_BEGIN
     * last, even when requestPermission has already asked the activity to finish.
     */
    private void initView() {
        mTitle = getString(R.string.main_menu_ai_recommend);
        setActionBar(mTitle);
        backGroundLayout.startAnimation();
        setChatBarListener();

        if (requestPermission()) {
            initRecognizer();
        }

        setSpeechUI(1);
    }

    //初始化語音辨識
    private SpeechRecognizer mGoogleSpeechRecognizer;

    /**
     * Creates the tool and registers its result listener. onSpeechRecognizer, stopSpeechSynthesis
     * and onDestroy each check the tool for null, so they do nothing when this has not run.
     */
    private void initRecognizer() {
        microSoftAiTool = new MicroSoftAiTool(this);
        microSoftAiTool.initRecognizer();
        //回傳辨識結果
        microSoftAiTool.setSpeechRecognizerListening(new MicroSoftAiTool.SpeechRecognizerListening() {
            @Override
            public void onRecognizer(String text) {
                // Posting to the main looper keeps the view updates on the UI thread, whichever
                // thread delivers the result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty text returns to idle. Otherwise the searching state shows
                        // for 2000 ms before AIRecommendResultActivity opens with recommend type 3
                        // and the spoken text as the question.
                        if (TextUtils.isEmpty(text)) {
                            chatBar.stopRecognition(false);
                            updateSpeechUI(AIChatActivity.this, STATE_IDLE);
                        } else {
                            chatBar.stopRecognition(true);
                            updateSpeechUI(AIChatActivity.this, STATE_SEARCHING);
                            //delay 2 秒轉頁面
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(AIChatActivity.this, AIRecommendResultActivity.class);
                                    intent.putExtra("KEY_RECOMMEND_TYPE", 3);
                                    intent.putExtra("KEY_ASK_TEXT", text);
                                    resultLauncher.launch(intent);

                                    // Runs right after the launch, so the chat bar is stopped
                                    // again, this time with false, while the result screen opens.
                                    chatBar.stopRecognition(false);
                                }
                            }, 2000);
                        }
                    }
                });
            }
        });


        if (mGoogleSpeechRecognizer == null) {
            mGoogleSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        }
    }

    private void onSpeechRecognizer() {
        if (microSoftAiTool != null) {
            microSoftAiTool.onSpeechRecognizer();
        }
    }

    private boolean requestPermission() {
        // Below API 23 no runtime grant is needed, so it returns true. Without RECORD_AUDIO, the
        // request is made with code 700 and the activity finishes at once. Returning false then
        // skips initRecognizer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 700);
                finish();
                return false;
            }
        }

        return true;
    }

    private void setActionBar(String title) {
        mActionBar.setType(FActionBar.UI_TYPE_GPT_RECOMMEND);
        mActionBar.setTitle(title);
        ImageView backIcon = mActionBar.getBackIcon();
        backIcon.setContentDescription(getString(R.string.closeBtn));

        // The back icon behaves like the system back action.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Maps a state to the visibility of the two description texts and the GIFs in logoBgView and
     * logoView. STATE_SEARCHING changes only des1's text and the logo, so des1 keeps whatever
     * visibility the previous state left it with.
     */
    private void setSpeechUI(int disPlayType) {
        switch (disPlayType) {
            case STATE_BEGIN:
                des1.setVisibility(View.GONE);
                des2.setVisibility(View.VISIBLE);
                Utils.showGifAndLoop(R.drawable.ai_dotted_begin, logoBgView, R.drawable.ai_dotted);
                Utils.showGifAndLoop(R.drawable.ai_enter, logoView, R.drawable.ai_listen);
                break;
            case STATE_LISTENING:
                des1.setVisibility(View.VISIBLE);
                des1.setText(getString(R.string.ai_listening));
                des2.setVisibility(View.GONE);
                break;
            case STATE_SEARCHING:
                des1.setText(getString(R.string.ai_searching));
                Utils.showGifLoop(R.drawable.ai_think, logoView);
                break;
            default:
                des1.setVisibility(View.GONE);
                des2.setVisibility(View.VISIBLE);
                Utils.showGifLoop(R.drawable.ai_listen, logoView);
                break;
        }
    }

    /**
     * These static entry points let code holding an AIChatActivity reach the private setSpeechUI
     * and onSpeechRecognizer.
     */
    static public void updateSpeechUI(AIChatActivity activity, int state) {
        activity.setSpeechUI(state);
    }

    static public void triggerSpeechRecognition(AIChatActivity activity) {
        activity.onSpeechRecognizer();
    }


    public void stopSpeechSynthesis() {
        if (microSoftAiTool != null) {
            microSoftAiTool.stopSynthesizingSpeech();
        }
    }

    private void setChatBarListener() {
        chatBar.setOnAiAskClickListener(new FetAIChatBar.OnAiAskClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the ask click to analytics with the member ID when the scope is "member",
                // and with "-1" otherwise.
                String scope = SharedPreferencesGetter.getScope();
                if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                    AppController.getInstance().getFirebaseAnalytics().onClickAIChatBtn(2, SharedPreferencesGetter.getMemberID());
                } else {
                    AppController.getInstance().getFirebaseAnalytics().onClickAIChatBtn(2, "-1");
                }


                // Recognition starts only for a member, and only when chatBar.mListening is
                // already true at tap time. The listening UI is shown first, and the trigger is
                // posted so it runs after this click handler returns.
                if ("member".equals(SharedPreferencesGetter.getScope()) && chatBar.mListening) {
                    AIChatActivity.updateSpeechUI(AIChatActivity.this, AIChatActivity.STATE_LISTENING);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            triggerSpeechRecognition(AIChatActivity.this);
                        }
                    });
                }
            }
        });
    }
}
