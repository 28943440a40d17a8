/*
 * Process-wide static state read and written by the SDK's classes with no locking. Fields without
 * an initializer start as null, 0 or false. meUser and extBundle start as empty objects, so
 * readers need not check them for null.
 */
package com.pelritec.game.model;

import android.os.Bundle;

/**
 * SDK全局变量，由 SGGameProxy.initWithConfig 和属性文件填充
 */
public class SGVar {
    public static SGGameConfig gameConfig;
    public static String location;
    public static String productId;
    public static String signKey;
    public static int orientation;
    public static boolean enableDebug;
    public static String dataAnaChannel;
    public static String snsChannelParameter;
    public static boolean isSupportLogout;
    public static String advertiseId = "";
    public static String adChannelChildId = "";
    public static String version;
    public static String channel;
    public static String partner;
    public static String serverId;
    public static SGUser meUser = new SGUser();
    public static Bundle extBundle = new Bundle();
}
