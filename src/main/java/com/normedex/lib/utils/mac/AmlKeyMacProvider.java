/*
 * Supplies an eth0 MAC address for two project identifiers by driving the aml_keys sysfs interface
 * through three asynchronous shell commands. loadAsync starts the sequence only when interfaceName
 * matches one of them. Each step's onExit launches the next step, and the final read decodes the
 * key line and hands it to callback2. callback2 caches a successful value in lastMac and reports
 * it, while any failure or other project passes control to the next provider in the chain.
 * fetchMac answers synchronously from the saved eth0 value or from lastMac, and otherwise defers
 * to the next provider.
 */
package com.normedex.lib.utils.mac;

import com.normedex.lib.utils.Log;
import com.normedex.lib.utils.ShellExecutor;

/**
 * Reads the eth0 MAC address from the aml_keys store by running the
 * version, key name and key read shell commands one after another.
 */
class AmlKeyMacProvider extends MacChain {

    private static final String TAG = "MacChainLTAML03";
    /**
     * Holds the last address delivered by callback2. It stays empty until a read succeeds and is
     * only consulted by fetchMac for the two matching projects.
     */
    private String lastMac = "";
    private static final String PROJECT_LB1028 = "LiTV|LB-1028";
    private static final String PROJECT_L005B = "MBX|L005B xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    private static final String KEY_VERSION_CMD = "echo nand3 > /sys/class/aml_keys/aml_keys/version";
    private static final String KEY_NAME_CMD = "echo mac > /sys/class/aml_keys/aml_keys/key_name";
    private static final String KEY_READ_CMD = "cat /sys/class/aml_keys/aml_keys/key_read";

    public AmlKeyMacProvider() {
    }

    @Override
    public String fetchMac(String project) {

        // A previously saved eth0 address takes priority over everything else, so no shell work is
        // needed once one exists.
        String result = getSavedMac("eth0");
        if (result != null && !result.equals("")) {
            return result;
        }

        // project must not be null here, because equalsIgnoreCase is called on it directly.
        if (project.equalsIgnoreCase(PROJECT_LB1028) || project.equalsIgnoreCase(PROJECT_L005B)) {
            if (lastMac != null && !lastMac.equalsIgnoreCase("")) {
                return lastMac;
            }
        }

        Log.error(TAG, " project = " + project + ", not PROJECT_LTAML03 or PROJECT_LTLAN01 skip");
        return getNextMac(project);
    }

    @Override
    public void loadAsync() {
        // interfaceName is matched against the same project identifiers that fetchMac checks
        // against its project argument.
        if (interfaceName.equalsIgnoreCase(PROJECT_LB1028) || interfaceName.equalsIgnoreCase(PROJECT_L005B)) {
            writeKeyVersion();
        } else {
            Log.error(TAG, " project = " + interfaceName + ", not PROJECT_LTAML03 or PROJECT_LTLAN01 skip");
            loadNextChain();
        }
    }

    private void writeKeyVersion() {
        String command = KEY_VERSION_CMD;
        ShellExecutor.executeAsync(command, new ShellExecutor.OutputListener() {
            @Override
            public void onStart(String command) {

            }

            @Override
            public void onOutput(String output) {
            }

            // The exit code is not checked, so only the order matters here: version is written
            // first, then key_name, then key_read is read.
            @Override
            public void onExit(int exitCode, String output) {
                writeKeyNameStep();
            }

            // A failing step skips the remaining steps and moves on to the next provider through
            // callback2.onFailure.
            @Override
            public void onError(String error) {
                callback2.onFailure(error);
            }
        });
    }

    private void writeKeyNameStep() {
        String command = KEY_NAME_CMD;
        ShellExecutor.executeAsync(command, new ShellExecutor.OutputListener() {
            @Override
            public void onStart(String command) {
            }

            @Override
            public void onOutput(String output) {
            }

            @Override
            public void onExit(int exitCode, String output) {
                readKeyStep();
            }

            @Override
            public void onError(String error) {
                callback2.onFailure(error);
            }
        });
    }

    private void readKeyStep() {
        String command = KEY_READ_CMD;
        ShellExecutor.executeAsync(command, new ShellExecutor.OutputListener() {
            // finished guards against both onExit and onError firing, so callback2 is called at
            // most once for this read.
            private boolean finished = false;
            // The first output line holds the key; it is used once the command has exited.
            private String keyLine = null;

            @Override
            public void onStart(String command) {
            }

            @Override
            public void onOutput(String output) {
                if (keyLine == null) {
                    keyLine = output;
                }
            }

            @Override
            public void onExit(int exitCode, String command) {
                if (finished) {
                    return;
                }
                finished = true;
                // A missing output line becomes an empty string before it is decoded.
                String output = keyLine == null ? "" : keyLine;
                try {
                    Log.info(TAG, output);
                    // The key_read line is decoded from hex by hexToString and then passed through
                    // normalizeMac. A null or empty result counts as a failure.
                    output = hexToString(output);
                    output = MacChain.normalizeMac(output);

                    if (output != null && !output.equalsIgnoreCase("")) {
                        callback2.onSuccess(output);
                    } else {
                        callback2.onFailure("");
                    }
                } catch (Exception e) {
                    // An exception thrown while decoding also ends in onFailure, so the chain
                    // still advances.
                    e.printStackTrace();
                    callback2.onFailure(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                if (finished) {
                    return;
                }
                finished = true;
                callback2.onFailure(error);
            }
        });
    }

    /**
     * Connects the shell steps to the chain. On success it caches the address and reports it as
     * eth0. On failure it ignores the message and starts the next provider.
     */
    private final MacResultCallback callback2 = new MacResultCallback() {
        @Override
        public void onSuccess(String mac) {
            lastMac = mac;
            reportSuccess("eth0", mac);
        }

        @Override
        public void onFailure(String error) {
            loadNextChain();
        }
    };

    /**
     * Defines the callback contract used by the read steps; callback2 is its only implementation
     * here.
     */
    public interface MacResultCallback {
        void onSuccess(String mac);

        void onFailure(String error);
    }
}
