/*
 * Handles the callbacks of the comingSoon/list request started by ComingSoonListRunnable. A
 * response is used only if it contains a contentList key. In that case, when the runnable asked
 * for clearList, the fragment's list is emptied and the adapter's one-time partial-loaded flag is
 * reset before the fragment parses the JSON. Any exception on that path, and any error callback,
 * empties the list when clearList is set and posts a coming-soon UI update so the view matches the
 * empty list. onFinish drops this API's loading flag from the fragment.
 */
package net.drarevex.fetvod.recommendation;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONObject;

class ComingSoonListApiManager extends APIManager {
    /**
     * Source of the fragment and the clearList choice for this request.
     */
    private final ComingSoonListRunnable owner;

    ComingSoonListApiManager(ComingSoonListRunnable owner, Context context,
                             int requestMethod, String serviceTag, APIParams apiParams) {
        super(context, requestMethod, serviceTag, apiParams);
        this.owner = owner;
    }

    @Override
    public void onFinish(APIResponse response) {
        // Tells the fragment that this API no longer counts as loading.
        this.owner.fragment.removeLoadingFlag(RecommendMainFragment.MONITOR_API_COMING_SOON_COMPLETED);
    }

    @Override
    public void onSuccess(APIResponse response) {
        // Each validation failure is thrown, so null responses and missing keys all fall into the
        // shared catch block below.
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

            // The old items are cleared only after the response has been checked. A refresh
            // therefore replaces the list, and a page with clearList false is added to what is
            // already there.
            if (this.owner.clearList && this.owner.fragment.getComingSoonList() != null) {
                this.owner.fragment.getComingSoonList().clear();

                if (this.owner.fragment.getComingSoonAdapter() != null) {
                    this.owner.fragment.getComingSoonAdapter().setOneTimePartialLoaded(false);
                }
            }

            this.owner.fragment.processComingSoonListApiResponse(jsonObjectResponse);

        } catch (Exception ex) {

            // Also catches exceptions thrown inside processComingSoonListApiResponse.
            ex.printStackTrace();

            // On a refresh the list is emptied and the handler is asked to redraw. Without the
            // redraw, the view would keep showing rows the list no longer holds.
            if (this.owner.clearList) {
                if (this.owner.fragment.getComingSoonList() != null) this.owner.fragment.getComingSoonList().clear();
                if (this.owner.fragment.getHandler() != null)
                    this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW);
            }

            Log.e("RecommendMainFragment", "process API(" + "comingSoon/list" + ") response occur a exception. Exception  = " + ex.toString());

        }


    }

    @Override
    public void onError(APIResponse response) {
        // Same cleanup as the failure path in onSuccess, so a failed refresh leaves an empty,
        // redrawn list.
        if (this.owner.clearList) {
            if (this.owner.fragment.getComingSoonList() != null) this.owner.fragment.getComingSoonList().clear();
            if (this.owner.fragment.getHandler() != null)
                this.owner.fragment.getHandler().sendEmptyMessage(RecommendMainFragment.UI_UPDATE_COMING_SOON_HORIZONTAL_VIEW);
        }

        Log.e("RecommendMainFragment", "API(" + "comingSoon/list" + ") Response failure : " + response.getMessage());

    }

}
