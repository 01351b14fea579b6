package com.torrebex.hyperdroid.components.utils;

import android.content.Context;

/**
 * A utility class that contains all constant variables related to the Uiprogress UI components.
 */
public class UIProgress {
    /**
     * The default progress thickness, in dp.
     */
    public static final float DEFAULT_THICKNESS = 4.0f;
    /**
     * The default indeterminate state.
     */
    public static final boolean IS_INDETERMINATE = false;
    /**
     * The default auto-start state of the animation.
     */
    public static final boolean ANIM_AUTO_START = false;
    /**
     * The default animation duration.
     */
    public static final int ANIM_DURATION = 3600;
    /**
     * The default swoop animation duration.
     */
    public static final int ANIM_SWOOP_DURATION = 5000;
    /**
     * The default sync animation duration.
     */
    public static final int ANIM_SYNC_DURATION  = 500;

    /**
     * Converts the default progress thickness to pixels using the device's display density.
     * @param context Associated context.
     * @return The default thickness in pixels.
     * @see android.content.res.Resources#getDisplayMetrics()
     * @see android.util.DisplayMetrics#density
     */
    public static int getDefaultThickness(Context context) {
        return (int) (UIProgress.DEFAULT_THICKNESS * context.getResources().getDisplayMetrics().density);
    }
}
