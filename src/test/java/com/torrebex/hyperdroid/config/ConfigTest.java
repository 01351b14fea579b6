package com.torrebex.hyperdroid.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.devices.battery.Battery;
import com.torrebex.hyperdroid.variables.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private Context context;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SharedPrefs.initSettingsPrefs(context);
        Global.DISPLAY_SCALE_STATE = Display.SCALE_UNSET;
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Locale.setDefault(locale);
    }

    /** config.SharedPrefs (G1) and database.SharedPrefs (G2) read and write one store. */
    @Test
    public void bothSettingsStoresShareValues() {
        com.torrebex.hyperdroid.config.SharedPrefs.setTaskBarPosition(context, 1);
        com.torrebex.hyperdroid.config.SharedPrefs.setWallpaperEnabled(context, false);
        com.torrebex.hyperdroid.config.SharedPrefs.setDisplayScale(context, 0.6f);
        assertEquals(1, SharedPrefs.getTaskBarPosition());
        assertFalse(SharedPrefs.isWallpaperEnabled());
        assertEquals(0.6f, SharedPrefs.getDisplayScale(context), 0f);

        SharedPrefs.savePolicyRead();
        SharedPrefs.saveSearchAppType(0);
        SharedPrefs.saveSystemPrimaryColor("Red0");
        assertTrue(com.torrebex.hyperdroid.config.SharedPrefs.isPolicyRead(context));
        assertEquals(0, com.torrebex.hyperdroid.config.SharedPrefs.getTaskBarSearchAppType(context));
        assertEquals(R.style.ThemeColorRed0, ThemeColors.getPrimaryColor(context));
        assertEquals("#E81123", Themes.getColorHex());

        // the settings Global mirrors are loaded with the store
        SharedPrefs.saveMouseTapType(1, () -> {});
        SharedPrefs.initSettingsPrefs(context);
        assertEquals(1, Global.MOUSE_CLICK_TYPE);
        assertEquals(1, Global.TASKBAR_POS);
    }

    /** S1: the stored scale (a phone's default 0.8) is mounted once; 1.0 is left alone unless just changed. */
    @Test
    public void displayScaleStates() {
        float density = context.getResources().getDisplayMetrics().density;

        Context scaled = Mount.createContext(context, 2);
        assertEquals(Display.SCALE_MOUNTED, Global.DISPLAY_SCALE_STATE);
        assertEquals(density * 0.8f, scaled.getResources().getDisplayMetrics().density, 0.01f);

        // mounted: a second start does not scale again
        Mount.createContext(context, 2);
        assertEquals(density * 0.8f, context.getResources().getDisplayMetrics().density, 0.01f);

        // back to 100 % from the settings: applied since the state is "changed"
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        SharedPrefs.saveDisplayScale(1f, () -> {});
        Mount.createContext(context, 2);
        assertEquals(Display.SCALE_MOUNTED, Global.DISPLAY_SCALE_STATE);
        assertEquals(density, context.getResources().getDisplayMetrics().density, 0.01f);

        // 1.0 and not changed: nothing to mount
        Global.DISPLAY_SCALE_STATE = Display.SCALE_UNSET;
        Mount.createContext(context, 2);
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);

        Mount.createContext(context, 0);
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);

        Global.DISPLAY_SCALE_STATE = Display.SCALE_MOUNTED;
        Display.resetConst();
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        Display.resetConst();
        assertEquals(Display.SCALE_CHANGED, Global.DISPLAY_SCALE_STATE);
    }

    /** P3: a tablet recommends and defaults to 100 %, a phone to 80 %. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void tabletDefaultsToFullScale() {
        assertEquals(1f, SharedPrefs.getDisplayScale(context), 0f);
        assertEquals(context.getString(R.string.settings_display_scale_100_recommended), Display.getDisplayScaleArray(context)[0]);
        assertEquals(context.getString(R.string.app_device_tablet), Display.getMountedDeviceName(context));
        Mount.createContext(context, 2);
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);
    }

    /** S1: colour scheme and language from the settings. */
    @Test
    public void schemeAndLanguageFromSettings() {
        SharedPrefs.saveColorScheme(1);
        SharedPrefs.prefs.edit().putString("language_key", "ru").apply();
        Context mounted = Mount.createContext(context, 0);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("ru", mounted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** T5: battery icon by level and charging. */
    @Test
    public void batteryIconByLevel() {
        assertEquals(R.drawable.ic_battery_2_24_regular, Battery.getBatteryIcon(19, false));
        assertEquals(R.drawable.ic_battery_4_charge_24_regular, Battery.getBatteryIcon(20, true));
        assertEquals(R.drawable.ic_battery_7_24_regular, Battery.getBatteryIcon(84, false));
        assertEquals(R.drawable.ic_battery_10_24_regular, Battery.getBatteryIcon(85, false));
    }
}
