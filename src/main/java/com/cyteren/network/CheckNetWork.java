/*
 * Reports whether the device has an active network that is both available and connected. It uses
 * one shared instance, which keeps the application context handed to getInstance and the result of
 * the last check.
 */
package com.cyteren.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckNetWork {
    static Context context;
    private static CheckNetWork instance = new CheckNetWork();
    ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo, mobileInfo;
    boolean connected = false;


    /**
     * Stores the application context rather than ctx itself, so the shared instance holds no
     * activity. This must run before isOnline, which reads this static field.
     */
    public static CheckNetWork getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * Check if there is any connectivity
     */
    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: "
                    + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }
}
