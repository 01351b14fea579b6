/*
 * Derives display settings from the device kind held in a string resource, which is compared with
 * the exact strings "Tablet" and "Phone". Any other value falls through to the defaults: no
 * metrics override, unmarked scale labels and index 0. getDisplayScaleArray and
 * getSpinnerDisplayScale agree, so the returned index points at the entry marked "(Recommended)".
 */
package com.torrebex.hyperdroid.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torrebex.hyperdroid.R;

public class ResolutionPrefs {

    // Mounted tablet or phone
    public static String getMountedDevice(Context context) {
        return context.getString(R.string.mounted_device);
    }

    // Scaling factor read from resources
    public static float getDisplayScale(Context context) {
        TypedValue typedValue = new TypedValue();
        // The true argument resolves resource references, and getFloat reads the raw data as a
        // float, so the dimen must be stored as a float value.
        context.getResources().getValue(R.dimen.app_resolution_scale, typedValue, true);
        return typedValue.getFloat();
    }

    // Overrides the display metrics on phones
    public static void setDisplayScale(Context context, DisplayMetrics metrics) {
        String mountedDevice = getMountedDevice(context);
        if (mountedDevice.equals("Phone")) {
            // Only the "Phone" branch writes these values. It changes the caller's metrics object
            // and then copies it into the DisplayMetrics held by this context's Resources, which
            // later measurements through those Resources read.
            metrics.density = 1.5f;
            metrics.densityDpi = 667;
            metrics.heightPixels = 1104;
            metrics.widthPixels = 1920;
            metrics.scaledDensity = 1.5f;
            metrics.xdpi = 254.0f;
            metrics.ydpi = 254.0f;

            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            displayMetrics.setTo(metrics);
        }
    }

    public static String[] getDisplayScaleArray(Context context) {
        String[] scaleArray;
        String mountedDevice = getMountedDevice(context);
        // All three arrays list the same scales in the same order (100, 80, 60), so an index means
        // the same scale on every device kind.
        if (mountedDevice.equals("Tablet")) {
            scaleArray = new String[]{
                    "100% (Recommended)",
                    "80%",
                    "60%"
            };
        } else if (mountedDevice.equals("Phone")) {
            scaleArray = new String[]{
                    "100%",
                    "80% (Recommended)",
                    "60%",
            };
        } else {
            scaleArray = new String[]{"100%", "80%", "60%"};
        }
        return scaleArray;
    }

    /**
     * Tablet gives index 0 ("100% (Recommended)"), Phone gives 1 ("80% (Recommended)"), and any
     * other kind gives 0.
     */
    public static int getSpinnerDisplayScale(Context context) {
        String mountedDevice = getMountedDevice(context);
        if (mountedDevice.equals("Tablet")) {
            return 0;
        } else if (mountedDevice.equals("Phone")) {
            return 1;
        } else {
            return 0;
        }
    }
}
