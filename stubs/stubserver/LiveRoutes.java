// Stand-in for the app's API server (issue 4): live channels, their daily programme schedule,
// programme bookings and the server clock, computed from the catalogue. Not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Api.arr;
import static stubserver.Api.obj;
import static stubserver.Api.page;

final class LiveRoutes {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    private final Api api;
    private final Catalogue cat;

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
                "paymentTag", 0, "eventChannel", false, "programList", programs, "loginMin", "-1",
                "propertyTagList", new JsonArray());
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
        api.route("specialEvent/channel", c -> cat.object("specialEventChannel").deepCopy());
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
