package com.normedex.sdk;

import java.io.Serializable;

/**
 * Error models of the SDK's service calls. ApiClient.GsonResponseParser fills ErrorResponse from
 * the "error" JSON of a reply ({"code": "...", "message": "..."}, see its defaultErrorJson).
 */
public class Errors {

    public static class ErrorResponse implements Serializable {
        private String code;
        private String message;

        public ErrorResponse() {
        }

        public ErrorResponse(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
