/*
 * Abstract base for a live-service client that holds the device identity and an Android context
 * and relays errors, messages and warnings to one listener. Callers set it up with init and then
 * call the subclass's connect. close marks it closed and drops the listener and context, so later
 * notify calls do nothing until init runs again. It also holds user-facing Chinese-language texts,
 * status codes and platform error-code strings for subclasses and callers to report.
 */
package app.client;

import android.content.Context;
import android.os.Build;

public abstract class LiveServiceClient {

    public final static String MSG_SERVICE_UNSTABLE = "抱歉，目前 Vidora 服務不穩定，工程師緊急處理中，請稍後再試。";
    public final static String MSG_SERVICE_UNUSABLE = "抱歉，目前 Vidora 服務無法使用，工程師緊急處理中，請稍後再試。";
    public final static String MSG_NETWORK_FAILED = "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。";
    public final static String MSG_DEVICE_TIME_ERROR = "裝置時間錯誤，請重新開機，如仍無法使用，請電洽Vidora客服：(02)0000-0000。";
    public final static String MSG_NETWORK_ERROR_RETRY = "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。";

    public final static int STATUS_OK = 0;
    public final static int STATUS_FAILED = -1;
    public final static int STATUS_PENDING = 2;

    //平台錯誤訊息
    public final static String ERROR_CODE_4000 = "ERR0x0004000";
    public final static String ERROR_CODE_4099 = "ERR0x0004099";

    public final static String ERROR_CODE_4001 = "ERR0x0004001";
    public final static String ERROR_CODE_4002 = "ERR0x0004002";
    public final static String ERROR_CODE_4003 = "ERR0x0004003";
    public final static String ERROR_CODE_4004 = "ERR0x0004004";
    public final static String ERROR_CODE_4005 = "ERR0x0004005";
    public final static String ERROR_CODE_4006 = "ERR0x0004006";
    public final static String ERROR_CODE_4007 = "ERR0x0004007";
    public final static String ERROR_CODE_40X1 = "ERR0x00040X1";
    public final static String ERROR_CODE_40X2 = "ERR0x00040X2";
    public final static String MSG_UNKNOWN_ERROR = "未知的錯誤，請連絡客服人員，謝謝。";

    public final static String MSG_CONNECT_FAILED_RETRY = "連線Vidora失敗，請先重新開機，如仍無法使用，請電洽Vidora客服：(02)0000-0000";
    public final static String MSG_NETWORK_CONNECT_FAILED = "網路連線失敗，請檢查網路設定是否正常，或洽網路業者。";
    public final static String MSG_CONNECT_FAILED_RESTART = "連線Vidora失敗，請先重新開機，如仍無法使用，請電洽Vidora客服：(02)0000-0000";
    public final static String MSG_NETWORK_NOT_CONNECTED = "網路未連線，請檢查網路線或無線網路是否有正常連接";
    public final static String MSG_NETWORK_NOT_CONNECTED_RESTART = "網路未連線，請重新啟動網路相關裝置，如仍有問題，請洽網路業者。";

    /**
     * Each trailing comment gives the constant's ordinal, which follows declaration order, so
     * reordering the constants changes those numbers.
     */
    public enum DeviceType {
        unknown, //0
        tv, //1
        mobile, //2
        pad, //3
        car, //4
        hami; //5
    }

    /**
     * These field defaults apply only until init overwrites them with the caller's values.
     */
    public Context context;
    public String deviceId = "001122334455";
    public String serialNumber = "LTAGP0230381LTV20180207101010";
    public DeviceType deviceType = DeviceType.tv;
    public ClientListener listener;
    /**
     * Cleared by init and set by close; outside this class it is read only through isClosed.
     */
    private boolean closed = false;

    public interface ClientListener {
        void onError(int statusCode, String error, String message);

        void onMessage(String message);

        void onWarning(String message);
    }

    public abstract void connect();

    /**
     * Clearing closed here lets a client be reused after close. The notify methods forward to the
     * listener set here, and before it is set their calls are silently dropped.
     */
    public void init(Context ctx, String deviceId, String serialNumber, DeviceType deviceType, ClientListener listener) {
        this.closed = false;
        this.listener = listener;
        this.context = ctx;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
    }

    /**
     * Joins brand, model, device and hardware with pipes, so four values A, B, C and D give
     * "A|B|C|D". If building the string throws, the empty string is returned.
     */
    public static String getDeviceInfo() {
        String phoneInfo = "";
        try {
            phoneInfo = Build.BRAND + "|" +
                    Build.MODEL + "|" +
                    Build.DEVICE + "|" +
                    Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneInfo;
    }

    /**
     * Each notify method checks listener first because close sets it to null. After close the call
     * does nothing instead of throwing a NullPointerException.
     */
    public void notifyError(int statusCode, String error, String message) {
        if (listener != null) {
            listener.onError(statusCode, error, message);
        }
    }

    public void notifyMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    public void notifyWarning(String message) {
        if (listener != null) {
            listener.onWarning(message);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Drops the references so the listener and context are no longer held, and notify calls made
     * after this reach nobody.
     */
    public void close() {
        closed = true;
        listener = null;
        context = null;
    }
}
