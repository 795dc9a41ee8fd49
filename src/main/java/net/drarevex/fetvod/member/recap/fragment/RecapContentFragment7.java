/*
 * Builds a statistics page with six lines: app opens, total play time, play count, top actor, top
 * tag and most replayed title. Each line comes from a helper that fills a string resource and then
 * enlarges and bolds the inserted value with spans. Zero counts and empty names are replaced by
 * "——" before formatting. getRecapText1 reads the display font size into a field that the other
 * five helpers reuse, so it has to run first, as it does in onCreateView. With no recap object,
 * setNoDataLayout writes plain dashed text with no spans. Sharing and the base-class hookup follow
 * the other recap pages, and tilt is ignored.
 */
package net.drarevex.fetvod.member.recap.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;

public class RecapContentFragment7 extends RecapContentFragmentBase {
    private static final String TAG = "recap7";
    private RecapUserObject recapUserObject;
    private TextView textRecap_1, textRecap_2, textRecap_3, textRecap_4, textRecap_5, textRecap_6;
    private ConstraintLayout shareContentLayout;
    private ImageView shareButton;
    private static final String ARG_PARAM_RECAP_OBJECT = "ARG_PARAM_RECAP_OBJECT";
    /**
     * Span size in pixels. It stays 80 until getRecapText1 overwrites it from the dimension
     * resource, and the other helpers use whatever value it holds at that point.
     */
    private int RECAP_DISPLAY_FONT_SIZE = 80;

    /**
     * First line: zero opens show "——" instead of a number; otherwise the count goes through the
     * base class's formatNumber.
     */
    private SpannableString getRecapText1(int totalOpenFridayVideoTime) {
        // 組合要顯示的文字
        String showText = "";
        if (totalOpenFridayVideoTime == 0) {
            showText = String.format(getString(R.string.recap_7_text_1_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_1_format), formatNumber(totalOpenFridayVideoTime));
        }


        // 創建 SpannableString
        SpannableString ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        int rawResId = R.dimen.recap_7_key_text_size;
        // getDimension returns pixels for the current density, and any value above 100 falls back
        // to 80: a 120px dimension gives 80, while 60 or exactly 100 is kept.
        RECAP_DISPLAY_FONT_SIZE = (int) getResources().getDimension(rawResId);
        RECAP_DISPLAY_FONT_SIZE = RECAP_DISPLAY_FONT_SIZE > 100 ? 80 : RECAP_DISPLAY_FONT_SIZE;


        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        // The offsets assume the formatted resource has exactly 8 characters before the value and
        // 2 after. For a 15-character result the span covers indexes 8 to 12. If the resource text
        // changes, the highlight shifts, and an end below the start makes setSpan throw.
        ss.setSpan(spanSize, 8, showText.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 8, showText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Second line: the value is a duration total, styled the same way, with 18 fixed characters
     * before it and 3 after. It relies on getRecapText1 having already set the font size; called
     * on its own it would use the default 80.
     */
    private SpannableString getRecapText2(int totalPlayBackDuration) {
        // 組合要顯示的文字
        String showText = "";
        // 創建 SpannableString
        SpannableString ss = null;

        if (totalPlayBackDuration == 0) {
            showText = String.format(getString(R.string.recap_7_text_2_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_2_format), formatNumber(totalPlayBackDuration));
        }

        // 創建 SpannableString
        ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        ss.setSpan(spanSize, 18, showText.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 18, showText.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Third line: the 6 characters before the value and the 7 after it are left unstyled.
     */
    private SpannableString getRecapText3(int totalPlayCount) {
        // 組合要顯示的文字
        String showText = "";
        // 創建 SpannableString
        SpannableString ss = null;


        if (totalPlayCount == 0) {
            showText = String.format(getString(R.string.recap_7_text_3_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_3_format), formatNumber(totalPlayCount));
        }

        // 創建 SpannableString
        ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        ss.setSpan(spanSize, 6, showText.length() - 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 6, showText.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Fourth line: TextUtils.isEmpty treats both null and "" as missing and shows "——". The span
     * starts at 7 and stops 4 characters before the end.
     */
    private SpannableString getRecapText4(String mostWatchedActor) {
        // 組合要顯示的文字
        String showText = "";
        // 創建 SpannableString
        SpannableString ss = null;

        if (TextUtils.isEmpty(mostWatchedActor)) {
            showText = String.format(getString(R.string.recap_7_text_4_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_4_format), mostWatchedActor);
        }

        // 創建 SpannableString
        ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        ss.setSpan(spanSize, 7, showText.length() - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 7, showText.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Fifth line: the span runs from index 11 to the end, so everything after the fixed prefix,
     * including the "#", is enlarged and bold.
     */
    private SpannableString getRecapText5(String mostWatchedTag) {
        // 組合要顯示的文字
        String showText = "";
        // 創建 SpannableString
        SpannableString ss = null;

        // The caller prepends "#" only to a present tag, so an absent tag arrives empty and is
        // shown as "——".
        if (TextUtils.isEmpty(mostWatchedTag)) {
            showText = String.format(getString(R.string.recap_7_text_5_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_5_format), mostWatchedTag);
        }

        // 創建 SpannableString
        ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        ss.setSpan(spanSize, 11, showText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 11, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Sixth line: every character after the first 9 belongs to the title and is styled, so long
     * titles are enlarged in full.
     */
    private SpannableString getRecapText6(String mostPlayCountMovie) {
        // 組合要顯示的文字
        String showText = "";
        // 創建 SpannableString
        SpannableString ss = null;

        if (TextUtils.isEmpty(mostPlayCountMovie)) {
            showText = String.format(getString(R.string.recap_7_text_6_format), "——");
        } else {
            showText = String.format(getString(R.string.recap_7_text_6_format), mostPlayCountMovie);
        }

        // 創建 SpannableString
        ss = new SpannableString(showText);
        // 設定字體粗體
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // 使用 AbsoluteSizeSpan 設置字體大小
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(RECAP_DISPLAY_FONT_SIZE, false);
        ss.setSpan(spanSize, 9, showText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(bss, 9, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Same argument-bundle pattern as the other recap pages, so the object survives recreation.
     */
    public static RecapContentFragment7 newInstance(RecapUserObject recapUserObject) {
        RecapContentFragment7 fragment = new RecapContentFragment7();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_RECAP_OBJECT, recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave the field null, which onCreateView turns into the dashed
            // layout.
            recapUserObject = getArguments().getParcelable(ARG_PARAM_RECAP_OBJECT);
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_7, container, false);
        textRecap_1 = view.findViewById(R.id.recap_text_1);
        textRecap_2 = view.findViewById(R.id.recap_text_2);
        textRecap_3 = view.findViewById(R.id.recap_text_3);
        textRecap_4 = view.findViewById(R.id.recap_text_4);
        textRecap_5 = view.findViewById(R.id.recap_text_5);
        textRecap_6 = view.findViewById(R.id.recap_text_6);
        shareContentLayout = view.findViewById(R.id.shareContentLayout);

        shareButton = view.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs under the same page label as the elf summary page, then shares the same
                // fixed message.
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_分享", "page_總結");
                share("", "","我在friDay影音的年度觀影回顧，這有好多精彩影劇，你也來看看!\n" +"https://video.example/act/66lucky/\n");
            }
        });

        // A null object skips every helper and writes dashes directly.
        if (recapUserObject == null){
            setNoDataLayout();
        } else {
            int totalOpenFridayVideoTime = recapUserObject.getTotalOpenFridayVideoTimes(); // "打開 friDay影音 APP"
            // This helper has to be called first, because it loads the font size that the later
            // helpers reuse.
            SpannableString text1 = getRecapText1(totalOpenFridayVideoTime);
            textRecap_1.setText(text1);

            // Movie and series durations are summed into one total, and the line shows "——" only
            // when that sum is zero.
            int totalPlayBackDuration = recapUserObject.getMvTotalPlayDuration() + recapUserObject.getSrTotalPlayDuration(); // "累積觀看影片時間"
            SpannableString text2 = getRecapText2(totalPlayBackDuration);
            textRecap_2.setText(text2);

            // The same applies to counts: 3 movies plus 0 series shows 3, and only 0 plus 0 shows
            // the dash.
            int totalPlayCount = recapUserObject.getMvAmount() + recapUserObject.getSrAmount(); // "觀看單片次數"
            SpannableString text3 = getRecapText3(totalPlayCount);
            textRecap_3.setText(text3);

            String mostWatchedActor = "";
            // Only the first list entry is shown; a null or empty list leaves the empty string,
            // which the helper turns into "——".
            if (recapUserObject.getMvsrActorActress() != null && recapUserObject.getMvsrActorActress().size() > 0 ){
                mostWatchedActor = recapUserObject.getMvsrActorActress().get(0);
            }
            SpannableString text4 = getRecapText4(mostWatchedActor); // "觀看最多演員"
            textRecap_4.setText(text4);

            String mostWatchedTag = "";
            if (recapUserObject.getMvsrTagList() != null && recapUserObject.getMvsrTagList().size() > 0 ){
                mostWatchedTag = recapUserObject.getMvsrTagList().get(0);
            }
            // The "#" is added here only when a tag is present, so an absent tag reaches the empty check.
            SpannableString text5 = getRecapText5(TextUtils.isEmpty(mostWatchedTag) ? "" : "#" + mostWatchedTag); // "觀看這個類型最多"
            textRecap_5.setText(text5);

            String mostPlayCountMovie = "";
            // Takes the first entry of the title list, with the same null and empty handling as
            // the actor.
            if (recapUserObject.getMvsrList() != null && recapUserObject.getMvsrList().size() > 0 ){
                mostPlayCountMovie = recapUserObject.getMvsrList().get(0);
            }
            SpannableString text6 = getRecapText6(mostPlayCountMovie); // "重複觀看最多次的影視是"
            textRecap_6.setText(text6);


        }
        super.setTargetView(shareContentLayout);
        return view;
    }

    /**
     * Plain strings without spans, so the dashes keep the normal text size; getRecapText1 never
     * runs on this path, so the font size field keeps its default.
     */
    private void setNoDataLayout() {
        textRecap_1.setText(String.format(getString(R.string.recap_7_text_1_format), "——"));
        textRecap_2.setText(String.format(getString(R.string.recap_7_text_2_format), "——"));
        textRecap_3.setText(String.format(getString(R.string.recap_7_text_3_format), "——"));
        textRecap_4.setText(String.format(getString(R.string.recap_7_text_4_format), "——"));
        textRecap_5.setText(String.format(getString(R.string.recap_7_text_5_format), "——"));
        textRecap_6.setText(String.format(getString(R.string.recap_7_text_6_format), "——"));

    }

    /**
     * Empty: tilt moves nothing on this page.
     */
    @Override
    public void onTiltChanged(float tiltX, float tiltY) {
    }
}
