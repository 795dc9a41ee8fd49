/*
 * Wraps one request result in a single object whose fields depend on the response type. A
 * JSONObject or a JSON string is unpacked by transformFridayData into status, code, message, actor
 * list, image url, text and a data object, while an ImageContainer or Bitmap fills only the
 * bitmap. A second constructor builds a response directly from given values and passes them to
 * debugLog when debug is on. The setters let callers adjust fields afterwards, and the request
 * type and url are slots that only callers fill.
 */
package net.drarevex.fetvod.service.api.object;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;

import net.drarevex.fetvod.service.api.setting.APIConfiguration;
import net.drarevex.fetvod.service.api.tool.APIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResponse<T> {

    private final String TAG = APIResponse.class.getSimpleName();

    private int requestApiType;
    private String requestApiUrl;

    /**
     * Stays -1 only when no JSON was parsed; a parsed response without "code" gets 0 from optInt.
     */
    private int mCode = -1;
    private JSONArray mActors = null;
    private JSONObject mData = null;
    private JSONObject mOriginalData = null;
    private String mOriginalStringData = null;
    private int FRIDAY_SUCCESS = 200;
    private boolean mIsSuccess = false;
    private Bitmap mBitmap = null;

     /**
      * Missing keys give 0 for status and code, an empty string for message, imgurl and text, and
      * null for actorList. Without a "data" object the whole response stands in as data. Success
      * is set only when status equals 200, so {"status":200} succeeds while {"code":200} does not.
      */
     private void transformFridayData(JSONObject response){
         try{
             if(response != null) {

                 mStatus = response.optInt("status");
                 mCode = response.optInt("code");
                 mMessage = response.optString("message");
                 mActors = response.optJSONArray("actorList");
                 mImgurl = response.optString("imgurl");
                 mText = response.optString("text");
                 mData = response.optJSONObject("data");
                 if(mData == null){
                     mData = response;
                 }
                 if(mStatus == FRIDAY_SUCCESS){
                     mIsSuccess = true;
                 }else{
                     mIsSuccess = false;
                 }
             }else{
                 mIsSuccess = false;
             }
         }catch (Exception e){
             mData = response;
             APIUtils.errorLog(TAG, "Exception = " + e.toString());
         }
     }

    /**
     * All field initializers, including those declared further down, run before this body, so
     * defaults such as status -1 are in place before parsing starts.
     */
    public APIResponse(@NonNull T response){
        if(response instanceof JSONObject){
            mOriginalData = (JSONObject) response;
            transformFridayData(mOriginalData);

        }else if(response instanceof String){
            mOriginalStringData = (String) response;
            try {
                transformFridayData(new JSONObject(mOriginalStringData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after parsing, so a String response is marked successful whatever its status,
            // even when it is not valid JSON and the data stays null.
            mIsSuccess = true;
        }else if(response instanceof ImageLoader.ImageContainer){
            ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) response;
            mBitmap = imageContainer.getBitmap();
            mIsSuccess = true;
        }else if(response instanceof Bitmap){
            mBitmap = (Bitmap)response;
            mIsSuccess = true;
        }else{
            mIsSuccess = false;
        }
    }

    /**
     * Sets only the given values; success stays false and the other fields keep their defaults.
     */
    public APIResponse(int status, String message, int code, JSONObject data){
        mStatus = status;
        mMessage = message;
        mCode = code;
        mData = data;
        if(APIConfiguration.getIsDebug()) {
            if(mData != null) {
                APIUtils.debugLog(TAG, "status:" + status + ", message:" + message + ", code:" + code + ", onResponse = " + mData.toString());
            }else{
                APIUtils.debugLog(TAG, "status:" + status + ", message:" + message + ", code:" + code);
            }
        }
    }

    public JSONObject getJsonData(){
        return mData;
    }

    public void setJsonData(JSONObject data){
        mData = data;
    }

    public JSONObject getOriginalJsonData(){
        return mOriginalData;
    }

    public String getOriginalStringData(){
        return mOriginalStringData;
    }

    private int mStatus = -1;
    public int getStatus(){
        return mStatus;
    }
    public void setStatus(int status){
        mStatus = status;
    }
    private String mMessage = "";
    public String getMessage(){
        return mMessage;
    }
    public void setMessage(String text){
        mMessage = text;
    }
    /**
     * Returns the same field as getMessage.
     */
    public String getContentStr(){
        return mMessage;
    }
    public int getCode(){
        return mCode;
    }
    public void setCode(int code){
        mCode = code;
    }
    public JSONArray getActors(){
        return mActors;
    }
    public void setActors(JSONArray actors){
        mActors = actors;
    }
    private String mImgurl = "";
    public String getImgurl(){
        return mImgurl;
    }
    public void setImgurl(String url){
        mImgurl = url;
    }
    private String mText = "";
    public String getText(){
        return mText;
    }
    public void setText(String text){
        mText = text;
    }

    public boolean isSuccess(){
        return mIsSuccess;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

    public int getRequestApiType() {
        return requestApiType;
    }

    public void setRequestApiType(int requestApiType) {
        this.requestApiType = requestApiType;
    }

    public String getRequestApiUrl() {
        return requestApiUrl;
    }

    public void setRequestApiUrl(String requestApiUrl) {
        this.requestApiUrl = requestApiUrl;
    }
}
