/*
 * Drives the desktop icon grid of MainActivity under Robolectric and checks what each icon shows,
 * how it opens, its menus, and that changes survive a new start. Each test first gets past the
 * first-run dialogs and adds items with addDesktopFile. It then lets the main looper and window
 * loading settle with idle and reads back the grid's adapter and bound item views. A second
 * start() builds a fresh activity over the same preferences, which is how persistence is checked.
 */
package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.FileExtensions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class DesktopTest extends ShellTestCase {

    @Before
    public void setUp() {
        skipFirstRun();
    }

    /**
     * Returns the bound item view. The grid must have laid out that position, or the holder lookup
     * gives null, so callers idle after adding items.
     */
    private static View icon(MainActivity activity, int position) {
        return item(activity, R.id.desktop_grid, position);
    }

    /**
     * Reads the resource id that the icon's drawable was built from, through its Robolectric
     * shadow, so pictures are compared by id rather than by pixels.
     */
    private static int iconRes(MainActivity activity, int position) {
        ImageView image = icon(activity, position).findViewById(R.id.image_view);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the adapter's items rather than the laid-out children.
     */
    private static int count(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.desktop_grid)).getAdapter().getItemCount();
    }

    @Test
    public void firstRunShowsThisPcAndIconsByType() {
        MainActivity activity = start();
        // With the first-run dialogs skipped, the desktop holds only This PC.
        assertEquals(1, count(activity));
        assertEquals("This PC", ((TextView) icon(activity, 0).findViewById(R.id.text_view)).getText().toString());
        assertEquals(R.drawable.img_thispc, iconRes(activity, 0));

        // The second argument 3 is expected to get the folder picture and 2 the picture chosen
        // from the name's extension, as the assertions below check.
        activity.addDesktopFile("Photos", 3, "/sdcard/Photos");
        activity.addDesktopFile("notes.txt", 2, "/sdcard/notes.txt");
        // idle(0) lets the adapter bind the two new positions before their views are read.
        idle(0);
        assertEquals(R.drawable.img_folder_default, iconRes(activity, 1));
        assertEquals(FileExtensions.iconForExtension("notes.txt"), iconRes(activity, 2));

        // Kept in DesktopPrefs
        MainActivity restarted = start();
        // The 1 default item plus the 2 added gives 3, read by a brand-new activity.
        assertEquals(3, count(restarted));
        assertEquals("notes.txt", ((TextView) icon(restarted, 2).findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void mouseSettingChangesHowAnIconOpens() {
        MainActivity activity = start();
        // In the default mode one tap, a down and an up 10 ms apart, opens This PC. The 400 ms of
        // looper time lets the window fragment appear.
        tap(icon(activity, 0));
        idle(400);
        assertTrue(window(activity, "UIExplorer").isVisible());
        activity.closeUIApp("UIExplorer");
        // The full second lets the window's close finish before the mode changes.
        idle(1000);

        // Double-click mode: a single tap opens nothing, a double tap opens This PC
        activity.setDesktopItemDoubleClick(true);
        idle(0);
        tap(icon(activity, 0));
        idle(400);
        assertNull(window(activity, "UIExplorer"));

        // Two taps 100 ms apart at the same point make the double tap. The times passed to obtain
        // set the event times that the gesture handling compares.
        View thisPc = icon(activity, 0);
        long t = SystemClock.uptimeMillis();
        thisPc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        thisPc.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        thisPc.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        thisPc.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
        assertTrue(window(activity, "UIExplorer").isVisible());
    }

    @Test
    public void folderOpensTheExplorerAtItsPath() {
        MainActivity activity = start();
        activity.addDesktopFile("Photos", 3, "/sdcard/Photos");
        idle(0);
        // Position 1 is the folder, since This PC stays at 0.
        tap(icon(activity, 1));
        idle(1000);
        assertEquals("/sdcard/Photos", window(activity, "UIExplorer").getArguments().getString("path"));
    }

    @Test
    public void emptySpaceMenuOpensDisplaySettings() {
        MainActivity activity = start();
        View desktop = activity.findViewById(R.id.desktop_grid);
        long t = SystemClock.uptimeMillis();
        // A press with no matching up, followed by a second of looper time, brings up the
        // desktop's menu. The refresh entry marks it as the empty-space menu rather than an
        // icon's.
        desktop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        idle(1000);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_refresh));

        clickMenu(R.id.action_settings);
        // The display page is expected to open with the argument "11".
        assertEquals("11", window(activity, "UISettings").getArguments().getString("path"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheIcon() {
        MainActivity activity = start();
        activity.addDesktopFile("Photos", 3, "/sdcard/Photos");
        idle(0);
        // A long click on an icon opens the item menu, told apart by its open-location entry.
        icon(activity, 1).performLongClick();
        idle(100);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_open_location));
        clickMenu(R.id.action_delete);

        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button reuses the installer dialog's button id.
        confirm.findViewById(R.id.btn_installer_app_install).performClick();
        idle(0);
        assertEquals(1, count(activity));
        // The count is checked again on a new start, so the deletion is known to be saved and not
        // only shown.
        assertEquals(1, count(start()));
    }

    @Test
    public void rearrangedIconsKeepTheirOrder() {
        MainActivity activity = start();
        activity.addDesktopFile("Photos", 3, "/sdcard/Photos");
        idle(0);
        icon(activity, 0).performLongClick();
        idle(100);
        clickMenu(R.id.action_rearrange);
        // Rearrange mode raises the activity's arranging flag and shows a Done button.
        assertTrue(activity.isIS_UI_ARRANGING());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_rearrange_done).getVisibility());

        // Dragging This PC past the folder
        ((com.torrebex.hyperdroid.desktop.DesktopItemAdapter)
                ((RecyclerView) activity.findViewById(R.id.desktop_grid)).getAdapter()).onItemMove(0, 1);
        // Done ends arranging. The restart below checks that the swapped order, Photos then This
        // PC, was saved.
        activity.findViewById(R.id.btn_rearrange_done).performClick();
        idle(1000);
        assertFalse(activity.isIS_UI_ARRANGING());

        MainActivity restarted = start();
        assertEquals("Photos", ((TextView) icon(restarted, 0).findViewById(R.id.text_view)).getText().toString());
    }
}
