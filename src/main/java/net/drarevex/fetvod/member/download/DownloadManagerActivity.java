package net.drarevex.fetvod.member.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.FActionBar;

/**
 * The download manager screen: hosts DownloadManagerFragment under the member action bar. An
 * optional "targetStreamingId" extra makes the list scroll to that title once it is loaded. The
 * fragment starts the local player with request code 100; a close reason of 17 (the downloaded
 * DRM licence has expired) is handed back to the fragment, which marks the played item expired.
 */
public class DownloadManagerActivity extends BaseActivity {

    private static final String KEY_TARGET_STREAMING_ID = "targetStreamingId";

    private DownloadManagerFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        if (savedInstanceState != null) {
            fragment = (DownloadManagerFragment) getSupportFragmentManager().findFragmentByTag(DownloadManagerFragment.TAG);
        }
        if (fragment == null) {
            fragment = DownloadManagerFragment.newInstance(getIntent().getIntExtra(KEY_TARGET_STREAMING_ID, -1));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment, DownloadManagerFragment.TAG)
                    .commit();
        }

        FActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_MEMBER_DEFAULT);
        actionBar.setTitle(getString(R.string.download_manager_title));
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER && data != null && fragment != null
                && data.getIntExtra("KEY_I_CLOSE_REASON", -1) == 17) {
            fragment.sendMessage(DownloadManagerFragment.MSG_DRM_EXPIRED, null);
        }
    }
}
