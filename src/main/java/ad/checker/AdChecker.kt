/*
 * Builds log messages for two ad checks, and neither method changes any state or returns a yes/no
 * decision. checkChannelLiadsId tests, in order, whether the id map is null or empty, whether the
 * id is empty, and whether the map has the id. checkDuplicateAd compares the current ad id with
 * only the most recent entry of the list of ads already played.
 */
package ad.checker

/**
 * 產生廣告檢查 (頻道 liads id、重複廣告) 的 log 訊息
 */
object AdChecker {

    fun checkChannelLiadsId(
        channelName: String? = "",
        liadsId: String?,
        idToChannelMap: Map<String, Any>?,
        apiName: String = "GetLineupLite"
    ): String {

        // The map check runs first, so an empty map reports the API problem even when liadsId is
        // also empty. A key that maps to null counts as missing.
        return if (idToChannelMap.isNullOrEmpty()) {
            // no liads id map
            "[AdChecker] 頻道 liad id 檢查 : $apiName API 的 liads 是空的, 無法播廣告"
        } else {
            // has liads id
            if (liadsId.isNullOrEmpty()) {
                "[AdChecker] 頻道 liad id 檢查 : 『$channelName』的 liads_id = $liadsId, 是空的，無法播廣告"
            } else {
                // has channel id
                if (idToChannelMap[liadsId] == null) {
                    "[AdChecker] 頻道 liad id 檢查 : 『$channelName』的 liads_id = $liadsId, $apiName API 沒有此 liads id, 無法播廣告"
                } else {
                    // has this channel id
                    "[AdChecker] 頻道 liad id 檢查 : 『$channelName』的 liads_id = $liadsId"
                }
            }
        }
    }

    fun checkDuplicateAd(adId: String?, alreadyImpressionImaAdIdMergeCreativeIds: ArrayList<String>?): String {

        // Any exception raised while reading the list becomes a returned message, so callers
        // always get a string and never a throw.
        try {
            return if (alreadyImpressionImaAdIdMergeCreativeIds.isNullOrEmpty()) {
                "[AdChecker] duplicate ad 檢查 : now adId = $adId, 暫無已播放廣告 --> 不是 duplicate ad , $alreadyImpressionImaAdIdMergeCreativeIds"
            } else {
                if (adId.isNullOrEmpty()) {
                    "[AdChecker] duplicate ad 檢查 : now adId = $adId 是空值 --> 不是 duplicate ad , $alreadyImpressionImaAdIdMergeCreativeIds"
                } else {
                    // Only the last element is compared, so a repeat that is not adjacent goes
                    // unreported. Example: list ["a","b"] with adId "B" is reported as a duplicate
                    // because ignoreCase is set, while adId "a" is not.
                    val lastAdId = alreadyImpressionImaAdIdMergeCreativeIds[alreadyImpressionImaAdIdMergeCreativeIds.size - 1]
                    if (adId.equals(lastAdId, ignoreCase = true)) { // now ad id 可能等於上一個 already impression ad id，代表連續兩個廣告都是相同的
                        // is duplicate ad
                        "[AdChecker] duplicate ad 檢查 : now adId = $adId, lastAdId = $lastAdId --> 偵測到 duplicated ad，忽略此廣告 , $alreadyImpressionImaAdIdMergeCreativeIds"
                    } else {
                        // is not duplicate ad
                        "[AdChecker] duplicate ad 檢查 : now adId = $adId, lastAdId = $lastAdId --> 不是 duplicate ad , $alreadyImpressionImaAdIdMergeCreativeIds"
                    }
                }
            }
        } catch (e: Exception) {
            return "[AdChecker] duplicate ad 檢查 : now adId = $adId, exception : ${e.message} -> 讀取資料錯誤，暫定不是 duplicate ad (alreadyImpressionImaAdIdMergeCreativeIds = $alreadyImpressionImaAdIdMergeCreativeIds)"
        }
    }

}
