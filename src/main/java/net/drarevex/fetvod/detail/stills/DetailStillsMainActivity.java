/*
 * Hosts the stills list screen: onCreate reads the content id, content type, image index and EST
 * flag from the intent extras and passes them to a DetailStillsFragment added under
 * FRAGMENT_TAG_STILLS_LIST, with slide animations on entry and on back.
 */
package net.drarevex.fetvod.detail.stills;

import android.os.Bundle;
import android.os.Message;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;

/**
 *
 * 這是影片劇照viewpager裡面cell的個別觀看的activity
 *
 */
public class DetailStillsMainActivity extends BaseActivity implements FragmentCallback {
    /* Tag */
    public static final String FRAGMENT_TAG_STILLS_LIST = "FRAGMENT_TAG_STILLS_LIST";

    /* Key */
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_I_IMAGE_INDEX = "KEY_I_IMAGE_INDEX";
    public static final String KEY_B_IS_EST = "KEY_B_IS_EST";

    private int mContentId;
    private int mContentType;
    private int mImageIndex;

    private boolean isEST;

    /**
     * description: 在此設定劇照列表
     */
    private void setImageListFragment() {
        DetailStillsFragment contentFragment;
        contentFragment = (DetailStillsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_STILLS_LIST);

        // A fragment already found by its tag, as after the activity is recreated, is reused
        // instead of being added again. Missing extras read as 0 from getInt, and a zero id or
        // type leaves the screen without a fragment.
        if (contentFragment == null) {
            if (mContentId == 0 || mContentType == 0)
                return;
            contentFragment = DetailStillsFragment.newInstance(mContentId, mContentType, mImageIndex, isEST);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFragment, contentFragment, FRAGMENT_TAG_STILLS_LIST)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so the slide-out
        // animation applies to that exit.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_stills_main);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        Bundle data = getIntent().getExtras();

        if (data != null){
            mContentId = data.getInt(KEY_I_CONTENT_ID);
            mContentType = data.getInt(KEY_I_CONTENT_TYPE);
            mImageIndex = data.getInt(KEY_I_IMAGE_INDEX);
            isEST = data.getBoolean(KEY_B_IS_EST, false);
        }

        setImageListFragment();
    }

    /**
     * Both FragmentCallback methods do nothing in this activity.
     */
    @Override
    public void sendMessage(Message msg) {

    }

    @Override
    public void sendMessage(Message msg, int state) {

    }
}
