// Stand-in for the app's API server: live channels, their daily programme schedule,
// programme bookings, the server clock, and the special event's channel (its info, the detect
// answer and the view counter's file, counting the sessions that opened it), computed from the
// catalogue. Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.arr;
import static stubserver.Api.obj;
import static stubserver.Api.page;

final class LiveRoutes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final Api api;
    private final Catalogue cat;
    /** Access token -> when that session first opened the event channel. */
    private final Map<String, LocalDateTime> eventViewers = new LinkedHashMap<>();

    LiveRoutes(Api api) {
        this.api = api;
        this.cat = api.cat;
    }

    /** Programme ids encode channel, day (days since 2000-01-01) and slot, so a booking names one airing. */
    static int programId(int channelId, LocalDate day, int slot) {
        return (int) ((day.toEpochDay() - 10957) * 10000 + channelId * 100 + slot);
    }

    private JsonObject program(JsonObject channel, LocalDate day, int slot, String owner) {
        JsonArray s = channel.getAsJsonArray("schedule").get(slot).getAsJsonArray();
        String end = s.get(2).getAsString();
        boolean midnight = "24:00".equals(end);
        int id = programId(channel.get("channelId").getAsInt(), day, slot);
        return obj("programId", id, "programName", s.get(0).getAsString(), "name", s.get(0).getAsString(),
                "startDate", day.format(DAY), "startTime", s.get(1).getAsString(),
                "endDate", (midnight ? day.plusDays(1) : day).format(DAY), "endTime", midnight ? "00:00" : end,
                "imageUrl", "/program/" + id + ".png", "channelId", channel.get("channelId").getAsInt(),
                "channelName", channel.get("channelName").getAsString(), "linkType", 0, "linkUrl", "",
                "isBooking", api.state.programBookings(owner).contains(id));
    }

    /** The slot airing now on this channel. */
    private int liveSlot(JsonObject channel) {
        String now = LocalDateTime.now().toLocalTime().toString().substring(0, 5);
        JsonArray schedule = channel.getAsJsonArray("schedule");
        for (int i = 0; i < schedule.size(); i++) {
            JsonArray s = schedule.get(i).getAsJsonArray();
            if (now.compareTo(s.get(1).getAsString()) >= 0 && now.compareTo(s.get(2).getAsString()) < 0) {
                return i;
            }
        }
        return 0;
    }

    private JsonObject channelMenu(JsonObject ch, String owner) {
        int id = ch.get("channelId").getAsInt();
        JsonArray programs = new JsonArray();
        programs.add(program(ch, LocalDate.now(), liveSlot(ch), owner));
        return obj("channelId", id, "channelName", ch.get("channelName").getAsString(),
                "introduction", ch.get("introduction").getAsString(), "imageUrl", "/channel/" + id + ".png",
                "channelImageUrl", "/channel/" + id + ".png", "smallChannelImageUrl", "/channel/" + id + "s.png",
                "streamingId", ch.get("streamingId").getAsInt(), "streamingType", 1, "isShowAd", false,
                "paymentTag", 0, "eventChannel", isEventChannel(id), "programList", programs, "loginMin", "-1",
                "propertyTagList", new JsonArray());
    }

    /** The catalogue's event channel, while the event is one with a channel (type 4 or 5). */
    private boolean isEventChannel(int channelId) {
        int type = cat.object("specialEvent").get("eventType").getAsInt();
        return (type == 4 || type == 5) && cat.object("specialEventChannel").get("channelId").getAsInt() == channelId;
    }

    /** The event channel's live stream, as HLS (".m3u8") or DASH (".mpd"). */
    private String eventStream(String suffix) {
        return api.origin + "/stream/live-" + cat.object("specialEventChannel").get("channelId").getAsInt() + suffix;
    }

    /**
     * The view counter's file for the half hour named HHmm ("1430.txt"): "views at its start,views
     * now", the views being the catalogue's base plus the sessions that opened the event channel;
     * null for another name.
     */
    String counterFile(String name) {
        if (!name.matches("(ACPROD|ACSIT)/([01]\\d|2[0-3])(00|30)\\.txt")) {
            return null;
        }
        String hhmm = name.substring(name.indexOf('/') + 1, name.indexOf('.'));
        LocalDateTime start = LocalDate.now().atTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)));
        if (start.isAfter(LocalDateTime.now())) {
            start = start.minusDays(1);
        }
        int base = cat.object("specialEventChannel").get("viewCountBase").getAsInt();
        synchronized (api.state) {
            int before = 0;
            for (LocalDateTime t : eventViewers.values()) {
                before += t.isBefore(start) ? 1 : 0;
            }
            return (base + before) + "," + (base + eventViewers.size());
        }
    }

    /** streaming/get with streamingType 1: the channel's live stream; free to watch. */
    static JsonObject liveStreaming(Api api, Api.Call c, int streamingId) {
        JsonObject found = Catalogue.find(api.cat.array("channels"), "streamingId", streamingId);
        if (found == null) {
            found = api.cat.channel(streamingId);
        }
        if (found == null) {
            throw new Api.Failure(2161, "No such channel");
        }
        return obj("streaming", api.origin + "/stream/live-" + found.get("channelId").getAsInt() + ".m3u8",
                "startTime", 0, "haveSubtitle", false, "subtitleList", new JsonArray(), "enableChromecast", false,
                "haveNextEpisode", false, "haveLastEpisode", false, "rule", "",
                "trackList", new JsonArray(), "streamingListPerson", new JsonArray(), "streamingListScene", new JsonArray());
    }

    void register() {
        api.route("channel/list", c -> {
            int menuId = c.num("menuId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.array("channels")) {
                JsonObject ch = e.getAsJsonObject();
                if (menuId <= 0 || ch.get("menuId").getAsInt() == menuId) {
                    out.add(channelMenu(ch, c.session.owner()));
                }
            }
            return obj("channelList", arr(out));
        });
        api.route("program/list", c -> {
            JsonObject ch = cat.channel(c.num("channelId", -1));
            if (ch == null) {
                throw new Api.Failure(2161, "No such channel");
            }
            LocalDate start;
            try {
                start = LocalDate.parse(c.str("startDate").replace('-', '/'), DAY);
            } catch (RuntimeException e) {
                start = LocalDate.now();
            }
            int days = Math.max(1, c.num("day", 1));
            JsonArray dayList = new JsonArray();
            for (int d = 0; d < days; d++) {
                LocalDate day = start.plusDays(d);
                JsonArray programs = new JsonArray();
                for (int slot = 0; slot < ch.getAsJsonArray("schedule").size(); slot++) {
                    programs.add(program(ch, day, slot, c.session.owner()));
                }
                dayList.add(obj("date", day.format(DAY), "programList", programs));
            }
            return obj("dayList", dayList, "liveProgramId", programId(ch.get("channelId").getAsInt(), LocalDate.now(), liveSlot(ch)));
        });
        api.route("program/booking", c -> {
            Api.Session s = c.member();
            int id = c.num("programId", -1);
            List<Integer> b = api.state.programBookings(s.owner());
            b.remove(Integer.valueOf(id));
            if (c.num("action", 1) == 1) {
                if (findProgram(id, s.owner()) == null) {
                    throw new Api.Failure(2161, "No such programme");
                }
                b.add(id);
            }
            return new JsonObject();
        });
        api.route("bookingProgram/list", c -> {
            Api.Session s = c.member();
            List<JsonObject> out = new ArrayList<>();
            for (int id : api.state.programBookings(s.owner())) {
                JsonObject p = findProgram(id, s.owner());
                if (p != null) {
                    out.add(p);
                }
            }
            return obj("programList", arr(page(out, c)), "count", out.size());
        });
        api.route("now/get", c -> obj("now", LocalDateTime.now().format(CLOCK)));
        api.route("specialEvent/channel", c -> {
            eventViewers.putIfAbsent(c.session.accessToken, LocalDateTime.now());
            JsonObject info = cat.object("specialEventChannel").deepCopy();
            info.remove("channelId");
            info.remove("viewCountBase");
            info.remove("updateFreq");
            info.addProperty("streamingUrl", eventStream(".m3u8"));
            info.addProperty("streamingDashUrl", eventStream(".mpd"));
            return info;
        });
        // The player's sources for the event: the channel's streams (the index player's too for
        // an event of type 3 or 5); no backup player while the event is on.
        api.route("specialEvent/detect", c -> {
            JsonObject event = cat.object("specialEvent");
            int type = event.get("eventType").getAsInt();
            boolean index = type == 3 || type == 5;
            boolean channel = type == 4 || type == 5;
            return obj("original_Home", index ? eventStream(".m3u8") : "", "original_Home_Dash", index ? eventStream(".mpd") : "",
                    "original_Chal", channel ? eventStream(".m3u8") : "", "original_Chal_Dash", channel ? eventStream(".mpd") : "",
                    "backupPlayer_Home", "", "backupPlayer_Chal", "",
                    "dbCrashFlag", event.get("dbCrashFlag").getAsString(),
                    "updateFreq", cat.object("specialEventChannel").get("updateFreq").getAsInt(), "eventFinishFlag", type == 0);
        });
    }

    private JsonObject findProgram(int programId, String owner) {
        int slot = programId % 100;
        int channelId = (programId / 100) % 100;
        LocalDate day = LocalDate.ofEpochDay(programId / 10000 + 10957);
        JsonObject ch = cat.channel(channelId);
        if (ch == null || slot >= ch.getAsJsonArray("schedule").size()) {
            return null;
        }
        return program(ch, day, slot, owner);
    }
}
