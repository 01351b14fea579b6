/*
 * Keeps one shared BatteryManager handle and turns its capacity reading into one of four battery
 * drawables for an action-center icon. Readings are live only after init; before init or after
 * destroy, getPercentage returns 90 and isCharging returns false. updateIcon stores each reading
 * in Global.BATTERY_LEVEL, and refresh compares against that value so the icon is redrawn only
 * when the percentage has moved.
 */
package com.torrebex.hyperdroid.devices.battery;

import android.content.Context;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.variables.Global;

public class Battery {
    private static BatteryManager batteryManager;

    public static void init(Context context) {
        // Only the first call stores a manager, so later calls with another context are ignored
        // until destroy clears it.
        if (batteryManager == null) {
            batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
    }

    public static void destroy() {
        batteryManager = null;
    }

    public static int getPercentage() {
        if (batteryManager != null) {
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 90;
    }

    public static boolean isCharging() {
        return batteryManager != null && batteryManager.isCharging();
    }

    public static void updateIcon(boolean isCharging, ImageView action_center_battery_icon) {
        int percentage = getPercentage();
        Global.BATTERY_LEVEL = percentage;
        int iconResource = getBatteryIcon(percentage, isCharging);
        action_center_battery_icon.setImageResource(iconResource);
    }

    public static int getBatteryIcon(int percentage, boolean isCharging) {
        int batteryLevel;
        // Thresholds are checked from the bottom up, so 19 gives level 2, 47 gives 4, 84 gives 7
        // and 85 gives 10; anything below 0 also lands on 2.
        if (percentage < 20) {
            batteryLevel = 2;
        } else if (percentage < 48) {
            batteryLevel = 4;
        } else if (percentage < 85) {
            batteryLevel = 7;
        } else {
            batteryLevel = 10;
        }
        switch (batteryLevel) {
            case 10:
                return isCharging ? R.drawable.ic_battery_10_charge_24_regular : R.drawable.ic_battery_10_24_regular;
            case 7:
                return isCharging ? R.drawable.ic_battery_7_charge_24_regular : R.drawable.ic_battery_7_24_regular;
            case 4:
                return isCharging ? R.drawable.ic_battery_4_charge_24_regular : R.drawable.ic_battery_4_24_regular;
            case 2:
                return isCharging ? R.drawable.ic_battery_2_charge_24_regular : R.drawable.ic_battery_2_24_regular;
            default:
                return isCharging ? R.drawable.ic_battery_10_charge_24_regular : R.drawable.ic_battery_10_24_regular;
        }
    }

    public static void refresh(ImageView action_center_battery_icon) {
        // The charging flag comes from the ChargingState singleton, not from BatteryManager, so it
        // reflects the last broadcast or initial query.
        if (batteryManager != null && Global.BATTERY_LEVEL != getPercentage()) {
            updateIcon(ChargingState.getInstance().isCharging(), action_center_battery_icon);
        }
    }
}
