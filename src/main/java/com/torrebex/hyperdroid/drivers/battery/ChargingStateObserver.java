/*
 * Keeps the battery icon in step with charging. It points the shared ChargingState listener at
 * Battery.updateIcon and registers a receiver for power-connected and power-disconnected
 * broadcasts. After a short delay it seeds the shared state from Battery.isCharging and draws the
 * icon once.
 */
package com.torrebex.hyperdroid.drivers.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.devices.battery.Battery;

public class ChargingStateObserver {

    public final Context context;
    public final ChargingStateReceiver receiver;

    public ChargingStateObserver(MainActivity activity, ImageView batteryIcon) {
        this.context = activity;

        Battery.init(activity);
        ChargingState.getInstance().listener = charging -> Battery.updateIcon(charging, batteryIcon);

        receiver = new ChargingStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        activity.registerReceiver(receiver, intentFilter);

        // A Handler built with no argument binds to the calling thread's looper, so the
        // constructor must run on a looper thread such as the UI thread. The first read waits 140
        // ms.
        new Handler().postDelayed(() -> {
            // The receiver compares each plug event with this state
            ChargingState.getInstance().charging = Battery.isCharging();
            Battery.updateIcon(ChargingState.getInstance().charging, batteryIcon);
        }, 140L);
    }
}
