/*
 * Runs a category filter screen. It reads a content type and an optional array of filter items
 * from the launching intent, sets up an action bar with a filter button, and places a
 * CategoryContentFragment in the content container. The fragment reports selection changes through
 * onFilterTitleChange. The activity then updates the button text and swaps the filter icon for a
 * remove-selection control. contentType is state shared by these paths: the intent sets it, the
 * fragment's callback overwrites it, and it decides the default button label.
 */
package net.drarevex.fetvod.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.material.appbar.AppBarLayout;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.ui.FActionBar;

public class CategoryFilterActivity extends BaseActivity implements CategoryContentFragment.CategoryContentChangeListener, View.OnClickListener {
    /**
     * Extra keys written by buildIntent and read back in onCreate; the two must stay identical for
     * the arguments to arrive.
     */
    private static final String KEY_CONTENT_TYPE = "contentType";
    private static final String KEY_FILTER_ITEM = "filterItem";

    //para
    private int contentType = -1;
    /**
     * Held only until setFragment consumes it, which then sets it back to null so the array is
     * never applied twice.
     */
    private String[] filterItems = null;

    //view
    private CategoryContentFragment contentFragment;
    private FActionBar actionBar;
    private Button filterBtn;
    private AppBarLayout appBarLayout;
    private ImageView filterIcon, removeSelectionBtn;

    //chromecast listener
    private CastManager.ChromeCastListener chromeCastListener;

    /**
     * Packs the extras under the keys onCreate reads. filterItemArray may be null, in which case
     * setFragment opens the fragment with the content type alone.
     */
    public static Intent buildIntent(Context ctx, int contentType, String[] filterItemArray) {
        Intent intent = new Intent(ctx, CategoryFilterActivity.class);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        intent.putExtra(KEY_FILTER_ITEM, filterItemArray);
        return intent;
    }

    /**
     * Maps the current contentType to its localized label, which the button shows whenever no
     * specific selection is active. A non-positive type, or one outside the four cases, yields an
     * empty label.
     */
    private String getDefaultFilterBtnTitle() {
        if (contentType <= 0) {
            return "";
        }

        String contentName = "";
        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                //電影
                contentName = getString(R.string.filter_title_movie);
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
                //戲劇
                contentName = getString(R.string.filter_title_drama);
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                //動畫
                contentName = getString(R.string.filter_title_animate);
                break;
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                //綜藝
                contentName = getString(R.string.filter_title_varietyShow);
                break;
        }

        return contentName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter);
        // Slide-in animation; onBackPressed plays the mirrored pair on exit.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Without extras, contentType stays -1 and filterItems stays null, so the button label is
        // empty and the fragment is created for type -1.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            contentType = bundle.getInt(KEY_CONTENT_TYPE, -1);
            filterItems = bundle.getStringArray(KEY_FILTER_ITEM);
        }

        // initView runs first so filterBtn and the icons are bound before any fragment callback
        // touches them; onFilterTitleChange uses them without null checks.
        initView();
        setFragment();
    }

    private void initView() {
        actionBar = findViewById(R.id.actionBar);
        filterBtn = findViewById(R.id.categoryFilterBtn);
        filterIcon = findViewById(R.id.filterIconView);
        removeSelectionBtn = findViewById(R.id.removeSelectionView);
        appBarLayout = findViewById(R.id.appBarLayout);
        removeSelectionBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        filterBtn.setText(getDefaultFilterBtnTitle());

        setActionBar();
    }

    private void setActionBar() {
        if (null == actionBar) {
            return;
        }

        //setting
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        actionBar.addCastButton(0);
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setTitle(getString(R.string.filter_action_bar));
    }

    private void setFragment() {
        // After recreation the fragment manager has already restored the fragment into
        // R.id.content. It is reused, and only the listener is attached again, because the new
        // activity instance is a different object. The intent's filter items are dropped so the
        // restored fragment's state wins.
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof CategoryContentFragment) {
            contentFragment = (CategoryContentFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            contentFragment.setContentChangeListener(this);
            filterItems = null;
            return;
        }

        if (null != filterItems) {
            // Filter items are applied only when their count matches the field count the parser
            // expects for this type (5, 5, 4 or 2); otherwise the fragment opens unfiltered.
            if (CategoryFilterParser.isItemSizeAvailable(contentType, filterItems)) {
                contentFragment = CategoryContentFragment.newInstance(contentType, filterItems);
            } else {
                contentFragment = CategoryContentFragment.newInstance(contentType);
            }

            filterItems = null;
        } else {
            contentFragment = CategoryContentFragment.newInstance(contentType);
        }

        contentFragment.setContentChangeListener(this);
        // The fragment is added only when none was restored into the container.
        getSupportFragmentManager().beginTransaction().add(R.id.content, contentFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        setChromecastListener();
    }

    private void setChromecastListener() {
        // The listener object is created once per activity instance and is handed to the cast
        // manager again on every resume. Only the route show and route hide events do anything.
        if (null == chromeCastListener) {
            chromeCastListener = new CastManager.ChromeCastListener() {
                @Override
                public void onCastConnect() {

                }

                @Override
                public void onCastDisconnect() {

                }

                @Override
                public void onDeviceStatusChange(int status) {

                }

                @Override
                public void onRouteHide() {
                    AppController.getInstance().getCastManager().removeOverlay();
                }

                @Override
                public void onIntroductoryOverlayRemove() {

                }

                @Override
                public void onStatusUpdated(MediaStatus mMediastatus) {

                }

                @Override
                public void onMediaEnd() {

                }

                @Override
                public void onCastStateChange(int newState) {

                }

                @Override
                public void onRouteShow() {
                    // Anchors the cast manager's overlay to this activity when a cast route
                    // appears; onRouteHide removes it.
                    AppController.getInstance().getCastManager().showOverlay(CategoryFilterActivity.this);
                }

                @Override
                public void onUpdatePosition() {

                }

            };
        }


        // The cast manager may be absent, in which case no listener is registered.
        if (AppController.getInstance().getCastManager() != null) {
            AppController.getInstance().getCastManager().setChromeCastListener(chromeCastListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onFilterTitleChange(String title, int contentType, boolean isAllSelect) {
        this.contentType = contentType;

        if (TextUtils.isEmpty(title)) {
            filterBtn.setText(getDefaultFilterBtnTitle());

            filterIcon.setVisibility(View.VISIBLE);
            removeSelectionBtn.setVisibility(View.GONE);
            return;
        }

        if (isAllSelect) {
            filterBtn.setText(getDefaultFilterBtnTitle());

            filterIcon.setVisibility(View.VISIBLE);
            removeSelectionBtn.setVisibility(View.GONE);
        } else {
            filterBtn.setText(title);

            filterIcon.setVisibility(View.GONE);
            removeSelectionBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentViewTouch() {
    }

    /**
     * Closes the panel through the same click path as the button, so the button's selected state
     * and the fragment's expand call stay in step.
     */
    @Override
    public void onCloseFilterView() {
        if (null != filterBtn) {
            filterBtn.callOnClick();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks before a fragment exists are ignored.
        if (null == contentFragment) {
            return;
        }

        int id = view.getId();
        if (id == R.id.categoryFilterBtn) {
            // The selected state tracks whether the filter panel is open; onPause reads it to
            // decide whether to close the panel.
            filterBtn.setSelected(!filterBtn.isSelected());
            contentFragment.expandFilterView();
        } else if (id == R.id.removeSelectionView) {
            //reset selection
            contentFragment.reset();
            filterBtn.setText(getDefaultFilterBtnTitle());

            filterIcon.setVisibility(View.VISIBLE);
            removeSelectionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // On leaving, the app bar is expanded and an open filter panel is closed by the same click
        // path, so the screen returns in its collapsed-filter state.
        if (null != appBarLayout) {
            appBarLayout.setExpanded(true);
        }
        if (null != filterBtn && filterBtn.isSelected()) {
            filterBtn.callOnClick();
        }
    }
}
