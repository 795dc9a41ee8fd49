package com.telvinex.OSMPAdMgr;

import com.telvinex.OSMPUtils.voLog;

/** @par Class Description:
 *  @par Class Name:           VOOSMPDWTrackingAdaptor
 *  @par Parent:               VOOSMPTrackingAdaptorBase
 *  @par Description:          adaptor to Java support for DW SDK
 *  @par Usage:
 *				      <pre>
 *				      // adaptor to Java support for DW SDK
 *				      private VOOSMPDWTrackingAdaptor dw;
 *				      </pre>
 *
 */
public class VOOSMPDWTrackingAdaptor extends VOOSMPTrackingAdaptorBase
{
  private static final String TAG = "@@@VOOSMPDWTrackingAdaptor";

  private boolean isDebug ()
  {
    boolean debug = voLog.enablePrintLog ();
    return debug;
  }

  // declare native method
  private native long nativeExecSDKAction (long context, String data);

  @Override
  public VOOSMPAdType.VO_OSMP_AD_RETURN_CODE execSDKAction (String action)
  {
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE rc;
    switch (action)
      {
      // Only these two actions reach native code; everything else returns VO_OSMP_AD_ERR_UNKNOWN.
      case "notifyInit":
      case "sendEvent":
	if (isDebug ())
	  new StringBuilder ("Calling nativeExecSDKAction(").append (action)
	      .append (")");
	// The native long result is narrowed to int and then mapped through valueOf to a return code.
	rc = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.valueOf ( (int)
	    nativeExecSDKAction (getNativeContext (), action));
	break;
      default:
	if (isDebug ())
	  new StringBuilder ("Unknown action '").append (action).append ("'");
	rc = VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_UNKNOWN;
      }
    return rc;
  }

  @Override
  public boolean initializeJavaSDK ()
  {
    // Initialization succeeds only when the native "notifyInit" returns VO_OSMP_AD_ERR_NONE.
    VOOSMPAdType.VO_OSMP_AD_RETURN_CODE ret = execSDKAction (
	"notifyInit");
    if (ret == VOOSMPAdType.VO_OSMP_AD_RETURN_CODE.VO_OSMP_AD_ERR_NONE)
      return true;
    else
      return false;
  }
  //- end of Java wrapper of DW

}
