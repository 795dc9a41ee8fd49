/*
 * Holds the cue points of an ad event, copied in from the caller's array.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdCuePointsInfoImpl implements VOOSMPAdCuePointsInfo {
    private static final String TAG = "@@@VOOSMPAdCuePointsInfoImpl";
    private float[] mAdCuePoints = null;

    public VOOSMPAdCuePointsInfoImpl() {
    }

    /**
     * Null or empty input leaves the previous points, initially null, in place. Otherwise the
     * values go into a new array, so later changes to the caller's array do not reach this object.
     */
    public void setAdCuePoints(float[] cuePoints) {
        if (cuePoints == null || cuePoints.length == 0) {
            return;
        }
        int length = cuePoints.length;
        new StringBuilder("setAdCuePoints: ").append(length);
        this.mAdCuePoints = new float[length];
        for (int i = 0; i < length; i++) {
            this.mAdCuePoints[i] = cuePoints[i];
            new StringBuilder("mAdCuePoints[").append(i).append("] = ").append(this.mAdCuePoints[i]);
        }
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdCuePointsInfo
    public float[] getAdCuePoints() {
        return this.mAdCuePoints;
    }
}
