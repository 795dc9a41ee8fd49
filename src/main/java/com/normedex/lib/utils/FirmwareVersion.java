/*
 * Parses a fixed-layout firmware string once, at construction, into fields exposed through
 * getters. Characters 0–6 are the prefix, 7–11 are five digits giving both the numeric code and
 * the dotted version, 12–13 are the suffix, character 14 is skipped, and 15 onward is a
 * yyyyMMddHHmmss timestamp.
 */
package com.normedex.lib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirmwareVersion {
    private final String raw;
    private String prefix;
    private int code;
    private String version;
    private long timestamp;
    private String suffix;

    public FirmwareVersion(String firmwareVersionRaw) {
        this.raw = firmwareVersionRaw;
        parse();
    }

    @SuppressLint("SimpleDateFormat")
    private void parse() {
        // The raw string must have at least 15 characters, or substring throws.
        prefix = raw.substring(0, 7);

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");

        Date d = null;
        try {
            // Parsed in the default time zone; the timestamp stored below is milliseconds since
            // the epoch.
            d = dateformat.parse(raw.substring(15));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timestamp = d.getTime();

        // A leading zero is dropped from the minor and patch pairs: digits 10203 give "1.2.3",
        // while 11012 gives "1.10.12".
        version = raw.charAt(7) + "." +
                ((raw.charAt(8) == '0') ? raw.substring(9, 10) : raw.substring(8, 10)) + "." +
                ((raw.charAt(10) == '0') ? raw.substring(11, 12) : raw.substring(10, 12));

        code = Integer.parseInt(raw.substring(7, 12));

        suffix = raw.substring(12, 14);

    }

    public String getSuffix() {
        return suffix;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getRaw() {
        return raw;
    }

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }
}
