/*
 * Collects the query or form parameters for API calls as string keys and string values in one
 * HashMap. Each setter writes a fixed set of keys into that map and returns the same instance, so
 * a caller can chain setters on one object and then read the result through getParam. Numbers and
 * booleans are turned into text with String.valueOf before they are stored. A later put under the
 * same key replaces the earlier value, so chaining two setters that share keys such as offset or
 * length keeps only the last one. A few setters read device, configuration or shared-preference
 * values at the moment they run.
 */
package net.drarevex.fetvod.service.api.object;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.service.api.tool.APIUtils;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

/**
 * An instance starts empty and only grows; no method here removes a key. The map has no
 * synchronization of its own, so one instance is meant to be filled from one thread before it is
 * handed on.
 */
public class APIParams {

    /**
     * Created once in the constructor and never replaced. Every setter writes into this map, and
     * getParam hands out this same object rather than a copy.
     */
    private HashMap<String,String> mParameter;

    /**
     * Evaluates to 3*60*60 = 10800. The field is public, static and not final, so any code can
     * change it, and the change is seen by every reader.
     */
    public static int CDS_TOKEN_EXPIRETIME = 3*60*60;

    /**
     * Shared key names. TOKEN is used by both setMemberLoginParam overloads and the two chat
     * setters that take a token; setTVCodeGet writes the same text as a literal.
     */
    private static final String TOKEN = "token";
    private static final String AUTH_CODE = "code";
    private static final String CONTENT_ID = "contentId";
    private static final String CONTENT_TYPE = "contentType";
    /**
     * Paging defaults for the setContentGetParam overloads that take no offset or length: they
     * send offset "0" and length "10". Both are static and not final, so changing one changes
     * every later request built here.
     */
    private static int DEFAULT_EPISODE_OFFSET = 0;
    private static int DEFAULT_EPISODE_LENGTH = 10;


    /**
     * A new instance holds no keys, so setters that add nothing, such as setKeywordListParam,
     * leave it empty.
     */
    public APIParams() {
        mParameter = new HashMap<>();
    }

    /**
     * Stores all five values exactly as given. HashMap accepts null values, so a null argument is
     * stored as a null value and is not dropped. The other login overload takes no code and reads
     * redirectUrl from configuration instead.
     */
    public APIParams setMemberLoginParam(String _token, String _code, String loginType, String codeVerifier, String redirectUrl) {
        mParameter.put(TOKEN, _token);
        mParameter.put(AUTH_CODE, _code);
        mParameter.put("redirectUrl", redirectUrl);
        mParameter.put("loginType", loginType);
        mParameter.put("code_verifier", codeVerifier);
        return this;
    }

    /**
     * Ints become decimal text, for example streamingId 1203 becomes "1203". force is always "1"
     * in this overload, while the overload that takes an int force sends that number instead.
     */
    public APIParams setStreamingGetParams(int StreamingId, int streamingType, int contentType, String clientId) {
        mParameter.put("streamingId", String.valueOf(StreamingId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("clientId", clientId);
        mParameter.put("force", "1");
        return this;
    }

    /**
     * Booleans are sent as the words "true" or "false", not as 0 or 1; setApnUpdateParam is the
     * only setter here that turns its booleans into ints first.
     */
    public APIParams set4KCounterGetParams(boolean isMore, int offset, int length, int menuId) {
        mParameter.put("isMore", String.valueOf(isMore));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("menuId", String.valueOf(menuId));
        return this;
    }

    /**
     * Same keys as the four-argument overload, plus haveSubtitle as "true" or "false" and
     * modelName read from Build.MODEL at the moment of the call.
     */
    public APIParams setStreamingGetParams(int StreamingId, int streamingType, int contentType, String clientId, boolean haveSubtitle) {
        mParameter.put("streamingId", String.valueOf(StreamingId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("clientId", clientId);
        mParameter.put("haveSubtitle", String.valueOf(haveSubtitle));
        mParameter.put("modelName", Build.MODEL);
        mParameter.put("force", "1");
        return this;
    }

    /**
     * Unlike the other streaming overloads, force comes from the caller: for example force 0 is
     * sent as "0". isEst is sent as "true" or "false".
     */
    public APIParams setStreamingGetParams(int StreamingId, int streamingType, int contentType, boolean isEst, String clientId, int force) {
        mParameter.put("streamingId", String.valueOf(StreamingId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("clientId", clientId);
        mParameter.put("isEst", String.valueOf(isEst));
        mParameter.put("force", String.valueOf(force));
        return this;
    }

    /**
     * The purchase token and product id strings are stored as given; only contentId is converted
     * from int.
     */
    public APIParams setAndroidPackageBuyParams(String _purchaseToken, String productId, int contentId) {
        mParameter.put("purchaseToken", _purchaseToken);
        mParameter.put("productId", productId);
        mParameter.put("contentId", String.valueOf(contentId));
        return this;
    }
    /**
     * Records a failed purchase with two caller strings and no numeric keys.
     */
    public APIParams setAndroidPackageLogFailParams(String productId, String errorMessage) {
        mParameter.put("productId", productId);
        mParameter.put("errorMessage", errorMessage);
        return this;
    }

    /**
     * cancelReasonList is passed through as one string; any joining of several reasons is up to
     * the caller.
     */
    public APIParams setRenewBuyParams(int applyRecordId, int eventId, String cancelReasonList) {
        mParameter.put("applyRecordId", String.valueOf(applyRecordId));
        mParameter.put("eventId", String.valueOf(eventId));
        mParameter.put("cancelReasonList", cancelReasonList);
        return this;
    }
    /**
     * purchaseType is sent under the eventId key, the same key setRenewBuyParams uses for its
     * eventId.
     */
    public APIParams setUpgradePackageBuyParams(int applyRecordId, int purchaseType) {
        mParameter.put("applyRecordId", String.valueOf(applyRecordId));
        mParameter.put("eventId", String.valueOf(purchaseType));
        return this;
    }

    /**
     * The three description keys come from APIConstant, so their text is defined there and must
     * match what the server reads.
     */
    public APIParams setChatQuickQueryParams(String token, String timeDesc, String movieDesc, String tagDesc) {
        mParameter.put(TOKEN, token);
        mParameter.put(APIConstant.TIME_DESC, timeDesc);
        mParameter.put(APIConstant.MOVIE_DESC, movieDesc);
        mParameter.put(APIConstant.TAG_DESC, tagDesc);
        return this;
    }

    /**
     * Sends the whole tags string under one key; splitting or joining is left to the caller.
     */
    public APIParams setChatTagIDQueryParams(String tags) {
        mParameter.put(APIConstant.TAGS, tags);
        return this;
    }

    public APIParams setChatTagQueryParams(String token, String prompt) {
        mParameter.put(TOKEN, token);
        mParameter.put(APIConstant.PROMPT, prompt);
        return this;
    }

    /**
     * cabinetId goes under contentType and tempateId under aiType; ratingLock is always "0" here,
     * unlike the AI search setters, which send "6".
     */
    public APIParams setAICabinetListParams(int cabinetId, int tempateId) {
        mParameter.put("contentType", String.valueOf(cabinetId));
        mParameter.put("ratingLock", String.valueOf(0));
        mParameter.put("aiType", String.valueOf(tempateId));
        return this;
    }

    /**
     * platform is the fixed text "Android Phone", the same literal used by setBannerListParam and
     * the special-event index, detect and channel setters.
     */
    public APIParams setFRecommendGetParams(int menuId) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("platform", "Android Phone");
        return this;
    }

    /**
     * Both values are strings and are stored unchanged, so the caller decides their format.
     */
    public APIParams setAdCodeGetParams(String adPrimaryId, String categories) {
        mParameter.put("contentId", adPrimaryId);
        mParameter.put("contentType", categories);
        return this;
    }

    /**
     * Same three keys as setStreamingGetParams but without clientId or force.
     */
    public APIParams setTrialStreamingGetParams(int streamingId, int streamingType, int contentType) {
        mParameter.put("streamingId", String.valueOf(streamingId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        return this;
    }

    /**
     * The key is "Version" with a capital V. HashMap keys are case sensitive, so it is a separate
     * key from the lowercase "version" written by setDownloadVersion and setSpecialEventInsert.
     */
    public APIParams setConfigGetParam(String version, String deviceName) {
        mParameter.put("Version", version);
        mParameter.put("modelName", deviceName);
        return this;
    }

    /**
     * Offset and length page through results; isMore becomes "true" or "false".
     */
    public APIParams setRecommendGetParam(int offset, int length, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isMore", String.valueOf(isMore));
        return this;
    }

    /**
     * cmd is sent under the key "type".
     */
    public APIParams setVTokenGetParams(String cmd, String vToken) {
        mParameter.put("type", cmd);
        mParameter.put("vToken", vToken);
        return this;
    }


    /**
     * Builds the same four keys as the first streaming overload but without force.
     */
    public APIParams setDownloadGetParams(int streamingId, int streamingType, int contentType, String clientId) {
    mParameter.put("streamingId", String.valueOf(streamingId));
    mParameter.put("streamingType", String.valueOf(streamingType));
    mParameter.put("contentType", String.valueOf(contentType));
    mParameter.put("clientId", clientId);
    return this;
    }

    /**
     * The redeem code is sent under packageCode, the same key setPackageBuyParams uses for its
     * purchase token.
     */
    public APIParams setMonthlyPPVRedeemParam(String _redeemCode, int contentId, int applyRecordId) {
        mParameter.put("packageCode", _redeemCode);
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("applyRecordId", String.valueOf(applyRecordId));
        return this;
    }

    /**
     * categoryId is sent under the key "alias".
     */
    public APIParams setCategoryFilterListParam(String categoryId) {
        mParameter.put("alias", categoryId);
        return this;
    }
    
    /**
     * sort is sent as contentType, and offset and length are always sent. Each filter string is
     * added only when it is neither null, empty nor the text "0"; TextUtils.isEmpty returns true
     * for null too. For example categoryIds "12", areaIds "0", years "" and tagIds null yield only
     * categoryIds "12". tagIds travels under contentTagIds.
     */
    public APIParams setCategorySearchParam(int sort
            , String categoryIds, String areaIds, String years, String tagIds, String planIds,
            int offset, int length) {

        mParameter.put("contentType", String.valueOf(sort));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        if (!TextUtils.isEmpty(categoryIds) && !"0".equals(categoryIds)) {
            mParameter.put("categoryIds", categoryIds);
        }
        if (!TextUtils.isEmpty(areaIds) && !"0".equals(areaIds)) {
            mParameter.put("areaIds", areaIds);
        }
        if (!TextUtils.isEmpty(years) && !"0".equals(years)) {
            mParameter.put("years", years);
        }
        if (!TextUtils.isEmpty(tagIds) && !"0".equals(tagIds)) {
            mParameter.put("contentTagIds", tagIds);
        }
        if (!TextUtils.isEmpty(planIds) && !"0".equals(planIds)) {
            mParameter.put("planIds", planIds);
        }

        return this;
    }
    /**
     * Same filter rules as setCategorySearchParam: null, empty and "0" filters are left out.
     */
    public APIParams setAICategorySearchParam(int sort
            , String categoryIds, String areaIds, String years, String tagIds, String planIds,
            int offset, int length) {

        mParameter.put("contentType", String.valueOf(sort));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        if (!TextUtils.isEmpty(categoryIds) && !"0".equals(categoryIds)) {
            mParameter.put("categoryIds", categoryIds);
        }
        if (!TextUtils.isEmpty(areaIds) && !"0".equals(areaIds)) {
            mParameter.put("areaIds", areaIds);
        }
        if (!TextUtils.isEmpty(years) && !"0".equals(years)) {
            mParameter.put("years", years);
        }
        if (!TextUtils.isEmpty(tagIds) && !"0".equals(tagIds)) {
            mParameter.put("contentTagIds", tagIds);
        }
        if (!TextUtils.isEmpty(planIds) && !"0".equals(planIds)) {
            mParameter.put("planIds", planIds);
        }
        // The only difference from setCategorySearchParam is this fixed ratingLock of "6", which
        // replaces any ratingLock put earlier on the same instance.
        mParameter.put("ratingLock", String.valueOf(6));

        return this;
    }

    public APIParams setActorRecommendItemListParam(int offset, int length, int movieId) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("ratingLock", String.valueOf(movieId));
        return this;

    }

    /**
     * keyword is stored unchanged, so a null keyword is stored as a null value rather than
     * omitted. Every numeric argument is converted with String.valueOf.
     */
    public APIParams setContentSearchParam(String keyword, int sort, int searchAll, int eventId, int offset, int length) {
        mParameter.put("keyword", keyword);
        mParameter.put("contentType", String.valueOf(sort));
        mParameter.put("categoryType", String.valueOf(searchAll));
        mParameter.put("sort", String.valueOf(eventId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }
    
    /**
     * Same keys as setContentSearchParam plus ratingLock fixed at "6", matching
     * setAICategorySearchParam.
     */
    public APIParams setAIContentSearchParam(String keyword, int sort, int searchAll, int eventId, int offset, int length) {
        mParameter.put("keyword", keyword);
        mParameter.put("contentType", String.valueOf(sort));
        mParameter.put("categoryType", String.valueOf(searchAll));
        mParameter.put("sort", String.valueOf(eventId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("ratingLock", String.valueOf(6));
        return this;
    }

    /**
     * Plain keyword search with paging; no type or sort keys.
     */
    public APIParams setKeywordSearchParam(String keyword, int offset, int length) {
        mParameter.put("keyword", keyword);
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * A non-empty keyword wins and the id filters are then ignored entirely. Without a keyword,
     * each id is sent only when it is greater than zero. For example keyword "", areaId 5,
     * categoryId 0, yearId 2 gives areaId "5" and yearId "2"; a keyword of "abc" with the same ids
     * gives only keyword "abc".
     */
    public APIParams setSearchTagListParam(String keyword, int areaId, int categoryId, int yearId) {
        if (keyword != null && !keyword.isEmpty()) {
            mParameter.put("keyword", keyword);
        } else {
            if (areaId > 0) {
                mParameter.put("areaId", String.valueOf(areaId));
            }
            if (categoryId > 0) {
                mParameter.put("categoryId", String.valueOf(categoryId));
            }
            if (yearId > 0) {
                mParameter.put("yearId", String.valueOf(yearId));
            }
        }
        return this;
    }

    public APIParams setRankingGetParam(int sort) {
        mParameter.put("rankingId", String.valueOf(sort));
        return this;
    }
    /**
     * currentTime is a long and is sent in full as stopTime; doReject goes under the snake_case
     * key do_reject.
     */
    public APIParams setPlayUpdateParam(int streamingType, int contentType, int streamingId, long currentTime, int doReject) {
        mParameter.put("contentId", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("streamingId", String.valueOf(streamingId));
        mParameter.put("stopTime", String.valueOf(currentTime));
        mParameter.put("do_reject", String.valueOf(doReject));
        return this;
    }

    /**
     * Adds nothing and returns this, so the map keeps only what earlier calls put in it.
     */
    public APIParams setKeywordListParam() {
        return this;
    }

    /**
     * Adds isEst as "true" or "false" to the four download keys; the contentId argument goes under
     * streamingId.
     */
    public APIParams setDownloadGetParams(int contentId, int streamingType
            , int contentType, String clientId, boolean isEst) {
        mParameter.put("streamingId", String.valueOf(contentId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("clientId", clientId);
        mParameter.put("isEst", String.valueOf(isEst));
        return this;
    }


    /**
     * Not chainable, since it returns void. It overwrites any value already stored under the key,
     * including ones set by the setters.
     */
    public void addParams(String key, String value) {
        mParameter.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes to it are visible to this
     * instance and the reverse.
     */
    public HashMap<String, String> getParam() {
        return mParameter;
    }

    public APIParams setRankingListParam() {
        return this;
    }

    /**
     * The event string is passed through as built by the caller.
     */
    public APIParams setEventInsertParam(String eventStr) {
        mParameter.put("event", eventStr);
        return this;
    }

    public APIParams setCdsWatchEventParams(String data) {
        mParameter.put("data", data);
        return this;
    }

    /**
     * platform is always "Android Phone" for the banner list.
     */
    public APIParams setBannerListParam() {
        mParameter.put("platform", "Android Phone");
        return this;
    }

    /**
     * Every setContentGetParam overload writes all six keys. recommendId and eventPageId are sent
     * as empty strings here instead of being left out, and paging uses the defaults, offset "0"
     * and length "10".
     */
    public APIParams setContentGetParam(int contentId, int contentType) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", "");
        mParameter.put("eventPageId", "");
        mParameter.put("offset", String.valueOf(DEFAULT_EPISODE_OFFSET));
        mParameter.put("length", String.valueOf(DEFAULT_EPISODE_LENGTH));
        return this;
    }

    /**
     * Same as the two-argument overload but with caller paging.
     */
    public APIParams setContentGetParam(int contentId, int contentType, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", "");
        mParameter.put("eventPageId", "");
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Uses the caller's recommendId and eventPageId with default paging. Null strings are stored
     * as null values.
     */
    public APIParams setContentGetParam(int contentId, int contentType, String recommendId, String eventPageId) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", recommendId);
        mParameter.put("eventPageId", eventPageId);
        mParameter.put("offset", String.valueOf(DEFAULT_EPISODE_OFFSET));
        mParameter.put("length", String.valueOf(DEFAULT_EPISODE_LENGTH));
        return this;
    }

    /**
     * The fullest overload: every one of the six keys comes from the caller.
     */
    public APIParams setContentGetParam(int contentId, int contentType, String recommendId, String eventPageId, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", recommendId);
        mParameter.put("eventPageId", eventPageId);
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Caller recommendId and paging, with eventPageId forced to an empty string.
     */
    public APIParams setContentGetParam(int contentId, int contentType, String recommendId, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", recommendId);
        mParameter.put("eventPageId", "");
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * fridayId is stored as given; ratingLock is always "0".
     */
    public APIParams setCategoryRecommendListParams(int offset, int length, String fridayId, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("fridayId", fridayId);
        mParameter.put("isMore", String.valueOf(isMore));
        mParameter.put("ratingLock", String.valueOf(0));
        return this;
    }

    /**
     * Only the streaming id is sent.
     */
    public APIParams setPositionGetParams(int streamingId) {
        mParameter.put("streamingId", String.valueOf(streamingId));
        return this;
    }

    /**
     * specifiedMemberId is the same key the profile, community and member comment setters use for
     * a member.
     */
    public APIParams setMemberProfileParams(String memberId) {
        mParameter.put("specifiedMemberId", memberId);
        return this;
    }

    public APIParams setRecentlyPlayListParams(int offset, int length) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * jumpTablePosition is sent under contentType, as in setHistoryContentListParam.
     */
    public APIParams setWantContentListParam(int jumpTablePosition, int offset, int length) {
        mParameter.put("contentType", String.valueOf(jumpTablePosition));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    public APIParams setHistoryContentListParam(int jumpTablePosition, int offset, int length) {
        mParameter.put("contentType", String.valueOf(jumpTablePosition));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * eventId is sent under messageId.
     */
    public APIParams setMessageGetParam(int eventId) {
        mParameter.put("messageId", String.valueOf(eventId));
        return this;
    }

    /**
     * statusCode is sent under messageType.
     */
    public APIParams setMessageListParam(int statusCode, int offset, int length) {
        mParameter.put("messageType", String.valueOf(statusCode));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * messageId is already a string here, unlike setMessageGetParam, which takes an int; isApn
     * becomes "true" or "false".
     */
    public APIParams setMessageSendUpdateParam(String messageId, boolean isApn) {
        mParameter.put("messageId", messageId);
        mParameter.put("isApn", String.valueOf(isApn));
        return this;
    }
    /**
     * Only the local copy of contentType is reassigned; the caller's variable is unchanged. Any
     * other type value, such as CONTENT_TYPE_DRAMA itself, is sent as it came in.
     * setContentGetParam does no such remapping.
     */
    public APIParams setMarkGetParam(int contentId, int contentType, int markType) {
        // content types 3 and 4 are sent as type 2
        if (contentType == AppConstant.CONTENT_TYPE_VARIETY_SHOW || contentType == AppConstant.CONTENT_TYPE_ANIMATE) {
            contentType = AppConstant.CONTENT_TYPE_DRAMA;
        }
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("markType", String.valueOf(markType));
        return this;
    }
    /**
     * canPlayContentId is sent as recommendId, eventPageId as an empty string, with default
     * paging.
     */
    public APIParams setContentGetParam(int contentId, int contentType, String canPlayContentId) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("recommendId", canPlayContentId);
        mParameter.put("eventPageId", "");
        mParameter.put("offset", String.valueOf(DEFAULT_EPISODE_OFFSET));
        mParameter.put("length", String.valueOf(DEFAULT_EPISODE_LENGTH));
        return this;
    }

    /**
     * The int value is sent as plain digits, for example 4 becomes "4".
     */
    public APIParams setMemberMarkParam(int contentId, int contentType, int markType, int value) {
        // content types 3 and 4 are sent as type 2
        if (contentType == AppConstant.CONTENT_TYPE_VARIETY_SHOW || contentType == AppConstant.CONTENT_TYPE_ANIMATE) {
            contentType = AppConstant.CONTENT_TYPE_DRAMA;
        }
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("markType", String.valueOf(markType));
        mParameter.put("value", String.valueOf(value));
        return this;
    }

    /**
     * A double is stringified with a decimal point, so 4.5 becomes "4.5" and 4 becomes "4.0"; the
     * int overload would send "4". Which overload runs depends on the static type of the argument.
     */
    public APIParams setMemberMarkParam(int contentId, int contentType, int markType, double ratingScore) {
        // content types 3 and 4 are sent as type 2
        if (contentType == AppConstant.CONTENT_TYPE_VARIETY_SHOW || contentType == AppConstant.CONTENT_TYPE_ANIMATE) {
            contentType = AppConstant.CONTENT_TYPE_DRAMA;
        }
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("markType", String.valueOf(markType));
        mParameter.put("value", String.valueOf(ratingScore));
        return this;
    }
    public APIParams setPackageMenu2ListParams(int streamingId, int streamingType, int entry) {
        mParameter.put("contentType", String.valueOf(streamingId));
        mParameter.put("contentId", String.valueOf(streamingType));
        mParameter.put("entry", String.valueOf(entry));
        return this;
    }

    /**
     * Only the content id and type are sent.
     */
    public APIParams setPlacementActivityParams(int contentId, int contentType) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        return this;
    }

    public APIParams setReviewListParams(int offset, int length, int menuId, int backCode) {
        mParameter.put("offset", String.valueOf(menuId));
        mParameter.put("length", String.valueOf(backCode));
        return this;
    }

    /**
     * Adds nothing; the member request carries only what earlier calls put in.
     */
    public APIParams setMemberGetParam() {
        return this;
    }


    /**
     * Writes the same single key as setMemberProfileParams.
     */
    public APIParams setMemberProfileGetParam(String memberId) {
        mParameter.put("specifiedMemberId", memberId);
        return this;
    }
    /**
     * String.valueOf on a String argument resolves to the Object overload, so a null inviteCode is
     * sent as the four-letter text "null" rather than as a null value.
     */
    public APIParams setFamilyGroupAddParams(String inviteCode) {
        mParameter.put("inviteCode", String.valueOf(inviteCode));
        return this;
    }

    /**
     * commentId is a long, so large ids keep every digit in the text.
     */
    public APIParams setMemberCommentLikeUpdateParam(long commentId, int likeStatus) {
        mParameter.put("commentId", String.valueOf(commentId));
        mParameter.put("likeStatus", String.valueOf(likeStatus));
        return this;
    }

    public APIParams setCabinetMemberListParams() {
        return this;
    }


    /**
     * ppvId is sent under activityId.
     */
    public APIParams setPPVQListParam(int ppvId, int offset, int length) {
        mParameter.put("activityId", String.valueOf(ppvId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Writes the same keys as setCategoryMenuReviewParams.
     */
    public APIParams setCategoryMenuTemplateParams(int menuId, int offset, int length) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    public APIParams setCategoryMenuReviewParams(int menuId, int offset, int length) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    public APIParams setTransactionRecordListParam(int offset, int length) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * applyRecordId is sent under transactionId.
     */
    public APIParams setTransactionRecordDetailParam(int applyRecordId) {
        mParameter.put("transactionId", String.valueOf(applyRecordId));
        return this;
    }

    /**
     * Plain content paging; the overload with isEst adds one more key.
     */
    public APIParams setScenesListParam(int contentId, int contentType, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }
    public APIParams setTrailerListParams(int contentId, int contentType, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Writes the same four keys as setVideoCommentListParam.
     */
    public APIParams setCommentList(int contentId, int contentType, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    public APIParams setVideoCommentListParam(int contentId, int contentType, int offset, int length) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Adds templateId alongside the usual menu paging.
     */
    public APIParams setCategoryMenuGetParams(int menuId, int templateId, int offset, int length) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("templateId", String.valueOf(templateId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * order is sent under the key "mode".
     */
    public APIParams setEpisodeList(int contentId, int contentType, int offset, int length, int order) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("mode", String.valueOf(order));
        return this;
    }

    /**
     * -1 means leave the key out, and any other value, 0 included, is sent. For example (5, -1,
     * 20) yields fixedCabinetId "5" and length "20" with no offset.
     */
    public APIParams setFixedCabinetGetParams(int fixedCabinetId, int offset, int length) {
        if (fixedCabinetId != -1)
            mParameter.put("fixedCabinetId", String.valueOf(fixedCabinetId));
        if (offset != -1)
            mParameter.put("offset", String.valueOf(offset));
        if (length != -1)
            mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * Writes the same two keys as setFSysMenuGetParams.
     */
    public APIParams setFCabinetGetParams(int menuId, int templateId) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("templateId", String.valueOf(templateId));
        return this;
    }

    /**
     * Copies 18 getters of the feedback object one to one; getDevice goes under the plural key
     * "devices". A null feedback object throws NullPointerException at the first getter, before
     * anything is stored.
     */
    public APIParams setGoogleScriptApiParams(UserFeedbackObject userFeedbackObject) {
        mParameter.put("memberId", userFeedbackObject.getMemberId());
        mParameter.put("devices", userFeedbackObject.getDevice());
        mParameter.put("platform", userFeedbackObject.getPlatform());
        mParameter.put("os", userFeedbackObject.getOs());
        mParameter.put("appVersion", userFeedbackObject.getAppVersion());
        mParameter.put("category", userFeedbackObject.getCategory());
        mParameter.put("mode", userFeedbackObject.getMode());
        mParameter.put("drmType", userFeedbackObject.getDrmType());
        mParameter.put("streamingId", userFeedbackObject.getStreamingId());
        mParameter.put("movieName", userFeedbackObject.getMovieName());
        mParameter.put("errCode1", userFeedbackObject.getErrorCode1());
        mParameter.put("errCode2", userFeedbackObject.getErrorCode2());
        mParameter.put("feedbackType", userFeedbackObject.getFeedbackType());
        mParameter.put("feedbackMsg", userFeedbackObject.getFeedbackMsg());
        mParameter.put("ip", userFeedbackObject.getIp());
        mParameter.put("playTime", userFeedbackObject.getPlayTime());
        mParameter.put("streamingUrl", userFeedbackObject.getStreamingUrl());
        mParameter.put("networkType", userFeedbackObject.getNetworkType());
        return this;
    }

    public APIParams setCategoryMenuList(int templateId) {
        // template 固定為 3
        mParameter.put("template", String.valueOf(3));
        mParameter.put("ratingLock", String.valueOf(templateId));
        return this;
    }

    /**
     * The region string is sent under the key "platform".
     */
    public APIParams setSpecialEventParam(String region) {
        mParameter.put("platform", region);
        return this;
    }

    public APIParams setSpecialEventIndexParams() {
        mParameter.put("platform", "Android Phone");
        return this;
    }

    /**
     * eventId is sent under themeId.
     */
    public APIParams setTopicEventGegParams(int eventId) {
        mParameter.put("themeId", String.valueOf(eventId));
        return this;
    }

    public APIParams setMemberCommentListParam(String memberId, int statusCode, int offset) {
        mParameter.put("specifiedMemberId", memberId);
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        return this;
    }

    public APIParams setESTContentListParams(int offset, int length, int menuId) {
        mParameter.put("contentType", String.valueOf(offset));
        mParameter.put("offset", String.valueOf(length));
        mParameter.put("length", String.valueOf(menuId));
        return this;
    }

    public APIParams setESTContentGetParams(int contentId, int contentType) {
        mParameter.put("contentType", String.valueOf(contentId));
        mParameter.put("contentId", String.valueOf(contentType));
        return this;
    }

    /**
     * platform is always "Android Phone", as in setSpecialEventChannelParams.
     */
    public APIParams setSpecialEventDetectParams() {
        mParameter.put("platform", "Android Phone");
        return this;
    }

    public APIParams setSpecialEventChannelParams() {
        mParameter.put("platform", "Android Phone");
        return this;
    }

    /**
     * Six values are read from SharedPreferencesGetter at the moment of the call, so later
     * preference changes do not reach this map. getVersion is passed through String.valueOf, so
     * its value is stored as text whatever its type.
     */
    public APIParams setSpecialEventInsert(String clickUrl) {
        mParameter.put("fetToken", SharedPreferencesGetter.getFetToken());
        mParameter.put("udid", SharedPreferencesGetter.getUDID());
        mParameter.put("platform", SharedPreferencesGetter.getPlatform());
        mParameter.put("model", SharedPreferencesGetter.getModel());
        mParameter.put("version", String.valueOf(SharedPreferencesGetter.getVersion()));
        mParameter.put("userAgent", SharedPreferencesGetter.getUserAgent());
        mParameter.put("clickUrl", clickUrl);
        return this;
    }

    /**
     * The three caller strings are stored unchanged under recommendId, recommendContentId and
     * eventPageId.
     */
    public APIParams setUserLogRecommendListParams(String sourceEventCode, String sourceTargetId, String subSourceEventCode) {
        mParameter.put("recommendId", sourceEventCode);
        mParameter.put("recommendContentId", sourceTargetId);
        mParameter.put("eventPageId", subSourceEventCode);
        return this;
    }

    public APIParams setLogRecommendListParams(int sourceType, int eventType, String triggerTargetId, String bigFont, String subFont) {
        mParameter.put("contentId", String.valueOf(sourceType));
        mParameter.put("contentType", String.valueOf(eventType));
        mParameter.put("recommendId", triggerTargetId);
        mParameter.put("srcRecommendId", bigFont);
        mParameter.put("recommendContentId", subFont);
        return this;
    }

    /**
     * Identical to the five-argument overload, but it also sets eventPageId, always and even when
     * the value is empty or null.
     */
    public APIParams setLogRecommendListParams(int sourceType, int eventType, String triggerTargetId, String bigFont, String subFont, String jsonTriggerSource) {
        mParameter.put("contentId", String.valueOf(sourceType));
        mParameter.put("contentType", String.valueOf(eventType));
        mParameter.put("recommendId", triggerTargetId);
        mParameter.put("srcRecommendId", bigFont);
        mParameter.put("recommendContentId", subFont);
        mParameter.put("eventPageId", jsonTriggerSource);
        return this;
    }

    /**
     * Like setCategoryRecommendListParams but without isMore or ratingLock.
     */
    public APIParams setUserRecommendListParams(int offset, int length, String fridayId) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("fridayId", fridayId);
        return this;
    }

    public APIParams setExclusiveGetParams(int offset, int length, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isMore", String.valueOf(isMore));
        return this;
    }

    /**
     * Writes the same keys as setCommunityFollowListParam.
     */
    public APIParams setCommunityFanListParam(String memberId, int offset, int length) {
        mParameter.put("specifiedMemberId", memberId);
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    public APIParams setCommunityFollowListParam(String memberId, int offset, int length) {
        mParameter.put("specifiedMemberId", memberId);
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * isFollow is sent under follow as "true" or "false".
     */
    public APIParams setCommunityFollowUpdateParam(String memberId, boolean isFollow) {
        mParameter.put("specifiedMemberId", memberId);
        mParameter.put("follow", String.valueOf(isFollow));
        return this;
    }
    /**
     * clientId goes under sid, advertisingType under adRoll and playSeconds under adCast;
     * contentId and contentType are strings here and are stored as given.
     */
    public APIParams setAdCastPutParams(String clientId, String contentId, String contentType, int advertisingType, int playSeconds, int adSuccessCount) {
        mParameter.put("sid", clientId);
        mParameter.put("contentId", contentId);
        mParameter.put("contentType", contentType);
        mParameter.put("adRoll", String.valueOf(advertisingType));
        mParameter.put("adCast", String.valueOf(playSeconds));
        mParameter.put("adSuccessCount", String.valueOf(adSuccessCount));
        return this;
    }

    public APIParams setCDSMemberCommentParam(int contentId, int contentType) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        return this;
    }

    /**
     * type is sent under categoryType.
     */
    public APIParams setImageListParams(int contentId, int contentType, int offset, int length, int type) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("categoryType", String.valueOf(type));
        return this;
    }
    /**
     * transactionId is sent under applyRecordId, the same key setRenewBuyParams and the
     * transaction setters use for a record.
     */
    public APIParams setCancelApplyParam(int transactionId, String cancelReason) {
        mParameter.put("applyRecordId", String.valueOf(transactionId));
        mParameter.put("cancelReasonList", cancelReason);
        return this;
    }

    public APIParams setBookingContentListParam(int offset, int length, int contentType) {
        mParameter.put("contentType", String.valueOf(offset));
        mParameter.put("offset", String.valueOf(length));
        mParameter.put("length", String.valueOf(contentType));
        return this;
    }

    public APIParams setBookingProgramListParam(int offset, int length) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * showWantList is always "false". String.valueOf turns a null memberName into the text "null".
     */
    public APIParams setMemberProfileUpdateParam(int imageId, String memberName) {
        mParameter.put("avatarId", String.valueOf(imageId));
        mParameter.put("displayName", String.valueOf(memberName));
        mParameter.put("showWantList", String.valueOf(false));
        return this;
    }

    /**
     * A null messageId becomes the text "null" through String.valueOf.
     */
    public APIParams setMessageDeleteParam(String messageId) {
        mParameter.put("messageIds", String.valueOf(messageId));
        return this;
    }

    /**
     * startDate is passed through as a string, so its format is set by the caller.
     */
    public APIParams setProgramListParam(int channelId, String startDate, int day) {
        mParameter.put("channelId", String.valueOf(channelId));
        mParameter.put("startDate", startDate);
        mParameter.put("day", String.valueOf(day));
        return this;
    }

    /**
     * Each String and the Long commentId go through String.valueOf, so nulls become the text
     * "null" instead of null values. The double score is stringified with a decimal point, for
     * example 3.0 becomes "3.0".
     */
    public APIParams setUpdateCDSMemberCommentParam(int contentId, int contentType, String commentName, String imageUrl, double ratingScore, Long commentId, String commentContent, boolean isSpoiler) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("chineseName", String.valueOf(commentName));
        mParameter.put("imageUrl", String.valueOf(imageUrl));
        mParameter.put("score", String.valueOf(ratingScore));
        mParameter.put("commentId", String.valueOf(commentId));
        mParameter.put("textContent", String.valueOf(commentContent));
        mParameter.put("isSpoiler", String.valueOf(isSpoiler));
        return this;
    }
    
    public APIParams setFamilyGroupDeleteParams(int contentType, int contentId) {
        mParameter.put("familyGroupId", String.valueOf(contentType));
        mParameter.put("listId", String.valueOf(contentId));
        return this;
    }

    /**
     * The device id string is stored as given.
     */
    public APIParams setDeviceCancelParam(String deviceId) {
        mParameter.put("deviceId", deviceId);
        return this;
    }

    /**
     * The purchase token goes under packageCode.
     */
    public APIParams setPackageBuyParams(String purchaseToken, int contentId) {
        mParameter.put("packageCode", purchaseToken);
        mParameter.put("contentId", String.valueOf(contentId));
        return this;
    }
    public APIParams setPlayDeleteParam(String playIds) {
        mParameter.put("playIds", playIds);
        return this;
    }
    public APIParams setPlayStopParam() {
        return this;
    }
    /**
     * Writes the same two keys as setSerialNumberRedeemParam.
     */
    public APIParams setRedeemPackageGetParam(String serialNo, String redeemCode) {
        mParameter.put("serialNumber", serialNo);
        mParameter.put("validateCode", redeemCode);
        return this;
    }
    public APIParams setSerialNumberRedeemParam(String serialNo, String redeemCode) {
        mParameter.put("serialNumber", serialNo);
        mParameter.put("validateCode", redeemCode);
        return this;
    }
    /**
     * channelId is sent under menuId.
     */
    public APIParams setChannelList(int channelId) {
        mParameter.put("menuId", String.valueOf(channelId));
        return this;
    }

    /**
     * streamingId is already a string here and is stored without conversion.
     */
    public APIParams setDownloadInfoGetParams(String streamingId) {
        mParameter.put("streamingId", streamingId);
        return this;
    }

    /**
     * The lowercase "version" key, separate from "Version" in setConfigGetParam.
     */
    public APIParams setDownloadVersion(int version) {
        mParameter.put("version", String.valueOf(version));
        return this;
    }
    public APIParams setOnboardingCategoryTagListParams() {
        return this;
    }

    public APIParams setFSysMenuGetParams(int menuId, int templateId) {
        mParameter.put("menuId", String.valueOf(menuId));
        mParameter.put("templateId", String.valueOf(templateId));
        return this;
    }

    public APIParams setCategoryMenuRecommendParams(int menuId) {
        mParameter.put("menuId", String.valueOf(menuId));
        return this;
    }

    public APIParams setWordCloudListParams(String platform) {
        mParameter.put("platform", platform);
        return this;
    }

    /**
     * The key is all lowercase, "expiretime"; the value is the caller's int as decimal text.
     */
    public APIParams setCTokenParam(int expireTime) {
        mParameter.put("expiretime", String.valueOf(expireTime));
        return this;
    }

    public APIParams setFCategoryFilterListParams(int menuId) {
        mParameter.put("menuId", String.valueOf(menuId));
        return this;
    }

    public APIParams setOnBoardingCabinetGetParams(int menuId, int offset, int length) {
        mParameter.put("offset", String.valueOf(menuId));
        mParameter.put("length", String.valueOf(offset));
        mParameter.put("ratingLock", String.valueOf(length));
        return this;
    }

    public APIParams setFReviewListParams(int menuId) {
        mParameter.put("menuId", String.valueOf(menuId));
        return this;
    }

    /**
     * The platform comes from the caller, unlike the setters that hard-code "Android Phone".
     */
    public APIParams setAutoPlayEnableParams(String platform) {
        mParameter.put("platform", platform);
        return this;
    }

    public APIParams setRedeemRecordListParam(int statusCode, int offset) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        return this;
    }
    /**
     * The _token argument is sent under userData.
     */
    public APIParams setMissionCompleteParams(int missionId, String _token) {
        mParameter.put("missionId", String.valueOf(missionId));
        mParameter.put("userData", _token);
        return this;
    }
    public APIParams setMissionStatusParams(int statusCode) {
        mParameter.put("missionId", String.valueOf(statusCode));
        return this;
    }

    /**
     * The no-argument form adds nothing, unlike the int form, which sends missionId.
     */
    public APIParams setMissionStatusParams() {
        return this;
    }

    /**
     * Writes the same id key as setPointCollectInfoParam and setPointNewsInfoParam.
     */
    public APIParams setPointExchangeInfoParam(String mogoId) {
        mParameter.put("id", mogoId);
        return this;
    }

    /**
     * Adds detailId to the id key of the one-argument overload.
     */
    public APIParams setPointExchangeInfoParam(String id, String detailId) {
        mParameter.put("id", id);
        mParameter.put("detailId", detailId);
        return this;
    }

    public APIParams setPointExchangeParam(int statusCode, int offset, int getCatId, int useCatId) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        // pointRangeMax is included only when useCatId is greater than zero, while pointRangeMin
        // is always sent, even as "0". For example getCatId 0 and useCatId 0 give only
        // pointRangeMin "0".
        if (useCatId > 0) {
            mParameter.put("pointRangeMax", String.valueOf(useCatId));
        }
        mParameter.put("pointRangeMin", String.valueOf(getCatId));
        return this;
    }

    public APIParams setPointCollectParam(int statusCode, int offset) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        return this;
    }

    public APIParams setPointNewsInfoParam(String serialId) {
        mParameter.put("id", serialId);
        return this;
    }

    public APIParams setPointNewsParam(int statusCode, int offset) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        return this;
    }

    /**
     * A statusCode of 0 leaves type out entirely rather than sending "0".
     */
    public APIParams setAndroidPackageListParams(int statusCode) {
        if (statusCode != 0)
            mParameter.put("type", String.valueOf(statusCode));
        return this;
    }

    /**
     * Each key is omitted when its value is 0. For example (0, 2) yields only type "2".
     */
    public APIParams setAndroidPackageListParams(int zoneId, int statusCode) {
        if (zoneId != 0)
            mParameter.put("contentId", String.valueOf(zoneId));
        if (statusCode != 0)
            mParameter.put("type", String.valueOf(statusCode));
        return this;
    }

    public APIParams setPointRecordHistoryParam(int statusCode, int offset, int getCatId, int useCatId, int startDate) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        // filterType is sent only when nonzero. type and value are added together only when
        // useCatId is nonzero, so startDate is dropped whenever useCatId is 0.
        if (getCatId != 0) {
            mParameter.put("filterType", String.valueOf(getCatId));
        }
        if (useCatId != 0) {
            mParameter.put("type", String.valueOf(useCatId));
            mParameter.put("value", String.valueOf(startDate));
        }
        return this;
    }

    /**
     * value is sent under count.
     */
    public APIParams setPointExchangeInfoKeepParam(String mogoId, int value) {
        mParameter.put("id", mogoId);
        mParameter.put("count", String.valueOf(value));
        return this;
    }

    /**
     * Writes the same keepId key as setPointExchangeInfoExchangeParam.
     */
    public APIParams setPointExchangeInfoCancelParam(int pointId) {
        mParameter.put("keepId", String.valueOf(pointId));
        return this;
    }

    public APIParams setPointExchangeInfoExchangeParam(int pointId) {
        mParameter.put("keepId", String.valueOf(pointId));
        return this;
    }

    public APIParams setPointCollectInfoParam(String mogoId) {
        mParameter.put("id", mogoId);
        return this;
    }

    public APIParams setPointMyGiftParam(int statusCode, int offset, int catId) {
        mParameter.put("offset", String.valueOf(statusCode));
        mParameter.put("length", String.valueOf(offset));
        // A catId of 0 leaves filterType out.
        if (catId != 0)
            mParameter.put("filterType", String.valueOf(catId));
        return this;
    }

    public APIParams setFSysMenuListParams(int menuId) {
        mParameter.put("menuId", String.valueOf(menuId));
        return this;
    }

    /**
     * cabinetId is sent under menuId.
     */
    public APIParams setFCabinetListParams(int cabinetId) {
        mParameter.put("menuId", String.valueOf(cabinetId));
        return this;
    }

    /**
     * Adds isEst as "true" or "false" to the plain scene paging keys.
     */
    public APIParams setScenesListParam(int contentId, int contentType, int offset, int length, boolean isEst) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isEst", String.valueOf(isEst));
        return this;
    }
    /**
     * Adds isEst to the plain trailer paging keys.
     */
    public APIParams setTrailerListParams(int contentId, int contentType, int offset, int length, boolean isEst) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isEst", String.valueOf(isEst));
        return this;
    }
    /**
     * Adds isEst to the image list keys, and type still goes under categoryType.
     */
    public APIParams setImageListParams(int contentId, int contentType, int offset, int length, int type, boolean isEst) {
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("categoryType", String.valueOf(type));
        mParameter.put("isEst", String.valueOf(isEst));
        return this;
    }
    /**
     * Unlike the five-argument login, this one sends no code; redirectUrl is read from
     * AppConfiguration when the method runs.
     */
    public APIParams setMemberLoginParam(String _token, String loginType, String thirdPartyToken) {
        mParameter.put(TOKEN, _token);
        mParameter.put("redirectUrl", AppConfiguration.GET_REDIRECT_URL());
        mParameter.put("loginType", loginType);
        mParameter.put("thirdPartyToken", thirdPartyToken);
        return this;
    }
    /**
     * Sends isEst and a fixed force of "1"; the contentId argument goes under streamingId.
     */
    public APIParams setStreamingGetParams(int contentId, int streamingType, int contentType, boolean isEst,  String clientId) {
        mParameter.put("streamingId", String.valueOf(contentId));
        mParameter.put("streamingType", String.valueOf(streamingType));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("clientId", clientId);
        mParameter.put("isEst", String.valueOf(isEst));
        mParameter.put("force", "1");
        return this;
    }

    /**
     * The download list is one caller-built string.
     */
    public APIParams setDownloadListUpdateParams(String downloadList) {
        mParameter.put("downloadList", downloadList);
        return this;
    }

    public APIParams setLogRecommendPlayedParams(int eventCode, int eventType, String sourceEventCode, String targetId, String logRecommendEventPageId) {
        mParameter.put("contentId", String.valueOf(eventCode));
        mParameter.put("contentType", String.valueOf(eventType));
        mParameter.put("recommendId", sourceEventCode);
        mParameter.put("srcRecommendId", targetId);
        // eventPageId is added only when it is non-null and non-empty, unlike
        // setLogRecommendListParams, which always puts it.
        if (!TextUtils.isEmpty(logRecommendEventPageId))
            mParameter.put("eventPageId", logRecommendEventPageId);
        return this;
    }

    /**
     * Writes the same paging keys as setNewGetParam and setComingSoonListParams.
     */
    public APIParams setMostViewListParam(int offset, int length, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isMore", String.valueOf(isMore));
        return this;
    }

    /**
     * contentId is already a String; String.valueOf only turns null into the text "null".
     */
    public APIParams setContentRepoListParams(String contentId, int offset, int length) {
        mParameter.put("crId", String.valueOf(contentId));
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        return this;
    }

    /**
     * After the type remap, eventId is sent under action, the same key setProgramBookingParam
     * uses.
     */
    public APIParams setContentBookingParam(int contentId, int contentType, int eventId) {
        // content types 3 and 4 are sent as type 2
        if (contentType == AppConstant.CONTENT_TYPE_VARIETY_SHOW || contentType == AppConstant.CONTENT_TYPE_ANIMATE) {
            contentType = AppConstant.CONTENT_TYPE_DRAMA;
        }
        mParameter.put("contentId", String.valueOf(contentId));
        mParameter.put("contentType", String.valueOf(contentType));
        mParameter.put("action", String.valueOf(eventId));
        return this;
    }

    /**
     * eventId is sent under action.
     */
    public APIParams setProgramBookingParam(int programId, int eventId) {
        mParameter.put("programId", String.valueOf(programId));
        mParameter.put("action", String.valueOf(eventId));
        return this;
    }

    public APIParams setNewGetParam(int offset, int length, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isMore", String.valueOf(isMore));
        return this;
    }
    public APIParams setComingSoonListParams(int offset, int length, boolean isMore) {
        mParameter.put("offset", String.valueOf(offset));
        mParameter.put("length", String.valueOf(length));
        mParameter.put("isMore", String.valueOf(isMore));
        return this;
    }
    public APIParams setCabinetGetParam(int streamingId, int streamingType, int contentType) {
        mParameter.put("cabinetId", String.valueOf(streamingId));
        mParameter.put("offset", String.valueOf(streamingType));
        mParameter.put("length", String.valueOf(contentType));
        return this;
    }
    public APIParams setApnUpdateParam(boolean above4G, boolean cellularData) {
        // Each boolean goes through APIUtils.boolToInt and then String.valueOf, so these keys
        // carry a number rather than "true" or "false".
        mParameter.put("isApnLive", String.valueOf(APIUtils.boolToInt(above4G)));
        mParameter.put("isApnMovie", String.valueOf(APIUtils.boolToInt(cellularData)));
        return this;
    }

    /**
     * replace removes every "Bearer " substring, not only a leading one; for example "Bearer abc"
     * becomes "abc". A null token from SharedPreferencesGetter throws NullPointerException here.
     * The key is "UDID" in capitals, separate from "udid" in setSpecialEventInsert.
     */
    public APIParams setTVCodeGet() {
        mParameter.put("token", SharedPreferencesGetter.getToken().replace("Bearer ",""));
        mParameter.put("UDID", SharedPreferencesGetter.getUDID());
        return this;
    }
}
