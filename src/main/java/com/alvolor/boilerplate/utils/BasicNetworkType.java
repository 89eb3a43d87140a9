/*
 * Tells whether the device has an active network that is also connected, as the connectivity
 * service reports it.
 */
package com.alvolor.boilerplate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BasicNetworkType {

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // There is no active network info when no default network exists, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
