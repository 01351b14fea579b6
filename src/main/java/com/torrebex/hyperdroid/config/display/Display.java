package com.torrebex.hyperdroid.config.display;

import android.content.Context;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.variables.Global;

/**
 * A utility class for display configuration and device information.
 * This class provides constants and methods related to display settings and device types.
 * It allows you to retrieve display-related information such as device type and display scale options.
 */
public class Display {
    /**
     * Constant representing the phone device type.
     */
    public static final int DEVICE_PHONE = 0;

    /**
     * Constant representing the tablet device type.
     */
    public static final int DEVICE_TABLET = 1;

    /**
     * Constant representing the app display is mounted.
     */
    public static final int SCALE_MOUNTED = 0;

    /**
     * Constant representing the app display is changed.
     */
    public static final int SCALE_CHANGED = 1;

    /**
     * Constant representing the app display scale isn't assigned.
     */
    public static final int SCALE_UNSET = -1;

    /**
     * Retrieves the mounted device type.
     *
     * @param context The app context.
     * @return The mounted device type.
     * @see Resources#getInteger(int)
     */
    public static int getMountedDevice(Context context) {
        return context.getResources().getInteger(R.integer.settings_display_mounted_device);
    }

    /**
     * Retrieves the name of the mounted device type.
     *
     * @param context The app context.
     * @return The name of the mounted device type.
     */
    public static String getMountedDeviceName(Context context) {
        int mountedDevice = getMountedDevice(context);
        String deviceName;
        if (mountedDevice == DEVICE_PHONE) {
            deviceName = context.getString(R.string.app_device_phone);
        } else if (mountedDevice == DEVICE_TABLET) {
            deviceName = context.getString(R.string.app_device_tablet);
        } else {
            deviceName = context.getString(R.string.str_todo);
        }

        return deviceName;
    }

    /**
     * Gets an array of display scale options based on the mounted device type.
     *
     * @param context The context.
     * @return An array of display scale options as strings.
     * @see #getMountedDevice(Context)
     * @see Resources#getInteger(int)
     */
    public static String[] getDisplayScaleArray(Context context) {
        int mountedDevice = getMountedDevice(context);

        return switch (mountedDevice) {
            case DEVICE_PHONE ->
                    new String[] {
                            context.getString(R.string.settings_display_scale_100),
                            context.getString(R.string.settings_display_scale_80_recommended),
                            context.getString(R.string.settings_display_scale_60),
                            context.getString(R.string.settings_display_scale_custom)
                    };
            case DEVICE_TABLET ->
                    new String[] {
                            context.getString(R.string.settings_display_scale_100_recommended),
                            context.getString(R.string.settings_display_scale_80),
                            context.getString(R.string.settings_display_scale_60),
                            context.getString(R.string.settings_display_scale_custom)
                    };
            default ->
                    new String[] {
                            context.getString(R.string.settings_display_scale_100),
                            context.getString(R.string.settings_display_scale_80),
                            context.getString(R.string.settings_display_scale_60),
                            context.getString(R.string.settings_display_scale_custom)
                    };
        };
    }

    /**
     * Reset constant variables if display not changed.
     */
    public static void resetConst() {
        if (Global.DISPLAY_SCALE_STATE != SCALE_CHANGED) {
            Global.DISPLAY_SCALE_STATE = SCALE_UNSET;
        }
    }
}
