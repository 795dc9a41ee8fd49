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
        // The catalogue holds no point events or gifts: the lists are empty and ids are unknown.
        api.route("bonusGetEvent/list", c -> obj("bonusGetEventList", new JsonArray(), "count", 0));
        api.route("bonusGetEvent/banner", c -> obj("bonusGetEventList", new JsonArray()));
        api.route("bonusPoint/getMemberEventList", c -> obj("memberEventList", new JsonArray(), "count", 0));
        api.route("bonusUsePresent/list", c -> obj("bonusUsePresentList", new JsonArray(), "count", 0));
        api.route("bonusUsePresent/presentList", c -> {
            c.member();
            return obj("presentList", new JsonArray(), "count", 0);
        });
        api.route("bonusPoint/getBonusHistory", c -> {
            c.member();
            return obj("pointInfo", new JsonArray(), "count", 0);
        });
        for (String path : new String[]{"bonusGetEvent/detail", "bonusPoint/getMemberEventDetail", "bonusUsePresent/detail",
                "bonusUsePresent/keepRequest", "bonusUsePresent/keepCancel", "bonusUsePresent/exchange",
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
}
