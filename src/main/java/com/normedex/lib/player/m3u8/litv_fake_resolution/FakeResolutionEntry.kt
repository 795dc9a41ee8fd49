/*
 * Holds one selectable quality option: a display name, a playlist URL and a bandwidth, which start
 * empty or zero. Equality and hashing use the same three fields, so entries behave consistently as
 * map keys or set members. The companion builds a fixed five-entry default list from its bandwidth
 * constants.
 */
package com.normedex.lib.player.m3u8.litv_fake_resolution

class FakeResolutionEntry {
    var name: String
    var url: String
    var bandwidth: Int

    constructor() {
        name = ""
        url = ""
        bandwidth = 0
    }

    /**
     * Integer division truncates, e.g. 1642110 gives 1642, and zero or negative bandwidth gives 0.
     */
    val bandwidthKbps: Int
        get() = if (bandwidth <= 0) 0 else bandwidth / 1000

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FakeResolutionEntry) {
            return false
        }
        if (url != other.url) {
            return false
        }
        return if (name != other.name) {
            false
        } else bandwidth == other.bandwidth

    }

    /**
     * Combines the same fields that equals compares, in the order url, name, bandwidth, so equal
     * entries hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bandwidth
        return result
    }

    override fun toString(): String {
        return "\n{\n\t\"fakeResolutionName\" : \"" +
                name + "\", \n\t\"url\" : \"" +
                url + "\"\n, \n\t\"bandWidth\" : \"" +
                bandwidth + "\"\n}"
    }

    companion object DefaultEntries {
        /**
         * Builds new entries on every read, so changes to one returned list never reach the next;
         * url stays empty on each, and the automatic entry shares the 1080p bandwidth.
         */
        val defaults: ArrayList<FakeResolutionEntry>
            get() {
                val automatic = FakeResolutionEntry()
                automatic.name = "自動"
                automatic.bandwidth = bandwidthAuto

                val l1080 = FakeResolutionEntry()
                l1080.name = "1080p"
                l1080.bandwidth = bandwidth1080p

                val l720 = FakeResolutionEntry()
                l720.name = "720p"
                l720.bandwidth = bandwidth720p

                val l480 = FakeResolutionEntry()
                l480.name = "480p"
                l480.bandwidth = bandwidth480p

                val l360 = FakeResolutionEntry()
                l360.name = "360p"
                l360.bandwidth = bandwidth360p

                val entries = ArrayList<FakeResolutionEntry>()
                entries.add(automatic)
                entries.add(l1080)
                entries.add(l720)
                entries.add(l480)
                entries.add(l360)

                return entries
            }

        const val bandwidthAuto = 6374962
        const val bandwidth1080p = 6374962
        const val bandwidth720p = 1642110
        const val bandwidth480p = 930850
        const val bandwidth360p = 790850
    }
}
