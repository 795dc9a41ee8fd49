/*
 * Holds one public, non-final static flag for development logging, on by default.
 */
package net.drarevex.fetvod.define;

public class FDEnviromentDefine {
    public static boolean ENABLE_LOGGING = true; // 是否要印出開發 log
}
