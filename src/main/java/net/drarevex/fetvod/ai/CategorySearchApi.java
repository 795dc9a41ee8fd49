/*
 * Handles the reply to a category search: the response's contentList is parsed into VideoPoster
 * objects, shuffled and put into the activity's poster list, then message 2 is sent to the
 * activity's UI handler. The CategorySearchRunnable that made the request supplies the activity
 * and the type, and the type decides between replacing the list and mixing a few items into it.
 * Every path (error, empty result, success or exception) ends by sending message 2 when the
 * handler is not null.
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

class CategorySearchApi extends APIManager {

    /**
     * The runnable that built this request; its activity and type are read in every callback.
     */
    private final  CategorySearchRunnable runnable;
    CategorySearchApi(CategorySearchRunnable runnable,Context context, int requestPurpose, String apiMethod, APIParams apiParams) {
        super(context, requestPurpose, apiMethod, apiParams);
        this.runnable = runnable;
    }

    @Override
    public void onError(APIResponse apiResponse){
        Log.e("AIResultActivity", "API(category/search/v2.0) Response failure : " + apiResponse.getMessage());

        // Errors send the same message 2 as a success. The null check is the only thing that stops
        // the send.
        if (runnable.activity.getUiHandler(runnable.activity) != null) {
            runnable.activity.getUiHandler(runnable.activity).sendEmptyMessage(2);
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
            Log.e("AIResultActivity","Tags content3 = " + apiResponse.getJsonData());
            if(null == response)
                throw new Exception("Json Object is null.");

            if(!response.has("contentList"))
                throw new Exception("Can't found Json Object key(contentList).");

            JSONArray contentList = response.getJSONArray("contentList");
            int len = contentList.length();
            ArrayList<VideoPoster> tempList = new ArrayList<>();
            // An empty list leaves the activity's posters untouched and still signals the handler.
            if(len == 0){
                if (runnable.activity.getUiHandler(runnable.activity) != null) {
                    runnable.activity.getUiHandler(runnable.activity).sendEmptyMessage(2);
                }
                return;
            }


            // A non-object element makes the cast throw before the activity's list is touched, and
            // the catch below then signals the handler.
            for (int i = 0; i < len; i++){
                tempList.add(new VideoPoster((JSONObject) contentList.get(i)));
                Log.e("AIResultActivity","content = " + tempList.get(i).getChineseName());
            }

            // Types 1 and 2 replace the list with up to 12 random items: with 20 results, 12 are
            // kept; with 5, all 5 are kept.
            if(runnable.type == 1 || runnable.type == 2){
                runnable.activity.getVideoPosterList(runnable.activity).clear();
                Collections.shuffle(tempList);
                int count = Math.min(len,12);
                for (int i = 0; i < count; i++){
                    runnable.activity.getVideoPosterList(runnable.activity).add(tempList.get(i));
                }
                Log.e("AIResultActivity","mVideoPosterList Type = 2 len = " + runnable.activity.getVideoPosterList(runnable.activity).size());
            }else{
                // Other types keep the existing posters and add up to 6 random new ones, then
                // shuffle the whole list so the new items are mixed in. With 4 results and 12
                // posters already there, the list grows to 16.
                Collections.shuffle(tempList);
                int random = Math.min(len,6);
                for (int i = 0; i < random; i++) {
                    runnable.activity.getVideoPosterList(runnable.activity).add(tempList.get(i));
                }
                Collections.shuffle(runnable.activity.getVideoPosterList(runnable.activity));
                Log.e("AIResultActivity","mVideoPosterList len = " + runnable.activity.getVideoPosterList(runnable.activity).size());
            }



            if (runnable.activity.getUiHandler(runnable.activity) != null) {
                runnable.activity.getUiHandler(runnable.activity).sendEmptyMessage(2);
            } else {
                // Thrown so the catch logs it; the catch's own null check then skips the send.
                throw new JSONException("UI Handler is null.");
            }

        } catch(Exception e){
            e.printStackTrace();
            Log.e("AIResultActivity", "process API(category/search/v2.0) response occur a exception. Exception  = " + e.toString());
            if (runnable.activity.getUiHandler(runnable.activity) != null) {
                runnable.activity.getUiHandler(runnable.activity).sendEmptyMessage(2);
            }
        }

    }
}
