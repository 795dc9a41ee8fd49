/*
 * Immutable set of four analytics strings (mode, btn, name, subname) filled through Builder and
 * exported as an Android Bundle, a HashMap or a Gson JSON string, all using the same four keys.
 * Every export returns null, and toString falls back to Object's form, when StringUtils.isNullLike
 * accepts mode. mode therefore decides whether any export is produced.
 */
package com.normedex.sdk.trace.thirdparty.friday;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.pushbufferplayer.EmptyHolderTwo;
import com.google.gson.Gson;
import com.normedex.sdk.utils.StringUtils;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

@Keep
public class GAInfo {
    public static final String MODE_CHANNEL_MEAN_SMALL_SCREEN = "channel";
    public static final String MODE_PLAYER_MEAN_FULL_SCREEN = "player";

    private final String mode;
    private final String btn;
    private final String name;
    private final String subname;

    private GAInfo(Builder builder) {
        this.mode = Builder.getMode(builder);
        this.btn = Builder.getBtn(builder);
        this.name = Builder.getName(builder);
        this.subname = Builder.getSubname(builder);
    }

    /**
     * The second argument is not used; build passes null.
     */
    public GAInfo(Builder builder, EmptyHolderTwo emptyHolderTwo) {
        this(builder);
    }

    @NotNull
    public String getBtn() {
        return this.btn;
    }

    @Nullable
    public Bundle getBundle() {
        if (StringUtils.isNullLike(this.mode)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mode", this.mode);
        bundle.putString("btn", this.btn);
        bundle.putString("name", this.name);
        bundle.putString("subname", this.subname);
        return bundle;
    }

    @Nullable
    public HashMap<String, String> getHashMap() {
        if (StringUtils.isNullLike(this.mode)) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mode", this.mode);
        hashMap.put("btn", this.btn);
        hashMap.put("name", this.name);
        hashMap.put("subname", this.subname);
        return hashMap;
    }

    @Nullable
    public String getJsonString() {
        if (StringUtils.isNullLike(this.mode)) {
            return null;
        }
        // Gson skips the two static constants and, by default, any field that is null, whereas
        // Bundle and HashMap keep the key with a null value.
        return new Gson().toJson(this);

    }

    @NotNull
    public String getMode() {
        return this.mode;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public String getSubName() {
        return this.subname;
    }

    @NonNull
    @Override
    public String toString() {
        if (StringUtils.isNullLike(this.mode)) {
            return super.toString();
        }
        return new Gson().toJson(this);
    }

    /**
     * Defaults: mode is empty and the other three are '-1', so any field the caller never sets
     * shows up as '-1' in the exports. Whether the empty mode counts as unset is up to isNullLike.
     */
    public static class Builder {
        private String mode = "";
        private String btn = "-1";
        private String name = "-1";
        private String subname = "-1";

        public GAInfo build() {
            return new GAInfo(this, null);
        }

        public Builder setBtn(String btn) {
            this.btn = btn;
            return this;
        }

        /**
         * Static getters used by the GAInfo constructor to copy the builder's fields.
         */
        public static String getMode(Builder builder) {
            return builder.mode;
        }

        public static String getBtn(Builder builder) {
            return builder.btn;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }

        public static String getSubname(Builder builder) {
            return builder.subname;
        }

        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSubname(String subname) {
            this.subname = subname;
            return this;
        }
    }
}
