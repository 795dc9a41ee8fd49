/*
 * Builds JSON-RPC style requests, sends them over HTTPS and turns each response into a typed
 * result for a callback. An ApiRequest.Builder gathers top-level fields and a "params" map into
 * one JSON body. An ApiRequestTask or RawRequestTask passes that request and a ResponseParser to
 * the shared HttpClient2, which opens an instrumented HttpsURLConnection, sends a GET, a form POST
 * or a JSON POST, and lets the parser consume the body. The returned ApiResult holds the status
 * code; onPostExecute reads it together with the parser's state to choose which callback method
 * runs, and -1 marks a cancelled task. GsonResponseParser unwraps the envelope through
 * BaseDto.BaseDtoAdapter, while ZipDownloadTask fetches a file with OkHttp into a directory it
 * prepares itself.
 */
package com.normedex.sdk;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.normedex.sdk.utils.Log;
import com.normedex.sdk.utils.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts only as a namespace for the nested types; an instance holds no state.
 */
class ApiClient {
    public ApiClient() {}

    // Data Transfer Object
    public static class BaseDto implements Serializable {
        /**
         * When GsonResponseParser reads a body, the registered BaseDtoAdapter fills these fields
         * by hand, so the annotations matter only to Gson's default reflective path.
         */
        @SerializedName("jsonrpc")
        private String jsonrpc;

        @SerializedName("result")
        private String result;

        @SerializedName("error")
        private String error;

        @SerializedName("id")
        private int id;

        /**
         * Empty strings let GsonResponseParser.parse test result and error with equals("") and no
         * null check; id -1 stands for "no id in the response", and jsonrpc stays null unless the
         * adapter sets it.
         */
        public BaseDto() {
            this.result = "";
            this.error = "";
            this.id = -1;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        /**
         * Registered for BaseDto, so Gson sends every BaseDto read through deserialize below
         * rather than through reflection.
         */
        public static class BaseDtoAdapter implements JsonDeserializer<BaseDto>, InstanceCreator<BaseDto> {
            @Override
            public BaseDto createInstance(Type type) {
                return new BaseDto();
            }

            @Override
            public BaseDto deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
            {
                // An array, primitive or JSON null body yields null, which
                // GsonResponseParser.parse turns into its default error and a failed state.
                if(!json.isJsonObject()) {
                    return null;
                }

                BaseDto baseDTO = new BaseDto();
                JsonObject jsonObject = json.getAsJsonObject();
                Log.d("robintest", "BaseDTO = " + jsonObject.toString());


                if (jsonObject.has("jsonrpc")) {
                    baseDTO.jsonrpc = jsonObject.get("jsonrpc").getAsString();
                }

                if (jsonObject.has("result")) {
                    // toString keeps the raw JSON text rather than a Java value, so parse can hand
                    // it back to Gson with the caller's data type; a string result keeps its
                    // quotes, and {"result":null} is stored as the text null, which is not empty,
                    // so parse decodes it to a null data value.
                    baseDTO.result = jsonObject.get("result").toString();
                }

                if (jsonObject.has("error")) {
                    // As with result, the raw JSON text is kept; {"error":{"code":"E1"}} is stored
                    // as {"code":"E1"}, and an explicit null error becomes the text null, which is
                    // non-empty and so still marks the parse as failed.
                    baseDTO.setError(jsonObject.get("error").toString());
                }

                // getAsInt throws on a JSON null, so the null check must come first; a missing or
                // null id leaves the default -1.
                if (jsonObject.has("id") && !jsonObject.get("id").isJsonNull()) {
                    baseDTO.id = jsonObject.get("id").getAsInt();
                }
                return baseDTO;
            }
        }

        public int getId() {
            return id;
        }

        public String getJsonrpc() {
            return jsonrpc;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Records one HTTP attempt. statusCode holds the HTTP code, one of HttpClient2's ERROR_ codes
     * (80 to 82), or -1 once a task has been cancelled; it stays 0 if nothing sets it.
     */
    public static class ApiResult implements Serializable {

        private String url;
        private String requestParam;
        private int statusCode;
        private String statusMessage;

        public ApiResult() {
            // Starts empty so log lines that run before a body is written, and every GET, which
            // never writes one, print an empty string rather than null.
            requestParam = "";
        }

        public String getRequestParam() {
            return requestParam;
        }

        public void setRequestParam(String requestParam) {
            this.requestParam = requestParam;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public int getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }
    }

    public static class ZipDownloadTask extends ConfigFetchTask<Void, Void, File> {

        private final String TAG = ZipDownloadTask.class.getSimpleName();
        private final String fileName;
        private final String url;
        private final DownloadCallback callback;
        private File directory;
        private File targetFile;
        /**
         * The directory the file is saved into; onPostExecute passes this directory, not the full
         * file path, to onDownloaded.
         */
        private final String saveDir;;


        public interface DownloadCallback{
            void onDownloaded(File file, String filePath);
            void onFailed(String message);
        }

        public ZipDownloadTask(String filePath, String fileName, String url, ZipDownloadTask.DownloadCallback callback) {
            super();
            this.saveDir = filePath;
            this.fileName = fileName;
            this.url = url;
            this.callback = callback;

            Log.d(TAG, "download zip file url = " + url);
            // Runs at construction, so the directory is created when the task is built, before it
            // ever runs.
            prepareFile();

        }

        private void prepareFile() {

            directory = new File(saveDir);

            if(!directory.exists())
            {
                // mkdir creates only the last path element, so the parent of saveDir must already
                // exist for the directory to appear.
                directory.mkdir();
            }

            // The target is saveDir plus the platform separator plus fileName; for example
            // "/data/x" and "a.zip" give "/data/x/a.zip".
            targetFile = new File(saveDir +  File.separator + fileName);

            Log.d(TAG, "download zip file path = " + targetFile.getAbsolutePath());

        }


        @Override
        public File doInBackground(Void... voids) {
            // With no URL no request is made; the null return reaches onPostExecute and becomes
            // onFailed.
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url( url).build();

            try {
                Response response = client.newCall( request).execute();

                // A non-2xx reply closes the response and throws into the catch below, so it also
                // ends as a null result rather than an empty file.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Failed to download file: " + request);
                }

                FileOutputStream fos = new FileOutputStream( targetFile);
                try {
                    // bytes() reads the whole body into memory before a single write, so the file
                    // size is bounded by available memory.
                    fos.write(response.body().bytes());
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return targetFile;
        }

        @Override
        public void onPostExecute(File file) {
            // Exactly one callback method runs: onDownloaded for a written file, and onFailed for
            // every null result, whether from an empty URL, an HTTP error or an IOException.
            super.onPostExecute(file);
            if(callback != null){
                if(file != null) {
                    callback.onDownloaded(file, saveDir);
                }else {
                    callback.onFailed("File is Null");
                }
            }

        }
    }

    /**
     * An immutable snapshot of a Builder; fields are read only through the getters, and
     * HttpClient2 chooses GET, form or JSON from the get and form flags.
     */
    public static class ApiRequest {
        private final JSONObject jsonBody;
        private final JSONObject params;
        private final String jsonText;
        private  final String url;
        private final boolean form;
        private final boolean get;
        private final boolean sync;
        /**
         * The constructor replaces this default with the builder's tag, which is null when setTag
         * was never called.
         */
        private String tag = "";
        private final boolean useTag;
        private String contentType;
        private String authToken;
        private String cacheKey;
        /**
         * -1 means "not set"; HttpClient2.executeRequest then substitutes its 15000 default.
         */
        private int connectTimeout = -1;
        private int readTimeout = -1;

        private ApiRequest(Builder builder) {

            this.url = Builder.getUrl( builder );
            this.jsonBody = Builder.getJsonBody( builder );
            this.params = Builder.getParamsJson( builder );
            // The body text is fixed here, once; postJson sends this string, so later changes to
            // the JSONObject returned by getJsonBody do not change what goes on the wire.
            this.jsonText = jsonBody.toString();
            this.tag = Builder.getTag(builder);
            this.useTag = Builder.isUseTag(builder);
            this.get = Builder.isGet(builder);
            this.form = Builder.isForm(builder);
            this.sync = Builder.isSync(builder);
            this.connectTimeout = Builder.getConnectTimeout(builder);
            this.readTimeout = Builder.getReadTimeout(builder);
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public String getTag() {
            return tag;
        }

        public JSONObject getParams() {
            return params;
        }

        public JSONObject getJsonBody() {
            return jsonBody;
        }

        public String getJsonText() {
            return jsonText;
        }

        public String getUrl()
        {
            return url;
        }

        public boolean isUseTag(){
            return useTag;
        }


        public boolean isSync() {
            return sync;

        }

        public boolean isForm() {
            return form;
        }

        public boolean isGet() {
            return get;
        }

        public static final class Builder{

            private  String url;
            private boolean get = false;
            private boolean form = false;
            private boolean sync = false;
            private int readTimeout = -1;
            private int connectTimeout = -1;

            /**
             * requestFields holds the top-level members of the body (jsonrpc, id, method, app_key,
             * version, action), while params becomes the nested "params" object.
             */
            private final HashMap<String, Object> requestFields;
            private final HashMap<String, Object> params;
            private JSONObject jsonBody;
            private JSONObject paramsJson;
            private boolean useTag;
            private String tag;

            public Builder(){
                requestFields = new HashMap<>();
                params = new HashMap<>();
                jsonBody = new JSONObject();
                paramsJson = new JSONObject();
                this.useTag = false;
                // Every body carries "jsonrpc":"2.0"; no builder method removes it.
                requestFields.put("jsonrpc", "2.0");
            }


            /**
             * Each addParam overload puts one value into the same map, so repeating a key keeps
             * only the last value given.
             */
            public Builder addParam(String key, String value) {
                params.put(key, value);

                return this;
            }

            public Builder setTag(String tag) {

                // A non-empty tag turns useTag on, but nothing turns it off; enableTag followed by
                // setTag("") still leaves useTag true.
                if (tag != null && !tag.equals("")){
                    this.useTag = true;
                }

                this.tag = tag;
                return this;
            }

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            public Builder addParam(String key, JSONArray value) {
                params.put(key, value);

                return this;
            }

            public Builder setForm() {
                this.form = true;

                return this;
            }

            public Builder enableTag() {
                this.useTag = true;
                return this;
            }

            public Builder addParam(String key, JSONObject value) {
                params.put(key, value);

                return this;
            }

            public Builder addParam(String key, boolean value) {
                params.put(key, value);

                return this;
            }

            /**
             * The value goes unchanged to HttpsURLConnection.setReadTimeout through
             * executeRequest; leaving it at -1 selects the 15000 default.
             */
            public Builder setReadTimeout(int seconds){
                this.readTimeout = seconds;
                return this;
            }

            /**
             * Uses the URL exactly as set, even null. For example, setId(1), setMethod("m") and
             * addParam("a","b") give {"jsonrpc":"2.0","id":1,"method":"m","params":{"a":"b"}},
             * with key order left to JSONObject; calling it again rebuilds the body from the
             * current maps.
             */
            public ApiRequest build2() {
                paramsJson = new JSONObject(params);
                requestFields.put("params", paramsJson);

                jsonBody = new JSONObject(requestFields);

                return new ApiRequest(this);
            }

            public Builder setId(int id) {
                requestFields.put("id", id);
                return this;
            }

            // Action requests (the PUID service) name the caller's app key, the protocol version
            // and the action at the top level, beside "params", instead of a JSON-RPC method.
            public Builder setAppKey(String appKey) {
                requestFields.put("app_key", appKey);
                return this;
            }

            public Builder setVersion(int version) {
                requestFields.put("version", version);
                return this;
            }

            public Builder setAction(String action) {
                requestFields.put("action", action);
                return this;
            }

            /**
             * Builds an action request: without setUrl it goes to the bootstrap's service URL
             * (AppConfig.getServiceUrl, the puid service).
             */
            public ApiRequest build() {
                // Only null is replaced; an empty URL set through setUrl stays empty and later
                // ends in HttpClient2's ERROR_EMPTY_URL.
                if (url == null) {
                    url = AppConfig.getInstance().getServiceUrl();
                }
                return build2();
            }

            public Builder setConnectTimeout(int seconds){
                this.connectTimeout = seconds;
                return this;
            }

            public Builder setMethod(String method) {
                requestFields.put("method", method);
                return this;
            }

            public Builder addParam(String key, long value) {
                params.put(key, value);
                return this;
            }

            /**
             * A GET sends no body: doGet writes neither params nor jsonBody, so any query must
             * already be in the URL.
             */
            public Builder setGet() {
                this.get = true;
                return this;
            }

            /**
             * Only RawRequestTask reads this flag, and only together with setGet, to choose
             * HttpClient2.executeSync.
             */
            public Builder setSync() {
                this.sync = true;
                return this;
            }

            /**
             * These private static accessors exist so the ApiRequest constructor can copy the
             * builder's fields.
             */
            private static String getUrl(Builder builder) {
                return builder.url;
            }

            private static String getTag(Builder builder) {
                return builder.tag;
            }

            private static boolean isGet(Builder builder) {
                return  builder.get;

            }

            private static boolean isForm(Builder builder) {
                return builder.form;
            }

            private static boolean isSync(Builder builder) {
                return builder.sync;
            }

            private static int getReadTimeout(Builder builder) {
                return builder.readTimeout;
            }

            private static int getConnectTimeout(Builder builder) {
                return builder.connectTimeout;
            }

            private static JSONObject getJsonBody(Builder builder) {
                return builder.jsonBody;
            }

            private static JSONObject getParamsJson(Builder builder) {
                return builder.paramsJson;
            }

            private static boolean isUseTag(Builder builder) {
                return  builder.useTag;
            }
        }
    }

    /**
     * GsonResponseParser passes the raw error JSON text here, and HttpClient2 forwards it to its
     * own client-wide listener.
     */
    public interface ErrorListener {
        public void onError(String error);
    }

    /**
     * Runs one ApiRequest through the shared HttpClient2 and reports the outcome to a plain
     * callback, a tagged callback, or both, based on the status code and the parser's state.
     */
    public static class ApiRequestTask<T,FAIL> extends ConfigFetchTask<Void, Void, ApiResult> {

        private final String TAG = ApiRequestTask.class.getSimpleName();

        private final ApiRequest request;

        private GsonResponseParser<T,FAIL> parser;
        private ResultCallback<T,FAIL> callback;
        private TaggedResultCallback<T,FAIL>  taggedCallback;
        private String tag;

        public interface ResultCallback<T,FAIL> {
            public void onHttpError(int errorCode, String message);

            public void onFailure(FAIL reason);

            public void onSuccess(T data);
        }

        public  interface TaggedResultCallback<T,FAIL> {
            public void onHttpError(int errorCode, String message, String tag);

            public void onFailure(FAIL reason, String tag);

            public void onSuccess4(T data, String tag);
        }

        /**
         * This constructor leaves taggedCallback and tag null; setCallback can later attach a
         * plain callback to a tagged task, and then both callbacks fire.
         */
        public ApiRequestTask(ApiRequest request, GsonResponseParser<T, FAIL> parser, ResultCallback<T, FAIL> callback) {
            this.request = request;
            this.parser = parser;
            this.callback = callback;
        }

        public void setCallback(ResultCallback<T, FAIL> callback) {
            this.callback = callback;
        }

        public ApiRequestTask(ApiRequest request, GsonResponseParser<T, FAIL> parser, TaggedResultCallback<T, FAIL> callback,String tag) {
            this.request = request;
            this.parser = parser;
            this.taggedCallback = callback;
            this.tag = tag;
        }

        /**
         * A success value is kept only when setRetainResult(true) was called before the result
         * arrived; reset clears it.
         */
        private T retainedData = null;
        private boolean retainResult;
        public void setRetainResult(boolean retain)
        {
            retainResult = retain;
        }


        /**
         * Called only on cancellation, so a cancelled task delivers nothing and drops its
         * references to the callbacks and the parser.
         */
        private void reset() {
            callback = null;
            parser = null;
            taggedCallback = null;
            tag = "";
            retainResult = false;
            retainedData = null;
        }

        /**
         * Does nothing when no value was kept, for instance after a failure or when retainResult
         * was off.
         */
        public void deliverRetainedData(ApiRequestTask.ResultCallback<T,FAIL> callback2) {
            if (callback2 != null && retainedData != null) {
                callback2.onSuccess(retainedData);
            }
        }

        @Override
        public ApiResult doInBackground(Void... params) {
            // The sync flag is ignored here; each request goes through executeRequest with its
            // default timeouts, and the parser is filled during this call.
            ApiResult result = HttpClient2.getInstance().executeRequest(request, parser);
            // Cancellation is checked only after the request has finished, so the network call
            // still runs in full, but its code is overwritten with -1 so that onPostExecute
            // delivers nothing.
            if (isCancelled()) {
                result.setStatusMessage("cancel");
                result.setStatusCode(-1);
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            Log.d(TAG, " curl -v -H \"Content-Type: application/json\" -X POST  -d '" + result.getRequestParam() + "' " + result.getUrl());
            Log.d(TAG, " onPostExecute request url = " + result.getUrl());
            Log.d(TAG, " onPostExecute request param = " + result.getRequestParam());
            Log.d(TAG, " onPostExecute task status code = " + result.getStatusCode());
            Log.d(TAG, " onPostExecute task status message = " + result.getStatusMessage());

            int responseCode = result.getStatusCode();

            Log.d(TAG, " onPostExecute responseCode = " + responseCode);

            // The try catches the NullPointerException that getResult throws when parser is null,
            // so this log line alone cannot abort delivery.
            try {
                Log.d(TAG, " onPostExecute responseCode = " + parser.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(responseCode == -1)
            {
                reset();
                return;
            }
            // Every code other than 200 lands here, including other 2xx codes and 80 to 82. A
            // parsed error wins over the HTTP error: a 500 whose body has {"error":{...}} calls
            // onFailure, while 81 for an empty URL, where nothing was parsed, calls
            // onHttpError(81, message).
            if (responseCode != 200) {
                final FAIL failure = parser.getError();
                if (callback != null) {
                    if (failure != null) {
                        callback.onFailure(failure);
                        Log.d(TAG, " onFail " + failure);
                    } else {
                        Log.d(TAG, " onInternetError !!");
                        callback.onHttpError(result.getStatusCode(), result.getStatusMessage());
                    }
                }

                if (taggedCallback != null) {
                    if (failure != null) {
                        taggedCallback.onFailure(failure, tag);
                        Log.d(TAG, " onFail " + failure);
                    } else {
                        Log.d(TAG, " onInternetError !!");
                        taggedCallback.onHttpError(result.getStatusCode(), result.getStatusMessage(), tag);
                    }
                }
            } else {
                // A 200 can still fail when the body held an error or its result did not decode;
                // the value is retained first, then handed to onSuccess.
                if (callback != null && parser != null) {
                    if (!parser.isFailed()) {
                        if(retainResult)
                        {
                            retainedData = parser.getResult();
                        }
                        callback.onSuccess(parser.getResult());
                    } else {
                        Log.d(TAG, " onFail !!");
                        callback.onFailure(parser.getError());
                    }
                }

                // Runs independently of the block above, so a task that has both callbacks reports
                // the same result to each.
                if (taggedCallback != null && parser != null) {
                    if (!parser.isFailed()) {
                        if(retainResult)
                        {
                            retainedData = parser.getResult();
                        }
                        taggedCallback.onSuccess4(parser.getResult(), tag);
                    } else {
                        Log.d(TAG, " onFail !!");
                        taggedCallback.onFailure(parser.getError(), tag);
                    }
                }
            }

        }

    }

    /**
     * Like ApiRequestTask, but it delivers the body as a plain string and has no failure channel,
     * only onHttpError or onSuccess5.
     */
    public static class RawRequestTask extends ConfigFetchTask<Void,Void,ApiResult> {
        public interface RawCallback {
            public void onHttpError(int code, String message);

            public void onSuccess5(String res);
        }

        private final ApiRequest request;
        private ApiClient.RawResponseParser parser;
        private RawCallback callback;

        public RawRequestTask(ApiRequest request, ApiClient.RawResponseParser parser, RawCallback callback) {
            this.request = request;
            this.parser = parser;
            this.callback = callback;
        }

        private void clearCallbacks() {
            this.callback = null;
            this.parser = null;
        }

        @Override
        public ApiResult doInBackground(Void... params) {
            ApiResult result;
            // The sync path requires both isGet and isSync; it uses fixed 2000 ms timeouts and
            // skips the headers, user agent, error listener and log listener that
            // executeWithTimeouts adds.
            if(request!=null && request.isGet() && request.isSync())
                result = HttpClient2.executeSync( request, parser );
            else
                result = HttpClient2.getInstance().executeRequest(request, parser);
            if (isCancelled()) {
                result.setStatusMessage("cancel");
                result.setStatusCode(-1);
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            // -1 means cancelled; the callback and parser are dropped and nothing is reported.
            if(result.getStatusCode() == -1)
            {
                clearCallbacks();
                return;
            }

            // Any code other than 200, including 80 to 82, goes to onHttpError; only a 200 with a
            // parser still attached reaches onSuccess5.
            if (result.getStatusCode() != 200) {
                if (callback != null) {
                    callback.onHttpError(result.getStatusCode(), result.getStatusMessage());
                }
            } else if (callback != null && parser != null) {
                // RawResponseParser.getResult returns a String; the cast restates that type for
                // the callback.
                callback.onSuccess5((String)parser.getResult());
            }
        }

    }

    /**
     * Subclass of {@link ResponseParser} that keeps the raw response body as its result.
     */
    public static class RawResponseParser extends ApiClient.ResponseParser {
        /**
         * Null until parse runs; on a non-200 reply it holds the error stream text instead.
         */
        private String rawBody;



        @Override
        public void parse(String body) throws Exception {
            rawBody = body;
        }

        @Override
        public Class<?> getType() {
            // Returns the parser's own runtime class, not the type of the result.
            return getClass();
        }

        @Override
        public String getResult() {
            return rawBody;
        }
    }





    /**
     * HttpClient2 calls parse once per response with the body text, the error stream on non-200
     * codes, and callers read getResult afterwards.
     */
    public abstract static class ResponseParser
    {
        /**
         * Public and writable; HttpClient2.executeWithTimeouts replaces it on every call, so a
         * listener set beforehand does not survive a request sent through it.
         */
        public ErrorListener errorListener = null;

        private static final String TAG = ResponseParser.class.getName();


        public abstract void parse(String body) throws Exception ;

        abstract public Class<?> getType();

        abstract public Object getResult();

        public void setErrorListener(ErrorListener errorListener)
        {
            this.errorListener = errorListener;
        }

    }



        /**
         * Decodes the body's result into T and its error into FAIL, using types captured from
         * TypeTokens, and records whether the response counts as failed.
         */
        public static class GsonResponseParser<T, FAIL> extends ApiClient.ResponseParser{

            private static final String TAG = GsonResponseParser.class.getName();
            private Type dataType;
            private Type errorType;
            private T data;
            private FAIL error;
            /**
             * Set to false only by the constructor; parse only ever sets it to true.
             */
            private boolean failed;
            private String resultJson;
            private BaseDto baseDto;
            /**
             * The code/message JSON used when the body cannot be read as an envelope, or when a
             * non-String error type must be decoded after the result failed to map.
             */
            final private String defaultErrorJson = "{\"code\":\"ERR0x0000501\",\"message\": \"資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100\"}";


            @Override
            @SuppressWarnings("unchecked")
            public T getResult() throws NullPointerException {

                return this.data;
            }

            /**
             * Flow: read the envelope, then decode a non-empty result, then decode a non-empty
             * error. Both steps can run, so a body with both a result and an error leaves data set
             * yet failed true, and ApiRequestTask then calls onFailure. A body such as
             * {"jsonrpc":"2.0","id":1} has neither, so it stays unfailed with null data, and
             * onSuccess receives null.
             */
            @Override
            public void parse(String body) throws Exception {
                Log.d("ParseJson", body);
                // A new Gson with the adapter registered is built on each parse, so no Gson state
                // carries over between responses.
                GsonBuilder builder = new GsonBuilder();
                BaseDto.BaseDtoAdapter adapter = new BaseDto.BaseDtoAdapter();
                builder.registerTypeAdapter(BaseDto.class, adapter);
                Gson gson = builder.create();

                baseDto = gson.fromJson(body, BaseDto.class);
                // The default error text is parsed straight into errorType, failed is set, and the
                // method returns before either the result or the error blocks run.
                if(baseDto == null)
                {
                    baseDto = new BaseDto();
                    baseDto.setError(defaultErrorJson);
                    error = gson.fromJson(baseDto.getError(), errorType);
                    resultJson = baseDto.getError();
                    Log.d(TAG, "baseDTO null error result = " + baseDto.getError());
                    this.failed = true;
                    return;
                }


                if(!baseDto.getResult().equals(""))
                {
                    resultJson = baseDto.getResult();

                    Log.d(TAG, " baseDTO result = " + resultJson);

                    // Gson returns null for the text null, so {"result":null} takes the branch
                    // below even though a result key was present.
                    data = gson.fromJson(resultJson, dataType );
                    if (data == null)
                    {
                        // This compares against the exact class, not against subclasses. Only a
                        // String error type gets the message as plain text. Any other error type,
                        // such as Errors.ErrorResponse, receives the structured default JSON, and
                        // the block below passes that text to Gson for errorType.
                        if (errorType != String.class)
                        {
                            baseDto.setError(defaultErrorJson);
                            this.failed = true;
                            Log.d(TAG, "successData == null result = " + baseDto.getError());
                        }
                        else
                        {
                            baseDto.setError("資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100");
                            this.failed = true;
                            Log.d(TAG, "successData == null result = " + baseDto.getError());
                        }
                    }
                }

                // Also reached after a result that failed to decode, because that branch has just
                // filled in the error text.
                if(!baseDto.getError().equals(""))
                {
                    resultJson = baseDto.getError();
                    Log.d(TAG, "baseDTO error result = " + baseDto.getError());

                    error =  gson.fromJson(resultJson, errorType);
                    // Reports the raw error text, not the decoded value; HttpClient2 installs this
                    // listener before each request it sends.
                    if(errorListener != null)
                        errorListener.onError(baseDto.getError());

                    failed = true;
                }

            }

            /**
             * TypeTokens keep generic arguments, for example new TypeToken<List<Foo>>(){} for a
             * list result, which a plain Class could not express.
             */
            public GsonResponseParser(TypeToken<T> data, TypeToken<FAIL> error) {
                dataType = data.getType();
                errorType = error.getType();
                failed = false;
            }

            @Override
            public Class<?> getType() {
                return getClass();
            }

            /**
             * Clears the decoded values together with both types that parse depends on; failed is
             * left as it is.
             */
            public void reset() {
                data = null;
                error = null;
                dataType = null;
                errorType = null;
                baseDto = null;
            }

            @SuppressWarnings("unchecked")
            public FAIL getError() throws NullPointerException {

                return this.error;
            }

            public boolean isFailed() {
                return failed;
            }
        }

    /**
     * A process-wide singleton: the error listener, the log listener and the user agent set on it
     * apply to every request sent through executeWithTimeouts.
     */
    public static class HttpClient2 {
        /**
         * Used by executeRequest whenever a request leaves its timeout at -1.
         */
        private static final int DEFAULT_READ_TIMEOUT = 15000;
        private static final int DEFAULT_CONNECT_TIMEOUT = 15000;

        private final String TAG;
        private static HttpClient2 instance;
        private ErrorListener errorListener;
        public int retryCount;
        /**
         * The empty string means no User-Agent header is added; setUserAgent ignores null, so
         * length() here always sees a string.
         */
        private String userAgent;

        /**
         * Joins each key with getString of its value as key=value pairs separated by "&", in the
         * order keys() yields; {"a":"1","b":true} gives "a=1&b=true". Keys that throw
         * JSONException are left out.
         */
        @SuppressWarnings("unchecked")
        public static String toQueryString(JSONObject json) {
            StringBuilder result = new StringBuilder();
            for (Iterator<String> i = json.keys(); i.hasNext(); ) {
                try {
                    String key = i.next();
                    String value = json.getString(key);

                    result.append(key + "");
                    result.append("=");
                    result.append(value);
                    result.append("&");
                } catch (JSONException ex) {
                }
            }


            String res = result.toString();

            // Removes the trailing "&", so "a=1&" becomes "a=1"; an empty object gives "".
            return (res.length() > 1) ? res.substring(0, res.length()-1) : res;
        }


        /**
         * Singleton; use {@link #getInstance()}.
         */
        private HttpClient2() {
            this.TAG=HttpClient2.class.getSimpleName();
            this.errorListener = null;
            this.retryCount = 0;
            this.userAgent = "";
            this.logListener = null;
        }



        /**
         * executeWithTimeouts reports failures here with an id such as "81|empty_url" or
         * "80|IOException|" followed by the exception message.
         */
        public static interface HttpLogListener {
            public void onFailure(String url, String req, String errId);
            public void onSuccess3(String url, String req, String res);
        }
        private HttpLogListener logListener = null;

        private void logSuccess(String url, String req, String res) {
            try {
                if ( logListener != null )
                    logListener.onSuccess3(url, req, res);
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        /**
         * The try keeps an exception thrown by the listener from turning into a request error.
         */
        private void logFailure(String url, String req, String errId ) {
            try {
                if ( logListener != null )
                    logListener.onFailure(url, req, errId);
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }





        /**
         * Method and headers must be set before connect, and the body must be written and closed
         * before getResponseCode. Parsing comes before the status is stored, so if parse throws,
         * the caller's catch records 80 and the HTTP status is lost.
         */
        private static ApiResult postJson(String LOG_TAG, ApiResult apiResult, ApiRequest request, HttpsURLConnection conn, ResponseParser parser) throws Exception {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.connect();

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String requestParam = request.getJsonText();
            apiResult.setRequestParam( requestParam );
            wr.write(requestParam.getBytes());
            wr.flush();
            wr.close();

            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            parser.parse(readResponse(responseCode, conn));
            apiResult.setStatusCode(responseCode);
            apiResult.setStatusMessage(responseMessage);

            return apiResult;
        }

        /**
         * The form body comes only from the params map; the top-level fields jsonrpc, id and
         * method are not sent. For example, addParam("a","1") sends "a=1".
         */
        private static ApiResult postForm(String LOG_TAG, ApiResult apiResult, ApiRequest request, HttpsURLConnection conn, ResponseParser parser) throws Exception {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            String requestParam = toQueryString(request.getParams());
            apiResult.setRequestParam( requestParam );
            wr.write(requestParam.getBytes());
            wr.flush();
            wr.close();

            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            parser.parse(readResponse(responseCode, conn));
            apiResult.setStatusCode(responseCode);
            apiResult.setStatusMessage(responseMessage);

            return apiResult;
        }

        /**
         * No body is written; getResponseCode opens the connection and sends the request.
         */
        private static ApiResult doGet(String LOG_TAG, ApiResult apiResult, HttpsURLConnection conn, ResponseParser parser) throws Exception {
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            parser.parse(readResponse(responseCode, conn));
            apiResult.setStatusCode(responseCode);
            apiResult.setStatusMessage(responseMessage);

            return apiResult;
        }

        /**
         * Created lazily on first use and then reused by every task.
         */
        public static HttpClient2 getInstance() {
            if (instance == null) {
                instance = new HttpClient2();
            }

            return instance;
        }

        /**
         * Only exactly 200 reads the input stream; every other code, 201 included, reads
         * getErrorStream, which HttpURLConnection may return as null when there is no error body.
         */
        private static String readResponse(int responseCode, HttpsURLConnection conn) throws IOException {
            InputStream in = (responseCode == HttpsURLConnection.HTTP_OK) ? conn.getInputStream()
                    : conn.getErrorStream();
            return StringUtils.readAll(in);
        }

        /**
         * Codes outside the HTTP range, so both tasks treat them as non-200: 80 for an exception,
         * 81 for an empty URL, 82 for the backup marker URL.
         */
        public static final int ERROR_EXCEPTION = 80;
        public static final int ERROR_EMPTY_URL = 81;
        public static final int ERROR_BACKUP_EMPTY_URL = 82;

        /**
         * A static variant that uses 2000 ms timeouts and does not touch the singleton's
         * listeners, user agent or extra headers.
         */
        public static ApiResult executeSync(ApiRequest request, RawResponseParser parser) {
            ApiResult apiResult = new ApiResult();

            String endpoint = request.getUrl();
            apiResult.setUrl(endpoint);
            if (StringUtils.isEmpty(endpoint)) {
                apiResult.setStatusCode(ERROR_EMPTY_URL);
                apiResult.setStatusMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");

            } else if ("BackUpServiceURL_Null".equals(endpoint)) {
                apiResult.setStatusCode(ERROR_BACKUP_EMPTY_URL);
                apiResult.setStatusMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            } else {
                try {
                    URL url = new URL(endpoint);

                    final String LOG_TAG = "SSSNewUrlConnection";
                    URLConnection urlConnection = url.openConnection();

                    // The cast requires an https URL; a plain http one yields an
                    // HttpURLConnection, and the ClassCastException lands in the final catch as
                    // code 80.
                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument( urlConnection );

                    httpsUrlConnection.setConnectTimeout(2000);
                    httpsUrlConnection.setReadTimeout(2000);


                    if (!request.isGet()) {
                        if (request.isForm()) {
                            postForm(LOG_TAG, apiResult, request, httpsUrlConnection, parser);
                        } else {
                            postJson(LOG_TAG, apiResult, request, httpsUrlConnection, parser);
                        }

                    } else {
                        doGet(LOG_TAG, apiResult, httpsUrlConnection, parser);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    apiResult.setStatusMessage("80|JSONException|" + je.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                    apiResult.setStatusMessage("80|MalformedURLException|" + mue.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    apiResult.setStatusMessage("80|IOException|" + ioe.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (Exception e) {
                    e.printStackTrace();
                    apiResult.setStatusMessage(e.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                }
            }
            return apiResult;
        }

        /**
         * Validates the URL, opens an instrumented connection with the given timeouts, then sends
         * by GET, form or JSON; every exception becomes code 80 and is reported to the log
         * listener.
         */
        public ApiResult executeWithTimeouts(ApiRequest request, int connectTimeout, int readTimeout, ResponseParser parser) {
            ApiResult apiResult = new ApiResult();
            String endpoint = request.getUrl();
            apiResult.setUrl(endpoint);
            if (StringUtils.isEmpty(endpoint)) {
                logFailure(endpoint, request.getJsonText(), "81|empty_url");
                apiResult.setStatusCode(ERROR_EMPTY_URL);
                apiResult.setStatusMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            } else if ("BackUpServiceURL_Null".equals(endpoint)) {
                logFailure(endpoint, request.getJsonText(), "82|backup_empty_url");
                apiResult.setStatusCode(ERROR_BACKUP_EMPTY_URL);
                apiResult.setStatusMessage("服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100");
            } else {
                try {
                    URL url = new URL(endpoint);


                    URLConnection urlConnection = url.openConnection();

                    HttpsURLConnection conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument( urlConnection );
                    conn.addRequestProperty("Origin", "webapp.example");
                    conn.addRequestProperty("Referer", "webapp.example");
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);

                    // Replaces the parser's listener on each call so that errors found during
                    // parse reach the client-wide errorListener; this must happen before the
                    // request is sent.
                    parser.setErrorListener(new ErrorListener() {
                        @Override
                        public void onError(String error) {
                            Log.d(TAG, " onErrorIntercept = " + error);
                            if (errorListener != null)
                                errorListener.onError(error);
                        }
                    });
                    if (userAgent.length() > 0)
                        conn.addRequestProperty("User-Agent", userAgent);

                    // GET is checked first, so a request built with both setGet and setForm goes
                    // out as a GET; the logged param below is still empty because postForm and
                    // postJson fill it later.
                    if (request.isGet()) {
                        Log.d(TAG, " httpGet , requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout);
                        doGet(TAG, apiResult, conn, parser);
                    } else if (request.isForm()) {
                        Log.d(TAG, " formData, requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout + ", param : " + apiResult.getRequestParam());
                        postForm(TAG, apiResult, request, conn, parser);
                    } else {
                        Log.d(TAG, " httpPost, requestTimeout = " + connectTimeout + ", readTimeout = " + readTimeout + ", param : " + apiResult.getRequestParam());
                        postJson(TAG, apiResult, request, conn, parser);
                    }


                } catch (JSONException je) {
                    je.printStackTrace();
                    logFailure(endpoint, request.getJsonText(), "80|JSONException|" + je.getMessage());
                    apiResult.setStatusMessage("80|JSONException|" + je.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                    logFailure(endpoint, request.getJsonText(), "80|MalformedURLException|" + mue.getMessage());
                    apiResult.setStatusMessage("80|MalformedURLException|" + mue.getMessage() );
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    logFailure(endpoint, request.getJsonText(), "80|IOException|" + ioe.getMessage());
                    apiResult.setStatusMessage("80|IOException|" + ioe.getMessage() );
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                } catch (Exception e) {
                    e.printStackTrace();
                    logFailure(endpoint, "80|Exception|" + e.getMessage(), "80|Exception|" + e.getMessage());
                    apiResult.setStatusMessage(e.getMessage());
                    apiResult.setStatusCode(ERROR_EXCEPTION);
                }
            }
            return apiResult;
        }

        /**
         * Only -1 is replaced by the 15000 default; any other value, 0 included, passes unchanged,
         * and HttpURLConnection reads 0 as an infinite timeout.
         */
        public ApiResult executeRequest(ApiRequest request, ResponseParser parser) {
            int connectTimeout = request.getConnectTimeout();
            int readTimeout = request.getReadTimeout();

            if ( connectTimeout == -1 ) {
                connectTimeout = DEFAULT_CONNECT_TIMEOUT;
            }

            if ( readTimeout == -1 ) {
                readTimeout = DEFAULT_READ_TIMEOUT;
            }

            return executeWithTimeouts(request, connectTimeout, readTimeout, parser);
        }

        /**
         * Client-wide, so every request sent through the singleton reports its parse errors to
         * this single listener.
         */
        public void setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        public void setLogListener(HttpLogListener logListener) {
            this.logListener = logListener;
        }

        /**
         * Null leaves the current value; an empty string stops the header from being sent.
         */
        public void setUserAgent(String userAgent) {
            if (userAgent != null) {
                this.userAgent = userAgent;
            }
        }
    }

}
