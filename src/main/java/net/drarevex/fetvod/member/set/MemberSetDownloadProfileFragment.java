/*
 * Lists two download-quality rows, default and high, in a padded vertical LinearLayout inside a
 * ScrollView. The choice is stored as a download profile value of 480 or 720 through
 * SharedPreferencesSetter. Each click first logs an analytics event, then unchecks both rows,
 * checks the clicked one and saves its value. The row checked at start comes from the saved
 * profile.
 */
package net.drarevex.fetvod.member.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

public class MemberSetDownloadProfileFragment extends Fragment {

    private MemberSetListTextItem defaultItem, highItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout container2 = new LinearLayout(getContext());
        container2.setOrientation(LinearLayout.VERTICAL);
        container2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container2.setPadding(
                getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide),
                0,
                getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide),
                0);
        ScrollView view = new ScrollView(getContext());
        view.addView(container2);
        setItemsView(container2);
        return view;
    }

    private void setItemsView(LinearLayout parent) {
        defaultItem = new MemberSetListTextItem(getContext());
        defaultItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        defaultItem.setTitle(getString(R.string.download_profile_default));
        defaultItem.setTitleMessage(getString(R.string.download_profile_default_msg));
        defaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the already-checked test, so even a click that
                // changes nothing is recorded; logging is skipped when AppController returns no
                // analytics object.
                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.memberClickEvent("影片預設下載畫質_標準");
                }

                if (defaultItem.isChecked()) {
                    return;
                }
                resetAllCheckView();
                defaultItem.setChecked(true);
                SharedPreferencesSetter.setDownloadProfile(480);
            }
        });
        // The accessibility description formats bitrateSettingCell_x with row index 0; the high
        // row uses 1.
        defaultItem.setContentDescription(String.format(getString(R.string.bitrateSettingCell_x), 0));

        highItem = new MemberSetListTextItem(getContext());
        highItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        highItem.setTitle(getString(R.string.download_profile_high));
        highItem.setTitleMessage(getString(R.string.download_profile_high_mag));
        highItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.memberClickEvent("影片預設下載畫質_較高");
                }
                // Unlike the default row, there is no already-checked test here, so a repeated
                // click re-checks this row and writes 720 again.
                resetAllCheckView();
                highItem.setChecked(true);
                SharedPreferencesSetter.setDownloadProfile(720);
            }
        });
        highItem.setContentDescription(String.format(getString(R.string.bitrateSettingCell_x), 1));

        // Only an exact 480 checks the default row; any other saved value, 720 or anything else,
        // shows the high row as checked.
        if (SharedPreferencesGetter.getDownloadProfile() == 480) {
            defaultItem.setChecked(true);
        } else {
            highItem.setChecked(true);
        }
        parent.addView(defaultItem);
        parent.addView(highItem);
    }

    /**
     * Unchecks both rows; each click handler checks its own row right after, so one stays checked.
     */
    private void resetAllCheckView() {
        defaultItem.setChecked(false);
        highItem.setChecked(false);
    }
}
