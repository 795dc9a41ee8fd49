/*
 * Hosts the trailer or scenes list screen: onCreate reads the video type, a parcelable
 * VideoContent and the EST flag from the extras. It then adds a DetailTrailerListFragment built
 * from that content's id and type under FRAGMENT_TAG_TRAILER_LIST. When the player started with
 * ACTIVITY_REQUEST_CODE_UI_PLAYER returns with KEY_B_IS_STOP_DOWNLOAD set, the activity asks the
 * user whether to resume the download queue of AppController's download manager.
 */
package net.drarevex.fetvod.detail.trailer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.ui.dialog.FDialog;

/**
 *
 * 這是預告片點cell進來的activity
 *
 */
public class DetailTrailerActivity extends BaseActivity implements FragmentCallback{
    public String TAG = DetailTrailerActivity.class.getSimpleName();

    /* Tag */
    public static final String FRAGMENT_TAG_TRAILER_LIST = "FRAGMENT_TAG_TRAILER_LIST";

    /* Key */
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_B_IS_ADULT = "KEY_B_IS_ADULT";
    public static final String KEY_B_IS_LEVEL_R = "KEY_I_LEVEL";
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    public static final String KEY_I_TYPE = "KEY_I_TYPE";
    public static final String KEY_B_IS_EST = "KEY_B_IS_EST";

    /* Video Type */
    public static final int VIDEO_TYPE_TRAILER = 0;
    public static final int VIDEO_TYPE_SCENES = 1;

    private DetailTrailerListFragment mContentFragment;

    private VideoContent mVideoContent;

    private int mType;

    private boolean isEST;

    private TextView txtLoading;

    /**
     * description: 在此設定影片列表
     */
    private void setTrailerListFragment() {
        mContentFragment = (DetailTrailerListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TRAILER_LIST);

        // A fragment already registered under the tag is reused; with no VideoContent in the
        // extras nothing is added.
        if (mContentFragment == null) {
            if (null == mVideoContent)
                return;

            mContentFragment = DetailTrailerListFragment.newInstance(mVideoContent.getContentId(),
                    mVideoContent.getContentType(),
                    false,
                    false,
                    mType,
                    isEST);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFragment, mContentFragment, FRAGMENT_TAG_TRAILER_LIST)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The stop-download flag stays false when the result carries no extras.
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER) {
            Bundle bundle = data.getExtras();
            boolean isStopDownload = false;
            if (bundle != null)
                isStopDownload = bundle.getBoolean("KEY_B_IS_STOP_DOWNLOAD");

            if (isStopDownload) {
                // The dialog cannot be cancelled by back or by an outside touch, so the user must
                // choose: the positive button resumes the download queue and the negative button
                // stops it, each after dismissing the dialog.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(getString(R.string.download_resume_reminding_text))
                        .setPositiveButtonText(getString(R.string.keep_downloading))
                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onMoreActionButtonClick(FDialog FDialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(FDialog FDialog) {
                                FDialog.dismiss();
                                AppController.getInstance().getDownloadManager().stopQueue();
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog FDialog) {
                                FDialog.dismiss();
                                AppController.getInstance().getDownloadManager().resumeQueue();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getSupportFragmentManager(), "FDialog");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_trailer_main);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        Bundle data = getIntent().getExtras();

        if (data != null){
            // getInt returns 0 when KEY_I_TYPE is absent, which equals VIDEO_TYPE_TRAILER.
            mType = data.getInt(KEY_I_TYPE);
            VideoContent videoContent = data.getParcelable(KEY_O_VIDEO_CONTENT);
            mVideoContent = videoContent;
            isEST = data.getBoolean(KEY_B_IS_EST, false);
        }

        // initView runs after setContentView, so findViewById can reach txtLoading in the inflated
        // layout.
        initView();

        setTrailerListFragment();
    }

    private void initView() {
        txtLoading = (TextView) findViewById(R.id.txtLoading);
    }

    @Override
    public void sendMessage(Message msg) {

    }

    @Override
    public void sendMessage(Message msg, int state) {

    }
}
