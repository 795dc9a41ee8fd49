/*
 * Hosts a single list fragment for a light package and passes it the page title and crid taken
 * from the launching intent's extras. onCreate sets the layout and a slide-in transition, reads
 * the extras, then adds the fragment. A back press plays the opposite slide.
 */
package net.drarevex.fetvod.lightPackage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;

public class LightPackageActivity extends BaseActivity {
    private static final String TAG = "LightPackageActivity";

    public static final String FRAGMENT_TAG_LIGHT_PACKAGE_LIST = "FRAGMENT_TAG_LIGHT_PACKAGE_LIST";
    private String mActionBarTitle;

    public static final String INTENT_PAGE_TITLE = "DetailPageTitleName";
    public static final String INTENT_PAGE_CRID = "crid";
    private String mCrid;

    private void setLightPackageListFragment() {
        // The fragment manager restores fragments when the activity is recreated, so checking the
        // tag keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIGHT_PACKAGE_LIST) != null) {
            return;
        }
        LightPackageListFragment lightPackageListFragment = LightPackageListFragment.newInstance(mActionBarTitle, mCrid);
        getSupportFragmentManager().beginTransaction().add(R.id.curateListFragment, lightPackageListFragment, FRAGMENT_TAG_LIGHT_PACKAGE_LIST).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(TAG, "onActivityResult = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the reverse slide applies to the finishing activity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_curate_main);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        Bundle extras = getIntent().getExtras();
        // Without extras, the title and crid stay null and the fragment is created with nulls.
        if (extras != null) {
            mActionBarTitle = extras.getString(INTENT_PAGE_TITLE);
            Log.e(TAG, "## INTENT Title :" + mActionBarTitle);
            mCrid = extras.getString(INTENT_PAGE_CRID);
            Log.e(TAG, "## INTENT CRID :" + mCrid);

        }
        setLightPackageListFragment();
    }

    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
    }
}
