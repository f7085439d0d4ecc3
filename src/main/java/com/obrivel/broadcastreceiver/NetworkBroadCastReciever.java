/*
 * Turns the system connectivity-change broadcast into one of three broadcasts of its own, whose
 * action strings are the public constants below. It reads the currently active network from
 * ConnectivityManager. For a Wi-Fi or mobile network it sends the matching "online" action, and
 * when there is no active network it sends the "offline" action. Other parts of the app can then
 * register for these action strings instead of inspecting connectivity themselves.
 */
package com.obrivel.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkBroadCastReciever extends BroadcastReceiver {

    /**
     * The action strings are bare names, so receivers must register filters with exactly these
     * values to get the broadcasts.
     */
    public static final String INTENT_WIFI_ONLINE = "WIFI_ONLINE";
    public static final String INTENT_MOBILE_ONLINE = "MOBILE_ONLINE";
    public static final String INTENT_NET_OFFLINE = "NET_OFFLINE";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intentToSend;

        Log.d("NetworkBroadCast","------------");
        Log.d("NetworkBroadCast","Prisla zmena ");

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means no network is currently active, and that case is treated as offline.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if( activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.d("NetworkBroadCast", "wifi ONLINE");
                intentToSend = new Intent(INTENT_WIFI_ONLINE);
                context.sendBroadcast(intentToSend);
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.d("NetworkBroadCast", "mobile net ONLINE");
                intentToSend = new Intent(INTENT_MOBILE_ONLINE);
                context.sendBroadcast(intentToSend);
            }
        }else {
            Log.d("NetworkBroadCast", "net OFFLINE");
            intentToSend = new Intent(INTENT_NET_OFFLINE);
            context.sendBroadcast(intentToSend);
        }
        Log.d("NetworkBroadCast","------------");
    }
}
