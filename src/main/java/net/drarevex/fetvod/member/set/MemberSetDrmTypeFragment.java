/*
 * Builds a settings page on which the user picks one of four DRM modes from a single-choice list
 * of rows, and then saves that choice and rebuilds the player. onCreateView creates the scrollable
 * column and hands it to setItemsView, which makes the rows, wires their click handlers, checks
 * the row that matches the stored DRM code, and calls setDrmOption to hide the rows the
 * configuration does not allow. Every click handler follows the same order: it disables all rows,
 * moves the check mark, stores the code, rebuilds the player on a background thread, and posts
 * enableItemsRunnable to turn the rows back on 3 seconds later.
 */
package net.drarevex.fetvod.member.set;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;

public class MemberSetDrmTypeFragment extends Fragment {
    /**
     * One row per DRM mode. The four rows act as a radio group: only resetAllCheckView and the
     * click handlers change their checked state, so at most one is checked after a click.
     */
    private MemberSetListTextItem drmVerimatrix, drmWidevine, drmAES128, drmWeitechWidevine;
    /**
     * Grey footnote text placed below the four rows.
     */
    private TextView drmCommentText;

    /**
     * Turns the four rows back on after a selection has disabled them. It is posted with a 3000 ms
     * delay, so the player rebuild can run before the user is able to pick again.
     */
    public Runnable enableItemsRunnable = new Runnable() {
        @Override
        public void run() {
            drmVerimatrix.setEnabled(true);
            drmWidevine.setEnabled(true);
            drmAES128.setEnabled(true);
            drmWeitechWidevine.setEnabled(true);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The column that holds the rows. Its left and right padding come from the same dimension,
        // and it has no top or bottom padding.
        LinearLayout fragment = new LinearLayout(getContext());
        fragment.setOrientation(LinearLayout.VERTICAL);
        fragment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.setPadding(getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide), 0, getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide), 0);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(fragment);
        // The scroll view is attached to the container here when one is given. The value returned
        // below comes from the base class, not from the views built here.
        if (container != null) {
            container.addView(scrollView);
        } else {
            container = scrollView;
        }

        // Every row and the footnote are built and added only after the column is inside the
        // scroll view.
        setItemsView(fragment);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setItemsView(LinearLayout fragment) {
        drmVerimatrix = new MemberSetListTextItem(getContext());
        drmVerimatrix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        drmVerimatrix.setTitle(getString(R.string.drm_type_verimatrix_name_text));
        drmVerimatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing: nothing is stored, the
                // player is not rebuilt, and the rows stay enabled.
                if (drmVerimatrix.isChecked()) return; //已經選同一個 return

                // All four rows are disabled, not just this one, so no second selection can start
                // a second rebuild while this one is running.
                drmVerimatrix.setEnabled(false);
                drmWidevine.setEnabled(false);
                drmAES128.setEnabled(false);
                drmWeitechWidevine.setEnabled(false);

                // Unchecking every row first keeps exactly one row checked once this row is set.
                resetAllCheckView();
                drmVerimatrix.setChecked(true);
                // Code 4 is stored both as the current type and as the type the user picked. The
                // same 4 is matched again when the screen is built, so the two numbers must stay
                // in step.
                SharedPreferencesSetter.setDrmType(4);
                SharedPreferencesSetter.setDrmTypeByUser(4);

                // 重建播放器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The old player is destroyed before the new one is created, off the UI
                        // thread. The toast below appears at once, without waiting for this
                        // thread.
                        AppController.getInstance().destroyPlayer();
                        AppController.getInstance().createPlayer();
                    }
                }).start();
                Toast.makeText(getContext(), getString(R.string.drm_processing_text), Toast.LENGTH_SHORT).show();

                // 3秒鐘後再 enable items
                Handler handler = new Handler();
                handler.removeCallbacks(enableItemsRunnable);
                handler.postDelayed(enableItemsRunnable, 3000);
            }
        });
        drmWidevine = new MemberSetListTextItem(getContext());
        drmWidevine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        drmWidevine.setTitle(getString(R.string.drm_type_widevine_name_text));
        drmWidevine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first row, but it stores code 2.
                if (drmWidevine.isChecked()) return; //已經選同一個 return

                drmVerimatrix.setEnabled(false);
                drmWidevine.setEnabled(false);
                drmAES128.setEnabled(false);
                drmWeitechWidevine.setEnabled(false);

                resetAllCheckView();
                drmWidevine.setChecked(true);
                SharedPreferencesSetter.setDrmType(2);
                SharedPreferencesSetter.setDrmTypeByUser(2);

                // 重建播放器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppController.getInstance().destroyPlayer();
                        AppController.getInstance().createPlayer();
                    }
                }).start();
                Toast.makeText(getContext(), getString(R.string.drm_processing_text), Toast.LENGTH_SHORT).show();

                // 3秒鐘後再 enable items
                Handler handler = new Handler();
                handler.removeCallbacks(enableItemsRunnable);
                handler.postDelayed(enableItemsRunnable, 3000);
            }
        });
        drmAES128 = new MemberSetListTextItem(getContext());
        drmAES128.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        drmAES128.setTitle(getString(R.string.drm_type_aes128_name_text));
        drmAES128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first row, but it stores code 16.
                if (drmAES128.isChecked()) return; //已經選同一個 return

                drmVerimatrix.setEnabled(false);
                drmWidevine.setEnabled(false);
                drmAES128.setEnabled(false);
                drmWeitechWidevine.setEnabled(false);

                resetAllCheckView();
                drmAES128.setChecked(true);
                SharedPreferencesSetter.setDrmType(16);
                SharedPreferencesSetter.setDrmTypeByUser(16);

                // 重建播放器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppController.getInstance().destroyPlayer();
                        AppController.getInstance().createPlayer();
                    }
                }).start();
                Toast.makeText(getContext(), getString(R.string.drm_processing_text), Toast.LENGTH_SHORT).show();

                // 3秒鐘後再 enable items
                Handler handler = new Handler();
                handler.removeCallbacks(enableItemsRunnable);
                handler.postDelayed(enableItemsRunnable, 3000);
            }
        });
        drmWeitechWidevine = new MemberSetListTextItem(getContext());
        drmWeitechWidevine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        drmWeitechWidevine.setTitle(getString(R.string.drm_type_weitech_dash_widevine_name_text));
        drmWeitechWidevine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first row, but it stores code 8.
                if (drmWeitechWidevine.isChecked()) return; //已經選同一個 return

                drmVerimatrix.setEnabled(false);
                drmWidevine.setEnabled(false);
                drmAES128.setEnabled(false);
                drmWeitechWidevine.setEnabled(false);

                resetAllCheckView();
                drmWeitechWidevine.setChecked(true);
                SharedPreferencesSetter.setDrmType(8);
                SharedPreferencesSetter.setDrmTypeByUser(8);

                // 重建播放器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppController.getInstance().destroyPlayer();
                        AppController.getInstance().createPlayer();
                    }
                }).start();
                Toast.makeText(getContext(), getString(R.string.drm_processing_text), Toast.LENGTH_SHORT).show();

                // 3秒鐘後再 enable items
                Handler handler = new Handler();
                handler.removeCallbacks(enableItemsRunnable);
                handler.postDelayed(enableItemsRunnable, 3000);
            }
        });
        //指定目前 drm type 的 checked
        int drmType = SharedPreferencesGetter.getDrmType();
        if (drmType == 4) {
            drmVerimatrix.setChecked(true);
        } else if (drmType == 2) {
            drmWidevine.setChecked(true);
        } else if (drmType == 16) {
            drmAES128.setChecked(true);
        } else {
            drmWeitechWidevine.setChecked(true);
        }
        // The text is 14 sp and in a light grey. Its 51 dp top padding, converted to pixels,
        // separates it from the rows.
        drmCommentText = new TextView(getContext());
        drmCommentText.setTextSize(14);
        drmCommentText.setTextColor(Color.parseColor("#b9b9b9"));
        drmCommentText.setText(getString(R.string.drm_comment_text));
        drmCommentText.setPadding(0, Utils.dpToPx(getContext(), 51), 0, 0);

        // The order in which views are added sets the order on screen, with the footnote always
        // last.
        fragment.addView(drmVerimatrix);
        fragment.addView(drmWidevine);
        fragment.addView(drmAES128);
        fragment.addView(drmWeitechWidevine);
        fragment.addView(drmCommentText);

        // Visibility is set after the check mark, so the checked row can be one that is hidden
        // here.
        setDrmOption();
    }

    /**
     * Clears all four rows. The callers then check exactly one row.
     */
    private void resetAllCheckView() {
        drmVerimatrix.setChecked(false);
        drmWidevine.setChecked(false);
        drmAES128.setChecked(false);
        drmWeitechWidevine.setChecked(false);
    }

    /**
     * The app configuration picks between two sets of rows. AES128 is shown in either set only
     * when the stored flag equals 1.
     */
    private void setDrmOption() {
        // 依設定決定各 DRM 選項是否顯示
        boolean enableDrm = AppConfiguration.iswDrm();
        boolean enableClearKey = (SharedPreferencesGetter.issDrm() == 1);

        // With the configuration flag on, only the last row shows, plus AES128 when allowed.
        // Example: flag on and stored flag 0 gives one visible row; flag off and stored flag 1
        // gives three rows (Verimatrix, Widevine, AES128).
        if (enableDrm) {
            drmVerimatrix.setVisibility(View.GONE);
            drmWidevine.setVisibility(View.GONE);
            drmWeitechWidevine.setVisibility(View.VISIBLE);
            if (enableClearKey) {
                drmAES128.setVisibility(View.VISIBLE);
            } else {
                drmAES128.setVisibility(View.GONE);
            }
        } else {
            // With the configuration flag off, the first two rows show, AES128 shows when allowed,
            // and the last row is always hidden.
            drmVerimatrix.setVisibility(View.VISIBLE);
            drmWidevine.setVisibility(View.VISIBLE);
            if (enableClearKey) {
                drmAES128.setVisibility(View.VISIBLE);
            } else {
                drmAES128.setVisibility(View.GONE);
            }
            drmWeitechWidevine.setVisibility(View.GONE);
        }
    }
}
