package com.torrebex.hyperdroid.drivers.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.app_settings.fragments.ObserverSetupTask;

import callbacks.BatteryIconUpdater;

public class ChargingStateObserver {

    public final Context context;
    public final ChargingStateReceiver receiver;

    public ChargingStateObserver(MainActivity activity, ImageView batteryIcon) {
        this.context = activity;

        if (Battery.batteryManager == null) {
            Battery.batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        }
        ChargingState.getInstance().listener = new BatteryIconUpdater(batteryIcon);

        receiver = new ChargingStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        activity.registerReceiver(receiver, intentFilter);

        new Handler().postDelayed(new ObserverSetupTask(this, 1, batteryIcon), 140L);
    }
}
