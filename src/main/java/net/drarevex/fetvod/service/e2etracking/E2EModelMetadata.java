/*
 * Holds model metadata read from a JSON object and writes it back out under the same keys. Fields
 * start as empty strings and a null prodIds array. The JSONObject constructor copies each key with
 * optString, which gives an empty string for a missing key, and clearData restores the starting
 * values.
 */
package net.drarevex.fetvod.service.e2etracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E2EModelMetadata {

    private final String KEY_MODE = "mode";
    private final String KEY_MODEL = "model";
    private final String KEY_PARTNER = "partner";
    private final String KEY_TEST_NAME = "test_name";
    private final String KEY_COMMIT_SHORT_SHA = "commit_short_sha";
    private final String KEY_PROD_IDS = "prod_ids";

    private String mode = "";
    private String model = "";
    private String partner = "";
    private String testName = "";
    private String commitShortSHA = "";
    private JSONArray prodIds = null;

    public E2EModelMetadata() {}

    public E2EModelMetadata(JSONObject data) {
        if (data == null) {
            clearData();
            return;
        }
        mode = data.optString(KEY_MODE);
        model = data.optString(KEY_MODEL);
        partner = data.optString(KEY_PARTNER);
        testName = data.optString(KEY_TEST_NAME);
        commitShortSHA = data.optString(KEY_COMMIT_SHORT_SHA);
        // optJSONArray gives null when prod_ids is absent or is not an array.
        prodIds = data.optJSONArray(KEY_PROD_IDS);
    }

    public void clearData() {
        mode = "";
        partner = "";
        commitShortSHA = "";
        testName = "";
        model = "";
        prodIds = null;
    }

    /**
     * Unlike clearData, this leaves an empty array, so toJSONObject writes prod_ids as []; a null
     * prodIds leaves the key out, because org.json put with a null value removes it.
     */
    public void clearProdIds() {
        prodIds = new JSONArray();
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject data = new JSONObject();
            data.put(KEY_MODE, mode);
            data.put(KEY_PARTNER, partner);
            data.put(KEY_COMMIT_SHORT_SHA, commitShortSHA);
            data.put(KEY_TEST_NAME, testName);
            data.put(KEY_MODEL, model);
            data.put(KEY_PROD_IDS, prodIds);

            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMode() {
        return mode;
    }
}
