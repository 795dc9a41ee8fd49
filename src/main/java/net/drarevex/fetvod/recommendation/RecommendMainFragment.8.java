package net.drarevex.fetvod.recommendation;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home recommendation page. Each process...ApiResponse method parses one API response on a new
 * background thread. It fills a list held by this fragment and then posts an empty message to the
 * UI handler so the UI thread can redraw that row.
 */
public class RecommendMainFragment extends Fragment{

    // Poster lists of the cabinets, keyed by cabinet position
    public SparseArray<ArrayList<VideoPoster>> posterListsByKey = new SparseArray<>();

    /**
     * Only favorites can ask to resume. A non-favorite, or a favorite that needs no reminder,
     * always plays from the start.
     */
    public void playVideo(boolean isFavorite, MediaInfo mediaInfo) {
        if (isFavorite) {
            if (mediaInfo.isNeedReminding()) {
                // The positive button resumes playback and the negative button restarts it. Both
                // dismiss the dialog first.
                FDialog.newInstance(android.R.color.darker_gray)
                        .setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), "FDialog");
            } else {
                playVideoFromStart(mediaInfo);
            }
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    /**
     * Fills the 4K counter row with at most 15 posters. Nothing is parsed if the list is null or
     * already holds 15 or more, so a repeat response does not add to a full row.
     */
    public void process4KCounterGetApiResponse(JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null list means the row is not ready. The method returns quietly, and no
                    // UI message is sent.
                    if (RecommendMainFragment.getFourKCounterItemList(RecommendMainFragment.this) == null)
                        return;

                    if (RecommendMainFragment.getFourKCounterItemList(RecommendMainFragment.this).size() >= 15)
                        return;

                    // optInt and optString fall back to 0 and an empty string when a field is
                    // missing. The required array is read with getJSONArray, which throws and so
                    // goes to the catch block.
                    RecommendMainFragment.setM4KCounterCount(RecommendMainFragment.this, responseData.optInt("count"));
                    RecommendMainFragment.setM4KCounterImageType(RecommendMainFragment.this, responseData.optInt("imageType"));
                    RecommendMainFragment.setM4KCounterTitle(RecommendMainFragment.this, responseData.optString("title"));

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        // An empty content list is treated as a failure. The row is cleared and
                        // the same message is sent, so the UI hides the row instead of keeping
                        // stale data.
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        // This caps the posters added from one response at 15. The size check
                        // above runs only once, so the list can grow past 15 when it already held
                        // some entries.
                        if (i >= 15)
                            break;

                        // Entries that are not JSON objects are skipped without failing the whole
                        // response.
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.getFourKCounterItemList(RecommendMainFragment.this).add(videoPoster);
                        }
                    }

                    // A missing handler is turned into a JSONException so the catch block runs.
                    // The catch block sends nothing when the handler is null.
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    // The same message code is sent on success and failure. The receiver tells the
                    // two apart by whether the list is empty.
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(13);
                } catch (JSONException e) {
                    if (RecommendMainFragment.getFourKCounterItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getFourKCounterItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(13);
                    Log.e("RecommendMainFragment", "process API(4kCounter/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    public void processActorRecommendListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getActorRecommendItemList(RecommendMainFragment.this) == null)
                        return;

                    if (RecommendMainFragment.getActorRecommendItemList(RecommendMainFragment.this).size() >= 15)
                        return;

                    RecommendMainFragment.setActorRecommendCount(RecommendMainFragment.this, responseData.optInt("count"));

                    // The default is "-1". It is replaced only when srcRecommendId is present and
                    // not empty.
                    RecommendMainFragment.setActorRecommendId(RecommendMainFragment.this, "-1");
                    if (responseData.has("srcRecommendId")) {
                        String recommendId = responseData.optString("srcRecommendId");
                        if (!TextUtils.isEmpty(recommendId))
                            RecommendMainFragment.setActorRecommendId(RecommendMainFragment.this, recommendId);
                    }

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.getActorRecommendItemList(RecommendMainFragment.this).add(videoPoster);
                        }
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(17);
                } catch (JSONException e) {
                    if (RecommendMainFragment.getActorRecommendItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getActorRecommendItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(17);
                    Log.e("RecommendMainFragment", "process API(recommendByActor/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Banners have no 15-item cap and no early return on a full list. Each successful response
     * replaces the whole banner list.
     */
    public void processBannerListApiResponse(JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) == null)
                        return;

                    JSONArray bannerList = responseData.getJSONArray("bannerList");
                    int bannerListLength = bannerList.length();
                    if (bannerListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // The list is cleared only after the banner array has been read and found
                    // non-empty. A missing or empty array goes to the catch block, which also
                    // clears the list.
                    RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                    for (int i = 0; i < bannerListLength; i++) {
                        if (bannerList.get(i) != null && bannerList.get(i) instanceof JSONObject) {
                            JSONObject adItemJsonObject = (JSONObject) bannerList.get(i);
                            ADItem adItem = new ADItem(adItemJsonObject);
                            RecommendMainFragment.getAdItemList(RecommendMainFragment.this).add(adItem);
                        }
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(4);
                    Log.e("RecommendMainFragment", "process API(banner/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Rebuilds the cabinet rows. There is one CabinetItem per cabinet and one poster list per
     * cabinet index in posterListsByKey, with at most 15 posters each.
     */
    public void processCabinetMemberListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (posterListsByKey == null)
                        return;

                    if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) == null)
                        return;

                    // The outer array is required. If it is missing or empty, the cabinet items
                    // are cleared, but posterListsByKey keeps its previous contents.
                    JSONArray cabinetListDetail = responseData.getJSONArray("cabinetListDetail");
                    int cabinetListDetailLength = cabinetListDetail.length();
                    if (cabinetListDetailLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // Grow or shrink the poster lists so there is one per cabinet
                    if (cabinetListDetailLength <= posterListsByKey.size()) {
                        int size = posterListsByKey.size();
                        int temp = cabinetListDetailLength;
                        for (int i = cabinetListDetailLength; i < size; i++) {
                            // Keys are assumed to run contiguously from 0, so removing from the
                            // new length upward drops the surplus lists. For example, with 5 lists
                            // and 3 cabinets this removes keys 3 and 4 and leaves keys 0 to 2.
                            posterListsByKey.remove(temp);
                            temp++;
                        }
                    } else {
                        int temp = posterListsByKey.size();
                        for (int i = posterListsByKey.size(); i < cabinetListDetailLength; i++) {
                            // New keys continue from the current size, so keys stay 0..n-1. For
                            // example, with 2 lists and 4 cabinets this adds empty lists at keys 2
                            // and 3.
                            posterListsByKey.put(temp, new ArrayList<VideoPoster>());
                            temp++;
                        }
                    }

                    // This check requires exactly one poster list per cabinet position before any
                    // list is filled. A mismatch is routed through the JSON failure path, so the
                    // cabinet items are cleared and the UI is still notified.
                    if (cabinetListDetailLength != posterListsByKey.size()) {
                        throw new JSONException("cabinet item and cabinet poster list size error.");
                    }

                    RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                    for (int cabinetListDetailIndex = 0; cabinetListDetailIndex < cabinetListDetailLength; cabinetListDetailIndex++) {
                        // A non-object entry adds no CabinetItem, but its poster list at this
                        // index is still kept. After such an entry, cabinet item positions and
                        // poster list keys can differ.
                        if (cabinetListDetail.get(cabinetListDetailIndex) != null
                                && cabinetListDetail.get(cabinetListDetailIndex) instanceof JSONObject) {
                            JSONObject cabinetJsonObject = (JSONObject) cabinetListDetail.get(cabinetListDetailIndex);

                            int cabinetId = cabinetJsonObject.optInt("cabinetId");
                            String name = cabinetJsonObject.optString("name");

                            CabinetItem cabinetItem = new CabinetItem();
                            cabinetItem.setCabinetId(cabinetId);
                            cabinetItem.setName(name);
                            RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).add(cabinetItem);

                            // getJSONArray throws when a cabinet has no cabinetList. That fails
                            // the entire response and clears every cabinet item, not just this
                            // one.
                            JSONArray cabinetList = cabinetJsonObject.getJSONArray("cabinetList");
                            int cabinetListLength = cabinetList.length();

                            // Each list is cleared before it is refilled. This keeps a list reused
                            // at the same key from piling up posters from earlier responses.
                            posterListsByKey.get(cabinetListDetailIndex).clear();
                            for (int cabinetListIndex = 0; cabinetListIndex < cabinetListLength; cabinetListIndex++) {
                                // At most 15 posters are kept per cabinet.
                                if (cabinetListIndex >= 15)
                                    break;

                                // This repeats the null check on every element. If the map or this
                                // key's list is gone, filling stops for this cabinet and moves on
                                // to the next one.
                                if (posterListsByKey == null || posterListsByKey.get(cabinetListDetailIndex) == null)
                                    break;

                                if (cabinetList.get(cabinetListIndex) != null
                                        && cabinetList.get(cabinetListIndex) instanceof JSONObject) {

                                    JSONObject videoPosterJsonObject =
                                            (JSONObject) cabinetList.get(cabinetListIndex);
                                    posterListsByKey.get(cabinetListDetailIndex).add(new VideoPoster(videoPosterJsonObject));
                                }
                            }
                        }
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(1);
                    Log.e("RecommendMainFragment", "process API(cabinet/memberlist) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow as the other capped rows, but the posters come from categoryRecommendList rather
     * than contentList.
     */
    public void processCategoryRecommendListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getCategoryRecommendItemList(RecommendMainFragment.this) == null)
                        return;

                    if (RecommendMainFragment.getCategoryRecommendItemList(RecommendMainFragment.this).size() >= 15)
                        return;

                    RecommendMainFragment.setCategoryRecommendCount(RecommendMainFragment.this, responseData.optInt("count"));
                    RecommendMainFragment.setCategoryRecommendId(RecommendMainFragment.this, responseData.optString("recommendId"));

                    JSONArray contentList = responseData.getJSONArray("categoryRecommendList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            RecommendMainFragment.getCategoryRecommendItemList(RecommendMainFragment.this).add(videoPoster);
                        }
                    }

                    // The analytics event is logged only after parsing succeeds, and only when an
                    // analytics instance exists.
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        // This fallback title is used when no Context is attached. getString needs
                        // an attached fragment.
                        String title = "\u4f60\u53ef\u80fd\u4e5f\u559c\u6b61";
                        if (getContext() != null && getContext().getResources() != null)
                            title = getString(R.string.row_title_category_recommend);
                        AppController.getInstance()
                                .getFirebaseAnalytics()
                                .viewCategoryRecommendList(title);
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(15);
                } catch (JSONException e) {
                    if (RecommendMainFragment.getCategoryRecommendItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getCategoryRecommendItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(15);
                    Log.e("RecommendMainFragment", "process API(categoryRecommend/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Coming-soon posters are marked with setEmpty(true) before they are added. Every poster in
     * this row carries that flag.
     */
    public void processComingSoonListApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getComingSoonPosterList(RecommendMainFragment.this) == null)
                        return;

                    if (RecommendMainFragment.getComingSoonPosterList(RecommendMainFragment.this).size() >= 15)
                        return;

                    RecommendMainFragment.setComingSoonCount(RecommendMainFragment.this, responseData.optInt("count"));

                    JSONArray contentList = responseData.getJSONArray("contentList");
                    int contentListLength = contentList.length();
                    if (contentListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < contentListLength; i++) {
                        if (i >= 15)
                            break;

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            JSONObject videoPosterJsonObject = (JSONObject) contentList.get(i);
                            VideoPoster videoPoster = new VideoPoster(videoPosterJsonObject);
                            videoPoster.setEmpty(true);
                            RecommendMainFragment.getComingSoonPosterList(RecommendMainFragment.this).add(videoPoster);
                        }
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(3);
                } catch (JSONException e) {
                    if (RecommendMainFragment.getComingSoonPosterList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getComingSoonPosterList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(3);
                    Log.e("RecommendMainFragment", "process API(comingSoon/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Rebuilds the fixed cabinets, each with up to 15 posters. The message is sent on both success
     * and failure.
     */
    public void processFixedCabinetGetApiResponse(@NonNull JSONObject responseData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) == null)
                        return;

                    JSONArray fixedCabinetList = responseData.getJSONArray("fixedCabinetList");
                    int fixedCabinetListLength = fixedCabinetList.length();
                    if (fixedCabinetListLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    // The list is grown or shrunk to one item per fixed cabinet in the response.
                    if (fixedCabinetListLength > RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size()) {
                        for (int i = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size(); i < fixedCabinetListLength; i++) {
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).add(new FixedCabinetItem());
                        }
                    } else {
                        int temp = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size();
                        // temp counts down from the current size, so each pass removes the last
                        // element. For example, going from 6 to 4 removes index 5 and then index
                        // 4.
                        for (int i = RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size(); i > fixedCabinetListLength; i--) {
                            temp--;
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).remove(temp);
                        }
                    }

                    if (fixedCabinetListLength != RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).size()) {
                        throw new JSONException("fixed cabinet item and fixed cabinet poster list size error.");
                    }

                    // The list is cleared after the resize and size check, so only cabinets that
                    // parse and have at least one poster are added back. The final size can
                    // therefore be smaller than fixedCabinetListLength.
                    RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                    for (int fixedCabinetListIndex = 0; fixedCabinetListIndex < fixedCabinetListLength; fixedCabinetListIndex++) {
                        if (fixedCabinetList.get(fixedCabinetListIndex) != null
                                && fixedCabinetList.get(fixedCabinetListIndex) instanceof JSONObject) {

                            JSONObject fixedCabinetJsonObject = (JSONObject) fixedCabinetList.get(fixedCabinetListIndex);

                            FixedCabinetItem fixedCabinetItem = new FixedCabinetItem();
                            fixedCabinetItem.setFixedCabinetId(fixedCabinetJsonObject.optInt("fixedCabinetId"));
                            fixedCabinetItem.setName(fixedCabinetJsonObject.optString("name"));

                            // A fixed cabinet without fixedCabinetDetailList throws, and the whole
                            // fixed cabinet list is then cleared.
                            JSONArray fixedCabinetDetailJsonArray = fixedCabinetJsonObject.getJSONArray("fixedCabinetDetailList");
                            if (fixedCabinetDetailJsonArray.length() > 0) {
                                ArrayList<VideoPoster> videoPosterList = new ArrayList<>();

                                int videoPosterListLength = fixedCabinetDetailJsonArray.length();
                                for (int videoPosterListIndex = 0; videoPosterListIndex < videoPosterListLength; videoPosterListIndex++) {
                                    // Only the first 15 detail entries of each fixed cabinet are
                                    // read.
                                    if (videoPosterListIndex >= 15)
                                        break;
                                    if (fixedCabinetDetailJsonArray.get(videoPosterListIndex) != null
                                            && fixedCabinetDetailJsonArray.get(videoPosterListIndex) instanceof JSONObject) {

                                        JSONObject videoPosterJsonObject =
                                                (JSONObject) fixedCabinetDetailJsonArray.get(videoPosterListIndex);
                                        videoPosterList.add(new VideoPoster(videoPosterJsonObject));
                                    }
                                }

                                // A fixed cabinet whose detail entries hold no JSON objects is
                                // dropped entirely rather than shown empty.
                                if (videoPosterList.size() > 0) {
                                    fixedCabinetItem.setFixedCabinetList(videoPosterList);
                                    RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).add(fixedCabinetItem);
                                }
                            }
                        }
                    }

                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(16);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                    if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null)
                        RecommendMainFragment.getUIHandler(RecommendMainFragment.this).sendEmptyMessage(16);
                    Log.e("RecommendMainFragment", "process API(fixedCabinet/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

}
