// Stand-in for the live-TV SDK's backend: the channels it serves, read from
// channels.json, and the EPG database computed from them around the current time. Not the real service.
package litvserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class LiTvData {

    /** The file name the SDK opens after unzipping (LitvDatabaseHelper.DB_FILE_NAME). */
    static final String DB_FILE_NAME = "litv_tv.db";

    final JsonObject root;
    final List<JsonObject> channels = new ArrayList<>();
    private final long crc;

    private LiTvData(JsonObject root, long crc) {
        this.root = root;
        this.crc = crc;
        for (JsonElement e : root.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
    }

    /** Reads -Dlitvstub.data, else the class path resource, else stubs/litvserver/channels.json. */
    static LiTvData load() throws IOException {
        String path = System.getProperty("litvstub.data");
        byte[] bytes;
        if (path != null) {
            bytes = Files.readAllBytes(new File(path).toPath());
        } else {
            try (InputStream in = LiTvData.class.getResourceAsStream("/litvserver/channels.json")) {
                bytes = in != null ? in.readAllBytes()
                        : Files.readAllBytes(new File("stubs/litvserver/channels.json").toPath());
            }
        }
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return new LiTvData(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject(),
                crc.getValue());
    }

    String str(String key) {
        return root.get(key).getAsString();
    }

    int num(String key) {
        return root.get(key).getAsInt();
    }

    boolean acceptsSwver(String swver) {
        for (JsonElement e : root.getAsJsonArray("swver")) {
            if (e.getAsString().equals(swver)) {
                return true;
            }
        }
        return false;
    }

    /** The lineup's channel for an asset id: "cdn" for a live channel, "cdn#contentType" for the others. */
    JsonObject channelByAsset(String assetId) {
        if (assetId == null) {
            return null;
        }
        String cdn = assetId.contains("#") ? assetId.substring(0, assetId.indexOf('#')) : assetId;
        return channelByCdn(cdn);
    }

    JsonObject channelByCdn(String cdn) {
        for (JsonObject c : channels) {
            if (c.get("cdn").getAsString().equals(cdn)) {
                return c;
            }
        }
        return null;
    }

    static String contentType(JsonObject channel) {
        return channel.has("contentType") ? channel.get("contentType").getAsString() : "channel";
    }

    /** First day of the computed schedule: local midnight of yesterday. */
    private static LocalDate firstDay() {
        return LocalDate.now().minusDays(1);
    }

    /**
     * Names the current EPG file: the schedule's first day plus a checksum of the data, so the SDK
     * (which keeps the hash taken from the file URL) downloads again when either changes. No '_'.
     */
    String epgHash() {
        return firstDay().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%08x", crc);
    }

    /** One programme row: {id, title, subtitle, rating, descriptionId, episode, start, end}. */
    static final class Programme {
        int id;
        String title;
        String subtitle;
        int rating;
        int descriptionId;
        int episode;
        long start;
        long end;
    }

    /**
     * The channel's programme list repeated back to back from local midnight of yesterday to
     * midnight after tomorrow; ids are stationId * 1000 + slot, description ids stationId * 100 +
     * the programme's index in the data, episode = how often the programme has come round.
     */
    static List<Programme> schedule(JsonObject channel) {
        List<Programme> out = new ArrayList<>();
        JsonArray list = channel.getAsJsonArray("programmes");
        int station = channel.get("stationId").getAsInt();
        ZoneId zone = ZoneId.systemDefault();
        long t = firstDay().atStartOfDay(zone).toInstant().toEpochMilli();
        long until = firstDay().plusDays(3).atStartOfDay(zone).toInstant().toEpochMilli();
        for (int slot = 0; t < until; slot++) {
            JsonObject p = list.get(slot % list.size()).getAsJsonObject();
            Programme row = new Programme();
            row.id = station * 1000 + slot;
            row.title = p.get("title").getAsString();
            row.subtitle = p.get("subtitle").getAsString();
            row.rating = p.get("rating").getAsInt();
            row.descriptionId = station * 100 + slot % list.size();
            row.episode = slot / list.size() + 1;
            row.start = t;
            row.end = t + p.get("minutes").getAsLong() * 60_000L;
            out.add(row);
            t = row.end;
        }
        return out;
    }

    /** The EPG database (channel_lineup, station_category, description, one schedule table per channel), zipped. */
    byte[] epgZip() throws IOException {
        SqliteFile db = new SqliteFile();
        String headend = str("headendId");
        List<Object[]> lineup = new ArrayList<>();
        List<Object[]> descriptions = new ArrayList<>();
        Map<String, List<Object[]>> schedules = new LinkedHashMap<>();
        int rowId = 0;
        for (JsonObject c : channels) {
            // Every channel is also in category 500, "All", the SDK's first and default category.
            StringBuilder cats = new StringBuilder(",500,");
            for (JsonElement id : c.getAsJsonArray("categories")) {
                cats.append(id.getAsInt()).append(',');
            }
            int station = c.get("stationId").getAsInt();
            String type = contentType(c);
            String logo = c.get("logo").getAsString();
            lineup.add(new Object[]{(long) ++rowId, headend, (long) station, c.get("name").getAsString(), logo, logo,
                    cats.toString(), c.get("number").getAsLong(), c.get("cdn").getAsString(), c.get("hd").getAsLong(),
                    type, c.get("liad").getAsString(), "0", c.get("package").getAsString(),
                    c.get("chargeMode").getAsString(), 0L, 0L, "", "", "", "", 1L});
            JsonArray programmes = c.getAsJsonArray("programmes");
            for (int i = 0; i < programmes.size(); i++) {
                descriptions.add(new Object[]{(long) (station * 100 + i),
                        programmes.get(i).getAsJsonObject().get("description").getAsString()});
            }
            String prefix = "channel".equals(type) ? "ch" : "vod-channel".equals(type) ? "vch" : "pch";
            List<Object[]> rows = new ArrayList<>();
            for (Programme p : schedule(c)) {
                rows.add(new Object[]{(long) p.id, c.get("cdn").getAsString() + "-" + p.id, String.valueOf(p.id),
                        c.get("cdn").getAsString(), p.title, p.end - p.start, type, "", "", p.start, p.end,
                        (long) p.rating, p.subtitle, (long) p.descriptionId, (long) p.episode});
            }
            schedules.put(prefix + station, rows);
        }
        db.table("channel_lineup", new String[]{"id INTEGER", "headend_id TEXT", "station_id INTEGER", "name TEXT",
                "logo_tv TEXT", "logo_mobile TEXT", "category TEXT", "channel_id INTEGER", "cdn TEXT", "is_HD INTEGER",
                "content_type TEXT", "liad TEXT", "trial TEXT", "package_info_id TEXT", "charge_mode TEXT",
                "is_sel INTEGER", "menu_type INTEGER", "tr_logo TEXT", "tl_logo TEXT", "br_logo TEXT", "bl_logo TEXT",
                "auth_tv INTEGER"}, lineup);
        List<Object[]> categories = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("categories")) {
            JsonObject k = e.getAsJsonObject();
            categories.add(new Object[]{k.get("id").getAsLong(), k.get("en").getAsString(), k.get("zhtw").getAsString(),
                    k.get("order").getAsLong(), 0L, 0L, 1L});
        }
        db.table("station_category", new String[]{"category_id INTEGER", "category_en TEXT", "category_zhtw TEXT",
                "order_number INTEGER", "type INTEGER", "is_staging INTEGER", "is_production INTEGER"}, categories);
        db.table("description", new String[]{"id INTEGER", "description TEXT"}, descriptions);
        for (Map.Entry<String, List<Object[]>> s : schedules.entrySet()) {
            db.table(s.getKey(), new String[]{"id INTEGER", "asset_id TEXT", "content_id TEXT", "callsign TEXT",
                    "title TEXT", "length INTEGER", "content_type TEXT", "time_codes TEXT", "timecode_durations TEXT",
                    "start_time INTEGER", "end_time INTEGER", "rating INTEGER", "subtitle TEXT",
                    "description_id INTEGER", "ep_number INTEGER"}, s.getValue());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry(DB_FILE_NAME));
            zip.write(db.toBytes());
            zip.closeEntry();
        }
        return buf.toByteArray();
    }
}
