package com.torrebex.hyperdroid.peripherals.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;

import callbacks.ChargingIconListener;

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
        ChargingState.getInstance().listener = new ChargingIconListener(hostImageView);

        // Register the receiver
        receiver = new ChargingStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        // Inject the charging state at the beginning
        new Handler().postDelayed(
                new androidx.constraintlayout.motion.widget.a_2(
                        this,
                        8,
                        hostImageView),
                140);
    }
}
