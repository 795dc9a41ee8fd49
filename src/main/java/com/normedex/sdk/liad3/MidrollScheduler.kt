/*
 * Decides when a midroll ad fires as player position updates arrive. Each time code in seconds
 * becomes a millisecond range 500 ms either side, optionally with a duration; setMidrollTimeCodes
 * marks the schedule as scheduled, setMidrollSchedule as not, and that flag is passed to the
 * listener. onPlayerContentPositionChange feeds a PlayTimeCounter and, once total play time
 * reaches minInterval, fires for the first range holding the position, while onPlayerSeekTo fires
 * with no range check. After one trigger nothing fires until reset or clearSchedule.
 */
package com.normedex.sdk.liad3

import com.normedex.lib.utils.Log
import kotlin.math.min
import playtime.PlayTimeCounter

class MidrollScheduler {
    companion object {
        private val TAG = MidrollScheduler::class.simpleName ?: "LMD"

        private const val DEBUG = true

        private const val LOG_THRESHOLD_MS = 3000
    }

    interface MidrollListener {
        fun onMidrollTriggered(isMidrollScheduled: Boolean)
    }

    private var midrollListener: MidrollListener? = null

    /**
     * Set by either trigger path; only reset and clearSchedule clear it, and both also zero the
     * two trigger times.
     */
    private var isAlreadyTriggered: Boolean = false
    private var isMidrollScheduled: Boolean = true

    private var triggerSystemTime: Long = 0
    /**
     * Wall-clock end of the triggered range's duration; stays 0 when the range has none.
     */
    private var triggerEndSystemTime: Long = 0
    private val durationByRange = HashMap<IntRange, Long>()

    private var timeRanges = ArrayList<IntRange>()

    private var playTimer = PlayTimeCounter()
    /**
     * With this default, total play time must reach 99999999 ms, about 27.8 hours, before either
     * trigger path can fire; setMinInterval replaces it.
     */
    private var minInterval: Long = 99999999L

    private fun release() {
    }

    /**
     * False while no end time is set, which includes triggers by seek or on ranges without
     * duration. Example: triggered at wall time 1,000,000 ms with a 30 s duration, it is true
     * until 1,030,000 ms.
     */
    fun isInAdScheduleTimeRange(): Boolean {
        val currentTime = System.currentTimeMillis()
        Log.info(TAG,
            " isInAdScheduleTimeRange, currentTIme = $currentTime, " +
                    "triggerMidRollScheduleEndSystemTimeMillis = $triggerEndSystemTime"
        )
        Log.info(TAG, " isInAdScheduleTimeRange, result = ${triggerEndSystemTime - currentTime}")
        if (triggerEndSystemTime <= 0) {
            Log.error(TAG,
                " isInAdScheduleTimeRange, currentTIme = $currentTime, " +
                        "triggerMidRollScheduleEndSystemTimeMillis = $triggerEndSystemTime"
            )
            return false
        }
        Log.debug(TAG,
            " isInAdScheduleTimeRange, currentTime < triggerMidRollScheduleEndSystemTimeMillis = (" +
                    "${currentTime < triggerEndSystemTime})"
        )
        return currentTime < triggerEndSystemTime
    }

    /**
     * Unlike clearSchedule, keeps the ranges, durations and scheduled flag, so the same time codes
     * can fire again with a fresh play counter.
     */
    fun reset() {
        isAlreadyTriggered = false
        triggerSystemTime = 0
        triggerEndSystemTime = 0
        playTimer = PlayTimeCounter()
    }

    /**
     * The ranges added here carry no duration, so isInAdScheduleTimeRange stays false after they
     * trigger.
     */
    fun setMidrollTimeCodes(secondBaseTimeCodes: ArrayList<Int>) {
        Log.info(TAG,
            " setMidrollTimeCodes $secondBaseTimeCodes"
        )

        clearSchedule()
        isMidrollScheduled = true
        addRangesFromTimeCodes(secondBaseTimeCodes)
    }

    fun setMidrollListener(midrollListener: MidrollListener) {
        this.midrollListener = midrollListener
    }

    /**
     * Pairs time codes and durations by index and drops the extras of the longer list: codes [60,
     * 120] with durations [30] give only 59500..60500 lasting 30000 ms.
     */
    fun setMidrollSchedule(
        secondBaseTimeCodes: ArrayList<Int>,
        secondBaseTimeCodeDurationList: ArrayList<Int>
    ) {
        Log.info(TAG,
            " setMidrollSchedule " +
                    "secondBaseTimeCodes = $secondBaseTimeCodes, " +
                    "secondBaseTimeCodeDurationList = $secondBaseTimeCodeDurationList"
        )

        clearSchedule()

        isMidrollScheduled = false
        if (secondBaseTimeCodes.isEmpty()) {
            // Without a listener every later position or seek call is ignored until
            // setMidrollListener is called again.
            midrollListener = null
            Log.error(TAG,
                " setMidrollSchedule secondBaseTimeCodes is null or empty, clean midrollListener"
            )
            return
        }

        if (secondBaseTimeCodeDurationList.isEmpty()) {
            addRangesFromTimeCodes(secondBaseTimeCodes)
            Log.warn(TAG,
                " setMidrollSchedule fail, timeCodeDuration is null, read only time code = $secondBaseTimeCodes"
            )
        } else {
            val maxIndex = min(secondBaseTimeCodes.size, secondBaseTimeCodeDurationList.size)
            for (i in 0 until maxIndex) {
                val timeCodeByMillisSecond = secondBaseTimeCodes[i] * 1000
                val timeCodeDurationByMillisSecond = secondBaseTimeCodeDurationList[i] * 1000L
                val range = IntRange(timeCodeByMillisSecond - 500, timeCodeByMillisSecond + 500)
                Log.warn(TAG,
                    " setMidrollSchedule time range = $range, timeCodeDurationByMillisSecond = $timeCodeDurationByMillisSecond"
                )
                timeRanges.add(range)
                // IntRange equality is by bounds, so a repeated time code adds a second equal
                // range and its later duration overwrites the earlier one.
                durationByRange.put(range, timeCodeDurationByMillisSecond)
            }
        }
    }

    /**
     * Takes seconds; zero or negative keeps the current value, e.g. 300 becomes 300000 ms.
     */
    fun setMinInterval(newMinInterval: Int) {
        Log.info(TAG, " setMinInterval $newMinInterval")
        if (newMinInterval <= 0) {
            return
        }

        minInterval = newMinInterval * 1000L
    }

    /**
     * Baseline used only to throttle logging, not triggering.
     */
    private var lastTotalPlayTime : Long = 0
    fun onPlayerContentPositionChange(positionMillis: Long) {
        playTimer.update(positionMillis)
        val totalPlayTime = playTimer.totalPlayTime()
        // The baseline moves up only after more than 3000 ms of play, so delta exceeds the
        // threshold about once per three seconds: last 0, total 3200 logs and moves the baseline
        // to 3200; a following total of 3400 gives delta 200 and stays quiet.
        val delta = totalPlayTime - lastTotalPlayTime

        // Total can fall below the baseline once reset or clearSchedule replace the counter; delta
        // is then negative, nothing logs, and the baseline restarts from the new total.
        if (totalPlayTime < lastTotalPlayTime) {
            lastTotalPlayTime = totalPlayTime
        }

        // messages are only logged once more than the threshold of play time has passed
        if (delta > LOG_THRESHOLD_MS) {
            lastTotalPlayTime = totalPlayTime
        }

        val msg: String

        if (midrollListener == null) {
            msg = " onPlayerContentPositionChange, ignore, cause by midrollListener is null"
        } else if (timeRanges.isNullOrEmpty()) {
            msg = " onPlayerContentPositionChange, " +
                    "ignore, cause by timeCodeByMillisSecondRangeList.isNullOrEmpty"
        } else if (isAlreadyTriggered) {
            msg = " onPlayerContentPositionChange, " +
                    "pos = $positionMillis, " +
                    "isAlreadyTriggerMidroll = $isAlreadyTriggered, " +
                    "waiting user "
        } else {
            // The gate uses accumulated play time, not the position itself.
            if (totalPlayTime < minInterval) {
                msg = " onPlayerContentPositionChange, " +
                        "pos = $positionMillis, " +
                        "totalPlayTime ($totalPlayTime) < minInterval ($minInterval), ignore"
            } else {
                if (delta > LOG_THRESHOLD_MS) {
                    logIfLagging(delta, " onPlayerContentPositionChange, "
                            + "pos = "+positionMillis+", "
                            + "totalPlayTime ("+totalPlayTime+") > minInterval ("+minInterval+"), "
                            + "waiting midroll time code point ")
                }
                for (range in timeRanges) {
                    // Both ends inclusive: time code 60 gives 59500..60500, so 59500 and 60500
                    // match and 60501 does not; the first matching range in list order wins.
                    val matchRange = positionMillis <= range.last && range.first <= positionMillis
                    Log.debug(TAG,
                        " check timeCode = $range, pos = $positionMillis, $matchRange"
                    )

                    if (matchRange) {
                        isAlreadyTriggered = true
                        triggerSystemTime = System.currentTimeMillis()

                        val triggerDuration = durationByRange[range]?: 0L

                        // A missing or zero duration leaves the end time at 0.
                        if (triggerDuration > 0) {
                            triggerEndSystemTime = triggerSystemTime + triggerDuration
                        }
                        Log.error(TAG,
                            " onTriggerMidroll, triggerMidRollSystemTime = $triggerSystemTime, " +
                                    "triggerMidRollScheduleEndSystemTimeMillis = $triggerEndSystemTime, " +
                                    "CurrentTime = ${System.currentTimeMillis()}"
                        )
                        midrollListener?.onMidrollTriggered(isMidrollScheduled)

                        break
                    }
                }
                // Returns whether or not a range matched, so the closing log only covers the
                // ignored cases.
                return
            }
        }
        logDebugIfLagging(delta, msg)
    }

    private fun logIfLagging(delta: Long, message: String) {
        if (delta > LOG_THRESHOLD_MS) Log.warn(
            TAG,
            message
        )
    }

    private fun logDebugIfLagging(delta: Long, message: String) {
        if (delta > LOG_THRESHOLD_MS) Log.info(
            TAG,
            message
        )
    }

    /**
     * Fires regardless of position and neither feeds the play counter nor sets trigger times, so
     * isInAdScheduleTimeRange stays false afterwards.
     */
    fun onPlayerSeekTo(positionMillis: Long) {
        if (midrollListener == null) {
            Log.info(TAG,
                " onPlayerSeekTo, ignore, cause by midrollListener is null"
            )
            return
        }

        if (timeRanges.isNullOrEmpty()) {
            Log.info(TAG,
                " onPlayerSeekTo, ignore, cause by no time code"
            )
            return
        }

        if (isAlreadyTriggered) {
            Log.info(TAG,
                " onPlayerSeekTo, ignore, cause by isAlreadyTriggerMidroll = $isAlreadyTriggered"
            )
            return
        }
        val totalPlayTime = playTimer.totalPlayTime()

        if (totalPlayTime < minInterval) {
            Log.info(TAG,
                " onPlayerSeekTo, " +
                        "ignore, " +
                        "cause by totalPlayTime ($totalPlayTime) < minInterval ($minInterval) "
            )
            return
        }

        isAlreadyTriggered = true
        Log.debug(TAG,
            " triggerMidRollSystemTime = $triggerSystemTime, " +
                    "triggerMidRollContentPoolSystemTime = $triggerEndSystemTime"
        )
        midrollListener?.onMidrollTriggered(isMidrollScheduled)
    }

    /**
     * Appends without clearing; both callers clear the schedule first.
     */
    private fun addRangesFromTimeCodes(secondBaseTimeCodes: ArrayList<Int>) {
        // each time code matches positions within 500 ms on either side
        secondBaseTimeCodes.forEach { timeCode ->
            val timeCodeByMillisSecond = timeCode * 1000
            val range = IntRange(
                timeCodeByMillisSecond - 500,
                timeCodeByMillisSecond + 500
            )
            timeRanges.add(range)
        }
    }


    /**
     * Leaves the listener, minInterval and scheduled flag untouched; callers set the flag after
     * this.
     */
    fun clearSchedule() {
        triggerSystemTime = 0
        triggerEndSystemTime = 0
        isAlreadyTriggered = false
        playTimer = PlayTimeCounter()
        durationByRange.clear()
        timeRanges.clear()
        timeRanges = ArrayList()
    }
}
