/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPUtils;

import java.io.File;

/** Loads the SDK's native libraries. They are not shipped, so loading normally fails (false). */
public class voLoadJNI {

    /** Loads the library file at this path; false when it is missing or cannot be loaded. */
    public static boolean loadOneLibInPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            System.load(path);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }

    /** Loads lib&lt;name&gt;.so from the folder, or from the system path when the folder lacks it. */
    public static boolean loadProductLib(String folder, String name) {
        if (folder != null && loadOneLibInPath(new File(folder, "lib" + name + ".so").getPath())) {
            return true;
        }
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }
}
