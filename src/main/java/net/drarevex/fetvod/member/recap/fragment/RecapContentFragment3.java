/*
 * Builds a title-count recap page with two figures from the RecapUserObject: the summed movie and
 * series amounts go to the custom number view, and a leading percentage is rounded and written
 * into an outlined text view. Two shape backgrounds are tinted, and a share button logs an
 * analytics event before calling the inherited share method. onTiltChanged applies scaled parallax
 * offsets. The shareable layout is registered with the base class once all content is set.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DecimalFormat;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;
import net.drarevex.fetvod.member.recap.view.RecapCustomNumberView;
import net.drarevex.fetvod.member.recap.view.TextViewOutline;

public class RecapContentFragment3 extends RecapContentFragmentBase {

    private static final String TAG = "recap3";

    private TextViewOutline textAmount;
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
    public static RecapContentFragment3 newInstance(RecapUserObject recapUserObject) {
        // The Parcelable is stored under the key that onCreate reads back, which lets the
        // framework restore the data when it recreates the fragment.
        RecapContentFragment3 fragment = new RecapContentFragment3();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PARAM_RECAP_OBJECT", recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed by the framework to re-create the fragment; data comes only from the arguments set in
     * newInstance.
     */
    public RecapContentFragment3() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments recapUserObject stays null, and both figures then fall back to
            // "0".
            recapUserObject = getArguments().getParcelable("ARG_PARAM_RECAP_OBJECT");
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_3, container, false);


        // Looked up early because its outline styling is applied below, before its text is set.
        textAmount = view.findViewById(R.id.recap_text_percentage);

        // 可被分享的內容
        shareContentLayout = view.findViewById(R.id.shareContentLayout);

        // 分享按鈕
        shareButton = view.findViewById(R.id.shareBtn);

        // 圓角矩形
        roundedRectangleView = view.findViewById(R.id.roundedRectangleView);
        // Both background casts assume GradientDrawable backgrounds in the layout; another
        // drawable type throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) roundedRectangleView.getBackground();
        String topColor = "#BAC6F6";
        drawable.setColor(Color.parseColor(topColor));

        // 圓形
        recap_circle = view.findViewById(R.id.recap_circle);
        GradientDrawable drawableCircle = (GradientDrawable) recap_circle.getBackground();
        String bottomColor = "#E6E840";
        drawableCircle.setColor(Color.parseColor(bottomColor));

        // 觀看片數
        numberView = view.findViewById(R.id.recap_number);
        // 領先比例
        textAmount.setColor(Color.BLACK, Color.WHITE);
        textAmount.setOutlineShadowLayer(4, 1, 4, Color.BLACK);
        textAmount.setOutlineSize(15);

        // 圖片logo
        recapLogo = view.findViewById(R.id.recap_logo);
        // 小點
        recapDot = view.findViewById(R.id.recap_dot);
        // 小環
        recapRingS = view.findViewById(R.id.recap_ring_s);
        // 大環
        recapRingL = view.findViewById(R.id.recap_ring_l);

        // 分享按鈕
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with this page's own label before passing the fixed message, an
                // empty title and an empty image URL to the base share method.
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_\u5206\u4eab", "page_\u7247\u6578");
                String shareTitle = "";
                String shareImgUrl = "";
                String shareContent = "\u6211\u5728ExampleTV\u7684\u5e74\u5ea6\u89c0\u5f71\u56de\u9867\uff0c\u9019\u6709\u597d\u591a\u7cbe\u5f69\u5f71\u5287\uff0c\u4f60\u4e5f\u4f86\u770b\u770b!\nhttps://video.example/act/66lucky/\n";
                share(shareTitle, shareImgUrl, shareContent);
            }
        });


        // 觀看片數，沒有的話顯示"0"，有則把影片與影集的片數相加顯示
        String amountStr = "0";
        // A null object or a zero sum keeps "0"; otherwise the movie and series amounts are added,
        // e.g. 12 + 8 shows "20".
        if (recapUserObject != null) {
            int amountInt = recapUserObject.getMvAmount() + recapUserObject.getSrAmount();
            if (amountInt != 0) {
                amountStr = amountInt + "";
            }
        }

        // 數字顯示
        numberView.setNumber(amountStr, 3, 5);

        // 領先比例，沒有資料的話顯示"0"，為零顯示"0%"，有則取整數後顯示
        String percentageText = "0";
        // A null object shows "0" with no percent sign, while a real zero shows "0%", so the two
        // cases render differently.
        if (recapUserObject != null) {
            double percentage = recapUserObject.getLeadingPercentage();
            if (percentage == 0) {
                percentageText = "0%";
            } else {
                // The "0" pattern drops all decimals using DecimalFormat's default half-even
                // rounding: 72.6 gives "73", 72.5 gives "72" and 73.5 gives "74".
                DecimalFormat decimalFormat = new DecimalFormat("0");
                String percentageStr = decimalFormat.format(percentage);
                percentageText = percentageStr + "%";
            }
        }

        // The outline styling was applied earlier, so only the string changes here.
        textAmount.setText(percentageText);

        // Registered after both figures are written, so the base class receives the completed
        // shareable layout.
        setTargetView(shareContentLayout);


        return view;
    }

    private void updateViewPosition(View view, float x, float y) {
        // Setting translation replaces the previous offset instead of accumulating it.
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    @Override
    public void onTiltChanged(float x, float y) {
        // For x = 5 the logo and small ring move 5, the dot and large ring 3, and the circle 2,
        // which gives the layers different depths. This needs the views bound by onCreateView
        // first.
        updateViewPosition(recapLogo, x, y);
        updateViewPosition(recapDot, x * 0.6f, y * 0.6f);
        updateViewPosition(recap_circle, x * 0.4f, y * 0.4f);
        updateViewPosition(recapRingS, x, y);
        updateViewPosition(recapRingL, x * 0.6f, y * 0.6f);
    }
}
