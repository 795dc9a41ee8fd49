package io.privobex.android.sdk.messaging;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;

/**
 * A container class of many messaging exceptions, which are the exceptions you may handle.
 */
@SuppressWarnings("unused")
public interface MessagingException {

    /**
     * The <em>unauthorized</em> exception.
     */
    class UnauthorizedException extends GeneralSecurityException {
    }

    /**
     * The <em>server</em> exception.
     */
    class ServerException extends Exception {

        /**
         * Stays 0 when the exception is built without a status code.
         */
        private int mStatusCode;

        public ServerException() {
            super();
        }

        public ServerException(int statusCode) {
            // The English locale keeps the digits ASCII whatever the device locale is.
            super(String.format(Locale.ENGLISH, "HTTP status code: %d", statusCode));
            mStatusCode = statusCode;
        }

        public ServerException(Throwable ex) {
            super(ex);
        }

        public int getStatusCode() {
            return mStatusCode;
        }
    }

    /**
     * The <em>internal</em> exception.
     */
    class InternalException extends Exception {

        public InternalException() {
            super();
        }

        public InternalException(String msg) {
            super(msg);
        }

        public InternalException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * The <em>permission</em> exception.
     */
    class PermissionException extends UnsupportedOperationException {

        /**
         * Unchecked, so callers are not forced to catch it.
         */
        public PermissionException() {
            super();
        }

        public PermissionException(String msg) {
            super(msg);
        }
    }

    /**
     * The <em>not found</em> exception. This covers general "not found" cases.
     */
    class NotFoundException extends Exception {

        public NotFoundException() {
            super();
        }

        public NotFoundException(String msg) {
            super(msg);
        }
    }

    /**
     * The <em>user was not found</em> exception indicates the specific user not found by the backend.
     */
    class UserNotFoundException extends NotFoundException {
        public UserNotFoundException() {
            super();
        }

        public UserNotFoundException(String msg) {
            super(msg);
        }
    }

    /**
     * The <em>chatroom name was not found</em> exception indicates the specific chatroom not found by the backend.
     */
    class ChatroomNameNotFoundException extends NotFoundException {
        public ChatroomNameNotFoundException() {
            super();
        }

        public ChatroomNameNotFoundException(String msg) {
            super(msg);
        }
    }

    /**
     * The <em>rejected</em> exception.
     */
    class RequestRejectedException extends Exception {
        public RequestRejectedException(String msg) {
            super(msg);
        }

        public RequestRejectedException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * The network exception.
     */
    class NetworkException extends IOException {
        /**
         * Being an IOException, it is also caught by general I/O handlers.
         */
        public NetworkException(Throwable ex) {
            super(ex);
        }
    }

    /**
     * The message sent contains banned words.
     */
    class BannedWordException extends Exception {
    }

    /**
     * The messaging rate of the user or chatroom exceeds the server limit.
     */
    class TooManyRequestsException extends Exception {
    }
}
