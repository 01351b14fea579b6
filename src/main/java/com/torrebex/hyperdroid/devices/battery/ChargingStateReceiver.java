/*
 * Turns power connect and disconnect broadcasts into ChargingState updates.
 */
package com.torrebex.hyperdroid.devices.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChargingStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than power connected, disconnect included, counts as not charging.
        boolean isCharging = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
        ChargingState.getInstance().setChargingState(isCharging);
    }
}
