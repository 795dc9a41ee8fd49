/*
 * Holds shared server base URLs and version numbers; API_PATH and APP_VERSION are not final, so
 * other code can reassign them.
 */
package net.drarevex.fetvod.tool.utils;

public class Constant {
    public static String API_PATH="https://api.video.example/apiv2/";
    public static final String DOMAIN_NAME = "https://api.video.example/";

    public static final String CDS_DOMAIN_NAME = "https://community.video.example/";

    public static final int LITV_SDK_VERSION = 0;

    public static int APP_VERSION = 0;

}
