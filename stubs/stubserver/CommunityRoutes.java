// Stand-in for the app's community (comment) service: member comments, likes, profiles,
// avatars and follows, checked with the cToken from cToken/get. Served at the stand-in's root and
// under /apiv2/. It also stands for the form scripts that keep the help centre's wish pool and issue
// reports (reached through the saved script_url origin): it keeps the rows posted. Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.arr;
import static stubserver.Api.obj;
import static stubserver.Api.page;

final class CommunityRoutes {

    /** Paths that take the cToken (not the access token) in Authorization. */
    static final String[] PATHS = {"memberComment/get", "memberComment/list", "memberComment/update",
            "memberCommentLike/update", "videoComment/list", "memberProfile/get", "memberProfile/update",
            "availableAvatars/list", "communityFollow/update", "communityFollow/list", "communityFan/list"};

    /** The form scripts' paths (wish pool; issue reports of production and other builds), open to all. */
    static final String[] SCRIPT_PATHS = {"macros/s/YOUR_SCRIPT_ID/exec", "macros/s/FEEDBACK_SCRIPT_ID_1/exec",
            "macros/s/FEEDBACK_SCRIPT_ID_2/exec"};

    private static final int AVATARS = 6;

    static final class Comment {
        long commentId;
        String memberId;
        int contentId;
        double score;
        String text;
        boolean spoiler;
        String modified;
        final Map<String, Integer> likes = new HashMap<>();
    }

    private final Api api;
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, String[]> profiles = new HashMap<>(); // owner -> {displayName, avatarId}
    private final Map<String, Set<String>> follows = new HashMap<>(); // owner -> followed ids
    private long nextCommentId = 5000;

    CommunityRoutes(Api api) {
        this.api = api;
    }

    private static String me(Api.Call c) {
        // Community calls are made by members; a guest's cToken still names its device.
        return c.session.owner();
    }

    private String displayName(String owner) {
        String[] p = profiles.get(owner);
        if (p != null) {
            return p[0];
        }
        String account = api.account(owner).get("account").getAsString();
        return owner.equals(api.account(owner).get("uid").getAsString()) ? account.substring(0, account.indexOf('@')) : "訪客";
    }

    private String avatarUrl(String owner) {
        String[] p = profiles.get(owner);
        // the app reads the number after "avatar-" as the list's avatarId plus one
        return "/avatar/avatar-" + ((p == null ? 1 : Integer.parseInt(p[1])) + 1) + ".png";
    }

    private Set<String> followsOf(String owner) {
        return follows.computeIfAbsent(owner, k -> new HashSet<>());
    }

    private int commentCount(String owner) {
        int n = 0;
        for (Comment cm : comments) {
            n += cm.memberId.equals(owner) ? 1 : 0;
        }
        return n;
    }

    private JsonObject comment(Comment cm, String viewer) {
        int likes = 0;
        int dislikes = 0;
        for (int v : cm.likes.values()) {
            likes += v == 1 ? 1 : 0;
            dislikes += v == 2 ? 1 : 0;
        }
        return obj("memberId", cm.memberId, "avatarUrl", avatarUrl(cm.memberId), "displayName", displayName(cm.memberId),
                "commentCount", commentCount(cm.memberId), "commentId", cm.commentId, "score", cm.score,
                "lastModifiedDate", cm.modified, "textContent", cm.text, "isSpoiler", cm.spoiler,
                "likeCount", likes, "dislikeCount", dislikes, "likeStatus", cm.likes.getOrDefault(viewer, 0),
                "reviewStatus", 1, "contentId", cm.contentId);
    }

    private Comment mine(String owner, int contentId) {
        for (Comment cm : comments) {
            if (cm.memberId.equals(owner) && cm.contentId == contentId) {
                return cm;
            }
        }
        return null;
    }

    void register() {
        for (String script : SCRIPT_PATHS) {
            api.route(script, c -> {
                api.state.scriptRows.computeIfAbsent(script, k -> new ArrayList<>()).add(new HashMap<>(c.params));
                return obj("result", "success", "row", api.state.scriptRows.get(script).size());
            });
        }
        api.route("memberComment/update", c -> {
            String owner = c.member().owner();
            int contentId = c.num("contentId", -1);
            if (api.cat.title(contentId) == null) {
                throw new Api.Failure(2161, "No such content");
            }
            String text = c.str("textContent").trim();
            if (text.isEmpty() && c.num("score", 0) == 0) {
                throw new Api.Failure(9001, "Empty comment");
            }
            Comment cm = mine(owner, contentId);
            if (cm == null) {
                cm = new Comment();
                cm.commentId = nextCommentId++;
                cm.memberId = owner;
                cm.contentId = contentId;
                comments.add(0, cm);
            }
            cm.score = Double.parseDouble(c.str("score").isEmpty() ? "0" : c.str("score"));
            cm.text = text;
            cm.spoiler = c.flag("isSpoiler");
            cm.modified = Api.State.now();
            return obj("commentId", cm.commentId);
        });
        api.route("memberComment/get", c -> {
            Comment cm = mine(me(c), c.num("contentId", -1));
            if (cm == null) {
                return obj("commentId", 0, "textContent", "", "isSpoiler", false, "score", 0);
            }
            return obj("commentId", cm.commentId, "textContent", cm.text, "isSpoiler", cm.spoiler, "score", cm.score);
        });
        api.route("videoComment/list", c -> {
            int contentId = c.num("contentId", -1);
            List<JsonObject> out = new ArrayList<>();
            for (Comment cm : comments) {
                if (cm.contentId == contentId) {
                    out.add(comment(cm, me(c)));
                }
            }
            return obj("commentList", arr(page(out, c)), "count", out.size());
        });
        api.route("memberComment/list", c -> {
            String who = c.str("specifiedMemberId").isEmpty() ? me(c) : c.str("specifiedMemberId");
            List<JsonObject> out = new ArrayList<>();
            for (Comment cm : comments) {
                if (cm.memberId.equals(who)) {
                    JsonObject o = comment(cm, me(c));
                    o.addProperty("chineseName", api.cat.title(cm.contentId).get("chineseName").getAsString());
                    o.addProperty("imageUrl", api.cat.title(cm.contentId).get("imageUrl").getAsString());
                    out.add(o);
                }
            }
            return obj("commentList", arr(page(out, c)), "count", out.size());
        });
        api.route("memberCommentLike/update", c -> {
            String owner = c.member().owner();
            long id = Long.parseLong(c.str("commentId").isEmpty() ? "-1" : c.str("commentId"));
            for (Comment cm : comments) {
                if (cm.commentId == id) {
                    int status = c.num("likeStatus", 0);
                    if (status == 0) {
                        cm.likes.remove(owner);
                    } else {
                        cm.likes.put(owner, status);
                    }
                    return new JsonObject();
                }
            }
            throw new Api.Failure(9001, "No such comment");
        });
        api.route("memberProfile/get", c -> {
            String who = c.str("specifiedMemberId").isEmpty() ? me(c) : c.str("specifiedMemberId");
            int fans = 0;
            for (Set<String> f : follows.values()) {
                fans += f.contains(who) ? 1 : 0;
            }
            return obj("memberId", who, "avatarUrl", avatarUrl(who), "displayName", displayName(who), "fanCount", fans,
                    "followCount", followsOf(who).size(), "commentCount", commentCount(who),
                    "isFollowing", followsOf(me(c)).contains(who), "isMyself", who.equals(me(c)));
        });
        api.route("memberProfile/update", c -> {
            String owner = c.member().owner();
            int avatar = c.num("avatarId", 1);
            String name = c.str("displayName").trim();
            if (name.isEmpty() || avatar < 1 || avatar > AVATARS) {
                throw new Api.Failure(9001, "Invalid profile");
            }
            profiles.put(owner, new String[]{name, String.valueOf(avatar)});
            return new JsonObject();
        });
        api.route("availableAvatars/list", c -> {
            JsonArray list = new JsonArray();
            for (int i = 1; i <= AVATARS; i++) {
                list.add(obj("avatarId", i, "avatarUrl", "/avatar/avatar-" + (i + 1) + ".png"));
            }
            return obj("availableAvatarList", list);
        });
        api.route("communityFollow/update", c -> {
            String owner = c.member().owner();
            String who = c.str("specifiedMemberId");
            if (who.isEmpty() || who.equals(owner)) {
                throw new Api.Failure(9001, "Cannot follow this member");
            }
            if (c.flag("follow")) {
                followsOf(owner).add(who);
            } else {
                followsOf(owner).remove(who);
            }
            return new JsonObject();
        });
        api.route("communityFollow/list", c -> {
            String who = c.str("specifiedMemberId").isEmpty() ? me(c) : c.str("specifiedMemberId");
            List<JsonObject> out = new ArrayList<>();
            for (String f : followsOf(who)) {
                out.add(fan(f, me(c)));
            }
            return obj("followlist", arr(page(out, c)), "count", out.size());
        });
        api.route("communityFan/list", c -> {
            String who = c.str("specifiedMemberId").isEmpty() ? me(c) : c.str("specifiedMemberId");
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(who)) {
                    out.add(fan(e.getKey(), me(c)));
                }
            }
            return obj("fanList", arr(page(out, c)), "count", out.size());
        });
    }

    private JsonObject fan(String id, String viewer) {
        return obj("memberid", id, "avatarUrl", avatarUrl(id), "displayName", displayName(id),
                "commentCount", commentCount(id), "isFollowing", followsOf(viewer).contains(id), "isMyself", id.equals(viewer));
    }
}
