/*
 * Hosts one list fragment, built from a title and a content id read from the launching intent, and
 * reacts to the results of the device-check and login screens it or its fragment start for a
 * result. onCreate reads the extras and then adds the fragment only when none with its tag exists
 * yet. onActivityResult branches first on the request code and then on the result code, opening a
 * logout web view, a device screen, or one of two dialogs. It then always hands the result on to
 * the superclass. Entry and back navigation use mirrored slide animations.
 */
package net.drarevex.fetvod.curate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class CurateActivity extends BaseActivity {
    private static final String TAG = CurateActivity.class.getSimpleName();

    /** Intent parameter */
    public static final String INTENT_PAGE_TITLE = "DetailPageTitleName";
    public static final String INTENT_PAGE_CONTENT_ID = "DetailContentId";
    /**
     * -1 means no content id; it stays -1 when there are no extras or the key is absent, and is
     * passed unchanged to the fragment.
     */
    private int mPageContentId = -1;
    private String mActionBarTitle;

    /** Fragment */
    public static final String FRAGMENT_TAG_CURATE_LIST = "FRAGMENT_TAG_CURATE_LIST";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curate_main);
        // Slides in from the right; onBackPressed plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mActionBarTitle = bundle.getString(INTENT_PAGE_TITLE);
            Log.e(TAG, "## INTENT Title :" + mActionBarTitle);
            // Falls back to -1 when the extras exist but lack this key.
            mPageContentId = bundle.getInt(INTENT_PAGE_CONTENT_ID, -1);
            Log.e(TAG, "## INTENT Content ID :" + mPageContentId);
        }
        // Runs even without extras, so the fragment can receive a null title and an id of -1.
        setCurateListFragment();
    }

    private void setCurateListFragment() {
        // After recreation the fragment manager restores the fragment under this tag, so skipping
        // the add keeps a second copy out of the container.
        if (null == getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CURATE_LIST)) {
            CurateListFragment fg = CurateListFragment.newInstance(mPageContentId, mActionBarTitle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.curateListFragment, fg, FRAGMENT_TAG_CURATE_LIST)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult = " + requestCode);
        switch (requestCode) {
            case AppConstant.REQUEST_DEVICE:
                // Only the cancel result from the device screen leads to the logout page; any
                // other result does nothing here.
                if (resultCode == AppConstant.RESULT_DEVICE_CANCEL) {
                    Intent intent = new Intent(this, LogoutWebViewActivity.class);
                    startActivity(intent);
                }
                break;
            case AppConstant.REQUEST_LOGIN:
                switch (resultCode) {
                    case AppConstant.RESULT_LOGIN_API_FAIL:

                        // Login API failure shows a one-button message. The logout screen is
                        // opened from onDismiss, which the confirm button triggers by dismissing
                        // the dialog.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(getString(R.string.login_fail))
                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onDismiss() {
                                        Intent intent = new Intent(CurateActivity.this, LogoutWebViewActivity.class);
                                        // The logout screen reports back under REQUEST_LOGOUT,
                                        // which this switch has no case for, so that result only
                                        // reaches the superclass.
                                        startActivityForResult(intent, AppConstant.REQUEST_LOGOUT);
                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }
                                }).show(getSupportFragmentManager(), "FDialog");

                        break;

                    case AppConstant.RESULT_LOGIN_DEVICE_FAIL:
                        // Opens the device screen under REQUEST_DEVICE, so its cancel result comes
                        // back to the first case above.
                        startActivityForResult(new Intent(CurateActivity.this, DeviceOverActivity.class), AppConstant.REQUEST_DEVICE);
                        break;
                    case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE:
                        // Any dialog already held under the shared "FDialog" tag is removed first.
                        // commitNow applies the removal at once, before the new dialog is shown
                        // under the same tag.
                        if (getSupportFragmentManager().findFragmentByTag("FDialog") != null) {
                            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("FDialog")).commitNow();
                        }

                        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setMessageText(getString(R.string.user_agree_message))
                                .setPositiveButtonText(getString(R.string.user_agree_start))
                                .setNegativeButtonText(getString(R.string.user_agree_check))
                                .setDialogCancelable(false)
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Builds an anonymous APIManager for "service/agree" with
                                        // no parameters. The dialog is dismissed only in onFinish,
                                        // and onSuccess and onError do nothing.
                                        new APIManager(CurateActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "service/agree", null) {
                                            @Override
                                            public void onFinish(APIResponse response) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onSuccess(APIResponse response) {

                                            }

                                            @Override
                                            public void onError(APIResponse response) {

                                            }
                                        };
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        // Opens the provision URL with ACTION_VIEW; the dialog is
                                        // not dismissed, so it is still there when the user
                                        // returns.
                                        Uri uri = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                });
                        dialog.show(getSupportFragmentManager(), "FDialog");
                        break;

                }
                break;
        }
        // Reached for every request code, including the ones handled above, so the base class
        // always sees the result as well.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the superclass call to replace the default exit transition with the reverse of
        // the entry slide.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
