/*
 * Shows the detail of one points event. On creation it blanks its text views, hides the tag
 * button, reads an id from the launching intent's extras and requests
 * "bonusPoint/getMemberEventDetail" for that id. When that request succeeds, the callback parses
 * the "memberEventDetail" object into a PointsNewsInfo, fills the text views, loads the large
 * image and styles the tag button from the numeric tag. The views are held in fields so the
 * asynchronous callback can reach them after onCreate has returned.
 */
package net.drarevex.fetvod.member.points;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsNewsInfo;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;

import org.json.JSONObject;

public class PointsNewsInfoActivity extends BaseActivity {

    public static final String TAG = "PointsNewsInfoActivity";
    /**
     * Key of the JSON object in the response data that holds the event detail; onSuccess reads it
     * with optJSONObject, so a missing key gives null rather than an exception at that point.
     */
    public static final String API_RESPONSE_POINTS_NEWS_INFO = "memberEventDetail";
    public TextView txtName , txtEventWord , txtEventDate , txtEventInfo , txtEventCaution;
    public Button btnTag;
    public ImageView imgInfo;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in from the left and out to the right, the reverse of the transition set in
        // onCreate, so leaving looks like going back.
        overridePendingTransition(R.anim.in_from_left , R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_news_info);
        overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);

        ImageButton btnBack = (ImageButton) findViewById(R.id.menu_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnTag = (Button) findViewById(R.id.btnTag);
        txtName = (TextView) findViewById(R.id.txtName);
        txtEventWord = (TextView) findViewById(R.id.txtEventWord);
        txtEventDate = (TextView) findViewById(R.id.txtEventDate);
        txtEventInfo = (TextView) findViewById(R.id.txtEventInfo);
        txtEventCaution = (TextView) findViewById(R.id.txtEventCaution);
        imgInfo = (ImageView) findViewById(R.id.imgInfo);

        // The views start empty and the tag hidden; only onSuccess fills them, so if the request
        // fails the screen stays blank.
        btnTag.setVisibility(View.INVISIBLE);
        txtName.setText("");
        txtEventWord.setText("");
        txtEventDate.setText("");
        txtEventInfo.setText("");
        txtEventCaution.setText("");

        // The extras must carry an "id" string; it is the only extra passed on to the request.
        Bundle getBundle = this.getIntent().getExtras();
        final String id = getBundle.getString("id");
        String name = getBundle.getString("name");

        getPointsNewsInfo(id);
    }

    private void getPointsNewsInfo(String id) {
        // No reference to the APIManager is kept; results arrive only through the overridden
        // callbacks, which run after onCreate has returned.
        new APIManager(PointsNewsInfoActivity.this , APIManager.API_REQUEST_TYPE_JSON_OBJECT , "bonusPoint/getMemberEventDetail" , new APIParams()
                .setPointNewsInfoParam(id)) {

            @Override
            public void onSuccess(APIResponse response) {
                JSONObject jsonData = response.getJsonData();

                JSONObject jsonNewsInfoObject = jsonData.optJSONObject(API_RESPONSE_POINTS_NEWS_INFO);

                // Any exception thrown from here on is caught and logged; views set before the
                // throw keep their new values and the rest stay as onCreate left them.
                try {
                    PointsNewsInfo pointsNewsInfo = new PointsNewsInfo(jsonNewsInfoObject);

                    String name = String.valueOf(pointsNewsInfo.name);
                    String startDate = String.valueOf(pointsNewsInfo.startDate);
                    String endDate = String.valueOf(pointsNewsInfo.endDate);
                    String eventWord = String.valueOf(pointsNewsInfo.eventWord);
                    String eventInfo = String.valueOf(pointsNewsInfo.eventInfo);
                    String eventCaution = String.valueOf(pointsNewsInfo.eventCaution);
                    String bigImageUrl = String.valueOf(pointsNewsInfo.bigImage);

                    // The same default drawable is passed for both drawable arguments.
                    ImageLoader.load(PointsNewsInfoActivity.this, imgInfo, bigImageUrl,
                            R.drawable.default_horizontal_drawable,
                            R.drawable.default_horizontal_drawable
                    );

                    int tag = pointsNewsInfo.tag;
                    String tagInfo = String.valueOf(pointsNewsInfo.tagInfo);

                    txtName.setText(name);
                    txtEventWord.setText(eventWord);
                    // The two dates are joined with a hyphen, so start "A" and end "B" show as
                    // "A-B".
                    txtEventDate.setText(String.format("%s-%s" , startDate , endDate));
                    txtEventInfo.setText(eventInfo);
                    txtEventCaution.setText(eventCaution);

                    // Tag mapping: 1 and 2 use the highlight background and 3 to 5 the general
                    // one, each with a fixed label. 0 uses the server's tagInfo text on the
                    // "other" background, and any other value hides the button again.
                    btnTag.setVisibility(View.VISIBLE);
                    switch (tag) {
                        case 1:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_highlight);
                            btnTag.setText("會員權益");
                            break;
                        case 2:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_highlight);
                            btnTag.setText("中獎通知");
                            break;
                        case 3:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_general);
                            btnTag.setText("兌點活動");
                            break;
                        case 4:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_general);
                            btnTag.setText("會員活動");
                            break;
                        case 5:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_general);
                            btnTag.setText("活動預告");
                            break;
                        case 0:
                            btnTag.setBackgroundResource(R.drawable.ic_infotype_other);
                            btnTag.setText(tagInfo);
                            // A tag of 0 with blank or whitespace-only tagInfo hides the button;
                            // for example, tagInfo "  " trims to length 0.
                            if (tagInfo.trim().length() == 0){
                                btnTag.setVisibility(View.INVISIBLE);
                            }
                            break;
                        default:
                            btnTag.setVisibility(View.INVISIBLE);
                            break;
                    }


                } catch (Exception e) {
                    Log.e(TAG , "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }

            // Errors and completion are not handled, so a failed request leaves the views in their
            // blank state.
            @Override
            public void onError(APIResponse response) {

            }

        };
    }
}
