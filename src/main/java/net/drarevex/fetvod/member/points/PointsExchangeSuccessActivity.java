/*
 * Shows the result of a finished gift exchange from intent extras and sends the user on. On entry
 * it sets PointsActivity's static isGoExchange flag and clears isGoMygift. Leaving through the
 * gift button or the serialType 1 button swaps the two flags, while the back and use buttons leave
 * them as set here.
 */
package net.drarevex.fetvod.member.points;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;

/*
 * 兌換成功頁
 * */
public class PointsExchangeSuccessActivity extends BaseActivity {
    public static final String TAG = "PointsExchangeSuccessActivity";
    public Button goMyGiftButton;
    public Button useButton;
    public ImageButton backButton;

    public TextView nameText;
    public TextView amountText;
    public TextView pointsDescText;

    public ImageView productImage;

    public String serialNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_exchange_success);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        // These static flags live on PointsActivity; only the two buttons that lead to the gift
        // list swap them before finishing.
        PointsActivity.isGoMygift = false;
        PointsActivity.isGoExchange = true;
        goMyGiftButton = (Button) findViewById(R.id.btnGoMyGift);
        goMyGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                PointsActivity.isGoExchange = false;
                PointsActivity.isGoMygift = true;
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        useButton = (Button) findViewById(R.id.btnUse);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member detail screen with the serial read from the extras, then closes
                // this page with the slide-back transition.
                new MemberDetailActivityIntent(15, 16, serialNumber).go(PointsExchangeSuccessActivity.this);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        //backButton
        backButton = findViewById(R.id.menu_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        //textView
        TextView pointsDescText = findViewById(R.id.txtPointsDes);
        TextView amountText = findViewById(R.id.txtAmount);
        TextView nameText = findViewById(R.id.txtName);
        TextView dateText = findViewById(R.id.txtDate);
        ImageView productImage = findViewById(R.id.imgShow);

        // The starting intent must carry extras, since their values are read without a null check.
        // All are read as strings except serialType.
        Bundle bundle = getIntent().getExtras();
        serialNumber = bundle.getString("serial");
        nameText.setText(bundle.getString("name"));
        // Amount, used points and remaining points are inserted exactly as received, with no
        // number formatting.
        amountText.setText(String.format("兌換序號 %s 份", bundle.getString("amount")));
        pointsDescText.setText(String.format("此次兌換共使用%s點，尚餘%s點", bundle.getString("usedPoint"), bundle.getString("memberPoint")));
        String _smallImageUrl = bundle.getString("smallImageUrl");

        dateText.setText(String.format("您可至「我的禮物」查看您此次兌換的贈品，請於%s前使用。", bundle.getString("endDate")));
        ImageLoader.load(this, productImage, _smallImageUrl, R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);

        // serialType 1 hides both normal buttons and shows a single one that finishes and swaps
        // the flags like the gift button, but without the slide-back transition. A missing
        // serialType reads as 0, which keeps the normal buttons.
        if (bundle.getInt("serialType") == 1) {
            goMyGiftButton.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);

            Button backButton = findViewById(R.id.btnGoMyGiftOutsideSerial);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                    PointsActivity.isGoExchange = false;
                    PointsActivity.isGoMygift = true;
                }
            });
        }
    }
}
