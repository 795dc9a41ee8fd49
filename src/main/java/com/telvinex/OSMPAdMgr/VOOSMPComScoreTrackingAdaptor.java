/*
 * Bridges the player's generic tracking-adaptor calls to the comScore streaming SDK.
 * initializeJavaSDK creates one StreamingAnalytics object in a static field shared by all
 * instances, and every later call reaches the SDK through it, so initialization must come first.
 * execSDKAction routes each action name by family. String-valued and integer-valued change
 * notifications read their value, position and labels from named parameters. Label-setting actions
 * push parameter maps to the SDK, and session and asset calls also take a Parcel. Any other
 * "notify" name is reduced to a bare event name and dispatched in callSDKNotify. The ad-or-content
 * flag set when an asset is chosen decides which asset label group later label updates use.
 */
package com.telvinex.OSMPAdMgr;

import android.os.Parcel;

import com.comscore.streaming.StreamingAnalytics;
import com.telvinex.OSMPUtils.voLog;

import java.util.HashMap;

/** @par Class Description:
 *  @par Class Name:           VOOSMPComScoreTrackingAdaptor
 *  @par Parent:               VOOSMPTrackingAdaptorBase
 *  @par Description:          adaptor to Java support for comScore SDK
 *  @par Usage:
 *				      <pre>
 *				      // adaptor to Java support for comScore SDK
 *				      VOOSMPComScoreTrackingAdaptor ComScore  = new VOOSMPComScoreTrackingAdaptor();
 *				      </pre>
 *
 */
public class VOOSMPComScoreTrackingAdaptor extends VOOSMPTrackingAdaptorBase
{
  private static final String TAG = "@@@VOOSMPComScoreTrackingAdaptor";

  /** @par Function Name:         VOOSMPComScoreTrackingAdaptor
   *  @par Desctiprion:           constructor of VOOSMPComScoreTrackingAdaptor
   *  @par Parameter:             none
   *  @par Return Value:          not available
   *  @par Remarks:               not available
   *  @if Usage
   *  @code
   *
   *  // constructor for VOOSMPComScoreTrackingAdaptor
   *  VOOSMPComScoreTrackingAdaptor comScore  = new VOOSMPComScoreTrackingAdaptor();
   *
   *  @endcode
   *  @endif
   *
   */
  public VOOSMPComScoreTrackingAdaptor ()
  {
    // Runs the same class-presence check that isSDKAvailable reports.
    isComScoreAvailable ();
  }

  private static boolean isComScoreAvailable ()
  {
    // Looks up the comScore Analytics class by name, so availability is decided at run time and
    // does not depend on a direct link to that class.
    boolean available = isClassAvailable ("comScore",
	"com.comscore.Analytics");
    return available;
  }

  private boolean isDebug ()
  {
    // Follows the shared logging switch, read on every call rather than cached.
    boolean debug = voLog.enablePrintLog ();
    return debug;
  }

  /**
   * SDK instance shared by every adaptor object: initializeJavaSDK creates it, unInitializeJavaSDK
   * clears it, and it is null outside that span. callAssetSetLabels, callPlaybackSessionSetLabels
   * and callStreamingAnalyticsSetLabels test it for null, while the other calls expect it to be
   * set.
   */
  private static StreamingAnalytics streamingAnalytics;

  // ----------------------------------------------------------------------
  // private
  // ----------------------------------------------------------------------
  private boolean mIsAd = false;

  // ----------------------------------------------------------------------
  // StreamingAnalytics methods
  // ----------------------------------------------------------------------

  @Override
  public boolean initializeJavaSDK ()
  {
    // Each initialization replaces the shared instance, so a second call gives every adaptor a
    // fresh SDK object.
    streamingAnalytics = new StreamingAnalytics ();
    // Also stores the new instance as the streamingAnalytics parameter, so code that reads the
    // parameters gets the same object.
    setParam ("streamingAnalytics", streamingAnalytics);
    // Global labels are applied here only if they were supplied before initialization; later ones
    // go through callStreamingAnalyticsSetLabels.
    HashMap<String, String> eventLabels = getHashStrStrParam ("streamingAnalyticsLabels");
    if (null != eventLabels)
      {
	dumpLabels ("[StreamingAnalytics.setLabels]", eventLabels);
	streamingAnalytics.setLabels (eventLabels);
      }
    return true;
  }

  @Override
  public boolean unInitializeJavaSDK ()
  {
    // Drops the shared instance for all adaptors; initializeJavaSDK must run again before further
    // SDK calls.
    streamingAnalytics = null;
    return true;
  }

  /** @par Function Name:         actionNotify
   *  @par Desctiprion:           take different action according to the notification name
   *  @par Parameter:             action, the notification name
   *  @par Return Value:          VO_OSMP_AD_RETURN_CODE
   *  @par Remarks:               not available
   *  @if Usage
   *  @code
   *
   *  // take different action according to the notification name
   *  VOOSMPComScoreTrackingAdaptor comScore  = new VOOSMPComScoreTrackingAdaptor();
   *  comScore.actionNotify ("notifyPlay");
   *
   *  @endcode
   *  @endif
   *
   */
  public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE actionNotify (String action)
  {
    if (isDebug ())
      new StringBuilder ("In actionNotify, action=").append (action);

    // -1 marks an unknown position when no eventPosition parameter exists; otherwise the returned
    // Long is unboxed into it.
    long eventPosition = -1;
    Long eventPositionObj = getLongOrIntegerParam ("eventPosition");
    if (null != eventPositionObj)
      eventPosition = eventPositionObj;

    // Labels come only from the eventLabels parameter, since no Parcel is passed.
    HashMap<String, String> eventLabels = getLabelsFromParamAndParcel (
	"eventLabels", null, true);
    // An empty map is sent to the SDK as null.
    if (eventLabels.isEmpty ())
      eventLabels = null;

    // Strips the six-character "notify" prefix. For example, "notifyPlay" becomes "Play", which
    // callSDKNotify matches, and a name it does not match yields VO_OSMP_AD_ERR_UNKNOWN.
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret = callSDKNotify (
	action.substring (6), eventLabels, eventPosition);

    return ret;
  }

  /** @par Function Name:         actionNotifyInteger
   *  @par Desctiprion:           call streamingAnalytics' notify function
   *  @par Parameter:             action, the notification name
   *  @par Return Value:          not available
   *  @par Remarks:               not available
   *  @if Usage
   *  @code
   *
   *  // call streamingAnalytics' notify function
   *  VOOSMPComScoreTrackingAdaptor comScore  = new VOOSMPComScoreTrackingAdaptor();
   *  comScore.actionNotifyInteger ("notifyChangeBitrate");
   *
   *  @endcode
   *  @endif
   *
   */
  public void actionNotifyInteger (String action)
  {
    if (isDebug ())
      new StringBuilder ("In actionNotifyInteger, action=").append (action);
    // Without an eventInteger parameter nothing is sent, yet execSDKAction still reports success.
    Integer value = getIntegerParam ("eventInteger");
    if (value == null)
      return;
    int itemValue = value;
    long eventPosition = -1;
    Long eventPositionObj = getLongOrIntegerParam ("eventPosition");
    if (null != eventPositionObj)
      eventPosition = eventPositionObj;

    HashMap<String, String> eventLabels = getLabelsFromParamAndParcel (
	"eventLabels", null, true);
    if (eventLabels.isEmpty ())
      eventLabels = null;

    if (isDebug ())
      new StringBuilder ("Calling StreamingAnalytics.").append (action)
	  .append ("(").append (itemValue).append (", ").append (eventPosition)
	  .append (", eventLabels) with:");
    dumpLabels ("[StreamingAnalytics." + action + "]", eventLabels);

    switch (action)
      {
      case "notifyChangeBitrate":
	streamingAnalytics.notifyChangeBitrate (itemValue, eventPosition,
						eventLabels);
	break;
      case "notifyChangePlaybackRate":
	streamingAnalytics.notifyChangePlaybackRate (itemValue, eventPosition,
						     eventLabels);
	break;
      case "notifyChangeVolume":
	// Volume must be 0 to 100 inclusive. For example, 150 or -1 is not forwarded to the SDK.
	if ( (itemValue < 0) || (itemValue > 100) )
	  {
	    if (isDebug ())
	      new StringBuilder ("new volume value (").append (itemValue)
		  .append (") is outside the range 0..100");
	  }
	else
	  streamingAnalytics.notifyChangeVolume (itemValue, eventPosition,
						 eventLabels);
	break;
      default:
	if (isDebug ())
	  new StringBuilder ("action ").append (action).append (
	      " is not supported");
	break;
      }
  }

  /** @par Function Name:         actionNotifyString
   *  @par Desctiprion:           call streamingAnalytics' notify function
   *  @par Parameter:             action, the notification name
   *  @par Return Value:          not available
   *  @par Remarks:               not available
   *  @if Usage
   *  @code
   *
   *  // call streamingAnalytics' notify function
   *  VOOSMPComScoreTrackingAdaptor comScore  = new VOOSMPComScoreTrackingAdaptor();
   *  comScore.actionNotifyString ("notifyChangeWindowState");
   *
   *  @endcode
   *  @endif
   *
   */
  public void actionNotifyString (String action)
  {
    if (isDebug ())
      new StringBuilder ("In actionNotifyString, action=").append (action);
    // Same flow as actionNotifyInteger, but the value comes from the eventString parameter; a
    // missing value ends the call with nothing sent.
    String itemValue = getStringParam ("eventString");
    if (null == itemValue)
      return;

    long eventPosition = -1;
    Long eventPositionObj = getLongOrIntegerParam ("eventPosition");
    if (null != eventPositionObj)
      eventPosition = eventPositionObj;

    HashMap<String, String> eventLabels = getLabelsFromParamAndParcel (
	"eventLabels", null, false);
    // This lookup can return null, so null is tested before emptiness; both null and empty reach
    // the SDK as null.
    if (null != eventLabels)
      if (eventLabels.isEmpty ())
	eventLabels = null;

    if (isDebug ())
      new StringBuilder ("Calling StreamingAnalytics.").append (action)
	  .append ("(").append (itemValue).append (", ").append (eventPosition)
	  .append (", eventLabels) with:");
    dumpLabels ("[StreamingAnalytics." + action + "]", eventLabels);

    switch (action)
      {
      case "notifyChangeAudioTrack":
	streamingAnalytics.notifyChangeAudioTrack (itemValue, eventPosition,
						   eventLabels);
	break;
      case "notifyChangeSubtitleTrack":
	streamingAnalytics.notifyChangeSubtitleTrack (itemValue, eventPosition,
						      eventLabels);
	break;
      case "notifyChangeVideoTrack":
	streamingAnalytics.notifyChangeVideoTrack (itemValue, eventPosition,
						   eventLabels);
	break;
      case "notifyChangeCDN":
	streamingAnalytics.notifyChangeCDN (itemValue, eventPosition,
					    eventLabels);
	break;
      case "notifyChangeWindowState":
	switch (itemValue)
	  {
	  case "min":
	  case "max":
	  case "norm":
	  case "full":
	    break;
	  default:
	    if (isDebug ())
	      new StringBuilder ("New window state (").append (itemValue)
		  .append ("must be full, norm, min or max");
	    break;
	  }
	// the state is passed on even when it is not one of the known values
	streamingAnalytics.notifyChangeWindowState (itemValue,
						    eventPosition, eventLabels);
	break;
      default:
	if (isDebug ())
	  new StringBuilder ("action ").append (action).append (
	      " is not supported");
	break;
      }
  }

  public void callAssetSetLabels ()
  {
    // Each link of the SDK chain is tested, so with no session or no asset yet the call does
    // nothing.
    if ( (null != streamingAnalytics)
	 && (null != streamingAnalytics.getPlaybackSession ())
	 && (null != streamingAnalytics.getPlaybackSession ().getAsset ()) )
      {
	String phase;
	// Uses the flag last set by callSetAsset or cleared by callCreatePlaybackSession.
	if (mIsAd)
	  phase = "adAssetLabels";
	else
	  phase = "contentAssetLabels";
	// Labels are looked up with allAssetLabels and the chosen group name; no Parcel is passed
	// here.
	HashMap<String, String> eventLabels = getLabelsFromParamsAndParcel (
	    "allAssetLabels", phase, null, true);
	dumpLabels ("[StreamingAnalytics.getPlaybackSession().getAsset().setLabels]",
		    eventLabels);
	streamingAnalytics.getPlaybackSession ().getAsset ().setLabels (
	    eventLabels);
      }
  }

  public void callCreatePlaybackSession (Parcel param)
  {
    // A new session starts in content mode, so asset label updates use contentAssetLabels until
    // callSetAsset marks an ad.
    mIsAd = false;
    HashMap<String, String> eventLabels = getLabelsFromParamAndParcel (
	"playbackSessionLabels", param, false);
    if (null != eventLabels)
      dumpLabels ("[StreamingAnalytics.createPlaybackSession]", eventLabels);
    // Labels may be null here and are passed on unchanged.
    streamingAnalytics.createPlaybackSession (eventLabels);
  }

  public void callNotify (String action, Parcel param,
      long defaultErrorEventPosition)
  {
    HashMap<String, String> eventLabels;

    // Labels are drawn from the eventLabels parameter and the caller's Parcel, and an empty result
    // is sent as null.
    eventLabels = getLabelsFromParamAndParcel ("eventLabels", param, true);
    if (eventLabels.isEmpty ())
      eventLabels = null;
    // The position argument is used as given, with no eventPosition parameter lookup; the return
    // code is not passed back.
    callSDKNotify (action, eventLabels, defaultErrorEventPosition);
  }

  public void callNotifyCustomEvent ()
  {
    // Nothing is sent without labels, because the event type travels in the ns_st_ev label.
    HashMap<String, String> eventLabels = getHashStrStrParam ("eventLabels");
    if (eventLabels == null)
      return;

    // ns_st_ev is a required label that shall indicate a custom event.
    // set ns_st_ev to any value except one of the defined ns_st_ev labels.
    String ns_st_ev = eventLabels.get ("ns_st_ev");
    if (ns_st_ev == null)
      return;
    // A listed value causes no SDK call. For example, ns_st_ev "play" is dropped, while "myEvent"
    // is sent.
    switch (ns_st_ev)
      {
      case "buffer":
      case "cta":
      case "custom":
      case "cdn":
      case "drmfa":
      case "drmde":
      case "drmap":
      case "error":
      case "end":
      case "load":
      case "hb":
      case "keep-alive":
      case "pause":
      case "play":
      case "playrt":
      case "start":
      case "trans":
      case "volume":
      case "video":
      case "subs":
      case "audio":
      case "bitrt":
      case "window":
	if (isDebug ())
	  new StringBuilder ("Cannot set ns_st_ev to ").append (ns_st_ev);
	break;
      default:
	{
	  // create an event position obj (default value will denote
	  // "unknown")
	  long eventPosition = -1;
	  // The position comes from the eventPosition parameter, as in the change notifications.
	  Long eventPositionObj = getLongOrIntegerParam ("eventPosition");
	  if (null != eventPositionObj)
	    eventPosition = eventPositionObj;
	  // The full label map is sent, ns_st_ev included.
	  callSDKNotify ("CustomEvent", eventLabels, eventPosition);
	  break;
	}
      }
    return;
  }

  public void callPlaybackSessionSetLabels ()
  {
    if ( (null != streamingAnalytics)
	 && (null != streamingAnalytics.getPlaybackSession ()) )
      {
	HashMap<String, String> eventLabels = getHashStrStrParam (
	    "playbackSessionLabels");
	dumpLabels ("[StreamingAnalytics.getPlaybackSession().setLabels]",
		    eventLabels);
	streamingAnalytics.getPlaybackSession ().setLabels (eventLabels);
      }
  }

  public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE callSDKNotify (String action,
							    HashMap<String, String> eventLabels,
							    long defaultErrorEventPosition)
  {
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret;

    if (isDebug ())
      new StringBuilder ("Calling StreamingAnalytics.notify").append (action)
	  .append (
	      "(").append (defaultErrorEventPosition)
	  .append (", eventLabels) with:");
    dumpLabels ("[StreamingAnalytics.notify" + action + "]", eventLabels);

    // Stays success unless the action name matches none of the cases below.
    ret = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
    // Names are matched exactly and case-sensitively, without the notify prefix.
    switch (action)
      {
      case "BufferStart":
	streamingAnalytics.notifyBufferStart (defaultErrorEventPosition,
					      eventLabels);
	break;
      case "BufferStop":
	streamingAnalytics.notifyBufferStop (defaultErrorEventPosition,
					     eventLabels);
	break;
      case "CallToAction":
	streamingAnalytics.notifyCallToAction (defaultErrorEventPosition,
					       eventLabels);
	break;
      case "CustomEvent":
	streamingAnalytics.notifyCustomEvent (defaultErrorEventPosition,
					      eventLabels);
	break;
      case "DRMApprove":
	streamingAnalytics.notifyDRMApprove (defaultErrorEventPosition,
					     eventLabels);
	break;
      case "DRMDeny":
	streamingAnalytics.notifyDRMDeny (defaultErrorEventPosition,
					  eventLabels);
	break;
      case "DRMFail":
	streamingAnalytics.notifyDRMFail (defaultErrorEventPosition,
					  eventLabels);
	break;
      case "End":
	streamingAnalytics.notifyEnd (defaultErrorEventPosition, eventLabels);
	break;
      case "Engage":
	streamingAnalytics.notifyEngage (defaultErrorEventPosition,
					 eventLabels);
	break;
      case "Error":
	streamingAnalytics.notifyError (defaultErrorEventPosition,
					eventLabels);
	break;
      case "Load":
	streamingAnalytics.notifyLoad (defaultErrorEventPosition, eventLabels);
	break;
      case "Play":
	streamingAnalytics.notifyPlay (defaultErrorEventPosition, eventLabels);
	break;
      case "Pause":
	streamingAnalytics.notifyPause (defaultErrorEventPosition, eventLabels);
	break;
      case "SeekStart":
	streamingAnalytics.notifySeekStart (defaultErrorEventPosition,
					    eventLabels);
	break;
      case "SkipAd":
	streamingAnalytics.notifySkipAd (defaultErrorEventPosition,
					 eventLabels);
	break;
      case "TransferPlayback":
	streamingAnalytics.notifyTransferPlayback (defaultErrorEventPosition,
						   eventLabels);
	break;
      default:
	if (isDebug ())
	  new StringBuilder ("notify").append (action).append (
	      " is not supported");
	ret = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
	break;
      }
    return ret;
  }

  public void callSetAsset (boolean isAd, Parcel param, boolean setInSession)
  {
    // Kept so that callAssetSetLabels later picks the same label group.
    mIsAd = isAd;

    String phase;
    if (mIsAd)
      phase = "adAssetLabels";
    else
      phase = "contentAssetLabels";
    HashMap<String, String> eventLabels = getLabelsFromParamsAndParcel (
	"allAssetLabels", phase, param, true);
    // Both branches set the asset on the current playback session, which must already exist; when
    // setInSession is true, the extra true argument is passed to setAsset.
    if (setInSession == true)
      {
	dumpLabels ("[StreamingAnalytics.setAsset]", eventLabels);
	streamingAnalytics.getPlaybackSession ().setAsset (eventLabels, true);
      }
    else
      {
	dumpLabels ("[StreamingAnalytics.setAsset]", eventLabels);
	streamingAnalytics.getPlaybackSession ().setAsset (eventLabels);
      }

  }

  public void callStreamingAnalyticsSetLabels ()
  {
    // Returns without effect before initialization.
    if (null == streamingAnalytics)
      return;
    HashMap<String, String> eventLabels = getHashStrStrParam (
	"streamingAnalyticsLabels");
    dumpLabels ("[StreamingAnalytics.setLabels]", eventLabels);
    // Hands the current streamingAnalyticsLabels parameter, which may be null, to setLabels.
    streamingAnalytics.setLabels (eventLabels);
  }

  @Override
  public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction (String action)
  {
    // Specific names are matched before the generic notify branch. For example, notifyChangeVolume
    // goes to actionNotifyInteger, while notifyPause reaches actionNotify.
    switch (action)
      {
      case "notifyChangeAudioTrack":
      case "notifyChangeSubtitleTrack":
      case "notifyChangeVideoTrack":
      case "notifyChangeCDN":
      case "notifyChangeWindowState":
	actionNotifyString (action);
	break;
      case "notifyChangeBitrate":
      case "notifyChangePlaybackRate":
      case "notifyChangeVolume":
	actionNotifyInteger (action);
	break;
      case "notifyCustomEvent":
	callNotifyCustomEvent ();
	break;
      case "assetSetLabels":
	callAssetSetLabels ();
	break;
      case "playbackSessionSetLabels":
	callPlaybackSessionSetLabels ();
	break;
      case "streamingAnalyticsSetLabels":
	callStreamingAnalyticsSetLabels ();
	break;
      default:
	// Any other name that starts with notify is forwarded, and its return code is passed back; all
	// remaining names return VO_OSMP_AD_ERR_UNKNOWN.
	if (action.startsWith ("notify"))
	  return (actionNotify (action));
	else
	  {
	    if (isDebug ())
	      new StringBuilder ("Unknown action '").append (action).append (
		  "'");
	    return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
	  }
      }
    // Handled cases report success even when the handler returned early without sending anything.
    return VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE;
  }

  @Override
  public boolean isSDKAvailable ()
  {
    // The class presence is checked again on each call.
    return isComScoreAvailable ();
  }
}
