/*
 * Shows a member's recap as a five-page swipeable story, fetched in two network steps. A token
 * call yields a cToken, which authorizes a recap API call that returns a file URL plus elf image
 * and text, and that file's JSON becomes a RecapUserObject handed to each page fragment. While the
 * requests run, a progress layout is shown; each error callback and each empty or unparsable
 * response hides it and fades in an oops layout instead. Once content is shown, a Handler-driven
 * timer advances pages every 5 s, and the first move to the last page plays a loading overlay.
 * Accelerometer readings become clamped pixel offsets sent to the visible fragment, and the
 * download button delegates to that same fragment.
 */
package net.drarevex.fetvod.member.recap;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragment1;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragment2;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragment3;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragment4;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragment5;
import net.drarevex.fetvod.member.recap.fragment.RecapContentFragmentBase;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.RecapViewPager;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the screen and its own accelerometer listener, registered in onResume and
 * unregistered in onPause.
 */
public class RecapActivity extends AppCompatActivity implements SensorEventListener {
    private RecapViewPager mainViewPager;
    private static final String RECAP_API_URL = "https://recap.example/function-getRecap";
    /**
     * Scratch slot used by getItem to hold the fragment it is about to return.
     */
    private RecapContentFragmentBase currentFragment = null;

    /**
     * Indexed by pager position and filled by getItem and instantiateItem; executeDownload,
     * onRequestPermissionsResult and notifyFragments read it to reach the visible page. Entries
     * stay null until the adapter creates that page.
     */
    private RecapContentFragmentBase fragmentArray[] = new RecapContentFragmentBase[5];

    /**
     * Drives both the adapter's getCount and the indicator's dot count, so the switch in getItem
     * needs a case for each index below it.
     */
    private static final int FRAGMENT_COUNT = 5;

    private ConstraintLayout progressLayout;
    private ConstraintLayout recapOopsLayout;
    private ConstraintLayout recapContentLayout;

    private Button downloadBtn;
    private ConstraintLayout closeBtnLayout;
    private Button closeBtn;

    //error
    private TextView oopsText;
    private ConstraintLayout oopsCloseLayout;
    private Button oopsCloseBtn;

    private Button loading_close;

    private ImageView recapLogo;

    /**
     * Built from the downloaded file's JSON and null until requestRecapFile succeeds, which
     * happens before prepareFragment creates the adapter.
     */
    private RecapUserObject recapUserObject;
    private JSONObject recapApiResponse;

    public ViewPagerAdapter viewPagerAdapter;
    private CircleIndicator circleIndicator;
    /**
     * Created while the activity is constructed on the main thread, so posted tasks run on the UI
     * thread; the auto-switch, the final-page jump and the overlay fade-out all share it and are
     * cleared together in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Auto-switch task, null until setupAutoSwitch runs, and replaced each time showRecapContent
     * is called.
     */
    private Runnable runnable;
    /**
     * Becomes true only in the overlay's 4 s callback; after that the last page is reached through
     * a plain setCurrentItem with no overlay.
     */
    public boolean hasShownFragment5Loading = false;
    /**
     * True from the moment the overlay is scheduled until its 4 s callback; repeated requests for
     * the last page during that window are ignored.
     */
    public boolean loadingRunning = false;
    /**
     * Set once the last page has been scheduled, either by the auto-switch or by the next-item
     * listener; after that the auto-switch runnable no longer moves pages.
     */
    public boolean haShownFinalPage = false;
    /**
     * Elf image URL and text from the recap API response, held until the file download finishes
     * and then copied onto recapUserObject.
     */
    private String mImgURL;
    private String mText;

    private ConstraintLayout loadingLayout;
    private View recap_circle_loading;
    private ImageView recap_loading_image_view;
    private View recapCircle;

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private ImageView recapDot;
    /**
     * Upper bound in pixels for tilt offsets in either direction.
     */
    private float maxOffsetPx;
    private ImageView recapRingS;
    private ImageView recapRingL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recap);
        progressLayout = findViewById(R.id.progressLayout);
        recapOopsLayout = findViewById(R.id.recapOopsLayout);
        oopsCloseLayout = findViewById(R.id.oops_close_layout);
        recapCircle = findViewById(R.id.recap_circle);
        recapRingS = findViewById(R.id.recap_ring_s);
        recapRingL = findViewById(R.id.recap_ring_l);
        oopsText = findViewById(R.id.oops_text);
        loadingLayout = findViewById(R.id.loadingLayout);
        // accelerometerSensor stays null on devices without one, and onResume then skips
        // registration.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        recapLogo = findViewById(R.id.recap_logo);
        recapDot = findViewById(R.id.recap_dot);
        // 10 dp converted for the screen density, e.g. 30 px at density 3.0.
        maxOffsetPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());


        // Each close control (oops layout, oops button, loading close, close layout, close button)
        // finishes with the same left-to-right slide transition.
        oopsCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        oopsCloseBtn = findViewById(R.id.oops_close);
        oopsCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        loading_close = findViewById(R.id.loading_close);
        loading_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });


        recapContentLayout = findViewById(R.id.recapContentLayout);
        downloadBtn = findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page index selects both the analytics page label and the fragment
                // whose download runs.
                int count = mainViewPager.getCurrentItem();
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent(
                        "click_下載",
                        getRecapFirebasePageByPosition(count));

                // Below Android 10 the storage permissions are checked, and possibly requested,
                // first; from Android 10 on the download starts at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    checkPermission();
                } else {
                    executeDownload();
                }
            }
        });

        closeBtnLayout = findViewById(R.id.closeBtnLayout);
        closeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        mainViewPager = findViewById(R.id.contentViewPager);
        circleIndicator = findViewById(R.id.circleIndicator);

        // Starting state: only the progress layout is visible, and the request chain switches to
        // content or oops when it finishes.
        showProgressBar();
        hideRecapContent();
        hideOopsContent();
        requestCTokenGetApi();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the auto-advance timer and the loading overlay callbacks so they do not run
        // against a destroyed pager.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so tilt updates stop while the screen is not in
        // front.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == AppConstant.REQUEST_PERMISSION) {
            // hasGranted becomes true if any single result is granted, not all of them; with READ
            // denied and WRITE granted the download still runs.
            boolean hasGranted = false;

            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasGranted = true;
                }
            }

            if (hasGranted) {
                // Same guards as executeDownload: no pager, an index past the array, or a page not
                // yet created all end without action.
                if (mainViewPager == null) {
                    return;
                }
                int count = mainViewPager.getCurrentItem();
                if (fragmentArray != null) {

                    if (fragmentArray.length <= count) {
                        return;
                    }

                    if (fragmentArray[count] != null) {
                        fragmentArray[count].download();
                    }
                }
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /* ***************************************************************************************** */

    private void checkPermission() {
        // Update > Marshmallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // The first loop records each check result and collects the denied permissions for which
        // no rationale should be shown.
        final String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        ArrayList<String> permissionDenied = new ArrayList<>();
        int[] permissionCheck = new int[PERMISSIONS.length];
        // showSettingDialog being true leads to the system permission request, not to a dialog;
        // actionDone records that the help dialog was opened.
        boolean showSettingDialog = false, actionDone = false;

        for (int i = 0; i < PERMISSIONS.length; ++i) {
            // 檢查 Permission 是否已開啟
            permissionCheck[i] = ContextCompat.checkSelfPermission(this, PERMISSIONS[i]);

            // Example: READ granted, WRITE denied with a rationale wanted; nothing is collected,
            // showSettingDialog stays false, and the second loop opens the help dialog.
            if (permissionCheck[i] != PackageManager.PERMISSION_GRANTED) {
                // 未授權且不需顯示說明時，直接向系統請求權限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[i])) {
                    permissionDenied.add(PERMISSIONS[i]);
                    showSettingDialog = true;
                }
            }
        }

        // With nothing to request directly, any remaining denial (one that wants a rationale)
        // opens the help dialog; the download starts here only when both permissions are granted.
        if (!showSettingDialog) {
            for (int i = 0; i < PERMISSIONS.length; ++i) {
                if (permissionCheck[i] != PackageManager.PERMISSION_GRANTED) {
                    // 顯示 Permission 授權對話窗
                    showChangePermissionDialog();
                    actionDone = true;
                    break;
                }
            }

            if (!actionDone) {
                executeDownload();
            }
        } else {
            // Only the collected permissions are requested; the answer comes back through
            // onRequestPermissionsResult with REQUEST_PERMISSION, which then runs the download.
            String[] un_permissionDenied = new String[permissionDenied.size()];
            permissionDenied.toArray(un_permissionDenied);
            ActivityCompat.requestPermissions(this, un_permissionDenied, AppConstant.REQUEST_PERMISSION);
        }
    }

    /**
     * Quit just closes the dialog; Settings opens this app's system details page from a package:
     * URI and then finishes the activity, so the recap must be reopened afterwards.
     */
    private void showChangePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_recap_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Asks the visible page's fragment to do its download, and does nothing when the pager, the
     * index or the array slot is unavailable.
     */
    private void executeDownload() {
        if (mainViewPager == null) {
            return;
        }

        int count = mainViewPager.getCurrentItem();
        if (fragmentArray == null) {
            return;
        }
        if (fragmentArray.length <= count) {
            return;
        }

        if (fragmentArray[count] != null) {
            fragmentArray[count].download();
        }
    }

    /* ***************************************************************************************** */

    private void showProgressBar() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void hideOopsContent() {
        if (recapOopsLayout != null) {
            recapOopsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The guard checks only the layout, because oopsText is bound in onCreate before any request
     * can fail; the layout fades from alpha 0 to 1 over 1000 ms.
     */
    private void showOopsContent(String text) {
        if (recapOopsLayout != null) {
            oopsText.setText(text);
            recapOopsLayout.setVisibility(View.VISIBLE);
            ObjectAnimator fadeInOops = ObjectAnimator.ofFloat(recapOopsLayout, "alpha", 0f, 1f);
            fadeInOops.setDuration(1000);
            fadeInOops.start();
        }
    }

    /**
     * Each call starts a new auto-switch runnable, including the call made when the loading
     * overlay ends.
     */
    private void showRecapContent() {
        if (recapContentLayout != null) {
            recapContentLayout.setVisibility(View.VISIBLE);
            setupAutoSwitch();
        }
    }

    private void hideRecapContent() {
        if (recapContentLayout != null) {
            recapContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after recapUserObject exists, so each fragment built by getItem receives the
     * data; it enables swiping, wires the page listeners and sizes the indicator.
     */
    private void prepareFragment() {
        if (mainViewPager != null) {
            mainViewPager.setTouchEvent(true);
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            mainViewPager.setAdapter(viewPagerAdapter);

            mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (circleIndicator != null) {
                        circleIndicator.getTabAt(position).select();
                    }
                    resetAutoScroll();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Handles requests to move to a given page; the first request for the last page is
            // held back for the loading overlay.
            mainViewPager.setOnSetCurrentItemNextListener(new RecapViewPager.OnSetCurrentItemNextListener() {
                @Override
                public void onSetCurrentItemNext(int position) {
                    // Timeline for the first last-page request: the overlay fades in over 500 ms;
                    // at 2000 ms the content is hidden and the pager jumps there without
                    // animation; at 4000 ms the overlay fades out, the content returns and the
                    // flags flip. Jumping while hidden keeps the page change out of sight.
                    if (position == viewPagerAdapter.getCount() - 1 && !hasShownFragment5Loading && !loadingRunning) {
                        loadingRunning = true;
                        haShownFinalPage = true;
                        showLoadingAndDelay();
                        handler.postDelayed(() -> {
                            hideRecapContent();
                            mainViewPager.setCurrentItem(position, false);
                        }, 2000);
                    } else if (position == viewPagerAdapter.getCount() - 1 && !hasShownFragment5Loading && loadingRunning) {
                        return;
                    } else {
                        // All other targets, and the last page after the overlay has played once,
                        // move with the normal animation.
                        mainViewPager.setCurrentItem(position);
                    }
                }
            });
        }

        // FRAGMENT_COUNT is passed so the dot count matches the adapter.
        if(circleIndicator != null) {
            circleIndicator.init(FRAGMENT_COUNT, mainViewPager, false);
        }
    }

    /* ***************************************************************************************** */

    private void requestCTokenGetApi() {
        // Without a stored token no request is made, and the progress layout stays as set in
        // onCreate.
        String token = SharedPreferencesGetter.getToken();
        if (TextUtils.isEmpty(token))
            return;

        // First step of the chain: success continues to requestRecapApi, while a token error or a
        // missing data object ends on the oops layout with recap_oops_text2.
        new APIManager.CToken(this, 10) {
            @Override
            public void onTokenError(APIResponse apiResponse) {
                hideProgressBar();
                showOopsContent(getString(R.string.recap_oops_text2));
                hideRecapContent();
            }

            @Override
            public void onTokenFinish(APIResponse apiResponse) {

            }

            @Override
            public void onTokenRetryMaxFail(APIResponse apiResponse) {

            }

            @Override
            public void onTokenSuccess(APIResponse apiResponse) {
                JSONObject object = apiResponse.getOriginalJsonData();
                JSONObject dataObject = object.optJSONObject("data");

                if (dataObject == null) {
                    hideProgressBar();
                    showOopsContent(getString(R.string.recap_oops_text2));
                    hideRecapContent();
                    return;
                }

                // The cToken from data becomes the value of the Authorization entry in the next
                // call's params.
                String cToken = dataObject.optString("cToken");
                requestRecapApi(cToken);
            }
        };
    }

    private void requestRecapApi(String cToken) {

        HashMap<String, String> param = new HashMap<>();
        param.put("Authorization", cToken);

        // onSuccess needs a JSON body carrying fileUrl; every failure here shows recap_oops_text2.
        new APIManager(RecapActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT_WITH_PARAMS_WITH_CUSTOM_DOMAIN, RECAP_API_URL, null, 1, false, 30, param) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                try {
                    JSONObject object = apiResponse.getJsonData();
                    if (object == null) {
                        hideProgressBar();
                        hideRecapContent();
                        showOopsContent(getString(R.string.recap_oops_text2));
                        return;
                    }
                    String fileUrl = object.optString("fileUrl");

                    // The image URL and text are stored before fileUrl is checked, so they are set
                    // even when this path ends on the oops layout.
                    mImgURL = apiResponse.getImgurl();
                    mText = apiResponse.getText();

                    if (TextUtils.isEmpty(fileUrl)) {
                        hideProgressBar();
                        hideRecapContent();
                        showOopsContent(getString(R.string.recap_oops_text2));
                        return;
                    }

                    requestRecapFile(fileUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressBar();
                    hideRecapContent();
                    showOopsContent(getString(R.string.recap_oops_text2));
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                hideProgressBar();
                hideRecapContent();
                showOopsContent(getString(R.string.recap_oops_text2));
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    private void requestRecapFile(String fileUrl) {
        // Downloads the recap file as UTF-8 text; failures at this step show recap_oops_text1
        // rather than the text used by the earlier calls.
        new APIManager(RecapActivity.this, APIManager.API_REQUEST_TYPE_STRING_with_UTF8_CHARSET, fileUrl, null) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (TextUtils.isEmpty(apiResponse.getOriginalStringData())) {
                    hideProgressBar();
                    showOopsContent(getString(R.string.recap_oops_text1));
                    hideRecapContent();
                    return;
                }

                try {
                    // The order matters: the user object and its elf fields must exist before
                    // prepareFragment, because the adapter passes recapUserObject to each fragment
                    // it builds; showRecapContent then starts the auto-switch.
                    recapApiResponse = new JSONObject(apiResponse.getOriginalStringData());
                    recapUserObject = new RecapUserObject(recapApiResponse);
                    recapUserObject.setElfImageURL(mImgURL);
                    recapUserObject.setElfText(mText);
                    Log.i("recapActivity", "mText = " + mText);
                    prepareFragment();
                    hideProgressBar();
                    hideOopsContent();
                    showRecapContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressBar();
                    showOopsContent(getString(R.string.recap_oops_text1));
                    hideRecapContent();
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {
                hideProgressBar();
                showOopsContent(getString(R.string.recap_oops_text1));
                hideRecapContent();
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };
    }

    /**
     * Advances one page every 5000 ms toward the last page. Trace with five pages: on pages 0, 1
     * and 2 it schedules itself again and moves to 1, 2 and 3; on page 3 it does not reschedule,
     * moves to 4 and sets haShownFinalPage. resetAutoScroll reposts it on each page selection,
     * which keeps the chain alive; on the last page it only removes itself.
     */
    private void setupAutoSwitch() {
        runnable = new Runnable() {
            @Override
            public void run() {
                int currentItem = mainViewPager.getCurrentItem();
                if (currentItem < viewPagerAdapter.getCount() - 1) {
                    int nextItem = currentItem + 1;
                    if (nextItem < viewPagerAdapter.getCount() - 1) {
                        handler.postDelayed(this, 5000);
                    } else {
                        handler.removeCallbacks(runnable);
                    }
                    // After the final page has been reached, a tick on an earlier page still
                    // reschedules itself but moves nothing, so the user controls the pager from
                    // then on.
                    if (!haShownFinalPage) {
                        mainViewPager.setCurrentItemNext(nextItem);
                        if (nextItem >= viewPagerAdapter.getCount() - 1) {
                            haShownFinalPage = true;
                        }
                    }
                } else {
                    // 到達最後一個頁面後不再輪播
                    handler.removeCallbacks(runnable);
                }
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Drops any pending tick and schedules a fresh one 5000 ms out.
     */
    private void resetAutoScroll() {
        // 重置計時器
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI gives an update rate suited to moving views.
        if (accelerometerSensor != null) {
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // X is negated so the offset runs opposite to values[0], and each axis is scaled by
        // maxOffsetPx / 3 and then clamped to plus or minus maxOffsetPx. With maxOffsetPx 30,
        // values[0] = 1.5 gives -15 px, and values[1] = 9.8 gives 98, which is clamped to 30; any
        // reading beyond 3 in magnitude saturates.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float rotationX = -event.values[0];
            float rotationY = event.values[1];
            float offsetX = Math.max(-maxOffsetPx, Math.min(maxOffsetPx, rotationX * maxOffsetPx / 3));
            float offsetY = Math.max(-maxOffsetPx, Math.min(maxOffsetPx, rotationY * maxOffsetPx / 3));
            notifyFragments(offsetX, offsetY);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void notifyFragments(float offsetX, float offsetY) {
        // Skips updates before the adapter exists or while the pager is hidden; only the page on
        // screen receives onTiltChanged.
        if (mainViewPager != null && mainViewPager.getVisibility() == View.VISIBLE && viewPagerAdapter != null) {
            int currentItem = mainViewPager.getCurrentItem();
            if (fragmentArray[currentItem] != null) {
                fragmentArray[currentItem].onTiltChanged(offsetX, offsetY);
            }
        }
    }

    private void updateViewPosition(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }


    /**
     * Creates the five recap fragments on demand and keeps fragmentArray in step with the
     * instances the pager actually shows.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if (recapUserObject == null) {
                        currentFragment = RecapContentFragment1.newInstance(null);
                    } else {
                        currentFragment = RecapContentFragment1.newInstance(recapUserObject);
                    }
                    fragmentArray[0] = currentFragment;
                    break;
                case 1:
                    if (recapUserObject == null) {
                        currentFragment = RecapContentFragment2.newInstance(null);
                    } else {
                        currentFragment = RecapContentFragment2.newInstance(recapUserObject);
                    }
                    fragmentArray[1] = currentFragment;
                    break;
                case 2:
                    if (recapUserObject == null) {
                        currentFragment = RecapContentFragment3.newInstance(null);
                    } else {
                        currentFragment = RecapContentFragment3.newInstance(recapUserObject);
                    }
                    fragmentArray[2] = currentFragment;
                    break;
                case 3:
                    if (recapUserObject == null) {
                        currentFragment = RecapContentFragment4.newInstance(null);
                    } else {
                        currentFragment = RecapContentFragment4.newInstance(recapUserObject);
                    }
                    fragmentArray[3] = currentFragment;
                    break;
                case 4:
                    if (recapUserObject == null) {
                        currentFragment = RecapContentFragment5.newInstance(null);
                    } else {
                        currentFragment = RecapContentFragment5.newInstance(recapUserObject);
                    }
                    fragmentArray[4] = currentFragment;
                    break;
                default:
                    break;
            }

            return currentFragment;
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class can return a fragment restored from the FragmentManager without
            // calling getItem, for example after recreation, so the slot is overwritten with the
            // instance that is actually attached.
            Object item = super.instantiateItem(container, position);
            if (item instanceof RecapContentFragmentBase && position < fragmentArray.length) {
                fragmentArray[position] = (RecapContentFragmentBase) item;
            }
            return item;
        }
    }

    private void showErrorDialog(String msg) {
        FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        dialog.setMessageText(msg).setPositiveButtonText(getString(R.string.friday_dialog_confirm));
        dialog.setDialogEventListener(new FDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(FDialog fDialog) {
                fDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

            @Override
            public void onNegativeButtonClick(FDialog fDialog) {

            }

            @Override
            public void onMoreActionButtonClick(FDialog fDialog) {

            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(getSupportFragmentManager(), "FDialog");
    }


    /**
     * Maps a page index to the analytics page label sent with the download click: 0 to 3 each have
     * their own label, 4 and 6 share one, 5 has another, and any other index gives an empty
     * string.
     */
    public String getRecapFirebasePageByPosition(int pos) {
        String firebasePage = "";
        switch (pos) {
            case 0: {
                firebasePage = "page_次數";
            }
            break;
            case 1: {
                firebasePage = "page_觀看時數";
            }
            break;
            case 2: {
                firebasePage = "page_片數";
            }
            break;
            case 3: {
                firebasePage = "page_影片排行";
            }
            break;
            case 5: {
                firebasePage = "page_影片類型";
            }
            break;
            case 4:
            case 6: {
                firebasePage = "page_總結";
            }
            break;
            default: {
                firebasePage = "";
            }
            break;
        }
        return firebasePage;
    }


    /**
     * Fades the loading overlay in over 500 ms with a looping GIF, then after 4000 ms fades it out
     * over 500 ms and shows the content again; the 2000 ms jump queued by the next-item listener
     * falls inside this window.
     */
    private void showLoadingAndDelay() {
        Log.i("RecapActivity", "showCoverAndDelay");
        loadingRunning = true;
        recap_circle_loading = findViewById(R.id.recap_circle_loading);
        // The background of recap_circle_loading must be a GradientDrawable for this cast, and its
        // fill colour is set before the overlay appears.
        GradientDrawable mGradientDrawable = (GradientDrawable) recap_circle_loading.getBackground();

        mGradientDrawable.setColor(Color.parseColor("#24D7E3"));

        recap_loading_image_view = findViewById(R.id.recap_loading_image_view);
        Utils.showGifLoop(R.drawable.recap_loading_img, recap_loading_image_view);
        loadingLayout.setVisibility(View.VISIBLE);

        ObjectAnimator anim_loading = ObjectAnimator.ofFloat(loadingLayout, "alpha", 0f, 1f);
        anim_loading.setDuration(500L);  //漸現時間
        anim_loading.start();

        handler.postDelayed(() -> {
            ObjectAnimator anim_loading2 = ObjectAnimator.ofFloat(loadingLayout, "alpha", 1f, 0f);
            anim_loading2.setDuration(500L);  //漸隱時間
            anim_loading2.start();
            // showRecapContent restarts the auto-switch; because hasShownFragment5Loading is set
            // only here, the last page's overlay plays at most once per activity.
            showRecapContent();
            hasShownFragment5Loading = true;
            loadingRunning = false;
        }, 4000);
    }
}
