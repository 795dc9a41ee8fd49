package com.normedex.lib.player.m3u8.litv_fake_resolution

import com.normedex.lib.utils.Log

import m3u8.HlsVariant
import m3u8.MasterPlaylist

class FakeBitrateSourceAdapter(private val masterM3U8: MasterPlaylist , private var res : ResolutionLookup){

    /**
     * Ordered from highest to lowest; the duplicate-name search steps to the next index to find a
     * lower label.
     */
    private val resolutionNames : Array<String> = arrayOf(
        res.describe(FakeResolution.Def4k),
        res.describe(FakeResolution.Def1080P),
        res.describe(FakeResolution.Def720P),
        res.describe(FakeResolution.Def480P),
        res.describe(FakeResolution.Def360P))
    companion object {
        private const val TAG = "LiTVFakeBitrateSourceAdapter"
        const val threshold4k = 12000000
        const val threshold1080p = 4000000
        const val threshold720p = 991000
        const val threshold480p = 501000
        const val threshold360p = 201000
    }
    /**
     * Thresholds are lower bounds; for example 1642110 is at least 991000 but under 4000000, so it
     * becomes 720p. Anything under 501000 becomes 360p, so threshold360p is never read here.
     */
    private fun getResolutionName(bandwidth: Int): String {
        val define = when {
            bandwidth >= threshold4k -> {
                FakeResolution.Def4k
            }
            bandwidth >= threshold1080p -> {
                FakeResolution.Def1080P
            }
            bandwidth >= threshold720p -> {
                FakeResolution.Def720P
            }
            bandwidth >= threshold480p -> {
                FakeResolution.Def480P
            }
            else -> {
                FakeResolution.Def360P
            }
        }
        return res.describe(define)
    }

    fun buildFakeResolutions (isNeedAuto: Boolean): ArrayList<FakeResolutionEntry> {
        // A copy, so sorting and reversing leave the playlist's own list untouched.
        val sourceList = ArrayList<HlsVariant>(masterM3U8.variants)
        if (sourceList.size > 1) {
            sourceList.sortWith(BandwidthComparator())

        }

        // After sorting, a bigger index always has the bigger bandwidth.
        // Fake resolutions are built in descending order, which is more intuitive to the user when choosing.
        sourceList.reverse()

        val dest = ArrayList<FakeResolutionEntry>()
        // Ends as the largest variant bandwidth, or 0 when the playlist has no variants.
        var biggestBandwidth = 0
        val usedNames = HashMap<String, String>()
        for (sourceEntry in sourceList) {
            val entry = FakeResolutionEntry()
            var resName = getResolutionName(sourceEntry.bandwidth)

            if (biggestBandwidth < sourceEntry.bandwidth) {
                biggestBandwidth = sourceEntry.bandwidth
            }

            entry.bandwidth = sourceEntry.bandwidth
            Log.d("Bitrate", "litvFakeBitrate bandWidth = ${sourceEntry.bandwidth}")
            // A taken label is moved to the next lower free one; for example 4000000 and 4500000
            // both map to 1080p, so the second one processed becomes 720p.
            var someOneHasIt : String?= usedNames[resName]
            var keyPos = resolutionNames.indexOf(resName)

            // If the name is already used, take the next lower unused one; keep it when none is left
            while (someOneHasIt != null){
                // When even 360p is taken, the loop stops and the duplicate label is kept.
                if (keyPos >= resolutionNames.size - 1){
                    break
                }
                val nextName = resolutionNames[++keyPos]
                someOneHasIt = usedNames[nextName]
                if (someOneHasIt == null) {
                    resName = nextName
                }
            }

            // Only the map's keys matter; the value just marks the name as taken.
            usedNames[resName] = resName
            entry.name = resName
            entry.url = sourceEntry.url
            dest.add(entry)
        }

        // Inserted at index 0 so the automatic option comes first, with the master playlist url
        // and the top variant bandwidth.
        if (isNeedAuto) {
            val automatic = FakeResolutionEntry()
            automatic.name = res.describe(FakeResolution.DefAUTO)
            automatic.url = masterM3U8.url
            automatic.bandwidth = biggestBandwidth
            dest.add(0, automatic)
        }

        return dest
    }

    private class BandwidthComparator : Comparator<HlsVariant> {

        /**
         * Compares its two arguments for order.  Returns a negative integer,
         * zero, or a positive integer depending on whether the first argument is less than, equal to,
         * or greater than the second.
         * @return a negative integer, zero, or a positive integer as the first argument is
         * less than, equal to, or greater than the second.
         */
        override fun compare(src: HlsVariant, dest: HlsVariant): Int {
            // Sorts ascending; equal bandwidths keep their relative order because the sort is
            // stable.
            return compareValues(src.bandwidth, dest.bandwidth)
        }
    }

}
