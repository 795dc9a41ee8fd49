/*
 * Shows a full-screen dialog listing the packages for one content item, with its name, a watching
 * end date and an optional device notice, and redeems the selected package through
 * "monthlyPPV/redeem". onCreate reads the arguments. onViewCreated then binds the views, fills the
 * list, wires the buttons, slides the content in and installs drag handling, in that order,
 * because later steps use the views that initView finds. The adapter writes the chosen row into
 * currentSelectIndex for the confirm button. Dragging the detect area moves the content and
 * dismisses the dialog past a limit, and every dismissal is reported to the listener.
 */
package net.drarevex.fetvod.ui.packageList;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

public class PackageContentFragment extends DialogFragment {

    private GestureDetectorCompat gestureDetector;

    private ConstraintLayout contentLayout;
    private View detectBar;
    private View detectArea;

    private TextView contentNameView;
    private TextView endDateView;
    private Button btnConfirm;
    private Button btnCancel;

    private RecyclerView recyclerView;
    private LinearLayout mSonyLayout;
    private TextView mSonyTextView;

    private EventListener eventListener;

    /**
     * Null when the arguments carry no list. In that case initRecyclerView and the confirm button
     * both skip their work.
     */
    private ArrayList<PPVPackage> packageList = null;
    private int contentId = -1;
    private String contentName = "";
    private String endDate = "";
    private boolean sonyCaution = false;

    /**
     * Index into packageList of the row the adapter last reported. It stays 0 until a row is
     * selected, so confirming without a selection redeems the first package.
     */
    private int currentSelectIndex = 0;

    /**
     * Accumulated vertical drag offset. It is 0 at the resting position and negative while the
     * content is pulled down, because onScroll adds distanceY, which is negative for downward
     * finger movement.
     */
    private float scrollDistance = 0f;
    /**
     * Resting Y of contentLayout and detectBar. Both are captured on the first touch while still
     * 0f and are used to snap the views back on release.
     */
    private float contentLayoutPositionY = 0f;
    private float detectBarPositionY = 0f;

    public static final String TAG = PackageContentFragment.class.getSimpleName();
    public static final String KEY_PACKAGE_LIST_DATA = "packageList";
    public static final String KEY_CONTENT_ID = "contentId";
    public static final String KEY_CONTENT_NAME = "contentName";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_SONY_CAUTION = "sonyCaution";
    private static final int ENTER_ANIM_MILLI_SEC = 300;

    public static PackageContentFragment newInstance(ArrayList<PPVPackage> packageList, int contentId, String contentName, String endDateStr, boolean mSonyCaution) {
        final PackageContentFragment fragment = new PackageContentFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_PACKAGE_LIST_DATA, packageList);
        args.putInt(KEY_CONTENT_ID, contentId);
        args.putString(KEY_CONTENT_NAME, contentName);
        args.putString(KEY_END_DATE, endDateStr);
        args.putBoolean(KEY_SONY_CAUTION, mSonyCaution);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFullScreenPackageList);
        if(getArguments() != null) {
            packageList = getArguments().getParcelableArrayList(KEY_PACKAGE_LIST_DATA);
            contentId = getArguments().getInt(KEY_CONTENT_ID);
            contentName = getArguments().getString(KEY_CONTENT_NAME);
            endDate = getArguments().getString(KEY_END_DATE);
            sonyCaution = getArguments().getBoolean(KEY_SONY_CAUTION, false);

        }
    }

    /**
     * Runs for every dismissal path (cancel, a redeem result, dragging past a limit, or the
     * framework), so the listener learns of each one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(eventListener != null) {
            eventListener.onDialogDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package_ticket, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecyclerView();
        setButton();
        enterAnimation();
        setGestureDetector();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        detectBar = view.findViewById(R.id.detect_bar);
        detectArea = view.findViewById(R.id.detect_area);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);
        contentNameView = view.findViewById(R.id.name_view);
        contentNameView.setText(contentName);
        endDateView = view.findViewById(R.id.text_end_date);
        // The end date string fills the placeholder of the watching_end_date resource through
        // String.format.
        endDateView.setText(String.format(getString(R.string.watching_end_date), endDate));
        recyclerView = view.findViewById(R.id.rv_package_list);
        mSonyLayout = view.findViewById(R.id.sony_limit_layout);
        mSonyTextView =  view.findViewById(R.id.sony_limit_txt);
        // Hidden by default and shown only when the caution flag is set. On Android 10 (API 29)
        // and newer, "540P" in the notice text is replaced by "720P" before display.
        mSonyLayout.setVisibility(View.GONE);
        if (sonyCaution) {
            mSonyLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String str = getContext().getString(R.string.sony_limit);
                mSonyTextView.setText(str.replace("540P", "720P"));
            }
        }
    }

    private void initRecyclerView() {
        // Leaves the list empty when the activity, the view or the package data is missing.
        if(getActivity() == null || recyclerView == null || packageList == null) return;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PackageItemAdapter(getActivity(), packageList) {
            @Override
            public void onItemSelected(int position) {
                currentSelectIndex = position;
            }
        });
    }

    private void setButton() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the empty-list guard, the button is disabled so repeated taps do not start
                // another redeem while one is pending. Only the error path re-enables it, because
                // success dismisses the dialog.
                if(packageList == null || packageList.size() == 0) return;
                btnConfirm.setEnabled(false);
                PPVPackage ppvPackage = packageList.get(currentSelectIndex);
                String packageCode = ppvPackage.getPackageCode();
                int applyRecordId = ppvPackage.getApplyRecordId();

                // Sends the selected package's code and apply record id together with this content
                // id. The error callback dismisses the dialog and passes the response code and
                // message on. The success callback dismisses it and reports success.
                new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "monthlyPPV/redeem", new APIParams().setMonthlyPPVRedeemParam(packageCode, contentId, applyRecordId)){
                    @Override
                    public void onError(APIResponse response) {
                        PackageContentFragment.this.dismiss();
                        if(PackageContentFragment.this.eventListener != null)
                            PackageContentFragment.this.eventListener.onAPIFail(response.getCode(), response.getMessage());
                        btnConfirm.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        PackageContentFragment.this.dismiss();
                        if(PackageContentFragment.this.eventListener != null)
                            PackageContentFragment.this.eventListener.onAPISuccess();
                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }
                };
            }
        });
    }

    /**
     * Slides contentLayout up over 300 ms, starting one full height of itself below its place and
     * ending in its place. The detect bar becomes visible only once the slide ends, so it does not
     * appear ahead of the content.
     */
    private void enterAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(ENTER_ANIM_MILLI_SEC);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detectBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.setAnimation(anim);
    }

    private void setGestureDetector() {
        gestureDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Positions are captured lazily here because layout has finished by the time of
                // the first touch. A value of 0f is treated as not yet captured.
                if(contentLayoutPositionY == 0f) contentLayoutPositionY = contentLayout.getY();
                if(detectBarPositionY == 0f) detectBarPositionY = detectBar.getY();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(contentLayout != null) {
                    // A positive distanceY means the finger moved up. Upward moves are clamped so
                    // the content never rises above its resting place. For example, with
                    // scrollDistance -30 and distanceY 50, the sum 20 exceeds 0, so both views
                    // move up by only 30 and scrollDistance resets to 0.
                    if(distanceY > 0) {
                        if(scrollDistance + distanceY <= 0) {
                            detectBar.setY(detectBar.getY() - distanceY);
                            contentLayout.setY(contentLayout.getY() - distanceY);
                            scrollDistance += distanceY;
                        } else {
                            float tmp = 0 - scrollDistance;
                            detectBar.setY(detectBar.getY() - tmp);
                            contentLayout.setY(contentLayout.getY() - tmp);
                            scrollDistance = 0f;
                        }
                    } else {
                        // Downward moves continue until scrollDistance reaches the negative of the
                        // package_list_scroll_limit dimension, and then the dialog is dismissed.
                        // The check comes before the add, so the last step can overshoot. With a
                        // 200 px limit, a further -20 at -190 gives -210, and the next downward
                        // scroll dismisses.
                        float LIMIT = -getResources().getDimensionPixelSize(R.dimen.package_list_scroll_limit);
                        if(scrollDistance > LIMIT) {
                            detectBar.setY(detectBar.getY() - distanceY);
                            contentLayout.setY(contentLayout.getY() - distanceY);
                            scrollDistance += distanceY;
                        } else {
                            dismiss();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Making the area clickable lets its own touch handling consume ACTION_DOWN even though
        // this listener returns false. Later move and up events therefore keep arriving here and
        // reach the gesture detector.
        detectArea.setClickable(true);
        detectArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(gestureDetector != null) gestureDetector.onTouchEvent(event);

                // On release, the dialog is dismissed if the content sits at least half its
                // measured height below the resting Y, for example 300 px down on a 560 px layout.
                // Otherwise both views snap back and the drag offset resets.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float currentY = contentLayout.getY();
                    int HEIGHT_LIMIT = contentLayout.getMeasuredHeight() / 2;

                    if(currentY - contentLayoutPositionY >= HEIGHT_LIMIT) {
                        dismiss();
                    } else {
                        // back to origin y
                        detectBar.setY(detectBarPositionY);
                        contentLayout.setY(contentLayoutPositionY);
                        scrollDistance = 0f;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns this for chaining onto newInstance. The listener is held only in this field, so a
     * recreated fragment reports nothing until it is set again.
     */
    public PackageContentFragment setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public interface EventListener {
        void onAPISuccess();
        void onAPIFail(int code, String message);
        void onDialogDismiss(DialogInterface dialog);
    }
}
