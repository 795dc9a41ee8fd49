/*
 * Provides stateless helpers for an EPG screen. They check content-type strings, filter lineups
 * and categories against each other by comma-separated category tags, choose corner logos, map
 * rating numbers to drawable IDs, format timestamps, and look up package and purchase info in a
 * catalog. Several helpers are layered: filterCategoriesByLineups reuses filterLineupsByCategory,
 * getCornerLogos goes through findLogoByPosition, which may call buildCornerLogo, and
 * findContentItem and findSvodItem both start from findContentGroup. The instance holds only the
 * rating constants, so no call order is required.
 */
package com.normedex.sdk.utils

import app.model.catalog.CatalogData
import app.model.catalog.PackageInfo2
import app.model.catalog.PurchaseInfo2
import com.normedex.sdk.R
import com.normedex.sdk.liad3.obj.AdObject2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import media.playback.AdSchedule
import media.playback.CaptionStyle
import media.playback.ContentItem

/**
 * EPG 輔助工具類別
 *
 * 提供 EPG 相關的共用功能：
 * - 時間格式化
 * - 頻道類型判斷
 * - 類別過濾
 * - 廣告 Logo 處理
 */
class EpgUtils {

    companion object {
        private val TAG = EpgUtils::class.simpleName
        private const val DEBUG_ENABLED = false
        private const val VERBOSE_ENABLED = false

        // 閒置時間常數
        const val FOUR_HOUR_MILLIS: Long = (1000 * 60 * 60 * 4).toLong()
        /**
         * Both products are computed as Int and then widened: 8 hours is 28,800,000 ms and 4 hours
         * is 14,400,000 ms, well inside Int range, so nothing overflows.
         */
        const val EIGHT_HOUR_MILLIS: Long = (1000 * 60 * 60 * 8).toLong()


    }

    /**
     * These type values, 1 to 4, are matched only by getRatingTypeIcon. That scale has no PG15
     * step.
     */
    private val ratingTypeG0 = 1    // iTV 影異分級 G 表示一般級
    private val ratingTypeP6 = 2    // iTV 影異分級 P6 表示保護級
    private val ratingTypePg12 = 3  // iTV 影異分級 PG12 表示輔 12
    private val ratingTypeR18 = 4   // iTV 影異分級 R18 表示限制級

    /**
     * These age values are matched only by getRatingCodeIcon. Unlike the type scale, this one
     * includes 15.
     */
    private var ratingCodeG0 = 0    // 中輔分級 0 - 一般級 / G / 限
    private val ratingCodeP6 = 6    // 中輔分級 6 - 保護級 / P / 輔 6 歳
    private val ratingCodePg12 = 12 // 中輔分級 12 - 輔 12 / PG12 / 輔 12 歳
    private val ratingCodePg15 = 15 // 中輔分級 15 - 輔 15 / PG15 / 輔 15 歳
    private val ratingCodeR18 = 18  // 中輔分級 18 - 限制級 / R18

    /**
     * 判斷 view 是否為 channel
     */
    fun isChannelView(view: String): Boolean = view == "channel"

    /**
     * 判斷是否為直播頻道類型
     *
     * 支援：vod-channel, channel, playout-channel
     */
    fun isChannelContentType(contentType: String): Boolean =
        contentType == "vod-channel" || contentType == "channel" || contentType == "playout-channel"

    /**
     * 取得閒置時間上限
     *
     * vod-channel 與 playout-channel 為八小時，其餘為四小時
     */
    fun getIdleOverHoursTime(contentType: String): Long =
        if (contentType == "vod-channel" || contentType == "playout-channel") {
            Log.d(TAG, " getIdleOverHoursTime contentType = $contentType,  EIGHT_HOUR_TIME($EIGHT_HOUR_MILLIS)")
            EIGHT_HOUR_MILLIS
        } else {
            Log.d(TAG, " getIdleOverHoursTime contentType = $contentType, FOUR_HOUR_TIME($FOUR_HOUR_MILLIS)")
            FOUR_HOUR_MILLIS
        }



    /**
     * 過濾頻道列表
     *
     * 根據類別過濾頻道列表
     */
    fun filterLineupsByCategory(
        category: CaptionStyle?,
        lineups: ArrayList<ContentItem>,
    ): ArrayList<ContentItem> {
        // A null category returns the caller's own list instance, not a copy, so mutating the
        // result then mutates the input.
        if (category == null) return lineups

        return arrayListOf<ContentItem>().apply {
            // Each lineup's category is split on commas and compared by exact string equality with
            // errorCode as decimal text. For example, "3,12" matches errorCode 12 but not 1, and
            // "3, 12" does not match 12 because of the space.
            lineups.forEach { lineup ->
                if (lineup.category.split(",").any { tag -> tag == category.errorCode.toString() }) {
                    add(lineup)
                }
            }
        }
    }

    /**
     * 過濾類別列表
     *
     * 根據頻道列表過濾類別列表，只保留有頻道的類別
     */
    fun filterCategoriesByLineups(
        lineups: ArrayList<ContentItem>?,
        categories: ArrayList<CaptionStyle>?
    ): ArrayList<CaptionStyle> {
        // Null categories give a new empty list. Null or empty lineups return the input categories
        // unfiltered and as the same instance.
        if (categories == null) return arrayListOf()
        if (lineups.isNullOrEmpty()) return categories

        return arrayListOf<CaptionStyle>().apply {
            // A category is kept if at least one lineup carries its tag, and the input order is
            // preserved. Each category triggers a full scan of the lineups.
            categories.forEach { category ->
                val filteredList = filterLineupsByCategory(category, lineups)
                if (filteredList.isNotEmpty()) {
                    add(category)
                }
            }
        }
    }

    /**
     * 確保「ALL」類別存在於類別列表中
     *
     * 如果類別列表中沒有「ALL」類別，則在開頭插入「ALL」類別
     */
    fun ensureAllCategory(epgCategoryDTOList: ArrayList<CaptionStyle>): ArrayList<CaptionStyle> {
        // 類別 ID 500 代表「全部」
        if (epgCategoryDTOList.find { category -> category.errorCode == 500 } == null) {
            // The list is mutated in place and also returned, so the caller's reference sees the
            // inserted entry.
            val allCategory = CaptionStyle().apply {
                errorCode = 500
                fontFamily = "全部"
                text = "All"
                opacity = 1
                alignment = 1
                fontSize = 0
            }
            // Index 0 makes the entry appear first. If an entry with this ID already exists
            // anywhere, nothing is inserted or moved.
            epgCategoryDTOList.add(0, allCategory)
        }
        return epgCategoryDTOList
    }

    /**
     * 根據 ID 查找頻道
     */
    fun findLineupById(
        lineupId: String?,
        allLineups: ArrayList<ContentItem>?
    ): ContentItem? {
        // A null or empty id or list gives null before any parsing.
        if (lineupId.isNullOrEmpty() || allLineups.isNullOrEmpty()) return null

        return try {
            // A non-numeric id such as "abc" throws NumberFormatException, which the catch turns
            // into null. Otherwise the first lineup whose number equals the parsed value is
            // returned.
            val targetId = lineupId.toInt()
            allLineups.find { lineup ->
                lineup.number == targetId
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 構建頻道列表的鍵值
     */
    fun buildChannelKey(
        epgLineupDTO: ContentItem,
        currentChannel: AdSchedule?
    ): String {
        // The "channel" type, matched ignoring case, is keyed by cdn alone. Every other type needs
        // currentChannel and gets "cdn#contentType", for example "x#y".
        if (epgLineupDTO.contentType.equals("channel", ignoreCase = true)) {
            return epgLineupDTO.cdn
        }
        // Without a current channel, non-channel lineups all get the empty key.
        if (currentChannel == null) {
            return ""
        }

        return "${epgLineupDTO.cdn}#${currentChannel.contentType}"
    }

    /**
     * 取得廣告 Logo（根據位置）
     */
    fun getCornerLogos(
        liadsLogos: ArrayList<AdObject2>,
        nowPlayingEpgLineupDTO: ContentItem
    ): ArrayList<AdObject2> {
        // Corners are tried in the fixed order BR, BL, TR, TL, and a corner without a logo is
        // skipped, so the list holds zero to four entries.
        val result = arrayListOf<AdObject2>()

        findLogoByPosition(liadsLogos, "BR", nowPlayingEpgLineupDTO)?.let {
            result.add(it)
        }
        findLogoByPosition(liadsLogos, "BL", nowPlayingEpgLineupDTO)?.let {
            result.add(it)
        }
        findLogoByPosition(liadsLogos, "TR", nowPlayingEpgLineupDTO)?.let {
            result.add(it)
        }

        findLogoByPosition(liadsLogos, "TL", nowPlayingEpgLineupDTO)?.let {
            result.add(it)
        }

        return result
    }

    /**
     * 構建單一角落的 Logo 資訊（從 SQLite）
     */
    private fun buildCornerLogo(
        nowPlayingEpgLineupDTO: ContentItem,
        position: String,
    ): AdObject2 {
        // The built logo has zero duration and image media. Its spaceId joins title and position;
        // for example, title "News" at "TR" gives "News_logo_TR".
        return AdObject2().apply {
            duration = 0
            setMediaType(AdObject2.MEDIA_IMAGE)
            setSchema(AdObject2.SOURCE_LITV)
            spaceId = "${nowPlayingEpgLineupDTO.title}_logo_$position"
            this.position = position
            // The else branch leaves data unset and only handles unknown positions. getCornerLogos
            // passes only the four known ones.
            data = when (position) {
                "BR" -> nowPlayingEpgLineupDTO.brLogo
                "BL" -> nowPlayingEpgLineupDTO.blLogo

                "TR" -> nowPlayingEpgLineupDTO.trLogo
                "TL" -> nowPlayingEpgLineupDTO.tlLogo

                else -> return@apply
            }
        }
    }

    /**
     * 取得單一角落的 Logo 資訊（優先從 SQLite，否則從 LiAD）
     */
    private fun findLogoByPosition(
        liadsLogos: ArrayList<AdObject2>,
        position: String,
        nowPlayingEpgLineupDTO: ContentItem
    ): AdObject2? {
        // An unknown position maps to the empty string, which sends it down the fallback path
        // below.
        val logoUrl = when (position) {
            "BR" -> nowPlayingEpgLineupDTO.brLogo
            "BL" -> nowPlayingEpgLineupDTO.blLogo

            "TR" -> nowPlayingEpgLineupDTO.trLogo
            "TL" -> nowPlayingEpgLineupDTO.tlLogo
            else -> ""
        }

        // A non-empty lineup field takes priority and yields a newly built object. When the field
        // is empty, the first ad entry whose position matches ignoring case is used, or null if
        // none matches.
        return if (logoUrl.isEmpty()) {
            val liadsLogo = liadsLogos.find { it.position.equals(position, ignoreCase = true) }
            Log.d(TAG, " sqlite normalization, show liads logo ${position} = $liadsLogo")
            liadsLogo
        } else {
            val sqlLogo = buildCornerLogo(nowPlayingEpgLineupDTO, position)

            Log.d(TAG, " sqlite normalization, show sqlite logo ${position} = $sqlLogo")
            sqlLogo
        }
    }
    /**
     * 判斷要不要秀登入機制
     *
     * chargeMode 為 F 時不需登入
     * */
    fun isNeedToLogin(
        epgLineupDTO: ContentItem?
    ): Boolean = if (epgLineupDTO == null) {
        // With no lineup, login is always required.
        true
    } else {
        Log.d(TAG, " isNeedToLogin epgLineupDTO chargeMode = ${epgLineupDTO.type}")
        // Only a type of "F", in either case, returns false. Any other value, including empty,
        // requires login.
        epgLineupDTO.type.equals("F", ignoreCase = true).not()
    }

    /**
     * 取得節目在節目列表中的索引
     */
    fun getScheduleIndex(
        scheduleDTO: AdSchedule,
        scheduleList: ArrayList<AdSchedule>
    ): Int {
        Log.d(TAG, " getScheduleIndexByScheduleAssetId, schedule = $scheduleDTO, scheduleList = $scheduleList")
        // Schedules are matched on contentType alone. The result is -1 when no entry matches.
        val epgSchedule = scheduleList.find { schedule ->
            schedule.contentType == scheduleDTO.contentType
        } ?: return -1
        return scheduleList.indexOf(epgSchedule)
    }

    /**
     * 是否為同一個 Schedule
     * */
    fun isSameSchedule(
        targetEpgScheduleDTO: AdSchedule,
        schedule: AdSchedule?,
    ): Boolean {

        if (schedule == null) return false

        // A null contentType on either side returns false before comparing.
        val scheduleAssetId = targetEpgScheduleDTO.contentType ?: return false
        val targetScheduleAssetId = schedule.contentType ?: return false

        // An empty target id returns false even when both ids are empty, so two blank schedules
        // never count as the same.
        if (scheduleAssetId.isEmpty()) return false

        if (scheduleAssetId == targetScheduleAssetId) return true

        return false
    }


  /**
     * 取得分級資訊
     *
     * 將分級類型轉換為對應的圖示資源 ID
     */

    fun getRatingCodeIcon(value: Int?): Int {
        // A null or unlisted value falls to else and returns 0, meaning no icon.
        return when (value) {
            ratingCodeG0 -> R.drawable.litv_ic_svg_cnt_g0
            ratingCodeP6 -> R.drawable.litv_ic_svg_cnt_p6
            ratingCodePg12 -> R.drawable.litv_ic_svg_cnt_pg12
            ratingCodePg15 -> R.drawable.litv_ic_svg_cnt_pg15
            ratingCodeR18 -> R.drawable.litv_ic_svg_cnt_r18
            else -> 0
        }

    }

    /**
     * Values outside 1 to 4, including null, return 0.
     */
    fun getRatingTypeIcon(value: Int?): Int {
        return when (value) {
            ratingTypeG0 -> R.drawable.litv_ic_svg_cnt_g0
            ratingTypeP6 -> R.drawable.litv_ic_svg_cnt_p6
            ratingTypePg12 -> R.drawable.litv_ic_svg_cnt_pg12
            ratingTypeR18 -> R.drawable.litv_ic_svg_cnt_r18
            else -> 0
        }
    }

    /**
     * 格式化日期與星期文字
     *
     * 將時間戳轉換為「日期標籤 + MM月dd日／星期」
     */
    fun formatMonthDayWeekday(timeMillis: Long): String {
        // A new formatter is built on every call, using the default time zone.
        val formatter = SimpleDateFormat("MM月dd日／E", Locale.TAIWAN)
        // The day label is prefixed to the formatted date. A timestamp tomorrow gives "明日／"
        // followed by month, day and the short weekday name, while other days give only the date
        // part.
        val result = String.format("%s" + formatter.format(timeMillis), getDayLabel(timeMillis))
        return result
    }

    /**
     * 格式化小時分鐘
     *
     * 將時間戳轉換為 HH:mm 格式
     */
    fun formatHourMinute(timeMillis: Long): String {
        // 24-hour clock in the default time zone, so 13:05 prints as "13:05" and not "01:05".
        val formatter = SimpleDateFormat("HH:mm", Locale.TAIWAN)
        val result = formatter.format(timeMillis)
        return result
    }

    /**
     * 取得日期標籤
     * - 若是今天，返回「今日／」
     * - 若是明天，返回「明日／」
     * - 若是其他日期，返回空字串
     */
    fun getDayLabel(timeMillis: Long): String {
        // The label stays empty if any step throws.
        var resultText = ""
        try {
            val nowMillis = System.currentTimeMillis()
            // Year and day of year are both compared in the default time zone, so 31 December to
            // 1 January still gives the "明日／" label.
            val startCal = Calendar.getInstance().apply { timeInMillis = timeMillis }
            val nowCal = Calendar.getInstance().apply { timeInMillis = nowMillis }
            // The clone keeps nowCal unchanged for the "today" comparison while the copy moves one
            // day ahead.
            val tomorrowCal = (nowCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            when {
                isSameCalendarDay(startCal, nowCal) -> resultText = "今日\uFF0F"
                isSameCalendarDay(startCal, tomorrowCal) -> resultText = "明日\uFF0F"
            }
        } catch (_: Exception) {
        }
        return resultText
    }

    /**
     * Only the calendar date is compared, and the time of day is ignored.
     */
    private fun isSameCalendarDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    /**
     * 格式化日期時間
     *
     * 將時間戳轉換為 MM/dd HH:mm:ss 格式
     */
    fun formatDateTime(timeMillis: Long): String {
        // Month, day and 24-hour time are printed without the year, so timestamps a year apart
        // format alike.
        val formatter = SimpleDateFormat("MM/dd HH:mm:ss", Locale.TAIWAN)
        val result = formatter.format(timeMillis)
        return result
    }

    /**
     * 取得一年中的第幾天（1-366），失敗時返回 -1
     */
    fun getDayOfYear(timeMillis: Long): Int = try {
        // Pattern "D" is day of year, in the default time zone; -1 is returned only if
        // formatting or parsing fails.
        val formatter = SimpleDateFormat("D", Locale.TAIWAN)
        val dayStr = formatter.format(timeMillis)
        val result = dayStr.toInt()
        result
    } catch (e: Exception) {
        -1
    }

    /**
     * 找服務供應商
     *
     * 用packageId找
     */
    fun findContentGroup(
        epgLineupDTO: ContentItem?,
        catalog: CatalogData?
    ): PackageInfo2? {
        // Each missing input returns null, from the lineup through to an empty package map.
        if (epgLineupDTO == null) return null

        if (catalog == null) return null

        val packageInfos = catalog.packageInfos ?: return null

        if (packageInfos.isEmpty()) return null

        // The lineup's synopsis is used as the map key, and an absent key yields null.
        return packageInfos[epgLineupDTO.synopsis]

    }

    /**
     * 找內容供應商
     *
     * 用packageId找
     */
    fun findContentItem(
        epgLineupDTO: ContentItem?,
        catalog: CatalogData?
    ): PurchaseInfo2? {
        val packageInfo = findContentGroup(epgLineupDTO, catalog) ?: return null

        // The purchase info for the signed-out state is returned, which may itself be null.
        return packageInfo.notLogin
    }


    /**
     * 找SVOD服務供應商
     *
     * 用packageId找
     */
    fun findSvodItem(
        epgLineupDTO: ContentItem?,
        catalog: CatalogData?
    ): PurchaseInfo2? {
        val packageInfo = findContentGroup(epgLineupDTO, catalog) ?: return null

        val packageCategories = packageInfo.packageCategories ?: return null

        // The first category whose purchaseType is exactly "SVOD", case-sensitive, with a
        // non-empty image is returned, or null if none qualifies.
        if (packageCategories.isEmpty()) return null

        // 找到 purchaseType == "SVOD" 且有 image 的項目
        return packageCategories.find { packageCategory ->
            packageCategory.purchaseType == "SVOD" && packageCategory.image.isNullOrEmpty().not()
        }
    }

}
