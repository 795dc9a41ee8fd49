/*
 * Lists the resolution tiers, each with a numeric value; AUTO and UnDefine use negatives.
 */
package com.normedex.lib.player.m3u8.litv_fake_resolution

enum class FakeResolution(val value : Int = 480) {
    Def4k(4000),
    Def1080P(1080),
    Def720P(720),
    Def480P(480),
    Def360P(360),
    DefAUTO((-1)),
    UnDefine((-99999))

}
