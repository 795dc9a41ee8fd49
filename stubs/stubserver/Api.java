// Stand-in for the app's API server: dispatch, envelope, tokens and sessions, and the
// start-up and member paths. Content and live paths are in ContentRoutes and LiveRoutes. Not the
// real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Api {

    /** One answer: the HTTP status and the JSON body. */
    static final class Reply {
        final int httpStatus;
        final JsonObject body;

        Reply(int httpStatus, JsonObject body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }

        static Reply ok(JsonObject data) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("code", 0);
            body.addProperty("message", "OK");
            body.add("data", data);
            // recommendByActor/list's actor names are read beside "status", not inside "data"
            JsonElement actors = data.remove("actorList");
            if (actors != null) {
                body.add("actorList", actors);
            }
            return new Reply(200, body);
        }

        /** The recap function's answer: its fields beside "status", with no "data" wrapper. */
        static Reply flat(JsonObject fields) {
            JsonObject body = ok(new JsonObject()).body;
            body.remove("data");
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            return new Reply(200, body);
        }

        static Reply error(int status, int code, String message) {
            return error(status, code, message, null);
        }

        static Reply error(int status, int code, String message, JsonObject data) {
            JsonObject body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("code", code);
            body.addProperty("message", message);
            if (data != null) {
                body.add("data", data);
            }
            return new Reply(status, body);
        }
    }

    /** A business or auth error; status 400 unless said otherwise. */
    static final class Failure extends RuntimeException {
        final int status;
        final int code;
        final JsonObject data;

        Failure(int status, int code, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }

        Failure(int code, String message) {
            this(400, code, message, null);
        }
    }

    /** Who holds an access token: a guest, or the member who logged in on that device. */
    static final class Session {
        final String accessToken;
        final String udid;
        final String model;
        String uid; // null for a guest

        Session(String accessToken, String udid, String model, String uid) {
            this.accessToken = accessToken;
            this.udid = udid;
            this.model = model;
            this.uid = uid;
        }

        boolean isMember() {
            return uid != null;
        }

        /** Key under which this viewer's writes are kept. */
        String owner() {
            return uid != null ? uid : "guest:" + udid;
        }
    }

    /** One request as the app sent it. */
    static final class Call {
        final String path;
        final Map<String, String> params;
        final Map<String, String> headers;
        Session session;

        Call(String path, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int num(String key, int def) {
            try {
                return (int) Double.parseDouble(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        boolean flag(String key) {
            String v = str(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        /** The member's session, or the "not logged in" error (1003) the app shows a login for. */
        Session member() {
            if (session == null || !session.isMember()) {
                throw new Failure(1003, "Please log in first");
            }
            return session;
        }
    }

    interface Route {
        JsonObject answer(Call call);
    }

    /** Paths answered without an access token: the app calls them before it has one. */
    private static final String[] OPEN_PATHS = {"specialEvent/get", "specialEvent/detect", "specialEvent/insert",
            "autoPlayEnable/get", "token/get", "token/getv2"};

    final Catalogue cat;
    final String origin;
    final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** fetToken -> member uid, issued by member/loginv2 and sent back in the FET-Token header. */
    private final Map<String, String> fetTokens = new ConcurrentHashMap<>();
    /** cToken -> the session that asked for it; community paths authenticate with it. */
    private final Map<String, Session> cTokens = new ConcurrentHashMap<>();
    final RecapRoutes recap = new RecapRoutes(this);
    /** udid -> how many launch ads launchAd/get has shown that device. */
    private final Map<String, Integer> launchAdsShown = new ConcurrentHashMap<>();
    final LiveRoutes live;

    Api(Catalogue cat, String origin) {
        this.cat = cat;
        this.origin = origin;
        addStartRoutes();
        addMemberRoutes();
        new ContentRoutes(this).register();
        live = new LiveRoutes(this);
        live.register();
        new CommunityRoutes(this).register();
        new AccountRoutes(this).register();
        recap.register();
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    Reply handle(String path, Map<String, String> params, Map<String, String> headers) {
        Route route = routes.get(path);
        if (route == null) {
            return Reply.error(404, 9001, "Unknown path " + path);
        }
        Call call = new Call(path, params, headers);
        String auth = headers.getOrDefault("authorization", "").trim();
        String bearer = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth;
        boolean community = RecapRoutes.PATH.equals(path);
        for (String p : CommunityRoutes.PATHS) {
            community |= p.equals(path);
        }
        if (community) {
            call.session = cTokens.get(bearer);
            if (call.session == null) {
                // The app clears its cToken, fetches a new one through cToken/get and replays.
                return Reply.error(401, 8100, "Invalid cToken");
            }
        } else {
            call.session = auth.startsWith("Bearer ") ? sessions.get(bearer) : null;
        }
        boolean open = false;
        for (String p : OPEN_PATHS) {
            open |= p.equals(path);
        }
        for (String p : CommunityRoutes.SCRIPT_PATHS) {
            open |= p.equals(path);
        }
        if (!open && call.session == null) {
            // The app parks the call, fetches a new token and replays it.
            return Reply.error(401, 1001, "Invalid or expired token");
        }
        try {
            synchronized (state) {
                JsonObject data = route.answer(call);
                return RecapRoutes.PATH.equals(path) ? Reply.flat(data) : Reply.ok(data);
            }
        } catch (Failure f) {
            if (f.code == 3001) {
                // Too many devices: the app reads the member's token fields beside status and code.
                Reply r = Reply.error(f.status, f.code, f.getMessage());
                f.data.entrySet().forEach(e -> r.body.add(e.getKey(), e.getValue()));
                return r;
            }
            return Reply.error(f.status, f.code, f.getMessage(), f.data);
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    /** offset/length paging; a missing or non-positive length means "the rest". */
    static <T> List<T> page(List<T> all, Call call) {
        int offset = Math.max(0, call.num("offset", 0));
        int length = call.num("length", 0);
        if (offset >= all.size()) {
            return new ArrayList<>();
        }
        int end = length <= 0 ? all.size() : Math.min(all.size(), offset + length);
        return new ArrayList<>(all.subList(offset, end));
    }

    String image(String path) {
        return path;
    }

    // ---------------------------------------------------------------- start-up

    private void addStartRoutes() {
        route("specialEvent/get", c -> cat.object("specialEvent").deepCopy());
        route("specialEvent/insert", c -> new JsonObject());
        Route token = c -> {
            String udid = c.headers.getOrDefault("udid", "");
            String fet = c.headers.get("fet-token");
            String uid = fet == null ? null : fetTokens.get(fet);
            if (fet != null && !fet.isEmpty() && uid == null) {
                // The stored login is no longer known: the app clears its member data on 4001.
                throw new Failure(400, 4001, "fetToken is not valid", null);
            }
            String access = UUID.randomUUID().toString().replace("-", "");
            Session s = new Session(access, udid, c.headers.getOrDefault("model", ""), uid);
            sessions.put(access, s);
            // A member's token also carries the id token the app hands to the web pages it opens.
            JsonObject result = obj("accessToken", access, "scope", uid != null ? "member" : "default",
                    "fetToken", uid != null ? fet : "", "uid", uid,
                    "idToken", uid != null ? UUID.randomUUID().toString().replace("-", "") : "");
            if (uid != null) {
                signInDevice(s, result);
            }
            return result;
        };
        route("token/getv2", token);
        route("token/get", token);
        route("cToken/get", c -> {
            String ct = UUID.randomUUID().toString().replace("-", "");
            cTokens.put(ct, c.session);
            return obj("cToken", ct, "expiretime", c.num("expiretime", 10800));
        });
        route("config/get", c -> {
            JsonObject data = cat.object("config").deepCopy();
            data.remove("autoPlayEnable");
            data.addProperty("imageDomain", origin + "/img");
            // the chat service's paths are answered here too
            data.addProperty("chatUrl", data.get("chatUrl").getAsString().isEmpty() ? "" : origin + data.get("chatUrl").getAsString());
            return data;
        });
        route("autoPlayEnable/get", c -> obj("autoPlayEnable", cat.object("config").get("autoPlayEnable").getAsInt()));
        route("launchAd/get", c -> {
            // The catalogue's launch ads, shown in turn to each device.
            JsonArray ads = cat.array("launchAds");
            int shown = launchAdsShown.merge(c.session.udid, 1, Integer::sum) - 1;
            int showAdId = ads.size() == 0 ? -1 : ads.get(shown % ads.size()).getAsJsonObject().get("id").getAsInt();
            return obj("totalAd", ads.size(), "showAdId", showAdId, "adList", ads.deepCopy());
        });
        route("event/insert", c -> new JsonObject());
        route("service/agree", c -> {
            state.agreed.add(c.member().owner());
            return new JsonObject();
        });
        route("surveyMessage/check", c -> obj("messageRead", true));
        route("surveyBlock/check", c -> obj("isBlock", false));
        route("serviceNote/list", c -> obj("serviceNoteList", cat.array("serviceNotes").deepCopy()));
    }

    // ---------------------------------------------------------------- member

    private void addMemberRoutes() {
        Route login = c -> {
            Session s = sessions.get(c.str("token"));
            if (s == null) {
                s = c.session;
            }
            boolean oauth = !c.str("code").isEmpty();
            boolean thirdParty = !c.str("thirdPartyToken").isEmpty();
            if (!oauth && !thirdParty) {
                throw new Failure(1003, "Login failed");
            }
            String uid = signedIn(c.str("code") + c.str("thirdPartyToken"));
            String fet = UUID.randomUUID().toString().replace("-", "");
            fetTokens.put(fet, uid);
            JsonObject result = obj("scope", "member", "fetToken", fet, "uid", uid,
                    "loginType", c.str("loginType"));
            s.uid = uid;
            signInDevice(s, result);
            return result;
        };
        route("member/loginv2", login);
        route("member/login", login);
        Route logout = c -> {
            c.member();
            c.session.uid = null;
            return new JsonObject();
        };
        route("member/logoutv2", logout);
        route("member/logout", logout);
        route("member/get", c -> {
            Session s = c.member();
            JsonObject m = account(s.uid);
            m.remove("devices");
            m.remove("messages");
            m.remove("deviceLimit");
            m.remove("familyLimit");
            m.addProperty("bonusPoint", state.points(cat, s.owner()));
            m.addProperty("isAppLogin", State.today().equals(state.checkIns.get(s.owner())));
            // The app reads isAgree and the push flags as 1/0 (Member: optInt).
            m.addProperty("isAgree", m.get("isAgree").getAsBoolean() || state.agreed.contains(s.owner()) ? 1 : 0);
            m.addProperty("messageCount", state.unreadMessages(cat, s.owner()));
            m.addProperty("bookingCount", state.bookings(s.owner()).size() + state.programBookings(s.owner()).size());
            Boolean[] apn = state.apn.get(s.owner());
            m.addProperty("isApnLive", (apn != null ? apn[0] : m.get("isApnLive").getAsBoolean()) ? 1 : 0);
            m.addProperty("isApnMovie", (apn != null ? apn[1] : m.get("isApnMovie").getAsBoolean()) ? 1 : 0);
            return obj("member", m);
        });
        route("apn/update", c -> {
            state.apn.put(c.member().owner(), new Boolean[]{c.flag("isApnLive"), c.flag("isApnMovie")});
            return new JsonObject();
        });
        route("device/list", c -> {
            Session s = c.member();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : state.devices(cat, s.uid)) {
                // The app knows its own device by its UDID as deviceId.
                JsonObject copy = d.deepCopy();
                copy.add("deviceId", copy.remove("udid"));
                out.add(copy);
            }
            int limit = account(s.uid).get("deviceLimit").getAsInt();
            return obj("deviceList", arr(out), "deviceRemainCount", Math.max(0, limit - out.size()));
        });
        route("device/cancel", c -> {
            Session s = c.member();
            String id = c.str("deviceId");
            if (!state.devices(cat, s.uid).removeIf(d -> d.get("udid").getAsString().equals(id))) {
                throw new Failure(9001, "No such device");
            }
            return new JsonObject();
        });
        route("message/list", c -> {
            Session s = c.member();
            int type = c.num("messageType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.member().getAsJsonArray("messages")) {
                JsonObject msg = e.getAsJsonObject();
                int id = msg.get("messageId").getAsInt();
                if (state.deletedMessages(s.owner()).contains(id)) {
                    continue;
                }
                if (type > 0 && msg.get("messageType").getAsInt() != type) {
                    continue;
                }
                out.add(obj("messageId", id, "name", msg.get("name").getAsString(),
                        "createDateTime", msg.get("createDateTime").getAsString(),
                        "isRead", state.readMessages(s.owner()).contains(id), "masterMessageId", id));
            }
            return obj("messageList", arr(page(out, c)), "count", out.size());
        });
        route("message/get", c -> {
            Session s = c.member();
            JsonObject msg = Catalogue.find(cat.member().getAsJsonArray("messages"), "messageId", c.num("messageId", -1));
            if (msg == null || state.deletedMessages(s.owner()).contains(c.num("messageId", -1))) {
                throw new Failure(9001, "No such message");
            }
            state.readMessages(s.owner()).add(c.num("messageId", -1));
            return obj("memberMessage", obj("name", msg.get("name").getAsString(), "detail", msg.get("detail").getAsString(),
                    "serialNumber", "", "createDateTime", msg.get("createDateTime").getAsString(),
                    "linkUrl", msg.get("linkUrl").getAsString(), "linkType", msg.get("linkType").getAsInt()));
        });
        route("messageSend/update", c -> {
            if (c.session.isMember()) {
                state.readMessages(c.session.owner()).add(c.num("messageId", -1));
            }
            return new JsonObject();
        });
        route("message/delete", c -> {
            Session s = c.member();
            for (String id : c.str("messageIds").split(",")) {
                try {
                    state.deletedMessages(s.owner()).add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
            return new JsonObject();
        });
        route("memberPackage/list", c -> {
            c.member();
            // The stand-in's member has bought nothing (billing stand-in answers unpaid).
            return obj("packageList", new JsonArray());
        });
        route("androidPackage/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("packages")) {
                JsonObject p = e.getAsJsonObject();
                out.add(obj("productId", p.get("productId").getAsString(), "title", p.get("title").getAsString(),
                        "price", p.get("price").getAsString(), "packageType", p.get("packageType").getAsInt(),
                        "description", p.get("description").getAsString(), "contentId", c.num("contentId", 0),
                        "purchaseType", p.get("purchaseType").getAsInt(), "chineseName", p.get("title").getAsString(),
                        "isSuspend", false, "isPlayLimit", false, "canBuy", true));
            }
            return obj("packageList", arr(out), "canBuy", true);
        });
        route("androidPackage/logFail", c -> new JsonObject());
        // The member tab adds up every book and want entry: those lists hold one entry per kind, no "all".
        route("wantTag/list", c -> obj("wantTagList", state.tagCounts(cat, state.wants(c.member().owner()), 1)));
        route("bookTag/list", c -> {
            JsonArray tags = state.tagCounts(cat, state.bookings(c.member().owner()), 1);
            tags.add(obj("contentType", -1, "name", "頻道", "count", state.programBookings(c.member().owner()).size()));
            return obj("bookTagList", tags);
        });
        route("playTag/list", c -> {
            List<Integer> ids = new ArrayList<>();
            for (State.Play p : state.plays(c.member().owner()).values()) {
                ids.add(p.contentId);
            }
            return obj("playTagList", state.tagCounts(cat, ids, 0));
        });
    }

    /** A member's record: the catalogue's member with the fields of the account that uid names. */
    JsonObject account(String uid) {
        JsonObject m = cat.member().deepCopy();
        for (JsonElement e : m.remove("otherAccounts").getAsJsonArray()) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                e.getAsJsonObject().entrySet().forEach(f -> m.add(f.getKey(), f.getValue()));
            }
        }
        return m;
    }

    /** The sign-in page is not here: its code names the account (uid or address) that signed in; else the first. */
    private String signedIn(String code) {
        for (JsonElement e : cat.member().getAsJsonArray("otherAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (code.contains(a.get("uid").getAsString()) || code.contains(a.get("account").getAsString())) {
                return a.get("uid").getAsString();
            }
        }
        return cat.member().get("uid").getAsString();
    }

    /** Adds the session's device to its member's devices; with them full, refuses with 3001. */
    private void signInDevice(Session s, JsonObject result) {
        List<JsonObject> devices = state.devices(cat, s.uid);
        for (JsonObject d : devices) {
            if (s.udid.equals(d.get("udid").getAsString())) {
                d.addProperty("loginDateTime", State.now());
                return;
            }
        }
        if (devices.size() >= account(s.uid).get("deviceLimit").getAsInt()) {
            // The answer still carries a member token, good for removing a device.
            result.addProperty("accessToken", s.accessToken);
            throw new Failure(400, 3001, "Too many devices", result);
        }
        devices.add(obj("udid", s.udid, "deviceName", "Android Phone", "deviceModel", s.model.isEmpty() ? "Android" : s.model,
                "loginDateTime", State.now(), "registerDateTime", State.now()));
    }

    /** Writes the app makes, kept for the life of the stand-in. */
    static final class State {
        static final class Play {
            int contentId;
            int contentType;
            int streamingId;
            long stopTime;
            String at;
        }

        final java.util.Set<String> agreed = new java.util.HashSet<>();
        final Map<String, Boolean[]> apn = new HashMap<>();
        private final Map<String, List<JsonObject>> devices = new HashMap<>();
        private final Map<String, java.util.Set<Integer>> read = new HashMap<>();
        private final Map<String, java.util.Set<Integer>> deleted = new HashMap<>();
        /** owner -> streamingId -> last position, newest last. */
        private final Map<String, LinkedHashMap<Integer, Play>> plays = new HashMap<>();
        private final Map<String, List<Integer>> wants = new HashMap<>();
        private final Map<String, Map<Integer, Double>> ratings = new HashMap<>();
        private final Map<String, List<Integer>> bookings = new HashMap<>();
        private final Map<String, List<Integer>> programBookings = new HashMap<>();
        /** owner -> missionId -> {done, kinds picked as "1,2"}. */
        private final Map<String, Map<Integer, String[]>> missions = new HashMap<>();

        static String now() {
            return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        }

        static String today() {
            return java.time.LocalDate.now().toString();
        }

        /** owner -> the day of the member's last check-in. */
        final Map<String, String> checkIns = new HashMap<>();
        /** owner -> point records, newest first; a new member's start with the catalogue's join events. */
        private final Map<String, List<JsonObject>> pointRecords = new HashMap<>();
        /** script id -> the rows posted to it (wish pool, issue reports). */
        final Map<String, List<Map<String, String>>> scriptRows = new HashMap<>();

        List<JsonObject> pointRecords(Catalogue cat, String owner) {
            return pointRecords.computeIfAbsent(owner, k -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : cat.array("pointEvents")) {
                    JsonObject ev = e.getAsJsonObject();
                    if (ev.has("onJoin")) {
                        list.add(0, obj("PointDateTime", now(), "name", ev.get("name").getAsString(), "point", ev.get("point").getAsInt(),
                                "eventStartDate", ev.get("startDate").getAsString(), "eventEndDate", ev.get("endDate").getAsString(), "tag", 1));
                    }
                }
                return list;
            });
        }

        int points(Catalogue cat, String owner) {
            int sum = 0;
            for (JsonObject r : pointRecords(cat, owner)) {
                sum += r.get("point").getAsInt();
            }
            return sum;
        }

        List<JsonObject> devices(Catalogue cat, String uid) {
            return devices.computeIfAbsent(uid, k -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : cat.member().getAsJsonArray("devices")) {
                    list.add(e.getAsJsonObject().deepCopy());
                }
                return list;
            });
        }

        java.util.Set<Integer> readMessages(String owner) {
            return read.computeIfAbsent(owner, k -> new java.util.HashSet<>());
        }

        java.util.Set<Integer> deletedMessages(String owner) {
            return deleted.computeIfAbsent(owner, k -> new java.util.HashSet<>());
        }

        int unreadMessages(Catalogue cat, String owner) {
            int n = 0;
            for (JsonElement e : cat.member().getAsJsonArray("messages")) {
                int id = e.getAsJsonObject().get("messageId").getAsInt();
                if (!readMessages(owner).contains(id) && !deletedMessages(owner).contains(id)) {
                    n++;
                }
            }
            return n;
        }

        LinkedHashMap<Integer, Play> plays(String owner) {
            return plays.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        }

        java.util.Set<String> playOwners() {
            return plays.keySet();
        }

        java.util.Collection<List<Integer>> allWants() {
            return wants.values();
        }

        List<Integer> wants(String owner) {
            return wants.computeIfAbsent(owner, k -> new ArrayList<>());
        }

        Map<Integer, Double> ratings(String owner) {
            return ratings.computeIfAbsent(owner, k -> new HashMap<>());
        }

        List<Integer> bookings(String owner) {
            return bookings.computeIfAbsent(owner, k -> new ArrayList<>());
        }

        Map<Integer, String[]> missions(Catalogue cat, String owner) {
            return missions.computeIfAbsent(owner, k -> {
                Map<Integer, String[]> m = new LinkedHashMap<>();
                for (JsonElement e : cat.member().getAsJsonArray("missions")) {
                    JsonObject o = e.getAsJsonObject();
                    StringBuilder kinds = new StringBuilder();
                    for (JsonElement kind : o.getAsJsonArray("kindIds")) {
                        kinds.append(kinds.length() == 0 ? "" : ",").append(kind.getAsInt());
                    }
                    m.put(o.get("missionId").getAsInt(), new String[]{o.get("status").getAsString(), kinds.toString()});
                }
                return m;
            });
        }

        List<Integer> programBookings(String owner) {
            return programBookings.computeIfAbsent(owner, k -> new ArrayList<>());
        }

        /** Per content type counts for the member tabs: [{contentType, count}] from type `from`, 0 = all. */
        JsonArray tagCounts(Catalogue cat, List<Integer> contentIds, int from) {
            int[] counts = new int[5];
            for (int id : contentIds) {
                JsonObject t = cat.title(id);
                if (t != null) {
                    counts[0]++;
                    counts[t.get("contentType").getAsInt()]++;
                }
            }
            JsonArray a = new JsonArray();
            String[] names = {"全部", "電影", "戲劇", "動漫", "綜藝"};
            for (int i = from; i < 5; i++) {
                a.add(obj("contentType", i, "name", names[i], "count", counts[i]));
            }
            return a;
        }
    }
}
