/*
 * Shows the purchase screen for a single title. The PackageDetail passed to newInstance is read
 * back in onCreate, and onCreateView fills in the name, the price and the play-limit notice, then
 * builds the refund and policy texts with tappable links. The purchase button and the reapply link
 * both first ask the host activity to show its loading page, then hand the same package to the
 * FridayPayment given through setPayment, passing 1 and 2 respectively. The member and privacy
 * links read serviceNoteList, which is filled only from the onSuccess callback of a
 * serviceNote/list request, so they do nothing until enough entries exist. A Handler accepts
 * posted messages; it is cleared in onCreate and set to null in onDestroy.
 */
package net.drarevex.fetvod.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.oldObject.ServiceNote;
import net.drarevex.fetvod.payment.object.PackageDetail;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.ServiceActivityIntent;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *   購買單片功能介面
 */
public class PurchaseTVodFragment extends Fragment {

    private static final boolean DEBUG = false;
    private static final String LOG_FORMAT = "#PurchaseTVodFragment : %s";
    public static final String TAG = "PurchaseTVodFragment";

    /**
     * Bundle key under which newInstance stores the PackageDetail parcelable and onCreate reads it
     * back.
     */
    public static final String KEY_O_PACKAGE_DETAIL = "KEY_O_PACKAGE_DETAIL";
    /**
     * Null when the arguments lack a package; every UI step and both click actions check it first.
     */
    private PackageDetail mPackageDetail;
    /**
     * Set only through setPayment; while it is null, purchase and reapply taps do nothing.
     */
    private FridayPayment mFridayPayment;
    // UI
    private FActionBar mActionBar;
    private TextView mPackageName, mPackagePrice, mApplyDescription, mPrivacyPolicyContent;
    private Button mPurchaseButton;
    private LinearLayout mSonyLayout;
    private TextView mSonyTextView;
    /**
     * Prefix added to a price string that does not already contain it.
     */
    private static final String DOLLAR_SIGN = "$";
    private boolean mIsOnAttach = false;
    private static final String COLOR_WHITE = "#FFFFFF";
    //詳細資訊列表
    private ArrayList<ServiceNote> serviceNoteList = new ArrayList<ServiceNote>();
    /**
     * Positions in serviceNoteList opened by the member-terms and privacy links; the list must
     * hold more entries than the index for a tap to act.
     */
    private static final int MEMBER_SERVICE_INDEX = 1;
    private static final int PRIVACY_SERVICE_INDEX = 2;
    /**
     * Character offsets inside the purchase_service_policy_3 text, taken before the member text is
     * put in front: the member link covers [0,4) and the privacy link [5,9). The string must be at
     * least 9 characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private static final int SPANNABLE_START = 0;
    private static final int SPANNABLE_MEMBER_START = SPANNABLE_START;
    private static final int SPANNABLE_MEMBER_END = 4;
    private static final int SPANNABLE_PRIVACY_START = 5;
    private static final int SPANNABLE_PRIVACY_END = 9;

    public PurchaseTVodFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the package through the arguments bundle lets the framework rebuild the fragment
     * through the empty constructor and still find it in onCreate.
     */
    public static PurchaseTVodFragment newInstance(PackageDetail packageDetail) {
        PurchaseTVodFragment fragment = new PurchaseTVodFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_O_PACKAGE_DETAIL, packageDetail);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Wraps what and the bundle in a new Message for sendMessage to queue.
     */
    private Message createMessage(int what, Bundle data) {
        Message message = new Message();
        message.what = what;
        message.setData(data);
        return message;
    }

    private void setApplyData(){

        String applyDay = getString(R.string.purchase_refund_description_5);
        String reapply = getString(R.string.purchase_reapply);
        String endDay = getString(R.string.purchase_refund_description_6);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(reapply);
        // Spannable
        ClickableSpan spanReApply = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mPackageDetail != null && mFridayPayment != null) {
                    showLoadingPage();
                    // Same call as the purchase button, but with 2 instead of 1.
                    mFridayPayment.confirmPurchase(mPackageDetail, 2);
                    printLog("contentID = " + mPackageDetail.getContentId() + ", price = " + mPackageDetail.getPrice());
                }
            }
        };

        // The link span is set while the reapply text starts at 0. Inserting applyDay in front
        // shifts it: with a 5-character applyDay and a 4-character reapply, the link ends up on
        // characters 5 to 9. EXCLUSIVE_EXCLUSIVE keeps both the prefix and the appended endDay out
        // of the link.
        setSpannableSpan(spannableStringBuilder, SPANNABLE_START, reapply.length(), spanReApply);

        //前後固定語句
        spannableStringBuilder.insert(0, applyDay);
        spannableStringBuilder.append(endDay);

        //apply text
        mApplyDescription.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the text would
        // only look like a link.
        mApplyDescription.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void setServicePrivacyData(){

        // Starts the service-note request before the links are built. The links look up the list
        // only when tapped, so they act once the response has populated it.
        getServiceNoteListData();
        String member = getString(R.string.purchase_service_policy_2);
        String privacyPolicy = getString(R.string.purchase_service_policy_3);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(privacyPolicy);
        // 使用者服務條款
        setSpannableSpan(spannableStringBuilder,SPANNABLE_MEMBER_START,SPANNABLE_MEMBER_END,
                new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Needs at least two entries. Before the response arrives, or after a short one,
                // the tap is ignored.
                if (serviceNoteList != null && serviceNoteList.size() > MEMBER_SERVICE_INDEX){
                    ServiceNote serviceNote = serviceNoteList.get(MEMBER_SERVICE_INDEX);
                    ServiceActivityIntent intent = new ServiceActivityIntent
                        (serviceNote.name, serviceNote.type, serviceNote.value);
                    intent.go(getContext());
                }
            }
        });

        // 隱私權政策
        setSpannableSpan(spannableStringBuilder, SPANNABLE_PRIVACY_START,SPANNABLE_PRIVACY_END
                ,new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (serviceNoteList != null && serviceNoteList.size() > PRIVACY_SERVICE_INDEX){
                    ServiceNote serviceNote = serviceNoteList.get(PRIVACY_SERVICE_INDEX);
                    ServiceActivityIntent intent = new ServiceActivityIntent
                            (serviceNote.name, serviceNote.type, serviceNote.value);
                    intent.go(getContext());
                }

            }
        });
        //前後固定語句
        spannableStringBuilder.insert(0, member);

        //service text
        mPrivacyPolicyContent.setText(spannableStringBuilder);
        mPrivacyPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Sets four spans over the same [start,end) range: click handling, white text, bold and
     * underline. All use EXCLUSIVE_EXCLUSIVE, so text inserted later at either boundary stays
     * outside the styling.
     */
    private void setSpannableSpan(SpannableStringBuilder spannableStringBuilder, int start,
                                  int end, ClickableSpan clickableSpan){

        // 應用字體溫塑
        spannableStringBuilder.setSpan(clickableSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //改變字體顏色
        spannableStringBuilder.setSpan(new ForegroundColorSpan (Color.parseColor(COLOR_WHITE)),start,
                end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 字體加粗
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 底線
        spannableStringBuilder.setSpan(new UnderlineSpan(),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showDialog(String msg) {
        FDialog.newInstance(FDialog.STYLE_AUTO_DISMISS | FDialog.STYLE_NONE_BUTTON)
                .setMessageText(msg)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getFragmentManager(), "FDialog");
    }

    public View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only for the purchase button's id, even if this listener is attached to other
            // views.
            if (v.getId() == R.id.purchaseButton) {
                printLog("tvod purchaseButton");
                if (mPackageDetail != null && mFridayPayment != null) {

                    // The analytics event is recorded only when AppController holds an analytics
                    // instance; the purchase goes ahead either way.
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().googlePurchase(6, mPackageDetail.getChineseName());
                    }
                    showLoadingPage();
                    // The loading page is shown before confirmPurchase; hiding it again is left to
                    // whoever calls hideLoadPage.
                    mFridayPayment.confirmPurchase(mPackageDetail, 1);
                    printLog(
                            "contentID = "
                                    + mPackageDetail.getContentId()
                                    + ", price = "
                                    + mPackageDetail.getPrice()
                    );
                }
            }
        }
    };

    /**
     * Only a PurchaseDetailActivity host can hide the loading page; with any other activity, or
     * none, the call does nothing.
     */
    public void hideLoadPage() {
        if (getActivity() != null && getActivity() instanceof PurchaseDetailActivity) {
            ((PurchaseDetailActivity)getActivity()).hideLoadingPage();
        }
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        printLog("onActivityCreated.");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mIsOnAttach = true;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        printLog("onCreate.");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Null when the fragment was created without newInstance's bundle; onCreateView then
            // returns the bare layout.
            mPackageDetail = arguments.getParcelable(KEY_O_PACKAGE_DETAIL);
        }

        if (messageHandler != null) {
            // Drops any messages still queued on the handler from an earlier lifecycle.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, Bundle savedInstanceState) {
        printLog("onCreateView.");
        View view = inflater.inflate(R.layout.purchase_tvod_fragment, container, false);
        mPackageName = view.findViewById(R.id.packageName);
        mPurchaseButton = view.findViewById(R.id.purchaseButton);
        mPackagePrice = view.findViewById(R.id.packagePrice);
        mApplyDescription = view.findViewById(R.id.desc1_2);
        mPrivacyPolicyContent = view.findViewById(R.id.privacyPolicyContent);
        mSonyLayout = view.findViewById(R.id.sony_limit_layout);
        mSonyTextView = view.findViewById(R.id.sony_limit_txt);

        // Hidden by default and shown again only for play-limited packages.
        mSonyLayout.setVisibility(View.GONE);

        if (mPackageDetail != null) {
            if (mPackageDetail.getTitle() != null || "".equals(mPackageDetail.getTitle())) {

                // The title shown is getChineseName formatted into purchase_tvod_title.
                String packageNameString = String.format(getString(R.string.purchase_tvod_title), mPackageDetail.getChineseName());
                mPackageName.setText(packageNameString);
            }
            if (mPackageDetail.getPrice() != null && !"".equals(mPackageDetail.getPrice())) {
                // An empty or null price leaves the field untouched. For example, "80" becomes
                // "$80", while "$80" is used as is.
                String price = (mPackageDetail.getPrice().contains(DOLLAR_SIGN))? mPackageDetail.getPrice() : DOLLAR_SIGN + mPackageDetail.getPrice();
                String priceString = String.format(getString(R.string.purchase_tvod_price), price);
                mPackagePrice.setText(priceString);
            }

            if (mPackageDetail.isPlayLimit()) {
                mSonyLayout.setVisibility(View.VISIBLE);

                // On Android 10 (API 29) and above, the sony_limit text is shown with "540P"
                // replaced by "720P". Below that, the TextView keeps whatever text the layout gave
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String sonyLimitString = getContext().getString(R.string.sony_limit);
                    sonyLimitString = sonyLimitString.replace("540P", "720P");
                    mSonyTextView.setText(sonyLimitString);
                }

            }

            // The link texts and the button listener are set only when a package is present, so a
            // fragment without one has no purchase action.
            setApplyData();
            setServicePrivacyData();
            if(purchaseClickListener != null){
                mPurchaseButton.setOnClickListener(purchaseClickListener);
            }
        }

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pending messages are removed and the handler is set to null; after this, sendMessage
        // returns without posting.
        if(messageHandler != null){
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsOnAttach = false;
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
        }
    };

    /**
     * delayMs goes straight to sendMessageDelayed; with 0 the message is queued with no delay.
     */
    public void sendMessage(int what, Bundle bundle, int delayMs){
        if (messageHandler == null) {
            return;
        }
        Message message = createMessage(what, bundle);
        messageHandler.sendMessageDelayed(message,delayMs);
    }

    public void showLoadingPage() {
        if (getActivity() != null && getActivity() instanceof PurchaseDetailActivity) {
            ((PurchaseDetailActivity)getActivity()).showLoadingPage();
        }
    }

    /**
     * Shorthand that posts with zero delay.
     */
    public void sendMessage(int what, Bundle bundle){
        this.sendMessage(what, bundle, 0);
    }

    /**
     * 印出Fragment資訊用LOG
     */
    private void printLog(String Message){
        // DEBUG is a false constant, so as declared nothing is logged.
        if(DEBUG){
            Log.d(TAG,String.format(LOG_FORMAT,Message));
        }
    }

    /**
     * service note list
     */
    private void  getServiceNoteListData(){
        // Targets serviceNote/list with empty params. Only onSuccess does any work; the error and
        // finish callbacks leave the list unchanged.
        APIManager serviceNoteApiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "serviceNote/list", new APIParams()) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (apiResponse.getJsonData().has("serviceNoteList")) {
                    JSONArray array = apiResponse.getJsonData().optJSONArray("serviceNoteList");
                    // A bad element raises a JSONException that is caught inside the loop, so it
                    // is logged and skipped while later elements are still read.
                    for (int i = 0, size = array.length(); i < size; i++) {
                        try {
                            if (array.get(i) == null) {
                                throw new JSONException("serviceNoteList/list is null");
                            }

                            if (!(array.get(i) instanceof JSONObject)) {
                                throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                            // 資料
                            ServiceNote serviceNote = new ServiceNote((JSONObject)array.get(i));
                            //名稱預設
                            String[] array1 = AppConstant.SERVICE_NOTE_NAMES;
                            // Names come from SERVICE_NOTE_NAMES by array position i, not by list
                            // position, so a skipped element leaves a gap. If element 0 is
                            // invalid, list index 1 holds array element 2. Elements beyond the
                            // length of the names array are dropped.
                            if (array1.length > i) {
                                ServiceNote namedServiceNote = new ServiceNote();
                                namedServiceNote.name = array1[i];
                                namedServiceNote.type = serviceNote.type;
                                namedServiceNote.value = serviceNote.value;
                                // Entries are appended without clearing. A repeated request adds a
                                // second batch after the first, so indexes 1 and 2 still point
                                // into the first batch.
                                serviceNoteList.add(namedServiceNote);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "serviceNoteList/parser error. exception = " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse apiResponse) {

            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }
        };

    }

    /**
     * Replaces any earlier payment object; passing null turns both purchase actions into no-ops.
     */
    public void setPayment(FridayPayment fridayPayment) {
        this.mFridayPayment = fridayPayment;
    }
}
