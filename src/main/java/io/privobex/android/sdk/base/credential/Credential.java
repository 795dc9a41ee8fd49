/*
 * Holds one process-wide credential in static fields and checks it through TokenValidator.
 * validate returns a Task that succeeds at once when already authorized. It fails at once when no
 * Context was set or an earlier check was rejected. Otherwise it stores the account id and token
 * from the validator's result. Parceling writes the static fields out and, on read, writes them
 * back into the same statics, so every instance shares one state.
 */
package io.privobex.android.sdk.base.credential;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.base.internal.AppApiEndpoint;

public final class Credential implements Parcelable {

    private static final String TAG = "Platform\u00a0Credential";

    /**
     * All state is static, so it is shared by every caller in the process and overwritten by any
     * Credential read from a Parcel.
     */
    private static String token;
    private static String accountId;
    private static boolean authorized;
    /**
     * Set when validation fails with WrongInformationException; validate never clears it, so later
     * calls fail without running the validator.
     */
    private static boolean rejected;
    private static Context context;

    public Credential() {}

    public static String getKey() {
        return token;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static String getAccountId() {
        return accountId;
    }

    /**
     * Must be called before validate unless the credential is already authorized; the Context is
     * handed to TokenValidator.
     */
    public static void setContext(Context context) {
        Credential.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Task<Void> validate() {
        final TaskCompletionSource<Void> credentialTask = new TaskCompletionSource<>();
        if (authorized) {
            credentialTask.setResult(null);
            return credentialTask.getTask();
        }
        // Checked after authorized, so a credential that is already validated succeeds even with
        // no Context.
        if (context == null) {
            credentialTask.setException(new IllegalStateException());
            return credentialTask.getTask();
        }
        if (rejected) {
            Exception e = new CredentialFailException.WrongInformationException();
            Log.e(TAG, e.toString());
            credentialTask.setException(e);
            return credentialTask.getTask();
        }

        TokenValidator validator = new TokenValidator(context);
        return validator.validateToken().continueWithTask(new Continuation<AppApiEndpoint.ValidatedToken, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<AppApiEndpoint.ValidatedToken> task) throws Exception {
                TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
                if (task.isSuccessful()) {
                    accountId = task.getResult().account_id;
                    token = task.getResult().token;
                    authorized = true;
                    completionSource.setResult(null);
                } else if (task.getException() != null) {
                    Log.e(TAG, task.getException().toString());
                    completionSource.setException(task.getException());
                    if (task.getException() instanceof CredentialFailException.WrongInformationException) {
                        rejected = true;
                    }
                }
                return completionSource.getTask();
            }
        });
    }

    // Parcelable
    private Credential(Parcel in) {
        // Reads into the static fields in the exact order writeToParcel wrote them, replacing the
        // current process-wide state.
        token = in.readString();
        authorized = in.readByte() != 0;
        accountId = in.readString();
        rejected = in.readByte() != 0;
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor; booleans are written as one byte, 1
        // or 0.
        dest.writeString(token);
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeString(accountId);
        dest.writeByte((byte) (rejected ? 1 : 0));
    }
}
