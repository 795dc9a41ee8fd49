/*
 * Mutable holder for one ad's details, filled through setters and read through the VOOSMPAdInfo
 * getters. Strings start null and the flags false. Duration, pod position and skip offset start at
 * -1. A getter returning -1 or null means the setter was never called or was given that value.
 */
package com.telvinex.OSMPAdMgr;

class VOOSMPAdInfoImpl implements VOOSMPAdInfo {
    private boolean mIsVPAID;
    private String mClickThroughUrl = null;
    private String mId = null;
    private String mTitle = null;
    private String mCreativeId = null;
    private long mDuration = -1;
    private int mPodPos = -1;
    private boolean mIsSkippable = false;
    private long mSkipoffset = -1;

    public VOOSMPAdInfoImpl() {
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public long getAdDuration() {
        return this.mDuration;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public String getAdId() {
        return this.mId;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public int getAdPodPos() {
        return this.mPodPos;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public String getAdTitle() {
        return this.mTitle;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public String getClickThroughUrl() {
        return this.mClickThroughUrl;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public String getCreativeId() {
        return this.mCreativeId;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public long getSkipoffset() {
        return this.mSkipoffset;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public boolean isSkippable() {
        return this.mIsSkippable;
    }

    @Override // com.telvinex.OSMPAdMgr.VOOSMPAdInfo
    public boolean isVPAID() {
        return this.mIsVPAID;
    }

    /**
     * Setters store values unchecked, so null and negative values pass through to the getters.
     */
    public void setAdId(String id) {
        this.mId = id;
    }

    public void setAdPodPos(int podPos) {
        this.mPodPos = podPos;
    }

    public void setAdTitle(String title) {
        this.mTitle = title;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.mClickThroughUrl = clickThroughUrl;
    }

    public void setCreativeId(String creativeId) {
        this.mCreativeId = creativeId;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Flag and offset are always replaced together, so a call with false still overwrites any
     * earlier offset with the given value.
     */
    public void setSkippable(boolean skippable, long offsetSec) {
        this.mIsSkippable = skippable;
        this.mSkipoffset = offsetSec;
    }

    public void setVPAID(boolean isVPAID) {
        this.mIsVPAID = isVPAID;
    }
}
