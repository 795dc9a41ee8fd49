package com.telvinex.OSMPAdMgr;

/**
 * Holds one tracking event's details. Every numeric field starts at -1 and every string at null,
 * so callers can tell "not set" apart from a real zero position or code.
 */
class VOOSMPTrackingEventInfoImpl implements VOOSMPTrackingEventInfo {
    private static final String TAG = "@@@VOOSMPTrackingEventInfoImpl";
    /**
     * Defaults to the MAX sentinel, so isStartEvent and isEndEvent are both false until setType is
     * called. Every start/end predicate therefore reports false on a fresh instance.
     */
    private VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID mType =
            VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_ID_MAX;
    /**
     * This is a bit mask of VOTrackingEventFlagsType values. Several bits can be set at once, for
     * example TEF_AD | TEF_PREROLL | TEF_SE_PERIOD | TEF_SE_AD_BREAK = 0x33.
     */
    private int mFlags = 0;
    /**
     * -1 means no reached position was supplied, since zero is a valid position.
     */
    private long mTriggerReachedPosition = -1;
    /**
     * -1 means no percentage was supplied. It is a double, so fractional percentages survive.
     */
    private double mTriggerViewedPercentage = -1;
    private long mDuration = -1; // Asset
    private long mCurrPos = -1; // Asset
    private long mAdPos = -1; // Asset
    private long mContentPos = -1; // Asset
    private long mSeekTarget = -1; //Asset
    private boolean mIsAdSkipped = false; // Asset
    private String mAssetUrl = null; // Asset
    private String mAdId = null; // Asset, VAST
    private String mCreativeId = null; // Asset, VAST
    private int mVASTErrorCode = -1; // VAST
    private String mVASTTrackingUrl = null; // VAST
    private int mPartNumber = -1; //VAST
    private int mTotalParts = -1; //VAST
    /**
     * -1 means no OPEN_COMPLETE status was set, since 0 may be a real status.
     */
    private int mOpenCompleteStatus = -1; //player

    public VOOSMPTrackingEventInfoImpl() {
    }

    /**
     * Each constant is a single distinct bit, so the values can be OR-ed together into mFlags and
     * tested independently. TEF_NONE is 0, and hasFlag(TEF_NONE) is always false.
     */
    public enum VOTrackingEventFlagsType {
        TEF_NONE(0x00000000),
        TEF_AD(0x00000001),
        TEF_PREROLL(0x00000002),
        TEF_MIDROLL(0x00000004),
        TEF_POSTROLL(0x00000008),
        TEF_SE_PERIOD(0x00000010),
        TEF_SE_AD_BREAK(0x00000020),
        TEF_SE_VIDEO(0x00000040),
        TEF_SE_CONTENT(0x00000080),
        TEF_SE_CONTENT_TO_CONTENT(0x00000100),
        TEF_LIVE(0x00000200);

        private int mValue;

        VOTrackingEventFlagsType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * if this event indicates the end of an ad break.
     *
     * @return If this is a period end event and the event flag is TEF_SE_AD_BREAK.
     */
    @Override
    public boolean isAdBreakEnd() {
        // An ad break end needs three things: the END type, the TEF_SE_PERIOD bit and the
        // TEF_SE_AD_BREAK bit. The ad-break bit alone is not enough.
        return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_AD_BREAK);
    }

    /**
     * if this event indicates the begin of an ad break.
     *
     * @return If this is a period start event and the event flag is TEF_SE_AD_BREAK.
     */
    @Override
    public boolean isAdBreakStart() {
        return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_AD_BREAK);
    }

    /**
     * if this event indicates the end of playing content.
     *
     * @return If this is a period end event and the event flag is TEF_SE_CONTENT.
     */
    @Override
    public boolean isContentEnd() {
        // Like isAdBreakEnd, but keyed on the TEF_SE_CONTENT bit instead of TEF_SE_AD_BREAK.
        return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT);
    }

    /**
     * if this event indicates the begin of playing content.
     *
     * @return If this is a period start event and the event flag is TEF_SE_CONTENT.
     */
    @Override
    public boolean isContentStart() {
        return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT);
    }

    /**
     * if this event indicates the end of a period offset.
     *
     * @return If this is a end event and the event flag is TEF_SE_PERIOD.
     */
    @Override
    public boolean isPeriodEnd() {
        // Both the event type and the period bit must agree. An END event without TEF_SE_PERIOD is
        // not a period end.
        if (isEndEvent() && hasFlag(VOTrackingEventFlagsType.TEF_SE_PERIOD)) {
            return true;
        }
        return false;
    }

    /**
     * if this event indicates the begin of a period offset.
     *
     * @return If this is a start event and the event flag is TEF_SE_PERIOD.
     */
    @Override
    public boolean isPeriodStart() {
        // A START event counts only when TEF_SE_PERIOD is also set.
        if (isStartEvent() && hasFlag(VOTrackingEventFlagsType.TEF_SE_PERIOD)) {
            return true;
        }
        return false;
    }

    /**
     * if this event indicates the end of playing video.
     *
     * @return If this is a period end event and the event flag is TEF_SE_VIDEO.
     */
    @Override
    public boolean isVideoEnd() {
        // Like isPeriodEnd, but also requires TEF_SE_VIDEO.
        return isPeriodEnd() && hasFlag(VOTrackingEventFlagsType.TEF_SE_VIDEO);
    }

    /**
     * if this event indicates the begin of playing video.
     *
     * @return If this is a period start event and the event flag is TEF_SE_VIDEO.
     */
    @Override
    public boolean isVideoStart() {
        return isPeriodStart() && hasFlag(VOTrackingEventFlagsType.TEF_SE_VIDEO);
    }

    /**
     * To check whether the flags has specific type.
     *
     * @param type The flag value of specific type to be checked.
     * @return If current event flags contain the input type's flag bit.
     */
    private boolean hasFlag(VOTrackingEventFlagsType type) {
        // Any overlapping bit counts. This is correct only because every flag constant has exactly
        // one bit set. For mFlags = 0x33, TEF_AD gives true and TEF_MIDROLL gives false.
        return (mFlags & type.getValue()) != 0;
    }

    /**
     * if current event is end event
     *
     * @return if current event is the end event type.
     */
    private boolean isEndEvent() {
        // Enum constants are singletons, so == compares identity, and a null mType simply yields
        // false.
        return mType == VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_END;
    }

    /**
     * if current event is start event
     *
     * @return if current event is the start event type.
     */
    private boolean isStartEvent() {
        return mType == VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID.VO_OSMP_TRACKING_EVENT_START;
    }

    /**
     * Get the ID of Ad.
     *
     * @return The ID of current ad.
     */
    @Override
    public String getAdId() {
        return mAdId;
    }

    /**
     * Get the relative position(in milisecond) in the period.
     *
     * @return The relative position(in milisecond) in the period.
     */
    @Override
    public long getAdPos() {
        return mAdPos;
    }

    /**
     * \if English Get the URL of Asset.
     * \else 获取视频的URL.
     * \endif
     *
     * @return The URL of current asset.
     */
    @Override
    public String getAssetUrl() {
        return mAssetUrl;
    }

    /**
     * Get the absolute position(in milisecond) in media.
     *
     * @return The absolute position(in milisecond) in media.
     */
    @Override
    public long getContentPos() {
        return mContentPos;
    }

    /**
     * Get the ID of creative(ad media).
     *
     * @return The ID of creative(ad media).
     */
    @Override
    public String getCreativeId() {
        return mCreativeId;
    }

    /**
     * Get the position(in milisecond) in stream.
     *
     * @return The position(in milisecond) in stream.
     */
    @Override
    public long getCurrPos() {
        return mCurrPos;
    }

    /**
     * Get the length(in milisecond) of the stream.
     *
     * @return The length(in milisecond) of the stream.
     */
    @Override
    public long getDuration() {
        return mDuration;
    }

    /**
     * Get the flag of current tracking event.
     *
     * @return The flag of current tracking event.
     */
    public int getFlags() {
        return mFlags;
    }

    /**
     * Get the OPEN_COMPLETE status of current tracking event.
     *
     * @return OPEN_COMPLETE status of current tracking event.
     */
    @Override
    public int getOpenCompleteStatus() {
        return mOpenCompleteStatus;
    }

    /**
     * Get the part number of current ad. If the decision contains multiple INLine or Wrapper,
     * the part number indicates which response does he tracking event come from.
     *
     * @return The part number of current ad.
     */
    @Override
    public int getPartNumber() {
        return mPartNumber;
    }

    /**
     * Get the Seek Target(in milisecond) of VO_OSMP_TRACKING_EVENT_SEEK Event.
     *
     * @return the seek target(in milisecond) of VO_OSMP_TRACKING_EVENT_SEEK Event.
     */
    @Override
    public long getSeekTarget() {
        return mSeekTarget;
    }

    /**
     * Get the total number of parts of current decision.
     *
     * @return The total number of parts of current decision.
     */
    @Override
    public int getTotalParts() {
        return mTotalParts;
    }

    /**
     * Get the reached position(in milisecond) of VO_OSMP_TRACKING_EVENT_REACHED_AD_POSITION_MS Event.
     *
     * @return The reached position(in milisecond) of VO_OSMP_TRACKING_EVENT_REACHED_AD_POSITION_MS Event.
     */
    @Override
    public long getTriggerReachedPosition() {
        return mTriggerReachedPosition;
    }

    /**
     * Get the current viewed ad duration percentage of VO_OSMP_TRACKING_EVENT_VIEWED_AD_DURATION_PCT Event.
     *
     * @return The viewed ad duration percentage of VO_OSMP_TRACKING_EVENT_VIEWED_AD_DURATION_PCT Event.
     */
    @Override
    public double getTriggerViewedPercentage() {
        return mTriggerViewedPercentage;
    }

    /**
     * Get the type of tracking event.
     *
     * @return The type of tracking event.
     */
    @Override
    public VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID getType() {
        return mType;
    }

    /**
     * Get the VAST error code when triggered VAST_ERROR Event.
     *
     * @return the VAST error code when triggered VAST_ERROR Event.
     */
    @Override
    public int getVASTErrorCode() {
        return mVASTErrorCode;
    }

    /**
     * Get the VAST tracking event URL when triggered VAST tracking Event.
     *
     * @return the VAST tracking event URL when triggered VAST tracking Event.
     */
    @Override
    public String getVASTTrackingUrl() {
        return mVASTTrackingUrl;
    }

    /**
     * To check whether current event is happened in ad block
     *
     * @return If current track event is triggered in Ad.
     */
    @Override
    public boolean isAd() {
        // Tests only the TEF_AD bit, with no check of the event type, so any event type can report
        // true.
        return hasFlag(VOTrackingEventFlagsType.TEF_AD);
    }

    /**
     * To check whether the ad of current event was skipped.
     *
     * @return If current track event is triggered after skip ad.
     */
    @Override
    public boolean isAdSkipped() {
        return mIsAdSkipped;
    }

    /**
     * if this event indicates a transition from content to content.
     *
     * @return If the event flag is TEF_SE_CONTENT_TO_CONTENT.
     */
    @Override
    public boolean isContentToContent() {
        // Depends only on the flag. Unlike the content start/end checks, it does not require a
        // period START or END type.
        return hasFlag(VOTrackingEventFlagsType.TEF_SE_CONTENT_TO_CONTENT);
    }

    /**
     * To check whether current event is happened in live stream.
     *
     * @return If current track event is triggered in live stream.
     */
    @Override
    public boolean isLive() {
        return hasFlag(VOTrackingEventFlagsType.TEF_LIVE);
    }

    /**
     * To check whether current event is happened in Midroll Ad block
     *
     * @return If current track event is triggered in Midroll Ad block.
     */
    @Override
    public boolean isMidroll() {
        return hasFlag(VOTrackingEventFlagsType.TEF_MIDROLL);
    }

    /**
     * To check whether current event is triggered at the end of midroll ad.
     *
     * @return If current event is triggered at the end of midroll ad.
     */
    @Override
    public boolean isMidrollEnd() {
        // Builds on isAdBreakEnd, so it requires the END type plus the TEF_SE_PERIOD,
        // TEF_SE_AD_BREAK and TEF_MIDROLL bits, all four together.
        return isAdBreakEnd() && isMidroll();
    }

    /**
     * To check whether current event is triggered at the start of midroll ad
     *
     * @return If current event is triggered at the start of midroll ad
     */
    @Override
    public boolean isMidrollStart() {
        // Requires the START type plus the TEF_SE_PERIOD, TEF_SE_AD_BREAK and TEF_MIDROLL bits.
        return isAdBreakStart() && isMidroll();
    }

    /**
     * To check whether current event is happened in Postroll Ad block.
     *
     * @return If current track event is triggered in Postroll Ad block.
     */
    @Override
    public boolean isPostroll() {
        return hasFlag(VOTrackingEventFlagsType.TEF_POSTROLL);
    }

    /**
     * To check whether current event is triggered at the end of PostRoll Ad
     *
     * @return If current event is triggered at the end of Post Ad
     */
    @Override
    public boolean isPostrollEnd() {
        // Requires the END type plus the TEF_SE_PERIOD, TEF_SE_AD_BREAK and TEF_POSTROLL bits.
        return isAdBreakEnd() && isPostroll();
    }

    /**
     * To check whether current event is triggered at the start of Postroll Ad
     *
     * @return If current event is triggered at the start of post ad
     */
    @Override
    public boolean isPostrollStart() {
        return isAdBreakStart() && isPostroll();
    }

    /**
     * To check whether current event is happened in Preroll Ad block.
     *
     * @return If current track event is triggered in Preroll Ad block.
     */
    @Override
    public boolean isPreroll() {
        return hasFlag(VOTrackingEventFlagsType.TEF_PREROLL);
    }

    /**
     * To check whether current event is triggered at the end of PreRoll Ad
     *
     * @return If current event is triggered at the end of pre Ad
     */
    @Override
    public boolean isPrerollEnd() {
        // Requires the END type plus the TEF_SE_PERIOD, TEF_SE_AD_BREAK and TEF_PREROLL bits.
        return isAdBreakEnd() && isPreroll();
    }

    /**
     * To check whether current event is triggered at the start of PreRoll Ad
     *
     * @return If current event is triggered at the start of pre Ad
     */
    @Override
    public boolean isPrerollStart() {
        return isAdBreakStart() && isPreroll();
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public void setAdPos(long adPos) {
        this.mAdPos = adPos;
    }

    public void setAssetUrl(String assetUrl) {
        this.mAssetUrl = assetUrl;
    }

    public void setContentPos(long contentPos) {
        this.mContentPos = contentPos;
    }

    public void setCreativeId(String creativeId) {
        this.mCreativeId = creativeId;
    }

    public void setCurrPos(long currPos) {
        this.mCurrPos = currPos;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * Despite the setter name, this ORs the bits in rather than replacing them. Calling
     * setFlag(0x01) and then setFlag(0x02) leaves 0x03. Nothing here ever clears a bit, so reuse
     * an instance only when accumulating flags is intended.
     */
    public void setFlag(int flags) {
        this.mFlags |= flags;
    }

    public void setIsAdSkipped(boolean isAdSkipped) {
        this.mIsAdSkipped = isAdSkipped;
    }

    /**
     * Stores the status as given. getOpenCompleteStatus returns -1 until this is called.
     */
    public void setOpenCompleteStatus(int statusCode) {
        this.mOpenCompleteStatus = statusCode;
    }

    public void setPartNumber(int partNumber) {
        this.mPartNumber = partNumber;
    }

    public void setSeekTarget(long seekTarget) {
        this.mSeekTarget = seekTarget;
    }

    public void setTotalParts(int totalParts) {
        this.mTotalParts = totalParts;
    }

    public void setTriggerReachedPosition(long reachedPos) {
        this.mTriggerReachedPosition = reachedPos;
    }

    public void setTriggerViewedPercentage(double viewedPercentage) {
        this.mTriggerViewedPercentage = viewedPercentage;
    }

    /**
     * Changing the type immediately changes every start/end predicate, because they read mType on
     * each call.
     */
    public void setType(VOOSMPTrackingEventListener.VO_OSMP_TRACKING_EVENT_ID type) {
        this.mType = type;
    }

    public void setVASTErrorCode(int errorCode) {
        this.mVASTErrorCode = errorCode;
    }

    public void setVASTTrackingUrl(String vastTrackingUrl) {
        this.mVASTTrackingUrl = vastTrackingUrl;
    }
}
