package com.torrebex.hyperdroid.peripherals.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 /**
  * BroadcastReceiver to listen for power connection changes and update the charging state.
  */
public class ChargingStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        final boolean connected = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
        ChargingState state = ChargingState.getInstance();
        // Check if the state has actually changed before updating.
        if (state.charging != connected) {
            state.charging = connected;
            // Check if the listener is not null before notifying.
            if (state.listener != null) {
                state.listener.onChargingChanged(connected);
            }
        }
    }
}
