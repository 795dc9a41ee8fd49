/*
 * Shows one member's community profile: avatar, name, counts of comments, fans and follows, plus
 * four paged tabs (comments, saved list, fans, following). onCreate builds the views and tabs,
 * reads the member id, then sends the profile request; its reply fills the mIs* flags and counts,
 * and updateMemberProfile paints them on the main thread. Follow and unfollow actions, from the
 * header button or from the fans and following fragments, adjust the stored counts locally and
 * refresh the other list fragment. Login, device and service-agreement outcomes come back through
 * onActivityResult, which reloads the profile and lists after a successful login.
 */
package net.drarevex.fetvod.member.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.member.comment.fragment.MemberCommentFragment;
import net.drarevex.fetvod.member.comment.fragment.MemberFansFragment;
import net.drarevex.fetvod.member.comment.fragment.MemberFollowingFragment;
import net.drarevex.fetvod.member.comment.fragment.MemberWantFragment;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CategoryTab;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.UserProfileEditDialog;

import org.json.JSONObject;

/**
 * The tab fragments are created lazily by the pager adapter through getTabFragment, so every use
 * of the fragment fields elsewhere is null-checked.
 */
public class MemberCommentActivity extends BaseActivity {
    public static final String TAG = "MemberCommentActivity";
    public static final String INTENT_SPECIFIED_MEMBER_ID = "INTENT_SPECIFIED_MEMBER_ID";
    /**
     * Id of the member being shown. It is sent to the profile and follow requests and handed to
     * the fragments. It stays null if neither saved state nor the intent carries
     * INTENT_SPECIFIED_MEMBER_ID.
     */
    private String mSpecifiedMemberId;
    /**
     * Built fresh from each profile reply. updateMemberProfile does nothing while it is null, and
     * the edit dialog is not opened without it.
     */
    private UserCommentObject mUserCommentObject;
    /**
     * Assigned only inside getTabFragment, which runs when the adapter asks for a page.
     */
    private MemberCommentFragment mUserCommentFragment;
    private MemberWantFragment mUserWantFragment;
    private MemberFollowingFragment mUserFollowingFragment;
    private MemberFansFragment mUserFansFragment;

    private FActionBar actionBar;

    private ConstraintLayout memberInfoLayout;
    private ImageView avatarView;
    private TextView memberNameView;
    private Button followingBtn;
    private TextView commentCountView;
    private TextView fansCountView;
    private TextView followCountView;

    /**
     * Counts are kept as fields so the add and sub helpers can move the shown numbers by one
     * without asking the server again.
     */
    private int mCommentCount;
    private int mFansCount;
    private int mFollowCount;
    /**
     * Filled from the profile reply and then from each successful follow update. The follow button
     * sends its inverse.
     */
    private boolean mIsFollowing;
    /**
     * False until the profile reply arrives. Until then, tab analytics use the other-member event
     * names and the fragment callbacks leave the following count alone.
     */
    private boolean mIsMyself;

    private FlexibleTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Holds the tab definitions from createTabData. getTabFragment switches on each entry's id
     * rather than its list position.
     */
    private ArrayList<ContentTab> mTabList;
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The order of steps matters. getBundle must run before the profile request that uses
     * mSpecifiedMemberId. setTabView must run before setViewPager, because the adapter's page
     * count and the offscreen limit both read the tab layout's tab count.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_comment);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        initUI();
        getBundle(savedInstanceState);
        setActionBar();
        setTabView();
        setViewPager();
        requestMemberProfileGet(mSpecifiedMemberId);
    }

    /**
     * memberNameEditBtn is declared near the end of the class but is looked up here with the other
     * header views.
     */
    private void initUI() {
        memberInfoLayout = findViewById(R.id.memberInfoLayout);
        avatarView = findViewById(R.id.avatarView);
        memberNameView = findViewById(R.id.memberNameView);
        memberNameEditBtn = findViewById(R.id.memberNameEditBtn);
        followingBtn = findViewById(R.id.followingBtn);
        commentCountView = findViewById(R.id.commentCountView);
        fansCountView = findViewById(R.id.fansCountView);
        followCountView = findViewById(R.id.followCountView);
    }

    /**
     * A saved-state bundle takes priority over the launching intent. onSaveInstanceState writes
     * the same key, so a recreated activity keeps showing the same member.
     */
    private void getBundle(Bundle bundle) {
        if (bundle != null) {
            mSpecifiedMemberId = bundle.getString(INTENT_SPECIFIED_MEMBER_ID);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mSpecifiedMemberId = intent.getStringExtra(INTENT_SPECIFIED_MEMBER_ID);
            }
        }
    }

    /**
     * The back icon goes through onBackPressed, so it plays the same exit animation as the system
     * back key.
     */
    private void setActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_COMMENT);
        ImageView imageView = actionBar.getBackIcon();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called from updateMemberProfile to choose between the own-profile title and the other-member
     * title.
     */
    private void setActionBarTitle(String title) {
        if (actionBar == null) return;
        actionBar.setTitle(title);
    }

    /**
     * The tab list is filled before the callback is installed, so init sees all four entries when
     * it asks for the count and the views.
     */
    private void setTabView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mTabList = new ArrayList<>();
        createTabData(mTabList);

        mTabLayout.setTabCallback(new FlexibleTabLayout.TabCallback() {
            @Override
            public int getTabTotalCount() {
                return mTabList == null ? 0 : mTabList.size();
            }

            @Override
            public View getCustomTabView(int index) {
                // Each tab view is inflated from comment_tab. Indexes 0 to 3 also get an
                // accessibility description, and any other index gets none.
                CategoryTab categoryTab = new CategoryTab(MemberCommentActivity.this, R.layout.comment_tab);
                if (mTabList != null && mTabList.size() > index) {
                    categoryTab.setTabData(mTabList.get(index));
                    switch (index) {
                        case 0:
                            categoryTab.setContentDescription(getString(R.string.comment_tab));
                            break;
                        case 1:
                            categoryTab.setContentDescription(getString(R.string.playlist_tab));
                            break;
                        case 2:
                            categoryTab.setContentDescription(getString(R.string.fans_tab));
                            break;
                        case 3:
                            categoryTab.setContentDescription(getString(R.string.follow_tab));
                            break;
                    }
                }
                return categoryTab;
            }
        });

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // mViewPager is only assigned later, in setViewPager, so a selection fired during
                // init finds it null and is ignored. The switch to the page happens without scroll
                // animation.
                if (mViewPager != null && mViewPager.getChildCount() > index && index >= 0) {
                    mViewPager.setCurrentItem(index, false);
                    FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (fridayFirebaseAnalytics != null) {
                        // Each of the four tabs logs a different event name depending on whether
                        // the profile is the viewer's own, as read from mIsMyself at the moment of
                        // selection.
                        if (mIsMyself) {
                            switch (index) {
                                case 0:
                                    fridayFirebaseAnalytics.memberClickEvent("我的評論_發表評論");
                                    break;
                                case 1:
                                    fridayFirebaseAnalytics.memberClickEvent("我的評論_收藏片單");
                                    break;
                                case 2:
                                    fridayFirebaseAnalytics.memberClickEvent("我的評論_擁有粉絲");
                                    break;
                                case 3:
                                    fridayFirebaseAnalytics.memberClickEvent("我的評論_正在追蹤");
                                    break;
                            }
                        } else {
                            switch (index) {
                                case 0:
                                    fridayFirebaseAnalytics.memberClickEvent("用戶評論_發表評論");
                                    break;
                                case 1:
                                    fridayFirebaseAnalytics.memberClickEvent("用戶評論_收藏片單");
                                    break;
                                case 2:
                                    fridayFirebaseAnalytics.memberClickEvent("用戶評論_擁有粉絲");
                                    break;
                                case 3:
                                    fridayFirebaseAnalytics.memberClickEvent("用戶評論_正在追蹤");
                                    break;
                            }
                        }
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        mTabLayout.init(onTabSelectedListener);
    }

    /**
     * The adapter is attached only once. A second call just tells the existing adapter its data
     * changed.
     */
    private void setViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        if (mViewPager != null && mTabLayout != null) {
            if (mViewPager.getAdapter() == null) {
                mViewPager.setAdapter(new CommentTabFragmentAdapter(getSupportFragmentManager()));
                // The limit is the tab count minus one. With the four tabs from createTabData the
                // limit is 3, so from any page every other page stays within range and no fragment
                // is torn down while swiping.
                mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount() - 1);
                // Keeps the tab highlight in step when the user swipes between pages.
                // onTabSelected covers the opposite direction.
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            } else {
                // getItemPosition keeps the default POSITION_UNCHANGED, so this refresh does not
                // replace fragments that already exist.
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The ids 0 to 3 set here are the cases getTabFragment switches on. The list order decides
     * which tab position each page takes.
     */
    private void createTabData(ArrayList<ContentTab> tabList) {
        if (tabList == null) return;
        ContentTab categoryTab1 = new ContentTab();
        categoryTab1.tabName = getString(R.string.user_comment_post_comment_text);
        categoryTab1.id = 0;

        ContentTab categoryTab2 = new ContentTab();
        categoryTab2.tabName = getString(R.string.user_comment_member_want_text);
        categoryTab2.id = 1;

        ContentTab categoryTab3 = new ContentTab();
        categoryTab3.tabName = getString(R.string.user_comment_fans_count_text);
        categoryTab3.id = 2;

        ContentTab categoryTab4 = new ContentTab();
        categoryTab4.tabName = getString(R.string.user_comment_following_count_text);
        categoryTab4.id = 3;

        tabList.add(categoryTab1);
        tabList.add(categoryTab2);
        tabList.add(categoryTab3);
        tabList.add(categoryTab4);
    }

    /**
     * Plays the slide-out pair that mirrors the slide-in used in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_SPECIFIED_MEMBER_ID, mSpecifiedMemberId);
    }

    /**
     * Only REQUEST_LOGIN results are handled. Results for REQUEST_LOGOUT and REQUEST_DEVICE arrive
     * here but match no branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult requestCode = ").append(requestCode);
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch (resultCode) {
                case AppConstant.RESULT_LOGIN_SUCCESS:
                    // After a login the profile is requested again so mIsMyself, mIsFollowing and
                    // the counts reflect the logged-in viewer. The comment, fans and following
                    // lists reload too; the saved-list fragment is not told.
                    requestMemberProfileGet(mSpecifiedMemberId);
                    if (mUserCommentFragment != null) {
                        mUserCommentFragment.update(mSpecifiedMemberId, true);
                    }
                    if (mUserFansFragment != null) {
                        mUserFansFragment.update(mSpecifiedMemberId, true);
                    }
                    if (mUserFollowingFragment != null) {
                        mUserFollowingFragment.update(mSpecifiedMemberId, true);
                    }
                    Toast.makeText(this, "login success", Toast.LENGTH_SHORT).show();
                    break;
                case AppConstant.RESULT_LOGIN_API_FAIL:
                    // onDismiss fires when the dialog closes, including after the positive button
                    // dismisses it, so closing this message always leads on to
                    // LogoutWebViewActivity.
                    FDialog newFriendsPushFDialog = FDialog.newInstance(
                            FDialog.STYLE_POSITIVE_BUTTON)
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
                                    Intent intent = new Intent(MemberCommentActivity.this, LogoutWebViewActivity.class);
                                    startActivityForResult(intent, AppConstant.REQUEST_LOGOUT);
                                }
                            });
                    newFriendsPushFDialog.show(getSupportFragmentManager(), "FDialog");
                    break;
                // The device screen is started for REQUEST_DEVICE, a request code that the check
                // at the top of this method does not handle.
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                    Intent deviceOverIntent = new Intent(MemberCommentActivity.this, DeviceOverActivity.class);
                    startActivityForResult(deviceOverIntent, AppConstant.REQUEST_DEVICE);
                    break;
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE:
                    // All dialogs in this class share the tag FDialog. Any one still attached is
                    // removed synchronously, so the agreement dialog does not stack on top of it.
                    if (getSupportFragmentManager().findFragmentByTag("FDialog") != null) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();
                    }
                    // The dialog cannot be cancelled. Only the positive path dismisses it; the
                    // negative button opens the provision page and leaves the dialog up.
                    FDialog agreeFDialog = FDialog.newInstance(
                            393216)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // The agreement request is sent with no parameters. The dialog
                                    // is closed only from onFinish, and onSuccess and onError do
                                    // nothing.
                                    new APIManager(MemberCommentActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                        @Override
                                        public void onSuccess(APIResponse response) {}

                                        @Override
                                        public void onError(APIResponse response) {}

                                        @Override
                                        public void onFinish(APIResponse response) {
                                            dialog.dismiss();
                                        }
                                    };
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // The URL comes from AppConfiguration, and ACTION_VIEW hands
                                    // it to whatever app on the device handles such a link.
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
                    agreeFDialog.show(getSupportFragmentManager(), "FDialog");
                    break;
            }
        }
    }

    /**
     * Sends the viewer's stored token as Authorization along with a form content type. No further
     * call is made on the object after construction; the reply comes back through the overridden
     * callbacks.
     */
    private void requestMemberProfileGet(final String memberId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;");
        hashMap.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(MemberCommentActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://api-backend.example/memberProfile/get", new APIParams().setMemberProfileGetParam(memberId),
                3, true, 60000, hashMap) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new Exception("Response is null.");
                    }

                    JSONObject resultObject = response.getJsonData();
                    if (resultObject == null) {
                        throw new Exception("Json Object is null.");
                    }

                    // A missing key leaves the matching field unchanged. For example, a reply
                    // without fanCount keeps the previous mFansCount, which starts at 0.
                    mUserCommentObject = new UserCommentObject();
                    if (resultObject.has("avatarUrl")) {
                        String avatarUrl = resultObject.optString("avatarUrl");
                        if (mUserCommentObject != null) {
                            mUserCommentObject.setUserImageUrl(avatarUrl);
                        }
                    }
                    if (resultObject.has("displayName")) {
                        String displayName = resultObject.optString("displayName");
                        if (mUserCommentObject != null) {
                            mUserCommentObject.setUserName(displayName);
                        }
                    }
                    if (resultObject.has("displayName")) {
                        String displayName = resultObject.optString("displayName");
                        if (mUserCommentObject != null) {
                            mUserCommentObject.setUserName(displayName);
                        }
                    }
                    if (resultObject.has("fanCount")) {
                        mFansCount = resultObject.optInt("fanCount");
                    }
                    if (resultObject.has("followCount")) {
                        mFollowCount = resultObject.optInt("followCount");
                    }
                    if (resultObject.has("commentCount")) {
                        mCommentCount = resultObject.optInt("commentCount");
                    }
                    if (resultObject.has("isFollowing")) {
                        mIsFollowing = resultObject.optBoolean("isFollowing");
                    }
                    if (resultObject.has("isMyself")) {
                        mIsMyself = resultObject.optBoolean("isMyself");
                    }

                    // Posting to the main looper makes the view updates run on the UI thread after
                    // this callback returns, whichever thread delivered the reply.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateMemberProfile();
                        }
                    }, 0);

                } catch (Exception e) {
                    // Any failure while reading the reply, including a null response or missing
                    // JSON, shows the failure dialog with finish set to true, so confirming it
                    // leaves this screen.
                    Log.e(TAG, "API(memberProfile/get) Response failure : " + e.toString());
                    showApiRequestFailureDialog(MemberCommentActivity.this.getString(R.string.msg_check_in_fail_service), true);
                }
            }
            // A request error also closes the screen after the dialog is confirmed, the same as a
            // parse failure.
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(memberProfile/get) Response failure : " + response.getJsonData().toString());
                showApiRequestFailureDialog(MemberCommentActivity.this.getString(R.string.msg_check_in_fail_service), true);
            }
            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    /**
     * Called only from the follow button, with isFollowing set to the state the viewer asks for. A
     * failure shows the dialog without closing the screen.
     */
    private void requestCommunityFollowUpdateApi(final String specifiedMemberId, final boolean isFollowing) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;");
        hashMap.put("Authorization", SharedPreferencesGetter.getCToken());
        new APIManager(MemberCommentActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN,
                "https://api-backend.example/communityFollow/update", new APIParams().setCommunityFollowUpdateParam(specifiedMemberId, isFollowing),
                3, true, 60000, hashMap) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "Api success (communityFollow/update)");
                // Assigns the requested state; a reply that matches the stored state changes
                // nothing. The fans count then moves by one locally, with no new profile request.
                if (mIsFollowing == isFollowing) return;
                mIsFollowing = isFollowing;
                setFollowingButtonStatus(mIsFollowing);
                if (mIsFollowing) {
                    addFansCountView();
                } else {
                    subFansCountView();
                }
                // The fans list is reloaded only on another member's profile; on the viewer's own
                // profile the button is hidden anyway.
                if (!mIsMyself && mUserFansFragment != null) {
                    mUserFansFragment.update(mSpecifiedMemberId, true);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "Api failure (communityFollow/update) , Exception = " + response.getMessage());
                showApiRequestFailureDialog(MemberCommentActivity.this.getString(R.string.msg_check_in_fail_service), false);
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
            }
        };
    }

    /**
     * Without member scope the button always shows the unfollowing text and background, whatever
     * isFollowing says.
     */
    private void setFollowingButtonStatus(boolean isFollowing){
        if (followingBtn == null) return;

        if (!Utils.isMemberScope()) {
            followingBtn.setText(getString(R.string.member_comment_unfollowing));
            followingBtn.setBackground(getDrawable(R.drawable.btn_comment_unfollowing));
        } else {
            if (isFollowing) {
                followingBtn.setText(getString(R.string.member_comment_following));
                followingBtn.setBackground(getDrawable(R.drawable.btn_comment_following));
            } else {
                followingBtn.setText(getString(R.string.member_comment_unfollowing));
                followingBtn.setBackground(getDrawable(R.drawable.btn_comment_unfollowing));
            }
        }
    }

    /**
     * Must run on the main thread, as it touches views; requestMemberProfileGet posts it there.
     * Each call rebinds the click listeners, so a repeated profile reply replaces them and does
     * not add more.
     */
    private void updateMemberProfile() {
        if (mUserCommentObject == null) {
            return;
        }
        if (avatarView != null) {
            // An empty or null URL shows the default avatar directly. Otherwise the loader uses
            // the same default as placeholder and error image.
            if (TextUtils.isEmpty(mUserCommentObject.getUserImageUrl())) {
                avatarView.setImageDrawable(ResourcesCompat.getDrawable(
                        getResources(), R.drawable.member_avatar_default, null));
            } else {
                ImageLoader.externalImageLoad(MemberCommentActivity.this, avatarView, mUserCommentObject.getUserImageUrl(), R.drawable.member_avatar_default, R.drawable.member_avatar_default, true);
            }
        }
        if (memberNameView != null) {
            memberNameView.setText(mUserCommentObject.getUserName());
        }
        // On the viewer's own profile the follow button is hidden, and the whole info block
        // becomes the tap target for editing. That listener is only attached when the edit button
        // exists in the layout.
        if (mIsMyself) {
            if (followingBtn != null) followingBtn.setVisibility(View.GONE);
            setActionBarTitle(getString(R.string.member_comment_title));
            if (memberNameEditBtn != null) {
                memberNameEditBtn.setVisibility(View.VISIBLE);
                if (memberInfoLayout != null) {
                    memberInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utils.isMemberScope()) {
                                showUserProfileEditDialog();
                            } else {
                                showLoginRemindingDialog(getString(R.string.click_reminding_login));
                            }
                            FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                            if (fridayFirebaseAnalytics != null) {
                                fridayFirebaseAnalytics.memberClickEvent("我的評論_編輯暱稱");
                            }
                        }
                    });
                }
            }
        } else {
            // For another member the edit affordance is hidden and the info block's listener is
            // cleared, which undoes the own-profile setup if mIsMyself changed after a re-login.
            setActionBarTitle(getString(R.string.member_comment_member_title));
            if (memberNameEditBtn != null) {
                memberNameEditBtn.setVisibility(View.GONE);
                if (memberInfoLayout != null) {
                    memberInfoLayout.setOnClickListener(null);
                }
            }
            if (followingBtn != null) {
                followingBtn.setVisibility(View.VISIBLE);
                followingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isMemberScope()) {
                            // The request carries the inverse of the current mIsFollowing. For
                            // example, if the viewer already follows, it sends false, and on
                            // success mIsFollowing becomes false and the fans count drops by one.
                            requestCommunityFollowUpdateApi(mSpecifiedMemberId, !mIsFollowing);
                        } else {
                            showLoginRemindingDialog(getString(R.string.click_reminding_login));
                        }
                    }
                });
                setFollowingButtonStatus(mIsFollowing);
            }
        }
        // The three counts are written after both branches, so they refresh whether or not the
        // profile is the viewer's own.
        if (commentCountView != null) {
            commentCountView.setText(String.valueOf(mCommentCount));
        }
        if (fansCountView != null) {
            fansCountView.setText(String.valueOf(mFansCount));
        }
        if (followCountView != null) {
            followCountView.setText(String.valueOf(mFollowCount));
        }
    }

    private void addFansCountView() {
        if (fansCountView == null) return;
        mFansCount++;
        fansCountView.setText(String.valueOf(mFansCount));
    }

    /**
     * Clamped at zero: a fans count of 0 goes to -1 and back to 0, so a stale count never shows a
     * negative number.
     */
    private void subFansCountView() {
        if (fansCountView == null) return;
        mFansCount--;
        mFansCount = Math.max(mFansCount, 0);
        fansCountView.setText(String.valueOf(mFansCount));
    }

    /**
     * Called from the fans and following fragment callbacks, and only when mIsMyself is true,
     * because the following count then belongs to the viewer.
     */
    private void addFollowingCountView() {
        if (followCountView == null) return;
        mFollowCount++;
        followCountView.setText(String.valueOf(mFollowCount));
    }

    /**
     * Uses the same zero clamp as subFansCountView, for the following count.
     */
    private void subFollowingCountView() {
        if (followCountView == null) return;
        mFollowCount--;
        mFollowCount = Math.max(mFollowCount, 0);
        followCountView.setText(String.valueOf(mFollowCount));
    }

    /**
     * The page count follows the tab layout's count, so pages and tabs stay one to one. Each page
     * comes from getTabFragment.
     */
    public class CommentTabFragmentAdapter extends FragmentPagerAdapter {
        private CommentTabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabLayout == null ? 0 : mTabLayout.getTabCount();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        /**
         * FragmentPagerAdapter calls this only for pages it does not already hold, so a fragment
         * field is set the first time its page is needed.
         */
        @Override
        public Fragment getItem(int position) {
            return getTabFragment(position);
        }
    }

    /**
     * Looks up the tab by index in mTabList and builds the fragment for that tab's id. Any id
     * outside 0 to 3 returns null.
     */
    public Fragment getTabFragment(int index){
        Fragment fragment = null;
        ContentTab contentTab = mTabList.get(index);
        switch (contentTab.id) {
            case 0:
                mUserCommentFragment = MemberCommentFragment.newInstance(mSpecifiedMemberId);
                // Only the need-login event is acted on. The thumb events are received and
                // ignored.
                mUserCommentFragment.setCommentFragmentListener(new MemberCommentFragment.CommentFragmentListener() {
                    @Override
                    public void OnThumbUpEvent(boolean isMySelf) {
                    }

                    @Override
                    public void OnThumbDownEvent(boolean isMySelf) {

                    }

                    @Override
                    public void OnNeedLoginEvent() {
                        showLoginRemindingDialog(getString(R.string.click_reminding_login));
                    }
                });
                fragment = mUserCommentFragment;
                break;

            case 1:
                // The saved-list fragment is the only one built without the member id.
                mUserWantFragment = MemberWantFragment.newInstance();
                fragment = mUserWantFragment;
                break;

            case 2:
                mUserFansFragment = MemberFansFragment.newInstance(mSpecifiedMemberId);
                // From the fans list, OnFansFollowing and OnFansUnfollowing mean the viewer
                // changed whom they follow. The following list is reloaded, and the following
                // count moves only on the viewer's own profile.
                mUserFansFragment.setFollowingClickListener(new MemberFansFragment.FollowingClickListener() {
                    @Override
                    public void OnFollowing() {
                    }
                    @Override
                    public void OnUnfollowing() {
                    }
                    @Override
                    public void OnFansFollowing() {
                        if (mIsMyself) addFollowingCountView();
                        if (mUserFollowingFragment != null) {
                            mUserFollowingFragment.update(mSpecifiedMemberId, true);
                        }
                    }
                    @Override
                    public void OnFansUnfollowing() {
                        if (mIsMyself) subFollowingCountView();
                        if (mUserFollowingFragment != null) {
                            mUserFollowingFragment.update(mSpecifiedMemberId, true);
                        }
                    }
                    @Override
                    public void onNeedLoginEvent() {
                        showLoginRemindingDialog(getString(R.string.click_reminding_login));
                    }
                });
                fragment = mUserFansFragment;
                break;

            case 3:
                mUserFollowingFragment = MemberFollowingFragment.newInstance(mSpecifiedMemberId);
                // The following list reuses the fans fragment's listener type. Here OnFollowing
                // and OnUnfollowing carry the change, adjusting the following count on the
                // viewer's own profile and reloading the fans list.
                mUserFollowingFragment.setFollowingClickListener(new MemberFansFragment.FollowingClickListener() {
                    @Override
                    public void OnFollowing() {
                        if (mIsMyself) addFollowingCountView();
                        if (mUserFansFragment != null) {
                            mUserFansFragment.update(mSpecifiedMemberId, true);
                        }

                    }
                    @Override
                    public void OnUnfollowing() {
                        if (mIsMyself) subFollowingCountView();
                        if (mUserFansFragment != null) {
                            mUserFansFragment.update(mSpecifiedMemberId, true);
                        }
                    }
                    @Override
                    public void OnFansFollowing() {
                    }
                    @Override
                    public void OnFansUnfollowing() {
                    }
                    @Override
                    public void onNeedLoginEvent() {
                        showLoginRemindingDialog(getString(R.string.click_reminding_login));
                    }
                });
                fragment = mUserFollowingFragment;
                break;

            default:
                break;
        }
        return fragment;
    }

    /**
     * A null or empty message falls back to the default login reminder. The positive button starts
     * login for REQUEST_LOGIN, whose result onActivityResult handles.
     */
    private void showLoginRemindingDialog(String message) {
        String dialogMessage = TextUtils.isEmpty(message) ? getString(R.string.click_reminding_login) : message;
        FDialog loginFDialog = FDialog.newInstance(
                393216)
                .setMessageText(dialogMessage)
                .setPositiveButtonText(getString(R.string.login_or_register))
                .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        LoginIntent loginIntent = new LoginIntent(MemberCommentActivity.this, LoginIntent.TARGET_MENU);
                        startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        loginFDialog.show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * isNeedFinish decides whether confirming the dialog also leaves the screen through
     * onBackPressed. Profile failures pass true and follow failures pass false.
     */
    private void showApiRequestFailureDialog(String message, final boolean isNeedFinish) {
        FDialog failureFDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (isNeedFinish) onBackPressed();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
        failureFDialog.show(getSupportFragmentManager(), "FDialog");
    }

    private ImageView memberNameEditBtn;
    /**
     * Opens only once the profile has loaded, and cannot be cancelled from outside. On success the
     * avatar and name views take their values from the object the dialog returns.
     */
    private void showUserProfileEditDialog() {
        if (mUserCommentObject == null) return;
        UserProfileEditDialog userProfileEditDialog = UserProfileEditDialog.newInstance(mUserCommentObject);
        userProfileEditDialog.setDialogCancelable(false);
        userProfileEditDialog.setDialogEventListener(new UserProfileEditDialog.UserProfileDialogEventListener() {
            @Override
            public void onDialogSuccess(UserProfileEditDialog userProfileEditDialog, UserCommentObject userCommentObject) {
                if  (avatarView != null) {
                    ImageLoader.externalImageLoad(MemberCommentActivity.this, avatarView,
                            userCommentObject.getUserImageUrl(), R.drawable.member_avatar_default, R.drawable.member_avatar_default, true);
                }
                if (memberNameView != null) {
                    memberNameView.setText(userCommentObject.getUserName());
                }
                // The dialog is dismissed only after the views are updated. A failure or commit
                // leaves it open, and cancel closes it.
                userProfileEditDialog.dismiss();
            }

            @Override
            public void onDialogFailure(UserProfileEditDialog userProfileEditDialog, int errorCode, String message) {
            }

            @Override
            public void onCommit(UserProfileEditDialog userProfileEditDialog) {
            }

            @Override
            public void onCancel(UserProfileEditDialog userProfileEditDialog) {
                userProfileEditDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        }).show(getSupportFragmentManager(), UserProfileEditDialog.TAG);
    }
}
