/*
 * Shows the details of one redeemed gift from the points store. onCreate reads the "id" and
 * "detailId" extras, binds the views, blanks their texts, wires the back button and then calls
 * getPointsExchangeInfo. That method builds an APIManager for "bonusUsePresent/detail" whose
 * onSuccess fills the screen from the first entry of "bonusUsePresentDetail" and whose onError
 * shows a retry dialog for system failures. The image opens the linked content only when the entry
 * has a positive contentId. The serial number rows appear only when a serial is present.
 */
package net.drarevex.fetvod.member.points;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsExchangeInfo;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class PointsMyGiftInfoActivity extends BaseActivity {
    public final static String TAG = PointsMyGiftInfoActivity.class.getSimpleName();

    public TextView nameView;
    public TextView eventWordView;
    public TextView eventDateView;
    public TextView eventCautionView;
    public TextView requestPointView;
    public TextView serialView;
    public TextView serialTitleView;
    public ImageView imageView;

    /**
     * Both ids come from the launching intent's extras and are sent together with the detail
     * request.
     */
    public String presentId;
    public String detailId;
    /**
     * giftName, requestPoint and memberPoint keep these defaults until onSuccess parses an entry.
     */
    public String giftName = "";
    public int requestPoint = 0;
    public int memberPoint = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the opening slide: this screen leaves to the right while the previous one comes
        // back from the left.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_points_mygift_info);
        // Slides this screen in from the right, mirroring the exit animation in onBackPressed.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        //get param
        Bundle bundle = getIntent().getExtras();
        presentId = bundle.getString("id");
        detailId = bundle.getString("detailId");
        String name = bundle.getString("name");


        //Set item
        nameView = (TextView) findViewById(R.id.txtName_mygift_info);
        eventWordView = (TextView) findViewById(R.id.txtEventWord_mygift_info);
        eventDateView = (TextView) findViewById(R.id.txtEventDate_mygift_info);
        eventCautionView = (TextView) findViewById(R.id.txtEventCaution_mygift_info);
        requestPointView = (TextView) findViewById(R.id.txtRequestPoint_mygift_info);
        serialView = (TextView) findViewById(R.id.txtSerial);
        serialTitleView = (TextView) findViewById(R.id.txtSerialTitle);
        imageView = (ImageView) findViewById(R.id.imgInfo);

        // Blanking the texts keeps whatever text the layout defines from showing before the
        // response fills them.
        nameView.setText("");
        eventWordView.setText("");
        eventDateView.setText("");
        eventCautionView.setText("");
        requestPointView.setText("");

        ImageButton btnBack = (ImageButton) findViewById(R.id.menu_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getPointsExchangeInfo(presentId);
    }

    /**
     * 取得兌換資料
     */
    private void getPointsExchangeInfo(String presentId) {
        // The presentId parameter carries the value onCreate read from the extras, while detailId
        // is taken from the field. The anonymous subclass receives the reply in onSuccess or
        // onError.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/detail", new APIParams().setPointExchangeInfoParam(presentId, this.detailId)) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                // optString gives "" when memberPoint is absent, and Integer.valueOf("") below
                // then throws NumberFormatException, which is caught there and leaves memberPoint.
                String memberPoints = apiResponse.getJsonData().optString("memberPoint");

                try {
                    // The list is read as a string and parsed again as an array. A missing key or
                    // a non-array value throws JSONException and leaves the views blank.
                    JSONArray data = new JSONArray(apiResponse.getJsonData().getString("bonusUsePresentDetail"));

                    // only the first entry is shown; an empty array ends in the JSONException branch
                    for (int i = 0; i < 1; i++) {
                        PointsExchangeInfo pointsExchangeInfo = new PointsExchangeInfo(data.getJSONObject(i));
                        String name = String.valueOf(pointsExchangeInfo.name);
                        // For object fields, String.valueOf turns a null value into the text
                        // "null" instead of throwing.
                        String stare = String.valueOf(pointsExchangeInfo.startDate);
                        String end = String.valueOf(pointsExchangeInfo.endDate);
                        String eventWord = String.valueOf(pointsExchangeInfo.eventWord);
                        String eventCaution = String.valueOf(pointsExchangeInfo.eventCaution);
                        String requestPointText = String.valueOf(pointsExchangeInfo.requestPoint);
                        String image = String.valueOf(pointsExchangeInfo.smallImageUrl);
                        String serial = pointsExchangeInfo.serial;

                        giftName = name;
                        nameView.setText(name);
                        eventWordView.setText(eventWord);
                        // A start of A and an end of B are shown as "A~B".
                        eventDateView.setText(String.format("%s~%s", stare, end));
                        eventCautionView.setText(eventCaution);
                        // The point cost is shown with the " 點" suffix, so 300 becomes "300 點".
                        requestPointView.setText(requestPointText + " 點");
                        // The cost is parsed back from the same text, so "300" gives requestPoint
                        // 300.
                        requestPoint = Integer.valueOf(requestPointText);
                        try {
                            memberPoint = Integer.valueOf(memberPoints);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "NumberFormatException = " + e.toString());
                        }

                        // The same default drawable is passed for both of the loader's fallback
                        // image arguments.
                        final int imgId = R.drawable.default_vertical_drawable;
                        ImageLoader.load(PointsMyGiftInfoActivity.this, imageView, image, imgId, imgId);

                        // When contentId is 0 or less, no listener is set and tapping the image
                        // does nothing.
                        if (pointsExchangeInfo.contentId > 0) {
                            imageView.setOnClickListener(imgClickListener(pointsExchangeInfo));
                        }

                        // TextUtils.isEmpty treats null and "" alike, so a gift without a serial
                        // hides the title and the value together.
                        if (TextUtils.isEmpty(serial)) {
                            serialTitleView.setVisibility(View.GONE);
                            serialView.setVisibility(View.GONE);
                        } else {
                            serialTitleView.setVisibility(View.VISIBLE);
                            serialView.setVisibility(View.VISIBLE);
                            serialView.setText(serial);
                        }
                    }
                } catch (JSONException e) {
                    // After a parse failure the views keep the blank texts set in onCreate.
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.i(TAG, "onError statusCode = " + apiResponse.getStatus());
                Log.i(TAG, "onError message = " + apiResponse.getMessage());
                Log.i(TAG, "onError code = " + apiResponse.getCode());

                // Any other error status is only logged, with no dialog.
                if (apiResponse.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    // Dismissing only closes the dialog; the activity stays open
                                    // with whatever it already shows.
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {
                                }
                            });
                    dialog.show(getSupportFragmentManager(), "FDialog");
                }
            }
        };
    }

    /**
     * The listener captures the parsed entry. A tap passes the exchange string, contentId and
     * contentType to DetailActivityIntent and launches it from this activity.
     */
    private View.OnClickListener imgClickListener(final PointsExchangeInfo finalPointsExchangeInfo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DetailActivityIntent(getString(R.string.exchange),
                        finalPointsExchangeInfo.contentId, finalPointsExchangeInfo.contentType)
                        .go(PointsMyGiftInfoActivity.this);
            }
        };
    }


}
