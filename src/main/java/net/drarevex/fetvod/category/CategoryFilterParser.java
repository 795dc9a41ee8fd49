/*
 * Encodes and decodes filter strings in the form "type;group;group…", where each group is a comma
 * list of ids, or "0" when empty. Builder writes the content type first, then one group per filter
 * kind. Movie and drama use five groups (kind, area, year, tag, plan), animate uses four (kind,
 * year, tag, plan), and variety show uses two (kind, tag). getFilterItemArray strips the type
 * field. The get…Array readers then pick groups by position, so isItemSizeAvailable should confirm
 * the group count matches the type before those positions are trusted.
 */
package net.drarevex.fetvod.category;

import android.text.TextUtils;

import net.drarevex.fetvod.AppConstant;

public class CategoryFilterParser {
    /**
     * Groups expected after the type prefix for each content type; isItemSizeAvailable compares
     * array lengths against these.
     */
    private static final int MOVIE_FILTER_TYPE_COUNT = 5;
    private static final int DRAMA_FILTER_TYPE_COUNT = 5;
    private static final int ANIMATE_FILTER_TYPE_COUNT = 4;
    private static final int VARIETY_SHOW_FILTER_TYPE_COUNT = 2;

    /**
     * Collects ids per group; any group never set stays null and is encoded as "0". Groups that
     * the chosen type does not use are ignored by build.
     */
    public static class Builder {
        private int contentType = 0;
        private int[] kindIds, areaIds, tagIds, planIds;
        private String[] yearIds;

        public Builder setPlanIds(int... num) {
            this.planIds = num;
            return this;
        }

        public Builder setTagIds(int... tags) {
            this.tagIds = tags;
            return this;
        }

        public Builder setYearIds(String... years) {
            this.yearIds = years;
            return this;
        }

        public Builder setAreaIds(int... area) {
            this.areaIds = area;
            return this;
        }

        public Builder setKindIds(int... kind) {
            this.kindIds = kind;
            return this;
        }

        public Builder setContentType(int type) {
            this.contentType = type;
            return this;
        }

        /**
         * Joins ids with commas and no trailing comma: {3, 7} becomes "3,7". A null or empty array
         * becomes "0", the same marker used for "no selection".
         */
        private String idArrayToString(int[] intArray) {
            if (intArray == null || intArray.length == 0) {
                return "0";
            }

            StringBuilder builder = new StringBuilder();
            int length = intArray.length;
            for (int i = 0; i < length; i++) {
                builder.append(intArray[i]);
                if (i == (length - 1)) {
                    continue;
                }
                builder.append(",");
            }

            return builder.toString();
        }

        /**
         * Same joining rule for year values, which are kept as strings.
         */
        private String idArrayToString(String[] strArray) {
            if (strArray == null || strArray.length == 0) {
                return "0";
            }

            StringBuilder builder = new StringBuilder();
            int length = strArray.length;
            for (int i = 0; i < length; i++) {
                builder.append(strArray[i]);
                if (i == (length - 1)) {
                    continue;
                }
                builder.append(",");
            }

            return builder.toString();
        }

        /**
         * A non-positive type returns "", and so does a positive type outside the four cases,
         * because no branch appends. For example, a movie with kindIds {3, 7} and nothing else
         * gives the movie constant followed by ";3,7;0;0;0;0".
         */
        public String build() {
            if (contentType <= 0) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            switch (contentType) {
                case AppConstant.CONTENT_TYPE_MOVIE:
                    //電影
                    builder.append(AppConstant.CONTENT_TYPE_MOVIE)
                            .append(";")
                            .append(idArrayToString(this.kindIds)) //kind
                            .append(";")
                            .append(idArrayToString(this.areaIds)) //area
                            .append(";")
                            .append(idArrayToString(this.yearIds)) //year
                            .append(";")
                            .append(idArrayToString(this.tagIds))  //tag
                            .append(";")
                            .append(idArrayToString(this.planIds));  //plan

                    break;

                case AppConstant.CONTENT_TYPE_DRAMA:
                    //戲劇
                    builder.append(AppConstant.CONTENT_TYPE_DRAMA)
                            .append(";")
                            .append(idArrayToString(this.kindIds)) //kind
                            .append(";")
                            .append(idArrayToString(this.areaIds)) //area
                            .append(";")
                            .append(idArrayToString(this.yearIds)) //year
                            .append(";")
                            .append(idArrayToString(this.tagIds))  //tag
                            .append(";")
                            .append(idArrayToString(this.planIds));  //plan

                    break;

                case AppConstant.CONTENT_TYPE_ANIMATE:
                    //動畫
                    builder.append(AppConstant.CONTENT_TYPE_ANIMATE)
                            .append(";")
                            .append(idArrayToString(this.kindIds)) //kind
                            .append(";")
                            .append(idArrayToString(this.yearIds)) //year
                            .append(";")
                            .append(idArrayToString(this.tagIds))  //tag
                            .append(";")
                            .append(idArrayToString(this.planIds));  //plan
                    break;

                case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                    //綜藝 (Varity)
                    builder.append(AppConstant.CONTENT_TYPE_VARIETY_SHOW)
                            .append(";")
                            .append(idArrayToString(this.kindIds)) //kind
                            .append(";")
                            .append(idArrayToString(this.tagIds));  //tag
                    break;
            }

            return builder.toString();
        }
    }

    /**
     * Parses the first field as the content type; an empty string returns -1. If that field
     * contains "_", only its first character is parsed, so "3_1;0" gives 3. Input of just ";"
     * splits to an empty array and also returns -1. A non-numeric field throws
     * NumberFormatException.
     */
    public static int getMenuId(String textInfoStr) {
        if (TextUtils.isEmpty(textInfoStr)) {
            return -1;
        }

        String[] infoStrArray = textInfoStr.split(";");

        if (infoStrArray.length > 0) {
            if (infoStrArray[0].contains("_")) {
                return Integer.parseInt(String.valueOf(infoStrArray[0].charAt(0)));
            } else {
                return Integer.parseInt(infoStrArray[0]);
            }
        }
        return -1;
    }

    /**
     * Returns everything after the first ";", split into groups: "1;3,7;0;0;0;0" gives
     * ["3,7","0","0","0","0"]. String.split drops trailing empty strings, so "1;3;;" yields just
     * ["3"]. Input without ";" returns null.
     */
    public static String[] getFilterItemArray(String textInfoStr) {
        if (TextUtils.isEmpty(textInfoStr)) {
            return null;
        }

        if (textInfoStr.contains(";")) {
            return textInfoStr.substring(textInfoStr.indexOf(";") + 1).split(";");
        }

        return null;
    }

    //以下為種類、地區、年代、標籤、方案之分類
    public static int[] getKindArray(String[] itemArray) {
        if (null == itemArray) {
            return null;
        }

        if (itemArray.length <= 1) {
            return null;
        }

        String[] stringValue = itemArray[0].split(",");
        int[] intValue = new int[stringValue.length];

        for (int i = 0; i < stringValue.length; i++) {
            intValue[i] = Integer.parseInt(stringValue[i]);
        }
        return intValue;
    }

    /**
     * Area exists only in the five-group movie and drama layouts, at index 1. Variety show,
     * animate, and arrays of any other length return null.
     */
    public static int[] getAreaArray(int contentType, String[] itemArray) {
        if (null == itemArray) {
            return null;
        }

        switch (contentType) {
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                //綜藝 (沒地區區分)
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                //動畫 filter count = 4,沒有areaArray
                break;
            default:
                if (itemArray.length == 5) {
                    String[] stringValue = itemArray[1].split(",");
                    int[] intValue = new int[stringValue.length];

                    for (int i = 0; i < stringValue.length; i++) {
                        intValue[i] = Integer.parseInt(stringValue[i]);
                    }

                    return intValue;
                }
                break;
        }
        return null;
    }

    /**
     * Tag sits second to last for movie, drama and animate (index 3 of 5, or 2 of 4) and last for
     * variety show (index 1 of 2). Any other type leaves strings null and returns null.
     */
    public static int[] getTagArray(int contentType, String[] itemArray) {
        if (null == itemArray) {
            return null;
        }

        if (itemArray.length < 2) {
            return null;
        }

        String[] strings = null;
        int[] ints = null;
        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
            case AppConstant.CONTENT_TYPE_DRAMA:
            case AppConstant.CONTENT_TYPE_ANIMATE:
                strings = itemArray[itemArray.length - 2].split(",");
                ints = new int[strings.length];
                break;

            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                strings = itemArray[itemArray.length - 1].split(",");
                ints = new int[strings.length];
                break;
        }

        if (null == strings) {
            return null;
        }

        for (int i = 0; i < strings.length; i++) {
            ints[i] = Integer.parseInt(strings[i]);
        }

        return ints;
    }

    /**
     * Years are returned as unparsed strings: index 2 in the five-group movie and drama layouts,
     * or index 1 in the four-group animate layout. Variety show, other types and mismatched
     * lengths return null.
     */
    public static String[] getYearArray(int contentType, String[] itemArray) {
        if (null == itemArray) {
            return null;
        }

        String[] retStr = null;

        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
            case AppConstant.CONTENT_TYPE_DRAMA:
                if (itemArray.length == 5) {
                    retStr = itemArray[2].split(",");
                }
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                if (itemArray.length == ANIMATE_FILTER_TYPE_COUNT) {
                    retStr = itemArray[1].split(",");
                }
                break;
        }
        return retStr;
    }

    /**
     * Reads the last group without consulting the content type. In the two-group variety show
     * layout that group holds tags.
     */
    public static int[] getPlanArray(String[] itemArray) {
        if (null == itemArray) {
            return null;
        }

        if (itemArray.length <= 1) {
            return null;
        }

        String[] stringValue = itemArray[itemArray.length - 1].split(",");
        int[] intValue = new int[stringValue.length];

        for (int i = 0; i < stringValue.length; i++) {
            intValue[i] = Integer.parseInt(stringValue[i]);
        }
        return intValue;
    }

    /**
     * Null, empty or unknown-type input returns false; otherwise the length must equal the type's
     * group count exactly.
     */
    public static boolean isItemSizeAvailable(int contentType, String[] itemArray) {
        boolean isAvailable = false;

        if (itemArray == null || itemArray.length == 0) {
            return false;
        }

        int arrayLength = itemArray.length;
        switch (contentType) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                //電影
                if (MOVIE_FILTER_TYPE_COUNT == arrayLength) {
                    isAvailable = true;
                }

                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
                //戲劇
                if (DRAMA_FILTER_TYPE_COUNT == arrayLength) {
                    isAvailable = true;
                }
                break;
            case AppConstant.CONTENT_TYPE_ANIMATE:
                //動畫
                if (ANIMATE_FILTER_TYPE_COUNT == arrayLength) {
                    isAvailable = true;
                }
                break;
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                //綜藝
                if (VARIETY_SHOW_FILTER_TYPE_COUNT == arrayLength) {
                    isAvailable = true;
                }
                break;
        }

        return isAvailable;
    }
}
