/*
 * Single shared holder for the last known charging flag and one listener. setChargingState calls
 * the listener only when the flag actually flips, so repeated identical reports stay silent.
 */
package com.torrebex.hyperdroid.devices.battery;

public class ChargingState {

    private static ChargingState instance;
    /**
     * Starts false, so a first report of not charging notifies nobody.
     */
    private boolean isCharging = false;

    /**
     * A new listener replaces the previous one.
     */
    private ChargingStateListener listener;

    public interface ChargingStateListener {
        void onChargingStateChanged(boolean isCharging);
    }

    private ChargingState() {
    }

    public static synchronized ChargingState getInstance() {
        if (instance == null) {
            instance = new ChargingState();
        }
        return instance;
    }

    public void setChargingState(boolean isCharging) {
        if (this.isCharging != isCharging) {
            this.isCharging = isCharging;
            if (listener != null) {
                listener.onChargingStateChanged(isCharging);
            }
        }
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setListener(ChargingStateListener listener) {
        this.listener = listener;
    }
}
