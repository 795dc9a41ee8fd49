/*
 * Helpers for the API layer: two log methods that do their work only while APIConfiguration
 * reports debug mode, and boolToInt, which maps true to 1 and false to 0.
 */
package net.drarevex.fetvod.service.api.tool;

import net.drarevex.fetvod.service.api.setting.APIConfiguration;

public class APIUtils {

    private static String TAG = "# APIUtils ,";

    public static void debugLog(String TAG,String message){
        if(APIConfiguration.getIsDebug()) {
            TAG += TAG + message;
        }
    }

    public static void errorLog(String TAG,String message){
        if(APIConfiguration.getIsDebug()){
            TAG += TAG + message;
        }
    }

    public static int boolToInt(boolean b){
        return b?1:0;
    }

}
