// Stand-in for the app's yearly recap function: function-getRecap sums up the member's
// watch history of this year (what play/update kept) into a recap file and answers its fileUrl;
// the file is then fetched with a plain GET under /recap/. Checked with the cToken from cToken/get.
// Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Api.obj;

final class RecapRoutes {

    /** Answered at the stand-in's root and under /apiv2/, like the community paths. */
    static final String PATH = "function-getRecap";

    private final Api api;
    /** file name -> recap JSON, as the GET of fileUrl returns it. */
    private final Map<String, String> files = new ConcurrentHashMap<>();

    RecapRoutes(Api api) {
        this.api = api;
    }

    /** The recap file, or null if no recap of that name was made. */
    String file(String name) {
        return files.get(name);
    }

    private List<Api.State.Play> thisYear(String owner) {
        String year = String.valueOf(Year.now().getValue());
        List<Api.State.Play> out = new ArrayList<>();
        for (Api.State.Play p : api.state.plays(owner).values()) {
            if (p.at.startsWith(year) && api.cat.title(p.contentId) != null) {
                out.add(p);
            }
        }
        return out;
    }

    private static Set<Integer> titles(List<Api.State.Play> plays) {
        Set<Integer> ids = new HashSet<>();
        for (Api.State.Play p : plays) {
            ids.add(p.contentId);
        }
        return ids;
    }

    /** Names ranked by the seconds watched, most first. */
    private static JsonArray ranked(Map<String, Long> seconds) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(seconds.entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Long> e : list) {
            a.add(e.getKey());
        }
        return a;
    }

    void register() {
        api.route(PATH, c -> {
            String owner = c.member().owner();
            List<Api.State.Play> plays = thisYear(owner);
            long mvSeconds = 0;
            long srSeconds = 0;
            Set<Integer> movies = new HashSet<>();
            Map<String, Long> byTitle = new LinkedHashMap<>();
            Map<String, Long> byArtist = new LinkedHashMap<>();
            Map<String, Long> byKind = new LinkedHashMap<>();
            for (Api.State.Play p : plays) {
                JsonObject t = api.cat.title(p.contentId);
                if (p.contentType == 1) {
                    mvSeconds += p.stopTime;
                    movies.add(p.contentId);
                } else {
                    srSeconds += p.stopTime;
                }
                byTitle.merge(t.get("chineseName").getAsString(), p.stopTime, Long::sum);
                for (com.google.gson.JsonElement a : t.getAsJsonArray("artists")) {
                    byArtist.merge(a.getAsJsonObject().get("name").getAsString(), p.stopTime, Long::sum);
                }
                for (com.google.gson.JsonElement k : t.getAsJsonArray("kindIds")) {
                    byKind.merge(api.cat.nameOf("kinds", k.getAsInt()), p.stopTime, Long::sum);
                }
            }
            int amount = titles(plays).size();
            // Share of the other viewers of this year who watched fewer titles.
            int others = 0;
            int behind = 0;
            for (String o : api.state.playOwners()) {
                List<Api.State.Play> theirs = thisYear(o);
                if (o.equals(owner) || theirs.isEmpty()) {
                    continue;
                }
                others++;
                behind += titles(theirs).size() < amount ? 1 : 0;
            }
            JsonArray titleRank = ranked(byTitle);
            JsonArray artistRank = ranked(byArtist);
            JsonArray kindRank = ranked(byKind);
            JsonObject recap = obj("TotalOpenFridayVideoTimes", plays.size(),
                    "MVTotalPlayDuration", mvSeconds / 3600, "MVAmount", movies.size(),
                    "SRTotalPlayDuration", srSeconds / 3600, "SRAmount", amount - movies.size(),
                    "LeadingPercentage", others == 0 ? 0.0 : behind * 100.0 / others,
                    "MVSRTagList", kindRank, "MVSRActorActress", artistRank, "MVSRList", titleRank);
            String name = UUID.randomUUID().toString().replace("-", "") + ".json";
            files.put(name, recap.toString());
            // The summary page: the member's favourite kind, with the top title and artist.
            String kind = kindRank.size() == 0 ? "" : kindRank.get(0).getAsString();
            String text = kindRank.size() == 0 ? "" : kind + ";" + titleRank.get(0).getAsString() + ";"
                    + (artistRank.size() == 0 ? "" : artistRank.get(0).getAsString());
            return obj("fileUrl", api.origin + "/recap/" + name,
                    "imgurl", api.origin + "/img/recap/" + owner + ".png", "text", text);
        });
    }
}
