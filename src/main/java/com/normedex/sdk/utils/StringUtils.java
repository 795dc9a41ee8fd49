/*
 * Static string helpers: each validator returns false for null or empty input before matching a
 * regex constant against the whole string, and readAll joins a stream's lines into one string.
 */
package com.normedex.sdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9_%+-][a-zA-Z0-9._%+-]*@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
    /**
     * Ten digits starting with 09: "0912345678" matches and "912345678" does not.
     */
    private static final String MOBILE_PATTERN = "^09[0-9]{8}$";
    /**
     * Twelve hex digits with no separators.
     */
    private static final String MAC_PATTERN = "^[A-Fa-f0-9]{12}$";

    public static boolean isEmail(String strEmail) {
        if (strEmail == null || strEmail.equals("")) {
            return false;
        }
        return strEmail.matches(EMAIL_PATTERN);
    }

    public static String readAll(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while((line = reader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with no separator; closing
                // the reader in finally also closes the passed stream.
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.equals(""));
    }

    public static boolean isMacAddress(String strMacAddress) {
        if (isNullLike(strMacAddress)) {
            return false;
        }
        if (strMacAddress.equals("")) {
            return false;
        }
        return strMacAddress.matches(MAC_PATTERN);
    }

    public static boolean isMobileNumber(String strMobile) {
        if (strMobile == null || strMobile.equals("")) {
            return false;
        }
        return strMobile.matches(MOBILE_PATTERN);
    }

    public static boolean isNullLike(String str) {
        return (str == null || str.equals("") || str.equalsIgnoreCase("null"));
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        // "12" and "3.14" pass; "-1", ".5" and "1." fail.
        return str.matches("[0-9]{1,}") || str.matches("[0-9]{1,}+\\.[0-9]{1,}");
    }
}
