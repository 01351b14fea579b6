/*
 * Wires battery monitoring to one icon. It initializes Battery, points the ChargingState listener
 * at this icon, and registers a receiver for power connect and disconnect broadcasts. After 140 ms
 * it queries the current state so the icon is correct before any broadcast arrives. unregister
 * removes the receiver and clears Battery's manager.
 */
package com.torrebex.hyperdroid.devices.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

public class ChargingStateObserver {
    private final Context context;
    private final ChargingStateReceiver chargingReceiver;

    public ChargingStateObserver(Context context, ImageView action_center_battery_icon) {
        this.context = context;

        Battery.init(context);

        ChargingState chargingState = ChargingState.getInstance();
        // This replaces any earlier listener, so only the icon of the most recently built observer
        // follows charging changes.
        chargingState.setListener(isCharging ->
                Battery.updateIcon(isCharging, action_center_battery_icon));

        chargingReceiver = new ChargingStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(chargingReceiver, filter);

        // A Handler built without a Looper uses the calling thread's looper, so construction must
        // happen on a looper thread such as the main thread.
        new Handler().postDelayed(
                () -> requestInitialState(action_center_battery_icon),
                140
        );
    }

    private void requestInitialState(ImageView action_center_battery_icon) {
        // BatteryManager.isCharging() needs API Level 23+ (M)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isCharging = Battery.isCharging();
            ChargingState.getInstance().setChargingState(isCharging);
            // Needed even when setChargingState fired nothing; starting unplugged matches the
            // initial false, so no listener call occurs.
            Battery.updateIcon(isCharging, action_center_battery_icon);
        }
    }

    public void unregister() {
        if (chargingReceiver != null) {
            context.unregisterReceiver(chargingReceiver);
        }
        // Afterwards Battery reports 90 and not charging until init runs again.
        Battery.destroy();
    }
}
