/*
 * Holds the fixed values of the tracking payload: the default endpoint, source labels, app, site
 * and OS labels, event and page names, model settings, the item id format and the short JSON keys
 * under which E2ERequestBody stores each field.
 */
package net.drarevex.fetvod.service.e2etracking;

public class E2ETrackingConstant {
    public static final String URL = "https://e2elog.example/CLA-APP/APP";

    public static final String SOURCE_PROD = "APP";
    public static final String SOURCE_STAGING = "APP_Staging";
    public static final String APP_NAME = "friDay影音";
    public static final String APP_SITE_ID = "friday_video";
    public static final String OS = "android";

    public static final String EVENT_SCREEN_VIEW = "R_PAGE_LOAD";
    public static final String EVENT_CLICK = "R_CLICK";

    public static final String PAGE_NAME_USER_RECOMMEND = "friday_video_特別為你推薦";
    public static final String PAGE_NAME_INDEX = "friday_video_首頁";

    public static final String MODE_AI = "AI";
    public static final String CATEGORY_ID = "preset_section_video";

    public static final String ITEM_CATEGORY_USER_RECOMMEND = "特別為你推薦";
    /**
     * The two %s slots are filled by setClick, the track index first and the content id second.
     */
    public static final String ITEM_ID_PREFIX_FORMAT = "tw_friday_video;%s;%s";

    /**
     * These short names are the field keys written into the request body; E2ETrackingManager also
     * reads KEY_EVENT back from the body to label its log text.
     */
    public static final String KEY_SOURCE = "ks";
    public static final String KEY_APP_NAME = "an";
    public static final String KEY_APP_SITE_ID = "at";
    public static final String KEY_OS = "or";
    public static final String KEY_APP_VERSION = "av";
    public static final String KEY_EVENT = "en";
    public static final String KEY_UNIFY_ID = "yd";
    public static final String KEY_PAGE_NAME = "pm";
    public static final String KEY_MODEL = "rm";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_MODE = "mode";
    public static final String KEY_MODEL_METADATA = "model_metadata";
    public static final String KEY_ITEM_ID = "it";
    public static final String KEY_ITEM_NAME = "ia";
    public static final String KEY_ITEM_CATEGORY = "ie";

}
