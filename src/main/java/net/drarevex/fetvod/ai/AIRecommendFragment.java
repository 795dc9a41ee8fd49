/*
 * Runs the AI recommendation screen as a fragment. Once the view exists, it binds the widgets,
 * starts the background animation, fills a horizontal row of fixed topic tags, fetches a
 * placeholder phrase from a remote endpoint and restores the saved voice choice. Typed questions
 * go to AIRecommendResultActivity through resultLauncher, and its result either clears the input
 * or asks MainActivity to switch fragments; the try and voice buttons start their activities
 * directly. Tapping a tag appends a sentence to the input, and the text watcher uses that text to
 * enable or grey out the ask button. isViewCreated holds back the page-view analytics in onResume
 * and setUserVisibleHint until onViewCreated has finished.
 */
package net.drarevex.fetvod.ai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ai.tool.VoiceTypeSwitch;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.ai.AIBackgroundLayout;

import org.json.JSONObject;

public class AIRecommendFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public RecyclerView recommendRow;

    public ConstraintLayout recommendTryButton;

    public FActionBar actionBar;

    public EditText askAIInputView;

    public Button askAIButton;

    public VoiceTypeSwitch voiceSwitch;

    private String mParam1;
    private String mParam2;

    /**
     * Current placeholder for the input. init sets it from the string resource and a successful
     * hint fetch replaces it; it is put back whenever the input empties or loses focus.
     */
    private String searchEditHint; //搜尋節目的hint

    private AIBackgroundLayout backGroundLayout;
    private ImageView voiceBtn;
    /**
     * Kept from onCreateView so isTouchOutsideEditText can look up the input field inside this
     * layout.
     */
    private View rootView;

    /**
     * Becomes true only at the end of onViewCreated, after every widget field is bound and wired.
     */
    private boolean isViewCreated = false;

    public AIRecommendFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with its two string arguments in a Bundle; onCreate unpacks them.
     */
    public static AIRecommendFragment newInstance(String param1, String param2) {
        AIRecommendFragment fragment = new AIRecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each value falls in 1..100 because nextInt(100) yields 0..99. A count of 0 gives an empty
     * array, and a negative count throws NegativeArraySizeException.
     */
    private int[] generateRandomNumbers(int count) {
        int[] numbers = new int[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            numbers[i] = random.nextInt(100) + 1; // Generates a random number between 1-100
        }
        return numbers;
    }

    /**
     * Needs the widget fields from onViewCreated. The resource hint is stored before the
     * asynchronous fetch, so searchEditHint has a value even if the request fails.
     */
    private void init() {
        this.backGroundLayout.startAnimation();

        this.recommendRow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Fixed tag labels, shown in this order; tapping one turns its label into a sentence in
        // the input.
        String[] mockData = {"動作強片", "浪漫愛情", "療癒推薦", "適合週末"};
        RecommendItemAdapter adapter = new RecommendItemAdapter(mockData);
        this.recommendRow.setAdapter(adapter);

        this.searchEditHint = getContext().getString(R.string.ask_gpt_hint_text);
        getRandomRecommendString();

        // Reads the saved voice type and writes it back through setSpeechVoiceName, which also
        // puts the switch in the matching position.
        setSpeechVoiceName(SharedPreferencesGetter.getAISpeechVoice());
    }

    /**
     * Compares raw screen coordinates with the field's on-screen bounds, edges included. For
     * example, a field at (100, 400) sized 300x80 covers x 100..400 and y 400..480, so a touch at
     * (250, 500) counts as outside and returns true. If the field is not found, every touch counts
     * as outside.
     */
    private boolean isTouchOutsideEditText(int x, int y) {
        EditText editText = rootView.findViewById(R.id.askAIInputView);
        if (editText != null) {
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            int viewX1 = location[0];
            int viewY1 = location[1];
            int viewX2 = viewX1 + editText.getWidth();
            int viewY2 = viewY1 + editText.getHeight();

            return !(x >= viewX1 && x <= viewX2 && y >= viewY1 && y <= viewY2);
        }
        return true;
    }

    /**
     * Closes the soft keyboard using the token of whichever view has focus. It does nothing when
     * the fragment is detached or no view is focused.
     */
    private void hideKeyboard() {
        if (getActivity() == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Logs the click, then opens the result screen in type 1 with empty ask text. It uses
     * startActivity, so resultLauncher's callback does not handle what that screen returns.
     */
    private void setRecommendTryBtnListener() {
        recommendTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 增加 ga 埋點
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    String scope = SharedPreferencesGetter.getScope();
                    // Members are reported by member ID; every other scope, empty included, is
                    // reported as "-1".
                    if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                        // 會員
                        AppController.getInstance().getFirebaseAnalytics().onClickAIRecommendBtn(SharedPreferencesGetter.getMemberID());
                    } else {
                        AppController.getInstance().getFirebaseAnalytics().onClickAIRecommendBtn("-1");
                    }
                }
                Intent intent = new Intent(getContext(), AIRecommendResultActivity.class);
                intent.putExtra("KEY_RECOMMEND_TYPE", 1); // Intent Request Code Type
                intent.putExtra("KEY_ASK_TEXT", "");

                startActivity(intent);
            }
        });
    }

    /**
     * Logs a chat click with mode 1 (voice chat) under the member ID or "-1", then opens
     * AIChatActivity with no extras.
     */
    private void setVoiceDefaultBtnListener() {
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 增加 ga 埋點
                String scope = SharedPreferencesGetter.getScope();
                if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                    // 會員
                    AppController.getInstance().getFirebaseAnalytics().onClickAIChatBtn(1, SharedPreferencesGetter.getMemberID()); // ai對話語音對話
                } else {
                    AppController.getInstance().getFirebaseAnalytics().onClickAIChatBtn(1, "-1"); // ai對話語音對話
                }
                Intent intent = new Intent(getContext(), AIChatActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Event types 4 and 5 pick the event style of the bar and every other type picks the regular
     * style. It then sets the title, adds the cast button and wires the live icon to
     * LiveChannelIntent.
     */
    private void setActionBar() {
        if (actionBar == null) {
            return;
        }
        if (AppConfiguration.getEventType() == 4
                || AppConfiguration.getEventType() == 5
        ) {
            actionBar.setType(FActionBar.UI_TYPE_ON_EVENT);
        } else {
            actionBar.setType(FActionBar.UI_TYPE_REGULAR);
        }
        actionBar.setTitle(this.getString(R.string.main_menu_ai_recommend));
        actionBar.addCastButton(0);
        LiveChannelIntent.openOnClick(actionBar.getLiveIcon(), this);
    }

    /**
     * Three listeners keep the ask button, placeholder and keyboard consistent with the field's
     * content and focus.
     */
    private void setSearchEditTextListener() {
        askAIInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text enables the button in white. Empty text disables it in grey, restores
                // the placeholder and hides the keyboard, so clearing the field from code (for
                // example after a type 2 result) also closes the keyboard.
                if (charSequence.length() > 0) {
                    askAIButton.setBackground(getResources().getDrawable(R.drawable.ai_recommend_ask_btn_background_enable));
                    askAIButton.setTextColor(Color.parseColor("#ffffff"));
                    askAIButton.setClickable(true);
                } else {
                    askAIButton.setBackground(getResources().getDrawable(R.drawable.ai_recommend_ask_btn_background_disable));
                    askAIButton.setTextColor(Color.parseColor("#999999"));
                    askAIButton.setClickable(false);

                    askAIInputView.setHint(searchEditHint);
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(askAIInputView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        askAIInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // The placeholder is hidden while the field has focus and restored from
                // searchEditHint when focus leaves.
                if (isFocused) {
                    askAIInputView.setHint("");
                } else {
                    askAIInputView.setHint(searchEditHint);
                    askAIInputView.clearFocus();
                }
            }
        });

        askAIInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Makes the field focusable again and requests focus before asking for the
                // keyboard, so a tap always brings up input.
                askAIInputView.setFocusable(true);
                askAIInputView.setFocusableInTouchMode(true);
                askAIInputView.requestFocus();

                InputMethodManager imm = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (imm != null) {
                    imm.showSoftInput(askAIInputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Sends the typed question to the result screen through resultLauncher, so the returned type
     * is handled in its callback.
     */
    private void setAskAITextBtnListener() {
        askAIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input returns early. The text watcher also makes the button unclickable in
                // that state.
                if ("".equals(askAIInputView.getText().toString())) {
                    return;
                }

                String askText = askAIInputView.getText().toString();
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    // 增加 ga 埋點
                    String scope = SharedPreferencesGetter.getScope();
                    // Members are reported here by UID, not member ID; everyone else is reported
                    // as "-1".
                    if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                        // 會員
                        AppController.getInstance().getFirebaseAnalytics().onClickSendGPTBtn(SharedPreferencesGetter.getUID());
                    } else {
                        AppController.getInstance().getFirebaseAnalytics().onClickSendGPTBtn("-1");
                    }
                }
                // Starts a new placeholder fetch before leaving, so the field shows a fresh hint
                // on return.
                getRandomRecommendString();

                Intent intent = new Intent(getContext(), AIRecommendResultActivity.class);
                // Type 2 marks a typed question; the try button uses type 1 with empty text.
                intent.putExtra("KEY_RECOMMEND_TYPE", 2); // Intent Request Code Type
                //添加參數
                Log.i("Alex", "ask string : " + askText);
                intent.putExtra("KEY_ASK_TEXT", askText);
                resultLauncher.launch(intent);
            }
        });
    }

    private void setOnVoiceSwitchChangeListener() {
        voiceSwitch.setOnSwitchListener(new VoiceTypeSwitch.OnSwitchListener() {
            @Override
            public void onSwitchChange(boolean isChecked) {
                // Checked stores voice type 2 and unchecked stores 1, the same mapping
                // setSpeechVoiceName uses to set the switch.
                if (isChecked) {
                    SharedPreferencesSetter.setAISpeechVoice(2);
                } else {
                    SharedPreferencesSetter.setAISpeechVoice(1);
                }
            }
        });
    }

    /**
     * Declared as an inner (non-static) class so each holder can reach askAIInputView and the
     * fragment's getContext.
     */
    public class RecommendItemAdapter extends RecyclerView.Adapter<RecommendItemAdapter.RecommendItemViewHolder> {
        private String[] recommendTexts;

        public RecommendItemAdapter(String[] recommendTexts) {
            this.recommendTexts = recommendTexts;
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendItemViewHolder holder, int position) {
            holder.bind(recommendTexts[position]);
        }

        @NonNull
        @Override
        public RecommendItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_recommend_item, parent, false);
            return new RecommendItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return recommendTexts.length;
        }

        public class RecommendItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemText;

            public LinearLayout itemLayout;

            public RecommendItemViewHolder(@NonNull View itemView) {
                super(itemView);
                itemText = itemView.findViewById(R.id.recommendItemText);
                itemLayout = itemView.findViewById(R.id.recommendItemLayout);
            }

            public void bind(String recommendText) {
                itemText.setText(recommendText);
                // The accessibility label is formatted with the holder's 0-based adapter position,
                // and the same position is sent to analytics on click.
                itemLayout.setContentDescription(String.format(getContext().getString(R.string.ai_tag_x), getBindingAdapterPosition()));
                // 设置 item 的点击事件
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String askText = askAIInputView.getText().toString() + "我想看" + recommendText + "的影片";
                        askAIInputView.setText(askText);
                        //游標移到最後
                        askAIInputView.setSelection(askAIInputView.getText().length());
                        // 增加 ga 埋點
                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().onClickAIHoyKey(getBindingAdapterPosition());
                        }
                    }
                };
                itemLayout.setOnClickListener(listener);
            }
        }
    }

    /**
     * Picks the hint endpoint host from Constant.APP_VERSION (one host for 0 or 4, the other for
     * any other value), then applies the saved origin override. The APIManager subclass built here
     * handles the response in its callbacks.
     */
    private void getRandomRecommendString() {
        // 取提示字 API
        String url;
        if (Constant.APP_VERSION != 0 && Constant.APP_VERSION != 4) {
            url = "https://userlog.logs.example/recommand/randomrecommands";
        } else {
            url = "https://userlogp.logs.example/recommand/randomrecommands";
        }
        // The saved "userlog_url" origin, when set, stands in for the hint host (as community_url does).
        String userlogUrl = SharedPreferencesGetter.getUserlogUrl();
        // The regex replaces only the scheme and host, keeping the path. Trailing slashes are
        // removed from the saved value so the path's own slash is not doubled.
        if (!TextUtils.isEmpty(userlogUrl)) url = url.replaceFirst("^https?://[^/]+", userlogUrl.replaceAll("/+$", ""));

        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_STRING_WITH_PARAMS, url, new APIParams()) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // A null response, or a response with no JSON body, goes through onError and falls
                // back to the default hint.
                if (apiResponse == null) {
                    this.onError(null);
                    return;
                }
                JSONObject jsonObject = apiResponse.getJsonData();

                if (jsonObject == null) {
                    this.onError(apiResponse);
                    return;
                }

                // getString needs the fragment to be attached, so nothing is updated once the
                // context is gone.
                if (getContext() != null && getContext().getResources() != null) {
                    // optString returns the resource text when the key is absent, and the next
                    // check also replaces an empty value with it.
                    String hint = jsonObject.optString(APIConstant.DEFAULTWORD, getString(R.string.ask_gpt_hint_text)); // 有資料取資料，沒有抓預設值
                    if ("".equals(hint)) {
                        hint = getString(R.string.ask_gpt_hint_text);
                    }
                    // The field is stored as well as shown, so later focus loss or an emptied
                    // field brings back this fetched phrase.
                    searchEditHint = hint;
                    askAIInputView.setHint(hint);
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                if (getContext() == null) {
                    return;
                }
                // Only the visible placeholder is reset. searchEditHint keeps its previous value,
                // which the focus and text listeners restore later.
                String hint = getString(R.string.ask_gpt_hint_text); //抓預設值
                askAIInputView.setHint(hint);
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * 儲存語音設定並同步切換開關
     *
     * @param voiceName 語音類型
     */
    private void setSpeechVoiceName(int voiceName) {
        // 存值
        SharedPreferencesSetter.setAISpeechVoice(voiceName);

        // Type 2 checks the switch and any other value unchecks it. The value is saved first, so
        // the preference is written even when the switch is null.
        if (voiceName == 2) {
            if (voiceSwitch != null) {
                voiceSwitch.setChecked(true);
            }
        } else {
            if (voiceSwitch != null) {
                voiceSwitch.setChecked(false);
            }
        }
    }

    /**
     * 切換頁面回來時顯示 Ai 首頁時觸發
     */
    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view only when the view is ready and the page is marked visible to the user.
        // Off-screen resumes in a pager are not counted.
        if (this.isViewCreated && this.getUserVisibleHint()) {

            // 增加 ga 埋點
            String scope = SharedPreferencesGetter.getScope();
            if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                // 會員
                AppController.getInstance().getFirebaseAnalytics().viewAIPageEvent(SharedPreferencesGetter.getMemberID());
            } else {
                AppController.getInstance().getFirebaseAnalytics().viewAIPageEvent("-1");
            }
        }
    }

    /**
     * ViewPager Fragment 可見生命週期
     *
     * @param isVisibleToUser 是否可見
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Covers pager swipes onto this page, which do not always bring a resume. Calls made
        // before onViewCreated are ignored by the isViewCreated check.
        if (isVisibleToUser && this.isViewCreated) {
            // 增加 ga 埋點
            String scope = SharedPreferencesGetter.getScope();
            if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
                // 會員
                AppController.getInstance().getFirebaseAnalytics().viewAIPageEvent(SharedPreferencesGetter.getMemberID());
            } else {
                AppController.getInstance().getFirebaseAnalytics().viewAIPageEvent("-1");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The widgets must be bound before init and the listener setters run, because those
        // methods dereference these fields directly.
        actionBar = view.findViewById(R.id.actionBar);
        recommendRow = view.findViewById(R.id.recommendRow);
        recommendTryButton = view.findViewById(R.id.recommendTryBtn);
        askAIInputView = view.findViewById(R.id.askAIInputView);
        askAIButton = view.findViewById(R.id.btn_ask_AI);
        backGroundLayout = view.findViewById(R.id.backgroundLayout);
        voiceSwitch = view.findViewById(R.id.voice_switch);
        voiceBtn = view.findViewById(R.id.voice_default);

        init();
        setActionBar();
        setSearchEditTextListener();
        setRecommendTryBtnListener();
        setAskAITextBtnListener();
        setOnVoiceSwitchChangeListener();
        setVoiceDefaultBtnListener();

        // Set last, so visibility analytics never run against a partly wired view.
        this.isViewCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built without newInstance; the params then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ai_recommend, container, false);

        // On finger lift outside the input field, the keyboard is closed. Returning true consumes
        // every touch that reaches the root background.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are screen-relative, matching the getLocationOnScreen bounds
                // used in isTouchOutsideEditText.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点击屏幕空白区域时收起鍵盤
                    if (isTouchOutsideEditText(x, y)) {
                        hideKeyboard();
                    }
                }
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation that init started on the background layout.
        this.backGroundLayout.stopAnimation();
    }

    /**
     * Registered in a field initializer, so registration happens when the fragment is constructed,
     * before it starts, as the activity result API requires.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // A missing "return_Type" extra counts as 2, which clears the input. Type
                        // 3 asks MainActivity to switch to fragment 1. Other types, and any result
                        // that is not RESULT_OK, change nothing.
                        int returnType = result.getData().getIntExtra("return_Type", 2);
                        if (returnType == 2) {
                            // 清除edittext的內容
                            askAIInputView.setText("");
                        } else if (returnType == 3) {
                            ((MainActivity) getActivity()).changeFragment(1, null);
                        }
                    } else {
                        int resultCode = result.getResultCode();
                    }
                }

            });

}
