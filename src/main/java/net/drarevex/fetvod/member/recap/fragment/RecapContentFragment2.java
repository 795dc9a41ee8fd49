/*
 * Builds a play-duration recap page: the RecapUserObject from the arguments supplies movie and
 * series play durations, which are summed and shown in the custom number view. A tinted circle,
 * parallax-moving decorations and a share button complete the page. The shareable layout is handed
 * to the base class at the end of onCreateView. Without data the number view shows a dash pair
 * instead of a number.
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

public class RecapContentFragment2 extends RecapContentFragmentBase {

    private static final String TAG = "recap2";
    private TextView textDuration;
    public RecapCustomNumberView numberView;
    private ImageView recapLogo;
    private ImageView recapDot;

    private View recap_circle;
    private ImageView recapRingS;
    private ImageView recapRingL;
    private ConstraintLayout shareContentLayout;
    private ImageView shareButton;

    private RecapUserObject recapUserObject;

    // 建構式，接收資料
    public static RecapContentFragment2 newInstance(RecapUserObject recapUserObject) {
        // Stores the object under the same key that onCreate reads, so the value survives when the
        // framework re-creates the fragment.
        RecapContentFragment2 fragment = new RecapContentFragment2();
        Bundle args = new Bundle();
        args.putParcelable("ARG_PARAM_RECAP_OBJECT", recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    public RecapContentFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null, and onCreateView treats that as having no data.
        if (getArguments() != null) {
            recapUserObject = getArguments().getParcelable("ARG_PARAM_RECAP_OBJECT");
        }
    }

    @SuppressLint({"MissingInflatedId"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_2, container, false);

        textDuration = view.findViewById(R.id.recap_text_2);

        // 可被分享的內容
        shareContentLayout = view.findViewById(R.id.shareContentLayout);

        // The listener attached further down depends on this lookup returning the button from the
        // inflated layout.
        shareButton = view.findViewById(R.id.shareBtn);

        // 圓形
        recap_circle = view.findViewById(R.id.recap_circle);
        // The cast requires a GradientDrawable background on the circle view; any other drawable
        // type throws ClassCastException.
        GradientDrawable drawableCircle = (GradientDrawable) recap_circle.getBackground();
        String bottomColor = "#F6BADC";
        drawableCircle.setColor(Color.parseColor(bottomColor));

        // 觀看時數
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
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with a page label that differs from the ones used by the other
                // recap fragments, then shares the same fixed message with an empty title and
                // image URL.
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_\u5206\u4eab", "page_\u89c0\u770b\u6642\u6578");
                String shareTitle = "";
                String shareImgUrl = "";
                String shareContent = "\u6211\u5728ExampleTV\u7684\u5e74\u5ea6\u89c0\u5f71\u56de\u9867\uff0c\u9019\u6709\u597d\u591a\u7cbe\u5f69\u5f71\u5287\uff0c\u4f60\u4e5f\u4f86\u770b\u770b!\nhttps://video.example/act/66lucky/\n";
                share(shareTitle, shareImgUrl, shareContent);
            }
        });

        // 觀看時數，沒有資料的話顯示"——"，有則把影片與影集的觀看時數相加顯示
        String durationStr = "\u2014\u2014";
        // A null object shows the dash pair. Otherwise the movie and series durations are added,
        // e.g. 90 + 45 gives "135". A zero total shows "0" rather than dashes, so "no data" and
        // "nothing watched" stay distinguishable.
        if (recapUserObject == null) {
            durationStr = "\u2014\u2014";
        }
        else {
            int durationInt = recapUserObject.getMvTotalPlayDuration() + recapUserObject.getSrTotalPlayDuration();
            if (durationInt == 0) {
                durationStr = 0 + "";
            }
            else {
                durationStr = durationInt + "";
            }
        }

        // 數字顯示
        numberView.setNumber(durationStr, 2);

        // Called after all views are filled so the base class receives the completed shareable
        // layout.
        setTargetView(shareContentLayout);

        return view;
    }

    /**
     * Translation replaces any earlier offset, so the tilt values act as absolute positions
     * relative to the layout.
     */
    private void updateViewPosition(View view, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    /**
     * Offsets are scaled per layer: for y = -20 the logo and small ring move -20, the dot and
     * large ring -12, and the circle -8. This needs onCreateView to have run first, because the
     * image fields are null before that.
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
