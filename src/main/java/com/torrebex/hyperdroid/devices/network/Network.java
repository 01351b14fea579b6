/*
 * Stateless helpers that look up a system service on each call and report Wi-Fi, internet,
 * Bluetooth and media volume state. Each boolean check answers false when its service or adapter
 * is absent, and the cellular check answers false in every case.
 */
package com.torrebex.hyperdroid.devices.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

public class Network {
    public static boolean isWifiEnabled(Context context) {
        // Looked up through the application context rather than the caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // NET_CAPABILITY_INTERNET means the active network claims internet access; it does not
        // mean access was validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isInternetConnectedViaCellular(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // No connection is ever reported here
        return false;
    }

    public static boolean isBluetoothEnabled() {
        // Any exception from the adapter, such as a missing permission, is reported as disabled.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public static int getAudioVolumePercentage(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division then truncation: volume 7 of max 15 gives 46.67, returned as 46.
        return (int) (((float) currentVolume / maxVolume) * 100);
    }
}
