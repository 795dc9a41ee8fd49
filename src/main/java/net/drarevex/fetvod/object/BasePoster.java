/*
 * Gives poster types a set of parsers, each of which pulls one named array out of a JSON object
 * and appends its parsed elements to a list the caller owns. Each parser does nothing when the key
 * is absent, and logs and returns when the value is not an array. Otherwise it handles elements
 * one at a time, logging and skipping any that fail so the rest still load. Lists are appended to,
 * not cleared, so calling a parser twice on the same list duplicates its entries.
 * containsCategoryId36 is a separate lookup over already parsed categories.
 */
package net.drarevex.fetvod.object;

import android.util.Log;

import java.util.ArrayList;

import net.drarevex.fetvod.fridayinterface.MultiViewMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePoster {
    /**
     * Log tag used by every parser error message below.
     */
    public static final String TAG = "BasePoster";

    public BasePoster() {
    }

    /**
     * Reads "artistList". obj must be non-null, since obj.has is called on it directly. Example:
     * an array of an object, the number 5 and another object adds two Artist entries and logs one
     * error for the number.
     */
    public void processArtist(ArrayList<Artist> arr, JSONObject obj) {
        if(obj.has("artistList")){
            JSONArray a = obj.optJSONArray("artistList");

            // optJSONArray returns null when the value is present but not an array, for example a
            // string or an object, so the whole list is skipped after one log line.
            if(a == null) {
                Log.e(TAG,"The artist list is an illegal of format.");
                return;
            }

            int arrayLength = a.length();

            for(int idx = 0; idx < arrayLength; ++idx) {
                try {
                    // Elements that are not objects, a JSON null among them, are rejected by the
                    // instanceof test below and only logged.
                    if(a.get(idx) == null) {
                        throw new JSONException("Artist list is null");
                    }

                    if(!(a.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Artist list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    // Throwing inside the try sends a bad element to the catch below, which logs
                    // it and lets the loop go on with the next index.
                    arr.add(new Artist((JSONObject) a.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Artist parser error. exception = " + e.toString());
                    // The stack trace goes to standard error in addition to the Log.e line above.
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same pattern as processArtist, keyed on "awardsList" (plural), with each object element
     * becoming an Award.
     */
    public void processAward(ArrayList<Award> arr, JSONObject obj) {
        if(obj.has("awardsList")){
            JSONArray a = obj.optJSONArray("awardsList");

            if(a == null) {
                Log.e(TAG,"The award list is an illegal of format.");
                return;
            }

            int arrayLength = a.length();

            for (int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(a.get(idx) == null) {
                        throw new JSONException("Award list is null");
                    }

                    if(!(a.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Award list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    arr.add(new Award((JSONObject) a.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Award parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Reads "categoryList" into Category objects, the kind of list containsCategoryId36 scans.
     */
    public void processCategory(ArrayList<Category> arr, JSONObject obj) {
        if(obj.has("categoryList")){
            JSONArray c = obj.optJSONArray("categoryList");

            if (c == null) {
                Log.e(TAG,"The category list is an illegal of format.");
                return;
            }

            int arrayLength = c.length();
            for (int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(c.get(idx) == null) {
                        throw new JSONException("Category list is null");
                    }

                    if(!(c.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Category list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    arr.add(new Category((JSONObject) c.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Category parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reads "episodeList". The array variable is named e, so the catch variable must be ex to
     * avoid a duplicate name.
     */
    public void processEpisode(ArrayList<Episode> arr, JSONObject obj) {
        if(obj.has("episodeList")){
            JSONArray e = obj.optJSONArray("episodeList");

            if(e == null) {
                Log.e(TAG,"The episode list is an illegal of format.");
                return;
            }

            int arrayLength = e.length();

            for (int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(e.get(idx) == null) {
                        throw new JSONException("Episode list is null");
                    }

                    if(!(e.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Episode list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    // Only object elements reach here. Each becomes an Episode appended in array
                    // order.
                    arr.add(new Episode((JSONObject)e.get(idx)));
                } catch(JSONException ex) {
                    Log.e(TAG,"Episode parser error. exception = " + ex.toString());
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "finalPlayList". After the instanceof check, optJSONObject returns the same element
     * already typed as a JSONObject.
     */
    public void processFinalPlayList(ArrayList<FinalPlay> list, JSONObject obj) {
        if (obj.has("finalPlayList")) {
            JSONArray jsonArray = obj.optJSONArray("finalPlayList");

            if (jsonArray == null) {
                Log.e(TAG, "The final play list is an illegal of format.");
                return;
            }

            int arrayLength = jsonArray.length();

            for (int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(jsonArray.get(idx) == null) {
                        throw new JSONException("Final play list is null");
                    }

                    if(!(jsonArray.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Final play list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    list.add(new FinalPlay(jsonArray.optJSONObject(idx)));
                } catch (JSONException e) {
                    Log.e(TAG, "Final play tag parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "paymentTagList" as plain strings with no type check. String.valueOf keeps text as it
     * is and turns a number such as 3 into "3", so numeric and string tags end up alike.
     */
    public void processPaymentTag(ArrayList<String> arr, JSONObject obj) {
        if(obj.has("paymentTagList")){
            JSONArray p = obj.optJSONArray("paymentTagList");

            if(p == null) {
                Log.e(TAG,"The payment list is an illegal of format.");
                return;
            }

            int arrayLength = p.length();

            for (int idx = 0; idx < arrayLength; ++ idx) {
                try {
                    if(p.get(idx) == null) {
                        throw new JSONException("Payment tag list is null");
                    }

                    arr.add(String.valueOf(p.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Payment tag parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same string conversion as processPaymentTag, keyed on "propertyTagList".
     */
    public void processPropertyTag(ArrayList<String> arr, JSONObject obj) {
        if(obj.has("propertyTagList")){
            JSONArray g = obj.optJSONArray("propertyTagList");

            if(g == null) {
                Log.e(TAG,"The property list is an illegal of format.");
                return;
            }

            int arrayLength = g.length();

            for(int idx = 0; idx < arrayLength; ++ idx) {
                try {
                    if(g.get(idx) == null) {
                        throw new JSONException("Property tag list is null");
                    }

                    arr.add(String.valueOf(g.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Property tag parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "contentTagList", wrapping each object element in a ContentTag.
     */
    public void processContentTag(ArrayList<ContentTag> arr, JSONObject obj) {
        if (obj.has("contentTagList")){
            JSONArray k = obj.optJSONArray("contentTagList");

            if(k == null) {
                Log.e(TAG,"The content tag list is an illegal of format.");
                return;
            }

            int arrayLength = k.length();

            for (int idx = 0; idx < arrayLength; ++ idx) {
                try {
                    if(k.get(idx) == null) {
                        throw new JSONException("Content tag list is null");
                    }

                    if(!(k.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Content tag is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    arr.add(new ContentTag((JSONObject)k.get(idx)));
                } catch (JSONException e) {
                    Log.e(TAG,"Content tag parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads "relatedList". Each object element is parsed as a full VideoPoster.
     */
    public void processRelated(ArrayList<VideoPoster> arr, JSONObject obj) {
        if(obj.has("relatedList")){

            JSONArray r = obj.optJSONArray("relatedList");

            if (r == null) {
                Log.e(TAG,"The related list is an illegal of format.");
                return;
            }

            int arrayLength = r.length();

            for(int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(r.get(idx) == null) {
                        throw new JSONException("Related poster list is null");
                    }

                    if(!(r.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Related list is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    arr.add(new VideoPoster((JSONObject) r.get(idx)));
                } catch(JSONException e) {
                    Log.e(TAG,"Related poster parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
    //helper function use
    public boolean containsCategoryId36(ArrayList<Category> categories) {
        // Returns false for a null or empty list and skips null entries. It returns true at the
        // first category whose id equals 36. For example, ids 12, null, 36 give true on the third
        // step, while 12, 40 give false.
        if (categories == null || categories.size() == 0) {
            return false;
        }

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if (category == null) {
                continue;
            }

            if (category.getCategoryId() == 36) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads "streamingListScene". All items added by one call share the streamingType passed in.
     */
    public void processStreamingListScene(ArrayList<MultiViewMedia> arr, JSONObject obj, int streamingType) {
        if(obj.has("streamingListScene")){
            JSONArray m = obj.optJSONArray("streamingListScene");

            if (m == null) {
                Log.e(TAG,"The streaming list (scene) is an illegal of format.");
                return;
            }

            int arrayLength = m.length();

            for(int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(m.get(idx) == null) {
                        throw new JSONException("Streaming list (scene) is null");
                    }

                    if(!(m.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Streaming list (scene) is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    // optJSONObject(idx) is non-null here because the instanceof check above has
                    // already passed.
                    MultiViewMedia media = new MultiViewMedia(m.optJSONObject(idx));
                    // Set after construction, so the value passed in is the one the item keeps.
                    media.setStreamingType(streamingType);
                    arr.add(media);
                } catch (JSONException e) {
                    Log.e(TAG,"Streaming list (scene) parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the "streamingListPerson" key and otherwise matches processStreamingListScene,
     * including the streamingType stamp.
     */
    public void processStreamingListPortrait(ArrayList<MultiViewMedia> arr, JSONObject obj, int streamingType) {
        if(obj.has("streamingListPerson")){
            JSONArray p = obj.optJSONArray("streamingListPerson");

            if (p == null) {
                Log.e(TAG,"The streaming list (portrait) is an illegal of format.");
                return;
            }

            int arrayLength = p.length();

            for(int idx = 0; idx < arrayLength; ++idx) {
                try {
                    if(p.get(idx) == null) {
                        throw new JSONException("Streaming list (portrait) is null");
                    }

                    if(!(p.get(idx) instanceof JSONObject)) {
                        throw new JSONException("Streaming list (portrait) is not a JSONObject , so it cannot be cast to JSONObject.");
                    }

                    MultiViewMedia media = new MultiViewMedia(p.optJSONObject(idx));
                    media.setStreamingType(streamingType);
                    arr.add(media);
                } catch(JSONException e) {
                    Log.e(TAG,"Streaming list (portrait) parser error. exception = " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }
}
