/*
 * A network callback swaps the image in one ImageView as the system reports network events. When a
 * network becomes available, or its capabilities change and include internet access, it asks
 * NetworkMonitor.getTransportType which image to show, one for result 1 and another for anything
 * else. When a network is lost it shows a third image.
 */
package com.torrebex.hyperdroid.peripherals.network;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ImageView;

import androidx.annotation.NonNull;

class NetworkIconCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;
    public final ImageView iconView;

    public NetworkIconCallback(NetworkMonitor monitor, ImageView networkView) {
        this.monitor = monitor;
        this.iconView = networkView;
    }

    @Override
    public final void onAvailable(@NonNull android.net.Network network) {
        super.onAvailable(network);
        iconView.setImageResource(NetworkMonitor.getTransportType(monitor, network) == 1 ? 2131230878 : 2131231081);
    }

    @Override
    public final void onCapabilitiesChanged(@NonNull android.net.Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Capability updates without internet capability leave the current image in place.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            iconView.setImageResource(NetworkMonitor.getTransportType(monitor, network) == 1 ? 2131230878 : 2131231081);
        }
    }

    @Override
    public final void onLost(@NonNull android.net.Network network) {
        super.onLost(network);
        iconView.setImageResource(2131231077);
    }
}
