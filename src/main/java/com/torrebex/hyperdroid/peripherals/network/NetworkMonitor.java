/*
 * Holds the system ConnectivityManager and a NetworkIconCallback bound to this monitor and a given
 * ImageView. The constructor only fetches the service and builds the callback; it does not
 * register it. getTransportType is the static helper the callback uses to tell cellular-only
 * networks from the rest.
 */
package com.torrebex.hyperdroid.peripherals.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;

public class NetworkMonitor {
    public boolean connected = false;
    public final ConnectivityManager connectivityManager;
    public final ConnectivityManager.NetworkCallback callback;

    public NetworkMonitor(MainActivity context, ImageView networkView) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        callback = new NetworkIconCallback(this, networkView);
    }

    // Returns 1 when the network uses cellular transport without Wi-Fi, otherwise 2.
    public static int getTransportType(NetworkMonitor networkMonitor, android.net.Network network) {
        // The capability lookup is only attempted from API 23 up; on older versions the result is
        // always 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final NetworkCapabilities capabilities = networkMonitor.connectivityManager
                .getNetworkCapabilities(network);
            // Null capabilities, for example for a network the manager no longer knows, give 2,
            // and so does a network that has both Wi-Fi and cellular.
            if (capabilities != null
                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 1;
            }
        }
        return 2;
    }
}
