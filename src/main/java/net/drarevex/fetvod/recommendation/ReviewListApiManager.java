/*
 * Handles the callbacks of the review/list request started by ReviewListRunnable. A response is
 * used only if it has a reviewList key. When clearList is set, the fragment's review list is
 * emptied and the adapter's one-time partial-loaded flag is reset before
 * processReviewListApiResponse reads the JSON. On any exception or error callback with clearList
 * set, the list is emptied and a review UI update is posted so the view matches. onFinish drops
 * the review API's loading flag from the fragment.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class ReviewListApiManager extends APIManager {
    /**
     * Supplies the fragment and the clearList choice.
     */
    private final ReviewListRunnable owner;

    ReviewListApiManager(ReviewListRunnable owner, Context context,
                         int requestMethod, String serviceTag, APIParams apiParams) {
        super(context, requestMethod, serviceTag, apiParams);
        this.owner = owner;
    }

    @Override
    public void onFinish(APIResponse response) {
        // Tells the fragment that the review API no longer counts as loading.
        this.owner.fragment.removeLoadingFlag(RecommendMainFragment.MONITOR_API_REVIEW_COMPLETED);
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Each validation failure is thrown, so all bad responses share the catch block's cleanup.
        try {

            if (response == null) {
                throw new Exception("Response is null.");
            }

            final JSONObject jsonObjectResponse = response.getJsonData();

            if (jsonObjectResponse == null) {
                throw new Exception("Json Object is null.");
            }

            if (!jsonObjectResponse.has("reviewList")) {
                throw new Exception("Can't found Json Object key(reviewList).");
            }

            // Clearing waits until the response is known to be valid. A refresh replaces the
            // reviews, and clearList false adds to them.
            if (this.owner.clearList && this.owner.fragment.getReviewList() != null) {
                this.owner.fragment.getReviewList().clear();

                if (this.owner.fragment.getReviewAdapter() != null) {
                    this.owner.fragment.getReviewAdapter().setOneTimePartialLoaded(false);
                }
            }

            this.owner.fragment.processReviewListApiResponse(jsonObjectResponse);

        } catch (Exception ex) {

            // Also catches exceptions thrown while the fragment parses reviews.
            ex.printStackTrace();

            // The list is emptied and the view redrawn together, so the screen never shows reviews
            // the list has dropped.
            if (this.owner.clearList) {
                if (this.owner.fragment.getReviewList() != null) this.owner.fragment.getReviewList().clear();
                if (this.owner.fragment.getHandler() != null)
                    this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_REVIEW_VIEW);
            }

            Log.e("RecommendMainFragment", "process API(" + "review/list" + ") response occur a exception. Exception  = " + ex.toString());

        }


    }

    @Override
    public void onError(APIResponse response) {
        // Same cleanup as the exception path, for a failed request.
        if (this.owner.clearList) {
            if (this.owner.fragment.getReviewList() != null) this.owner.fragment.getReviewList().clear();
            if (this.owner.fragment.getHandler() != null)
                this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_REVIEW_VIEW);
        }

        Log.e("RecommendMainFragment", "API(" + "review/list" + ") Response failure : " + response.getMessage());

    }

}
