/*
 * Thin wrappers over android.util.Log in which the colour name picks the level: red is error,
 * green is info, yellow is warning and black is debug.
 */
package com.torlafen.common.utils;

import android.util.Log;

public class AppLogUtils {

    public static void redLog(String aTag,String aLogInfo){
        Log.e(aTag, aLogInfo);
    };

    public static void greenLog(String aTag,String aLogInfo){
        Log.i(aTag, aLogInfo);

    };
    public static void yellowLog(String aTag,String aLogInfo){
        Log.w(aTag, aLogInfo);
    };
    public static void blackLog(String aTag,String aLogInfo){
        Log.d(aTag, aLogInfo);

    };


    /**
     * debug调试输出信息
     *
     * @param aTag     日志标识
     * @param aLogInfo 输出信息
     */
    public static void debug(String aTag, String aLogInfo) {
        // Logs at error level despite the method name, so these messages appear alongside the red
        // calls.
        Log.e(aTag, aLogInfo);
    }

}
