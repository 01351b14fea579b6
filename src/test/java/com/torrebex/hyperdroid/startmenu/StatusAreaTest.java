/*
 * Covers the taskbar's status area in a full MainActivity: the action centre and its Wi-Fi tile,
 * the widgets panel with its picker, removal and reordering, the more-icons flyout, and the
 * battery and network icons. System state is prepared through Robolectric shadows before the
 * activity starts. Events are fed in by calling registered receivers and network callbacks
 * directly. Dialogs are found by their fragment tags, and work they run on their own executors is
 * awaited with waitFor. The static prefs field of WidgetsDatabase is cleared before each test, so
 * each test's own application context is used.
 */
package com.torrebex.hyperdroid.startmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.shell.ShellTestCase;
import com.torrebex.hyperdroid.taskbar.database.WidgetsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The action centre, the widgets panel and the status icons of MainActivity's taskbar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StatusAreaTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetWidgetsStore() throws Exception {
        // WidgetsDatabase keeps the prefs of the first context (of an earlier test) it saw
        java.lang.reflect.Field prefs = WidgetsDatabase.class.getDeclaredField("sharedPreferences");
        // setAccessible lets the test write the field whatever its access. set(null, null) needs
        // no instance because the field is static.
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        // Returns null if no fragment has that tag. The cast assumes the tagged fragment is a
        // DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the main looper until the condition holds (work of the dialogs' own executors), for up to 3 s. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The loop runs at most 60 rounds of a 50 ms sleep plus idle(50), about 3 s in all, and
        // stops as soon as the condition holds. The final assert fails the test if the condition
        // never did.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            ShellTestCase.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int imageRes(ImageView view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void actionCentreReadsTheStatesAndItsWifiTileOpensTheWifiPanel() {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        MainActivity activity = StartMenuTest.start();
        View button = activity.findViewById(R.id.action_center_btn);

        button.performClick();
        ShellTestCase.idle(500);
        DialogFragment actionCenter = dialog(activity, "ActionCenterDialog");
        assertTrue(actionCenter.getDialog().isShowing());
        // The action centre button stays activated while the dialog is open. It is expected to be
        // cleared once the Wi-Fi tile has opened its panel.
        assertTrue(button.isActivated());
        // The states are read in the background on open
        ImageButton wifi = actionCenter.getDialog().findViewById(R.id.btnDeviceWifi);
        // The background switches to the active drawable only after the read finishes, so it is
        // polled rather than checked once.
        waitFor(() -> shadowOf(wifi.getBackground()).getCreatedFromResId() == R.drawable.ui_action_center_btn_active);

        wifi.performClick();
        ShellTestCase.idle(500);
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!button.isActivated());
    }

    @Test
    public void widgetsPanelAddsAWidgetThroughThePickerAndRemovesIt() {
        // One provider labelled Clock is installed. Binding is allowed so that the picker's choice
        // can be bound.
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("org.widgets", "org.widgets.Clock");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(clock);
        shadowOf(AppWidgetManager.getInstance(context)).setAllowedToBindAppWidgets(true);
        MainActivity activity = StartMenuTest.start();

        activity.findViewById(R.id.btn_widget).performClick();
        ShellTestCase.idle(0);
        DialogFragment panel = dialog(activity, "WidgetsDialog");
        assertTrue(activity.findViewById(R.id.btn_widget).isActivated());
        View content = panel.getDialog().findViewById(R.id.mainView);
        // The panel mounts its widgets a second after it opens
        RecyclerView widgets = content.findViewById(R.id.widgetsRecyclerView);
        // The add button is pressed only once the list has an adapter, that is, after the delayed
        // mount.
        waitFor(() -> widgets.getAdapter() != null);
        content.findViewById(R.id.dialog_add_widget).performClick();
        RecyclerView picker = content.findViewById(R.id.widgetPickerRecyclerView);
        // A manual measure and layout create the view holder for the picker's only entry, the
        // Clock provider.
        picker.measure(0, 0);
        picker.layout(0, 0, 400, 400);
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShellTestCase.idle(0);

        // Picking adds one widget, and the JSON stored under widget_items names its provider
        // class.
        assertEquals(1, widgets.getAdapter().getItemCount());
        assertTrue(StartMenuTest.prefs("WidgetPrefs").getString("widget_items", "").contains("org.widgets.Clock"));

        widgets.measure(0, 0);
        widgets.layout(0, 0, 400, 400);
        // The host view is the first child of the row's item view. A long click on it opens the
        // popup that holds the delete action.
        View hostView = ((android.view.ViewGroup) widgets.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        hostView.performLongClick();
        StartMenuTest.clickMenu(R.id.action_delete);
        assertEquals(0, widgets.getAdapter().getItemCount());
        // After the deletion the list is empty, and the stored value is an empty JSON array.
        assertEquals("[]", StartMenuTest.prefs("WidgetPrefs").getString("widget_items", ""));
    }

    @Test
    public void widgetsPanelTappedAndClosedBeforeItsWidgetsAreMounted() throws Exception {
        // The display scale is set below 1. The panel's buttons are then pressed and the panel is
        // dismissed before its one-second mount. The 1.5 s sleep lets the delayed mount come due
        // on a closed panel, and the test needs nothing to throw and the widget button to end
        // deactivated.
        StartMenuTest.prefs("SettingsPrefs").edit().putFloat("system_display_scale", 0.8f).commit();
        MainActivity activity = StartMenuTest.start();
        activity.findViewById(R.id.btn_widget).performClick();
        ShellTestCase.idle(0);
        DialogFragment panel = dialog(activity, "WidgetsDialog");
        View content = panel.getDialog().findViewById(R.id.mainView);

        content.findViewById(R.id.btn_rearrange).performClick();
        content.findViewById(R.id.dialog_add_widget).performClick();
        panel.dismiss();
        Thread.sleep(1500);
        ShellTestCase.idle(0);
        assertTrue(!activity.findViewById(R.id.btn_widget).isActivated());
    }

    @Test
    public void widgetsDraggedToANewOrderAreKept() {
        // Two providers are installed to match the two items seeded in widget_items: ids 1 and 2,
        // Clock first, then Notes.
        for (String name : new String[] {"Clock", "Notes"}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName("org.widgets", "org.widgets." + name);
            info.providerInfo = new ActivityInfo();
            info.providerInfo.applicationInfo = new ApplicationInfo();
            shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
        }
        StartMenuTest.prefs("WidgetPrefs").edit().putString("widget_items", "[{\"appWidgetId\":1,\"providerClassName\":"
                + "\"org.widgets.Clock\"},{\"appWidgetId\":2,\"providerClassName\":\"org.widgets.Notes\"}]").commit();
        MainActivity activity = StartMenuTest.start();
        activity.findViewById(R.id.btn_widget).performClick();
        ShellTestCase.idle(0);
        View content = dialog(activity, "WidgetsDialog").getDialog().findViewById(R.id.mainView);
        RecyclerView widgets = content.findViewById(R.id.widgetsRecyclerView);
        // Waits until both stored widgets are mounted.
        waitFor(() -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() == 2);

        // Rearrange mode is switched on before the move. onItemMove(0, 1) alone, with no explicit
        // save, must leave Notes before Clock in the stored JSON.
        content.findViewById(R.id.btn_rearrange).performClick();
        ((com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetsAdapter) widgets.getAdapter()).onItemMove(0, 1);
        String kept = StartMenuTest.prefs("WidgetPrefs").getString("widget_items", "");
        // The stored string is the assertion message, so it is printed when the order check fails.
        assertTrue(kept, kept.indexOf("Notes") < kept.indexOf("Clock"));
    }

    @Test
    public void moreIconsFlyoutIsShownAgainAfterARecreate() {
        StartMenuTest.prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        StartMenuTest.prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
        // The controller is kept so that recreate() can rebuild the activity. controller.get()
        // then returns the new instance.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        ShellTestCase.idle(0);
        controller.get().findViewById(R.id.btn_more_icons).performClick();
        ShellTestCase.idle(500);

        controller.recreate();
        ShellTestCase.idle(500);
        // The flyout opened before the recreate is found by its tag through the new activity and
        // is showing.
        assertTrue(dialog(controller.get(), "MoreIconsDialog").getDialog().isShowing());
    }

    /** Delivers a power event to the receivers registered for it (as the system does). */
    private void plug(MainActivity activity, String action) {
        Intent intent = new Intent(action);
        // Every registered receiver whose filter lists the action gets onReceive with the activity
        // as its context. All other receivers are skipped.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.getIntentFilter().hasAction(action)) wrapper.getBroadcastReceiver().onReceive(activity, intent);
    }

    @Test
    public void plugAndNetworkEventsChangeTheIconsAndMoreIconsOpensItsFlyout() {
        MainActivity activity = StartMenuTest.start();
        ImageView battery = activity.findViewById(R.id.action_center_battery_icon);
        ShellTestCase.idle(500);
        // The icon after start-up has settled is kept as the unplugged baseline.
        int unplugged = imageRes(battery);

        plug(activity, Intent.ACTION_POWER_CONNECTED);
        // Connecting power changes the icon, and disconnecting restores the baseline exactly.
        assertTrue(imageRes(battery) != unplugged);
        plug(activity, Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(unplugged, imageRes(battery));

        ImageView network = activity.findViewById(R.id.action_center_wifi);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback is told that the active network was lost, which must
        // show the prohibited-globe icon.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onLost(cm.getActiveNetwork());
        ShellTestCase.idle(0); // the icon is set on the main thread
        assertEquals(R.drawable.ic_globe_prohibited_24_regular, imageRes(network));
        // onAvailable replaces the no-network icon with the one for the active network's type.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
        ShellTestCase.idle(0);
        // Robolectric's active network is a mobile one
        assertEquals(R.drawable.ic_cellular_data_1_24_filled, imageRes(network));

        activity.findViewById(R.id.btn_more_icons).performClick();
        ShellTestCase.idle(500);
        DialogFragment flyout = dialog(activity, "MoreIconsDialog");
        // The more-icons button stays activated while its flyout is open.
        assertTrue(activity.findViewById(R.id.btn_more_icons).isActivated());
        // Its widgets button opens the widgets panel
        flyout.getDialog().findViewById(R.id.btn_more_icons_widget).performClick();
        // The long idle lets the widgets panel open from the flyout's button before its tag is
        // looked up.
        ShellTestCase.idle(2000);
        assertNotNull(dialog(activity, "WidgetsDialog"));
    }

    @Test
    public void batteryIconFollowsAnUnplugAfterAStartOnTheCharger() {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The device is charging at capacity 90 before start. The expected drawables are the
        // ic_battery_10 ones: the charge variant while charging, the plain one after unplugging.
        shadowOf(manager).setIsCharging(true);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 90);
        MainActivity activity = StartMenuTest.start();
        ImageView battery = activity.findViewById(R.id.action_center_battery_icon);
        // A separate ImageView is wired to ChargingStateObserver so that this observer is checked
        // against the same states as the taskbar icon.
        ImageView driversBattery = new ImageView(activity);
        new com.torrebex.hyperdroid.drivers.battery.ChargingStateObserver(activity, driversBattery);
        ShellTestCase.idle(500);
        assertEquals(R.drawable.ic_battery_10_charge_24_regular, imageRes(battery));
        assertEquals(R.drawable.ic_battery_10_charge_24_regular, imageRes(driversBattery));

        // A single disconnect event switches both icons from the charging drawable to the plain
        // one.
        plug(activity, Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(R.drawable.ic_battery_10_24_regular, imageRes(battery));
        assertEquals(R.drawable.ic_battery_10_24_regular, imageRes(driversBattery));
    }
}
