/*
 * Holds the column-name strings for the download database, with one nested holder class per group
 * of related columns, so record classes and queries can refer to a column by constant instead of
 * by literal. Record classes pair each constant with a fixed position inside a DBColumn. When a
 * cursor's shape is unexpected, their cursor constructors instead match the cursor's column names
 * against these strings with a case-sensitive switch. A changed value must therefore still equal
 * the name the query returns.
 */
package net.drarevex.fetvod.voplayer.downloader.info.database.column;

public class ColumnKey {
    /**
     * Keys for download list entries. Several of these strings also appear in other groups
     * (download_id, content_type, content_group_id, audio_code, friday_id), so changing a value
     * here does not carry over to those groups; change it there too if the names are meant to line
     * up.
     */
    public static class DownloadList {
        public static final String KEY_DOWNLOAD_ID = "download_id";
        public static final String KEY_EPISODE_NAME = "episode_name";
        public static final String KEY_CONTENT_ID = "content_id";
        public static final String KEY_CONTENT_TYPE = "content_type";
        public static final String KEY_STREAMING_ID = "streaming_id";
        public static final String KEY_LAST_EPISODE_NAME = "last_episode_name";
        public static final String KEY_LAST_CONTENT_ID = "last_content_id";
        public static final String KEY_LAST_STREAMING_ID = "last_streaming_id";
        public static final String KEY_NEXT_EPISODE_NAME = "next_episode_name";
        public static final String KEY_NEXT_CONTENT_ID = "next_content_id";
        public static final String KEY_NEXT_STREAMING_ID = "next_streaming_id";
        public static final String KEY_CONTENT_GROUP_ID = "content_group_id";
        public static final String KEY_AUDIO_CODE = "audio_code";
        public static final String KEY_IMAGE_URL = "image_url";
        public static final String KEY_IMAGE_PATH = "image_path";
        public static final String KEY_DOWNLOAD_STATE = "download_state";
        public static final String KEY_PERCENT = "percent";
        public static final String KEY_DURATION = "duration";
        public static final String KEY_SIZE = "size";
        public static final String KEY_FILE_PATH = "file_path";
        public static final String KEY_DRM_TYPE = "drm_type";
        public static final String KEY_STREAMING_TYPE = "streaming_type";
        public static final String KEY_FRIDAY_ID = "friday_id";
        public static final String KEY_START_TIME = "start_time";
        public static final String KEY_END_TIME = "end_time";
        public static final String KEY_HAVE_SUBTITLE = "have_subtitle";
        public static final String KEY_PRIORITY = "priority";
        public static final String KEY_BIT_RATE = "bit_rate";
    }

    /**
     * Keys for content-level details; content_type and content_group_id use the same strings as in
     * DownloadList.
     */
    public static class VideoContent {
        public static final String KEY_CONTENT_TYPE = "content_type";
        public static final String KEY_IS_LUST = "is_lust";
        public static final String KEY_CONTENT_GROUP_ID = "content_group_id";
        public static final String KEY_ENGLISH_NAME = "english_name";
        public static final String KEY_CHINESE_NAME = "chinese_name";
        public static final String KEY_IS_R_LEVEL = "is_r_level";
        public static final String KEY_MIRROR_ENABLE = "mirror_enable";
    }

    /**
     * Keys read by AudioRecord, which gives audio_code index 0 and audio_name index 1.
     */
    public static class Audio {
        public static final String KEY_AUDIO_CODE = "audio_code";
        public static final String KEY_AUDIO_NAME = "audio_name";
    }

    /**
     * Subtitle keys; download_id uses the same string as in DownloadList, Chapter, Thumbnail and
     * PaymentTag.
     */
    public static class Subtitle {
        public static final String KEY_DOWNLOAD_ID = "download_id";
        public static final String KEY_SUBTITLE_CODE = "subtitle_code";
        public static final String KEY_SUBTITLE_NAME = "subtitle_name";
        public static final String KEY_SUBTITLE_ID = "subtitle_id";
        public static final String KEY_SUBTITLE_PATH = "subtitle_path";
        public static final String KEY_SUBTITLE_URL = "subtitle_url";
        public static final String KEY_IS_DEFAULT = "is_default";
    }

    /**
     * Keys read by ChapterRecord. Its fixed indices run chapter_id 0, download_id 1, then name,
     * type, time, path and url from 2 to 6, which differs from the order declared here.
     */
    public static class Chapter {
        public static final String KEY_DOWNLOAD_ID = "download_id";
        public static final String KEY_CHAPTER_ID = "chapter_id";
        public static final String KEY_CHAPTER_NAME = "chapter_name";
        public static final String KEY_CHAPTER_TYPE = "chapter_type";
        public static final String KEY_CHAPTER_TIME = "chapter_time";
        public static final String KEY_CHAPTER_PATH = "chapter_path";
        public static final String KEY_CHAPTER_URL = "chapter_url";
    }

    /**
     * Member keys; friday_id uses the same string as in DownloadList.
     */
    public static class Member {
        public static final String KEY_MEMBER_TYPE = "member_type";
        public static final String KEY_FRIDAY_ID = "friday_id";
        public static final String KEY_IS_MEMBER_PAID = "is_member_paid";
        public static final String KEY_EXPIRED_DATE = "expired_date";
    }

    /**
     * Unlike the groups above, Thumbnail and PaymentTag use camelCase column names such as
     * thumbnailId, so a case-sensitive comparison against a snake_case spelling would not match.
     */
    public static class Thumbnail {
        public static final String KEY_DOWNLOAD_ID = "download_id";
        public static final String KEY_THUMBNAIL_ID = "thumbnailId";
        public static final String KEY_THUMBNAIL_URL = "thumbnailUrl";
        public static final String KEY_THUMBNAIL_PATH = "thumbnailPath";
    }

    public static class PaymentTag {
        public static final String KEY_DOWNLOAD_ID = "download_id";
        public static final String KEY_PAYMENT_TAG_ID = "paymentTagId";
        public static final String KEY_PAYMENT_TAG = "paymentTag";
    }
}
