/*
 * Reads device and network facts; each lookup that can fail catches the exception and returns an
 * empty string (or false) instead of throwing to the caller. The three Wi-Fi getters share one
 * helper that fetches the current connection info from the application context's WifiManager.
 */
package com.pelritec.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息，取不到时为空串
 */
public class SGDeviceUtils {

    /**
     * Walks every interface and address in the order the system lists them and returns the first
     * non-loopback one whose family matches: true picks IPv4, false picks any non-IPv4 address
     * such as IPv6.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // If the interface enumeration fails or is null, Collections.list throws and the catch
            // below turns that into an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOpenUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which is mapped to an empty string.
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    private static WifiInfo wifiInfo(Context context) {
        // Returns null when there is no WifiManager, which makes the callers' dereference throw
        // and fall into their catch.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    public static String getMACAddress(Context context) {
        try {
            // A null from wifiInfo throws here and is answered with an empty string; the SSID and
            // BSSID getters below work the same way.
            return wifiInfo(context).getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiSSID(Context context) {
        try {
            return wifiInfo(context).getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiBSSID(Context context) {
        try {
            return wifiInfo(context).getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalDeviceId(Context context) {
        try {
            // A missing service or a refused permission both throw and end in an empty string.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package isn't installed, so reaching the next line
            // means it is.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
