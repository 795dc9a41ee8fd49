/*
 * Reads the eth0 MAC for two project identifiers synchronously from the aml_keys sysfs files.
 * readNandKey appends "nand3" to version and "mac" to key_name, then reads the first line of
 * key_read, decodes it from hex and normalizes it. fetchMac returns a saved eth0 value first and
 * otherwise the raw result of that path. loadAsync reports the result only if isLegalMac accepts
 * it. Other projects, and failed reads in loadAsync, pass to the next provider.
 */
package com.normedex.lib.utils.mac;

import com.normedex.lib.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

class NandKeyMacProvider extends MacChain {

    private static final String TAG = "MacChainLTMHM00";
    private static final String PROJECT_HD256 = "MBX|HD-256/HD-256H";
    private static final String PROJECT_HD256H_IN = "MBX|HD-256H-IN";

    public NandKeyMacProvider() {
    }

    @Override
    public String fetchMac(String project) {
        String result = getSavedMac("eth0");
        if (result != null && !result.equals("")) {
            return result;
        }

        // A null project is checked first, so it falls through to the next provider instead of
        // throwing.
        if (project != null && (project.equalsIgnoreCase(PROJECT_HD256) || project.equalsIgnoreCase(PROJECT_HD256H_IN))) {
            // The value is not checked with isLegalMac here, unlike in loadAsync.
            return readNandKey();
        }

        Log.error(TAG, " project = " + project + ", not PROJECT_LTMHM00 or PROJECT_LTMHM03 skip");
        return getNextMac(project);
    }

    @Override
    public void loadAsync() {
        if (interfaceName != null && (interfaceName.equalsIgnoreCase(PROJECT_HD256) || interfaceName.equalsIgnoreCase(PROJECT_HD256H_IN))) {
            String mac = readNandKey();
            // An illegal or empty read falls through to the log and the next provider.
            if (MacChain.isLegalMac(mac)) { // check if legal mac
                reportSuccess("eth0", mac);
                return;
            }
        }
        Log.error(TAG, " project = " + interfaceName + ", not PROJECT_LTMHM00 or PROJECT_LTMHM03 skip");
        loadNextChain();
    }

    private String readNandKey() {
        String mac = "";
        // The writes to version and key_name come before the read of key_read. Any exception
        // leaves mac at its last assigned value.
        try {
            String version_path = "/sys/class/aml_keys/aml_keys/version";
            appendToFile(version_path, "nand3");

            String write_key_path = "/sys/class/aml_keys/aml_keys/key_name";
            appendToFile(write_key_path, "mac");

            String read_key_path = "/sys/class/aml_keys/aml_keys/key_read";
            mac = readKeyFile(read_key_path);

            mac = MacChain.normalizeMac(mac);
        } catch (Exception e) {
        }
        return mac;
    }

    private String readKeyFile(String key_path) {
        Log.verbose(TAG, "=========read_key = " + key_path);
        File file = new File(key_path);
        // A missing file yields null rather than an exception.
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader input = new BufferedReader(new FileReader(key_path))) {
            // Only the first line is used. On an empty file readLine returns null, hexToString2
            // then throws on key.length(), and the catch below returns null.
            String buffer = input.readLine();
            buffer = hexToString2(buffer);
            Log.error(TAG, "key===" + buffer);
            input.close();
            return buffer;
        } catch (Exception e) {
            Log.error(TAG, "Exception when read read_key");
            e.printStackTrace();
            return null;
        }
    }

    // key是16進制字串，轉成 String
    private String hexToString2(String key) {
        String str = null;
        // Each pair of hex digits becomes one byte; for example "3030" gives 0x30 0x30, which
        // decodes as "00". An odd trailing digit is dropped because length/2 rounds down, and a
        // pair that fails to parse leaves its byte at 0.
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (0xff & Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The bytes are decoded as UTF-8. The fallback to the raw key applies only if building
            // the string throws.
            str = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            str = key;
        }
        return str;
    }

    private void appendToFile(String path, String string) {
        File file = new File(path);

        // Does nothing when the path is absent, so a device without the sysfs node skips the write
        // silently.
        if (!file.exists()) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // The write position is the file's reported length, so the text goes after any
            // existing content.
            long currentSize = file.length();
            raf.seek(currentSize);
            raf.write(string.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.error(TAG, "IOException when read write_key");
            e.printStackTrace();
        }
    }

}
