/*
 * Sends Volley requests through one lazily created queue held in a static field. Both sendRequest
 * overloads go through addToRequestQueue, which tags the request, sets a timeout policy with no
 * retries and enqueues it. The overload without a timeout takes its seconds from
 * APIConfiguration.getTimeOut().
 */
package net.drarevex.fetvod.service.api.object;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import net.drarevex.fetvod.service.api.setting.APIConfiguration;

public class APIRequestQueue {

    private static final String TAG = APIRequestQueue.class.getSimpleName();

    private static RequestQueue requestQueue;

    private static <T>void addToRequestQueue(@NonNull Context context, @NonNull Request<T> request, int requestTimeOutSec){
        request.setTag(TAG);
        // Seconds become milliseconds and retries are set to 0, so a request fails after one
        // timeout; 30 seconds gives 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy((requestTimeOutSec * 1000), 0, 1f));

        //add to request queue.
        getRequestQueue(context).add(request);
    }

    @NonNull
    private static RequestQueue getRequestQueue(@NonNull Context context){
        // The queue is built from the first caller's context, and later contexts are not used to
        // build another.
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public static <T> void sendRequest(@NonNull Context context, @NonNull Request<T> request){
        APIRequestQueue.addToRequestQueue(context, request, APIConfiguration.getTimeOut());
    }

    public static <T> void sendRequest(@NonNull Context context, @NonNull Request<T> request, int requestTimeOutSec){
        APIRequestQueue.addToRequestQueue(context, request, requestTimeOutSec);
    }
}
