/*
 * Finds the device's wired MAC address from local sources and also offers helpers for reading and
 * writing text files under the app's data directory. As a chain link, load resolves an address and
 * either saves it under the eth0 key, which notifies the chain callback, or hands off to the next
 * source. resolveMac tries, in order, the value saved earlier for eth0, the eth0 network interface
 * and the eth0 sysfs address file, then the same two live checks for usbnet0, and finally
 * delegates to the next source. File names without a slash are resolved against directory, which
 * stays empty until setDirectory succeeds.
 */
package com.normedex.sdk.mac;

import android.content.Context;

import com.normedex.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

class FileMacSource extends MacSource {
    /**
     * Either empty or a path ending in "/", so plain concatenation with a file name gives a full
     * path; e.g. "/data/app" becomes "/data/app/".
     */
    private String directory = "";
    private static final String TAG = "d";

    public FileMacSource() {}

    public void initSubDirectory(Context context,String folderName) {
        this.setDirectory(context.getFilesDir().getParent() + "/" + folderName);
    }

    public void initDirectory(Context context) {
        this.setDirectory(context.getFilesDir().getParent());
    }

    /**
     * Overwrites rather than appends, and any write error is only printed, so callers get no
     * failure signal.
     */
    public void saveFile(String name, String content) {
        try {
            this.writeFile(name, content, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * A name such as "mac.txt" counts as relative, while "/sys/class/net/eth0/address" does not
     * and is used exactly as given.
     */
    private boolean isRelativePath(String str_file) {
        return !str_file.contains("/");
    }

    public void writeFile(String filename, String str_data, boolean append) throws IOException {


        File file;
        if (isRelativePath(filename)) {
            file = new File(this.directory + filename);
        } else {
            file = new File(filename);
        }
        FileOutputStream out = null;
        OutputStreamWriter outWriter = null;
        BufferedWriter bufWriter = null;
        try {
            out = new FileOutputStream(file, append);
            Charset charset = StandardCharsets.UTF_8;
            outWriter = new OutputStreamWriter(out, charset);
            bufWriter = new BufferedWriter(outWriter);
            bufWriter.write(str_data);
            bufWriter.flush();
            outWriter.flush();
            // Asks the OS to push the written data to the storage device before the streams are
            // closed.
            out.getFD().sync();
        } catch (IOException e) {
            // Rethrown so the caller sees the failure; the finally block still closes the writers,
            // outermost first, and ignores any close error.
            throw e;
        } finally {
            if (bufWriter != null)
                try {
                    bufWriter.close();
                } catch (Exception e) {
                }
            if (outWriter != null)
                try {
                    outWriter.close();
                } catch (Exception e) {
                }
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                }
        }
    }

    public String getDirectory() {
        return this.directory;
    }

    public boolean deleteFile(String str_file) {
        // Unlike readFile and writeFile, this always prefixes directory, even when the name
        // contains a slash.
        File file = new File(this.directory + str_file);
        return file.delete();
    }

    public boolean fileExists(String str_file) {
        File file = new File(this.directory + str_file);
        return file.exists();
    }

    /**
     * Returns the whole file as text, read in 1024-char blocks, or null when the file cannot be
     * opened or a read fails.
     */
    public String readFile(String filename) {
        if (isRelativePath(filename)) {
            filename = this.directory + filename;
        }
        StringBuffer data = new StringBuffer(1000);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filename), 8192);
        } catch (FileNotFoundException e) {
            return null;
        }
        int cha;
        try {
            char[] dataArray = new char[1024];
            while ((cha = br.read(dataArray)) != -1) {
                data.append(String.valueOf(dataArray, 0, cha));
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                br.close();
            } catch (Exception e) {
            }
        }
        return data.toString();
    }

    /**
     * Creates the folder if needed; if creation fails, the previous directory is kept and no error
     * is reported.
     */
    public void setDirectory(String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }
        this.directory = directory + "/";
    }

    @Override
    public void load() {

        // interfaceName is whatever label start5 received, the device signature when MacProvider
        // starts the chain; resolveMac only passes it down the chain.
        String macAddress = resolveMac(interfaceName);
        if (macAddress != null && !macAddress.equalsIgnoreCase("")) {
            // Saving always uses the eth0 key, even when the address came from usbnet0, and this
            // triggers the chain's result callback.
            this.save(INTERFACE_ETH0, macAddress);
            return;
        }
        Log.d(TAG, " loadMacAddressAsync fail, mac is empty ");
        this.loadNextChain();

    }

    @Override
    public String resolveMac(String hardwareType) {
        // With no context yet (resolveMac called before any start5), readSavedMac yields an empty
        // string and the live checks run.
        String cacheMac = readSavedMac(MacSource.INTERFACE_ETH0);
        if (cacheMac != null && !cacheMac.equals("")) return cacheMac;


        String macAddress = readInterfaceMac(MacSource.INTERFACE_ETH0);
        if (MacSource.isValidMac(macAddress)) {
            Log.i(TAG, "getMacAddressSync INTERFACE_ETH0 success, mac = " + macAddress);
            return macAddress;
            // if the mac is "020000000000" or "22FF022FFD62"
        } else {
            Log.d(TAG, "getMacAddressSync INTERFACE_ETH0 fail, mac = " + macAddress);
        }


        try {
            String data =
                    this.readFile("/sys/class/net/" + MacSource.INTERFACE_ETH0 + "/address");
            // Strips all whitespace, including a trailing newline; if readFile returned null,
            // replaceAll throws, the exception is ignored, and macAddress keeps the rejected
            // interface value, so the check below fails again.
            macAddress = data.replaceAll("\\s+", "");
        } catch (Exception ignored) {

        }

        if (MacSource.isValidMac(macAddress)) {
            Log.i(TAG, "getMacAddressSync /sys/class/net/eth0/address success , mac = " +
                    macAddress);
            return macAddress;
        } else {
            Log.d(TAG, "getMacAddressSync /sys/class/net/eth0/address fail, mac = " + macAddress);
        }

        // if we cant get mac from above methods , we check usb ethernets,
        macAddress = readInterfaceMac(MacSource.INTERFACE_USBNET0);
        if (MacSource.isValidMac(macAddress)) {
            Log.i(TAG, "getMacAddressSync INTERFACE_USBNET0 success , mac = " + macAddress);
            return macAddress;
        } else {
            Log.d(TAG, "getMacAddressSync INTERFACE_USBNET0 fail , mac = " + macAddress);
        }

        try {
            String data =
                    this.readFile("/sys/class/net/" + MacSource.INTERFACE_USBNET0 + "/address");
            macAddress = data.replaceAll("\\s+", "");
        } catch (Exception ignored) {

        }
        if (MacSource.isValidMac(macAddress)) {
            Log.i(TAG, "getMacAddressSync /sys/class/net/usbnet0/address success , mac = " +
                    macAddress);
            return macAddress;
        } else {
            Log.d(TAG, "getMacAddressSync /sys/class/net/usbnet0/address fail , mac = " +
                    macAddress);
        }

        // Every local check failed, so the next source decides; an empty string comes back when
        // there is none.
        return resolveNext(hardwareType);
    }
}
