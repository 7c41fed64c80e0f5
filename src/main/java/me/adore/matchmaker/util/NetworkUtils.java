/*
 * Classifies the device's active connection through ConnectivityManager and tells whether a
 * network is usable.
 */
package me.adore.matchmaker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

  public enum NetworkType {
    WIFI,
    MOBILE,
    UNKNOWN
  }

  public static NetworkType getNetworkType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network maps to UNKNOWN; every active type other than Wi-Fi, such as Ethernet or
    // Bluetooth, is reported as MOBILE.
    NetworkInfo netinfo = cm.getActiveNetworkInfo();
    if (netinfo == null) {
      return NetworkType.UNKNOWN;
    } else {
      if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return NetworkType.WIFI;
      }
      return NetworkType.MOBILE;
    }
  }

  /**
   * 判断是否已连上wifi
   */
  public static boolean isWifi(Context context) {
    return getNetworkType(context) == NetworkType.WIFI;
  }

  /**
   * 网络是否可用
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager
        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    // Needs both availability and a connected or connecting state, so a network still connecting
    // already counts as available.
    return activeNetInfo != null
        && activeNetInfo.isAvailable()
        && activeNetInfo.isConnectedOrConnecting();
  }

}
