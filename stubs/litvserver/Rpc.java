// Stand-in for the live-TV SDK's backend: the JSON-RPC services the SDK posts to
// (bootstrap config, puid, lineup catalogue, stream URLs and sessions, ad URLs and ad log).
// Ads are not served: every ad answer is "no ad". Not the real service.
package litvserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers {"jsonrpc":"2.0","id":..,"method":"Service.Call","params":{..}} with {"jsonrpc","id","result"}
 * or {"jsonrpc","id","error":{"code","message"}} (no "result" key then, and no "error" key on success,
 * as the SDK's parser treats any present key as given). The PUID service takes
 * {"app_key","version","action":"PUID","params"} instead of a method.
 */
final class Rpc {

    /** Server codes the SDK maps to its own (VideoServerClient.parseErrorCode). */
    static final String TOKEN_FORMAT = "42000079";     // -> 1000
    static final String TOO_MANY_STREAMS = "42000040"; // -> 1002
    static final String NOT_LOGGED_IN = "42000060";    // -> 1003 login card
    static final String UNKNOWN_ASSET = "42000065";    // -> 1004
    static final String NOT_PURCHASED = "42000075";    // -> 1005 purchase card

    private final LiTvData data;
    private final String rpcOrigin;
    private final String fileOrigin;

    private final Map<String, String> puidByDevice = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();
    private int adLogCount;

    private static final class Session {
        String account;
        String device;
        String cdn;
        boolean active = true;
    }

    Rpc(LiTvData data, String rpcOrigin, String fileOrigin) {
        this.data = data;
        this.rpcOrigin = rpcOrigin;
        this.fileOrigin = fileOrigin;
    }

    static final String BOOTSTRAP_PATH = "/cdi/v2/rpc";

    /** The service each path serves; a method of another service is "not found" there. */
    private static final Map<String, String> SERVICE_BY_PATH = Map.of(
            BOOTSTRAP_PATH, "ConfigService",
            "/ccc/rpc", "CCCService",
            "/load/rpc", "LoadService",
            "/adlog/rpc", "YahooService",
            "/puid/rpc", "PUID");

    String epgUrl() {
        return fileOrigin + "/epg/litv_tv_" + data.epgHash() + "_v1.zip";
    }

    synchronized JsonObject handle(String path, JsonObject req, String remoteIp) {
        JsonObject params = req.has("params") && req.get("params").isJsonObject()
                ? req.getAsJsonObject("params") : new JsonObject();
        String service = SERVICE_BY_PATH.get(path);
        String method = req.has("method") ? req.get("method").getAsString()
                : req.has("action") ? req.get("action").getAsString() : "";
        JsonElement id = req.get("id");
        if (service == null || !(method.equals(service) || method.startsWith(service + "."))) {
            return error(id, "-32601", "Method not found: " + method);
        }
        switch (method) {
            case "ConfigService.GetBootstrapConfig":
                return bootstrap(id, params, remoteIp);
            case "PUID":
                return puid(id, req, params);
            case "CCCService.GetLineupLite":
                return lineup(id, params);
            case "LoadService.GetURLs":
                return urls(id, params);
            case "LoadService.GetAdURLs":
                return noAdUrls(id);
            case "LoadService.ContinueStreaming":
                return continueStreaming(id, params);
            case "LoadService.StopStreaming":
                return stopStreaming(id, params);
            case "YahooService.InsertYahooAdLog":
                JsonObject logged = new JsonObject();
                logged.addProperty("logged", ++adLogCount);
                return result(id, logged);
            default:
                return error(id, "-32601", "Method not found: " + method);
        }
    }

    /** ConfigService.GetBootstrapConfig: the service URLs (all on this stand-in), app key, device MAC, caller's IP. */
    private JsonObject bootstrap(JsonElement id, JsonObject params, String remoteIp) {
        String swver = text(params, "swver");
        if (!data.acceptsSwver(swver)) {
            return error(id, "42000001", "Unknown swver: " + swver);
        }
        String device = text(params, "device_id");
        if (device.isEmpty()) {
            device = text(params, "IdentifierForVendor");
        }
        if (device.isEmpty()) {
            return error(id, "42000002", "device_id or IdentifierForVendor required");
        }
        JsonObject r = new JsonObject();
        r.addProperty("service_id", data.str("serviceId"));
        r.addProperty("detected_ip", remoteIp);
        r.addProperty("isp", "local");
        r.addProperty("app_key", data.str("appKey"));
        r.addProperty("mac", macFor(device));
        r.addProperty("DeviceId", device);
        r.add("ConfigService", list(rpcOrigin + BOOTSTRAP_PATH));
        r.add("CCCService", list(rpcOrigin + "/ccc/rpc"));
        r.add("LoadService", list(rpcOrigin + "/load/rpc"));
        r.add("AdService", list(rpcOrigin + "/adlog/rpc"));
        r.add("puid", list(rpcOrigin + "/puid/rpc"));
        r.add("epg_sqlite", list(epgUrl()));
        r.add("pics", list(fileOrigin));
        return result(id, r);
    }

    /** A stable 12-hex-digit MAC for a device id (the SDK's MAC pattern has no separators). */
    static String macFor(String device) {
        return String.format("02%010x", (device.hashCode() & 0xffffffffL) * 251 % 0x10000000000L);
    }

    /** PUID: keeps a puid this stand-in issued, else issues one per device. */
    private JsonObject puid(JsonElement id, JsonObject req, JsonObject params) {
        String appKey = req.has("app_key") ? req.get("app_key").getAsString() : "";
        if (!data.str("appKey").equals(appKey)) {
            return error(id, "ERR0x0000513", "Unknown app_key");
        }
        String device = text(params, "device_id");
        String given = text(params, "puid");
        String puid = !given.isEmpty() && puidByDevice.containsValue(given) ? given : puidByDevice.get(device);
        if (puid == null) {
            puid = "PUID" + String.format("%06d", counter.incrementAndGet());
            puidByDevice.put(device, puid);
        }
        JsonObject r = new JsonObject();
        r.addProperty("puid", puid);
        return result(id, r);
    }

    /**
     * CCCService.GetLineupLite: the catalogue beside the EPG file — the hashes of the current file,
     * the purchase / login cards of each package and one ad config per liad id, each empty (no ad).
     */
    private JsonObject lineup(JsonElement id, JsonObject params) {
        if (!data.acceptsSwver(text(params, "swver"))) {
            return error(id, "42000001", "Unknown swver: " + text(params, "swver"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("description_hash", data.epgHash());
        d.addProperty("schedule_hash", data.epgHash());
        JsonObject packages = new JsonObject();
        for (Map.Entry<String, JsonElement> p : data.root.getAsJsonObject("packages").entrySet()) {
            JsonObject src = p.getValue().getAsJsonObject();
            JsonObject buy = card(p.getKey(), src.get("buyImage").getAsString(), "SVOD", src.get("title").getAsString());
            JsonObject info = new JsonObject();
            JsonArray cats = new JsonArray();
            cats.add(buy);
            info.add("bsm_pkg_categories", cats);
            info.add("buy_now", buy);
            info.add("not_available_info", card(p.getKey(), "", "", src.get("title").getAsString()));
            info.add("not_login", card(p.getKey(), src.get("loginImage").getAsString(), "", src.get("title").getAsString()));
            packages.add(p.getKey(), info);
        }
        d.add("package_infos", packages);
        JsonObject liads = new JsonObject();
        for (JsonObject c : data.channels) {
            liads.add(c.get("liad").getAsString(), new JsonObject());
        }
        d.add("liads", liads);
        JsonObject r = new JsonObject();
        r.addProperty("data_version", data.epgHash());
        r.add("data", d);
        return result(id, r);
    }

    private static JsonObject card(String pkg, String image, String type, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("category_id", pkg);
        c.addProperty("image", image);
        c.addProperty("purchase_type", type);
        c.addProperty("title", title);
        c.addProperty("text", title);
        return c;
    }

    /**
     * LoadService.GetURLs: the channel's HLS playlist and a new stream session (drm_params, which
     * the SDK hands to ContinueStreaming as SessionId). Paid channels refuse guests (no Token) and
     * everyone else too, as nobody has purchased here; an account may hold maxStreamsPerAccount
     * sessions on other devices, the same device's older sessions are replaced.
     */
    private JsonObject urls(JsonElement id, JsonObject params) {
        JsonObject channel = data.channelByAsset(text(params, "AssetId"));
        if (channel == null) {
            return error(id, UNKNOWN_ASSET, "Unknown AssetId: " + text(params, "AssetId"));
        }
        String token = text(params, "Token");
        if ("P".equalsIgnoreCase(channel.get("chargeMode").getAsString())) {
            return token.isEmpty() ? error(id, NOT_LOGGED_IN, "Login required")
                    : error(id, NOT_PURCHASED, "Channel not purchased");
        }
        String device = text(params, "DeviceId");
        String account = token.isEmpty() ? "device:" + device : token;
        int elsewhere = 0;
        for (Session s : sessions.values()) {
            if (s.active && s.account.equals(account)) {
                if (s.device.equals(device)) {
                    s.active = false;
                } else {
                    elsewhere++;
                }
            }
        }
        if (elsewhere >= data.num("maxStreamsPerAccount")) {
            return error(id, TOO_MANY_STREAMS, "Too many streams");
        }
        Session s = new Session();
        s.account = account;
        s.device = device;
        s.cdn = channel.get("cdn").getAsString();
        String sessionId = "S" + String.format("%06d", counter.incrementAndGet());
        sessions.put(sessionId, s);
        JsonObject r = new JsonObject();
        r.add("urls", list(rpcOrigin + "/hls/" + s.cdn + ".m3u8"));
        r.addProperty("drm", false);
        r.addProperty("drm_params", sessionId);
        return result(id, r);
    }

    /** LoadService.GetAdURLs: the ad service stand-in has no ad for any asset. */
    private static JsonObject noAdUrls(JsonElement id) {
        JsonObject r = new JsonObject();
        r.add("urls", new JsonArray());
        r.addProperty("drm", false);
        return result(id, r);
    }

    /** LoadService.ContinueStreaming: goes on while the session is open; when to ask again comes from the data. */
    private JsonObject continueStreaming(JsonElement id, JsonObject params) {
        Session s = sessions.get(text(params, "SessionId"));
        if (s == null) {
            return error(id, TOKEN_FORMAT, "Unknown SessionId");
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_continue", s.active);
        r.addProperty("min_check", data.num("minCheck"));
        r.addProperty("max_check", data.num("maxCheck"));
        return result(id, r);
    }

    private JsonObject stopStreaming(JsonElement id, JsonObject params) {
        Session s = sessions.get(text(params, "SessionId"));
        if (s == null) {
            return error(id, TOKEN_FORMAT, "Unknown SessionId");
        }
        s.active = false;
        JsonObject r = new JsonObject();
        r.addProperty("stopped", true);
        return result(id, r);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray list(String url) {
        JsonArray a = new JsonArray();
        a.add(url);
        return a;
    }

    private static JsonObject envelope(JsonElement id) {
        JsonObject o = new JsonObject();
        o.addProperty("jsonrpc", "2.0");
        if (id != null) {
            o.add("id", id);
        }
        return o;
    }

    static JsonObject result(JsonElement id, JsonObject result) {
        JsonObject o = envelope(id);
        o.add("result", result);
        return o;
    }

    static JsonObject error(JsonElement id, String code, String message) {
        JsonObject o = envelope(id);
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        o.add("error", e);
        return o;
    }
}
