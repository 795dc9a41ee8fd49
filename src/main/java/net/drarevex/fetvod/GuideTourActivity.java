/*
 * Shows a three-page image walkthrough in a ViewPager, then swaps to a login panel that offers
 * register, login or skip. The activity finishes with RESULT_GUIDE_TOUR_COMPLETE and puts one of
 * the SERVICE_AGREE codes under KEY_I_SERVICE_AGREE. The walkthrough and the login panel are two
 * layouts in one screen, toggled by showGuideTourLayout and showGuideTourLoginLayout. Register and
 * login launch a LoginIntent for REQUEST_LOGIN, and onActivityResult maps each login outcome to a
 * code, detouring through DeviceOverActivity when the device check fails. Analytics events are
 * sent only when the analytics object is non-null.
 */
package net.drarevex.fetvod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.ui.CircleIndicator;

public class GuideTourActivity extends BaseActivity {

    public static final String TAG = GuideTourActivity.class.getSimpleName();
    public static final String KEY_I_SERVICE_AGREE = "KEY_I_SERVICE_AGREE";
    /**
     * These are the values stored under KEY_I_SERVICE_AGREE. The value is -1 when the user skips
     * or login does not complete, 0 after login or device registration succeeds, and 1 when login
     * reports that the service terms were not agreed.
     */
    public static final int SERVICE_AGREE_LOGIN_FAILURE = -1;
    public static final int SERVICE_AGREE_DONE = 0;
    public static final int SERVICE_AGREE_NEED_REMINDING = 1;

    private RelativeLayout guideTourLayout;
    private ConstraintLayout guideTourLoginLayout;

    private Button btnGuideTourConfirm;
    private Button btnGuideTourSkip;

    private Button btnRegister, btnLogin, btnSkip;

    private ArrayList<Integer> tourImages;
    private CircleIndicator circleIndicator;

    /**
     * This holds the page last selected in the ViewPager. It is set in onPageSelected and sent
     * with the analytics event when the walkthrough skip button is tapped.
     */
    private int currentIndex;

    private TextView txtContentView2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_tour);

        guideTourLayout = findViewById(R.id.guideTourLayout);
        guideTourLoginLayout = findViewById(R.id.guideLoginLayout);

        btnGuideTourConfirm = findViewById(R.id.confirmButton);
        btnGuideTourSkip = findViewById(R.id.skipButton);

        btnRegister = findViewById(R.id.btnRegister);
        btnLogin = findViewById(R.id.btnLogin);
        btnSkip = findViewById(R.id.btnSkip);
        txtContentView2 = findViewById(R.id.txtContent2);
        // The 30-day-free configuration flag decides whether the second content text is shown or
        // removed from the layout.
        boolean is30dayFree = AppConfiguration.get30dayFreeFlag();
        if( is30dayFree ) {
            txtContentView2.setVisibility(View.VISIBLE);
        } else {
            txtContentView2.setVisibility(View.GONE);
        }

        btnGuideTourSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This marks the guide tour as seen before the switch to the login panel, so the
                // flag is stored even if the user then leaves without logging in.
                SharedPreferencesSetter.setGuideTour(true);
                Log.e(TAG, "app starting flag = " + SharedPreferencesGetter.getAppStartingFlow());
                showGuideTourLoginLayout();

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().clickSkipBtnGuideTourPage(currentIndex);
                }
            }
        });
        btnGuideTourConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferencesSetter.setGuideTour(true);
                Log.e(TAG, "app starting flag = " + SharedPreferencesGetter.getAppStartingFlow());
                showGuideTourLoginLayout();

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().clickConfirmButtonGuideTourPage();
                }
            }
        });

        // Register and login differ only in the LoginIntent target and the analytics action code
        // (3 for register, 2 for login, 1 for skip, 0 when the panel is shown). Both results come
        // back through onActivityResult.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginIntent intent = new LoginIntent(GuideTourActivity.this, LoginIntent.TARGET_REGISTER);
                startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionGuideTourLoginPage(3);
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginIntent intent = new LoginIntent(GuideTourActivity.this, LoginIntent.TARGET_MENU);
                startActivityForResult(intent, AppConstant.REQUEST_LOGIN);
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionGuideTourLoginPage(2);
                }
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionGuideTourLoginPage(1);
                }
                // Skipping on the login panel finishes at once with -1 and starts no login screen.
                onResult(SERVICE_AGREE_LOGIN_FAILURE);
            }
        });

        // The screen starts on the walkthrough with confirm hidden, and onPageSelected reveals
        // confirm only on the last page.
        showGuideTourLayout();

        btnGuideTourConfirm.setVisibility(View.GONE);

        // The order of this list is the page order. The adapter's count and the indicator's dot
        // count both come from its size.
        tourImages = new ArrayList<>();
        tourImages.add(R.drawable.walk_through_1);
        tourImages.add(R.drawable.walk_through_2);
        tourImages.add(R.drawable.walk_through_3);

        final ViewPager viewPager = findViewById(R.id.viewPager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if(btnGuideTourConfirm != null && tourImages != null) {
                    // With three images, the last index is 2, so confirm becomes visible only at
                    // position 2 and is hidden again when the user swipes back to 0 or 1.
                    if ((tourImages.size() - 1) == position) {
                        btnGuideTourConfirm.setVisibility(View.VISIBLE);
                    } else {
                        btnGuideTourConfirm.setVisibility(View.GONE);
                    }
                }
                // circleIndicator is assigned only after this listener is registered, so the null
                // check covers a page change that arrives first.
                if(circleIndicator != null) {
                    // Because the pager's count equals tourImages.size(), position stays within 0
                    // to 2 and the modulo leaves it unchanged. For example, 2 % 3 selects tab 2.
                    circleIndicator.getTabAt(position % tourImages.size()).select();
                }

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().viewGuideTourPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        circleIndicator = findViewById(R.id.circleIndicator);
        circleIndicator.init(tourImages.size(), viewPager, false);

        currentIndex = 0;

        // The page listener reports only later selections, so the first page view is logged here
        // with index 0.
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().viewGuideTourPage(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstant.REQUEST_LOGIN) {
            switch (resultCode) {
                case AppConstant.RESULT_LOGIN_SUCCESS: {
                    Log.e(TAG, "RESULT_LOGIN_SUCCESS");
                    onResult(SERVICE_AGREE_DONE);
                    break;
                }
                case AppConstant.RESULT_LOGIN_API_FAIL: {
                    Log.e(TAG, "RESULT_LOGIN_API_FAIL");
                    onResult(SERVICE_AGREE_LOGIN_FAILURE);
                    break;
                }
                case AppConstant.RESULT_LOGIN_DEVICE_FAIL: {
                    Log.e(TAG, "RESULT_LOGIN_DEVICE_FAIL");
                    // The device screen's outcome arrives in the REQUEST_DEVICE branch below, and
                    // only then does this activity finish.
                    Intent intent = new Intent(GuideTourActivity.this, DeviceOverActivity.class);
                    startActivityForResult(intent, AppConstant.REQUEST_DEVICE);
                    break;
                }
                case AppConstant.RESULT_LOGIN_NOT_AGREE_SERVICE: {
                    Log.e(TAG, "RESULT_LOGIN_DEVICE_FAIL");
                    onResult(SERVICE_AGREE_NEED_REMINDING);
                    break;
                }
                case AppConstant.RESULT_LOGIN_CLOSE_WEB_VIEW: {
                    Log.e(TAG, "SERVICE_AGREE_LOGIN_FAILURE");
                    onResult(SERVICE_AGREE_LOGIN_FAILURE);
                    break;
                }
                // Going to redeem is reported to the caller the same way as a failed login.
                case AppConstant.RESULT_LOGIN_GO_TO_REDEEM:
                    Log.e(TAG, "RESULT_LOGIN_GO_TO_REDEEM");
                    onResult(SERVICE_AGREE_LOGIN_FAILURE);
                    break;
                default:
                    break;
            }
        }else if(requestCode == AppConstant.REQUEST_DEVICE){
            // Only cancel (mapped to -1) and success (mapped to 0) finish the activity. Any other
            // device result leaves it open.
            switch (resultCode) {
                case AppConstant.RESULT_DEVICE_CANCEL:
                    Log.e(TAG, "RESULT_DEVICE_CANCEL");
                    onResult(SERVICE_AGREE_LOGIN_FAILURE);
                    break;
                case AppConstant.RESULT_DEVICE_SUCCESS:
                    Log.e(TAG, "RESULT_DEVICE_SUCCESS");
                    onResult(SERVICE_AGREE_DONE);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (guideTourLoginLayout.getVisibility() == View.VISIBLE) {
            btnSkip.performClick();
        }
    }

    private void showGuideTourLayout() {
        if (guideTourLayout != null && guideTourLoginLayout != null) {
            guideTourLayout.setVisibility(View.VISIBLE);
            guideTourLoginLayout.setVisibility(View.GONE);
        }
    }

    private void showGuideTourLoginLayout() {
        if (guideTourLayout != null && guideTourLoginLayout != null) {
            guideTourLayout.setVisibility(View.GONE);
            guideTourLoginLayout.setVisibility(View.VISIBLE);
            // Each switch to the login panel logs action code 0 for the panel being shown.
            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                AppController.getInstance().getFirebaseAnalytics().actionGuideTourLoginPage(0);
            }
   	}
    }

    /**
     * The result code is always RESULT_GUIDE_TOUR_COMPLETE, so the caller must read the
     * KEY_I_SERVICE_AGREE extra to tell the outcomes apart.
     */
    private void onResult(int serviceAgree) {
    	Intent intent = new Intent();
        intent.putExtra(KEY_I_SERVICE_AGREE, serviceAgree);
        setResult(AppConstant.RESULT_GUIDE_TOUR_COMPLETE, intent);
        finish();
    }

    /**
     * This adapter builds one ImageView per tourImages entry when the pager asks for it and
     * removes it on destroy. isViewFromObject compares identity because instantiateItem returns
     * the view itself as the page key.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater layoutInflater;

        public ViewPagerAdapter(Context context) {
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(tourImages.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return tourImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
