/*
 * Sends an info log to logcat and, through SGWriteLogService, to the cache log file, but only
 * while SGUtils.isDebug is true.
 */
package com.pelritec.game.utils;

import android.util.Log;

import com.pelritec.sdk.utils.SGUtils;

/**
 * 只在 debug 模式下输出日志
 */
public class SGLog {
    public static void i(String tag, String msg) {
        if (SGUtils.isDebug()) {
            Log.i(tag, msg);
            SGWriteLogService.getInstance().writeLog(tag + ": " + msg);
        }
    }
}
