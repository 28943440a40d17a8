/*
 * Small shared helpers: a process-wide debug flag, string and class checks, a seconds timestamp,
 * an MD5 hex digest, and the game's version name and package name.
 */
package com.pelritec.sdk.utils;

import android.content.Context;

import com.pelritec.game.SGCore;

import java.security.MessageDigest;

public class SGUtils {
    /**
     * Static, so one setting covers every caller in the process until enableDebug changes it.
     */
    private static boolean debug = false;

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 按类名加载，找不到时返回 null
     */
    public static Class<?> classFrom(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 当前时间，单位秒 */
    public static String timestamp() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 小写十六进制的 md5 */
    public static String md5(String s) {
        try {
            // Any failure, including a null input, is rethrown below as an unchecked exception.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte positive before formatting, e.g. -1
                // becomes "ff", so the result is always 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getGamePkgName() {
        // Throws a NullPointerException if SGCore hands back no context.
        return SGCore.instance().getmContext().getPackageName();
    }
}
