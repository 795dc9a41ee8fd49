/*
 * Shows the member's points area as four tabs (news, collect, exchange, my gift) backed by a
 * NonSwipeableViewPager, and fetches the current point balance from the member/get API on every
 * resume. onCreate looks up all tab buttons and indicators before getMenuList builds the menu and
 * adapter, because getMenuList picks the start tab by calling onClick on those buttons. Every tab
 * switch goes through onClick, which clears all selection states with init and then marks one
 * button, indicator and page. Static flags and iAssignFragmentPosition let any code request a tab,
 * which onResume opens once and then resets.
 */
package net.drarevex.fetvod.member.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Member;
import net.drarevex.fetvod.object.PointsParentMenu;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.ui.NonSwipeableViewPager;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONObject;

public class PointsActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PointsActivity.class.getSimpleName();

    public ImageView newsIndicator;
    public ImageView collectIndicator;
    public ImageView exchangeIndicator;
    public ImageView myGiftIndicator;
    public Button newsTabButton;
    public Button collectTabButton;
    public Button exchangeTabButton;
    public Button myGiftTabButton;
    /**
     * Tab index 0 to 3 to open first, read from the pageIndex extra. Any other value leaves the
     * news tab that onCreate selected.
     */
    public int startPageIndex = 0;

    public Button recordButton;

    /**
     * Static, so these can be set without a reference to this activity. onResume checks them in
     * the order exchange, my gift, collect and clears them all.
     */
    public static boolean isGoMygift = false;
    public static boolean isGoExchange = false;
    public static boolean isGoCollect = false;
    /**
     * Kept so onResume can call refresh on the exchange page. It stays null until the adapter has
     * created that fragment.
     */
    public PointsExchangeFragment exchangeFragment;
    /**
     * -1 means no request. Other values use openFragment's template numbers: 2 collect, 3
     * exchange, 4 my gift, and anything else news.
     */
    public static int iAssignFragmentPosition = -1;

    /**
     * Parallel to pageTemplates: entry i of each list forms menu item i, so both lists must keep
     * the same length and order.
     */
    public ArrayList<String> pageTitles = new ArrayList<String>() {
        {
            add("最新消息");
            add("集點活動");
            add("兌換禮物");
            add("我的禮物");
        }
    };

    public  ArrayList<Integer> pageTemplates = new ArrayList<Integer>() {
        {
            add(1);
            add(2);
            add(3);
            add(4);
        }
    };
    private ArrayList<PointsParentMenu> menuArrayList;
    private NonSwipeableViewPager viewPager;

    /**
     * Maps a menu item's template to a new page fragment, from 1 for news through 4 for my gift.
     * It returns null when the menu is empty or the template is outside 1 to 4. Each call creates
     * a new fragment, so exchangeFragment points at the latest exchange page the adapter built.
     */
    private Fragment getFragment(int index)
    {

        if(menuArrayList != null && menuArrayList.size() > 0)
        {
            PointsParentMenu pointsParentMenu = menuArrayList.get(index);
            switch (pointsParentMenu.template)
            {
                case 1:
                    return new PointsNewsFragment();
                case 2:
                    return new PointsCollectFragment();

                case 3:
                    exchangeFragment = new PointsExchangeFragment();
                    return exchangeFragment;

                case 4:
                    return new PointsMyGiftFragment();
            }
        }

        return null;
    }



    /**
     * Builds the menu from the two parallel lists, keeping only templates 1 to 4. With the shown
     * lists all four are kept, so page index i shows template i + 1. The adapter is installed only
     * after the list is filled, because its getCount reads the list.
     */
    private void getMenuList() {
        menuArrayList = new ArrayList<>();

        for (int i=0; i < pageTitles.size(); i++)
        {
            PointsParentMenu parentMenu = new PointsParentMenu(pageTitles.get(i), pageTemplates.get(i));

            switch (parentMenu.template)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                    menuArrayList.add(parentMenu);
                    break;
            }
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Going through onClick keeps buttons, indicators, page and analytics in step. For
        // example, a pageIndex extra of 2 selects the exchange tab and shows page 2.
        switch (startPageIndex)
        {
            case 3:
                onClick(myGiftTabButton);
                break;
            case 2:
                onClick(exchangeTabButton);
                break;

            case 1:
                onClick(collectTabButton);
                break;

            case 0:
                onClick(newsTabButton);
                break;
        }
    }

    /**
     * Plays the reverse of the slide used in onCreate, so the screen leaves toward the right.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    /**
     * Resets every tab to unselected with its indicator hidden; callers then mark the chosen tab.
     */
    private void init() {
        newsTabButton.setSelected(false);
        collectTabButton.setSelected(false);
        exchangeTabButton.setSelected(false);
        myGiftTabButton.setSelected(false);

        newsIndicator.setVisibility(View.INVISIBLE);
        collectIndicator.setVisibility(View.INVISIBLE);
        exchangeIndicator.setVisibility(View.INVISIBLE);
        myGiftIndicator.setVisibility(View.INVISIBLE);
    }

    private void showPage(int index) {

        // Passing false turns off the smooth-scroll animation, so tab changes are immediate.
        viewPager.setCurrentItem(index, false);

    }


    @Override
    public void onClick(View v) {
        // init runs before setSelected, so the tapped view ends up as the only selected one. This
        // also happens for the back button, which leaves every tab unselected.
        init();
        v.setSelected(true);

        switch (v.getId()) {
            case R.id.menu_back_btn:
                onBackPressed();
                break;
            case R.id.btnPointsMenu_News:
                showPage(0);
                newsIndicator.setVisibility(View.VISIBLE);
                // Analytics events are sent only when the controller has an analytics instance,
                // and the my gift tab sends none.
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsNews();
                }
                break;
            case R.id.btnPointsMenu_Collect:
                showPage(1);
                collectIndicator.setVisibility(View.VISIBLE);
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsCollection();
                }
                break;
            case R.id.btnPointsMenu_Exchange:
                showPage(2);
                exchangeIndicator.setVisibility(View.VISIBLE);
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsExchange(null);
                }
                break;
            case R.id.btnPointsMenu_MyGift:
                showPage(3);
                myGiftIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_points);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // Without extras the activity starts on tab 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startPageIndex = bundle.getInt("pageIndex", 0);
        }
        viewPager = (NonSwipeableViewPager)findViewById(R.id.point_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOffscreenPageLimit(0);

        ImageButton backButton = (ImageButton)findViewById(R.id.menu_back_btn);
        backButton.setOnClickListener(this);

        recordButton = (Button)findViewById(R.id.btnPointsRecord);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointsActivity.this, PointsRecordActivity.class);
                startActivity(intent);
            }
        });

        newsIndicator = (ImageView)findViewById(R.id.imgPointsMenu_News);
        collectIndicator = (ImageView)findViewById(R.id.imgPointsMenu_Collect);
        exchangeIndicator = (ImageView)findViewById(R.id.imgPointsMenu_Exchange);
        myGiftIndicator = (ImageView)findViewById(R.id.imgPointsMenu_MyGift);

        newsTabButton = (Button)findViewById(R.id.btnPointsMenu_News);
        collectTabButton = (Button)findViewById(R.id.btnPointsMenu_Collect);
        exchangeTabButton = (Button)findViewById(R.id.btnPointsMenu_Exchange);
        myGiftTabButton = (Button)findViewById(R.id.btnPointsMenu_MyGift);

        newsTabButton.setOnClickListener(this);
        collectTabButton.setOnClickListener(this);
        exchangeTabButton.setOnClickListener(this);
        myGiftTabButton.setOnClickListener(this);
        // This is the default visual state before the menu is built. getMenuList then selects
        // again through onClick according to startPageIndex.
        init();
        newsTabButton.setSelected(true);
        newsIndicator.setVisibility(View.VISIBLE);
        getMenuList();

    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return getMenuArrayList().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the menu items, which take them from pageTitles.
            return ((PointsParentMenu) getMenuArrayList().get(position)).name;
        }
    }

    private ArrayList getMenuArrayList() {
        return menuArrayList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched again on each resume, so changes made on other screens show on
        // return.
        getMemberPoints();
        // Only the first pending flag in this order takes effect, but all of them must be cleared.
        // A flag that is not reached is cleared as well after the checks.
        if(isGoExchange)
        {
            isGoExchange = false;
            // refresh is called only if the exchange page has already been created.
            onClick(exchangeTabButton);
            if(exchangeFragment != null)
                exchangeFragment.refresh();
        }
        else if(isGoMygift)
        {
            isGoMygift = false;
            onClick(myGiftTabButton);
        }
        else if(isGoCollect)
        {
            isGoCollect = false;
            onClick(collectTabButton);
        }
        isGoExchange = false;
        isGoMygift = false;
        isGoCollect = false;

        // This runs after the flag checks, so when both are set this request decides the final
        // tab. For example, isGoMygift true with iAssignFragmentPosition 3 opens my gift first and
        // then exchange. It is reset to -1 so the request is honoured only once.
        if(iAssignFragmentPosition != -1)
        {
            openFragment(iAssignFragmentPosition);
            iAssignFragmentPosition = -1;
        }
    }

    /**
     * Takes template numbers rather than page indexes; for example, 3 opens the exchange tab,
     * which is page 2.
     */
    private void openFragment(int iAction) {
        switch (iAction)
        {
            case 2:
                onClick(collectTabButton);
                break;
            case 3:
                onClick(exchangeTabButton);
                break;
            case 4:
                onClick(myGiftTabButton);
                break;
            default:
                onClick(newsTabButton);
                break;
        }
    }

    /**
     * Requests member/get. On success it reads the member object from the JSON data and shows its
     * bonusPoint in the title. On error it logs the status, message and code.
     */
    private void getMemberPoints() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/get", new APIParams()
                .setMemberGetParam()) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonData = response.getJsonData();
                JSONObject memberObject = jsonData.optJSONObject("member");
                Member member = new Member(memberObject);
                String msgPoints = String.valueOf(member.bonusPoint);
                TextView pointText = ((TextView) findViewById(R.id.txtTitlePoints));
                pointText.setText(String.format("%s", msgPoints));

            }

            @Override
            public void onError(APIResponse response) {
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());
                // Only a system-failure status shows a one-button dialog whose confirm button
                // dismisses it; other errors are only logged.
                if (response.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                        .setMessageText("目前網路連線不穩定，請稍後再試。")
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Defers to the base class only; nothing is saved or released here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
