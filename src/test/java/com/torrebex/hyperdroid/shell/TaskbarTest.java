/*
 * Exercises the taskbar. Pinned app buttons open, minimise and restore their windows, and
 * long-press menus unpin an app or list its launcher shortcuts. Rearranging through the start
 * button saves the new order. The taskbar's alignment, search style, accent tint and blur follow
 * settings across starts. Pins are either the two defaults, explorer then settings, or are written
 * to TaskBarDatabase before start(). Shortcut launches go through a LauncherApps shadow that
 * records the started shortcut instead of launching it.
 */
package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.context_menus.ContextMenu;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.taskbar.database.TaskBarDatabase;
import com.torrebex.hyperdroid.variables.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TaskbarTest extends ShellTestCase {

    @Before
    public void setUp() {
        skipFirstRun();
    }

    @Test
    public void clickOpensMinimisesAndRestoresItsWindow() {
        MainActivity activity = start();
        assertNull(window(activity, "UIExplorer"));

        // The first click opens the explorer window and activates its button.
        pinned(activity, 0).performClick();
        idle(1000);
        assertTrue(window(activity, "UIExplorer").isVisible());
        assertTrue(pinned(activity, 0).isActivated());

        // A second click on the active app minimises it. The window is hidden and the button loses
        // activation, but the indicator stays to mark the app as still open.
        pinned(activity, 0).performClick();
        idle(1000);
        assertFalse(window(activity, "UIExplorer").isVisible());
        assertFalse(pinned(activity, 0).isActivated());
        assertEquals(View.VISIBLE, pinned(activity, 0).findViewById(R.id.taskbar_item_indicator).getVisibility());

        // A third click shows the window again and reactivates the button.
        pinned(activity, 0).performClick();
        idle(1000);
        assertTrue(window(activity, "UIExplorer").isVisible());
        assertTrue(pinned(activity, 0).isActivated());

        // Another app comes forward and takes the highlight
        pinned(activity, 1).performClick();
        idle(1000);
        assertTrue(pinned(activity, 1).isActivated());
        assertFalse(pinned(activity, 0).isActivated());
        // The active item stands out from the open one
        assertNotNull(pinned(activity, 1).getBackground().getCurrent());
        // getCurrent gives the drawable picked for the button's present state: one for the
        // activated app, none for an app that is open but not active.
        assertNull(pinned(activity, 0).getBackground().getCurrent());
    }

    @Test
    public void unpinningABuiltInAppIsRestricted() {
        MainActivity activity = start();
        // Position 1 is the built-in settings pin.
        pinned(activity, 1).performLongClick();
        clickMenu(R.id.action_unpin);

        assertEquals(ContextMenu.Unpin_restricted, ShadowToast.getTextOfLatestToast());
        // The count stays at 2, so nothing was removed.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.taskbar_apps)).getAdapter().getItemCount());
    }

    /** Robolectric's LauncherApps does not start shortcuts: this one records the last one started
     * and, as the system does, refuses a disabled one. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static so that the test can read it after the menu click. It is not reset between tests
         * and keeps the last value set.
         */
        static ShortcutInfo started;

        @Implementation
        @Override
        protected void startShortcut(ShortcutInfo shortcut, Rect sourceBounds, Bundle startActivityOptions) {
            // A disabled shortcut throws, as the platform's LauncherApps would, and leaves started
            // unchanged.
            if (!shortcut.isEnabled()) throw new ActivityNotFoundException("Shortcut could not be started");
            started = shortcut;
        }
    }

    @Test
    @Config(shadows = RecordingLauncherApps.class)
    public void menuListsTheAppsLauncherShortcutsWhileHomeAppAndStartsOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Pins this test app at position 0, so its long-press menu is the one that lists
        // shortcuts.
        TaskBarDatabase.addItem(app, app.getPackageName(), 0);
        // The shortcut builder needs an intent with an action. This intent is never launched,
        // since the shadow only records.
        Intent compose = new Intent(Intent.ACTION_SEND).setPackage(app.getPackageName());
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(
                new ShortcutInfo.Builder(app, "compose").setShortLabel("Compose").setIntent(compose).build());
        ShortcutInfo archived = new ShortcutInfo.Builder(app, "archived").setShortLabel("Archived").setIntent(compose).build();
        // addFlags is not public, so it is reached by reflection.
        ReflectionHelpers.callInstanceMethod(archived, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 64)); // disabled
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(archived);
        MainActivity activity = start();

        pinned(activity, 0).performLongClick();
        // Menu ids follow the shortcuts' order: 0 is Compose and 1 is Archived.
        MenuItem shortcut = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(0);
        assertEquals("Compose", shortcut.getTitle().toString());
        clickMenu(0);
        assertEquals("compose", RecordingLauncherApps.started.getId());

        // One the app has disabled is not started
        pinned(activity, 0).performLongClick();
        clickMenu(1);
        // started still holds compose, so the disabled shortcut threw and the app showed its
        // package-manager error toast instead.
        assertEquals("compose", RecordingLauncherApps.started.getId());
        assertEquals(activity.getString(R.string.device_packagemanager_err1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rearrangedOrderIsKeptAfterDone() {
        MainActivity activity = start();
        pinned(activity, 0).performLongClick();
        clickMenu(R.id.action_rearrange);
        // In rearrange mode the start button turns into the check mark that ends it.
        ImageView start = activity.findViewById(R.id.btn_start);
        assertEquals(R.drawable.img_start_check, shadowOf(start.getDrawable()).getCreatedFromResId());

        // Dragging Explorer past Settings
        RecyclerView apps = activity.findViewById(R.id.taskbar_apps);
        ((TaskBarAdapter) apps.getAdapter()).onItemMove(0, 1);
        // Clicking it ends rearranging, puts back the start picture and saves the order.
        start.performClick();
        idle(1000);
        assertEquals(R.drawable.img_start, shadowOf(start.getDrawable()).getCreatedFromResId());

        RecyclerView restarted = start().findViewById(R.id.taskbar_apps);
        // After the swap, a fresh start lists Settings first and Explorer second.
        assertEquals("UISettings", ((TaskBarAdapter) restarted.getAdapter()).getPackageName(0));
        assertEquals("UIExplorer", ((TaskBarAdapter) restarted.getAdapter()).getPackageName(1));
    }

    @Test
    public void unpinningAfterADragRemovesThatPin() {
        Application app = RuntimeEnvironment.getApplication();
        // Three pins are written before the start: Explorer at 0, Settings at 1, this app at 2.
        TaskBarDatabase.addItem(app, "UIExplorer", 0);
        TaskBarDatabase.addItem(app, "UISettings", 1);
        TaskBarDatabase.addItem(app, app.getPackageName(), 2);
        MainActivity activity = start();
        pinned(activity, 0).performLongClick();
        clickMenu(R.id.action_rearrange);

        // Dragging the app to the front, then unpinning it before Done
        TaskBarAdapter adapter = (TaskBarAdapter) ((RecyclerView) activity.findViewById(R.id.taskbar_apps)).getAdapter();
        // The list goes from Explorer, Settings, app, to Explorer, app, Settings, and then to app,
        // Explorer, Settings.
        adapter.onItemMove(2, 1);
        adapter.onItemMove(1, 0);
        idle(100);
        pinned(activity, 0).performLongClick();
        // Unpinning position 0 while still arranging must remove the app, not Explorer, which was
        // stored at 0 before the drag.
        clickMenu(R.id.action_unpin);

        RecyclerView restarted = start().findViewById(R.id.taskbar_apps);
        assertEquals(2, restarted.getAdapter().getItemCount());
        // Explorer and Settings remain, in their original order.
        assertEquals("UIExplorer", ((TaskBarAdapter) restarted.getAdapter()).getPackageName(0));
        assertEquals("UISettings", ((TaskBarAdapter) restarted.getAdapter()).getPackageName(1));
    }

    @Test
    public void alignmentAndSearchTypeAreKeptAcrossStarts() {
        MainActivity activity = start();
        View items = activity.findViewById(R.id.taskbar_items);
        // RelativeLayout.TRUE means the items are centred by default; getRule gives 0 once the
        // rule is unset.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) items.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertNotNull(activity.findViewById(R.id.taskbar_search_box));

        // As the taskbar settings page does
        activity.setTaskbarPosition(1);
        // The setters change the views at once, and the save calls hold what the later start reads
        // back.
        SharedPrefs.saveTaskBarPosition(1);
        activity.setTaskbarSearchApp(1);
        SharedPrefs.saveSearchAppType(1);
        assertEquals(0, ((RelativeLayout.LayoutParams) items.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
        // Search type 1 swaps the search box for an icon.
        assertNull(activity.findViewById(R.id.taskbar_search_box));
        assertNotNull(activity.findViewById(R.id.taskbar_search_icon));

        MainActivity restarted = start();
        View restartedItems = restarted.findViewById(R.id.taskbar_items);
        assertEquals(0, ((RelativeLayout.LayoutParams) restartedItems.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertNotNull(restarted.findViewById(R.id.taskbar_search_icon));
        // After the restart the start menu is no longer tied to the parent's end.
        assertEquals(ConstraintLayout.LayoutParams.UNSET,
                ((ConstraintLayout.LayoutParams) restarted.findViewById(R.id.start_menu).getLayoutParams()).endToEnd);
    }

    @Test
    public void accentColoursTheTaskbarAndStartMenu() {
        MainActivity activity = start();
        // Turning the accent on tints both the taskbar and the start menu with the global accent
        // colour and saves the choice.
        activity.setUiAccented(true);
        assertEquals(Global.ACCENT_COLOR, activity.findViewById(R.id.taskbar).getBackgroundTintList().getDefaultColor());
        assertEquals(Global.ACCENT_COLOR, activity.findViewById(R.id.start_menu_layout).getBackgroundTintList().getDefaultColor());
        assertTrue(SharedPrefs.isStartAndTaskbarHasUiAccent());

        activity.setUiAccented(false);
        // Turning it off clears the tint to null rather than setting another colour.
        assertNull(activity.findViewById(R.id.taskbar).getBackgroundTintList());
        assertFalse(SharedPrefs.isStartAndTaskbarHasUiAccent());

        // Called directly, the blur sets and clears its image at once.
        activity.setSystemUIBlur(true);
        assertNotNull(((ImageView) activity.findViewById(R.id.taskbar_blur)).getDrawable());
        activity.setSystemUIBlur(false);
        assertNull(((ImageView) activity.findViewById(R.id.taskbar_blur)).getDrawable());
    }

    @Test
    public void blurAndStartAccentShowAfterAStart() throws Exception {
        MainActivity activity = start();
        ImageView blur = activity.findViewById(R.id.taskbar_blur);
        // At start the blur image arrives later than the looper passes alone bring it. The loop
        // polls in real time, up to 250 rounds of 20 ms (about 5 s), and stops as soon as a
        // drawable appears.
        for (int i = 0; i < 250 && blur.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(blur.getDrawable());
        // The accent is off by default, so the taskbar has no tint.
        assertNull(activity.findViewById(R.id.taskbar).getBackgroundTintList());

        // With the accent saved before the start, the fresh activity's start menu is tinted.
        prefs("SettingsPrefs").edit().putBoolean("start_and_taskbar_has_ui_accent", true).commit();
        activity = start();
        assertEquals(Global.ACCENT_COLOR, activity.findViewById(R.id.start_menu_layout).getBackgroundTintList().getDefaultColor());
    }
}
