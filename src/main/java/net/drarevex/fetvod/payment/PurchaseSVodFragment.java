/*
 * Shows one subscription package for purchase and passes the user's choice to a FridayPayment
 * object. newInstance stores a PackageDetail in the arguments, onCreate reads it back, and
 * onCreateView fills in the price, switches sections by the free-trial flag and the package's
 * purchase type, and builds tappable rich-text links. The purchase button, the apply button and
 * the reapply link each show the host's loading page and then call confirmPurchase, with 1 for
 * purchase and 2 for apply. setPayment must supply the payment object before any tap, or the
 * handlers return early. The two service-note links read entries that the serviceNote/list
 * response adds to serviceNoteList.
 */
package net.drarevex.fetvod.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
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

public class PurchaseSVodFragment extends Fragment {

    public static final String TAG = "PurchaseSVodFragment";

    private static final String LOG_FORMAT  = "#" + TAG + " : %s";

    private static final boolean    DEBUG   = false;

    /** -- Data -------------------------------------------------------------------- */
    private FActionBar              mActionBar;
    /**
     * Bundle key that newInstance writes and onCreate reads; both must use this same key, or the
     * package detail is lost.
     */
    public  static final String     KEY_O_PACKAGE_DETAIL    = "KEY_O_PACKAGE_DETAIL";

    /** -- User Interface ---------------------------------------------------------- */
    private Button          mPurchaseButton;
    private Button          mApplyButton;
    private TextView        mPackageName;
    private TextView        mPackagePrice;
    private TextView        mNonBuyPageDesc;
    private TextView        mNonBuyPageDesc2;
    private TextView        mBuyPageDesc2;
    private TextView        mNonBuyPageIcon;
    private TextView        mWarningText;
    private ConstraintLayout mApplyLayout;
    private  ConstraintLayout mFreeInfoLayout;
    private  ConstraintLayout mPurchaseInfoLayout;
    private TextView mFreeTitle;


    private TextView mPrivacyPolicyContent;

    /**
     * Set to true in onAttach and back to false in onDetach, so it mirrors whether the fragment is
     * attached to a context.
     */
    private boolean         mIsOnAttach             = false;

    /**
     * Stays null when the fragment was built without arguments; onCreateView then binds no text
     * and sets no click listeners.
     */
    private PackageDetail   mPackageDetail          = null;
    /**
     * Supplied from outside through setPayment; while it is null, every purchase path returns
     * before showing the loading page.
     */
    private FridayPayment   mFridayPayment          = null;

    private static final String COLOR_WHITE = "#FFFFFF";
    private static final String DOLLAR_SIGN = "$";
    /**
     * Position in serviceNoteList that the member-service link opens; the link acts only once the
     * list holds more than this many entries.
     */
    private static final int    MEMBER_SERVICE_INDEX = 1;
    private static final int    PRIVACY_SERVICE_INDEX = 2;
    private static final int SPANNABLE_START = 0;
    /**
     * Offsets 5 to 9 and 0 to 4 are character positions inside the purchase_service_policy_3
     * string, before beginStr is put in front of it; the string must be at least 9 characters
     * long, or setSpan throws IndexOutOfBoundsException.
     */
    private static final int SPANNABLE_PRIVACY_START = 5;
    private static final int SPANNABLE_PRIVACY_END = 9;
    private static final int  SPANNABLE_MEMBER_START = 0;
    private static final int SPANNABLE_MEMBER_END = 4;
    /**
     * Filled only by the onSuccess callback in getServiceNoteListData, in the order the response
     * entries parse; the link handlers read it by fixed index.
     */
    private ArrayList<ServiceNote>  serviceNoteList = new ArrayList<>();



    @SuppressLint(value = "HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            msg.getData();
        }
    };

    /**
     * Wraps the code and bundle in a fresh Message so that sendMessage can post it with a delay.
     */
    private Message createMessage(int what, Bundle bundle) {

        Message msg = new Message();

        msg.what = what;
        msg.setData(bundle);

        return  msg;
    }


    /**
     * Puts the package into the arguments bundle rather than into a field, so the system can
     * rebuild the fragment with the same package later.
     */
    public static PurchaseSVodFragment newInstance(PackageDetail packageDetail) {

        PurchaseSVodFragment fragment   = new PurchaseSVodFragment();
        Bundle               bundle     = new Bundle();

        bundle.putParcelable(
                KEY_O_PACKAGE_DETAIL, packageDetail
        );

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mIsOnAttach = true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        printLog("onCreate.");
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {

            mPackageDetail  = bundle.getParcelable(KEY_O_PACKAGE_DETAIL);
        }

        // Clears any queued messages before the view is built, so messages from an earlier use of
        // this handler are not delivered.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        printLog("onCreateView.");

        View view = inflater.inflate(
                R.layout.purchase_svod_fragment, container, false
        );

        mPackageName = view.findViewById(R.id.packageName);
        mPurchaseButton = view.findViewById(R.id.purchaseButton);
        mApplyButton = view.findViewById(R.id.applyButton);
        mPackagePrice = view.findViewById(R.id.packagePrice);
        mApplyLayout = view.findViewById(R.id.applyLayout);
        mWarningText = view.findViewById(R.id.warningText);
        mNonBuyPageDesc = view.findViewById(R.id.desc2_3);
        mNonBuyPageIcon = view.findViewById(R.id.circle2_3);
        mPrivacyPolicyContent = view.findViewById(R.id.privacyPolicyContent);
        mFreeTitle  = view.findViewById(R.id.free_title);
        mFreeInfoLayout = view.findViewById(R.id.freeInfoLayout);
        mPurchaseInfoLayout = view.findViewById(R.id.purchaseInfoLayout_1);
        mBuyPageDesc2 = view.findViewById(R.id.desc2_1_for_purchase_page);
        mNonBuyPageDesc2 = view.findViewById(R.id.desc2_1);

        String price = "";



        if (mPackageDetail != null) {
            // Falls through without a title when getTitle returns null, which leaves the layout's
            // default text in place.
            if(mPackageDetail.getTitle() != null || "".equals(mPackageDetail.getTitle())){
                mPackageName.setText(mPackageDetail.getTitle());
            }
            if(mPackageDetail.getPrice() != null && !"".equals(mPackageDetail.getPrice())) {
                // A price that already contains "$" is used as it is; otherwise the sign is added
                // in front, for example "299" becomes "$299". The result is then formatted into
                // the purchase_svod_price string. A null or empty price leaves the price view
                // untouched.
                if (mPackageDetail.getPrice().contains(DOLLAR_SIGN)) {
                    price = mPackageDetail.getPrice();
                }else
                    price = DOLLAR_SIGN + mPackageDetail.getPrice();

                price = String.format(getString(R.string.purchase_svod_price),price);
                mPackagePrice.setText(price);
            }

            // When the 30-day free flag is on, the free-trial title and info replace the purchase
            // info block; otherwise the layout's default visibility stays.
            if(AppConfiguration.get30dayFreeFlag()){
                mFreeTitle.setVisibility(View.VISIBLE);
                mFreeInfoLayout.setVisibility(View.VISIBLE);
                mPurchaseInfoLayout.setVisibility(View.GONE);

            }

            // For any purchase type other than 3, the view shows the warning and the non-buy
            // descriptions, hides the apply block, and builds the reapply link. For type 3, the
            // layout defaults stay as they are.
            if (mPackageDetail.getPurchaseType() != 3) {
                mWarningText.setVisibility(View.VISIBLE);
                mApplyLayout.setVisibility(View.GONE);
                mNonBuyPageIcon.setVisibility(View.VISIBLE);
                mNonBuyPageDesc.setVisibility(View.VISIBLE);
                mBuyPageDesc2.setVisibility(View.GONE);
                mNonBuyPageDesc2.setVisibility(View.VISIBLE);
                setApplyData();

            }



            // Runs whenever a package is present, so the service and privacy links are built for
            // every purchase type.
            setServicePrivacyData();

            if (onButtonClickListener != null) {
                // Both buttons share one listener, which tells them apart by view id.
                mPurchaseButton.setOnClickListener(onButtonClickListener);
                mApplyButton.setOnClickListener(onButtonClickListener);
            }


        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        printLog("onActivityCreated.");
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Drops pending messages and then nulls the handler, so later sendMessage calls return
        // without posting.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        messageHandler = null;
    }


    @Override
    public void onDetach() {

        super.onDetach();
        mIsOnAttach = false;
    }


    /**
     * Posts with no delay through the three-argument overload.
     */
    public void sendMessage(int what, Bundle bundle) {
        sendMessage(what, bundle, 0);
    }


    public void sendMessage(int what, Bundle bundle, int delayedTime) {

        // After onDestroy the handler is null, and the message is silently discarded.
        if (null == messageHandler) {
            return;
        }

        Message msg = createMessage(what, bundle);
        messageHandler.sendMessageDelayed(msg, delayedTime);
    }




    public View.OnClickListener onButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                // The apply path starts confirmation with mode 2 at once. Unlike the reapply link,
                // it does not check for suspension.
                case R.id.applyButton: {

                    printLog("svod applyButton");

                    /** 檢查是否可以購買 */
                    if (mPackageDetail  == null ||
                        mFridayPayment  == null) {
                        return;
                    }

                    showLoadingPage();

                    mFridayPayment.confirmPurchase(
                            mPackageDetail, 2
                    );

                    printLog(
                            "contentID = " + mPackageDetail.getContentId() +
                            ", price = " + mPackageDetail.getPrice()
                    );

                } break;

                case R.id.purchaseButton: {

                    printLog("svod purchaseButton");

                    /** 檢查是否可以購買 */
                    if (mPackageDetail  == null ||
                        mFridayPayment  == null) {
                        return;
                    }
                    // The analytics event uses the package's Chinese name for purchase types other
                    // than 3; for type 3 it uses the purchase page title. It is sent before the
                    // suspension check, so it is logged even for suspended accounts.
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        if (mPackageDetail.getPurchaseType() != 3)
                            AppController.getInstance().getFirebaseAnalytics().googlePurchase(2, mPackageDetail.getChineseName());
                        else {
                            String title = getString(R.string.purchase_package_page_title);
                            AppController.getInstance().getFirebaseAnalytics().googlePurchase(2, title);
                        }
                    }

                    /** 是否已停權狀態 */
                    if (mPackageDetail.isSuspend()) {

                        // A suspended account gets only a message dialog; the loading page is not
                        // shown and confirmPurchase is not called.
                        showDialog(getString(R.string.purchase_member_account_is_suspend));

                    } else {

                        showLoadingPage();

                        // Mode 1 marks a purchase from this button, while the apply paths pass 2.
                        mFridayPayment.confirmPurchase(
                                mPackageDetail, 1
                        );

                        printLog(
                                "contentID = " + mPackageDetail.getContentId() +
                                        ", price = " + mPackageDetail.getPrice()
                        );
                    }

                } break;
            }
        }
    };

    /**
     * Builds "middle text + underlined reapply link + trailing text" in the non-buy description.
     * Tapping the link follows the same suspension check and mode-2 confirmation as the other
     * purchase paths.
     */
    private void setApplyData() {
        String descOfMiddleText = getString(R.string.purchase_refund_description_5);
        String underlinedText  = getString(R.string.purchase_reapply);
        String descAfterUnderlinedText = getString(R.string.purchase_refund_description_6);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(underlinedText);
        ClickableSpan clickableSpanApply = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
               if (mPackageDetail  == null ||
                    mFridayPayment  == null) {
                  return;
               }

                if (mPackageDetail.isSuspend()) {

                    showDialog(getString(R.string.purchase_member_account_is_suspend));

                } else {

                    showLoadingPage();

                    mFridayPayment.confirmPurchase(
                            mPackageDetail, 2
                    );

                    printLog(
                            "contentID = " + mPackageDetail.getContentId() +
                                    ", price = " + mPackageDetail.getPrice()
                    );
                }


            }
        };
        // The span is set while the builder holds only the link text, at 0 to its length.
        // Inserting text at 0 afterwards moves an exclusive span forward: if the middle text is 10
        // characters and the link text is 4, the span ends up at 10 to 14. Appending at the end
        // does not extend it.
        setSpannableSpan(spannableStringBuilder, SPANNABLE_START, underlinedText.length(), clickableSpanApply);
        spannableStringBuilder.insert(SPANNABLE_START,descOfMiddleText);
        spannableStringBuilder.append(descAfterUnderlinedText);
        mNonBuyPageDesc.setText(spannableStringBuilder);
        // LinkMovementMethod is required, or the TextView does not pass taps on to the
        // ClickableSpan.
        mNonBuyPageDesc.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Starts the service-note request, then builds "beginStr + memberService" with two links
     * inside memberService. The links open entries 1 and 2 of serviceNoteList once that list has
     * been filled.
     */
    private void setServicePrivacyData() {


        getServiceNoteListData();

        String beginStr = getString(R.string.purchase_service_policy_2);
        String memberService = getString(R.string.purchase_service_policy_3);


        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(memberService);

         ClickableSpan clickableSpanMember = new ClickableSpan() {
             @Override
             public void onClick(@NonNull View view) {
                 // Reads the list at tap time, not at build time, so a tap made after the response
                 // has arrived finds the entries; before then it does nothing.
                 if (getServiceNoteList() != null && getServiceNoteList().size() > MEMBER_SERVICE_INDEX) {
                     String name = getServiceNoteList().get(MEMBER_SERVICE_INDEX).name;
                     int type = getServiceNoteList().get(MEMBER_SERVICE_INDEX).type;
                     String value = getServiceNoteList().get(MEMBER_SERVICE_INDEX).value;

                    new ServiceActivityIntent(name, type, value).go(getContext());

                 }
                 }

         };
        setSpannableSpan(spannableStringBuilder, SPANNABLE_MEMBER_START, SPANNABLE_MEMBER_END, clickableSpanMember);

        ClickableSpan clickableSpanPrivacyService = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (getServiceNoteList() != null && getServiceNoteList().size() > PRIVACY_SERVICE_INDEX) {
                    String name = getServiceNoteList().get(PRIVACY_SERVICE_INDEX).name;
                    int type = getServiceNoteList().get(PRIVACY_SERVICE_INDEX).type;
                    String value = getServiceNoteList().get(PRIVACY_SERVICE_INDEX).value;

                    new ServiceActivityIntent(name, type, value).go(getContext());

                }
            }

        };

        setSpannableSpan(spannableStringBuilder, SPANNABLE_PRIVACY_START, SPANNABLE_PRIVACY_END, clickableSpanPrivacyService);

        // Both link spans shift by the length of beginStr. For example, a 6-character beginStr
        // moves the spans from 0-4 and 5-9 to 6-10 and 11-15.
        spannableStringBuilder.insert(SPANNABLE_START,beginStr);

        mPrivacyPolicyContent.setText(spannableStringBuilder);
        mPrivacyPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Applies a click handler, white colour, bold and underline to the same range. All four are
     * exclusive at both ends, so text inserted later at either edge is not styled.
     */
    private void setSpannableSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, ClickableSpan clickableSpan) {

        spannableStringBuilder.setSpan(clickableSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(COLOR_WHITE)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(),start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );




    }


    private void showDialog(String message) {

        // Opens a dialog with only a message; every listener callback is empty, so none of the
        // buttons does anything beyond what FDialog itself does.
        FDialog dialog = FDialog.newInstance(
                33619968
        );
        dialog.setMessageText(message);
        dialog.setDialogEventListener(new FDialog.DialogEventListener() {

            @Override
            public void onMoreActionButtonClick(FDialog dialog) {

            }

            @Override
            public void onNegativeButtonClick(FDialog dialog) {

            }

            @Override
            public void onPositiveButtonClick(FDialog dialog) {

            }

            @Override
            public void onDismiss() {

            }

        }).show(getFragmentManager(), "FDialog");
    }


    private ArrayList<ServiceNote> getServiceNoteList() {
        return this.serviceNoteList;
    }

    /**
     * Builds a JSON request to "serviceNote/list" with empty parameters. Only onSuccess handles
     * the response; onFinish and onError are left empty.
     */
    private void getServiceNoteListData() {
        APIManager apiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "serviceNote/list", new APIParams()) {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // A response without the "serviceNoteList" key adds nothing, and both links then
                // stay inactive.
                if (apiResponse.getJsonData().has("serviceNoteList")) {

                   JSONArray jsonArray = apiResponse.getJsonData().optJSONArray("serviceNoteList");
                   int size = jsonArray.length();
                   for (int i = 0; i < size; i++) {
                       // Each entry is parsed in its own try block, so a bad entry is logged and
                       // skipped while later entries are still read.
                       try {
                           if (jsonArray.get(i) == null) {
                               throw new JSONException("serviceNoteList/list is null");
                           }
                           if (!(jsonArray.get(i) instanceof JSONObject)) {
                               throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                           }
                           ServiceNote serviceNote = new ServiceNote((JSONObject) jsonArray.get(i));
                           String originServiceNoteName = "";
                           // Names come from the local table; type and value from the server entry
                           if (AppConstant.SERVICE_NOTE_NAMES.length > i) {
                               originServiceNoteName = AppConstant.SERVICE_NOTE_NAMES[i];
                               ServiceNote serviceNoteWithOriginServiceNoteName = new ServiceNote();
                               serviceNoteWithOriginServiceNoteName.name = originServiceNoteName;
                               serviceNoteWithOriginServiceNoteName.type = serviceNote.type;
                               serviceNoteWithOriginServiceNoteName.value = serviceNote.value;
                               getServiceNoteList().add(serviceNoteWithOriginServiceNoteName);

                           }

                       } catch (JSONException e) {
                           Log.e(TAG, "serviceNoteList/parser error. exception = " + e.toString());
                           e.printStackTrace();

                       }
                   }
                }

            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }

            @Override
            public void onError(APIResponse apiResponse) {

            }


        };
    }


    public void showLoadingPage() {

        // Acts only when the host is a PurchaseDetailActivity; with any other host, or when
        // detached, the call does nothing.
        if (getActivity() != null && getActivity() instanceof PurchaseDetailActivity) {
            ((PurchaseDetailActivity)getActivity()).showLoadingPage();
        }
    }


    public void hideLoadPage() {

        if (getActivity() != null && getActivity() instanceof PurchaseDetailActivity) {
            ((PurchaseDetailActivity)getActivity()).hideLoadingPage();
        }
    }


    /**
     * Must be called before the user taps, because every purchase handler returns early while this
     * field is null.
     */
    public void setPayment(FridayPayment fridayPayment) {
        mFridayPayment = fridayPayment;
    }

    private void printLog(String log) {

        // DEBUG is a constant false, so with the code as it stands this method writes nothing to
        // the log.
        if (DEBUG) {
            Log.e(TAG, String.format(LOG_FORMAT, log));
        }
    }


}
