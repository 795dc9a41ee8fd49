/*
 * Maps numeric SDK error codes to localized text from the app's string resources. getErrorMessage
 * switches on fixed codes in three groups (1000–1006, 5000–5005 and 8000) and returns the
 * unknown-error string for any other code.
 */
package com.normedex.sdk;

import android.content.res.Resources;

import org.jetbrains.annotations.NotNull;

public class ErrorMessages {

    private final Resources resources;

    public ErrorMessages(@NotNull Resources resources) {
        this.resources = resources;
    }

    public String getErrorMessage(int errorCode) {
        String msg = "";
        try {
            // Case order has no effect: for example 1003 yields sdk_error_msg_1003_not_login, and
            // 2000 falls to the default.
            switch (errorCode) {
                case 1000:
                    msg = resources.getString(R.string.sdk_error_msg_1000_token_format_error);
                    break;

                case 1001:
                    msg = resources.getString(R.string.sdk_error_msg_1001_token_expire);
                    break;

                case 1002:
                    msg = resources.getString(R.string.sdk_error_msg_1002_too_many_streaming);
                    break;

                case 1003:
                    msg = resources.getString(R.string.sdk_error_msg_1003_not_login);
                    break;

                case 1004:
                    msg = resources.getString(R.string.sdk_error_msg_1004_server_db_query_error);
                    break;

                case 1005:
                    msg = resources.getString(R.string.sdk_error_msg_1005_free_user_to_paid_channel);
                    break;

                case 1006:
                    msg = resources.getString(R.string.sdk_error_msg_1006_out_of_region);
                    break;

                case 8000:
                    msg = resources.getString(R.string.sdk_error_msg_8000_sdk_version_not_support);
                    break;

                case 5000:
                    msg = resources.getString(R.string.sdk_error_msg_5000_io_exception);
                    break;

                case 5001:
                    msg = resources.getString(R.string.sdk_error_msg_5001_init_exception);
                    break;

                case 5002:
                    msg = resources.getString(R.string.sdk_error_msg_5002_media_player_error);
                    break;

                case 5003:
                    msg = resources.getString(R.string.sdk_error_msg_5003_db_query_error);
                    break;

                case 5004:
                    msg = resources.getString(R.string.sdk_error_msg_5004_token_empty_from_client);
                    break;

                case 5005:
                    msg = resources.getString(R.string.sdk_error_msg_5005_server_asset_url_empty);
                    break;


                // Covers every unlisted code, including 0 and negative values.
                default:
                    msg = resources.getString(R.string.sdk_error_msg_9999_unknown);

                    break;
            }
        } catch (Exception e) {
            msg = resources.getString(R.string.sdk_error_msg_9999_unknown);
        }
        return msg;
    }
}
