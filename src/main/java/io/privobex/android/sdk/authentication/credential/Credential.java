package io.privobex.android.sdk.authentication.credential;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;

/**
 *  The {@code Credential} class is designed to show client's credential.
 *  It validates client's information to make sure that client is allowed to use the API.
 *
 */
public final class Credential implements Parcelable {

    /**
     * State lives in static fields, so every Credential instance and every caller share one
     * authorization result.
     */
    private static boolean authorized;
    private static boolean wrongInformation;
    private static String accountId;
    private static String key;
    private static Context context;

    public static final Parcelable.Creator<Credential> CREATOR
            = new Parcelable.Creator<Credential>() {
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public Credential() {

    }

    /**
     * Parceling writes into the shared static fields, so unparceling any Credential overwrites the
     * process-wide state. Read order must match writeToParcel.
     */
    private Credential(Parcel in) {
        key = in.readString();
        authorized = in.readByte() != 0;
        accountId = in.readString();
        wrongInformation = in.readByte() != 0;
    }

    private static String setAccountId(String input) { return accountId = input; }
    private static boolean setAuthorized(boolean input) { return authorized = input; }
    private static String setKey(String input) { return key = input; }
    private static boolean setWrongInformation(boolean input) {
        return wrongInformation = input;
    }

    /**
     * @return <tt>String</tt> The accountId this client verified.
     */
    public static String getAccountId() { return accountId; }

    /**
     * @return <tt>Context</tt> Context you set.
     */
    public static Context getContext() { return context; }

    /**
     * @return <tt>String</tt> The token to get service from the server.
     */
    public static String getKey() { return key; }

    /**
     * @return <tt>boolean</tt> True or false to show the {@code Credential} be authorized.
     */
    public static boolean isAuthorized() { return authorized; }

    /**
     * Set the context to let {@code Credential} have the ability to validate.
     *
     * @param c a new context
     */
    public static void setContext(Context c) { context = c; }

    /**
     * Validates client's information to make sure that client is allowed to use the API.
     * Return a task to process the validation. Add listeners to the task to handle the failure.
     *
     * <pre class="prettyprint">
     * Credential.validate()
     *           .addOnSuccessListener(new OnSuccessListener<Void>() {
     *               ...
     *           })
     *           .addOnFailureListener(new OnFailureListener() {
     *               ...
     *           });
     * </pre><br>
     *
     * @return a task to know if the request has been processed successfully.
     */
    public static Task<Void> validate() {

        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();

        // Once authorized, later calls complete at once without another network request; nothing
        // here clears the flag.
        if (authorized) {
            taskSource.setResult(null);
            return taskSource.getTask();
        }

        Context c = getContext();
        // Validation needs a Context, so setContext must be called first; otherwise the task fails
        // with IllegalStateException.
        if (c == null) {
            taskSource.setException(new IllegalStateException());
            return taskSource.getTask();
        }

        // A client error from an earlier attempt is remembered, so later calls fail fast instead
        // of asking the server again.
        if (wrongInformation) {
            Exception error = new CredentialFailException.WrongInformationException();
            Log.e("Service\u00a0Credential", error.toString());

            taskSource.setException(error);
            return taskSource.getTask();

        }
        // The continuation runs when the network task finishes and stores account id and token
        // only on success.
        return new AppValidator(c).requestValidation().continueWithTask(new Continuation<AppApiEndpoint.ValidateResult, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<AppApiEndpoint.ValidateResult> task) throws Exception {
                TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();

                if (task.isSuccessful()) {
                    AppApiEndpoint.ValidateResult response = task.getResult();
                    setAccountId(response.account_id);
                    setKey(response.token);
                    setAuthorized(true);
                    taskSource.setResult(null);
                }
                else if (task.getException() != null) {
                    Log.e("Service\u00a0Credential", task.getException().toString());
                    taskSource.setException(task.getException());

                    // Only client errors stick; network and server failures leave the flag false,
                    // so a later call retries.
                    if (task.getException() instanceof CredentialFailException.WrongInformationException) {
                        setWrongInformation(true);
                    }
                }

                return taskSource.getTask();
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel format read by the private constructor.
        dest.writeString(key);
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeString(accountId);
        dest.writeByte((byte) (wrongInformation ? 1 : 0));
    }
}
