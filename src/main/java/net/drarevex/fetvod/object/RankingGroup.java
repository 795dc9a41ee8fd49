/*
 * Reads one ranking from a JSON object into an id, a name and up to fifteen VideoPoster entries,
 * and carries them across Android components as a Parcelable. An exception during parsing is
 * caught and logged, so the object is still constructed, possibly with a partial or empty poster
 * list.
 */
package net.drarevex.fetvod.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingGroup implements Parcelable {
    public final static String TAG = "RankingItem";

    private int rankingId;
    private String rankingName;
    private ArrayList<VideoPoster> videoPosterList = new ArrayList<>();

    /**
     * A null object returns at once, leaving rankingId 0, rankingName null and the list empty.
     */
    public RankingGroup(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        try {
            this.rankingId = jsonObject.optInt("rankingId");
            this.rankingName = jsonObject.optString("name");

            // getJSONArray throws when rankingListDetail is missing or is not an array; id and
            // name are already set by then and survive the catch.
            JSONArray arrayVideoPoster = jsonObject.getJSONArray("rankingListDetail");
            int arrayLen = arrayVideoPoster.length();

            // An empty ranking is treated as an error and only logged, so the list stays empty.
            if (arrayLen == 0) {
                throw new JSONException("Response data length is zero.");
            }

            if (videoPosterList == null) {
                throw new JSONException("Video poster list is null.");
            }

            videoPosterList.clear();

            for (int i = 0; i < arrayLen; i++) {
                // Caps the list at indices 0 to 14. Non-object entries inside that range are
                // skipped without being replaced, so twenty entries with one bad element among the
                // first fifteen give fourteen posters.
                if (i >= 15) {
                    break;
                }

                if (arrayVideoPoster.get(i) == null || !(arrayVideoPoster.get(i) instanceof JSONObject)) {
                    continue;
                }

                JSONObject videoPosterObject = (JSONObject) arrayVideoPoster.get(i);

                videoPosterList.add(new VideoPoster(videoPosterObject));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "process API(ranking/list) response occur a exception. Exception " + " = " + e.toString());
        }
    }

    public RankingGroup(Parcel in) {
        rankingId = in.readInt();
        rankingName = in.readString();
        videoPosterList = in.createTypedArrayList(VideoPoster.CREATOR);
    }

    public static final Creator<RankingGroup> CREATOR = new Creator<RankingGroup>() {
        @Override
        public RankingGroup createFromParcel(Parcel in) {
            return new RankingGroup(in);
        }

        @Override
        public RankingGroup[] newArray(int size) {
            return new RankingGroup[size];
        }
    };

    public int getRankingId() {
        return rankingId;
    }

    public String getRankingName() {
        return rankingName;
    }

    public ArrayList<VideoPoster> getVideoPosterList() {
        return videoPosterList;
    }

    public void setRankingId(int rankingId) {
        this.rankingId = rankingId;
    }

    public void setRankingName(String rankingName) {
        this.rankingName = rankingName;
    }

    public void setVideoPosterList(ArrayList<VideoPoster> videoPosterList) {
        this.videoPosterList = videoPosterList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: rankingId, rankingName, then the typed
        // poster list.
        dest.writeInt(rankingId);
        dest.writeString(rankingName);
        dest.writeTypedList(videoPosterList);
    }
}
