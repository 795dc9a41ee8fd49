/*
 * Abstract player view that builds HTTP user-agent and referer strings by filling fixed templates
 * with the host package, its version code, the Android release, device build fields and the
 * decoder name and version. getDeviceType turns the package into a device label, and
 * getPlatformName joins build fields with model suffixes read reflectively from system properties
 * on certain devices, plus a per-package hardware suffix. Both strings are rebuilt on every call,
 * so they reflect the current decoder info. Every constructor resets decoder info to the defaults,
 * so a subclass must call setDecoderInfo after super() for its own values to appear.
 */
package media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Method;

/*
* Base player view that builds the user agent and referer strings.
 */
public abstract class BasePlayer2 extends RelativeLayout implements VideoPlayer {

    public static final String TAG = "BasePlayer";
    public static final String PLAYER_LIB_01        = "PlayerLib01";
    public static final String PLAYER_LIB_02        = "PlayerLib02";
    public static final String PLAYER_LIB_03        = "PlayerLib03";
    public static final String PLAYER_LIB_04        = "PlayerLib04";

    public static final String FETVOD_PACKAGE = "net.drarevex.fetvod";
    public static final String JS_LITV_HOME_PACKAGE = "com.js.litv.home";
    public static final String FREE_HOME_PACKAGE = "com.normedex.free.home";
    public static final String CABLE_HOME_PACKAGE = "com.normedex.cable.home";
    public static final String CAR_PACKAGE = "com.normedex.car";
    public static final String GP_LITV_PACKAGE = "com.normedex.mobile.gp.litv";
    public static final String TYT_PACKAGE = "com.normedex.tyt";
    public static final String TYT_MOBILE_PACKAGE = "com.normedex.tyt.mobile";


    private static final String BASE_USER_AGENT_TEMPLATE = " LiTVPlayer-{deviceType}/{VersionCode} (Linux; U; Android {AndroidVersionName}; {PlatformName}) {PlayerLib}/{PlayerLibVersion}";
    private static final String USER_AGENT_TEMPLATE = " {defaultDeviceHttpAgent} LiTVPlayer-{deviceType}/{VersionCode} (Linux; U; Android {AndroidVersionName}; {PlatformName}) {PlayerLib}/{PlayerLibVersion}";
    private static final String REFERER_TEMPLATE = " http://player.example/?LiTVPlayer={deviceType}|{VersionCode}|{PlayerLib}/{PlayerLibVersion}|Android {AndroidVersionName}|{PlatformName}";

    /**
     * Substituted into {PlayerLib} and {PlayerLibVersion}; these defaults match what every
     * constructor sets.
     */
    private String decoderName = TAG;
    private String decoderVersion = "0.0.1";


    /**
     * Unknown packages pass through unchanged, e.g. "com.example.app" yields "com.example.app". A
     * null argument makes the string switch throw NullPointerException, which both callers catch,
     * leaving deviceType equal to the package name.
     */
    private String getDeviceType(String appPackage){
        String deviceType;
        switch (appPackage){
            case "com.normedex.free.home":
                deviceType="FREE_TV";break;
            case "com.normedex.cable.home":
                deviceType="CABLE";break;
            case "com.js.litv.home":
                deviceType="TV";break;
            case "com.normedex.car":
                deviceType="CAR";break;
            case "com.normedex.mobile.gp.litv":
                deviceType="MOBILE";break;
            case "com.normedex.tyt":
                deviceType="OFIII_TV";break;
            case "com.normedex.tyt.mobile":
                deviceType="OFIII_MOBILE";break;
            case "net.drarevex.fetvod":
                deviceType="PV";break;
            default:
                deviceType=appPackage;break;
        }
        return deviceType;
    }

    //CONSTRUCTOR
    public BasePlayer2(Context context) {
        super(context);
        // Each constructor calls this, so decoder info set before super() returns is overwritten
        // with the defaults.
        setDecoderInfo(TAG,"0.0.1");
    }

    public BasePlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDecoderInfo(TAG,"0.0.1");
    }

    public BasePlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDecoderInfo(TAG,"0.0.1");
    }

    //user_agent_info
    public void setDecoderInfo(String decoderName,String decoderVersion){
        // Not copied into the strings here; getReferer and getUserAgent read these fields on every
        // call, so a change shows up on the next call.
        this.decoderName = decoderName;
        this.decoderVersion = decoderVersion;
    }
    /**
     * Build.HARDWARE, plus "|cable" or "|freeTv" when the host package matches one of the two home
     * packages, compared case-insensitively.
     */
    private String getHardware(){
        String hardware = Build.HARDWARE;
        try {
            if(getContext().getPackageName().equalsIgnoreCase(CABLE_HOME_PACKAGE)){
                hardware+="|cable";
            }else if(getContext().getPackageName().equalsIgnoreCase(FREE_HOME_PACKAGE)){
                hardware+="|freeTv";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hardware;
    }

    /**
     * Only the four exact brand|model|device|hardware combinations below read the property; every
     * other device, and any reflection failure, yields "".
     */
    public static String getOVOModelName() {
        String ovoModel = "";
        try {
            String mTag = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
            switch (mTag) {
                case "Android|AOSP on p200|p200|amlogic":
                case "OVO|OVO-B6|p212|amlogic":
                case "Android|OVO-B5C|p201_8723|amlogic":
                case "Google|IMBOX|p281|amlogic":
                    // SystemProperties is not in the public SDK, so its static get(String) is
                    // found and invoked by reflection; the receiver passed to invoke is ignored
                    // for a static method.
                    Class<?> pClasss = Class.forName("android.os.SystemProperties");
                    Method method = pClasss.getDeclaredMethod("get", String.class);
                    String value = (String) method.invoke(pClasss, "ovo.device.model");
                    if (value != null) {
                        ovoModel = value;
                    }
                    break;
            }
        } catch (Exception e) {
            ovoModel = "";
        }
        return ovoModel;
    }

    private String getPlatformName(){
        //brand|model+ovo_model+tbc_model|device|hardware
        String platform_name = "";
        try {
            // The OVO and TBC suffixes are appended directly to the model, and getHardware may add
            // a further segment, e.g. brand "B", model "M", no suffixes, device "d", hardware "h"
            // in the cable package gives "B|M|d|h|cable".
            platform_name = Build.BRAND + "|" + Build.MODEL + getOVOModelName() + getTbcModelName() +"|"+Build.DEVICE + "|" + getHardware();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform_name;
    }

    public static String getTbcModelName() {
        String modelName = "";
        try {
            // Only this brand, compared case-insensitively, reads the vendor project property; any
            // other brand returns "".
            if(Build.BRAND.equalsIgnoreCase("TBC")){
                Class<?> pClasss = Class.forName("android.os.SystemProperties");
                Method method = pClasss.getDeclaredMethod("get", String.class);
                String value = (String) method.invoke(pClasss, "persist.vendor.vasott.project_id");
                if( value != null ){
                    modelName = value;
                    // The property value is kept, in its original case, only when it equals "DMG"
                    // ignoring case; any other value is cleared to "".
                    if( !value.equalsIgnoreCase("DMG") ){
                        modelName = "";
                    }
                }
            }
        }catch ( Exception e ){
            modelName = "";
        }
        return modelName;
    }

    @Override
    public String getDecoderName() {
        return decoderName;
    }

    @Override
    public String getDecoderVersion() {
        return decoderVersion;
    }

    @Override
    public String getReferer() {
        // Each lookup has its own fallback: a package-name failure keeps "LiTV", a missing package
        // info keeps version "?", and a failing device-type lookup keeps the package name.
        String packageName = "LiTV";
        try {
            packageName = getContext().getPackageName();
        }catch (Exception e){}
        String version_code = "?";
        try {
            version_code = String.valueOf(getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {}
        String deviceType = packageName;
        try {
            deviceType = getDeviceType(packageName);
        }catch (Exception e){}

        // The template starts with a space, so the returned referer does too; each replace swaps
        // every occurrence of its placeholder.
        String referer = REFERER_TEMPLATE
                .replace("{deviceType}", deviceType)
                .replace("{PackageName}", packageName)
                .replace("{VersionCode}", version_code)
                .replace("{AndroidVersionName}", android.os.Build.VERSION.RELEASE)
                .replace("{PlatformName}", getPlatformName())
                .replace("{PlayerLib}", decoderName)
                .replace("{PlayerLibVersion}", decoderVersion);
        Log.d(TAG, "BasePlayer referer: " + referer);
        return referer;
    }

    @Override
    public String getUserAgent() {
        String template = USER_AGENT_TEMPLATE;
        String httpAgent = "";
        try {
            // The property can be absent, so null is normalised to "" to keep the isEmpty check
            // below from throwing.
            httpAgent = System.getProperty("http.agent");
            if (httpAgent == null || httpAgent.isEmpty()) {
                httpAgent = "";
            }
        } catch (Exception e) {
            httpAgent = "";
        }
        try {
            // With no device agent, the placeholder is removed together with its leading space, so
            // the result begins with a single space and the player token instead of two spaces.
            if (httpAgent.isEmpty()) {
                template = USER_AGENT_TEMPLATE.replace(" {defaultDeviceHttpAgent}", "");
            }
        } catch (Exception e) {
        }
        String packageName = "LiTV";
        try {
            packageName = getContext().getPackageName();
        } catch (Exception e) {
        }
        String version_code = "?";
        try {
            version_code = String.valueOf(getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String deviceType = packageName;
        try {
            deviceType = getDeviceType(packageName);
        }catch (Exception e){}

        // When the placeholder was already stripped above, this first replace does nothing.
        String userAgent = template
                .replace("{defaultDeviceHttpAgent}", httpAgent)
                .replace("{deviceType}", deviceType)
                .replace("{PackageName}", packageName)
                .replace("{VersionCode}", version_code)
                .replace("{AndroidVersionName}", android.os.Build.VERSION.RELEASE)
                .replace("{PlatformName}", getPlatformName())
                .replace("{PlayerLib}", decoderName)
                .replace("{PlayerLibVersion}", decoderVersion);
        Log.d(TAG, "BasePlayer user_agent: " + userAgent);
        return userAgent;
    }
}
