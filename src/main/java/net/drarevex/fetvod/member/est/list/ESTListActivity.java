/*
 * Shows the EST content list screen. On creation it plays a right-to-left slide, inflates the
 * layout, sets up a back-style action bar and puts a new ESTListFragment into the content
 * container. Leaving the screen plays the reverse slide.
 */
package net.drarevex.fetvod.member.est.list;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.FActionBar;

public class ESTListActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.activity_est_list);
        setActionBar();
        setFragment();
    }

    private void setActionBar(){
        FActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.payment_tag_est));
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        // The back icon goes through onBackPressed, so the exit animation set in the override
        // below also runs.
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setFragment(){
        ESTListFragment estListFragment = ESTListFragment.newInstance();

        if(getSupportFragmentManager() != null){
            // Using replace means any fragment already in R.id.content is swapped out rather than
            // stacked under the new one.
            getSupportFragmentManager().beginTransaction().replace(R.id.content,
                    estListFragment).commit();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Called after super so this transition replaces the default finishing animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
