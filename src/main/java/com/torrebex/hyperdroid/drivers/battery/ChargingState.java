/*
 * Lazily created singleton holding a charging flag and an optional listener; the power broadcast
 * receiver updates both.
 */
package com.torrebex.hyperdroid.drivers.battery;

public class ChargingState {

    public static ChargingState instance;
    public ChargingStateListener listener;
    public boolean charging = false;

    /**
     * Synchronized so two first callers cannot each create an instance.
     */
    public static synchronized ChargingState getInstance() {
        if (instance == null) instance = new ChargingState();
        return instance;
    }

    public interface ChargingStateListener {
        void onChargingChanged(boolean charging);
    }
}
