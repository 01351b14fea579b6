package com.torrebex.hyperdroid.intents;

import static android.os.Build.VERSION.SDK_INT;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Static helpers that each open one system screen. Only the Bluetooth, cast and Nearby Share
 * helpers handle a missing target; the others let ActivityNotFoundException reach the caller.
 */
public class Device {

    // Open Settings app at Bluetooth page
    public static void openBluetoothSettings(Context context){
        // SecurityException is caught here as well, so the Nearby Share fallback also ends in a
        // toast rather than a crash.
        try {
            context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
        catch (SecurityException | ActivityNotFoundException e){
            Toast.makeText(context, "Settings unreachable", Toast.LENGTH_SHORT).show();
        }
    }

    // Open Settings app at Wireless Display page
    public static void openWirelessDisplaySettings(Context context){
        try {
            context.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
        }
        catch (ActivityNotFoundException e){
            Toast.makeText(context, "Settings not found", Toast.LENGTH_SHORT).show();
        }
    }

    // Open Settings app at Printers page
    public static void openPrinterSettings(Context context){
        // Printer Settings
        context.startActivity(new Intent(Settings.ACTION_PRINT_SETTINGS));
    }

    // Open Settings app at Date & Time page
    public static void openDateSettings(Context context){
        // Date Settings
        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    // Open Settings app to Physical Keyboard page
    public static void openPhysicalKeyboardSettings(Context context){
        context.startActivity(new Intent(Settings.ACTION_HARD_KEYBOARD_SETTINGS));
    }

    // Open Wi-Fi panel, or Wi-Fi settings on older versions
    public static void openWifiPanel(Context context){
        // Settings.Panel only exists from API 29 (Q); older devices get the full Settings page
        // instead.
        Intent intent = (SDK_INT >= Build.VERSION_CODES.Q)?
                new Intent(Settings.Panel.ACTION_WIFI):
                new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    // Open Internet connectivity panel, or Operator settings on older versions
    public static void openInternetPanel(Context context){
        // Below API 29 the fallback is the operator settings page, which is not the same screen as
        // the connectivity panel.
        Intent intent = (SDK_INT >= Build.VERSION_CODES.Q)?
                new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY):
                new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        context.startActivity(intent);
    }

    // Open Settings app at Accessibility page
    public static void openAccessibilitySettings(Context context){
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    // Open Audio pull down menu page
    public static void openAudioPanel(Context context){

        // Every call lowers media volume by one step; the panel is shown only as a side effect of
        // that adjustment.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Lower media volume and show the volume panel
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

    }

    // Open Settings app
    public static void openDeviceSettings(Context context){
        context.startActivity( new Intent( Settings.ACTION_SETTINGS ));
    }

    // Open Nearby Share, or Bluetooth settings where it is missing
    public static void openNearbyShare(Context context){
        Intent intent = new Intent();
        // Explicit component inside the Google Play services package. Devices without it throw
        // ActivityNotFoundException.
        intent.setClassName("com.google.android.gms", "com.google.android.gms.nearby.sharing.ReceiveSurfaceActivity");
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            openBluetoothSettings(context);
        }
    }

    /**
     * There is no separate theme page; this opens the Display settings.
     */
    public static void openThemeSettings(Context context){
        Intent i = new Intent();
        i.setAction(Settings.ACTION_DISPLAY_SETTINGS);
        context.startActivity(i);
    }


}
