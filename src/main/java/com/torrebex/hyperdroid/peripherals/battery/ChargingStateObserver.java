package com.torrebex.hyperdroid.peripherals.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;

/**
 * Class to observe and manage the charging state of the device, updating the UI accordingly.
 */
public class ChargingStateObserver {
    public final Context context;
    public final ChargingStateReceiver receiver;

    /**
     * Constructor for the charging state observer to initialize the state selecting the proper icon.
     *
     * @param context The application's context.
     * @param hostImageView The ImageView where the charging icon will be displayed.
     */
    public ChargingStateObserver(MainActivity context, ImageView hostImageView) {
        this.context = context;
        if (Battery.batteryManager == null)
            Battery.batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        ChargingState.getInstance().listener = isCharging -> hostImageView.setImageResource(com.torrebex.hyperdroid.devices.battery.Battery.getBatteryIcon(
                Battery.batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), isCharging));

        // Register the receiver
        receiver = new ChargingStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        // Inject the charging state at the beginning
        new Handler().postDelayed(
                () -> {
                    ChargingState state = ChargingState.getInstance();
                    state.charging = Battery.batteryManager.isCharging();
                    state.listener.onChargingChanged(state.charging);
                },
                140);
    }
}
