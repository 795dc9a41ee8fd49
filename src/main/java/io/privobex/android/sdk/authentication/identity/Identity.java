package io.privobex.android.sdk.authentication.identity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalderio.android.httptask.auth.TokenContainer;

/**
 * A wrapper for managing the identity of the login member.
 *
 */
public class Identity implements TokenContainer, Parcelable {

    /**
     * This is the shared guest instance, with a null token. Unparceling an empty token returns
     * this same object.
     */
    public static final Identity GUEST = new Identity();

    private volatile String token;

    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel source) {
            final String token = source.readString();
            if (TextUtils.isEmpty(token)) {
                return GUEST;
            }
            return new Identity(token);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };

    public Identity() {

    }

    /**
     * The field is assigned before the check, but the constructor throws for a null or empty
     * token, so GUEST is the only token-less identity made here.
     */
    public Identity(@NonNull String token) {
        this.token = token;
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Please use Identity.GUEST instead.");
        }
    }

    /**
     * Returns 0;
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Retrieve the token
     *
     * @return <tt>String</tt> The current valid identity token or empty string for GUEST
     */
    @Override
    public String getToken() {
        return token;
    }

    /**
     * Is the identity of the guest member?
     *
     * @return {@code true} if the identity of the current login member is guest
     */
    public boolean isGuest() {
        // A null or empty token means guest. resetToken with an empty value therefore turns this
        // identity into a guest.
        return TextUtils.isEmpty(token);
    }

    /**
     * Reset the token.
     *
     * @param token a new valid identity token
     */
    public void resetToken(String token) {
        // No validation happens here; TokenAuthenticator calls this from OkHttp threads to swap in
        // a refreshed token.
        this.token = token;
    }

    @Override
    public String toString() {
        return "Identity{" +
                "token='" + token + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }
}
