/*
 * Translates between FakeResolution tiers, their localized labels from Android string resources,
 * and their numeric values, implementing ResolutionLookup. describe maps a tier to its label,
 * getResolution reverses that by comparing text against the same labels, and getResolutionAt
 * matches a number against each tier's value. Input that matches nothing yields UnDefine.
 */
package com.normedex.lib.player.m3u8.litv_fake_resolution

import android.content.res.Resources

import com.normedex.sdk.R

class ResourceResolutionMapper(private val resource: Resources) : ResolutionLookup {
    override fun describe(define: FakeResolution): String {
        return when (define) {
            FakeResolution.Def4k -> resource.getString(R.string.resolution_4k)
            FakeResolution.Def1080P -> resource.getString(R.string.resolution_1080p)
            FakeResolution.Def720P -> resource.getString(R.string.resolution_720p)
            FakeResolution.Def480P -> resource.getString(R.string.resolution_480p)
            FakeResolution.Def360P -> resource.getString(R.string.resolution_360p)
            FakeResolution.DefAUTO -> resource.getString(R.string.resolution_auto)
            else -> {
                // UnDefine has no label of its own, so it falls back to the 480p label; running
                // describe and then getResolution therefore turns UnDefine into Def480P.
                resource.getString(R.string.resolution_480p)
            }
        }
    }

    override fun getResolution(defineString: String) : FakeResolution{
        // Branch conditions are fetched and compared top to bottom and the first equal label wins,
        // so if two resources held the same text the higher tier would be returned.
        return when(defineString) {

            resource.getString(R.string.resolution_4k) -> {
                FakeResolution.Def4k
            }
            resource.getString(R.string.resolution_1080p) -> {
                FakeResolution.Def1080P
            }
            resource.getString(R.string.resolution_720p) -> {
                FakeResolution.Def720P
            }
            resource.getString(R.string.resolution_480p) -> {
                FakeResolution.Def480P
            }
            resource.getString(R.string.resolution_360p) -> {
                FakeResolution.Def360P
            }
            resource.getString(R.string.resolution_auto) -> {
                FakeResolution.DefAUTO
            }
            else -> {
                FakeResolution.UnDefine
            }
        }
    }

    override fun getResolutionAt(value : Int): FakeResolution {

        // For example 4000 yields Def4k and -1 yields DefAUTO; -99999 reaches UnDefine only
        // through else.
        return when(value) {
            FakeResolution.Def4k.value -> {
                FakeResolution.Def4k
            }
            FakeResolution.Def1080P.value -> {
                FakeResolution.Def1080P
            }
            FakeResolution.Def720P.value -> {
                FakeResolution.Def720P
            }
            FakeResolution.Def480P.value -> {
                FakeResolution.Def480P
            }
            FakeResolution.Def360P.value -> {
                FakeResolution.Def360P
            }
            FakeResolution.DefAUTO.value -> {
                FakeResolution.DefAUTO
            }
            else -> {
                FakeResolution.UnDefine
            }
        }
    }
}
