/*
 * Shows one recap page: it reads a RecapUserObject passed through the fragment arguments, writes
 * an open count into a custom number view, tints two shape backgrounds, and wires a share button
 * that logs an analytics event and passes fixed text to the inherited share method. The shareable
 * layout is registered with the base class through setTargetView. onTiltChanged shifts the
 * decorative images by scaled offsets for a parallax effect. newInstance must be used so that
 * onCreate finds the argument before onCreateView reads it.
 */
package net.drarevex.fetvod.member.recap.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;
import net.drarevex.fetvod.member.recap.view.RecapCustomNumberView;

public class RecapContentFragment1 extends RecapContentFragmentBase {

    private static final String TAG = "recap1";

    private TextView recapOpenTimes;
    public RecapCustomNumberView numberView;
    private ImageView recapLogo;
    private ImageView recapDot;
    private View recap_circle;
    private ImageView recapRingS;
    private ImageView recapRingL;
    private View roundedRectangleView;
    private ConstraintLayout shareContentLayout;
    private ImageView shareButton;

    private RecapUserObject recapUserObject;

    // 建構式，接收資料
    public static RecapContentFragment1 newInstance(RecapUserObject recapUserObject) {
        // The object travels as a Parcelable in the arguments Bundle, so the framework can rebuild
        // the fragment with the same data; the key must match the one read in onCreate.
        RecapContentFragment1 fragment = new RecapContentFragment1();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PARAM_RECAP_OBJECT", recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so data has to
     * arrive through arguments, not constructor parameters.
     */
    public RecapContentFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor;
        // recapUserObject then stays null and onCreateView falls back to showing 0.
        if (getArguments() != null) {
            recapUserObject = getArguments().getParcelable("ARG_PARAM_RECAP_OBJECT");
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_1, container, false);

        recapOpenTimes = view.findViewById(R.id.recap_text_2);

        // 可被分享的內容
        shareContentLayout = view.findViewById(R.id.shareContentLayout);

        // 圓角矩形
        roundedRectangleView = view.findViewById(R.id.roundedRectangleView);
        // The cast assumes the layout gives this view a GradientDrawable background; any other
        // drawable type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) roundedRectangleView.getBackground();
        String topColor = "#24D7E3";
        drawable.setColor(Color.parseColor(topColor));

        // 圓形
        recap_circle = view.findViewById(R.id.recap_circle);
        GradientDrawable drawableCircle = (GradientDrawable) recap_circle.getBackground();
        String bottomColor = "#E6E840";
        drawableCircle.setColor(Color.parseColor(bottomColor));

        // 開啟次數
        numberView = view.findViewById(R.id.recap_number);

        // 圖片logo
        recapLogo = view.findViewById(R.id.recap_logo);
        // 小點
        recapDot = view.findViewById(R.id.recap_dot);
        // 小環
        recapRingS = view.findViewById(R.id.recap_ring_s);
        // 大環
        recapRingL = view.findViewById(R.id.recap_ring_l);

        // 分享按鈕
        shareButton = view.findViewById(R.id.shareBtn);
        // Each tap logs a recap click event first, then passes an empty title, an empty image URL
        // and a fixed message to the base share method.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_\u5206\u4eab", "page_\u6b21\u6578");
                String shareTitle = "";
                String shareImgUrl = "";
                String shareContent = "\u6211\u5728ExampleTV\u7684\u5e74\u5ea6\u89c0\u5f71\u56de\u9867\uff0c\u9019\u6709\u597d\u591a\u7cbe\u5f69\u5f71\u5287\uff0c\u4f60\u4e5f\u4f86\u770b\u770b!\nhttps://video.example/act/66lucky/\n";
                share(shareTitle, shareImgUrl, shareContent);
            }
        });

        // 開啟次數顯示
        String openTimesStr = "0";
        // A null object and a zero count both leave the default "0"; otherwise the count is shown
        // as is, e.g. 37 becomes "37".
        if (recapUserObject != null) {
            if (recapUserObject.getTotalOpenFridayVideoTimes() != 0) {
                openTimesStr = recapUserObject.getTotalOpenFridayVideoTimes() + "";
            }
        }

        // 數字顯示
        numberView.setNumber(openTimesStr, 1, 4);

        // Runs last, after every child view has been bound and filled, so the base class receives
        // the finished shareable layout.
        setTargetView(shareContentLayout);


        return view;
    }

    /**
     * Translation is relative to the laid-out position, so each call replaces the previous offset
     * rather than adding to it.
     */
    private void updateViewPosition(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    /**
     * Layers move by different fractions of the same tilt: for x = 10 the logo and small ring
     * shift 10, the dot and large ring 6, and the circle 4. The views must already be bound by
     * onCreateView; a call before that reaches null fields.
     */
    @Override
    public void onTiltChanged(float x, float y) {
        updateViewPosition(recapLogo, x, y);
        updateViewPosition(recapDot, x * 0.6f, y * 0.6f);
        updateViewPosition(recap_circle, x * 0.4f, y * 0.4f);
        updateViewPosition(recapRingS, x, y);
        updateViewPosition(recapRingL, x * 0.6f, y * 0.6f);
    }
}
