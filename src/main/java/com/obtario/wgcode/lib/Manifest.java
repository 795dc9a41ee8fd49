/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.obtario.wgcode.lib;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obtario.wgcode.lib.permission.C2D_MESSAGE";
    }
}
