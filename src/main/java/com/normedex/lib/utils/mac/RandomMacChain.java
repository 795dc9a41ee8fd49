/*
 * Deprecated node that makes up a MAC. generateRandomMac builds six random bytes as hex and
 * regenerates all of them until isLegalMac accepts the result. loadAsync posts a success under the
 * wifi key to the main thread.
 */
package com.normedex.lib.utils.mac;

import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.util.Random;

@Deprecated
class RandomMacChain extends MacChain {

    private static final String TAG = "MacChainClientRandom";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadAsync() {
        String mac = generateRandomMac();
        postSuccess(WIFI_IFACE, mac);
    }

    @Override
    public String fetchMac(String interfaceName) {
        return generateRandomMac();
    }

    private void postSuccess(String interfaceName, String mac) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.warn(TAG, " callback success interfaceName = " + interfaceName + ", mac = " + mac);
                // Runs on the main thread, so reportSuccess and the chain callback execute there
                // rather than on the thread that called start.
                reportSuccess(WIFI_IFACE, mac);
            }
        });
    }

    public String generateRandomMac() {
        // 自動產生 mac address ( 本機亂碼處理 )
        String mac;
        StringBuilder localhost = new StringBuilder();
        Random r = new Random();
        boolean isLegal;
        for (int i = 0; i < 6; i++) {
            // nextInt(0xff) gives 0 to 254, so a byte of FF is never produced.
            localhost.append(String.format("%02x", r.nextInt(0xff)));
            if (i == 5) {
                mac = localhost.toString();
                isLegal = isLegalMac(mac);
                if (isLegal) {
                    Log.debug(TAG, " check final mac " + mac + ", isLegal = " + isLegal);
                } else {
                    // A rejected value clears the builder, and with i set to -1 the loop's i++
                    // restarts at byte 0.
                    localhost = new StringBuilder();
                    Log.error(TAG, " check final mac " + mac + ", isLegal = " + isLegal);
                    // 重新產生全部 6 個 byte
                    i = -1;
                }
            }
        }

        return localhost.toString().toUpperCase();
    }
}
