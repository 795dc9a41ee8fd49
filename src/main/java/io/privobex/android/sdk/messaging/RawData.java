/*
 * Wraps a JSON text as a Parcelable value and reads it back as a typed object with Moshi. Builder
 * is the way in: setObject serializes an object, setJsonText checks that a string of 2 to 2048
 * characters parses to a JSON object or array, and setJsonTextUnchecked stores a string as is.
 * build then refuses a null or empty text, and equality and hash code follow the text alone.
 */
package io.privobex.android.sdk.messaging;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okio.Buffer;

import org.json.JSONException;

public final class RawData implements Parcelable {
    private final String jsonText;

    public RawData(Parcel in, ClassLoader loader) {
        jsonText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private RawData(@NonNull String jsonText) {
        this.jsonText = jsonText;
    }

    @Override
    public boolean equals(Object other) {
        // TextUtils.equals treats two null texts as equal, matching the 0 that hashCode gives for
        // null.
        return (other == this
                || other instanceof RawData && TextUtils.equals(((RawData) other).getJsonText(), jsonText));
    }

    @Override
    public int hashCode() {
        return jsonText == null ? 0 : jsonText.hashCode();
    }

    @NonNull
    public String getJsonText() {
        return jsonText;
    }

    /**
     * A type mismatch that Moshi reports as JsonDataException is rethrown as JSONException, while
     * malformed text surfaces as an IOException.
     */
    public <T> T getJsonTextAsData(Class<T> classT) throws IOException, JSONException {
        final Moshi moshi = new Moshi.Builder().build();
        try {
            JsonAdapter<T> jsonAdapter = moshi.adapter(classT);
            return jsonAdapter.fromJson(jsonText);
        } catch (JsonDataException ex) {
            throw new JSONException(ex.getMessage());
        }
    }

    /**
     * The copy goes through setJsonTextUnchecked, so the current text is not validated again.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonText);
    }

    public static class Builder {
        private String jsonText;

        public Builder() {
        }

        private Builder(RawData rawData) {
            setJsonTextUnchecked(rawData.getJsonText());
        }

        /**
         * Serializes with an adapter for the object's runtime class; any failure there, a null
         * object included, becomes IllegalArgumentException. The result then passes through
         * setJsonText, so an object that serializes to a string or a number, or to more than 2048
         * characters, is rejected.
         */
        public <T> Builder setObject(T object) {
            String jsonString;
            final Moshi moshi = new Moshi.Builder().build();
            try {
                JsonAdapter<T> jsonAdapter = moshi.adapter((Class<T>) object.getClass());
                jsonString = jsonAdapter.toJson(object);
            } catch (Exception ex) {
                throw new IllegalArgumentException(ex);
            }
            setJsonText(jsonString);
            return this;
        }

        /**
         * Constructs with an already-validated JSON data, skipping the validation.
         *
         * @param jsonText                a JSON string
         * @return a Builder object
         *
         * @see #setJsonText
         */
        public Builder setJsonTextUnchecked(String jsonText) {
            this.jsonText = jsonText;
            return this;
        }

        /**
         * Constructs with a validated JSON data.
         *
         * @param jsonText                a JSON string
         * @return a Builder object
         */
        public Builder setJsonText(@NonNull String jsonText) {
            // Counts chars, so "{}" with length 2 is the shortest text accepted.
            if (jsonText.length() < 2 || jsonText.length() > 2048) {
                throw new IllegalArgumentException("Raw data must be between 2~2048 characters.");
            }

            try {
                Buffer buffer = new Buffer();
                buffer.writeUtf8(jsonText);
                // readJsonValue yields a Map for an object and a List for an array, so a scalar
                // such as 42 or "x" fails the check below.
                final Object object = JsonReader.of(buffer).readJsonValue();
                if (!(object instanceof Map) && !(object instanceof List)) {
                    throw new IllegalArgumentException(new JSONException("Not a valid JSON format"));
                }

            } catch (IOException e) {
                // Syntax errors from the reader become IllegalArgumentException wrapping a
                // JSONException, the same outer type as every other rejection here.
                throw new IllegalArgumentException(new JSONException(e.getMessage()));
            }

            this.jsonText = jsonText;
            return this;
        }

        public RawData build() {
            // isEmpty is true for both null and "", so a Builder with nothing set fails here.
            if (TextUtils.isEmpty(jsonText)) {
                throw new IllegalStateException(
                        "Your JSON data is empty. Please use setObject or setJsonText first.");
            }

            return new RawData(jsonText);
        }
    }

    public static final Parcelable.Creator<RawData> CREATOR =
            ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RawData>() {
                @Override
                public RawData createFromParcel(Parcel in, ClassLoader loader) {
                    return new RawData(in, loader);
                }

                @Override
                public RawData[] newArray(int size) {
                    return new RawData[size];
                }
            });
}
