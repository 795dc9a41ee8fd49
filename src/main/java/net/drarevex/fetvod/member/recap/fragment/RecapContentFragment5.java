/*
 * Shows one recap page: an image loaded from the user's recap object and three lines of text taken
 * from a semicolon-separated string, with decorative shapes recoloured as the view is built.
 * newInstance packs the recap object into the arguments, onCreate reads it back, and onCreateView
 * builds the views from it, falling back to "--" when the object or its text is missing. The share
 * button logs an analytics event and passes a fixed message to the base class's share, and the
 * share layout is handed to the base class through setTargetView. onTiltChanged shifts the bubble
 * and circle views by scaled tilt amounts to give a parallax effect.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Arrays;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;
import net.drarevex.fetvod.member.recap.view.TextViewOutline;

public class RecapContentFragment5 extends RecapContentFragmentBase {
    private static final String TAG = "recap5";
    private RecapUserObject recapUserObject;
    private TextViewOutline textElfName;
    private TextView textElfText1;
    private TextView textElfText2;
    private ImageView recapElfImage;
    private ConstraintLayout shareContentLayout;
    private View roundedRectangleView;
    private ImageView shareButton;
    private View recap_circle;
    private ImageView recapDot;
    private ImageView recapRingS;
    private ImageView recapRingL;
    public boolean hasShownLoading = false;
    private static final String ARG_PARAM_RECAP_OBJECT = "ARG_PARAM_RECAP_OBJECT";
    private boolean isFragmentVisible = false;


    /**
     * Storing the object in the arguments bundle, rather than passing it to a constructor, lets
     * the framework restore it when it recreates the fragment; a null object is stored as is and
     * later yields placeholder text.
     */
    public static RecapContentFragment5 newInstance(RecapUserObject recapUserObject) {
        RecapContentFragment5 fragment = new RecapContentFragment5();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_RECAP_OBJECT, recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, which reads recapUserObject; without arguments the field
            // stays null and every text shows "--".
            recapUserObject = getArguments().getParcelable(ARG_PARAM_RECAP_OBJECT);
        }

    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_5, container, false);
        textElfName = view.findViewById(R.id.recap_elf_name);
        textElfName.setColor(Color.BLACK, Color.WHITE);
        textElfName.setOutlineSize(15f);
        textElfText1 = view.findViewById(R.id.recap_elf_text1);
        textElfText2 = view.findViewById(R.id.recap_elf_text2);
        shareContentLayout = view.findViewById(R.id.shareContentLayout);
        recapElfImage = view.findViewById(R.id.recap_elf_image);

        //粉紅色物件
        roundedRectangleView = (View) view.findViewById(R.id.roundedRectangleView);
        // The cast needs the view's background in the layout to be a GradientDrawable, otherwise
        // it throws ClassCastException; setColor then replaces its fill colour at runtime.
        GradientDrawable roundedBackground = (GradientDrawable) roundedRectangleView.getBackground();
        roundedBackground.setColor(Color.parseColor("#F6BADC"));
        //藍色物件
        recap_circle = (View) view.findViewById(R.id.recap_circle);
        GradientDrawable circleBackground = (GradientDrawable) recap_circle.getBackground();
        circleBackground.setColor(Color.parseColor("#24D7E3"));
        //氣泡物件
        recapDot = view.findViewById(R.id.recap_dot);
        recapRingS = view.findViewById(R.id.recap_ring_s);
        recapRingL = view.findViewById(R.id.recap_ring_l);

        shareButton = view.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click first, then hands the fixed message to the base class's share.
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_分享", "page_總結");
                share("", "","我在friDay影音的年度觀影回顧，這有好多精彩影劇，你也來看看!\n" +"https://video.example/act/66lucky/\n");
            }
        });

        // Always three slots, one per TextView below, so indexes 0 to 2 are in range whichever
        // branch fills them.
        String[] elfTexts = new String[3];
        if (recapUserObject == null){
            Arrays.fill(elfTexts, "--");
        } else {
            // Glide ties the request to this fragment's lifecycle; placeholder and error use the
            // same drawable, so a failed load leaves the loading image in place.
            Glide.with(this)
                    .load(recapUserObject.getElfImageURL())
                    .placeholder(R.drawable.recap_elf_image_loading) // 正在加圖
                    .error(R.drawable.recap_elf_image_loading) // 錯誤圖片
                    .into(recapElfImage);

            if (recapUserObject.getElfText() == null || recapUserObject.getElfText().equals("")){
                Arrays.fill(elfTexts, "--");
            } else {
                String elfText = recapUserObject.getElfText();
                // split drops trailing empty parts but keeps inner ones: "a;b;c;d" gives four
                // parts of which only the first three are shown, "a;;b" shows a blank second line,
                // and "a;" gives just ["a"].
                elfTexts = elfText.split(";");
                // 不足三段時以 "--" 補齊
                if (elfTexts.length < 3) {
                    int partCount = elfTexts.length;
                    // copyOf pads with nulls, which fill then overwrites from partCount onward:
                    // ["a"] becomes ["a","--","--"], and the zero-length result of splitting ";;"
                    // becomes all "--".
                    elfTexts = Arrays.copyOf(elfTexts, 3);
                    Arrays.fill(elfTexts, partCount, 3, "--");
                }
            }
        }

        // Slot 0 goes to the outlined name view, and slots 1 and 2 go to the two body lines.
        textElfName.setText(elfTexts[0]);
        textElfText1.setText(elfTexts[1]);
        textElfText2.setText(elfTexts[2]);
        // Registers the share area with the base class once its texts are set.
        super.setTargetView(shareContentLayout);

        return view;
    }

    @Override
    public void onTiltChanged(float tiltX, float tiltY) {
        updateViewPosition(recapDot, tiltX, tiltY);
        updateViewPosition(recap_circle, tiltX * 0.4f, tiltY * 0.4f);
        updateViewPosition(recapRingS, tiltX, tiltY);
        updateViewPosition(recapRingL, tiltX * 0.6f, tiltY * 0.6f);
    }

    /**
     * Translation is set, not added, so each call replaces the previous offset instead of
     * accumulating; units are pixels.
     */
    private void updateViewPosition(View view, float tiltX, float tiltY) {
        view.setTranslationX(tiltX);
        view.setTranslationY(tiltY);
    }
}
