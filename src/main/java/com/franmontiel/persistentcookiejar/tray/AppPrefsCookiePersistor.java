/*
 * Persists OkHttp cookies in Tray preferences, one entry per cookie, keyed by scheme, domain, path
 * and name, with each value stored as an encoded string. saveAll writes only persistent cookies,
 * removeAll deletes by the same key, and loadAll decodes every stored entry back.
 */
package com.franmontiel.persistentcookiejar.tray;

import android.content.Context;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.grandcentrix.tray.core.TrayItem;

import okhttp3.Cookie;

public class AppPrefsCookiePersistor implements CookiePersistor {

    private final AppPreferences sharedPreferences;

    public AppPrefsCookiePersistor(Context context) {
        sharedPreferences = new AppPreferences(context);
    }

    @Override
    public List<Cookie> loadAll() {
        // getAll is called twice, once to size the list and once to iterate.
        List<Cookie> cookies = new ArrayList<>(sharedPreferences.getAll().size());

        for (TrayItem item : sharedPreferences.getAll()) {
            // Empty or null values are skipped, and entries that decode to null are dropped
            // instead of failing the whole load.
            if (TextUtils.isEmpty(item.value())) {
                continue;
            }

            Cookie cookie = new SerializableCookie().decode(item.value());

            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            sharedPreferences.remove(createCookieKey(cookie));
        }
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Non-persistent cookies are skipped and never reach storage.
            if (!cookie.persistent()) {
                continue;
            }
            sharedPreferences.put(createCookieKey(cookie), new SerializableCookie().encode(cookie));
        }
    }

    private static String createCookieKey(Cookie cookie) {
        // The secure flag picks the scheme, so a secure and a non-secure cookie with equal domain,
        // path and name get distinct keys.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public void clear() {
        sharedPreferences.clear();
    }
}
