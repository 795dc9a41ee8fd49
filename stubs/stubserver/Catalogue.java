// Stand-in for the app's API server: the catalogue it serves, read from catalogue.json
// (titles with episodes, menus, cabinets, channels, packages, the member). Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    final JsonObject root;
    final List<JsonObject> titles = new ArrayList<>();
    private final Map<Integer, JsonObject> byContentId = new LinkedHashMap<>();
    /** streamingId -> {title, episode (or the trailer / null for a movie)}. */
    private final Map<Integer, JsonObject[]> byStreamingId = new LinkedHashMap<>();

    private Catalogue(JsonObject root) {
        this.root = root;
        LocalDate today = LocalDate.now();
        for (JsonElement e : root.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            // Release dates are kept relative to today so "new" and "coming soon" stay meaningful.
            t.addProperty("effectiveDate", today.plusDays(t.get("effectiveInDays").getAsInt()).toString());
            titles.add(t);
            byContentId.put(id(t), t);
            if (t.has("episodes")) {
                for (JsonElement ep : t.getAsJsonArray("episodes")) {
                    byStreamingId.put(ep.getAsJsonObject().get("streamingId").getAsInt(),
                            new JsonObject[]{t, ep.getAsJsonObject()});
                }
            } else {
                byStreamingId.put(t.get("streamingId").getAsInt(), new JsonObject[]{t, null});
            }
            // The angles of a multi-view title are streams of the title itself, like its main stream.
            if (t.has("angles")) {
                for (JsonElement a : t.getAsJsonArray("angles")) {
                    byStreamingId.put(a.getAsJsonObject().get("streamingId").getAsInt(), new JsonObject[]{t, null});
                }
            }
            for (JsonElement tr : t.getAsJsonArray("trailers")) {
                byStreamingId.put(tr.getAsJsonObject().get("streamingId").getAsInt(),
                        new JsonObject[]{t, tr.getAsJsonObject()});
            }
        }
    }

    /** Reads -Dapistub.catalogue, else the class path resource, else stubs/stubserver/catalogue.json. */
    static Catalogue load() throws IOException {
        String path = System.getProperty("apistub.catalogue");
        if (path == null) {
            InputStream in = Catalogue.class.getResourceAsStream("/stubserver/catalogue.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new Catalogue(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            path = new File(System.getProperty("user.dir"), "stubs/stubserver/catalogue.json").getPath();
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return new Catalogue(JsonParser.parseString(text).getAsJsonObject());
    }

    static int id(JsonObject title) {
        return title.get("contentId").getAsInt();
    }

    JsonObject title(int contentId) {
        return byContentId.get(contentId);
    }

    /** {title, episode or trailer (null for a movie's main stream)}, or null if unknown. */
    JsonObject[] stream(int streamingId) {
        return byStreamingId.get(streamingId);
    }

    JsonArray array(String key) {
        return root.getAsJsonArray(key);
    }

    JsonObject object(String key) {
        return root.getAsJsonObject(key);
    }

    JsonObject member() {
        return root.getAsJsonObject("member");
    }

    JsonObject channel(int channelId) {
        return find(array("channels"), "channelId", channelId);
    }

    static JsonObject find(JsonArray list, String key, int value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == value) {
                return o;
            }
        }
        return null;
    }

    String nameOf(String listKey, int id) {
        JsonObject o = find(array(listKey), "id", id);
        return o == null ? "" : o.get("name").getAsString();
    }

    boolean released(JsonObject title) {
        return title.get("effectiveInDays").getAsInt() <= 0;
    }
}
