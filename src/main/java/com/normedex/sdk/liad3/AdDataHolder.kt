/*
 * Mutable holder pairing a list of tag strings with ad objects.
 */
package com.normedex.sdk.liad3

import com.normedex.sdk.liad3.obj.AdObject2

class AdDataHolder {
    var tags = ArrayList<String>()
    var ads = ArrayList<AdObject2>()
}
