/*
 * Shows the caller's list of posters as a grid on a cancel-package screen and returns RESULT_OK if
 * the user confirms. onCreate sets the layout and calls getBundle, which reads the extras, before
 * initUI. initUI finds the views and wires both buttons. When the list is not empty it calls
 * setGridContentView and then updateAdapter, in that order, because updateAdapter reads the span
 * count from the layout manager that setGridContentView installs. Confirm, return and poster taps
 * each log a Firebase event when analytics is available, and opening and closing animations are
 * turned off with overridePendingTransition(0,0).
 */
package net.drarevex.fetvod.member.cancelPackage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.MemberPackage;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.GridRecyclerViewWithAnimation;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.adapter.GridRecyclerViewAdapter;
import net.drarevex.fetvod.ui.listener.OnRecycleViewAdapterEvent;

public class CancelPackageRecommendActivity extends BaseActivity {
    public static final String TAG = CancelPackageRecommendActivity.class.getName();
    /**
     * Extra keys that getBundle reads; a launching intent must put its values under these exact
     * strings.
     */
    public static final String INTENT_PACKAGE_NAME = "packageName";
    public static final String INTENT_COMINGSOON_LIST = "comingSoonList";
    public static final String INTENT_EVENT_ID = "eventId";
    public static final String INTENT_APPLY_RECORD_ID = "applyRecordId";
    public static final String INTENT_MEMBER_PACKAGE = "memberPackace";

    private String packageName;
    /**
     * Read from the extras with getInt, which yields 0 when the key is absent.
     */
    private int applyRecordId;
    private int eventId;
    private GridRecyclerViewAdapter mGridRecyclerViewAdapter;
    private String mTitle;
    private GridRecyclerViewWithAnimation contentView;
    /**
     * Set by setGridContentView: 2 columns for content types 7 and 8, and 3 columns for any other
     * type.
     */
    private int mSpanCount;
    private float mImageHeight;
    private Button btnConfirm, btnReturn;
    private GridLayoutManager mGridLayoutManager;
    private ArrayList<VideoPoster> comingSoonPosterList;

    /**
     * Page id passed to every DetailActivityIntent started from this screen.
     */
    private static final String EVENT_PAGE_ID = "03";
    /**
     * Taken from AppController when the activity object is constructed; it may be null, so every
     * analytics call checks it first.
     */
    public FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();

    private MemberPackage memberPackage;

    /**
     * [拿到此頁面需要的bundle]
     */
    private void getBundle() {
        // Precondition: the launching intent must carry extras, because mBundle is used without a
        // null check.
        Bundle mBundle = getIntent().getExtras();
        packageName = mBundle.getString(INTENT_PACKAGE_NAME);
        applyRecordId = mBundle.getInt(INTENT_APPLY_RECORD_ID);
        eventId = mBundle.getInt(INTENT_EVENT_ID);
        memberPackage = mBundle.getParcelable(INTENT_MEMBER_PACKAGE);
        comingSoonPosterList = new ArrayList<>();
        // Replaces the empty list created above with the list from the intent; the extra must be
        // present because size() is called on it next.
        comingSoonPosterList = getIntent().getParcelableArrayListExtra(INTENT_COMINGSOON_LIST);
        if (comingSoonPosterList.size() > 0) {
            Log.i(TAG, "comingSoonPosterList:" + comingSoonPosterList.get(0).getChineseName());
        }
    }

    /**
     * [取得頁面UI]
     */
    private void initUI() {
        // These lookups only work after setContentView in onCreate, which is why initUI runs after
        // it.
        contentView = (GridRecyclerViewWithAnimation) this.findViewById(R.id.mixGridContentView);
        btnConfirm = (Button) this.findViewById(R.id.btnConfirm);
        btnReturn = (Button) this.findViewById(R.id.btnReturn);

        // With an empty list the grid gets no layout manager and no adapter, so only the two
        // buttons work.
        if(comingSoonPosterList.size()>0) {
            // Type 9 falls into the else branch of setGridContentView, which gives 3 columns and
            // the vertical poster height; the same type goes to the adapter.
            setGridContentView(9);
            updateAdapter(comingSoonPosterList, 9);
        }
        //返回
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed means the return button also logs the retention
                // event recorded there.
                onBackPressed();
            }
        });

        //確認
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            //分析-確認
                if(firebaseAnalytics != null) {
                    firebaseAnalytics.cancelPackages2Event("挽留片單_"+ getString(R.string.member_package_confirm_cancel), "");
                }
                // The caller can only tell confirm from back by the result code, because the
                // intent carries no data.
                Intent mDataIntent = new Intent();
                setResult(RESULT_OK, mDataIntent);
                finish();
                // Called after finish so that the closing animation is suppressed as well.
                CancelPackageRecommendActivity.this.overridePendingTransition(0,0);
            }
        });
    }

    /**
     * [取得GridView style]
     *
     * @param contentType
     */
    private void setGridContentView(int contentType) {

        // The old adapter and child views are cleared before the layout manager is replaced, so
        // the grid can be rebuilt from scratch.
        contentView.setAdapter(null);
        contentView.removeAllViews();

        /*************Poster的間距*****************/
        RecyclerSpacesItemDecoration mRecyclerSpacesItemDecoration = new RecyclerSpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing), true);

        /***************依照ContentType切換Poster張數與比例******************/
        if (contentType == 7
                || contentType == 8) {
            mSpanCount = 2;
            mImageHeight = getResources().getDimension(R.dimen.horizontal_row_horizontal_poster_height);
        } else {
            mSpanCount = 3;
            mImageHeight = getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height);
        }

        mGridLayoutManager = new GridLayoutManager(this, mSpanCount);
        contentView.setLayoutManager(mGridLayoutManager);

        // add ItemDecoration
        if (contentView.getItemDecorationCount() == 0) {
            contentView.addItemDecoration(mRecyclerSpacesItemDecoration);
        }

        contentView.setHasFixedSize(true);
    }

    /**
     * [刷新版面]
     *
     * @param mPosterList
     * @param contnetType
     */
    private void updateAdapter(ArrayList<VideoPoster> mPosterList, int contnetType) {
        // A new adapter is built on every call, and it holds the given list as its data.
        mGridRecyclerViewAdapter = new GridRecyclerViewAdapter(this, contnetType, mPosterList);

        mGridRecyclerViewAdapter.setContentDescType(4);

        //Handle grid view item clicked
        mGridRecyclerViewAdapter.setOnPosterItemClickListener(new OnRecycleViewAdapterEvent() {
            @Override
            public void onPosterItemClick(View view, int position, VideoPoster mVideoPoster) {
                VideoPoster mPoster = (VideoPoster) mVideoPoster;
                // Opens the detail page with the poster's name, id and type plus EVENT_PAGE_ID,
                // then logs which poster was tapped.
                new DetailActivityIntent(mPoster.getChineseName(), mPoster.getContentId(), mPoster.getContentType(), EVENT_PAGE_ID).go(CancelPackageRecommendActivity.this);
                //分析-即將上架片單
                if(firebaseAnalytics != null) {
                    firebaseAnalytics.cancelPackages2Event("挽留片單_點擊片單", mPoster.getChineseName());
                }
            }

            @Override
            public void onPartiallyLoading() {

            }

            @Override
            public void onReviewItemClick(View view, int position) {

            }
        });

        //判定目前的Span數量
        int spanCount = ((GridLayoutManager) contentView.getLayoutManager()).getSpanCount();
        mGridRecyclerViewAdapter.setFirstRowTopMargin(spanCount, 0);
        contentView.setAdapter(mGridRecyclerViewAdapter);

    }


    /**
     * [處裡退出頁面]
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes with whatever result has been set, by default
        // RESULT_CANCELED, and the analytics and transition lines below still run afterwards.
        super.onBackPressed();
        //分析-留存
        if(firebaseAnalytics != null) {
            firebaseAnalytics.cancelPackages2Event("挽留片單_"+ getString(R.string.member_package_return), "");
        }
        overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cancel_package_recommend);
        // Turns off the opening animation; the exit paths turn off the closing one.
        overridePendingTransition(0,0);
        //get Bundle from last view
        getBundle();
        //new UI and listener
        initUI();

    }


}
