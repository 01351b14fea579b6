/*
 * Keeps an action-center ImageView showing whether the device's default network is cellular, Wi-Fi
 * or gone. The constructor builds a callback that classifies each network through
 * getInternetSource and posts the icon change to the view, so setImageResource runs on the view's
 * UI thread rather than the callback thread. startMonitoring registers that callback and
 * stopMonitoring unregisters it, with a flag pairing the two.
 */
package com.torrebex.hyperdroid.devices.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.widget.ImageView;

import com.torrebex.hyperdroid.R;

public class NetworkMonitor {
    private static final int SOURCE_CELLULAR = 1;
    private static final int SOURCE_WIFI = 2;

    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set only by startMonitoring and cleared only by stopMonitoring, so repeated calls neither
     * register nor unregister twice.
     */
    private boolean isNetworkCallbackRegistered = false;

    public NetworkMonitor(Context context, ImageView action_center_wifi) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                super.onAvailable(network);
                int sourceType = getInternetSource(network);
                // Any non-cellular result, including networks that are neither Wi-Fi nor cellular,
                // shows the Wi-Fi icon.
                int networkIcon = (sourceType == SOURCE_CELLULAR)
                        ? R.drawable.ic_cellular_data_1_24_filled
                        : R.drawable.ic_wifi_4_24_regular;
                action_center_wifi.post(() -> action_center_wifi.setImageResource(networkIcon));
            }

            @Override
            public void onLost(android.net.Network network) {
                super.onLost(network);
                // The callback tracks the default network, so this fires when that network drops;
                // a following onAvailable restores a connected icon.
                action_center_wifi.post(() -> action_center_wifi.setImageResource(R.drawable.ic_globe_prohibited_24_regular));
            }

            @Override
            public void onCapabilitiesChanged(android.net.Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Capability updates without internet leave the current icon unchanged.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    int sourceType = getInternetSource(network);
                    int networkIcon = (sourceType == SOURCE_CELLULAR)
                            ? R.drawable.ic_cellular_data_1_24_filled
                            : R.drawable.ic_wifi_4_24_regular;
                    action_center_wifi.post(() -> action_center_wifi.setImageResource(networkIcon));
                }
            }
        };
    }

    private int getInternetSource(android.net.Network network) {
        // Below API 23 no lookup is made, so every network reports as Wi-Fi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // Null capabilities, such as for a network that has already disappeared, fall back to
            // Wi-Fi.
            if (capabilities == null) return SOURCE_WIFI;

            // Wi-Fi is tested first, so a network reporting both transports counts as Wi-Fi.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return SOURCE_WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return SOURCE_CELLULAR;
            }
        }

        return SOURCE_WIFI;
    }

    public void startMonitoring() {
        // registerDefaultNetworkCallback needs API 24, so below that nothing registers and the
        // icon never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && connectivityManager != null) {
            if (!isNetworkCallbackRegistered) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
                isNetworkCallbackRegistered = true;
            }
        }
    }

    public void stopMonitoring() {
        if (connectivityManager != null) {
            if (isNetworkCallbackRegistered) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // Clearing the flag lets a later startMonitoring register the same callback again.
                isNetworkCallbackRegistered = false;
            }
        }
    }
}
