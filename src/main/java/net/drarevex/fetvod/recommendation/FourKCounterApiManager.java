/*
 * Handles the callbacks of the 4kCounter/get request started by FourKCounterRunnable. A response
 * is accepted only if its JSON has a contentList key. When clearList is set, the fragment's 4K
 * list is emptied and the adapter's one-time partial-loaded flag is reset before
 * process4KCounterGetApiResponse parses the data. Any exception, and any error callback, empties
 * the list when clearList is set and posts a 4K counter UI update so the view matches. onFinish
 * drops this API's loading flag from the fragment.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class FourKCounterApiManager extends APIManager {
    /**
     * Supplies the fragment and the clearList choice.
     */
    private final FourKCounterRunnable owner;

    FourKCounterApiManager(FourKCounterRunnable owner, Context context,
                              int requestMethod, String serviceTag, APIParams apiParams) {
        super(context, requestMethod, serviceTag, apiParams);
        this.owner = owner;
    }

    @Override
    public void onFinish(APIResponse response) {
        // Tells the fragment that the 4K counter API no longer counts as loading.
        this.owner.fragment.removeLoadingFlag(RecommendMainFragment.MONITOR_API_4K_COUNTER_COMPLETED);
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Null responses, null JSON and a missing contentList are all thrown, so they share the
        // catch block's cleanup.
        try {

            if (response == null) {
                throw new Exception("Response is null.");
            }

            final JSONObject jsonObjectResponse = response.getJsonData();

            if (jsonObjectResponse == null) {
                throw new Exception("Json Object is null.");
            }

            if (!jsonObjectResponse.has("contentList")) {
                throw new Exception("Can't found Json Object key(contentList).");
            }

            // Clearing happens only after validation. A refresh replaces the items, while
            // clearList false adds to them.
            if (this.owner.clearList && this.owner.fragment.getFourKList() != null) {
                this.owner.fragment.getFourKList().clear();

                if (this.owner.fragment.getFourKAdapter() != null) {
                    this.owner.fragment.getFourKAdapter().setOneTimePartialLoaded(false);
                }
            }

            this.owner.fragment.process4KCounterGetApiResponse(jsonObjectResponse);

        } catch (Exception ex) {

            // Also covers exceptions thrown while the fragment parses the list.
            ex.printStackTrace();

            // Emptying the list without posting the update would leave the view showing rows that
            // no longer exist.
            if (this.owner.clearList) {
                if (this.owner.fragment.getFourKList() != null) this.owner.fragment.getFourKList().clear();
                if (this.owner.fragment.getHandler() != null)
                    this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_4K_COUNTER_VIEW);
            }

            Log.e("RecommendMainFragment", "process API(" + "4kCounter/get" + ") response occur a exception. Exception  = " + ex.toString());

        }


    }

    @Override
    public void onError(APIResponse response) {
        // Same cleanup as the exception path, applied on a request error.
        if (this.owner.clearList) {
            if (this.owner.fragment.getFourKList() != null) this.owner.fragment.getFourKList().clear();
            if (this.owner.fragment.getHandler() != null)
                this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_4K_COUNTER_VIEW);
        }

        Log.e("RecommendMainFragment", "API(" + "4kCounter/get" + ") Response failure : " + response.getMessage());

    }

}
