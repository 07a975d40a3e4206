/*
 * Holds mutable static switches for debug mode, crash capture and the log level.
 */
package com.nd.hairdressing.common;

import android.util.Log;

public class GlobalSetting {

    // 是否是debug版本
    public static boolean sIsDebug = false;
    // 是否打开崩溃收集捕获开关
    public static boolean sCrashHandler = true;
    // 日志级别
    public static int sLogLevel = Log.DEBUG;
}
