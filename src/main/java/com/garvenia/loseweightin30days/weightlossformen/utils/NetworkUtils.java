/*
 * Connectivity checks through ConnectivityManager. A network counts only when an active network
 * exists and reports itself connected, and canShowBanner applies the same test.
 */
package com.garvenia.loseweightin30days.weightlossformen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean canShowBanner(Context context) {
        return isNetworkAvailable(context);
    }
}
