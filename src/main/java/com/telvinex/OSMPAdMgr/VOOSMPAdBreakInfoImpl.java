/*
 * Immutable ad-break description: the constructor fixes the break type, standalone ad count and
 * pod flag. Each of the three is-methods compares the stored type against one constant. A null
 * type or VO_OSMP_AD_BREAK_TYPE_MAX makes all three return false.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdBreakInfoImpl implements VOOSMPAdBreakInfo {
    private static final String TAG = "@@@VOOSMPAdBreakInfoImpl";
    private VOOSMP_AD_BREAK_TYPE mBreakType;
    private boolean mHasAdPod;
    private int mNumStandaloneAd;

    public enum VOOSMP_AD_BREAK_TYPE {
        VO_OSMP_AD_BREAK_PRE_ROLL(0),
        VO_OSMP_AD_BREAK_MID_ROLL(1),
        VO_OSMP_AD_BREAK_POST_ROLL(2),
        VO_OSMP_AD_BREAK_TYPE_MAX(-1);
        
        private int mValue;

        VOOSMP_AD_BREAK_TYPE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Linear scan by numeric value. An unmatched value such as 3 returns
         * VO_OSMP_AD_BREAK_TYPE_MAX, whose value -1 is distinct from the three real break kinds.
         */
        public static VOOSMP_AD_BREAK_TYPE valueOf(int value) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getValue() == value) {
                    return values()[i];
                }
            }
            new StringBuilder("VOOSMP_AD_BREAK_TYPE does not match. id = ").append(Integer.toHexString(value));
            return VO_OSMP_AD_BREAK_TYPE_MAX;
        }
    }

    /**
     * No validation: the type and count are stored as given, so a null type or negative count
     * passes through unchanged.
     */
    public VOOSMPAdBreakInfoImpl(VOOSMP_AD_BREAK_TYPE breakType, int numStandaloneAd, boolean hasAdPod) {
        this.mBreakType = breakType;
        this.mNumStandaloneAd = numStandaloneAd;
        this.mHasAdPod = hasAdPod;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfo
    public int getNumStandaloneAd() {
        return this.mNumStandaloneAd;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfo
    public boolean hasAdPod() {
        return this.mHasAdPod;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfo
    public boolean isMidroll() {
        return this.mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_MID_ROLL;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfo
    public boolean isPostroll() {
        return this.mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_POST_ROLL;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdBreakInfo
    public boolean isPreroll() {
        return this.mBreakType == VOOSMP_AD_BREAK_TYPE.VO_OSMP_AD_BREAK_PRE_ROLL;
    }
}
