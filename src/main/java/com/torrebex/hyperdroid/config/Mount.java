package com.torrebex.hyperdroid.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.variables.Global;

import java.util.Locale;
import java.util.Objects;

/**
 * A utility class to configure and adjust various aspects of the app's display settings.
 * This class handles tasks such as setting the display mode, adjusting the language, and
 * configuring the display scale.
 */
public class Mount {

    /**
     * Creates an updated Context with modified display settings, including color scheme, language,
     * and display scale.
     *
     * @param context     The original context.
     * @param displayMode The display scale mode; 2 applies the stored display scale.
     * @return The updated context with adjusted display settings.
     * @see Context
     * @see android.content.Context#createConfigurationContext(android.content.res.Configuration)
     */
    public static Context createContext(Context context, int displayMode) {
        SharedPreferences settingsPrefs = SharedPrefs.initSettingsPrefs(context);
        int schemeType = settingsPrefs.getInt("system_color_scheme", 2);
        String language = settingsPrefs.getString("language_key", "default");

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // Night mode is applied through AppCompatDelegate, not the configuration. Only the
        // language and scale steps change the configuration, so both must run before
        // createConfigurationContext to take effect.
        mountScheme(schemeType);
        mountLanguage(configuration, language);
        mountDisplayScale(context, configuration, resources, displayMode);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Sets the night mode based on the provided scheme type.
     *
     * @param schemeType The scheme type for night mode.
     * @see androidx.appcompat.app.AppCompatDelegate
     */
    private static void mountScheme(int schemeType) {
        // Any value but 0 or 1, including the default 2, leaves the current default night mode
        // unchanged.
        switch (schemeType) {
            case 1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            case 0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Sets the language for the configuration.
     *
     * @param configuration The configuration.
     * @param language      The language to set. Use "default" to retain the current language.
     */
    private static void mountLanguage(Configuration configuration, String language) {
        if (!Objects.equals(language, "default")) {
            Locale currentLocale = Locale.getDefault();
            // Only the language is replaced and the country is kept; for example, "fr" with a
            // default of en_US gives fr_US.
            Locale newLocale = new Locale(language, currentLocale.getCountry());

            // This also changes the process-wide default locale, not just this configuration.
            Locale.setDefault(newLocale);
            configuration.setLocale(newLocale);
        }
    }

    /**
     * Configures the display scale based on user preferences and global constants.
     *
     * @param context       The context.
     * @param configuration The configuration.
     * @param resources     The resources.
     * @param displayMode   The display scale mode.
     */
    private static void mountDisplayScale(
            Context context,
            Configuration configuration,
            Resources resources,
            int displayMode
    ) {
        if (displayMode == 2) {
            float currentScale = SharedPrefs.getDisplayScale(context);

            // Scaling is skipped once the state is SCALE_MOUNTED. It is also skipped for a scale
            // of 1.0, unless the scale was just changed, so 1.0 is reapplied only to undo an
            // earlier scale.
            if (!((currentScale == 1.0f && Global.DISPLAY_SCALE_STATE != Display.SCALE_CHANGED) || Global.DISPLAY_SCALE_STATE == Display.SCALE_MOUNTED)) {
                Global.DISPLAY_SCALE_STATE = Display.SCALE_MOUNTED;
                DisplayMetrics scaledMetrics = SharedPrefs.getScaledMetrics(context, currentScale);
                resources.getDisplayMetrics().setTo(scaledMetrics);
                Configuration realConfiguration = context.getResources().getConfiguration();

                // A value of 0 means the smallest width is undefined, and the configuration is
                // then left unchanged.
                if (realConfiguration.smallestScreenWidthDp != 0) {
                    try {
                        // Converts the scaled density back to dpi; for example, 2.0 × 160 gives
                        // 320.
                        configuration.densityDpi = (int)(scaledMetrics.density * DisplayMetrics.DENSITY_DEFAULT);
                        resources.updateConfiguration(configuration, scaledMetrics);
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            // Any other mode resets the state, so the next mode-2 call mounts the scale again.
            Global.DISPLAY_SCALE_STATE = Display.SCALE_UNSET;
        }
    }
}
