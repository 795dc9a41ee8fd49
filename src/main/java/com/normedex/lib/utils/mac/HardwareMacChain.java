/*
 * Hardware lookup node of the MAC chain: loadAsync runs fetchMac on the calling thread, then
 * either reports the result under the eth0 key or hands off to the next node. fetchMac returns a
 * saved eth0 value first. Otherwise it tries eth0, usbnet0 and usb0 in turn, each first through
 * NetworkInterface and then through its sysfs address file, and finally delegates to the next
 * node's fetchMac.
 */
package com.normedex.lib.utils.mac;

import com.normedex.lib.utils.FileStore;
import com.normedex.lib.utils.Log;

class HardwareMacChain extends MacChain {

    private static final String TAG = "MacChainHardware";

    @Override
    public void loadAsync() {
        // Whatever fetchMac returns is reported, and so saved, under eth0, including a value found
        // on usb0 or supplied by the next node.
        String mac = fetchMac(interfaceName);
        if (mac != null && !mac.equalsIgnoreCase("")) reportSuccess(ETHERNET_IFACE, mac);
        else{
            Log.error(TAG, " loadMacAddressAsync fail, mac is empty ");
            loadNextChain();
        }

    }

    @Override
    public String fetchMac(String interfaceName) {

        String mac;

        // 先讀已儲存的 mac
        mac = getSavedMac(ETHERNET_IFACE);
        // The saved value is returned without an isLegalMac check; reportSuccess is what writes
        // it.
        if (mac != null && !mac.equals("")) return mac;

        // 1st
        mac = getHardwareMac(ETHERNET_IFACE);
        if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync INTERFACE_ETH0 success, mac = " + mac);
        else {
            Log.error(TAG, "getMacAddressSync INTERFACE_ETH0 fail, mac = " + mac);

            // 2nd
            try {
                // Whitespace, including a trailing newline, is stripped from the file contents. If
                // reading throws, mac keeps the rejected value from the previous step, so the
                // isLegalMac test below still fails and the cascade continues.
                mac = FileStore.getInstance().readFile("/sys/class/net/" + ETHERNET_IFACE + "/address").replaceAll("\\s+", "");
            } catch (Exception e) {
                //no-op
            }
            if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync /sys/class/net/" + ETHERNET_IFACE + "/address success , mac = " + mac);
            else {
                Log.error(TAG, "getMacAddressSync /sys/class/net/" + ETHERNET_IFACE + "/address fail, mac = " + mac);

                // 3rd
                mac = getHardwareMac(USBNET_IFACE);
                if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync INTERFACE_USBNET0 success , mac = " + mac);
                else {
                    Log.error(TAG, "getMacAddressSync INTERFACE_USBNET0 fail , mac = " + mac);

                    // 4th
                    try {
                        mac = FileStore.getInstance().readFile("/sys/class/net/" + USBNET_IFACE + "/address").replaceAll("\\s+", "");
                    } catch (Exception e) {
                        //no-op
                    }
                    if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync /sys/class/net/" + USBNET_IFACE + "/address success , mac = " + mac);
                    else {
                        Log.error(TAG, "getMacAddressSync /sys/class/net/" + USBNET_IFACE + "/address fail , mac = " + mac);

                        // 5th
                        mac = getHardwareMac(USB_IFACE);
                        if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync INTERFACE_USB0 success , mac = " + mac);
                        else {
                            Log.error(TAG, "getMacAddressSync INTERFACE_USB0 fail , mac = " + mac);

                            // 6th
                            try {
                                mac = FileStore.getInstance().readFile("/sys/class/net/" + USB_IFACE + "/address").replaceAll("\\s+", "");
                            } catch (Exception e) {
                                //no-op
                            }
                            if (isLegalMac(mac)) Log.info(TAG, "getMacAddressSync /sys/class/net/" + USB_IFACE + "/address success , mac = " + mac);
                            else {
                                Log.error(TAG, "getMacAddressSync /sys/class/net/" + USB_IFACE + "/address fail , mac = " + mac);
                                // Only after all six sources fail does the next node's fetchMac
                                // decide the result; it is "" when there is no next node, which
                                // sends loadAsync on to loadNextChain.
                                return getNextMac(interfaceName);
                            }
                        }
                    }
                }
            }
        }

        return mac;
    }
}
