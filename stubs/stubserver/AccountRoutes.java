// Stand-in for the app's API server: the member's account side paths (points and their
// events, check-in, missions, TV code, invites, family groups, transactions, purchases and redeeming). The stand-in's member has bought
// nothing and no purchase, serial or package claim is granted. Ads are not served. Not the real
// service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static stubserver.Api.obj;

final class AccountRoutes {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final Api api;

    AccountRoutes(Api api) {
        this.api = api;
    }

    private int points(String owner) {
        return api.state.points(api.cat, owner);
    }

    /** Adds a point record (tag 1 collected, 2 exchanged) to the member's history, newest first. */
    private void record(String owner, String name, int point, String start, String end) {
        api.state.pointRecords(api.cat, owner).add(0, obj("PointDateTime", Api.State.now(), "name", name, "point", point,
                "eventStartDate", start, "eventEndDate", end, "tag", point < 0 ? 2 : 1));
    }

    /** The catalogue's point events of one kind: "news" (member news) or "collect" (ways to collect). */
    private java.util.List<JsonObject> events(String kind) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : api.cat.array("pointEvents")) {
            if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject event(Api.Call c, String kind) {
        for (JsonObject ev : events(kind)) {
            if (ev.get("id").getAsInt() == c.num("id", -1)) {
                return ev;
            }
        }
        throw new Api.Failure(9001, "No such event");
    }

    private static JsonObject eventRow(JsonObject ev) {
        String image = ev.get("imageUrl").getAsString();
        return obj("id", ev.get("id").getAsInt(), "name", ev.get("name").getAsString(), "eventWord", ev.get("eventWord").getAsString(),
                "startDate", ev.get("startDate").getAsString(), "endDate", ev.get("endDate").getAsString(),
                "tag", ev.get("tag").getAsInt(), "tagInfo", ev.get("tagInfo").getAsString(),
                "smallImageUrl", image, "bigImageUrl", image, "imageUrl", image);
    }

    private static java.time.LocalDate day(String date) {
        return java.time.LocalDate.parse(date.replace('/', '-'));
    }

    void register() {
        api.route("fcoinBalance/get", c -> {
            c.member();
            return obj("totalAvailable", 0);
        });
        // Daily check-in: the check-in event's points, once a day, for subscribed members (type 2) only.
        api.route("bonusGetEvent/appLogin", c -> {
            Api.Session s = c.member();
            if (api.account(s.uid).get("memberType").getAsInt() != 2) {
                throw new Api.Failure(2301, "Check-in is for subscribed members");
            }
            if (Api.State.today().equals(api.state.checkIns.get(s.owner()))) {
                throw new Api.Failure(2302, "Already checked in today");
            }
            for (JsonObject ev : events("collect")) {
                java.time.LocalDate now = java.time.LocalDate.now();
                if (ev.has("checkIn") && !now.isBefore(day(ev.get("startDate").getAsString()))
                        && !now.isAfter(day(ev.get("endDate").getAsString()))) {
                    api.state.checkIns.put(s.owner(), Api.State.today());
                    record(s.owner(), ev.get("name").getAsString(), ev.get("point").getAsInt(),
                            ev.get("startDate").getAsString(), ev.get("endDate").getAsString());
                    return obj("point", ev.get("point").getAsInt());
                }
            }
            throw new Api.Failure(2303, "The check-in event is over");
        });
        // Points expire at the end of the year after: none this year, all of them next year.
        api.route("bonusPoint/get", c -> {
            Api.Session s = c.member();
            int year = java.time.LocalDate.now().getYear();
            JsonArray expiring = new JsonArray();
            expiring.add(obj("point", 0, "expireDate", year + "/12/31"));
            expiring.add(obj("point", points(s.owner()), "expireDate", (year + 1) + "/12/31"));
            return obj("pointTotal", points(s.owner()), "point", points(s.owner()), "expireDate", (year + 1) + "/12/31",
                    "memberPointInfo", expiring);
        });
        api.route("bonusGetEvent/list", c -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject ev : events("collect")) {
                rows.add(eventRow(ev));
            }
            return obj("bonusGetEventList", Api.arr(Api.page(rows, c)), "count", rows.size());
        });
        api.route("bonusGetEvent/banner", c -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject ev : events("collect")) {
                if (ev.get("banner").getAsBoolean()) {
                    rows.add(eventRow(ev));
                }
            }
            return obj("bonusGetEventList", Api.arr(rows));
        });
        api.route("bonusGetEvent/detail", c -> {
            JsonObject ev = event(c, "collect");
            JsonObject d = eventRow(ev);
            for (String k : new String[]{"eventCondition", "eventCaution", "duration", "missionId"}) {
                d.add(k, ev.get(k));
            }
            JsonArray detail = new JsonArray();
            detail.add(d);
            return obj("bonusGetEventDetail", detail);
        });
        api.route("bonusPoint/getMemberEventList", c -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject ev : events("news")) {
                rows.add(eventRow(ev));
            }
            return obj("memberEventList", Api.arr(Api.page(rows, c)), "count", rows.size());
        });
        api.route("bonusPoint/getMemberEventDetail", c -> {
            JsonObject ev = event(c, "news");
            JsonObject d = eventRow(ev);
            d.add("smallImage", d.remove("smallImageUrl"));
            d.add("bigImage", d.remove("bigImageUrl"));
            d.add("eventInfo", ev.get("eventInfo"));
            d.add("eventCaution", ev.get("eventCaution"));
            return obj("memberEventDetail", d);
        });
        registerPresents();
        registerFamilyGroups();
        // filterType 1: points collected, 2: exchanged; type 2 with value N: the last N months only.
        api.route("bonusPoint/getBonusHistory", c -> {
            Api.Session s = c.member();
            int kind = c.num("filterType", 0);
            int months = c.num("type", 0) == 2 ? c.num("value", 0) : 0;
            String since = java.time.LocalDateTime.now().minusMonths(months).withNano(0).toString().replace('T', ' ');
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject r : api.state.pointRecords(api.cat, s.owner())) {
                if ((kind == 0 || r.get("tag").getAsInt() == kind)
                        && (months == 0 || r.get("PointDateTime").getAsString().compareTo(since) >= 0)) {
                    rows.add(r);
                }
            }
            return obj("pointInfo", Api.arr(Api.page(rows, c)), "count", rows.size());
        });
        for (String path : new String[]{"transactionRecordDetail/list"}) {
            api.route(path, c -> {
                c.member();
                throw new Api.Failure(9001, "No such record");
            });
        }
        api.route("memberDelTerms/get", c -> obj("termsData",
                "Deleting the account removes the watch history, want list and comments of this member."));
        api.route("member/del", c -> {
            Api.Session s = c.member();
            s.uid = null;
            return obj("delDesc", "The account deletion request was received.");
        });
        api.route("code/get", c -> {
            c.member();
            LocalDateTime now = LocalDateTime.now();
            String code = String.format("%06d", Math.abs((c.session.accessToken + now).hashCode()) % 1000000);
            return obj("code", code, "expireDateTime", now.plusMinutes(10).format(CLOCK),
                    "currentDateTime", now.format(CLOCK));
        });
        api.route("referralCode/info", c -> {
            Api.Session s = c.member();
            return obj("referralCode", "REF" + s.uid, "referCount", 0, "referTotalDay", 0, "referTotalQuota", 0);
        });
        api.route("cancelReason/list", c -> {
            JsonArray list = new JsonArray();
            String[] reasons = {"價格太高", "片量不足", "很少觀看", "其他"};
            for (int i = 0; i < reasons.length; i++) {
                list.add(obj("id", i + 1, "cancelReasonDesc", reasons[i]));
            }
            return obj("cancelReasonList", list);
        });
        api.route("transactionRecord/list", c -> {
            c.member();
            return obj("transactionRecordList", new JsonArray(), "count", 0);
        });
        api.route("redeemRecord/list", c -> {
            c.member();
            return obj("redeemRecordList", new JsonArray(), "count", 0);
        });
        api.route("estcontent/list", c -> obj("estContentList", new JsonArray(), "count", 0));
        api.route("adCode/get", c -> obj("adcpId", "", "frequency", 0, "adList", new JsonArray()));
        api.route("adCast/put", c -> new JsonObject());
        api.route("mission/status", c -> {
            JsonArray list = new JsonArray();
            int done = 0;
            for (Map.Entry<Integer, String[]> m : api.state.missions(api.cat, c.session.owner()).entrySet()) {
                boolean status = Boolean.parseBoolean(m.getValue()[0]);
                done += status ? 1 : 0;
                list.add(obj("missionId", m.getKey(), "status", status));
            }
            return obj("missionList", list, "complete", done, "count", list.size());
        });
        api.route("mission/complete", c -> {
            Api.Session s = c.member();
            int id = c.num("missionId", 0);
            String[] mission = api.state.missions(api.cat, s.owner()).get(id);
            if (mission == null) {
                throw new Api.Failure(9001, "No such mission");
            }
            // userData: {"userData":[{"type":..,"categoryId":..,"contentType":..}]}, the kinds picked.
            StringBuilder kinds = new StringBuilder();
            try {
                for (JsonElement e : JsonParser.parseString(c.str("userData")).getAsJsonObject().getAsJsonArray("userData")) {
                    kinds.append(kinds.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("categoryId").getAsInt());
                }
            } catch (RuntimeException e) {
                // no picks sent
            }
            boolean first = !Boolean.parseBoolean(mission[0]);
            mission[0] = "true";
            if (kinds.length() > 0) {
                mission[1] = kinds.toString();
            }
            int point = 0;
            for (JsonObject ev : events("collect")) {
                if (first && ev.get("missionId").getAsInt() == id) {
                    point = ev.get("point").getAsInt();
                    record(s.owner(), ev.get("name").getAsString(), point, ev.get("startDate").getAsString(), ev.get("endDate").getAsString());
                }
            }
            return obj("missionId", id, "point", point);
        });
        // Purchases: a Play purchase token cannot be verified here, and the member holds no package.
        api.route("androidPackage/buy", c -> {
            c.member();
            throw new Api.Failure(2180, "-1|The purchase could not be verified");
        });
        api.route("package/buy", c -> {
            c.member();
            throw new Api.Failure(2180, "-1|This package is not offered");
        });
        for (String path : new String[]{"monthlyPPV/redeem", "renew/buy", "upgradePackage/buy", "member/cancelApply"}) {
            api.route(path, c -> {
                c.member();
                throw new Api.Failure(9001, "The member has no such package");
            });
        }
        for (String path : new String[]{"serialNumber/redeem", "redeemPackage/get"}) {
            api.route(path, c -> {
                c.member();
                throw new Api.Failure(9001, "Serial number is not valid");
            });
        }
    }

    // ---------------------------------------------------------------- points shop (gifts)

    /** keepId -> {presentId, amount, owner}: items held for a member until exchanged or released. */
    private final Map<Integer, String[]> keeps = new java.util.HashMap<>();
    /** owner -> the gifts exchanged. */
    private final Map<String, java.util.List<JsonObject>> gifts = new java.util.HashMap<>();
    private int nextKeep = 1;

    private JsonObject present(Api.Call c) {
        JsonObject p = Catalogue.find(api.cat.array("presents"), "id", c.num("id", -1));
        if (p == null) {
            throw new Api.Failure(9001, "No such present");
        }
        return p;
    }

    /** The member's gift of this exchange (order number) and present. */
    private JsonObject gift(String owner, int bonusUseId, int presentId) {
        for (JsonObject g : gifts.getOrDefault(owner, new java.util.ArrayList<>())) {
            if (g.get("bonusUseId").getAsInt() == bonusUseId && g.get("id").getAsInt() == presentId) {
                return g;
            }
        }
        throw new Api.Failure(9001, "No such gift");
    }

    private void registerPresents() {
        // Gifts the member can exchange points for; pointRangeMin/Max (0 = open) filter by price.
        api.route("bonusUsePresent/list", c -> {
            int min = c.num("pointRangeMin", 0);
            int max = c.num("pointRangeMax", 0);
            java.util.List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonElement e : api.cat.array("presents")) {
                JsonObject p = e.getAsJsonObject();
                int price = p.get("requestPoint").getAsInt();
                if ((min <= 0 || price >= min) && (max <= 0 || price <= max)) {
                    out.add(obj("id", p.get("id").getAsInt(), "presentName", p.get("name").getAsString(),
                            "requestPoint", price, "countRemain", p.get("countRemain").getAsInt(), "tag", "",
                            "smallImageUrl", p.get("imageUrl").getAsString(), "bigImageUrl", p.get("imageUrl").getAsString()));
                }
            }
            return obj("bonusUsePresentList", Api.arr(Api.page(out, c)), "count", out.size());
        });
        // The shop asks by the present (id); my gifts by the exchange's order number (id) and the present (detailId).
        api.route("bonusUsePresent/detail", c -> {
            Api.Session s = c.member();
            JsonObject gift = c.params.containsKey("detailId") ? gift(s.owner(), c.num("id", -1), c.num("detailId", -1)) : null;
            JsonObject p = gift == null ? present(c) : Catalogue.find(api.cat.array("presents"), "id", gift.get("id").getAsInt());
            JsonObject d = p.deepCopy();
            if (gift != null) {
                d.addProperty("serial", gift.get("serial").getAsString());
            }
            d.addProperty("smallImageUrl", p.get("imageUrl").getAsString());
            d.addProperty("bigImageUrl", p.get("imageUrl").getAsString());
            d.addProperty("eventStartDate", p.get("startDate").getAsString());
            d.addProperty("eventEndDate", p.get("endDate").getAsString());
            d.addProperty("contentId", 0);
            JsonArray detail = new JsonArray();
            detail.add(d);
            return obj("memberPoint", points(c.session.owner()), "bonusUsePresentDetail", detail);
        });
        // Holds up to `count` items (flag 1: all of them, 0: only what is left) until exchange/keepCancel.
        api.route("bonusUsePresent/keepRequest", c -> {
            Api.Session s = c.member();
            JsonObject p = present(c);
            int remain = p.get("countRemain").getAsInt();
            int wanted = Math.max(1, c.num("count", 1));
            if (remain == 0) {
                throw new Api.Failure(202, 2290, "The present is all exchanged", null);
            }
            int amount = Math.min(wanted, remain);
            if (amount * p.get("requestPoint").getAsInt() > points(s.owner())) {
                throw new Api.Failure(2291, "Not enough points");
            }
            p.addProperty("countRemain", remain - amount);
            int keepId = nextKeep++;
            keeps.put(keepId, new String[]{String.valueOf(p.get("id").getAsInt()), String.valueOf(amount), s.owner()});
            return obj("keepId", keepId, "name", p.get("name").getAsString(), "keepAmount", amount, "flag", amount == wanted ? 1 : 0);
        });
        api.route("bonusUsePresent/keepCancel", c -> {
            Api.Session s = c.member();
            String[] keep = keeps.remove(c.num("keepId", -1));
            if (keep == null || !keep[2].equals(s.owner())) {
                throw new Api.Failure(9001, "No such hold");
            }
            JsonObject p = Catalogue.find(api.cat.array("presents"), "id", Integer.parseInt(keep[0]));
            p.addProperty("countRemain", p.get("countRemain").getAsInt() + Integer.parseInt(keep[1]));
            return obj("message", "The held items were released.");
        });
        // Spends the points of a hold and hands out the gift with a serial of its own.
        api.route("bonusUsePresent/exchange", c -> {
            Api.Session s = c.member();
            int keepId = c.num("keepId", -1);
            String[] keep = keeps.get(keepId);
            if (keep == null || !keep[2].equals(s.owner())) {
                throw new Api.Failure(9001, "No such hold");
            }
            JsonObject p = Catalogue.find(api.cat.array("presents"), "id", Integer.parseInt(keep[0]));
            int amount = Integer.parseInt(keep[1]);
            int used = amount * p.get("requestPoint").getAsInt();
            if (used > points(s.owner())) {
                throw new Api.Failure(2291, "Not enough points");
            }
            keeps.remove(keepId);
            record(s.owner(), p.get("name").getAsString(), -used, p.get("startDate").getAsString(), p.get("endDate").getAsString());
            String serial = String.format("GIFT-%d-%04d", p.get("id").getAsInt(), keepId);
            gifts.computeIfAbsent(s.owner(), k -> new java.util.ArrayList<>()).add(obj("id", p.get("id").getAsInt(),
                    "bonusUseId", keepId, "name", p.get("name").getAsString(), "presentName", p.get("name").getAsString(),
                    "serial", serial, "startDate", p.get("startDate").getAsString(), "endDate", p.get("endDate").getAsString(),
                    "tag", "", "smallImageUrl", p.get("imageUrl").getAsString(), "bigImageUrl", p.get("imageUrl").getAsString(),
                    "serialType", p.get("serialType").getAsInt()));
            return obj("serial", serial, "name", p.get("name").getAsString(), "amount", amount, "usedPoint", used,
                    "memberPoint", points(s.owner()), "smallImageUrl", p.get("imageUrl").getAsString(),
                    "bigImageUrl", p.get("imageUrl").getAsString(), "endDate", p.get("endDate").getAsString(), "serialType", p.get("serialType").getAsInt());
        });
        api.route("bonusUsePresent/presentList", c -> {
            Api.Session s = c.member();
            java.util.List<JsonObject> mine = gifts.getOrDefault(s.owner(), new java.util.ArrayList<>());
            return obj("presentList", Api.arr(Api.page(mine, c)), "count", mine.size());
        });
    }

    // ---------------------------------------------------------------- family groups

    /** owner uid -> {listId, member uid, status (1 joined, 2 left)}; accounts with a familyLimit own a group. */
    private final Map<String, java.util.List<String[]>> groups = new java.util.LinkedHashMap<>();
    private int nextListId = 1;

    private java.util.List<String> accounts() {
        java.util.List<String> uids = new java.util.ArrayList<>();
        uids.add(api.cat.member().get("uid").getAsString());
        for (JsonElement e : api.cat.member().getAsJsonArray("otherAccounts")) {
            uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /** The code a member gives the owner of a group to be added to it. */
    private static String inviteCode(String uid) {
        return String.format("%06d", Math.abs(("family:" + uid).hashCode()) % 1000000);
    }

    private int groupId(String owner) {
        return new java.util.ArrayList<>(groups.keySet()).indexOf(owner) + 1;
    }

    private java.util.List<String[]> group(String owner) {
        return groups.computeIfAbsent(owner, k -> new java.util.ArrayList<>());
    }

    /** The owner of the group the member has joined, or null. */
    private String ownerOf(String uid) {
        for (Map.Entry<String, java.util.List<String[]>> g : groups.entrySet()) {
            for (String[] m : g.getValue()) {
                if (m[1].equals(uid) && m[2].equals("1")) {
                    return g.getKey();
                }
            }
        }
        return null;
    }

    private void registerFamilyGroups() {
        api.route("familyGroup/info", c -> {
            Api.Session s = c.member();
            int limit = api.account(s.uid).get("familyLimit").getAsInt();
            if (limit > 0) {
                JsonArray list = new JsonArray();
                int joined = 0;
                for (String[] m : group(s.uid)) {
                    list.add(obj("listId", Integer.parseInt(m[0]), "userName", api.account(m[1]).get("account").getAsString(),
                            "status", Integer.parseInt(m[2])));
                    joined += m[2].equals("1") ? 1 : 0;
                }
                return obj("familyGroupId", groupId(s.uid), "inviteCode", "", "isOwner", true,
                        "ownerName", api.account(s.uid).get("account").getAsString(), "limitCount", limit,
                        "count", joined, "groupMemberList", list, "memberId", s.uid);
            }
            String owner = ownerOf(s.uid);
            return obj("familyGroupId", owner == null ? 0 : groupId(owner), "inviteCode", inviteCode(s.uid), "isOwner", false,
                    "ownerName", owner == null ? "" : api.account(owner).get("account").getAsString(),
                    "limitCount", owner == null ? 0 : api.account(owner).get("familyLimit").getAsInt(),
                    "count", 0, "groupMemberList", new JsonArray(), "memberId", s.uid);
        });
        // The owner adds the member whose invite code it was given.
        api.route("familyGroup/add", c -> {
            Api.Session s = c.member();
            int limit = api.account(s.uid).get("familyLimit").getAsInt();
            if (limit == 0) {
                throw new Api.Failure(9001, "Only a group owner can add members");
            }
            String uid = null;
            for (String a : accounts()) {
                uid = !a.equals(s.uid) && inviteCode(a).equals(c.str("inviteCode").trim()) ? a : uid;
            }
            if (uid == null) {
                throw new Api.Failure(9001, "Invite code is not valid");
            }
            if (ownerOf(uid) != null) {
                throw new Api.Failure(9001, "This member is already in a family group");
            }
            java.util.List<String[]> members = group(s.uid);
            if (members.size() + 1 >= limit) {
                throw new Api.Failure(9001, "The family group is full");
            }
            members.add(new String[]{String.valueOf(nextListId++), uid, "1"});
            return new JsonObject();
        });
        // listId 0: the member leaves its group; another listId: the owner removes that member.
        api.route("familyGroup/delete", c -> {
            Api.Session s = c.member();
            int listId = c.num("listId", -1);
            String owner = listId == 0 ? ownerOf(s.uid) : s.uid;
            for (String[] m : owner == null ? new java.util.ArrayList<String[]>() : group(owner)) {
                if (listId == 0 && m[1].equals(s.uid) && m[2].equals("1")) {
                    m[2] = "2";
                    return new JsonObject();
                }
                if (listId != 0 && m[0].equals(String.valueOf(listId))) {
                    group(owner).remove(m);
                    return new JsonObject();
                }
            }
            throw new Api.Failure(9001, "No such group member");
        });
    }
}
