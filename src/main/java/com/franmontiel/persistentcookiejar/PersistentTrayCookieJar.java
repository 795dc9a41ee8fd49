package com.franmontiel.persistentcookiejar;

import android.content.Context;

import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.tray.AppPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the SDK's HTTP client: cookies live in memory and the persistent ones also in
 * Tray preferences, so they outlast the process. A new cookie replaces the one with the same
 * name, domain, path and scheme; expired cookies are dropped when a request asks for cookies.
 */
public class PersistentTrayCookieJar implements CookieJar {

    private final CookiePersistor persistor;
    private final Map<String, Cookie> cache = new LinkedHashMap<>();

    public PersistentTrayCookieJar(Context context) {
        persistor = new AppPrefsCookiePersistor(context);
        for (Cookie cookie : persistor.loadAll()) {
            cache.put(keyOf(cookie), cookie);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cache.put(keyOf(cookie), cookie);
        }
        persistor.saveAll(cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        return valid;
    }

    private static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
