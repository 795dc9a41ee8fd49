// Stand-in for the app's API server: content paths (home lists, cabinets, categories,
// detail, episodes, streaming, watch positions, want list, ratings, bookings, search), computed
// from the catalogue. Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Api.arr;
import static stubserver.Api.obj;
import static stubserver.Api.page;

final class ContentRoutes {

    private static final int MARK_RATING = 1;
    private static final int MARK_WANT = 3;

    private final Api api;
    private final Catalogue cat;
    private final Api.State state;

    ContentRoutes(Api api) {
        this.api = api;
        this.cat = api.cat;
        this.state = api.state;
    }

    // ---------------------------------------------------------------- data helpers

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private int episodes(JsonObject t) {
        return t.has("episodes") ? t.getAsJsonArray("episodes").size() : 0;
    }

    /** The first playable streaming id of a title: the movie itself or its first episode. */
    private int firstStreamingId(JsonObject t) {
        return t.has("episodes") ? num(t.getAsJsonArray("episodes").get(0).getAsJsonObject(), "streamingId")
                : num(t, "streamingId");
    }

    private int wantCount(int contentId) {
        int n = 0;
        for (List<Integer> w : state.allWants()) {
            n += w.contains(contentId) ? 1 : 0;
        }
        return n;
    }

    /** The poster fields the app's VideoPoster / SearchResultPoster / RecommendPoster read. */
    JsonObject poster(JsonObject t, Api.Session viewer) {
        int id = Catalogue.id(t);
        int eps = episodes(t);
        String owner = viewer == null ? "" : viewer.owner();
        JsonObject o = obj("contentId", id, "contentType", num(t, "contentType"),
                "chineseName", text(t, "chineseName"), "englishName", text(t, "englishName"),
                "name", text(t, "chineseName"), "totalEpisode", eps, "newestEpisode", eps == 0 ? "" : String.valueOf(eps),
                "scoreCount", num(t, "scoreCount"), "fridayScore", t.get("fridayScore").getAsDouble(),
                "duration", text(t, "duration"), "year", text(t, "year"), "area", cat.nameOf("areas", num(t, "areaId")),
                "effectiveDate", text(t, "effectiveDate"), "promotionTitle", "", "introduction", text(t, "introduction"),
                "description", text(t, "introduction"), "isEmpty", false, "imageUrl", text(t, "imageUrl"),
                "largeImageUrl", text(t, "stillImageUrl"), "themeImageUrl", text(t, "stillImageUrl"),
                "streamingId", firstStreamingId(t), "streamingType", 2, "rating", num(t, "rating"),
                "want", wantCount(id), "canBook", !cat.released(t),
                "isBook", state.bookings(owner).contains(id), "expireDate", "", "size", 0);
        // every poster of the service carries a property tag; "0" is one the app does not show
        JsonArray propertyTags = new JsonArray();
        propertyTags.add("0");
        o.add("propertyTagList", propertyTags);
        return o;
    }

    private List<JsonObject> posters(List<JsonObject> titles, Api.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles) {
            out.add(poster(t, c.session));
        }
        return out;
    }

    private List<JsonObject> titles(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : cat.titles) {
            if (filter.test(t)) {
                out.add(t);
            }
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    private List<JsonObject> byIds(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject t = cat.title(e.getAsInt());
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject t) -> t.get("effectiveInDays").getAsInt()).reversed();
    private static final Comparator<JsonObject> MOST_VIEWED =
            Comparator.comparing((JsonObject t) -> t.get("viewCount").getAsInt()).reversed();
    private static final Comparator<JsonObject> BEST_SCORE =
            Comparator.comparing((JsonObject t) -> t.get("fridayScore").getAsDouble()).reversed();

    private JsonObject title(Api.Call c) {
        JsonObject t = cat.title(c.num("contentId", -1));
        if (t == null) {
            throw new Api.Failure(2161, "No such content");
        }
        return t;
    }

    /** contentList + count for a filtered, ordered, paged title list. */
    private JsonObject list(Api.Call c, List<JsonObject> all, String key) {
        return obj(key, arr(posters(page(all, c), c)), "count", all.size());
    }

    private boolean hasAny(JsonObject t, String key, String csv) {
        if (csv.isEmpty()) {
            return true;
        }
        for (String v : csv.split(",")) {
            v = v.trim();
            if (v.isEmpty()) {
                continue;
            }
            if (t.get(key).isJsonArray()) {
                for (JsonElement e : t.getAsJsonArray(key)) {
                    if (e.getAsString().equals(v)) {
                        return true;
                    }
                }
            } else if (t.get(key).getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    private boolean ofType(JsonObject t, int contentType) {
        return contentType <= 0 || num(t, "contentType") == contentType
                // the app sends anime and variety as 2 where it means "series"
                || (contentType == 2 && num(t, "contentType") >= 2);
    }

    private static boolean matches(JsonObject t, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return false;
        }
        if (text(t, "chineseName").toLowerCase(Locale.ROOT).contains(k)
                || text(t, "englishName").toLowerCase(Locale.ROOT).contains(k)) {
            return true;
        }
        for (JsonElement a : t.getAsJsonArray("artists")) {
            if (a.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- routes

    void register() {
        registerHome();
        registerCategory();
        registerDetail();
        registerPlayback();
        registerMemberLists();
        registerSearch();
    }

    private void registerHome() {
        api.route("recommend/get", c -> list(c, titles(cat::released, BEST_SCORE), "contentList"));
        api.route("new/get", c -> {
            JsonObject data = list(c, titles(cat::released, NEWEST), "contentList");
            data.addProperty("srcRecommendId", "new");
            return data;
        });
        api.route("mostView/list", c -> {
            JsonObject data = list(c, titles(cat::released, MOST_VIEWED), "contentList");
            data.addProperty("name", "熱門排行");
            return data;
        });
        api.route("bestRecommend/list", c -> list(c, titles(cat::released, BEST_SCORE), "contentList"));
        api.route("exclusive/get", c -> list(c, titles(t -> cat.released(t) && hasAny(t, "tagIds", "11"), NEWEST), "contentList"));
        api.route("comingSoon/list", c -> list(c, titles(t -> !cat.released(t), NEWEST.reversed()), "contentList"));
        api.route("4kCounter/get", c -> {
            JsonObject data = list(c, titles(t -> cat.released(t) && num(t, "contentType") == 1, BEST_SCORE), "contentList");
            data.addProperty("title", "4K 專區");
            data.addProperty("imageType", 1);
            return data;
        });
        api.route("userRecommend/list", c -> {
            // Titles like the ones this viewer watched or wants first, then the best scored.
            List<Integer> seen = new ArrayList<>(state.wants(c.session.owner()));
            for (Api.State.Play p : state.plays(c.session.owner()).values()) {
                seen.add(p.contentId);
            }
            List<JsonObject> all = titles(t -> cat.released(t) && !seen.contains(Catalogue.id(t)), BEST_SCORE);
            return obj("userRecommendList", arr(posters(page(all, c), c)), "count", all.size(),
                    "recommendId", "user-" + c.session.owner(), "model_metadata", new JsonObject());
        });
        api.route("categoryRecommend/list", c -> {
            // Unwatched titles of the kinds this viewer watched, those sharing the most watches first.
            Map<String, Integer> kinds = new java.util.HashMap<>();
            List<Integer> seen = new ArrayList<>();
            for (Api.State.Play p : state.plays(c.session.owner()).values()) {
                seen.add(p.contentId);
                for (JsonElement k : cat.title(p.contentId).getAsJsonArray("kindIds")) {
                    kinds.merge(k.getAsString(), 1, Integer::sum);
                }
            }
            Comparator<JsonObject> shared = Comparator.comparing((JsonObject t) -> {
                int n = 0;
                for (JsonElement k : t.getAsJsonArray("kindIds")) {
                    n += kinds.getOrDefault(k.getAsString(), 0);
                }
                return n;
            }).reversed();
            List<JsonObject> all = titles(t -> cat.released(t) && !seen.contains(Catalogue.id(t)) && !kinds.isEmpty()
                    && hasAny(t, "kindIds", String.join(",", kinds.keySet())), BEST_SCORE);
            all.sort(shared);
            return obj("categoryRecommendList", arr(posters(page(all, c), c)), "count", all.size(), "recommendId", "category");
        });
        api.route("recommendByActor/list", c -> {
            // Titles sharing an artist with the viewer's last watched title; none without a history.
            List<Api.State.Play> plays = new ArrayList<>(state.plays(c.session.owner()).values());
            JsonObject last = plays.isEmpty() ? null : cat.title(plays.get(plays.size() - 1).contentId);
            List<String> names = new ArrayList<>();
            JsonArray actors = new JsonArray();
            for (JsonElement a : last == null ? new JsonArray() : last.getAsJsonArray("artists")) {
                names.add(a.getAsJsonObject().get("name").getAsString());
                actors.add(a.getAsJsonObject().get("name").getAsString());
            }
            List<JsonObject> all = titles(t -> t != last && cat.released(t) && names.stream().anyMatch(n -> matches(t, n)), BEST_SCORE);
            JsonObject data = list(c, all, "contentList");
            data.addProperty("srcRecommendId", "actor");
            data.add("actorList", actors);
            return data;
        });
        api.route("review/list", c -> reviews(c, null));
        api.route("banner/list", c -> obj("bannerList", cat.array("banners").deepCopy()));
        api.route("wordCloud/list", c -> obj("wordCloudList", cat.array("wordCloud").deepCopy()));
        api.route("cabinet/memberlist", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("cabinets")) {
                JsonObject cab = e.getAsJsonObject();
                out.add(obj("cabinetId", num(cab, "cabinetId"), "name", text(cab, "name"),
                        "cabinetList", arr(posters(byIds(cab.getAsJsonArray("contentIds")), c))));
            }
            return obj("cabinetListDetail", arr(out));
        });
        api.route("cabinet/get", c -> {
            JsonObject cab = Catalogue.find(cat.array("cabinets"), "cabinetId", c.num("cabinetId", -1));
            if (cab == null) {
                throw new Api.Failure(2162, "No such cabinet");
            }
            JsonObject data = list(c, byIds(cab.getAsJsonArray("contentIds")), "cabinetList");
            data.addProperty("name", text(cab, "name"));
            return data;
        });
        api.route("fixedCabinet/get", c -> {
            int id = c.num("fixedCabinetId", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("fixedCabinets")) {
                JsonObject cab = e.getAsJsonObject();
                if (id > 0 && num(cab, "fixedCabinetId") != id) {
                    continue;
                }
                List<JsonObject> items = byIds(cab.getAsJsonArray("contentIds"));
                List<JsonObject> shown = id > 0 ? page(items, c) : items;
                out.add(obj("fixedCabinetId", num(cab, "fixedCabinetId"), "name", text(cab, "name"),
                        "count", items.size(), "fixedCabinetDetailList", arr(posters(shown, c))));
            }
            JsonObject data = obj("fixedCabinetList", arr(out));
            if (id > 0 && !out.isEmpty()) {
                data.add("fixedCabinetDetailList", out.get(0).get("fixedCabinetDetailList"));
                data.addProperty("count", num(out.get(0), "count"));
                data.addProperty("name", text(out.get(0), "name"));
                data.addProperty("fixedCabinetId", id);
            }
            return data;
        });
        api.route("ranking/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("rankings")) {
                out.add(ranking(e.getAsJsonObject(), c, 10));
            }
            return obj("rankingList", arr(out));
        });
        api.route("ranking/get", c -> {
            JsonObject r = Catalogue.find(cat.array("rankings"), "rankingId", c.num("rankingId", -1));
            if (r == null) {
                throw new Api.Failure(2162, "No such ranking");
            }
            return ranking(r, c, 0);
        });
        api.route("topicEvent/get", c -> {
            JsonObject theme = Catalogue.find(cat.array("themes"), "themeId", c.num("themeId", -1));
            if (theme == null) {
                throw new Api.Failure(2162, "No such theme");
            }
            List<JsonObject> groups = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : theme.getAsJsonArray("groups")) {
                List<JsonObject> items = byIds(e.getAsJsonObject().getAsJsonArray("contentIds"));
                all.addAll(items);
                groups.add(obj("title", text(e.getAsJsonObject(), "title"), "contentList", arr(posters(items, c))));
            }
            return obj("title", text(theme, "title"), "description", text(theme, "description"),
                    "themeImageUrl", text(theme, "themeImageUrl"), "want", 0,
                    "contentGroupList", arr(groups), "contentList", arr(posters(all, c)));
        });
        api.route("contentRepo/list", c -> planList(c, "contentRepos", "crId"));
        api.route("ppvQ/list", c -> planList(c, "ppvActivities", "activityId"));
        api.route("specialEvent/index", c -> obj("marketingButtonList", new JsonArray(), "eventName", "",
                "eventCabinetName", "", "backgroundImageUrl", "", "imageUrl", "", "streamingUrl", "",
                "streamingDashUrl", "", "sourceFrom", 0, "channelId", 0, "showViewCount", false, "loginMin", -1));
        api.route("aiCabinet/get", c -> {
            // One row for the content type: best scored titles the viewer has not watched or wanted yet.
            int type = c.num("contentType", 0);
            List<Integer> seen = new ArrayList<>(state.wants(c.session.owner()));
            for (Api.State.Play p : state.plays(c.session.owner()).values()) {
                seen.add(p.contentId);
            }
            List<JsonObject> all = titles(t -> cat.released(t) && ofExactType(t, type) && !seen.contains(Catalogue.id(t)), BEST_SCORE);
            List<JsonObject> rows = new ArrayList<>();
            rows.add(obj("name", "為你推薦", "count", all.size(), "cabinetList", arr(posters(all, c))));
            return obj("cabinetList", arr(rows), "count", rows.size());
        });
        api.route("onboardingCategoryTag/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : cat.array("kinds")) {
                JsonObject k = e.getAsJsonObject();
                list.add(obj("categoryId", num(k, "id"), "name", text(k, "name"), "type", 1, "contentType", 0,
                        "imgUrl9to5", "/kind/" + num(k, "id") + ".png", "imgUrl18to5", "/kind/" + num(k, "id") + "w.png"));
            }
            return obj("onboardingMessage", "選擇喜歡的類型", "categoryList", list);
        });
        api.route("onboardingCabinet/get", c -> {
            // Titles of the kinds the member picked in mission 1 (mission/complete), best scored first.
            String[] mission = state.missions(cat, c.session.owner()).get(1);
            String kinds = mission == null ? "" : mission[1];
            List<JsonObject> all = titles(t -> cat.released(t) && hasAny(t, "kindIds", kinds), BEST_SCORE);
            return obj("name", "為你挑選", "count", all.size(), "onboardingMessage", "開始看吧",
                    "cabinetList", arr(posters(page(all, c), c)));
        });
        api.route("userRecommend/logrecommendlist", c -> new JsonObject());
        api.route("recommend/logrecommendlist", c -> new JsonObject());
        api.route("recommend/logplayed", c -> new JsonObject());
    }

    /** A light package or PPV activity: the released titles of its plan, paged. */
    private JsonObject planList(Api.Call c, String listKey, String idKey) {
        JsonObject p = Catalogue.find(cat.array(listKey), idKey, c.num(idKey, -1));
        if (p == null) {
            throw new Api.Failure(2162, "No such package");
        }
        int plan = num(p, "planId");
        JsonObject data = list(c, titles(t -> cat.released(t) && num(t, "planId") == plan, NEWEST), "contentList");
        data.addProperty("name", text(p, "name"));
        data.addProperty("description", text(p, "description"));
        data.addProperty("themeImageUrl", text(p, "themeImageUrl"));
        return data;
    }

    private JsonObject ranking(JsonObject r, Api.Call c, int limit) {
        int type = num(r, "contentType");
        List<JsonObject> all = titles(t -> cat.released(t) && ofType(t, type) && (type != 2 || num(t, "contentType") == 2), MOST_VIEWED);
        List<JsonObject> shown = limit > 0 ? all.subList(0, Math.min(limit, all.size())) : page(all, c);
        return obj("rankingId", num(r, "rankingId"), "name", text(r, "name"), "count", all.size(),
                "rankingListDetail", arr(posters(shown, c)));
    }

    private JsonObject reviews(Api.Call c, Integer contentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.array("reviews")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            JsonObject t = cat.title(num(r, "contentId"));
            if (contentId != null && num(r, "contentId") != contentId) {
                continue;
            }
            r.addProperty("chineseName", text(t, "chineseName"));
            r.addProperty("imageUrl", text(t, "stillImageUrl"));
            r.addProperty("iconUrl", "/reviewer/" + num(r, "reviewerId") + ".png");
            r.addProperty("isexpire", false);
            // the same review under the names the comment tab reads
            r.addProperty("commentId", num(r, "reviewId"));
            r.addProperty("criticId", num(r, "reviewerId"));
            r.addProperty("criticName", text(r, "reviewerName"));
            r.addProperty("title", text(r, "name"));
            r.addProperty("description", text(r, "detail"));
            out.add(r);
        }
        return obj("reviewList", arr(page(out, c)), "count", out.size());
    }

    private void registerCategory() {
        api.route("categoryMenu/list", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("menus")) {
                JsonObject m = e.getAsJsonObject();
                out.add(obj("menuId", num(m, "menuId"), "name", text(m, "name"), "is18Plus", m.get("is18Plus").getAsBoolean()));
            }
            return obj("menuList", arr(out));
        });
        api.route("categoryMenu/get", c -> list(c, menuTitles(c), "contentList"));
        api.route("categoryMenu/recommend", c -> {
            List<JsonObject> all = menuTitles(c);
            all.sort(BEST_SCORE);
            return obj("contentList", arr(posters(all.subList(0, Math.min(5, all.size())), c)));
        });
        api.route("categoryMenu/review", c -> {
            JsonObject menu = menu(c);
            JsonObject all = reviews(c, null);
            JsonArray kept = new JsonArray();
            for (JsonElement e : all.getAsJsonArray("reviewList")) {
                if (inMenu(menu, cat.title(num(e.getAsJsonObject(), "contentId")))) {
                    kept.add(e);
                }
            }
            return obj("reviewList", kept, "count", kept.size());
        });
        api.route("categoryMenu/template", c -> templates(c, menu(c)));
        api.route("fsysMenu/list", c -> templates(c, menu(c)));
        api.route("fcabinet/list", c -> {
            // The editors' cabinets, each cut to the menu's titles.
            JsonObject menu = menu(c);
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement e : cat.array("cabinets")) {
                JsonObject cab = e.getAsJsonObject();
                List<JsonObject> items = cabinetTitles(menu, num(cab, "cabinetId"));
                if (!items.isEmpty()) {
                    groups.add(obj("title", text(cab, "name"), "templateId", num(cab, "cabinetId"), "imageType", 1,
                            "count", items.size(), "contentList", arr(posters(items, c))));
                }
            }
            return obj("contentGroupList", arr(groups));
        });
        api.route("fsysMenu/get", c -> obj("contentList", arr(posters(templateTitles(menu(c), c.num("templateId", 1)), c))));
        api.route("fcabinet/get", c -> obj("contentList", arr(posters(cabinetTitles(menu(c), c.num("templateId", -1)), c))));
        api.route("frecommend/get", c -> {
            List<JsonObject> all = menuTitles(c);
            all.sort(BEST_SCORE);
            return obj("contentList", arr(posters(all, c)));
        });
        api.route("freview/list", c -> reviews(c, null));
        api.route("fcategoryFilter/list", c -> {
            // The menu's content tags (type 1) and kinds (type 2) that its titles carry.
            List<JsonObject> titles = menuTitles(c);
            JsonArray filters = new JsonArray();
            for (JsonElement e : used(titles, "tags", "tagIds")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("type", 1);
                filters.add(o);
            }
            for (JsonElement e : used(titles, "kinds", "kindIds")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("type", 2);
                filters.add(o);
            }
            return obj("filterTagList", filters);
        });
        api.route("categoryfilter/list", c -> {
            int type = typeOfAlias(c.str("alias"));
            List<JsonObject> titles = titles(t -> num(t, "contentType") == type, null);
            // Each row leads with the "all" entry CategoryFilter keeps at position 0.
            JsonArray years = new JsonArray();
            years.add(obj("year", "0", "name", "全部"));
            titles.stream().map(t -> text(t, "year")).distinct().sorted(Comparator.reverseOrder())
                    .forEach(y -> years.add(obj("year", y, "name", y)));
            return obj("kindList", withAll(used(titles, "kinds", "kindIds")), "areaList", withAll(used(titles, "areas", "areaId")),
                    "yearList", years, "metadataList", withAll(used(titles, "tags", "tagIds")),
                    "planList", withAll(used(titles, "plans", "planId")));
        });
        api.route("category/search/v2.0", c -> {
            int type = c.num("contentType", 0);
            List<JsonObject> all = titles(t -> cat.released(t) && ofExactType(t, type)
                    && hasAny(t, "kindIds", c.str("categoryIds")) && hasAny(t, "areaId", c.str("areaIds"))
                    && hasAny(t, "year", c.str("years")) && hasAny(t, "tagIds", c.str("contentTagIds"))
                    && hasAny(t, "planId", c.str("planIds")), NEWEST);
            return list(c, all, "contentList");
        });
    }

    /** The ids, comma-separated, of the catalogue entries under key whose names the text contains. */
    private String idsNamedIn(String text, String key) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : cat.array(key)) {
            if (text.contains(text(e.getAsJsonObject(), "name"))) {
                ids.append(ids.length() == 0 ? "" : ",").append(num(e.getAsJsonObject(), "id"));
            }
        }
        return ids.toString();
    }

    private static boolean ofExactType(JsonObject t, int type) {
        return type <= 0 || num(t, "contentType") == type;
    }

    private static int typeOfAlias(String alias) {
        switch (alias) {
            case "movie":
                return 1;
            case "drama":
                return 2;
            case "anime":
                return 3;
            case "show":
                return 4;
            default:
                return 0;
        }
    }

    private static JsonArray withAll(JsonArray entries) {
        JsonArray out = new JsonArray();
        out.add(obj("id", 0, "name", "全部"));
        out.addAll(entries);
        return out;
    }

    /** The filter entries of one kind that at least one of these titles carries. */
    private JsonArray used(List<JsonObject> titles, String listKey, String titleKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.array(listKey)) {
            JsonObject item = e.getAsJsonObject();
            String id = String.valueOf(num(item, "id"));
            if (titles.stream().anyMatch(t -> hasAny(t, titleKey, id))) {
                out.add(obj("id", num(item, "id"), "name", text(item, "name")));
            }
        }
        return out;
    }

    private JsonObject menu(Api.Call c) {
        JsonObject m = Catalogue.find(cat.array("menus"), "menuId", c.num("menuId", -1));
        if (m == null) {
            throw new Api.Failure(2162, "No such menu");
        }
        return m;
    }

    /** A menu holds the titles of its content type; a channel menu (no content type) those of its tag. */
    private boolean inMenu(JsonObject menu, JsonObject t) {
        int type = num(menu, "contentType");
        return (type <= 0 || num(t, "contentType") == type)
                && hasAny(t, "tagIds", menu.has("tagId") ? String.valueOf(num(menu, "tagId")) : "");
    }

    private List<JsonObject> menuTitles(Api.Call c) {
        JsonObject menu = menu(c);
        return titles(t -> cat.released(t) && inMenu(menu, t), NEWEST);
    }

    /** A menu's rows: 1 newest, 2 best scored, then one row per kind its titles carry. */
    private List<JsonObject> templateTitles(JsonObject menu, int templateId) {
        if (templateId == 1) {
            return titles(t -> cat.released(t) && inMenu(menu, t), NEWEST);
        }
        if (templateId == 2) {
            return titles(t -> cat.released(t) && inMenu(menu, t), BEST_SCORE);
        }
        String kind = String.valueOf(templateId - 100);
        return titles(t -> cat.released(t) && inMenu(menu, t) && hasAny(t, "kindIds", kind), NEWEST);
    }

    /** An editors' cabinet cut to a menu's released titles. */
    private List<JsonObject> cabinetTitles(JsonObject menu, int cabinetId) {
        JsonObject cab = Catalogue.find(cat.array("cabinets"), "cabinetId", cabinetId);
        if (cab == null) {
            throw new Api.Failure(2162, "No such cabinet");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : byIds(cab.getAsJsonArray("contentIds"))) {
            if (cat.released(t) && inMenu(menu, t)) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject templates(Api.Call c, JsonObject menu) {
        List<JsonObject> groups = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(1);
        ids.add(2);
        for (JsonElement e : cat.array("kinds")) {
            ids.add(100 + num(e.getAsJsonObject(), "id"));
        }
        for (int id : ids) {
            List<JsonObject> items = templateTitles(menu, id);
            if (items.isEmpty()) {
                continue;
            }
            String title = id == 1 ? "最新上架" : id == 2 ? "好評推薦" : cat.nameOf("kinds", id - 100);
            groups.add(obj("title", title, "templateId", id, "imageType", 1, "count", items.size(),
                    "contentList", arr(posters(items, c))));
        }
        return obj("contentGroupList", arr(page(groups, c)), "tCount", groups.size());
    }

    private void registerDetail() {
        api.route("content/get", c -> obj("content", content(title(c), c)));
        api.route("estcontent/get", c -> obj("content", content(title(c), c)));
        api.route("episode/list", c -> {
            JsonObject t = title(c);
            List<JsonObject> eps = episodeList(t, c.session);
            if (c.num("mode", 0) == 1) {
                java.util.Collections.reverse(eps);
            }
            return obj("episodeList", arr(page(eps, c)), "count", eps.size());
        });
        api.route("trailer/list", c -> {
            JsonObject t = title(c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : t.getAsJsonArray("trailers")) {
                JsonObject tr = e.getAsJsonObject();
                out.add(obj("contentId", Catalogue.id(t), "contentType", num(t, "contentType"),
                        "streamingId", num(tr, "streamingId"), "streamingType", 2, "imageUrl", text(t, "stillImageUrl"),
                        "name", text(tr, "name"), "duration", minutes(text(tr, "duration"))));
            }
            return obj("trailerList", arr(page(out, c)), "count", out.size());
        });
        api.route("scenes/list", c -> {
            title(c);
            return obj("scenesList", new JsonArray(), "count", 0);
        });
        api.route("image/list", c -> {
            JsonObject t = title(c);
            List<JsonObject> groups = new ArrayList<>();
            groups.add(obj("episode", text(t, "chineseName"), "imageUrlList", arr(List.of(
                    obj("imageUrl", text(t, "stillImageUrl")), obj("imageUrl", text(t, "imageUrl"))))));
            return obj("imageList", arr(page(groups, c)), "count", groups.size());
        });
        api.route("comment/list", c -> {
            JsonObject t = title(c);
            JsonObject summary = obj("contentId", Catalogue.id(t), "contentType", num(t, "contentType"),
                    "title", text(t, "chineseName"), "longIndrotuction", text(t, "introduction"),
                    "starScore", t.get("fridayScore").getAsDouble(), "reviewCount", num(t, "scoreCount"));
            return obj("commentList", summary, "reviewList", reviews(c, Catalogue.id(t)).get("reviewList"));
        });
        api.route("mark/get", c -> {
            Api.Session s = c.member();
            int id = c.num("contentId", -1);
            int type = c.num("markType", 0);
            if (type == MARK_WANT) {
                return obj("value", state.wants(s.owner()).contains(id) ? 1 : 0);
            }
            Double rating = state.ratings(s.owner()).get(id);
            return obj("value", rating == null ? 0 : rating);
        });
        api.route("member/mark", c -> {
            Api.Session s = c.member();
            JsonObject t = title(c);
            int id = Catalogue.id(t);
            int type = c.num("markType", 0);
            if (type == MARK_WANT) {
                List<Integer> wants = state.wants(s.owner());
                wants.remove(Integer.valueOf(id));
                if (c.num("value", 0) == 1) {
                    wants.add(id);
                }
            } else if (type == MARK_RATING) {
                double v = Double.parseDouble(c.str("value").isEmpty() ? "0" : c.str("value"));
                if (v < 0 || v > 10) {
                    throw new Api.Failure(9001, "Score out of range");
                }
                state.ratings(s.owner()).put(id, v);
            }
            return new JsonObject();
        });
        api.route("content/booking", c -> {
            Api.Session s = c.member();
            JsonObject t = title(c);
            List<Integer> b = state.bookings(s.owner());
            b.remove(Integer.valueOf(Catalogue.id(t)));
            // action 1 books, anything else cancels
            if (c.num("action", 1) == 1) {
                if (cat.released(t)) {
                    throw new Api.Failure(9001, "Already released");
                }
                b.add(Catalogue.id(t));
            }
            return new JsonObject();
        });
        api.route("packageMenu2/list", c -> {
            JsonObject t = title(c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (num(p, "planId") >= num(t, "planId")) {
                    out.add(obj("productId", text(p, "productId"), "title", text(p, "title"), "price", text(p, "price"),
                            "packageType", num(p, "packageType"), "description", text(p, "description"),
                            "contentId", Catalogue.id(t), "purchaseType", num(p, "purchaseType")));
                }
            }
            return obj("packageList", arr(out), "canBuy", true);
        });
        api.route("placement/activity", c -> {
            title(c);
            return obj("activity", new JsonArray());
        });
    }

    /** content/get: the VideoContent fields and the BasePoster lists. */
    private JsonObject content(JsonObject t, Api.Call c) {
        JsonObject o = poster(t, c.session);
        String owner = c.session.owner();
        o.addProperty("stillImageUrl", text(t, "stillImageUrl"));
        o.addProperty("shortIntroduction", text(t, "introduction"));
        o.addProperty("broadcastTime", "");
        o.addProperty("effectiveDateTime", text(t, "effectiveDate") + " 00:00:00");
        o.addProperty("episodeListCount", episodes(t));
        o.addProperty("duration", minutes(text(t, "duration")));
        o.addProperty("isEmpty", !cat.released(t));
        o.addProperty("haveSubtitle", t.has("subtitles"));
        o.addProperty("enableAd", false);
        o.addProperty("enableAutoPlay", true);
        o.addProperty("enableChromecast", false);
        o.addProperty("mirrorEnable", false);
        o.addProperty("isMultiView", t.has("angles"));
        o.addProperty("playLimitation", 0);
        o.addProperty("want", state.wants(owner).contains(Catalogue.id(t)) ? 1 : 0);
        o.addProperty("recommendId", c.str("recommendId"));
        o.addProperty("srcRecommendId", c.str("recommendId"));
        o.addProperty("srcEventPageId", c.str("eventPageId"));
        JsonArray artists = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("artists")) {
            JsonObject a = e.getAsJsonObject();
            artists.add(obj("artistId", num(a, "artistId"), "name", text(a, "name"), "chineseName", text(a, "name"),
                    "englishName", "",
                    "type", 1, "imageUrl", "/artist/" + num(a, "artistId") + ".png"));
        }
        o.add("artistList", artists);
        o.add("awardsList", new JsonArray());
        JsonArray categories = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("kindIds")) {
            categories.add(obj("categoryId", e.getAsInt(), "id", e.getAsInt(), "name", cat.nameOf("kinds", e.getAsInt())));
        }
        o.add("categoryList", categories);
        List<JsonObject> eps = episodeList(t, c.session);
        o.add("episodeList", arr(page(eps, c)));
        o.add("finalPlayList", finalPlays(t, owner));
        o.add("paymentTagList", paymentTags(t));
        o.add("propertyTagList", new JsonArray());
        JsonArray tags = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("tagIds")) {
            tags.add(obj("contentTag", e.getAsInt(), "name", cat.nameOf("tags", e.getAsInt())));
        }
        o.add("contentTagList", tags);
        List<JsonObject> related = titles(x -> x != t && cat.released(x) && num(x, "contentType") == num(t, "contentType"), BEST_SCORE);
        o.add("relatedList", arr(posters(related, c)));
        o.add("streamingListScene", angles(t));
        o.add("streamingListPerson", new JsonArray());
        return o;
    }

    private List<JsonObject> episodeList(JsonObject t, Api.Session viewer) {
        List<JsonObject> out = new ArrayList<>();
        if (!t.has("episodes")) {
            return out;
        }
        Map<Integer, Api.State.Play> plays = state.plays(viewer.owner());
        for (JsonElement e : t.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            out.add(obj("contentId", Catalogue.id(t), "contentType", num(t, "contentType"),
                    "streamingId", num(ep, "streamingId"), "streamingType", 2, "episodeName", text(ep, "episodeName"),
                    "sort", num(ep, "sort"), "chineseName", text(t, "chineseName"), "englishName", text(t, "englishName"),
                    "duration", minutes(text(ep, "duration")), "stillImageUrl", text(t, "stillImageUrl"),
                    "separationName", text(ep, "separationName"), "separationIntroduction", text(ep, "separationIntroduction"),
                    "paymentTagList", paymentTags(t), "enableAd", false,
                    "isPlay", plays.containsKey(num(ep, "streamingId"))));
        }
        return out;
    }

    /** A title's payment tags (1 normal, 6 multi-view, ...), as its catalogue entry names them. */
    private static JsonArray paymentTags(JsonObject t) {
        return t.has("paymentTags") ? t.getAsJsonArray("paymentTags").deepCopy() : new JsonArray();
    }

    /** The angles of a multi-view title, each with its own stream. */
    private JsonArray angles(JsonObject t) {
        JsonArray a = new JsonArray();
        if (t.has("angles")) {
            for (JsonElement e : t.getAsJsonArray("angles")) {
                int sid = num(e.getAsJsonObject(), "streamingId");
                a.add(obj("streamingId", sid, "streamingUrl", api.origin + "/stream/" + sid + ".m3u8",
                        "imageUrl", text(t, "stillImageUrl")));
            }
        }
        return a;
    }

    /** "01:45:00" as the app reads a length: whole minutes ("105"). */
    static String minutes(String hhmmss) {
        return String.valueOf(seconds(hhmmss) / 60);
    }

    /** Where the viewer left off in this title: its last played stream. */
    private JsonArray finalPlays(JsonObject t, String owner) {
        JsonArray a = new JsonArray();
        Api.State.Play last = null;
        for (Api.State.Play p : state.plays(owner).values()) {
            if (p.contentId == Catalogue.id(t)) {
                last = p;
            }
        }
        if (last != null) {
            JsonObject[] found = cat.stream(last.streamingId);
            JsonObject ep = found == null ? null : found[1];
            a.add(obj("contentId", last.contentId, "streamingId", last.streamingId, "streamingType", 2,
                    "stopTime", last.stopTime, "episodeName", ep == null ? "" : text(ep, "episodeName"),
                    "sort", ep == null ? 0 : num(ep, "sort"), "duration", String.valueOf(seconds(ep == null ? text(t, "duration") : text(ep, "duration"))),
                    "enableAd", false, "vodType", 0));
        }
        return a;
    }

    // ---------------------------------------------------------------- playback

    /** Plan 20 titles play for any logged-in member, plan 21 needs a paid member; trailers play for all. */
    private void checkEntitled(Api.Call c, JsonObject t, JsonObject part) {
        boolean trailer = part != null && !part.has("episodeName");
        if (trailer) {
            return;
        }
        c.member();
        if (!cat.released(t)) {
            throw new Api.Failure(2162, "Not yet released");
        }
        if (num(t, "planId") > 20 && !cat.member().get("isMemberPaid").getAsBoolean()) {
            JsonObject data = obj("isSuspend", false, "packageList", new JsonArray());
            throw new Api.Failure(400, 1005, "This title needs a paid package", data);
        }
    }

    /** A stream's subtitle files (served under /stream/), one for each language of the title. */
    private JsonArray subtitles(JsonObject t, int sid) {
        JsonArray a = new JsonArray();
        if (t.has("subtitles")) {
            for (JsonElement e : t.getAsJsonArray("subtitles")) {
                JsonObject sub = e.getAsJsonObject();
                a.add(obj("name", text(sub, "name"), "code", text(sub, "code"),
                        "url", api.origin + "/stream/" + sid + "-" + text(sub, "code") + ".vtt"));
            }
        }
        return a;
    }

    private void registerPlayback() {
        api.route("streaming/get", c -> {
            int sid = c.num("streamingId", -1);
            if (c.num("streamingType", 2) == 1) {
                return LiveRoutes.liveStreaming(api, c, sid);
            }
            JsonObject[] found = cat.stream(sid);
            if (found == null) {
                throw new Api.Failure(2161, "No such stream");
            }
            JsonObject t = found[0];
            checkEntitled(c, t, found[1]);
            Api.State.Play p = state.plays(c.session.owner()).get(sid);
            JsonObject data = obj("streaming", api.origin + "/stream/" + sid + ".m3u8",
                    "startTime", p == null ? 0 : p.stopTime, "haveSubtitle", false,
                    "subtitleList", subtitles(t, sid), "enableChromecast", false, "enableAirPlay", false, "rule", "",
                    "trackList", arr(List.of(obj("mainTrack", true, "englishName", "Mandarin", "chineseName", "國語"))),
                    "streamingListScene", angles(t), "streamingListPerson", new JsonArray());
            JsonObject prev = null;
            JsonObject next = null;
            if (found[1] != null && t.has("episodes") && found[1].has("episodeName")) {
                JsonArray eps = t.getAsJsonArray("episodes");
                for (int i = 0; i < eps.size(); i++) {
                    if (num(eps.get(i).getAsJsonObject(), "streamingId") == sid) {
                        prev = i > 0 ? eps.get(i - 1).getAsJsonObject() : null;
                        next = i + 1 < eps.size() ? eps.get(i + 1).getAsJsonObject() : null;
                    }
                }
            }
            data.addProperty("haveNextEpisode", next != null);
            data.addProperty("nextCid", next == null ? 0 : Catalogue.id(t));
            data.addProperty("nextSid", next == null ? 0 : num(next, "streamingId"));
            data.addProperty("nextEpisodeName", next == null ? "" : text(next, "episodeName"));
            data.addProperty("nextEnableAd", false);
            data.addProperty("haveLastEpisode", prev != null);
            data.addProperty("lastCid", prev == null ? 0 : Catalogue.id(t));
            data.addProperty("lastSid", prev == null ? 0 : num(prev, "streamingId"));
            data.addProperty("lastEpisodeName", prev == null ? "" : text(prev, "episodeName"));
            data.addProperty("lastEnableAd", false);
            return data;
        });
        api.route("trialStreaming/get", c -> {
            JsonObject[] found = cat.stream(c.num("streamingId", -1));
            if (found == null) {
                throw new Api.Failure(2161, "No such stream");
            }
            JsonObject tr = found[0].getAsJsonArray("trailers").get(0).getAsJsonObject();
            return obj("streaming", api.origin + "/stream/" + num(tr, "streamingId") + ".m3u8", "startTime", 0,
                    "haveSubtitle", false, "subtitleList", new JsonArray(), "enableAirPlay", false, "enableChromecast", false,
                    "haveLastEpisode", false, "haveNextEpisode", false, "rule", "",
                    "trackList", arr(List.of(obj("mainTrack", true, "englishName", "Mandarin", "chineseName", "國語"))));
        });
        api.route("play/update", c -> {
            Api.Session s = c.member();
            int sid = c.num("streamingId", -1);
            JsonObject[] found = cat.stream(sid);
            if (found == null) {
                throw new Api.Failure(2161, "No such stream");
            }
            Api.State.Play p = new Api.State.Play();
            p.contentId = Catalogue.id(found[0]);
            p.contentType = num(found[0], "contentType");
            p.streamingId = sid;
            p.stopTime = Long.parseLong(c.str("stopTime").isEmpty() ? "0" : c.str("stopTime").split("\\.")[0]);
            p.at = Api.State.now();
            Map<Integer, Api.State.Play> plays = state.plays(s.owner());
            plays.remove(sid); // re-insert so the newest play comes last
            plays.put(sid, p);
            return new JsonObject();
        });
        api.route("play/stop", c -> new JsonObject());
        api.route("position/get", c -> {
            int sid = c.num("streamingId", -1);
            if (cat.stream(sid) == null) {
                throw new Api.Failure(2161, "No such stream");
            }
            return obj("positionList", new JsonArray(), "thumbnail", obj("type", 0, "url", ""));
        });
        api.route("download/get", c -> {
            JsonObject[] found = cat.stream(c.num("streamingId", -1));
            if (found == null) {
                throw new Api.Failure(2161, "No such stream");
            }
            checkEntitled(c, found[0], found[1]);
            // its size (MB) is the stream's length at the bit rate of the variant named
            long length = seconds(text(found[1] != null && found[1].has("duration") ? found[1] : found[0], "duration"));
            int bitRate = ApiStub.VARIANTS[0][2];
            // the downloader reads a media playlist: one variant's, not the master playlist
            return obj("streaming", api.origin + "/stream/" + ApiStub.mediaPlaylist(c.num("streamingId", -1)),
                    "chineseName", text(found[0], "chineseName"), "englishName", text(found[0], "englishName"),
                    "size", (int) (length * bitRate / 8 / (1024 * 1024)), "bitRate", String.valueOf(bitRate),
                    "isSuspend", false,
                    "trackList", arr(List.of(obj("mainTrack", true, "englishName", "Mandarin", "chineseName", "國語"))));
        });
        api.route("downloadInfo/get", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : c.str("streamingId").split(";")) {
                try {
                    int sid = Integer.parseInt(id.trim());
                    out.add(obj("streamingId", sid, "isEst", false, "enablePlay", cat.stream(sid) != null ? 1 : 0,
                            "streamingStatus", cat.stream(sid) != null ? 1 : 0));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
            return obj("streamingList", arr(out));
        });
        api.route("downloadList/update", c -> new JsonObject());
    }

    // ---------------------------------------------------------------- member lists

    private void registerMemberLists() {
        api.route("play/list", c -> {
            Api.Session s = c.member();
            int type = c.num("contentType", 0);
            List<Api.State.Play> plays = new ArrayList<>(state.plays(s.owner()).values());
            java.util.Collections.reverse(plays); // newest first
            List<JsonObject> out = new ArrayList<>();
            List<Integer> seen = new ArrayList<>();
            for (Api.State.Play p : plays) {
                JsonObject t = cat.title(p.contentId);
                if (seen.contains(p.contentId) || !ofExactType(t, type)) {
                    continue;
                }
                seen.add(p.contentId);
                JsonObject[] found = cat.stream(p.streamingId);
                JsonObject ep = found[1];
                long total = seconds(ep != null && ep.has("duration") ? text(ep, "duration") : text(t, "duration"));
                out.add(obj("playId", p.streamingId, "contentId", p.contentId, "contentType", num(t, "contentType"),
                        "streamingId", p.streamingId, "streamingType", 2, "name", text(t, "chineseName"),
                        "chineseName", text(t, "chineseName"), "englishName", text(t, "englishName"),
                        "episode", ep == null ? "" : text(ep, "episodeName"), "totalEpisode", episodes(t),
                        "imageUrl", text(t, "imageUrl"), "duration", total, "stopTime", p.stopTime,
                        "percent", total == 0 ? 0 : (int) Math.min(100, p.stopTime * 100 / total),
                        "playDateTime", p.at, "statusTag", 0, "enableChromecast", false, "enableAirPlay", false, "size", 0));
            }
            return obj("playList", arr(page(out, c)), "count", out.size());
        });
        api.route("play/delete", c -> {
            Api.Session s = c.member();
            List<Integer> ids = new ArrayList<>();
            for (String key : new String[]{"contentIds", "contentId", "playIds", "playId"}) {
                for (String v : c.str(key).split(",")) {
                    try {
                        ids.add(Integer.parseInt(v.trim()));
                    } catch (NumberFormatException e) {
                        // not an id
                    }
                }
            }
            state.plays(s.owner()).values().removeIf(p -> ids.contains(p.contentId) || ids.contains(p.streamingId));
            return new JsonObject();
        });
        api.route("want/list", c -> {
            Api.Session s = c.member();
            int type = c.num("contentType", 0);
            List<Integer> ids = new ArrayList<>(state.wants(s.owner()));
            java.util.Collections.reverse(ids);
            List<JsonObject> out = new ArrayList<>();
            for (int id : ids) {
                JsonObject t = cat.title(id);
                if (t != null && ofExactType(t, type)) {
                    JsonObject p = poster(t, s);
                    p.addProperty("statusTag", cat.released(t) ? 0 : 1);
                    out.add(p);
                }
            }
            return obj("wantList", arr(page(out, c)), "count", out.size());
        });
        api.route("bookingContent/list", c -> {
            Api.Session s = c.member();
            int type = c.num("contentType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (int id : state.bookings(s.owner())) {
                JsonObject t = cat.title(id);
                if (t != null && ofExactType(t, type)) {
                    JsonObject p = poster(t, s);
                    p.addProperty("statusTag", cat.released(t) ? 0 : 1);
                    out.add(p);
                }
            }
            return obj("bookingContentList", arr(page(out, c)), "count", out.size());
        });
    }

    static long seconds(String hhmmss) {
        long total = 0;
        for (String part : hhmmss.split(":")) {
            try {
                total = total * 60 + Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- search

    private void registerSearch() {
        api.route("chatToken/get", c -> obj("token", "chat-" + c.session.accessToken));
        api.route("api/tag/query", c -> {
            if (!c.str("token").equals("chat-" + c.session.accessToken)) {
                throw new Api.Failure(401, 1001, "Invalid chat token", null);
            }
            // The content tags, the kinds (category ids) and the content type named in the question.
            String prompt = c.str("prompt");
            int type = prompt.contains("劇") ? 2 : prompt.contains("動漫") || prompt.contains("卡通") ? 3
                    : prompt.contains("綜藝") ? 4 : 1;
            return obj("tags", idsNamedIn(prompt, "tags"), "categoryIds", idsNamedIn(prompt, "kinds"), "contentType", type);
        });
        // The AI tab's random hint (reached through the app's userlog_url setting): a question the
        // tag query above answers, from a tag of a released title and its content type's menu.
        api.route("recommand/randomrecommands", c -> {
            List<String> hints = new ArrayList<>();
            for (JsonObject t : titles(cat::released, null)) {
                for (JsonElement m : cat.array("menus")) {
                    if (num(m.getAsJsonObject(), "contentType") != num(t, "contentType")) {
                        continue;
                    }
                    for (JsonElement tag : t.getAsJsonArray("tagIds")) {
                        hints.add("推薦" + cat.nameOf("tags", tag.getAsInt()) + "的" + text(m.getAsJsonObject(), "name"));
                    }
                }
            }
            return obj("defaultWord", hints.isEmpty() ? "" : hints.get(new java.util.Random().nextInt(hints.size())));
        });
        api.route("keyword/list", c -> {
            JsonArray hot = cat.array("hotKeywords").deepCopy();
            return obj("hotList", hot);
        });
        api.route("keyword/search", c -> {
            String k = c.str("keyword");
            if (k.length() > 50) {
                throw new Api.Failure(2227, "Keyword too long");
            }
            JsonArray out = new JsonArray();
            for (JsonObject t : titles(t -> cat.released(t) && matches(t, k), MOST_VIEWED)) {
                out.add(text(t, "chineseName"));
            }
            return obj("keywordList", out);
        });
        api.route("content/search/v2.0", c -> {
            String k = c.str("keyword");
            if (k.length() > 50) {
                throw new Api.Failure(2227, "Keyword too long");
            }
            int type = c.num("contentType", 0);
            List<JsonObject> all = titles(t -> matches(t, k) && ofExactType(t, type), MOST_VIEWED);
            return list(c, all, "contentList");
        });
        api.route("searchTag/list/v2.0", c -> {
            String k = c.str("keyword");
            int areaId = c.num("areaId", 0);
            int categoryId = c.num("categoryId", 0);
            List<JsonObject> hits = titles(t -> (k.isEmpty() || matches(t, k))
                    && (areaId <= 0 || num(t, "areaId") == areaId)
                    && (categoryId <= 0 || hasAny(t, "kindIds", String.valueOf(categoryId))), null);
            JsonArray tags = new JsonArray();
            String[] names = {"全部", "電影", "戲劇", "動漫", "綜藝"};
            for (int type = 0; type <= 4; type++) {
                int n = 0;
                for (JsonObject t : hits) {
                    n += ofExactType(t, type) ? 1 : 0;
                }
                tags.add(obj("name", names[type], "count", n, "contentType", type, "categoryType", 0));
            }
            return obj("searchTagList", tags);
        });
    }
}
