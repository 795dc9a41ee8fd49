/*
 * Runs one recommendation round per screen and shows its posters in a three-column grid. onCreate
 * reads the type and question, ties the grid to the shared videoPosterList and calls recommend.
 * recommend either posts MostViewListRunnable on the main-thread handler, or chains two API calls
 * (token, then tag query) before posting CategorySearchRunnable. Results reach the screen through
 * uiHandler messages that call showResult, and failures through showErrorMessage. The
 * package-level static helpers give other classes of the package the handler, the list and the
 * error display.
 */
package net.drarevex.fetvod.ai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

import org.json.JSONObject;

/**
 * AI recommendation results. KEY_RECOMMEND_TYPE 1 (one-click) shows a random pick of the most
 * viewed titles; 2 (typed) and 3 (spoken) send KEY_ASK_TEXT to the chat tag query and search the
 * catalogue with the tags it answers. The buttons answer the caller through "return_Type":
 * 2 ask a new question, 3 open the search tab, 4 ask again by voice.
 */
public class AIRecommendResultActivity extends BaseActivity {
    public static final String KEY_RECOMMEND_TYPE = "KEY_RECOMMEND_TYPE";
    public static final String KEY_ASK_TEXT = "KEY_ASK_TEXT";
    public static final String KEY_RETURN_TYPE = "return_Type";
    /**
     * Passed to CategorySearchRunnable, together with the starting value 0, on each tag search.
     */
    private static final int SEARCH_PAGE_SIZE = 30;
    /**
     * Passed to MostViewListRunnable, together with the starting value 0, for the one-click pick.
     */
    private static final int MOST_VIEW_COUNT = 30;

    /**
     * The adapter is given this same instance, so the grid changes only by filling or clearing it
     * and then calling notifyDataSetChanged; it is final so that link cannot be broken.
     */
    private final ArrayList<VideoPoster> videoPosterList = new ArrayList<>();
    private GridRecyclerViewAdapter adapter;
    private TextView answerView;
    private ProgressBar progressBar;
    private int recommendType;
    private String askText;

    /**
     * 1: most-viewed list ready, 2: category search finished (the list may be unchanged).
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                showResult();
            }
        }
    };

    /**
     * Returns null once the activity is finishing, so callers must check for null before posting
     * or sending to it.
     */
    static Handler getUiHandler(AIRecommendResultActivity activity) {
        return activity.isFinishing() ? null : activity.uiHandler;
    }

    /**
     * Hands out the live list behind the adapter; changes appear only after showResult calls
     * notifyDataSetChanged.
     */
    static ArrayList<VideoPoster> getVideoPosterList(AIRecommendResultActivity activity) {
        return activity.videoPosterList;
    }

    /**
     * Hides the progress bar and shows the message, or the empty-result text when the message is
     * null or empty; the grid keeps what it showed.
     */
    static void showErrorMessage(AIRecommendResultActivity activity, String message) {
        activity.progressBar.setVisibility(View.GONE);
        activity.answerView.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.ai_result_empty) : message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_recommend_result);

        // A missing extra defaults to 1, the one-click path.
        recommendType = getIntent().getIntExtra(KEY_RECOMMEND_TYPE, 1);
        askText = getIntent().getStringExtra(KEY_ASK_TEXT);

        FActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_GPT_RECOMMEND);
        actionBar.setTitle(getString(R.string.main_menu_ai_recommend));
        actionBar.getBackIcon().setOnClickListener(v -> onBackPressed());

        TextView askView = findViewById(R.id.askTextView);
        // With no question, the header shows the one-click label instead of an empty line.
        askView.setText(TextUtils.isEmpty(askText) ? getString(R.string.ai_result_one_click) : askText);
        answerView = findViewById(R.id.answerTextView);
        progressBar = findViewById(R.id.progressBar);

        RecyclerView posterGrid = findViewById(R.id.gridContentView);
        posterGrid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridRecyclerViewAdapter(this, GridRecyclerViewAdapter.TYPE_VERTICAL_AI, videoPosterList);
        adapter.setContentDescType(GridRecyclerViewAdapter.CONTENT_DESC_TYPE_AI_RECOMMEND);
        adapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
            @Override
            public void onPartiallyLoading() {
            }

            @Override
            public void onReviewItemClick(View view, int position) {
            }

            @Override
            public void onPosterItemClick(View view, int position, VideoPoster video) {
                // A tapped poster opens its detail page from its name, content id and content
                // type.
                new DetailActivityIntent(video.getChineseName(), video.getContentId(), video.getContentType()).go(AIRecommendResultActivity.this);
            }
        });
        posterGrid.setAdapter(adapter);

        Button retryButton = findViewById(R.id.btnRetry);
        // Retry reruns recommend with the type and question read above.
        retryButton.setOnClickListener(v -> recommend());
        // A voice request (type 3) asks the caller for the voice prompt again (4); typed and
        // one-click requests ask for a new typed question (2).
        findViewById(R.id.btnNewQuestion).setOnClickListener(v -> finishWith(recommendType == 3 ? 4 : 2));
        findViewById(R.id.btnSearch).setOnClickListener(v -> finishWith(3));

        recommend();
    }

    private void finishWith(int returnType) {
        setResult(RESULT_OK, new Intent().putExtra(KEY_RETURN_TYPE, returnType));
        finish();
    }

    /**
     * Shows the spinner and clears the old answer, then picks the path: type 1, or any type whose
     * question is null or empty (for example type 2 with no text), gets the most-viewed pick; any
     * other goes to requestChatTags. Posting to uiHandler runs the runnable on the main thread
     * after onCreate returns.
     */
    private void recommend() {
        progressBar.setVisibility(View.VISIBLE);
        answerView.setText("");
        if (recommendType == 1 || TextUtils.isEmpty(askText)) {
            uiHandler.post(new MostViewListRunnable(this, 0, MOST_VIEW_COUNT));
        } else {
            requestChatTags();
        }
    }

    /**
     * chatToken/get, then the tag query with the question; its "tags" (content tag ids),
     * "categoryIds" (kinds) and "contentType" drive the catalogue search.
     */
    private void requestChatTags() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, APIConstant.PATH_CHAT_TOKEN, new APIParams()) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // The tag query starts only inside this callback, so it always carries the token
                // just fetched; a missing data object gives an empty token and the query is still
                // sent.
                JSONObject data = apiResponse.getJsonData();
                String token = data == null ? "" : data.optString(APIConstant.TOKEN, "");
                new APIManager(AIRecommendResultActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, APIConstant.PATH_CHAT_TAG_QUERY,
                        new APIParams().setChatTagQueryParams(token, askText)) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        JSONObject result = response.getJsonData();
                        String tags = result == null ? "" : result.optString(APIConstant.TAGS, "");
                        String categoryIds = result == null ? "" : result.optString(APIConstant.CATEGORY_IDS, "");
                        // A null result also lands here, since both strings are then empty, so
                        // result is non-null from here on; no tags and no kinds clear the list and
                        // show the empty text without a search.
                        if (TextUtils.isEmpty(tags) && TextUtils.isEmpty(categoryIds)) {
                            videoPosterList.clear();
                            showResult();
                            return;
                        }
                        // The content type defaults to 1 when the answer has none.
                        int contentType = result.optInt(APIConstant.CONTENT_TYPE, 1);
                        uiHandler.post(new CategorySearchRunnable(AIRecommendResultActivity.this,
                                contentType, categoryIds, tags, 0, SEARCH_PAGE_SIZE));
                    }

                    @Override
                    public void onError(APIResponse response) {
                        // Either failing step ends in the same error display; a null response
                        // shows the empty-result text.
                        showErrorMessage(AIRecommendResultActivity.this, response == null ? null : response.getMessage());
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                    }
                };
            }

            @Override
            public void onError(APIResponse apiResponse) {
                showErrorMessage(AIRecommendResultActivity.this, apiResponse == null ? null : apiResponse.getMessage());
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    /**
     * Runs on the main thread, from uiHandler or the tag callback; it picks the found or empty
     * text by list size and redraws the whole grid.
     */
    private void showResult() {
        progressBar.setVisibility(View.GONE);
        answerView.setText(videoPosterList.isEmpty() ? getString(R.string.ai_result_empty) : getString(R.string.ai_result_found));
        adapter.notifyDataSetChanged();
    }
}
