/*
 * Builds the JSON body of an end-to-end tracking event. The constructor fills the shared fields:
 * source, app name, site id, OS and the app version name read through the application instance.
 * setScreenView or setClick then adds the event name, unify id, page name and a one-element model
 * array that wraps the caller's metadata. Both return this, so a call can be chained straight into
 * a send.
 */
package net.drarevex.fetvod.service.e2etracking;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.tool.utils.Constant;
import net.drarevex.fetvod.tool.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E2ERequestBody extends JSONObject {

    public E2ERequestBody() {
        super();
        // A JSONException stops the remaining puts, leaving only the fields set before it; the
        // exception is printed and not rethrown.
        try {

            // APP_VERSION values 0 and 4 report SOURCE_PROD; any other value reports
            // SOURCE_STAGING.
            if (Constant.APP_VERSION == 0 || Constant.APP_VERSION == 4) {
                put(E2ETrackingConstant.KEY_SOURCE, E2ETrackingConstant.SOURCE_PROD);
            } else {
                put(E2ETrackingConstant.KEY_SOURCE, E2ETrackingConstant.SOURCE_STAGING);
            }
            put(E2ETrackingConstant.KEY_APP_NAME, E2ETrackingConstant.APP_NAME);
            put(E2ETrackingConstant.KEY_APP_SITE_ID, E2ETrackingConstant.APP_SITE_ID);
            put(E2ETrackingConstant.KEY_OS, E2ETrackingConstant.OS);
            put(E2ETrackingConstant.KEY_APP_VERSION, Utils.getAppVersionName(AppController.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public E2ERequestBody setScreenView(String unifyId, String pageName, JSONObject modelMetadata) {
        try {
            put(E2ETrackingConstant.KEY_EVENT, E2ETrackingConstant.EVENT_SCREEN_VIEW);
            put(E2ETrackingConstant.KEY_UNIFY_ID, unifyId);
            put(E2ETrackingConstant.KEY_PAGE_NAME, pageName);
            // The model entry holds the category id, the AI mode and the caller's metadata, and
            // sits alone in an array under KEY_MODEL; a null modelMetadata leaves model_metadata
            // out of the entry.
            JSONObject model = new JSONObject();
            model.put(E2ETrackingConstant.KEY_CATEGORY_ID, E2ETrackingConstant.CATEGORY_ID);
            model.put(E2ETrackingConstant.KEY_MODE, E2ETrackingConstant.MODE_AI);
            model.put(E2ETrackingConstant.KEY_MODEL_METADATA, modelMetadata);
            JSONArray recModels = new JSONArray();
            recModels.put(model);
            put(E2ETrackingConstant.KEY_MODEL, recModels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public E2ERequestBody setClick(String unifyId, String pageName, JSONObject modelMetadata, int contentId, int trackIndex) {
        try {
            put(E2ETrackingConstant.KEY_EVENT, E2ETrackingConstant.EVENT_CLICK);
            put(E2ETrackingConstant.KEY_UNIFY_ID, unifyId);
            put(E2ETrackingConstant.KEY_PAGE_NAME, pageName);
            JSONObject model = new JSONObject();
            model.put(E2ETrackingConstant.KEY_CATEGORY_ID, E2ETrackingConstant.CATEGORY_ID);
            model.put(E2ETrackingConstant.KEY_MODE, E2ETrackingConstant.MODE_AI);
            model.put(E2ETrackingConstant.KEY_MODEL_METADATA, modelMetadata);
            JSONArray recModels = new JSONArray();
            recModels.put(model);
            put(E2ETrackingConstant.KEY_MODEL, recModels);
            // The track index fills the first slot and the content id the second, so trackIndex 2
            // and contentId 1234 give an id ending in ;2;1234.
            put(E2ETrackingConstant.KEY_ITEM_ID, String.format(
                E2ETrackingConstant.ITEM_ID_PREFIX_FORMAT, trackIndex, contentId
            ));
            put(E2ETrackingConstant.KEY_ITEM_NAME, "");
            put(E2ETrackingConstant.KEY_ITEM_CATEGORY, E2ETrackingConstant.ITEM_CATEGORY_USER_RECOMMEND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
