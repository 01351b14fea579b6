/*
 * Robolectric tests for the settings layer: the two SharedPrefs classes over one store, display
 * scaling through Mount.createContext and the static Global.DISPLAY_SCALE_STATE, colour scheme and
 * language, the custom scale input, the orientation lock, the first-run wallpaper, the battery
 * icon and the internet check. setUp re-binds the settings store to the test application and
 * resets the scale state. tearDown puts back the night mode and default locale. Both are
 * process-wide, so without them one test's result would change the next test's starting point.
 */
package com.torrebex.hyperdroid.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.config.display.Orientation;
import com.torrebex.hyperdroid.config.display.Scale;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.devices.battery.Battery;
import com.torrebex.hyperdroid.devices.network.Network;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private Context context;
    /**
     * Captured when the test instance is built, before any test body runs, so tearDown can put
     * back whatever default a mounted language replaced.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Binds database.SharedPrefs to this application's store; as bothSettingsStoresShareValues
        // shows, it also reloads the Global mirrors from it.
        SharedPrefs.initSettingsPrefs(context);
        // The state is static and outlives a test; a MOUNTED value left by an earlier test would
        // make createContext skip mounting.
        Global.DISPLAY_SCALE_STATE = Display.SCALE_UNSET;
    }

    @After
    public void tearDown() {
        // Undoes the MODE_NIGHT_YES that schemeAndLanguageFromSettings mounts, since
        // AppCompatDelegate keeps the mode statically.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Locale.setDefault(locale);
    }

    /** config.SharedPrefs and database.SharedPrefs read and write one store. */
    @Test
    public void bothSettingsStoresShareValues() {
        // Written through the Context-taking config facade and read back below through the
        // database facade, which takes no Context.
        com.torrebex.hyperdroid.config.SharedPrefs.setTaskBarPosition(context, 1);
        com.torrebex.hyperdroid.config.SharedPrefs.setWallpaperEnabled(context, false);
        com.torrebex.hyperdroid.config.SharedPrefs.setDisplayScale(context, 0.6f);
        assertEquals(1, SharedPrefs.getTaskBarPosition());
        assertFalse(SharedPrefs.isWallpaperEnabled());
        // A zero delta is enough because the float goes into the store and comes back unchanged.
        assertEquals(0.6f, SharedPrefs.getDisplayScale(context), 0f);

        SharedPrefs.savePolicyRead();
        SharedPrefs.saveSearchAppType(0);
        // The saved name selects the ThemeColorRed0 style and the hex value asserted just below.
        SharedPrefs.saveSystemPrimaryColor("Red0");
        assertTrue(com.torrebex.hyperdroid.config.SharedPrefs.isPolicyRead(context));
        assertEquals(0, com.torrebex.hyperdroid.config.SharedPrefs.getTaskBarSearchAppType(context));
        assertEquals(R.style.ThemeColorRed0, ThemeColors.getPrimaryColor(context));
        assertEquals("#E81123", Themes.getColorHex());
        assertNull(Themes.getColorName("#FF8C00")); // a swatch with no theme saves nothing

        // the settings Global mirrors are loaded with the store
        SharedPrefs.saveMouseTapType(1, () -> {});
        // Re-initialising re-reads the store into Global, so MOUSE_CLICK_TYPE becomes 1 from the
        // save above and TASKBAR_POS 1 from the first line of the test.
        SharedPrefs.initSettingsPrefs(context);
        assertEquals(1, Global.MOUSE_CLICK_TYPE);
        assertEquals(1, Global.TASKBAR_POS);
    }

    /** The stored scale (a phone's default 0.8) is mounted once; 1.0 is left alone unless just changed. */
    @Test
    public void displayScaleStates() {
        // The unscaled density, kept as the baseline for every later comparison.
        float density = context.getResources().getDisplayMetrics().density;

        // Nothing has stored a scale, so the phone default of 0.8 is mounted with argument 2 and
        // the state becomes MOUNTED.
        Context scaled = Mount.createContext(context, 2);
        assertEquals(Display.SCALE_MOUNTED, Global.DISPLAY_SCALE_STATE);
        // For example, at mdpi density 1.0 the scaled context reports 0.8.
        assertEquals(density * 0.8f, scaled.getResources().getDisplayMetrics().density, 0.01f);

        // mounted: a later start does not mount again
        com.torrebex.hyperdroid.config.SharedPrefs.setDisplayScale(context, 0.6f);
        Mount.createContext(context, 2);
        // The base context is checked here: mounting changed its resources too. They still show
        // 0.8, not 0.6, because the MOUNTED state blocks a second mount.
        assertEquals(density * 0.8f, context.getResources().getDisplayMetrics().density, 0.01f);

        // back to 100 % from the settings: applied since the state is "changed"
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        // Stores 1.0, the full scale, while the state says CHANGED, so the next createContext must
        // apply it even though 1.0 alone is never mounted.
        SharedPrefs.saveDisplayScale(1f, () -> {});
        Mount.createContext(context, 2);
        assertEquals(Display.SCALE_MOUNTED, Global.DISPLAY_SCALE_STATE);
        assertEquals(density, context.getResources().getDisplayMetrics().density, 0.01f);

        // 1.0 and not changed: nothing to mount
        Global.DISPLAY_SCALE_STATE = Display.SCALE_UNSET;
        Mount.createContext(context, 2);
        // UNSET with a stored 1.0 leaves the state untouched; with argument 0 below it stays UNSET
        // as well.
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);

        Mount.createContext(context, 0);
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);

        Global.DISPLAY_SCALE_STATE = Display.SCALE_MOUNTED;
        Display.resetConst();
        // resetConst clears MOUNTED back to UNSET, but the next two lines show that a pending
        // CHANGED survives it.
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        Display.resetConst();
        assertEquals(Display.SCALE_CHANGED, Global.DISPLAY_SCALE_STATE);
    }

    /** A tablet recommends and defaults to 100 %, a phone to 80 %. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void tabletDefaultsToFullScale() {
        // At 1280x720 dp landscape the device counts as a tablet, so the default scale is 1.0
        // instead of the phone's 0.8.
        assertEquals(1f, SharedPrefs.getDisplayScale(context), 0f);
        assertEquals(context.getString(R.string.settings_display_scale_100_recommended), Display.getDisplayScaleArray(context)[0]);
        assertEquals(context.getString(R.string.app_device_tablet), Display.getMountedDeviceName(context));
        Mount.createContext(context, 2);
        // A tablet's default of 1.0 with no change pending gives createContext nothing to mount.
        assertEquals(Display.SCALE_UNSET, Global.DISPLAY_SCALE_STATE);
    }

    /** Colour scheme and language from the settings. */
    @Test
    public void schemeAndLanguageFromSettings() {
        SharedPrefs.saveColorScheme(1);
        // The language is written straight under its key, bypassing any setter.
        SharedPrefs.prefs.edit().putString("language_key", "ru").apply();
        Context mounted = Mount.createContext(context, 0);
        // Colour scheme 1 mounts as forced night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The mounted context carries the stored language as its first locale.
        assertEquals("ru", mounted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** A custom scale is accepted from 45 to 135 %. */
    @Test
    public void customScaleBounds() {
        ImageButton button = new ImageButton(context);
        android.text.TextWatcher watcher = Scale.createTextWatcher(button);
        // The button starts disabled, before any text is entered.
        assertFalse(button.isEnabled());
        // 44 and 136 lie one step outside the range; non-numeric and empty text are rejected too.
        for (String text : new String[] {"44", "136", "abc", ""}) {
            watcher.afterTextChanged(new android.text.SpannableStringBuilder(text));
            assertFalse(text, button.isEnabled());
        }
        // Both bounds are inclusive and decimals are accepted.
        for (String text : new String[] {"45", "135", "80.5"}) {
            watcher.afterTextChanged(new android.text.SpannableStringBuilder(text));
            assertTrue(text, button.isEnabled());
        }
    }

    /** The landscape lock is shown for a locked orientation, and unlocking saves and applies landscape. */
    @Test
    public void orientationLock() {
        // -2 is a sentinel the test picks so it can tell whether setOrientation was ever called.
        int[] applied = {-2};
        // A dynamic proxy stands in for the activity; it records the argument of setOrientation
        // and answers null to every call.
        MainActivityInterface mai = (MainActivityInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MainActivityInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setOrientation")) applied[0] = (int) args[0];
                    return null;
                });
        UISettingsCardSwitch lock = new UISettingsCardSwitch(context, null);
        // Starting as GONE is what lets the assertion after mountSpinner show that mountSpinner
        // made the lock visible.
        lock.setVisibility(View.GONE);
        ArrayAdapter<CharSequence> types = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                new CharSequence[] {"Auto", "Landscape", "Portrait"});
        Orientation.mountSpinner(3, mai, new UISettingsCardSpinner(context, null), types, lock, new AlphaAnimation(0, 1));
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Unchecking the lock saves orientation 1 and passes SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // to the activity.
        lock.setSwitchChecked(false);
        assertEquals(1, SharedPrefs.getDeviceOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, applied[0]);
    }

    /** First run mounts a default theme and saves its files as the wallpaper. */
    @Test
    public void defaultWallpaperOnFirstRun() {
        ImageView wallpaper = new ImageView(context);
        // With a fresh store, mounting picks a default theme and writes both the full and the mini
        // wallpaper files.
        Wallpapers.mountAppWallpaper(context, wallpaper);
        assertNotNull(wallpaper.getDrawable());
        assertTrue(SharedPrefs.getWallpaperPath().endsWith("wallpaper.webp"));
        assertTrue(com.torrebex.hyperdroid.config.SharedPrefs.getWallpaperMiniPath(context).endsWith("wallpaper_mini.webp"));

        // Disabling is saved to the store, where the config facade reads it back.
        Wallpapers.enableAppWallpaper(false, wallpaper);
        assertFalse(com.torrebex.hyperdroid.config.SharedPrefs.isWallpaperEnabled(context));
    }

    /** A default theme as high as the screen is the wallpaper itself, and stays drawable. */
    @Test
    @Config(qualifiers = "w160dp-h90dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void defaultThemeAsHighAsTheScreen() throws Exception {
        // At mdpi, 160x90 dp is 160x90 px. NATIVE graphics mode gives bitmaps real pixels, so the
        // returned bitmap must still be usable, not recycled.
        assertFalse(Wallpapers.createWallpaperDefaults(context, "theme2").isRecycled());
    }

    /** Battery icon by level and charging. */
    @Test
    public void batteryIconByLevel() {
        // The pairs probe the edges: 19 and 20 on either side of one step (20 while charging), and
        // 84 and 85 on either side of another.
        assertEquals(R.drawable.ic_battery_2_24_regular, Battery.getBatteryIcon(19, false));
        assertEquals(R.drawable.ic_battery_4_charge_24_regular, Battery.getBatteryIcon(20, true));
        assertEquals(R.drawable.ic_battery_7_24_regular, Battery.getBatteryIcon(84, false));
        assertEquals(R.drawable.ic_battery_10_24_regular, Battery.getBatteryIcon(85, false));
    }

    /** The Internet tile reads the active network's state. */
    @Test
    public void internetStateFromActiveNetwork() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Capabilities holding only NET_CAPABILITY_INTERNET are attached to the active network,
        // and isInternetConnected must read that.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        assertTrue(Network.isInternetConnected(context));
    }
}
