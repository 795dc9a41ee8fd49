/*
 * Runs the search screen: a text field over one container that holds a default SearchFragment, a
 * suggestion dropdown (AutoKeywordFragment) or a results fragment (SearchResultMainFragment).
 * Typing while canOpenAutoKeyword is set asks the "keyword/search" endpoint for suggestions and
 * adds or updates the dropdown; submitting from the keyboard, or starting with a "keyword" extra,
 * goes through searchKeywordResult, which clears the flag, removes the dropdown, shows or reuses
 * the results and records the search history. That flag is the shared state between the focus
 * listener, the text watcher, late server replies and back handling, and it must be cleared before
 * code sets the field's text, since that also fires the text watcher. The screen also answers
 * login and device results with dialogs or follow-up activities.
 */
package net.drarevex.fetvod.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();


    private AdView adView;
    public ImageView searchIconView;
    /**
     * Both tags are used when adding fragments and again by isFragmentExist to look them up, so
     * they must stay the same in both places.
     */
    private static final String AUTO_KEYWORD_FRAGMENT_TAG = "autoKeywordFragment";
    private static final String SEARCH_RESULT_FRAGMENT_TAG = "searchResultMainFragment";
    /**
     * Must match the extra name that KeywordTextAdapter puts on the intent it starts.
     */
    public static final String KEY_KEYWORD = "keyword";
    public AutoKeywordFragment autoKeywordFragment;
    public SearchFragment searchFragment;
    public EditText searchEditText;
    public SearchResultMainFragment searchResultFragment;
    /**
     * False at start, so text set before the field gains focus does not open suggestions; focus
     * and back handling set it, and searchKeywordResult clears it.
     */
    private boolean canOpenAutoKeyword = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        ((ImageView) findViewById(R.id.searchbarRemoveView)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.backView)).setOnClickListener(this);
        searchIconView = findViewById(R.id.searchIconView);
        // searchIconView is looked up first because the listeners set here use it, and this must
        // run before searchKeywordResult below, which writes to searchEditText.
        setSearchInput();


        if (savedInstanceState != null) {
            // After recreation the framework restores the old fragments, and this clears them so
            // the next step does not stack a second set in the container.
            cleanFragment();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_KEYWORD))) {
            // The flag is still false here, so writing the keyword into the field opens no
            // dropdown.
            searchKeywordResult(getIntent().getStringExtra(KEY_KEYWORD));
        } else {
            setDefaultContentView();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch (resultCode) {
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE: {
                    // Any dialog already under the "FDialog" tag is removed synchronously with
                    // commitNow, so only one dialog holds that tag when the new one is shown.
                    if (getSupportFragmentManager().findFragmentByTag("FDialog") != null)
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();
                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // The dialog is dismissed only from onFinish; onSuccess and
                                    // onError do nothing.
                                    new APIManager(SearchActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                        @Override
                                        public void onSuccess(APIResponse response) {
                                        }

                                        @Override
                                        public void onFinish(APIResponse response) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(APIResponse response) {
                                        }
                                    };
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // Opens the provision page in another app and leaves the
                                    // dialog in place, since it is not cancelable and is not
                                    // dismissed here.
                                    Uri uri = Uri.parse(AppConfiguration.GET_PROVISION_URL());

                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                    dialog.show(getSupportFragmentManager(), "FDialog");
                    break;
                }
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL: {
                    // Its outcome comes back here under REQUEST_DEVICE and is handled in the
                    // branch below.
                    startActivityForResult(new Intent(this, DeviceOverActivity.class), AppConstant.REQUEST_DEVICE);
                    break;
                }
                case AppConstant.RESULT_LOGIN_API_FAIL: {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(getString(R.string.login_fail))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {
                                    // Placed in onDismiss, so the logout page opens however the
                                    // dialog closes, including through the confirm button.
                                    Intent intent = new Intent(SearchActivity.this, LogoutWebViewActivity.class);
                                    startActivity(intent);
                                }
                            }).show(getSupportFragmentManager(), "FDialog");
                    break;
                }
            }
        } else if (requestCode == AppConstant.REQUEST_DEVICE) {
            if (resultCode == AppConstant.RESULT_DEVICE_CANCEL) {
                startActivity(new Intent(this, LogoutWebViewActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which either finishes the activity or pops
        // the results fragment back to the default view.
        setResult(AppConstant.RESULT_SEARCH_COMPLETE);
        super.onBackPressed();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // When back only popped the back stack, the steps below reset the field: the empty text
        // removes any dropdown through the text watcher, and the flag is turned on only after
        // that, so later typing opens suggestions again.
        closeKeyBroad();
        searchEditText.clearFocus();
        searchEditText.setText("");
        searchIconView.setVisibility(View.VISIBLE);
        canOpenAutoKeyword = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void cleanFragment() {
        if (getSupportFragmentManager() == null)
            return;
        // Returns early when there are no fragments to remove.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            Log.e(TAG, "remove fragment before set DefaultView");
        } else
            return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment || fragment instanceof AutoKeywordFragment) {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitNow();
            } else if (fragment instanceof SearchResultMainFragment) {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitNow();
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void setDefaultContentView() {
        // The same SearchFragment instance is reused, and replace swaps out whatever the container
        // holds.
        if (searchFragment == null)
            searchFragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.searchContentContainer, searchFragment).commit();
    }


    private void setSearchInput() {
        searchEditText = (EditText) findViewById(R.id.editText);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the hint and icon and allows suggestions; losing it restores
                // the hint, shows the icon only for an empty field and hides the keyboard.
                if (hasFocus) {
                    searchEditText.setHint("");
                    searchIconView.setVisibility(View.GONE);
                    canOpenAutoKeyword = true;
                } else {
                    searchEditText.setHint(R.string.hint);
                    if (searchEditText.getText().toString().equals(""))
                        searchIconView.setVisibility(View.VISIBLE);
                    closeKeyBroad();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Focus is dropped first so the focus listener restores the hint and hides the
                    // keyboard; an empty field only brings the icon back and starts no search.
                    searchEditText.clearFocus();
                    if (searchEditText.getText().toString().equals(""))
                        searchIconView.setVisibility(View.VISIBLE);
                    else
                        searchKeywordResult(searchEditText.getText().toString());
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change that leaves text while the flag is set sends a new suggestion
                // request; an empty field or a cleared flag removes the dropdown if it exists.
                if (charSequence.length() > 0 && canOpenAutoKeyword) {
                    setAutoKeywordFragment(charSequence.toString());
                } else if (isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
                    getSupportFragmentManager().beginTransaction().remove(autoKeywordFragment).commit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void closeKeyBroad() {
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input method service can be absent, so the keyboard is hidden only when it was
        // found.
        if (imm != null)
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public void searchKeywordResult(String keyword) {
        // The flag must be cleared before setText below, or the text watcher would request
        // suggestions for the submitted keyword.
        canOpenAutoKeyword = false;
        searchIconView.setVisibility(View.GONE);
        searchEditText.setText(keyword);
        if (isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
            getSupportFragmentManager().beginTransaction().remove(autoKeywordFragment).commit();
        }
        if (!isFragmentExist(SEARCH_RESULT_FRAGMENT_TAG)) {
            // A new results fragment is needed when none is found by tag, such as on the first
            // search.
            searchResultFragment = SearchResultMainFragment.newInstance(keyword);
            // When the container already holds a fragment, such as the default view, the results
            // replace it on the back stack so back returns to it; with no fragments, as when
            // started with a keyword, they are added without a back-stack entry.
            if (getSupportFragmentManager().getFragments().size() > 0) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
                        .replace(R.id.searchContentContainer, searchResultFragment, SEARCH_RESULT_FRAGMENT_TAG)
                        .addToBackStack(null)
                        .commit();
            } else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.searchContentContainer, searchResultFragment, SEARCH_RESULT_FRAGMENT_TAG)
                        .commit();
            }
        } else {
            if (searchResultFragment == null) {
                // The field can be null while the fragment manager still holds the results
                // fragment, so it is looked up by tag before calling search.
                searchResultFragment = (SearchResultMainFragment) getSupportFragmentManager().findFragmentByTag(SEARCH_RESULT_FRAGMENT_TAG);
            }
            searchResultFragment.search(keyword);
        }
        // The keyword is recorded on each call, whichever branch ran.
        SharedPreferencesSetter.setSearchHistory(keyword);
    }

    private boolean isFragmentExist(String tag) {
        // Only fragments whose transactions have already run are found, since commit schedules the
        // change instead of applying it at once.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private void setAutoKeywordFragment(String keyword) {
        // The request is made by constructing the APIManager; nothing else is called on it
        // afterwards.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "keyword/search", new APIParams().setKeywordSearchParam(keyword, 0, 8)) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response.getJsonData() == null)
                    return;
                // Replies that arrive after a search was submitted are discarded, so the dropdown
                // does not cover the results. Replies for text no longer in the field are
                // discarded too.
                if (!canOpenAutoKeyword || !keyword.equals(searchEditText.getText().toString()))
                    return;
                // optJSONArray gives null when the key is missing or is not an array, which the
                // check below treats like an empty list.
                JSONArray array = response.getJsonData().optJSONArray("keywordList");
                // A missing or empty suggestion list hides the dropdown instead of showing an empty one.
                if (array == null || array.length() == 0) {
                    if (isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG))
                        getSupportFragmentManager().beginTransaction().remove(autoKeywordFragment).commit();
                } else {
                    ArrayList<String> keywordList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                        keywordList.add(array.optString(i));
                    // The first non-empty reply creates the dropdown with the list in its
                    // arguments, and later replies update the existing one through setKeyword.
                    if (!isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
                        autoKeywordFragment = AutoKeywordFragment.newInstance(keywordList);
                        if (getSupportFragmentManager() != null) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.searchContentContainer, autoKeywordFragment, AUTO_KEYWORD_FRAGMENT_TAG)
                                    .commit();
                        }
                    } else {
                        autoKeywordFragment.setKeyword(keywordList);
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.searchbarRemoveView) {
            // An empty field just drops focus and shows the icon. Otherwise an unfocused field
            // gets its icon back and the keyboard hidden, while a focused one keeps focus with the
            // icon hidden; in both cases the text is cleared, and the text watcher then removes
            // any dropdown.
            if (searchEditText.getText().toString().equals("")) {
                searchEditText.clearFocus();
                searchIconView.setVisibility(View.VISIBLE);
            } else {
                if (!searchEditText.isFocused()) {
                    searchIconView.setVisibility(View.VISIBLE);
                    closeKeyBroad();
                }
                searchEditText.setText("");
            }
        } else if (id == R.id.backView) {
            // The back button runs the same path as the system back key, including the result code
            // and the field reset.
            onBackPressed();
        }
    }
}
