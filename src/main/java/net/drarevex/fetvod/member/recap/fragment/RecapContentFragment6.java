/*
 * Shows up to three of the user's tags from the recap object, each wrapped in a string resource,
 * on a shareable recap page. newInstance stores the object in the arguments, onCreate restores it,
 * and onCreateView fills the tag views. When the object or its tag list is null or empty,
 * setNoDataLayout shows a single dash instead. The share button logs an analytics event and calls
 * the base class's share with a fixed message, the share layout is given to the base class, and
 * tilt changes are ignored.
 */
package net.drarevex.fetvod.member.recap.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.recap.object.RecapUserObject;

public class RecapContentFragment6 extends RecapContentFragmentBase {
    private static final String TAG = "recap6";
    private RecapUserObject recapUserObject;
    private TextView textTag1, textTag2, textTag3;
    private ConstraintLayout shareContentLayout;
    private ImageView shareButton;
    private static final String ARG_PARAM_RECAP_OBJECT = "ARG_PARAM_RECAP_OBJECT";

    /**
     * Arguments survive fragment recreation, so onCreate can read the object back even after a
     * restore.
     */
    public static RecapContentFragment6 newInstance(RecapUserObject recapUserObject) {
        RecapContentFragment6 fragment = new RecapContentFragment6();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_RECAP_OBJECT, recapUserObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the field stays null and onCreateView takes the no-data path.
            recapUserObject = getArguments().getParcelable(ARG_PARAM_RECAP_OBJECT);
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recap_content_fragment_6, container, false);
        textTag1 = view.findViewById(R.id.recap_text_1);
        textTag2 = view.findViewById(R.id.recap_text_2);
        textTag3 = view.findViewById(R.id.recap_text_3);
        shareContentLayout = view.findViewById(R.id.shareContentLayout);
        shareButton = view.findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page label passed here is what tells this page's share clicks apart from the
                // other recap pages'.
                AppController.getInstance().getFirebaseAnalytics().onClickRecapEvent("click_分享", "page_影片類型");
                share("", "", "我在friDay影音的年度觀影回顧，這有好多精彩影劇，你也來看看!\n" +"https://video.example/act/66lucky/\n");
            }
        });

        // Three separate cases, a null object, a null list and an empty list, all end in the same
        // single-dash layout.
        if (recapUserObject == null) {
            setNoDataLayout();
        } else {
            // 取得並處理 mvsrTagList
            ArrayList<String> tagList = recapUserObject.getMvsrTagList();

            if (tagList == null) {
                setNoDataLayout();
            } else {
                if (tagList.size() == 0) {
                    setNoDataLayout();
                } else {
                    // 最多只顯示三個 TextView
                    int count = Math.min(tagList.size(), 3);

                    for (int i = 0; i < count; i++) {
                        // Index i picks the matching view; each tag goes through the same format
                        // resource and its view is made visible.
                        switch (i) {
                            case 0:
                                String tag1 = tagList.get(0);
                                textTag1.setText(String.format(getString(R.string.recap_6_tag_name_format), tag1));
                                textTag1.setVisibility(View.VISIBLE);
                                break;

                            case 1:
                                String tag2 = tagList.get(1);
                                textTag2.setText(String.format(getString(R.string.recap_6_tag_name_format), tag2));
                                textTag2.setVisibility(View.VISIBLE);
                                break;

                            case 2:
                                String tag3 = tagList.get(2);
                                textTag3.setText(String.format(getString(R.string.recap_6_tag_name_format), tag3));
                                textTag3.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }

        }

        super.setTargetView(shareContentLayout);
        return view;
    }

    /**
     * Only the first view carries the dash; the other two are hidden so no empty rows remain.
     */
    private void setNoDataLayout() {
        textTag1.setText("——");
        textTag1.setVisibility(View.VISIBLE);
        textTag2.setVisibility(View.GONE);
        textTag3.setVisibility(View.GONE);
    }

    @Override
    public void onTiltChanged(float tiltX, float tiltY) {
    }
}
