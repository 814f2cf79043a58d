/*
 * Queries connectivity state, the wlan0 MAC address and the app's version name through Android
 * system services. The methods are independent of each other, and most failures return false, an
 * empty string or a fixed MAC text instead of throwing.
 */
package com.melsaro.gameanalytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

public class NetworkUtil {
    /**
     * 当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // True as soon as any listed network reports CONNECTED, not only the active one; any
        // exception, such as a missing permission, yields false.
        boolean connected = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                Logger.info("NetWork_Statue : ConnectivityManager == null");
            } else {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            Logger.info("NetWork_Statue : ConnectivityManager == Availabel");
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            connected = false;
        }
        return connected;
    }

    /**
     * 当前网络是否是Wifi
     */
    public static boolean isWifi(Context context) {
        if (null == context)
            return false;

        NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
        // Checks the active network's type, so a connected Wi-Fi network that is not the active
        // one gives false.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否是Mobile
     */
    public static boolean isMobile(Context context) {
        if (null == context)
            return false;

        NetworkInfo activeNetInfo = getActiveNetworkInfo(context);
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取当前网络NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (null == context)
            return null;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 当前网络mac地址
     */
    public static String getMacAddress(Context context) {
        if (null == context)
            return "";

        String macAddress = "";
        try {
            // If wlan0 does not exist, the result stays empty and the Wi-Fi fallback below is not
            // tried.
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface != null) {
                byte[] addr = networkInterface.getHardwareAddress();
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus ':', and the trailing colon is
                // removed; e.g. bytes 0A 1B give "0A:1B".
                for (byte b : addr) {
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached on any exception above, including a null hardware address that fails the
            // loop; asks the Wi-Fi service for the address instead.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // If the Wi-Fi service is missing or getConnectionInfo returns null, a fixed MAC text
            // is used.
            try {
                //通过wifi获取
                macAddress = wifi != null ? wifi.getConnectionInfo().getMacAddress() : "02:00:00:00:00:00";
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                macAddress = "02:00:00:00:00:00";
            }
        }
        return macAddress;
    }

    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String versionName = "";
        try {
            // Looks up the app's own package; a lookup failure leaves the result empty, and an
            // unset versionName yields null.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
