/*
 * Builds a top-title recap page: it takes the first entry of the string list in the
 * RecapUserObject and shows it in an outlined text view. It shows a dash pair instead when there
 * is no object or the list is null or empty. Two shape backgrounds are tinted, a share button logs
 * an analytics event and calls the inherited share method, and onTiltChanged offsets the
 * decorative images for parallax. The shareable layout is registered with the base class at the
 * end of onCreateView.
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

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;
import net.drarevex.fetvod.member.recap.view.TextViewOutline;

public class RecapContentFragment4 extends RecapContentFragmentBase {

    /**
     * A single text view serves both the title and the no-data dash pair.
     */
    private TextViewOutline textView;
    private ImageView recapLogo;
    private ImageView recapDot;
    private ImageView recapRingS;
    private ImageView recapRingL;
    private View roundedRectangleView;
    private View recapCircle;
    private ConstraintLayout shareContentLayout;
    private ImageView shareButton;

    private RecapUserObject recapUserObject;

    private static final String TAG = "recap4";

    // 建構式，接收資料
    public static RecapContentFragment4 newInstance(RecapUserObject recapUserObject) {
        // The object is stored under the key that onCreate reads, so the data is still there if
        // the framework recreates the fragment.
        RecapContentFragment4 fragment = new RecapContentFragment4();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PARAM_RECAP_OBJECT", recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework uses this constructor when it re-creates the fragment; data arrives only
     * through the arguments.
     */
    public RecapContentFragment4() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null, which onCreateView routes to the no-data text.
        if (getArguments() != null) {
            recapUserObject = getArguments().getParcelable("ARG_PARAM_RECAP_OBJECT");
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_4, container, false);

        textView = view.findViewById(R.id.text_view_outline);

        // 圓角矩形
        roundedRectangleView = view.findViewById(R.id.roundedRectangleView);
        // Both casts assume GradientDrawable backgrounds in the layout; any other drawable type
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) roundedRectangleView.getBackground();
        String topColor = "#F6BADC";
        drawable.setColor(Color.parseColor(topColor));

        // 圓形
        recapCircle = view.findViewById(R.id.recap_circle);
        GradientDrawable drawableCircle = (GradientDrawable) recapCircle.getBackground();
        String bottomColor = "#24D7E3";
        drawableCircle.setColor(Color.parseColor(bottomColor));

        // 圖片logo
        recapLogo = view.findViewById(R.id.recap_logo);
        // 小點
        recapDot = view.findViewById(R.id.recap_dot);
        // 小環
        recapRingS = view.findViewById(R.id.recap_ring_s);
        // 大環
        recapRingL = view.findViewById(R.id.recap_ring_l);

        shareContentLayout = view.findViewById(R.id.shareContentLayout);

        // 分享按鈕
        shareButton = view.findViewById(R.id.shareBtn);
        // Each tap logs a click event with this page's label, then shares the fixed message with
        // an empty title and an empty image URL.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_\u5206\u4eab", "page_\u5f71\u7247\u6392\u884c");
                String shareTitle = "";
                String shareImgUrl = "";
                String shareContent = "\u6211\u5728ExampleTV\u7684\u5e74\u5ea6\u89c0\u5f71\u56de\u9867\uff0c\u9019\u6709\u597d\u591a\u7cbe\u5f69\u5f71\u5287\uff0c\u4f60\u4e5f\u4f86\u770b\u770b!\nhttps://video.example/act/66lucky/\n";
                share(shareTitle, shareImgUrl, shareContent);
            }
        });


        // 影片排行，沒有的話顯示"——"，有則把影片排行數值引入和顯示
        if (recapUserObject == null) {
            // 影片排行沒有數據
            setNoDataLayout();
        } else {
            // 影片數據
            ArrayList<String> mvsrList = recapUserObject.getMvsrList();

            // A null object, a null list and an empty list are checked separately, and all three
            // lead to the same no-data text.
            if (mvsrList == null) {
                setNoDataLayout();
            } else {
                if (mvsrList.size() == 0) {
                    setNoDataLayout();
                } else {
                    // 只顯示排行第一的影片
                    int loopNum = Math.min(mvsrList.size(), 1);
                    // loopNum is min(size, 1), so for any non-empty list the loop runs exactly
                    // once with flag 0; a list of five titles still shows only index 0.
                    for (int flag = 0; flag < loopNum; flag++) {
                        String mvname = "";
                        if (flag == 0) {
                            mvname = mvsrList.get(0);
                            textView.setText(mvname);
                            // Visibility is set in both the title path and the no-data path, so
                            // the text is shown whichever branch runs.
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        // Runs after the text is settled, so the base class gets the shareable layout with its
        // final content.
        setTargetView(shareContentLayout);


        return view;
    }

    /**
     * Used for all three no-data cases and shows the same dash pair as the play-duration page.
     */
    private void setNoDataLayout() {
        textView.setText("\u2014\u2014");
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Translation replaces the previous offset, so each tilt update positions the view from its
     * laid-out place.
     */
    private void updateViewPosition(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    /**
     * The circle and rings use the same factors as the other recap pages: for x = 10 the logo and
     * small ring move 10, the dot and large ring 6, and the circle 4. All of these views must be
     * bound by onCreateView before the first call.
     */
    @Override
    public void onTiltChanged(float x, float y) {
        updateViewPosition(recapLogo, x, y);
        updateViewPosition(recapDot, x * 0.6f, y * 0.6f);
        updateViewPosition(recapCircle, x * 0.4f, y * 0.4f);
        updateViewPosition(recapRingS, x, y);
        updateViewPosition(recapRingL, x * 0.6f, y * 0.6f);
    }
}
