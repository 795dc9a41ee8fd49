/*
 * Turns a jump link (a title, a numeric link type and a string link value) into navigation. go()
 * switches on the type and either starts an activity, asks MainActivity to change fragment, or
 * calls a backend lookup and navigates from its callback. The constructor sets the three link
 * fields, but the URL and browser cases rewrite mLinkValue in place, so one instance should run
 * go() once. Call enableOnActivityResult before go() to make a channel jump return a result; that
 * flag is cleared after one use.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.CurateActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MessageDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.MoreListActivityIntent;
import net.drarevex.fetvod.tool.intent.PointsIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;

import org.json.JSONArray;
import org.json.JSONObject;

public class JumpPageParser {

    /**
     * Tag used by the log calls in the theme case and the cabinet lookups.
     */
    public String TAG = JumpPageParser.class.getSimpleName();

    /**
     * Navigation bar codes, compared against the first character of a JUMP_PAGE_NAVIGATION_BAR
     * link value.
     */
    public final static int NAVIGATION_BAR_RECOMMEND = 1;
    public final static int NAVIGATION_BAR_LITV = 2;
    public final static int NAVIGATION_BAR_CHANNEL = 3;
    public final static int NAVIGATION_BAR_CATEGORY = 4;

    /**
     * Equal to the highest jump page code below, JUMP_PAGE_FIXED_CABINET.
     */
    public final static int MAX_JUMP_PAGE = 18;

    /**
     * Link type codes handled by go(); any other value falls to the default case and opens
     * fragment 0.
     */
    public final static int JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY = 10;
    public final static int JUMP_PAGE_URL = 11;
    public final static int JUMP_PAGE_NAVIGATION_BAR = 12;
    public final static int JUMP_PAGE_CHANNEL = 13;
    public final static int JUMP_PAGE_CABINET = 14;
    public final static int JUMP_PAGE_MEMBER = 15;
    public final static int JUMP_PAGE_THEME = 16;
    public final static int JUMP_PAGE_BROWSER = 17;
    public final static int JUMP_PAGE_FIXED_CABINET = 18;

    /*會員權限分流*/
    public final static int MEMBER_HOME                   = 0 ;
    /**
     * Member page codes for JUMP_PAGE_MEMBER. A value is either a bare code, or code, underscore
     * and a parameter for the detail, redeem, group and point collect pages.
     */
    public final static int MEMBER_MESSAGE                = 1 ;                // 訊息盒子
    public final static int MEMBER_BOOKING                = 2 ;                // 直播預約
    public final static int MEMBER_TRANSACTION            = 3 ;                // 消費紀錄
    public final static int MEMBER_WATCHED                = 4 ;                // 觀看紀錄
    public final static int MEMBER_COLLECTION             = 5 ;                // 我的收藏
    public final static int MEMBER_ACCOUNT                = 6 ;                // 會員中心

    public final static int MEMBER_SETTING                = 7 ;               // 系統設定
    public final static int MEMBER_GUIDE                  = 8 ;               // 用戶使用指南
    public final static int MEMBER_MESSAGE_DETAIL         = 9 ;              // 訊息內容
    public final static int MEMBER_POINT                  = 10;
    public final static int MEMBER_SELF_COMMENT           = 11;               // 我的留言
    public final static int MEMBER_SELF_SHARE             = 12;

    public final static int MEMBER_DOWNLOAD_MANAGER       = 13;// 影音下載
    public final static int MEMBER_PROBLEM_FEEDBACK       = 14;
    public final static int MEMBER_REDEEM                 = 15;
    public final static int MEMBER_DEVICE_MANAGER         = 16;                // 裝置管理
    public final static int MEMBER_TV_LOGIN               = 17;
    public final static int MEMBER_GROUP                  = 19;
    public final static int MEMBER_REDEEM_RECORD          = 20;
    public final static int MEMBER_POINT_COLLECT          = 21;                // 點數明細
    public final static int MEMBER_POINT_EXCHANGE         = 99;            //  點數商城

    /*共用參數*/
    public static final String SPLIT_UNDER_LINE                 = "_" ;
    public static final String JUMP_LINK_SCHEME_PATH_PREFIX_SHOW  = "showapp";
    public static final String JUMP_LINK_SCHEME_PATH_PREFIX_DRAMA = "dramaapp";
    public static final String JUMP_LINK_SCHEME_PATH_PREFIX_MOVIE = "movieapp";
    public static final String JUMP_LINK_SCHEME_PATH_PREFIX_ANIME = "animeapp";
    public static final String JUMP_LINK_SCHEME_PATH_PREFIX_POINTS = "accountPoints";

    /**
     * Used both to start activities and, when it is a MainActivity, to switch fragments directly.
     */
    private Context mContext;

    private String mTitle;
    /**
     * Holds -1 only until the constructor overwrites it with the caller's type.
     */
    private int mLinkType = -1;
    /**
     * Rewritten by the URL and browser cases, so it can differ from the value passed to the
     * constructor after go() runs.
     */
    private String mLinkValue;

    private int mRequestCode;
    /**
     * Read only on the channel path and reset there after one use.
     */
    private boolean mEnableOnActivityResult = false;

    public JumpPageParser(Context context, String title, int linkType, String linkValue) {
        mContext = context;
        mTitle = title;
        mLinkType = linkType;
        mLinkValue = linkValue;
    }
    /**
     * Relaunches MainActivity with the original link as extras. The link type goes in as a String,
     * not an int, so the receiver must read it that way.
     */
    private void goMainActivity(String title, int linkType, String linkValue) {
        Intent intent = new Intent();
        intent.putExtra("source_type", AppConstant.INTENT_SOURCE_TYPE_MESSAGE_GO_TO);
        intent.putExtra("title", title);
        intent.putExtra("link_type", String.valueOf(linkType));
        intent.putExtra("link_value", linkValue);
        intent.putExtra("isInApp", true);
        intent.setClass(mContext, MainActivity.class);
        // SINGLE_TOP reuses an existing MainActivity at the top of the task instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Switches fragment in place when hosted by MainActivity. From any other context it ignores
     * both arguments and forwards the whole original link to MainActivity.
     */
    private void goMainChangeFragment(int selectedItem, Bundle bundle) {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).changeFragment(selectedItem, bundle);
        } else {
            goMainActivity(mTitle, mLinkType, mLinkValue);
        }
    }

    /**
     * Must be called before go(). It only affects JUMP_PAGE_CHANNEL, where it makes the launch go
     * through startActivityForResult with this request code.
     */
    public void enableOnActivityResult(int requestCode) {
        mRequestCode = requestCode;
        mEnableOnActivityResult = true;
    }


    public void go() {
        switch (mLinkType) {
              case JUMP_PAGE_DETAIL_MOVIE_DRAMA_ANIME_VARIETY:
                  if (TextUtils.isEmpty(mLinkValue)) {
                      return;
                  }

                  // The value is type_vodId or type_vodId_episode. For example "2_123_5" gives
                  // type 2, vod 123, episode 5, while "2_123" gives episode -1. A value with one
                  // part or more than three parts is ignored.
                  String[] value = mLinkValue.split(SPLIT_UNDER_LINE);
                  if (value.length < 2 || value.length > 3) {
                      return;
                  }
                  int linkType = Utils.safeStrToInt(value[0]);
                  int vodId = Utils.safeStrToInt(value[1]);
                  int episodeNumber = (value.length == 2) ? -1 : Utils.safeStrToInt(value[2]);
                  // Only a positive episode picks the episode-specific overload; -1 and 0 open the
                  // title without one.
                  if (episodeNumber > 0) {
                      new DetailActivityIntent("", linkType, vodId, episodeNumber).go(mContext);
                  }else {
                      new DetailActivityIntent("", linkType, vodId).go(mContext);
                  }

                  break;
              case JUMP_PAGE_URL: {
                  if (TextUtils.isEmpty(mLinkValue)) {
                      return;
                  }
                  if (mLinkValue.contains("?")) {
                      mLinkValue += "&app_wv=yes";
                  } else {
                      mLinkValue += "?app_wv=yes";
                  }

                  // The in-app browser receives the tagged URL and the link title as its page
                  // title.
                  Intent intent = new Intent(mContext, InnerBrowser.class);
                  intent.putExtra("INNER_BROWSER_URL", mLinkValue);
                  intent.putExtra("INNER_BROWSER_TITLE", mTitle);
                  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  mContext.startActivity(intent);
                  break;
              }
              case JUMP_PAGE_NAVIGATION_BAR: {
                  if (TextUtils.isEmpty(mLinkValue)) {
                      return;
                  }
                  // A one-character value picks a bar item: 3 opens live channels, 1 opens
                  // fragment 0 with filter "0", 2 opens fragment 3, and any other digit is used
                  // directly as the fragment index.
                  if (mLinkValue.length() == 1) {
                      if (Utils.safeStrToInt(mLinkValue) == NAVIGATION_BAR_CHANNEL) {
                          // The resulting intent arrives through onIntentSuccess. The error
                          // callback is empty, so a failure leaves the user on the current screen.
                          new LiveChannelIntent(mContext) {
                              @Override
                              public void onIntentSuccess(Intent intent) {
                                  if (mContext != null) {
                                      mContext.startActivity(intent);
                                  }
                              }

                              @Override
                              public void onIntentError(APIResponse apiResponse) {
                              }
                          };
                      } else if (Utils.safeStrToInt(mLinkValue) == NAVIGATION_BAR_RECOMMEND) {
                          Bundle bundle = new Bundle();
                          bundle.putString("categoryFilterItems", "0");
                          goMainChangeFragment(0, bundle);
                      } else if (Utils.safeStrToInt(mLinkValue) == NAVIGATION_BAR_LITV) {
                          goMainChangeFragment(3, null);
                      } else {
                          goMainChangeFragment(Utils.safeStrToInt(mLinkValue), null);
                      }
                  } else {
                      // Longer values are bar digit, one separator character, then a parameter
                      // from index 2. "2_105" opens fragment 3 on channel 105, and "4_12" opens
                      // fragment 0 with filter "12". Other leading digits do nothing.
                      if (Utils.safeStrToInt(mLinkValue.substring(0, 1)) == NAVIGATION_BAR_LITV) {
                          Bundle bundle = new Bundle();
                          bundle.putInt("KEY_I_CHANNEL_NUMBER", Utils.safeStrToInt(mLinkValue.substring(2, mLinkValue.length())));
                          goMainChangeFragment(3, bundle);
                      } else if (Utils.safeStrToInt(mLinkValue.substring(0, 1)) == NAVIGATION_BAR_CATEGORY) {
                          Bundle bundle = new Bundle();
                          bundle.putString("categoryFilterItems", mLinkValue.substring(2, mLinkValue.length()));
                          goMainChangeFragment(0, bundle);
                      }
                  }
                  break;
              }
              case JUMP_PAGE_CHANNEL:
                  if (TextUtils.isEmpty(mLinkValue)) {
                      return;
                  }
                  // The channel number is the whole link value. Navigation happens only in
                  // onIntentSuccess; errors are ignored.
                  new LiveChannelIntent(mContext, Utils.safeStrToInt(mLinkValue)) {
                      @Override
                      public void onIntentSuccess(Intent intent) {
                          // On the result path the context must be an AppCompatActivity, or the
                          // cast throws. The flag is cleared first so a later success launches
                          // normally.
                          if (mEnableOnActivityResult) {
                              mEnableOnActivityResult = false;
                              if (mContext != null) {
                                  ((AppCompatActivity) mContext).startActivityForResult(intent, mRequestCode);
                              }
                          } else {
                              if (mContext != null) {
                                  mContext.startActivity(intent);
                              }
                          }
                      }

                      @Override
                      public void onIntentError(APIResponse apiResponse) {
                      }
                  };
                  break;
              case JUMP_PAGE_CABINET:
                  if (TextUtils.isEmpty(mLinkValue)) {
                      return;
                  }
                  // The cabinet is resolved by an API call, so navigation happens later in the
                  // callback, or not at all if the id is not found.
                  findCabinetById(Utils.safeStrToInt(mLinkValue));
                  break;
            case JUMP_PAGE_FIXED_CABINET:
                if (TextUtils.isEmpty(mLinkValue)) {
                    return;
                }
                // Same as the cabinet case, but looked up in the fixed cabinet list.
                findFixedCabinetById(Utils.safeStrToInt(mLinkValue));
                break;
            case  JUMP_PAGE_MEMBER:
                  // When the database is flagged as crashed, every member link falls back to
                  // fragment 4.
                  if (AppConfiguration.isDbCrash()) {
                      goMainChangeFragment(4, null);
                      break;
                  }
                if(TextUtils.isEmpty(mLinkValue)) return;
                // Outside the "member" scope, and for MEMBER_HOME, the link opens fragment 4
                // instead of a member detail page.
                if(!SharedPreferencesGetter.getScope().equals("member") || Utils.safeStrToInt(mLinkValue) == MEMBER_HOME) {
                    goMainChangeFragment(4, null);
                    return;
                }
                // A value with a parameter, such as "9_42", is handled here and returns. Codes
                // other than 9, 15, 19 and 21 with a parameter do nothing.
                if(mLinkValue.split(SPLIT_UNDER_LINE).length > 1){                      // 需要另外的參數
                    int type      = Utils.safeStrToInt(mLinkValue.split(SPLIT_UNDER_LINE)[0]);

                    if(type == MEMBER_MESSAGE_DETAIL){                              //訊息內容
                        int cmsID  = Utils.safeStrToInt(mLinkValue.split(SPLIT_UNDER_LINE)[1]);
                        new MessageDetailActivityIntent(cmsID).go(mContext);
                    }else if(type == MEMBER_REDEEM){
                        String groupID = mLinkValue.split(SPLIT_UNDER_LINE)[1];
                        // Redeem and group both pass the parameter as a group id, with the same
                        // second argument 16.
                        new MemberDetailActivityIntent(type, 16, groupID).go(mContext);
                    }else if(type == MEMBER_GROUP){
                        String groupID = mLinkValue.split(SPLIT_UNDER_LINE)[1];
                        new MemberDetailActivityIntent(type, 16, groupID).go(mContext);
                    }else if(type == MEMBER_POINT_COLLECT){
                        String itemID = mLinkValue.split(SPLIT_UNDER_LINE)[1];
                        new PointsIntent(itemID).go(mContext);
                    }
                    return;
                }

                // Bare codes from here on. Messages, bookings, watched and collection use 14 as
                // the second argument, and most other pages use 16.
                int linkValue = Utils.safeStrToInt(mLinkValue);
                if(linkValue == MEMBER_MESSAGE ||
                        linkValue == MEMBER_BOOKING ||
                        linkValue == MEMBER_WATCHED ||
                        linkValue == MEMBER_COLLECTION
                ){
                    new MemberDetailActivityIntent(linkValue, 14).go(mContext);
                }else  if (linkValue == MEMBER_DOWNLOAD_MANAGER){
                    // 跳轉影音下載
                    Intent intent_download = new Intent(mContext, DownloadManagerActivity.class);
                    mContext.startActivity(intent_download);
                }
                else{
                    if(linkValue == MEMBER_POINT ||
                            linkValue == MEMBER_POINT_COLLECT ||
                            linkValue == MEMBER_POINT_EXCHANGE){
                        // Point, point collect and point exchange share one intent. Exactly one of
                        // the three flags is true, matching the code.
                        Intent intent = new PointsIntent(mContext,
                                (linkValue == MEMBER_POINT_EXCHANGE),
                                (linkValue == MEMBER_POINT),
                                (linkValue == MEMBER_POINT_COLLECT)
                        );
                        mContext.startActivity(intent);
                    }else if(linkValue == MEMBER_REDEEM_RECORD ){
                        // The redeem record page uses the three-argument form with an empty group
                        // id, unlike the generic page below.
                        new MemberDetailActivityIntent(linkValue, 16, "").go(mContext);
                    }
                    else{
                        new MemberDetailActivityIntent(linkValue, 16).go(mContext);
                    }
                }
                break;
            case JUMP_PAGE_THEME:
                  if(TextUtils.isEmpty(mLinkValue)) return;
                  // Unlike other cases, this one parses strictly, so a value such as "12a" is
                  // logged and dropped. trim() allows surrounding spaces.
                  int cabinetId;
                  try {
                      cabinetId = Integer.parseInt(mLinkValue.trim());
                  } catch (NumberFormatException e) {
                      Log.e(TAG, "invalid theme link value: " + mLinkValue);
                      return;
                  }
                  new CurateActivityIntent(null,cabinetId).go(mContext);
                  break;
              case JUMP_PAGE_BROWSER:
                  if(TextUtils.isEmpty(mLinkValue)) return;
                  if (mLinkValue.indexOf("http://") == -1 && mLinkValue.indexOf("https://") == -1) {
                      mLinkValue = "http://" + mLinkValue;
                  }
                  // ACTION_VIEW hands the URI to whichever app on the device handles it, not to
                  // InnerBrowser.
                  Uri browserUri = Uri.parse(mLinkValue);
                  Intent inBrowser = new Intent(Intent.ACTION_VIEW, browserUri);
                  mContext.startActivity(inBrowser);
                  break;

              default: {
                goMainChangeFragment(0, null);
            }
            break;
        }
    }


    /**
     * Looks up a cabinet's display name from the member cabinet list, then opens its list page.
     * Ids of 0 or below return before any request is made.
     */
    private void findCabinetById(int CabinetId) {
        if (CabinetId <= 0) {
            return;
        }
        APIParams apiParams = new APIParams();
        // The request has empty parameters. Only onSuccess acts; onFinish and onError are empty,
        // so a failed request shows nothing.
        new APIManager(mContext, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "cabinet/memberlist", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null || response.getJsonData() == null) {
                    Log.e(JumpPageParser.this.TAG, "cabinet/memberlist response is null");
                    return;
                }
                // A missing or empty "cabinetListDetail" array is logged and no page opens.
                JSONArray arrayData = response.getJsonData().optJSONArray("cabinetListDetail");
                if (arrayData == null || arrayData.length() == 0) {
                    Log.e(JumpPageParser.this.TAG, "cabinetListDetail is null");
                    return;
                }
                int arrayLength = arrayData.length();
                // The first entry whose "cabinetId" equals the requested id wins. If none matches,
                // nothing opens.
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject jsonObject = arrayData.optJSONObject(i);
                    int id  = jsonObject.optInt("cabinetId");
                    if (CabinetId == id) {
                        String title = jsonObject.optString("name");
                        // Opens the list with the entry's "name" as title, 0 as the third argument
                        // and 2 as the fourth, which differs from the fixed cabinet call.
                        MoreListActivityIntent intent = new MoreListActivityIntent(title, CabinetId, 0, 2);
                        intent.go(mContext);
                        break;
                    }
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {

            }
        };
    }
    /**
     * Mirrors findCabinetById, but reads "fixedCabinetList" entries from "fixedCabinet/get" and
     * matches on "fixedCabinetId".
     */
    private void findFixedCabinetById(int CabinetId) {
        if (CabinetId <= 0) {
            return;
        }
        APIParams apiParams = new APIParams();
        new APIManager(mContext, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "fixedCabinet/get", apiParams) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null || response.getJsonData() == null) {
                    Log.e(JumpPageParser.this.TAG, "fixedCabinet/get response is null");
                    return;
                }
                JSONArray arrayData = response.getJsonData().optJSONArray("fixedCabinetList");
                if (arrayData == null || arrayData.length() == 0) {
                    Log.e(JumpPageParser.this.TAG, "fixedCabinetList is null");
                    return;
                }
                int arrayLength = arrayData.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject jsonObject = arrayData.optJSONObject(i);
                    int id  = jsonObject.optInt("fixedCabinetId");
                    if (CabinetId == id) {
                        String title = jsonObject.optString("name");
                        // The fourth argument is 13 here, versus 2 for ordinary cabinets.
                        MoreListActivityIntent intent = new MoreListActivityIntent(title, CabinetId, 0, 13);
                        intent.go(mContext);
                        break;
                    }
                }
            }

            // Errors are ignored, so an unknown or unreachable fixed cabinet leaves the user where
            // they are.
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onError(APIResponse response) {

            }
        };
    }
}
