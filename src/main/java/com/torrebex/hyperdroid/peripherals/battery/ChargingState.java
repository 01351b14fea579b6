package com.torrebex.hyperdroid.peripherals.battery;

/**
 * Singleton class to manage charging state and notify listeners.
 */
public class ChargingState {
    public static ChargingState instance;

    // Define an interface to listen for changes in charging state.
    public interface ChargingStateListener {
        void onChargingChanged(boolean isCharging);
    }

    public boolean charging = false;
    public ChargingStateListener listener;

    public static synchronized ChargingState getInstance() {
        if (instance == null) instance = new ChargingState();
        return instance;
    }
}
