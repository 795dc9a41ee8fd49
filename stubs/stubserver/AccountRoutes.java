// Stand-in for the app's API server (issue 4): the member's account side paths (points, missions,
// TV code, invites, family group, transactions, purchases and redeeming). The stand-in's member has bought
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

    private int points() {
        return api.cat.member().get("bonusPoint").getAsInt();
    }

    void register() {
        api.route("fcoinBalance/get", c -> {
            c.member();
            return obj("totalAvailable", 0);
        });
        api.route("bonusGetEvent/appLogin", c -> {
            c.member();
            return obj("point", 0);
        });
        api.route("bonusPoint/get", c -> {
            c.member();
            return obj("pointTotal", points(), "point", points(), "expireDate", "",
                    "memberPointInfo", new JsonArray());
        });
        // The catalogue holds no point events: those lists are empty and their ids unknown.
        api.route("bonusGetEvent/list", c -> obj("bonusGetEventList", new JsonArray(), "count", 0));
        api.route("bonusGetEvent/banner", c -> obj("bonusGetEventList", new JsonArray()));
        api.route("bonusPoint/getMemberEventList", c -> obj("memberEventList", new JsonArray(), "count", 0));
        registerPresents();
        api.route("bonusPoint/getBonusHistory", c -> {
            c.member();
            return obj("pointInfo", new JsonArray(), "count", 0);
        });
        for (String path : new String[]{"bonusGetEvent/detail", "bonusPoint/getMemberEventDetail",
                "transactionRecordDetail/list", "familyGroup/delete"}) {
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
        api.route("familyGroup/info", c -> {
            Api.Session s = c.member();
            return obj("familyGroupId", 0, "inviteCode", "", "isOwner", false, "ownerName", "", "limitCount", 0,
                    "count", 0, "groupMemberList", new JsonArray(), "memberId", s.uid);
        });
        api.route("familyGroup/add", c -> {
            c.member();
            throw new Api.Failure(9001, "Invite code is not valid");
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
            return obj("missionId", id, "point", first ? 10 : 0);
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
        api.route("bonusUsePresent/detail", c -> {
            c.member();
            JsonObject p = present(c);
            JsonObject d = p.deepCopy();
            d.addProperty("smallImageUrl", p.get("imageUrl").getAsString());
            d.addProperty("bigImageUrl", p.get("imageUrl").getAsString());
            d.addProperty("eventStartDate", p.get("startDate").getAsString());
            d.addProperty("eventEndDate", p.get("endDate").getAsString());
            d.addProperty("contentId", 0);
            JsonArray detail = new JsonArray();
            detail.add(d);
            return obj("memberPoint", points(), "bonusUsePresentDetail", detail);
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
            if (amount * p.get("requestPoint").getAsInt() > points()) {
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
            if (used > points()) {
                throw new Api.Failure(2291, "Not enough points");
            }
            keeps.remove(keepId);
            api.cat.member().addProperty("bonusPoint", points() - used);
            String serial = String.format("GIFT-%d-%04d", p.get("id").getAsInt(), keepId);
            gifts.computeIfAbsent(s.owner(), k -> new java.util.ArrayList<>()).add(obj("id", p.get("id").getAsInt(),
                    "bonusUseId", keepId, "name", p.get("name").getAsString(), "presentName", p.get("name").getAsString(),
                    "serial", serial, "startDate", p.get("startDate").getAsString(), "endDate", p.get("endDate").getAsString(),
                    "tag", "", "smallImageUrl", p.get("imageUrl").getAsString(), "bigImageUrl", p.get("imageUrl").getAsString(),
                    "serialType", 1));
            return obj("serial", serial, "name", p.get("name").getAsString(), "amount", amount, "usedPoint", used,
                    "memberPoint", points(), "smallImageUrl", p.get("imageUrl").getAsString(),
                    "bigImageUrl", p.get("imageUrl").getAsString(), "endDate", p.get("endDate").getAsString(), "serialType", 1);
        });
        api.route("bonusUsePresent/presentList", c -> {
            Api.Session s = c.member();
            java.util.List<JsonObject> mine = gifts.getOrDefault(s.owner(), new java.util.ArrayList<>());
            return obj("presentList", Api.arr(Api.page(mine, c)), "count", mine.size());
        });
    }
}
