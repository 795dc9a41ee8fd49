package io.privobex.android.sdk.authentication.credential;

/**
 * Why the app's credential could not be validated: the server refused the app's id or signature
 * (remembered, no retry), the server failed with a status code, or the network failed.
 */
public class CredentialFailException extends Exception {

    CredentialFailException(String message) {
        super(message);
    }

    CredentialFailException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The server refused the application id or signature (a 4xx answer).
     */
    public static class WrongInformationException extends CredentialFailException {
        public WrongInformationException() {
            super("The application id or signature was refused.");
        }
    }

    /**
     * The server answered with an error status other than 4xx.
     */
    public static class ServerException extends CredentialFailException {
        private final int errorCode;

        public ServerException(int errorCode) {
            super("Server error " + errorCode);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * The request did not reach the server or its answer was lost.
     */
    public static class NetworkException extends CredentialFailException {
        public NetworkException(Throwable cause) {
            super("Network failure", cause);
        }
    }
}
