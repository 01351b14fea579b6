/*
 * Turns power connect and disconnect broadcasts into updates of the shared charging flag, and
 * notifies the listener only when the flag actually changes.
 */
package com.torrebex.hyperdroid.drivers.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChargingStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any action other than power connected, including disconnected, counts as not charging.
        boolean isCharging = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());

        ChargingState state = ChargingState.getInstance();
        if (state.charging != isCharging) {
            state.charging = isCharging;

            ChargingState.ChargingStateListener listener = state.listener;
            if (listener != null)
                listener.onChargingChanged(isCharging);
        }
    }
}
