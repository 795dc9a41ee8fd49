/*
 * Maps numeric payment and property type codes, which arrive as string lists, onto the app's tag
 * views and labels. setPaymentTextView and setPropertyTextView fill existing PaymentTag and
 * PropertyTag views and report problems as RESULT_TYPE_ codes instead of throwing.
 * createPropertyTag and createDetailPropertyTag build a new tag view for a single type, and
 * mappingPaymentTagString turns a payment code into a localized label. The isXxxContent checks and
 * onlyESTContent all go through findFridayTagById, which parses each entry and skips entries that
 * are not integers. Soon and time-limit texts are shortened by dropping their first five
 * characters before display.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.DetailPropertyTag;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;

public class TagFactory
{
    public static final String TAG = "TagFactory";

    /**
     * Property type codes matched against parsed list entries; PROPERTY_TAG_SOON is the type this
     * class uses whenever isSoon is set, whatever the list holds.
     */
    public static final int PROPERTY_TAG_ONLY          = 1;
    public static final int PROPERTY_TAG_CINEMA        = 2;
    public static final int PROPERTY_TAG_SYNCHRONIZE   = 3;
    public static final int PROPERTY_TAG_NEW           = 4;
    public static final int PROPERTY_TAG_TIME_LIMIT    = 5;
    public static final int PROPERTY_TAG_4K            = 6;
    public static final int PROPERTY_TAG_MULTI_VIEW    = 7;
    public static final int PROPERTY_TAG_POPULAR_ONLY  = 8;
    public static final int PROPERTY_TAG_SOON          = 100;
    public static final int PROPERTY_TAG_REMOVE        = 101;


    /**
     * Payment type codes matched against parsed list entries; setPaymentTextView turns an empty
     * entry into -1, which it places the same way as FREE.
     */
    public static final int PAYMENT_TAG_FREE              = 0;
    public static final int PAYMENT_TAG_NORMAL            = 1;
    public static final int PAYMENT_TAG_PPV_TICKET        = 2;
    public static final int PAYMENT_TAG_PPV               = 3;
    public static final int PAYMENT_TAG_EST               = 4;
    public static final int PAYMENT_TAG_PILI              = 5;
    public static final int PAYMENT_TAG_MULTI_VIEW        = 6;

    /**
     * Selects the label set for mappingPaymentTagString; DETAIL_PAGE switches NORMAL, PPV and PILI
     * to their detail-page strings.
     */
    public static final int PAYMENT_TAG_DISPLAY_IN_POSTER_ITEM  = 0;
    public static final int PAYMENT_TAG_DISPLAY_IN_DETAIL_PAGE  = 1;

    //payment text view event number
    public static final int RESULT_TYPE_SUCCESS            = 0;
    /**
     * Result codes returned by setPaymentTextView and setPropertyTextView instead of throwing.
     */
    public static final int RESULT_TYPE_VIEW_IS_NULL       = 1;
    public static final int RESULT_TYPE_LIST_IS_NULL       = 2;
    public static final int RESULT_TYPE_LIST_SIZE_IS_ZERO  = 3;
    public static final int RESULT_TYPE_DATE_IS_NULL       = 4;
    public static final int RESULT_TYPE_DATA_PARSER_ERROR  = 5;

    /**
     * 只有一個payment type且為EST時回傳true
     * @param paymentList
     * @return
     */
    public static boolean onlyESTContent(ArrayList<String> paymentList) {

        // True only for a list of exactly one entry that parses to PAYMENT_TAG_EST, so ["4"]
        // passes but ["4","0"] does not; the list must be non-null, since size() is read before
        // the search.
        if (paymentList.size() == 1 && findFridayTagById(paymentList, PAYMENT_TAG_EST)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析已知的payment type塞到payment text view上, 給多國換
     * 沒收到payment type = -1
     * @param mPaymentTextView1
     * @param mPaymentTextView2
     * @param paymentTypeList
     * @return
     */
    public static int setPaymentTextView(PaymentTag mPaymentTextView1, PaymentTag mPaymentTextView2,
                                         ArrayList<String> paymentTypeList)
    {
        // Both views are hidden first, before the list is checked; afterwards only the
        // setPaymentType calls below, or the hiding in the catch, change them.
        int resultCode = TagFactory.RESULT_TYPE_SUCCESS;
        if(mPaymentTextView1 != null && mPaymentTextView2 != null)
        {
            mPaymentTextView1.setVisibility(View.GONE);
            mPaymentTextView2.setVisibility(View.GONE);
        }
        else
        {
            return TagFactory.RESULT_TYPE_VIEW_IS_NULL;
        }

        if(paymentTypeList == null)
        {
            mPaymentTextView1.setVisibility(View.GONE);
            mPaymentTextView2.setVisibility(View.GONE);
            return TagFactory.RESULT_TYPE_LIST_IS_NULL;
        }
        if(paymentTypeList.size() ==0)
        {
            mPaymentTextView1.setVisibility(View.GONE);
            mPaymentTextView2.setVisibility(View.GONE);
            return TagFactory.RESULT_TYPE_LIST_SIZE_IS_ZERO;
        }


        // Walks from the last entry back to the first, but only indices 0 and 1 can fill a view:
        // index 0 goes to the second view and index 1 to the first. NORMAL, PILI and MULTI_VIEW
        // never fill a view; PPV_TICKET, PPV and EST fill one only at index 0; FREE and unknown
        // codes fill one at index 0 or 1. Example: ["3","0"] sets view1 to 0 and view2 to 3, while
        // ["0","3"] sets only view2, to 0.
        for(int index = paymentTypeList.size()-1 ; index >= 0 ; index--)
        {
            //parser
            try
            {
                String type = paymentTypeList.get(index);
                if(type == null || "".equals(type))
                {
                    // A null or empty entry becomes code -1, which lands in the default branch
                    // beside FREE instead of failing the parse.
                    type = "-1";
                }
                int payment_type = Integer.parseInt(type);
                switch (payment_type)
                {
                    case TagFactory.PAYMENT_TAG_MULTI_VIEW:
                    case TagFactory.PAYMENT_TAG_PILI:
                    case TagFactory.PAYMENT_TAG_NORMAL:
                        break;

                    case TagFactory.PAYMENT_TAG_PPV_TICKET:
                    case TagFactory.PAYMENT_TAG_PPV:
                    case TagFactory.PAYMENT_TAG_EST:
                        if (index == 0) {
                            mPaymentTextView2.setPaymentType(payment_type);
                        }
                        break;

                    case TagFactory.PAYMENT_TAG_FREE:
                    default:
                        if (index == 0 ) {
                            mPaymentTextView2.setPaymentType(payment_type);
                        } else if (index == 1) {
                            mPaymentTextView1.setPaymentType(payment_type);
                        }
                        break;
                }
            } catch(Exception e)
            {
                // Any non-integer entry aborts the whole list: both views are hidden again, even
                // if the entry at index 1 was already applied, and DATA_PARSER_ERROR is returned.
                Log.e(TAG , "Payment tag parser error(list) . Exception = " + e.toString());
                //一律不顯示
                mPaymentTextView1.setVisibility(View.GONE);
                mPaymentTextView2.setVisibility(View.GONE);
                return TagFactory.RESULT_TYPE_DATA_PARSER_ERROR;
            }
        }
        return resultCode;
    }

    /**
     * 解析已知的property type塞到property text view上, 給多國換
     * 沒收到property type = -1
     * @param propertyView
     * @param propertyList
     * @param isSoon if isSoon = true , 轉換月份
     * @return
     */
    public static int setPropertyTextView(PropertyTag propertyView, ArrayList<String> propertyList,
                                          boolean isSoon, String data, String soonDate, String timeLimite)
    {
        // A null view returns at once, and a null list hides the view. The isSoon test comes
        // before the empty-list test, so a soon tag is shown even when the property list is empty.
        if(propertyView == null)
        {
            //null pointer
            return TagFactory.RESULT_TYPE_VIEW_IS_NULL;
        }

        if(propertyList == null)
        {
            //null pointer
            propertyView.setVisibility(View.GONE);
            return TagFactory.RESULT_TYPE_LIST_IS_NULL;
        }

        // With isSoon set, the list contents are ignored and PROPERTY_TAG_SOON is shown. A null or
        // empty date is passed on unchanged. Otherwise the first five characters are dropped: a
        // 10-character value keeps its last five, a 5-character value becomes empty, and a shorter
        // one throws and returns DATA_PARSER_ERROR without hiding the view.
        if(isSoon) {

            if (soonDate == null || "".equals(soonDate)) {
                propertyView.setPropertyView(PROPERTY_TAG_SOON , soonDate);
                return TagFactory.RESULT_TYPE_SUCCESS;
            }
            try {
                soonDate = soonDate.substring(5, soonDate.length());
                propertyView.setPropertyView(PROPERTY_TAG_SOON , soonDate);
            } catch(Exception e) {
                Log.e(TAG , "Property parser error(date) . Exception = " + e.toString());
                //一律不顯示
                return TagFactory.RESULT_TYPE_DATA_PARSER_ERROR;
            }
            return TagFactory.RESULT_TYPE_SUCCESS;
        }

        if(propertyList.size() ==0)
        {
            //null pointer
            propertyView.setVisibility(View.GONE);
            return TagFactory.RESULT_TYPE_LIST_SIZE_IS_ZERO;
        }

        //parser
        int resultId = TagFactory.RESULT_TYPE_SUCCESS;
        try
        {
            // Only the first list entry decides the tag, and later entries are ignored. The extra
            // text is data for SYNCHRONIZE, the shortened time limit for TIME_LIMIT, and empty for
            // every other type.
            String dataSave = "";
            int defaultId = Integer.parseInt(propertyList.get(0));
            if (defaultId == TagFactory.PROPERTY_TAG_SYNCHRONIZE) {      //收視秒數，只有同步播放要顯示
                dataSave = data;
            }
            if (defaultId == TagFactory.PROPERTY_TAG_TIME_LIMIT) {
                // Same five-character trim as the soon date. A value shorter than five falls back
                // to empty text instead of failing the whole call, while a null or empty value is
                // passed on as it is.
                if (TextUtils.isEmpty(timeLimite) == false) {
                    try {
                        timeLimite = timeLimite.substring(5, timeLimite.length());
                        dataSave = timeLimite;
                    } catch (Exception e) {
                        Log.e(TAG , "Property(PROPERTY_TAG_SOON) parser error(date) . Exception = " + e.toString());
                        //一律不顯示
                        dataSave = "";
                    }
                } else {
                    dataSave = timeLimite;
                }
            }
            propertyView.setPropertyView(defaultId , dataSave);
        } catch(Exception e)
        {
            // A first entry that is not an integer, null included, hides the view and reports
            // DATA_PARSER_ERROR.
            Log.e(TAG , "Property parser error(list) . Exception = " + e.toString());
            //一律不顯示
            propertyView.setVisibility(View.GONE);
            return TagFactory.RESULT_TYPE_DATA_PARSER_ERROR;
        }
        // resultId keeps its initial value, so reaching this line means SUCCESS.
        return resultId;
    }

    /**
     * 使用在detail page 解析已知的property type塞到property text view上, 給多國換
     * 沒收到property type = -1
     * @param content
     * @param propertyType
     * @param isSoon if isSoon = true , 轉換月份
     */
    public static DetailPropertyTag createDetailPropertyTag(Context content , int propertyType,
                boolean isSoon, String data , String soonData, String timeLimite)
    {
        // Returns null without a Context; every other path returns the new DetailPropertyTag, even
        // when its text could not be parsed.
        if(content == null) return null;

        DetailPropertyTag mDetailPropertyTag = new DetailPropertyTag(content);

        //如果是Soon , 以soon property type為主要
        if(isSoon) {

            // A null or empty soon date is set as it is, then the substring below throws and is
            // caught, so the tag keeps that value. A non-empty date shorter than five characters
            // gets no soon value set here at all.
            if (soonData == null || "".equals(soonData)) {
                //一律不顯示
                mDetailPropertyTag.setPropertyView(TagFactory.PROPERTY_TAG_SOON , soonData);
            }
            try {
                soonData = soonData.substring(5, soonData.length());
                mDetailPropertyTag.setPropertyView(TagFactory.PROPERTY_TAG_SOON , soonData);
            } catch(Exception e) {
                Log.e(TAG , "Property(PROPERTY_TAG_SOON) parser error(date) . Exception = " + e.toString());
                //一律不顯示
            }
            return mDetailPropertyTag;
        }
        // For TIME_LIMIT, an empty value is set as it is, then the trim fails and the tag is set
        // again with empty text, so a null value ends as empty text. A value of at least five
        // characters loses its first five; a 10-character value keeps its last five.
        if (propertyType == PROPERTY_TAG_TIME_LIMIT) {
            if (TextUtils.isEmpty(timeLimite)) {
                mDetailPropertyTag.setPropertyView(propertyType , timeLimite);
            }
            try {
                timeLimite = timeLimite.substring(5, timeLimite.length());
            } catch (Exception e) {
                Log.e(TAG , "Property(PROPERTY_TAG_TIME_LIMIT) parser error(date) . Exception = " + e.toString());
                //一律不顯示
                timeLimite = "";
            }
            mDetailPropertyTag.setPropertyView(propertyType , timeLimite);
            return mDetailPropertyTag;
        }
        // String.valueOf turns a null data into the text "null" rather than failing. Types other
        // than SYNCHRONIZE go through setPropertyType with empty text instead of setPropertyView.
        if (propertyType == TagFactory.PROPERTY_TAG_SYNCHRONIZE) {
            String dataStr = String.valueOf(data);
            mDetailPropertyTag.setPropertyView(propertyType , dataStr);

        } else {
            mDetailPropertyTag.setPropertyType(propertyType , "");
        }

        return mDetailPropertyTag;
    }

    /**
     * 解析已知的property type塞到property text view上, 給多國換
     * 沒收到property type = -1
     * @param content
     * @param propertyType
     * @param isSoon if isSoon = true , 轉換月份
     * @return
     */
    public static PropertyTag createPropertyTag(Context content , int propertyType, boolean isSoon, String data , String soonData)
    {
        // Follows the same steps as createDetailPropertyTag but has no time-limit branch, so a
        // TIME_LIMIT type reaches setPropertyType with empty text.
        if(content == null) return null;

        PropertyTag mPropertyTag = new PropertyTag(content);

        //如果是Soon , 以soon property type為主要
        if(isSoon) {

            if (soonData == null || "".equals(soonData)) {
                //一律不顯示
                mPropertyTag.setPropertyView(TagFactory.PROPERTY_TAG_SOON , soonData);
            }
            try {
                soonData = soonData.substring(5, soonData.length());
                mPropertyTag.setPropertyView(TagFactory.PROPERTY_TAG_SOON , soonData);
            } catch(Exception e) {
                Log.e(TAG , "Property parser error(date) . Exception = " + e.toString());
                //一律不顯示
            }
            return mPropertyTag;
        }
        if (propertyType == TagFactory.PROPERTY_TAG_SYNCHRONIZE) {
            String dataStr = String.valueOf(data);
            mPropertyTag.setPropertyView(propertyType , dataStr);

        } else {
            mPropertyTag.setPropertyType(propertyType , "");
        }

        return mPropertyTag;
    }

    /**
     * Membership checks on raw code lists; each returns false for a null list, and isPpvContent
     * accepts either PPV_TICKET or PPV.
     */
    public static boolean isNormalContent(ArrayList<String> paymentTypeList)
    {
        return findFridayTagById(paymentTypeList , PAYMENT_TAG_NORMAL);
    }

    public static boolean isFreeContent(ArrayList<String> paymentTypeList)
    {
        return findFridayTagById(paymentTypeList , PAYMENT_TAG_FREE);
    }

    public static boolean isPpvContent(ArrayList<String> paymentTypeList)
    {
        return (findFridayTagById(paymentTypeList , PAYMENT_TAG_PPV_TICKET) ||
                findFridayTagById(paymentTypeList , PAYMENT_TAG_PPV));
    }

    public static boolean isESTContent(ArrayList<String> paymentTypeList)
    {
        return findFridayTagById(paymentTypeList , PAYMENT_TAG_EST);
    }

    public static boolean isPiliContent(ArrayList<String> paymentTypeList)
    {
        return findFridayTagById(paymentTypeList , PAYMENT_TAG_PILI);
    }

    public static boolean isMultiViewContent(ArrayList<String> paymentTypeList)
    {
        return findFridayTagById(paymentTypeList , PAYMENT_TAG_MULTI_VIEW);
    }

    /**
     * The property-list checks use the same search with property codes.
     */
    public static boolean is4KContent(ArrayList<String> propertyTypeList)
    {
        return findFridayTagById(propertyTypeList , PROPERTY_TAG_4K);
    }

    public static boolean isSynchornizeContent(ArrayList<String> propertyTypeList)
    {
        return findFridayTagById(propertyTypeList , PROPERTY_TAG_SYNCHRONIZE);
    }
    /**
     * 在tag過多時 , 找特定id的tag
     * 找failed代表沒找到或是找的時候發生exception
     * @param tagList
     * @return value : 找到的相對應id值
     * 成功找到return true
     */
    public static boolean findFridayTagById(ArrayList<String> tagList , int idTarget)
    {
        // Linear scan that returns on the first entry parsing to idTarget, so duplicates make no
        // difference. Entries that are null or not integers are logged and skipped instead of
        // ending the search, and a list with no match returns false.
        if(tagList == null) return false;
        for(int index = 0 ; index < tagList.size() ; index++)
        {
            String tagTarget = tagList.get(index);
            try
            {
                int idParser = Integer.parseInt(tagTarget);
                if(idParser == idTarget)
                {
                    //找到
                    return true;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.e(TAG , "Finding the tag occur a error. Exception = " + e.toString());
            }
        }

        //沒找到
        return false;
    }

    /**
     * PAYMENT_TAG string
     * @param content
     * @param paymentTagID
     * @return
     */
    public static String mappingPaymentTagString(Context content , int paymentTagID , int tagFor)
    {
        // Returns null without a Context; an unknown payment id also returns null, since no case
        // sets the string. FREE, PPV_TICKET, EST and MULTI_VIEW map to the same resource in both
        // branches.
        if(content == null) return null;
        String paymentTagString = null;
        // Only PAYMENT_TAG_DISPLAY_IN_DETAIL_PAGE selects the detail strings;
        // PAYMENT_TAG_DISPLAY_IN_POSTER_ITEM and any other value take the else branch.
        if (PAYMENT_TAG_DISPLAY_IN_DETAIL_PAGE == tagFor)
            switch (paymentTagID)
            {
                case PAYMENT_TAG_FREE:
                    paymentTagString = content.getString(R.string.payment_tag_free);
                    break;
                case PAYMENT_TAG_NORMAL:
                    paymentTagString = content.getString(R.string.payment_tag_detail_normal);
                    break;
                case PAYMENT_TAG_PPV:
                    paymentTagString = content.getString(R.string.payment_tag_detail_ppv);
                    break;
                case PAYMENT_TAG_PPV_TICKET:
                    paymentTagString = content.getString(R.string.payment_tag_ppv_ticket);
                    break;
                case PAYMENT_TAG_EST:
                    paymentTagString = content.getString(R.string.payment_tag_est);
                    break;

                case PAYMENT_TAG_PILI:
                    paymentTagString = content.getString(R.string.payment_tag_detail_pili);
                    break;

                case PAYMENT_TAG_MULTI_VIEW:
                    paymentTagString = content.getString(R.string.payment_tag_multi_view);
                    break;
            }
        else
            switch (paymentTagID)
            {
                case PAYMENT_TAG_FREE:
                    paymentTagString = content.getString(R.string.payment_tag_free);
                    break;
                case PAYMENT_TAG_NORMAL:
                    paymentTagString = content.getString(R.string.payment_tag_normal);
                    break;
                case PAYMENT_TAG_PPV:
                    paymentTagString = content.getString(R.string.payment_tag_ppv);
                    break;
                case PAYMENT_TAG_PPV_TICKET:
                    paymentTagString = content.getString(R.string.payment_tag_ppv_ticket);
                    break;
                case PAYMENT_TAG_EST:
                    paymentTagString = content.getString(R.string.payment_tag_est);
                    break;

                case PAYMENT_TAG_PILI:
                    paymentTagString = content.getString(R.string.payment_tag_pili);
                    break;

                case PAYMENT_TAG_MULTI_VIEW:
                    paymentTagString = content.getString(R.string.payment_tag_multi_view);
                    break;
            }
        return paymentTagString;
    }
}
