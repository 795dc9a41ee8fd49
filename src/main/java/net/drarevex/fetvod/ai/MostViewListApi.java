/*
 * Handles the reply to a most-viewed list request: contentList is parsed into VideoPoster objects
 * and shuffled, and up to 12 of them replace the activity's poster list before message 1 goes to
 * the UI handler. Unlike the category search reply, failures do not signal the handler. An error
 * shows a message only when the request type is 0, and an empty or malformed reply is just logged.
 */
package net.drarevex.fetvod.ai;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MostViewListApi extends APIManager {

    private final MostViewListRunnable runnable;
    MostViewListApi(MostViewListRunnable runnable, Context context, int requestPurpose, String apiMethod, APIParams apiParams) {
        super(context, requestPurpose, apiMethod, apiParams);
        this.runnable = runnable;
    }

    @Override
    public void onError(APIResponse apiResponse){
        Log.e("AIResultActivity", "API(mostView/list) Response failure : " + apiResponse.getMessage());

        // Only type 0 reports the error to the user; for other types the log is the only trace.
        if(runnable.type == 0) {
            AIRecommendResultActivity.showErrorMessage(runnable.activity,apiResponse.getMessage());
        }

    }

    @Override
    public void onFinish(APIResponse apiResponse) {

    }

    @Override
    public void onSuccess(APIResponse apiResponse) {

        try{
            if(null == apiResponse)
                throw new Exception("Response is null.");

            JSONObject response = apiResponse.getJsonData();
            Log.e("AIResultActivity","file content = " + apiResponse.getJsonData());
            if(null == response)
                throw new Exception("Json Object is null.");

            if(!response.has("contentList"))
                throw new Exception("Can't found Json Object key(contentList).");

            JSONArray contentList = response.getJSONArray("contentList");
            int len = contentList.length();

            ArrayList<VideoPoster> tempList = new ArrayList<>();

            // An empty list is treated as a failure, so the activity's current posters stay in
            // place and no message is sent.
            if(len == 0)
                throw new JSONException("Response data length is zero.");

            for (int i = 0; i < len; i++) {
                tempList.add(new VideoPoster((JSONObject) contentList.get(i)));
                Log.e("AIResultActivity","content = " + tempList.get(i).getChineseName());
            }

            Collections.shuffle(tempList);

            int count = Math.min(len,12);

            // The list is cleared only after every element has parsed, so a bad element leaves the
            // old posters intact.
            runnable.activity.getVideoPosterList(runnable.activity).clear();
            for (int i = 0; i < count; i++) {
                if (null != contentList.get(i) && contentList.get(i) instanceof JSONObject) {
                    runnable.activity.getVideoPosterList(runnable.activity).add(tempList.get(i));
                }
            }

            if (runnable.activity.getUiHandler(runnable.activity) != null) {
                // Message 1 here, where the category search reply sends 2.
                runnable.activity.getUiHandler(runnable.activity).sendEmptyMessage(1);
            } else {
                throw new JSONException("UI Handler is null.");
            }
        } catch(Exception e){
            e.printStackTrace();
            Log.e("AIResultActivity", "process API(mostView/list) response occur a exception. Exception  = " + e.toString());
        }

    }
}
