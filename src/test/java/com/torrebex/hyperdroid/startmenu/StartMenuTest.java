/*
 * Exercises the start menu through a full MainActivity in a 1280x720 landscape configuration. It
 * covers opening and closing from the start button; the grid's order, columns and user name taken
 * from settings; search with its result list and buttons; the per-app popup actions; and the sort
 * and power menus. Three launcher apps labelled Gamma, alpha and Beta are installed before each
 * test, and every position check follows from that set. The static helpers prefs, start and
 * clickMenu are also used by StatusAreaTest. Popup menus are driven through Robolectric's
 * latest-popup shadow rather than through menu views.
 */
package com.torrebex.hyperdroid.startmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torrebex.hyperdroid.shell.ShellTestCase.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;


/** The start menu reached from MainActivity's start button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** No first-run dialog covers the desktop. */
    static MainActivity start() {
        // commit() writes synchronously, so both values are in place before the activity is built.
        prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
        // setup() takes the activity through create, start, resume and visible. idle(0) then runs
        // the work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Clicks the item of the last shown popup menu. */
    static void clickMenu(int itemId) {
        // Only the most recently shown popup is reachable, so this must run right after the action
        // that opened it. The listener is invoked directly with the menu item, which skips the
        // popup's own views.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle(1000);
    }

    @Before
    public void setUp() {
        StartMenuRulesTest.addLauncherApp(context, "org.a", ".Main", "Gamma");
        StartMenuRulesTest.addLauncherApp(context, "org.b", ".Main", "alpha");
        StartMenuRulesTest.addLauncherApp(context, "org.c", ".Main", "Beta");
    }

    private static String gridName(MainActivity activity, int position) {
        // Reads the app at a grid position straight from the grid's StartMenuAppAdapter, so order
        // can be checked without laying out the grid.
        return ((StartMenuAppAdapter) ((GridView) activity.findViewById(R.id.start_menu_grid)).getAdapter()).getApp(position).getName();
    }

    @Test
    public void startButtonOpensTheMenuWithTheAppsInTheOrderAndColumnsSetAndTheUser() {
        // Order 1 (ascending, case ignored) and 4 columns are stored before start, so the menu
        // uses them from its first opening.
        prefs("SettingsPrefs").edit().putInt("start_menu_apps_order", 1).putInt("start_menu_app_columns", 4)
                .putString("system_user_name", "Ana").commit();
        MainActivity activity = start();
        View startMenu = activity.findViewById(R.id.start_menu);
        // The menu stays hidden until the start button is pressed, and the same button closes it
        // again at the end.
        assertEquals(View.GONE, startMenu.getVisibility());

        activity.findViewById(R.id.btn_start).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, startMenu.getVisibility());
        // The sheet is open from the first opening on
        assertEquals(0, activity.findViewById(R.id.start_menu_layout).getTop());
        GridView grid = activity.findViewById(R.id.start_menu_grid);
        // The ascending order puts alpha first and Gamma last of the three apps.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("alpha", gridName(activity, 0));
        assertEquals("Gamma", gridName(activity, 2));
        assertEquals(4, grid.getNumColumns());
        assertEquals("Ana", ((TextView) activity.findViewById(R.id.start_menu_username)).getText().toString());
        assertNotNull(activity.getStartMenuUserImg());

        activity.findViewById(R.id.btn_start).performClick();
        idle(1000);
        assertEquals(View.GONE, startMenu.getVisibility());
    }

    /** Types into the start search, lets the filter publish. */
    private static void type(MainActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.start_menu_search_box)).setText(text);
        // Android's Filter does its filtering off the main thread. The sleep gives that work time
        // to finish, and the short idle delivers the results.
        Thread.sleep(200);
        idle(100);
    }

    @Test
    public void searchLeavesTheMatchingAppsAndOpensTheClickedOne() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_start).performClick();
        idle(1000);
        RecyclerView results = activity.findViewById(R.id.start_menu_search_results);

        // "ET" matches only Beta when case is ignored. The grid therefore gives way to the search
        // panel, with one result that is also shown as the best match.
        type(activity, "ET");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_menu_search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_menu_grid).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Beta", ((TextView) activity.findViewById(R.id.start_menu_best_match_name)).getText().toString());

        // The results list is measured and laid out by hand so that a view holder exists for
        // position 0.
        results.measure(0, 0);
        results.layout(0, 0, 400, 400);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the single result starts an activity in org.c, Beta's package.
        assertEquals("org.c", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The second search button opens the best match's app settings
        activity.findViewById(R.id.btn_search_wikipedia).performClick();
        assertEquals("package:org.c", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clearing the text brings all three apps back into both lists and shows the grid again.
        type(activity, "");
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals(3, ((GridView) activity.findViewById(R.id.start_menu_grid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_menu_grid).getVisibility());
    }

    @Test
    public void appMenuPinsToTheTaskbarAndAddsToTheDesktop() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_start).performClick();
        idle(1000);
        GridView grid = activity.findViewById(R.id.start_menu_grid);
        // A manual layout gives the grid child views at positions 0 and 2 for the calls below.
        grid.measure(0, 0);
        grid.layout(0, 0, 800, 600);
        RecyclerView taskbar = activity.findViewById(R.id.taskbar_apps);
        RecyclerView desktop = activity.findViewById(R.id.desktop_grid);
        // The taskbar and desktop counts are taken before the actions, so each check expects
        // exactly one more than before.
        int pinned = taskbar.getAdapter().getItemCount();
        int icons = desktop.getAdapter().getItemCount();

        // In the default order position 0 is Gamma, so the click starts org.a.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("org.a", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // The long-click listener is called directly. It shows the popup that clickMenu then acts
        // on.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        clickMenu(R.id.action_pin_to_taskbar);
        assertEquals(pinned + 1, taskbar.getAdapter().getItemCount());

        // Position 2 in the default order is Beta. Adding it to the desktop grows the desktop grid
        // by one.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
        clickMenu(R.id.action_add_to_desktop);
        assertEquals(icons + 1, desktop.getAdapter().getItemCount());
    }

    @Test
    public void sortMenuSortsAndMovesTheCheckAndPowerMenuOpensStartSettings() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_start).performClick();
        idle(1000);

        // The popup marks the current order with the filled checkmark icon. Before any change,
        // that is the default entry.
        activity.findViewById(R.id.start_menu_sort).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(R.drawable.ic_menu_checkmark_20_filled,
                shadowOf(popup.getMenu().findItem(R.id.action_sort_default).getIcon()).getCreatedFromResId());
        // The descending order puts Gamma first and alpha last, and it is saved as 2 under
        // start_menu_apps_order.
        clickMenu(R.id.action_sort_desc);
        assertEquals("Gamma", gridName(activity, 0));
        assertEquals("alpha", gridName(activity, 2));
        assertEquals(2, prefs("SettingsPrefs").getInt("start_menu_apps_order", 0));

        // Reopening the menu moves the checkmark to the descending item and gives the default item
        // the blank icon.
        activity.findViewById(R.id.start_menu_sort).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(R.drawable.ic_menu_checkmark_20_filled,
                shadowOf(popup.getMenu().findItem(R.id.action_sort_desc).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_menu_blank_20_regular,
                shadowOf(popup.getMenu().findItem(R.id.action_sort_default).getIcon()).getCreatedFromResId());

        // The power menu's settings entry opens the UISettings fragment without finishing the
        // activity.
        activity.findViewById(R.id.start_menu_power).performClick();
        clickMenu(R.id.btn_power_settings);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("UISettings").isVisible());
        assertFalse(activity.isFinishing());
    }
}
