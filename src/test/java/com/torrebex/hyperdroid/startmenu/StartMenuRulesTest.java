/*
 * Checks two stores without starting MainActivity. The first is the app list that
 * StartMenuAppAdapter builds from launcher activities installed into Robolectric's package
 * manager. The second is the widget list that WidgetsAdapter writes through WidgetsDatabase. The
 * app test compares the adapter's names under each sort order. The widget test reads back the
 * stored id:class pairs after saves, a removal and a move. addLauncherApp is public and static,
 * and StartMenuTest reuses it.
 */
package com.torrebex.hyperdroid.startmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetItem;
import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetsAdapter;
import com.torrebex.hyperdroid.taskbar.database.WidgetsDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The rules the start menu and the widgets panel rest on: app order, widget persistence. */
@RunWith(RobolectricTestRunner.class)
public class StartMenuRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPrefs.initSettingsPrefs(context);
    }

    /** Installs a package with a launcher activity of the given label. */
    public static void addLauncherApp(Context context, String packageName, String activity, String label) {
        // The package is installed first, and then a launcher activity is registered under it with
        // an ACTION_MAIN / CATEGORY_LAUNCHER filter. Calling this twice for one package with
        // different suffixes gives that package two launcher activities.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        pm.installPackage(packageInfo);

        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        // The activity class name is the package name plus the suffix, so ("org.a", ".Main")
        // becomes org.a.Main.
        info.name = packageName + activity;
        info.nonLocalizedLabel = label;
        info.applicationInfo = packageInfo.applicationInfo;
        pm.addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(new ComponentName(packageName, info.name), filter);
        } catch (Exception e) {
            // Any failure to add the filter is rethrown as an AssertionError. It fails the test,
            // and callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static List<String> names(StartMenuAppAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Names are read through getCount and getApp, so they come out in the adapter's current
        // order.
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getApp(i).getName());
        return names;
    }

    @Test
    public void appsAreListedOnceInTheDefaultOrderAndSortedByNameIgnoringCase() {
        addLauncherApp(context, "org.a", ".Main", "Gamma");
        // org.a gets a second launcher activity with the same label. The expected lists still hold
        // Gamma once, one entry per package.
        addLauncherApp(context, "org.a", ".Other", "Gamma");
        addLauncherApp(context, "org.b", ".Main", "alpha");
        addLauncherApp(context, "org.c", ".Main", "Beta");
        // init runs only after all four activities are registered.
        InstalledAppsDB.init(context);

        StartMenuAppAdapter adapter = new StartMenuAppAdapter(context, 0);
        // Order 0 gives the registration order here. Order 1 sorts ascending and ignores case, so
        // lowercase alpha comes before Beta. Order 2 is the reverse. Going back to 0 restores the
        // registration order, so sorting does not overwrite the default list.
        assertEquals(List.of("Gamma", "alpha", "Beta"), names(adapter));
        adapter.setOrder(1);
        assertEquals(List.of("alpha", "Beta", "Gamma"), names(adapter));
        adapter.setOrder(2);
        assertEquals(List.of("Gamma", "Beta", "alpha"), names(adapter));
        adapter.setOrder(0);
        assertEquals(List.of("Gamma", "alpha", "Beta"), names(adapter));
        // appLabels maps a package to its label, with a single entry for org.a despite its two
        // activities.
        assertEquals("Gamma", StartMenuAppAdapter.appLabels.get("org.a"));
    }

    private AppWidgetHostView widget(int id, String providerClass) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("org.widgets", providerClass);
        // Binds a fresh host view to the given id and to a provider class in one fixed package.
        // The view is never attached to a window.
        AppWidgetHostView view = new AppWidgetHostView(context);
        view.setAppWidget(id, info);
        return view;
    }

    private static List<String> stored() {
        List<String> classes = new ArrayList<>();
        // Each stored item becomes "id:class", in stored order.
        for (WidgetItem item : WidgetsDatabase.getWidgetsFromDB()) classes.add(item.getAppWidgetId() + ":" + item.getProviderClassName());
        return classes;
    }

    @Test
    public void widgetsAreKeptInTheirOrderAndRemovedByPosition() {
        WidgetsDatabase.initDatabase(context);
        List<AppWidgetHostView> views = new ArrayList<>();
        WidgetsAdapter adapter = new WidgetsAdapter(context, views);
        adapter.saveItem(widget(1, "Clock"), 1);
        adapter.saveItem(widget(2, "Weather"), 2);
        adapter.saveItem(widget(3, "Notes"), 3);
        assertEquals(List.of("1:Clock", "2:Weather", "3:Notes"), stored());

        // removeItem takes a list position, not a widget id. Position 1 drops Weather (id 2),
        // which leaves Clock and Notes.
        adapter.removeItem(1);
        assertEquals(List.of("1:Clock", "3:Notes"), stored());

        // onItemMove(0, 1) reorders the views list that was handed to the adapter. saveAllItems
        // then writes that same list, so the stored order becomes Notes, Clock. This relies on the
        // adapter editing the list it was given, which removeItem must also have done.
        adapter.onItemMove(0, 1);
        WidgetsDatabase.saveAllItems(views);
        assertEquals(List.of("3:Notes", "1:Clock"), stored());
    }
}
