/*
 * Forwards player ad callbacks to the injected AdReporter. The report call is chosen by the ad's
 * schema and format checks, which often do not match the callback's name. Most handlers first test
 * isMonetizedSchema or isLitvSchema and do nothing for ads that match neither; a few report for
 * every ad. Each report passes the ad's title, adId and adClip and logs the same fields, through
 * android.util.Log when Log.useSystemLog is set and through the SDK Log otherwise. The reporter is
 * the only state; the asset id is pushed into it on the impression and pause callbacks.
 */
package com.normedex.sdk.analytics.player

import com.normedex.sdk.AdReporter
import com.normedex.sdk.utils.Log

/**
 * 廣告回報
 *
 * 將播放器的廣告事件轉送給 [AdReporter]
 */
class AdEventReporter(private val reportHandler: AdReporter) : AdTracker() {

  // region override functions

  override fun onAdStart(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    // For a monetized-schema ad, this start callback reports a duplicate ad; ads of any other
    // schema are ignored.
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportDuplicateAd(adInfo.title, adInfo.adId, adInfo.adClip)
        // Log.useSystemLog picks where the message goes: android.util.Log at error level when
        // true, the SDK Log otherwise, with the same text either way.
        if (Log.useSystemLog) {
          android.util.Log.e(LOG_TAG, " onAdDuplicated, IMA, reportDuplicateAd, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        } else {
          Log.error(LOG_TAG, " onAdDuplicated, IMA, reportDuplicateAd, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        }
      }
    }
  }

  override fun onAdImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    // Only the asset id is updated here, taken from the program's description; no ad report is
    // sent and adInfo is not read.
    reportHandler.setAssetId(contentInfo.description)
  }

  override fun onBufferAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
    // Monetized ads get reportComplete from this buffering callback; other schemas send nothing.
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportComplete(adInfo.title, adInfo.adId, adInfo.adClip)
        Log.logDebug(LOG_TAG, " onAdCompleted, IMA, reportComplete, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
      }
    }
  }

  override fun onCompleteAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
    when {
      // Two separate when blocks run one after the other, so an ad passing both schema checks gets
      // a house-ad impression and a monetized impression. Inside the Litv branch the single and
      // passive checks are independent ifs, so an ad matching both reports a video and an image
      // impression.
      adInfo.isLitvSchema() -> {
        if (adInfo.isSingleFormat()) {
          reportHandler.reportVideoImpression(adInfo.title, adInfo.adId, adInfo.adClip)
          Log.logDebug(LOG_TAG, " onAdImpression, houseAd - video, reportVideoImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        }
        if (adInfo.isPassiveFormat()) {
          reportHandler.reportImgImpression(adInfo.title, adInfo.adId, adInfo.adClip)
          if (Log.useSystemLog) {
            android.util.Log.i(LOG_TAG, " onAdImpression, houseAd, reportImgImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
          } else {
            Log.info(LOG_TAG, " onAdImpression, houseAd, reportImgImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
          }
        }
      }
    }
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportImpression(adInfo.title, adInfo.adId, adInfo.adClip)
        Log.logDebug(LOG_TAG, " onAdImpression, IMA, reportImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
      }
    }
  }

  /**
   * No click is reported from this callback; click reports come from onProgressAd, onAdSkip and
   * onPauseBannerClick.
   */
  override fun onAdClick(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
  }

  override fun onProgressAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
    // Same shape as onCompleteAd with click calls in place of impression calls: a video click for
    // single format, an image click for passive format, and reportClick for monetized ads, with
    // the same possible overlap between branches.
    when {
      adInfo.isLitvSchema() -> {
        if (adInfo.isSingleFormat()) {
          reportHandler.reportVideoClick(adInfo.title, adInfo.adId, adInfo.adClip)
          if (Log.useSystemLog) {
            android.util.Log.i(LOG_TAG, " onAdImpression, houseAd - video, reportVideoClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
          } else {
            Log.info(LOG_TAG, " onAdImpression, houseAd - video, reportVideoClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
          }
        }
        if (adInfo.isPassiveFormat()) {
          reportHandler.reportImgClick(adInfo.title, adInfo.adId, adInfo.adClip)
          Log.logDebug(LOG_TAG, " onAdImpression, houseAd, reportImgClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")

        }
      }
    }
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportClick(adInfo.title, adInfo.adId, adInfo.adClip)
        if (Log.useSystemLog) {
          android.util.Log.i(LOG_TAG, " onAdImpression, IMA, reportClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        } else {
          Log.info(LOG_TAG, " onAdImpression, IMA, reportClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        }
      }
    }
  }

  override fun onSkip(contentInfo: ProgramInfo, position: Long) {
  }

  override fun onSkipAd(contentInfo: ProgramInfo, position: Long, adInfo: AdInfo2) {
    // Reported for every ad, with no schema or format check.
    reportHandler.reportVipSkip(adInfo.title, adInfo.adId, adInfo.adClip)
  }

  override fun onAdSkip(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    // Sends an image click for any ad, with no schema check; the log line names it a logo click.
    reportHandler.reportImgClick(adInfo.title, adInfo.adId, adInfo.adClip)
    Log.logDebug(LOG_TAG, " onLogoClick, reportImgClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
  }

  override fun onProgress(contentInfo: ProgramInfo, position: Long) {
  }

  override fun onError(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {
  }

  override fun onAdError(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {
    // The ad error code reaches reportError only for monetized ads; for other schemas it is
    // dropped without a log entry.
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportError(adInfo.title, adInfo.adId, adInfo.adClip, adErrorCode)
        Log.logError(LOG_TAG, " onAdError, IMA, reportError, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}, adErrorCode = $adErrorCode")
      }
    }
  }

  override fun onWarning(contentInfo: ProgramInfo, bsmPkgCategoryId: String) {
  }

  override fun onAdWarning(contentInfo: ProgramInfo, adInfo: AdInfo2, adErrorCode: String) {
    // A warning on a monetized ad becomes reportNoAd; the adErrorCode appears only in the log
    // message and is not passed to the reporter.
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportNoAd(adInfo.title, adInfo.adId, adInfo.adClip)
        if (Log.useSystemLog) {
          android.util.Log.e(LOG_TAG, " onAdNoAd, IMA, reportNoAd, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}, adErrorCode = $adErrorCode")
        } else {
          Log.error(LOG_TAG, " onAdNoAd, IMA, reportNoAd, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}, adErrorCode = $adErrorCode")
        }
      }
    }
  }

  override fun onAdComplete(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    when {
      adInfo.isMonetizedSchema() -> {
        // This completion callback sends reportServe for monetized ads, not a completion report.
        reportHandler.reportServe(adInfo.title, adInfo.adId, adInfo.adClip)
        if (Log.useSystemLog) {
          android.util.Log.i(LOG_TAG, " onAdServe, IMA, reportServe, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        } else {
          Log.info(LOG_TAG, " onAdServe, IMA, reportServe, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
        }
      }
    }
  }

  override fun onAdPause(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    // The asset id is set before the schema check, so it changes even when no report follows; for
    // monetized ads it is in place before reportRequest is called.
    reportHandler.setAssetId(contentInfo.description)
    when {
      adInfo.isMonetizedSchema() -> {
        reportHandler.reportRequest(adInfo.title, adInfo.adId, adInfo.adClip)
        Log.logDebug(LOG_TAG, " onAdRequest, IMA, reportRequest, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
      }
    }
  }

  // endregion

  // region other override functions

  override fun onComplete(contentInfo: ProgramInfo, position: Long) {
  }

  /**
   * Like onComplete above, this and the following playback, seek, quality, resize and ad load or
   * fail callbacks send nothing to the reporter.
   */
  override fun onStart(contentInfo: ProgramInfo) {
  }

  override fun onBuffer(contentInfo: ProgramInfo, position: Long) {
  }

  override fun onPause(contentInfo: ProgramInfo) {
  }

  override fun onResume(contentInfo: ProgramInfo?) {
  }

  override fun reset() {
  }

  override fun stop() {
  }

  override fun onSeek(contentInfo: ProgramInfo, value1: Int, value2: Int) {
  }

  override fun onQuality(contentInfo: ProgramInfo, value1: Int, value2: Int) {
  }

  override fun onResize(contentInfo: ProgramInfo, value1: Int, value2: Int) {
  }

  override fun onAdLoaded(contentInfo: ProgramInfo, adInfo: AdInfo2) {
  }

  override fun onAdFailed(contentInfo: ProgramInfo, adInfo: AdInfo2) {
  }

  override fun onPauseBannerClick(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    // Pause-banner clicks and impressions are reported as image events for any ad, with no schema
    // check.
    reportHandler.reportImgClick(adInfo.title, adInfo.adId, adInfo.adClip)
    Log.logDebug(LOG_TAG, " onPauseBannerClick, reportImgClick, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
  }

  override fun onPauseBannerImpression(contentInfo: ProgramInfo, adInfo: AdInfo2) {
    reportHandler.reportImgImpression(adInfo.title, adInfo.adId, adInfo.adClip)
    if (Log.useSystemLog) {
      android.util.Log.i(LOG_TAG, " onPauseBannerImpression, reportImgImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
    } else {
      Log.info(LOG_TAG, " onPauseBannerImpression, reportImgImpression, ${adInfo.title}, ${adInfo.schema}, ${adInfo.adClip}")
    }
  }

  // endregion

  companion object {
    /**
     * simpleName has type String?, so the tag is nullable; for this named class it holds the
     * class's simple name.
     */
    private val LOG_TAG = AdEventReporter::class.simpleName
  }
}
