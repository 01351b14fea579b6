package com.torrebex.hyperdroid.peripherals.battery;

import android.os.BatteryManager;

/**
 * Battery related methods.
 */
public class Battery {
    public static BatteryManager batteryManager = null;

    /**
     * Returns a battery icon drawable resource id based on the given percentage and charging status.
     *
     * @param percent The battery percentage (>= 0).
     * @param isCharging A boolean indicating whether the device is charging.
     * @return The battery icon drawable resource id to use.
     */
    public static int getIconRes(int percent, boolean isCharging){
        int iconRes;

        int batteryLevel = 10;
        if(percent < 20) batteryLevel = 2;
        else if(percent < 48) batteryLevel = 4;
        else if(percent < 85) batteryLevel = 7;

        switch (batteryLevel){
            case 7: iconRes = isCharging ? 2131231076 : 2131231075; break;
            case 4: iconRes = isCharging ? 2131231074 : 2131231073; break;
            case 2: iconRes = isCharging ? 2131231072 : 2131231071; break;
            default: iconRes = isCharging ? 2131231070 : 2131231069;
        }
        return iconRes;
    }
}
