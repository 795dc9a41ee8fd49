package net.drarevex.fetvod.tool;

import android.content.Context;
import android.util.Log;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;

import org.json.JSONObject;

/**
 * Asks the server whether auto play is enabled for this platform and keeps the answer as the
 * system auto-play setting (SharedPreferencesGetter.getAutoPlayEnableSys: 1 on, 0 off). Without an
 * answer the setting stays as it was.
 */
public class AutoPlayEnableApiEvent {

    public static final String TAG = "AutoPlayEnableApiEvent";

    public static final String API_PATH = "autoPlayEnable/get";

    public void send(Context context, String platform) {
        new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, API_PATH, new APIParams().setAutoPlayEnableParams(platform)) {
            @Override
            public void onSuccess(APIResponse response) {
                JSONObject data = (response == null) ? null : response.getJsonData();
                if (data == null || !data.has("autoPlayEnable")) {
                    Log.e(TAG, "No autoPlayEnable in the response.");
                    return;
                }
                SharedPreferencesSetter.setAutoPlayEnableSys(data.optInt("autoPlayEnable") == 0 ? 0 : 1);
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "Auto play enable request failed.");
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }
}
