/*
 * Robolectric tests that drive the explorer through a real MainActivity on a 1280x720 dp landscape
 * screen, using files written under a "home" folder in the app's external files directory. setUp
 * marks the policy as read, clears static state left by earlier tests, gives the storage root
 * fixed StatFs numbers and builds the activity. Listing, copying and deleting finish off the main
 * thread. The helpers therefore poll in real time while idling the main looper, and they simulate
 * taps, long presses and popup-menu clicks. The "jobs" tests follow whole user flows; the "rules"
 * tests pin edge cases of the adapter, icons, the older explorer and FileOperations.
 */
package com.torrebex.hyperdroid.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_explorer.FilesMount;
import com.torrebex.hyperdroid.components.dialogs.UIDialogCopy;
import com.torrebex.hyperdroid.desktop.DesktopItemOperations;
import com.torrebex.hyperdroid.explorer.adapters.FileAdapter;
import com.torrebex.hyperdroid.explorer.utils.FileOperations;
import com.torrebex.hyperdroid.variables.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The explorer, reached from MainActivity, on files made in the app's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExplorerTest {

    private MainActivity activity;
    private File home;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the values are on disk before the activity reads them;
        // is_policy_read true keeps the first-run dialog away.
        app.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_policy_read", true).commit();
        app.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).edit().putBoolean("by ExampleUser", false).commit();
        // Static state of earlier tests: the desktop store of another context, the view type read
        Field prefs = DesktopItemOperations.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        // The field is static, so the target is null; once it is cleared, DesktopItemOperations
        // opens its store again for this test's context.
        prefs.set(null, null);
        Global.reset();
        // The storage root reports 100 blocks with 40 free and 40 available, so the drive entry
        // has fixed figures to show.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);

        // setup() runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = new File(activity.getExternalFilesDir(null), "home");
        // mkdirs returns true only if home did not exist yet, so the assertion also checks that no
        // files are left over from another test.
        assertTrue(home.mkdirs());
    }

    // ---------------------------- helpers ---------------------------- //

    /** Runs the main looper until the background work is done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds of real time; each round idles the main
        // looper so results posted from background threads are delivered.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    private static File write(File file, String text) throws Exception {
        // The short-circuit creates missing parents only when the parent is not already a
        // directory.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private RecyclerView files() {
        return activity.findViewById(R.id.files_grid_view);
    }

    private String address() {
        return ((TextView) activity.findViewById(R.id.addressBar)).getText().toString();
    }

    /** Opens the explorer at a path (null: This PC) and waits for its lists. */
    private void open(String path) throws InterruptedException {
        activity.openUIApp("UIExplorer", path);
        waitFor(() -> files() != null && files().getAdapter() != null);
        // This PC fills its home grid separately from the files list, so that grid is awaited too.
        if (path == null) waitFor(() -> ((RecyclerView) activity.findViewById(R.id.home_grid_view)).getChildCount() > 0);
    }

    /**
     * Searches only the bound child views, the rows currently laid out, not every adapter item.
     */
    private View file(String name) {
        RecyclerView list = files();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_view);
            if (text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("not listed: " + name);
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    private static void tap(View view) {
        // DOWN and UP 10 ms apart at (5,5). Advancing the looper 500 ms afterwards passes the
        // platform's double-tap timeout, so the tap is confirmed as a single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fileMenu(View item, int itemId) {
        // The long click opens the row's popup menu; clickMenu then picks from the latest popup.
        item.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickMenu(itemId);
    }

    /** Long press on the empty space of the files list: its menu. */
    private PopupMenu emptySpaceMenu() {
        long now = SystemClock.uptimeMillis();
        // (600,500) lies below the listed rows; holding for 1000 ms of looper time before UP lets
        // the long press fire on the empty space.
        files().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        files().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 600, 500, 0));
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Types in the search box; the list then holds that many files. */
    private void search(String text, int count) {
        ((EditText) activity.findViewById(R.id.searchBar)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle the filtered count is already in the adapter, with no background wait.
        assertEquals(count, files().getAdapter().getItemCount());
    }

    private static void clickMenu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Asserting the item is enabled first makes the test fail if a menu item is disabled
        // rather than run it anyway; the listener is then called directly.
        assertTrue(popup.getMenu().findItem(itemId).isEnabled());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------- jobs ---------------------------- //

    /** This PC lists the home folders and the internal drive, beside the side pane; a home folder opens. */
    @Test
    public void thisPcShowsDrivesAndOpensHomeFolder() throws Exception {
        // A file in the public Documents folder gives the Documents home folder something to list.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "cv.txt"), "cv");
        open(null);
        RecyclerView drives = activity.findViewById(R.id.home_grid_view);
        // Child 1 of the eight entries is Documents and child 7 is the internal drive.
        assertEquals(8, drives.getAdapter().getItemCount());
        assertEquals("Documents", ((TextView) drives.getChildAt(1).findViewById(R.id.folder_name)).getText().toString());
        assertEquals(activity.getString(R.string.explorer_drive_internal_name),
                ((TextView) drives.getChildAt(7).findViewById(R.id.drive_name)).getText().toString());
        // The side pane has six rows; the one at index 5 is used below as Internal storage.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.explorer_navigation)).getAdapter().getItemCount());

        // Tapping Documents switches to the files list, which must show cv.txt.
        tap(drives.getChildAt(1));
        assertEquals(View.VISIBLE, files().getVisibility());
        assertNotNull(file("cv.txt"));
        // the side pane's "Internal storage" row opens the storage root
        click(((RecyclerView) activity.findViewById(R.id.explorer_navigation)).getChildAt(5));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), address());
    }

    /** A folder lists its files; Back, Forward and Up move through the folders. */
    @Test
    public void folderListsFilesAndBackForwardUpMove() throws Exception {
        File a = new File(home, "A");
        write(new File(a, "B/inner.txt"), "i");
        write(new File(a, "x.txt"), "x");
        open(a.getPath());
        // A holds folder B and x.txt, giving two entries.
        assertEquals(2, files().getAdapter().getItemCount());

        tap(file("B"));
        assertEquals(new File(a, "B").getPath(), address());
        // Back returns to A, Forward goes to B again, and Up goes from B to its parent A.
        click(activity.findViewById(R.id.btn_navigate_back));
        assertEquals(a.getPath(), address());
        click(activity.findViewById(R.id.btn_navigate_forward));
        assertEquals(new File(a, "B").getPath(), address());
        click(activity.findViewById(R.id.btn_navigate_up));
        assertEquals(a.getPath(), address());
    }

    /** The Details view chosen from the empty-space menu is kept when the explorer opens again. */
    @Test
    public void detailsViewIsKeptAfterReopening() throws Exception {
        write(new File(home, "x.txt"), "x");
        open(home.getPath());
        emptySpaceMenu();
        // Details is picked from the empty-space menu, then the explorer is closed so the reopen
        // must restore the choice.
        clickMenu(R.id.action_icons_details);
        activity.closeUIApp("UIExplorer");
        shadowOf(Looper.getMainLooper()).idle();

        open(home.getPath());
        // GridLayoutManager extends LinearLayoutManager, so the second check rules out the grid
        // view.
        assertTrue(files().getLayoutManager() instanceof LinearLayoutManager
                && !(files().getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager));
        // Rows in Details view are inflated with the details_view layout.
        assertNotNull(file("x.txt").findViewById(R.id.details_view));
    }

    /** Copy a folder, Paste it in another folder: progress dialog, then the copy; Paste is spent. */
    @Test
    public void copyThenPasteMakesTheCopy() throws Exception {
        write(new File(home, "Sub/deep/n.txt"), "note");
        assertTrue(new File(home, "Dest").mkdirs());
        open(home.getPath());
        // Copy Sub, then tap into Dest, so the empty-space Paste targets Dest.
        fileMenu(file("Sub"), R.id.action_copy);
        tap(file("Dest"));

        emptySpaceMenu();
        clickMenu(R.id.action_paste);
        // The latest dialog at this moment is the copy progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UIDialogCopy);
        // The copy runs in the background; the dialog closes when it ends.
        waitFor(() -> !progress.isShowing());
        assertEquals("note", new String(Files.readAllBytes(new File(home, "Dest/Sub/deep/n.txt").toPath())));
        // Dest is now shown, and the pasted Sub is listed in it.
        assertNotNull(file("Sub"));
        // The lower-case "sub" still matches Sub.
        search("sub", 1);
        // Once pasted, the clipboard is spent and Paste is disabled.
        assertFalse(emptySpaceMenu().getMenu().findItem(R.id.action_paste).isEnabled());
    }

    /** Delete, once confirmed, removes a file and a folder that is not empty. */
    @Test
    public void deleteWithConfirmRemovesFileAndNonEmptyFolder() throws Exception {
        write(new File(home, "f.txt"), "f");
        write(new File(home, "Full/inner/x.txt"), "x");
        open(home.getPath());
        String[] names = {"f.txt", "Full"};
        for (int i = 0; i < names.length; i++) {
            fileMenu(file(names[i]), R.id.action_delete);
            // The confirm button of the delete dialog carries the same id as the installer's
            // install button.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_installer_app_install).performClick();
            // Copied to a local because the lambda needs an effectively final value: 1 left after
            // the first delete, 0 after the second.
            int left = names.length - 1 - i;
            waitFor(() -> files().getAdapter().getItemCount() == left);
        }
        assertFalse(new File(home, "f.txt").exists() || new File(home, "Full").exists());
        // Nothing named with an f is left to match.
        search("f", 0);
    }

    /** Properties shows the file's name, size and date. */
    @Test
    public void propertiesShowsNameSizeAndDate() throws Exception {
        File f = write(new File(home, "five.txt"), "12345");
        open(home.getPath());
        fileMenu(file("five.txt"), R.id.action_properties);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("five.txt", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
        // "12345" is five bytes, shown as "5 B".
        assertEquals("5 B", ((TextView) dialog.findViewById(R.id.file_size)).getText().toString());
        // The expected text is built with the same pattern and default locale from the file's own
        // timestamp.
        assertEquals(new java.text.SimpleDateFormat("dd MMMM yyyy, hh:mm a", java.util.Locale.getDefault())
                .format(new java.util.Date(f.lastModified())),
                ((TextView) dialog.findViewById(R.id.file_last_modified)).getText().toString());
    }

    /** "Open file location" of a desktop file opens the explorer at its folder. */
    @Test
    public void openFileLocationFromDesktopOpensTheFolder() throws Exception {
        File note = write(new File(home, "docs/note.txt"), "n");
        // Places the file on the desktop; the desktop item at adapter position 1 is used below.
        activity.addDesktopFile("note.txt", 2, note.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView desktop = activity.findViewById(R.id.desktop_grid);
        desktop.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // 100 ms of looper time lets the long press open the item's popup menu before clickMenu
        // reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickMenu(R.id.action_open_location);

        // Opening the location loads in the background, so the wait lasts until rows appear.
        waitFor(() -> files() != null && files().getChildCount() > 0);
        assertEquals(note.getParent(), address());
        assertNotNull(file("note.txt"));
    }

    // ---------------------------- rules ---------------------------- //

    /** Refresh lists the files made since the folder was opened; search filters the list without a side pane. */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-port-mdpi")
    public void refreshRelistsAndSearchFiltersInPortrait() throws Exception {
        // The portrait qualifiers give the narrow layout, without the side pane.
        write(new File(home, "old.txt"), "o");
        open(home.getPath());
        // Written after the folder was listed, so only Refresh can bring it into the list.
        write(new File(home, "new.txt"), "n");
        emptySpaceMenu();
        clickMenu(R.id.action_refresh);
        assertEquals(2, files().getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.searchBar)).setText("NEW");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, files().getAdapter().getItemCount());
        // getSelectedFile(0) returns the first entry of the filtered list, new.txt.
        assertEquals(new File(home, "new.txt"), ((com.torrebex.hyperdroid.explorer.adapters.FileAdapter) files().getAdapter()).getSelectedFile(0));
    }

    /** A file added to a list that was never filtered or reloaded shows once. */
    @Test
    public void fileAddedBeforeAnyReloadShowsOnce() throws Exception {
        write(new File(home, "a.txt"), "a");
        // The adapter is built directly from the one file on disk, without any filter or reload
        // having run.
        FileAdapter adapter = new FileAdapter(activity, new ArrayList<>(Arrays.asList(home.listFiles())));
        // b.txt is only added to the list, not created on disk; a count of 2, not 3, shows it was
        // appended once.
        adapter.addItem(home.getPath(), "b.txt");
        assertEquals(2, adapter.getItemCount());
        assertEquals(new File(home, "b.txt"), adapter.getSelectedFile(1));
    }

    /** A row's icon: a folder set after an image keeps its icon once the image's thumbnail is loaded. */
    @Test
    public void folderIconIsNotReplacedByAnEarlierThumbnail() throws Exception {
        File png = new File(home, "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView icon = new ImageView(activity);
        // The PNG's thumbnail loads asynchronously, so setting the folder icon right after starts
        // a race that the old thumbnail must not win.
        FilesMount.setFileIcon(png, icon, true);
        FilesMount.setFileIcon(home, icon, true);
        // About one second of real time and looper idling lets the thumbnail load finish.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The drawable must still be the folder resource once the thumbnail has arrived.
        assertEquals(R.drawable.ic_explorer_app_folder, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The older explorer (ui_explorer) opened with a "path" lists that folder. */
    @Test
    public void olderExplorerOpensAtThePathArgument() throws Exception {
        write(new File(home, "a.txt"), "a");
        com.torrebex.hyperdroid.ui_explorer.UIExplorer explorer = new com.torrebex.hyperdroid.ui_explorer.UIExplorer();
        Bundle args = new Bundle();
        args.putString("path", home.getPath());
        explorer.setArguments(args);
        // the shared loading thread is still busy with earlier work when the window opens
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // The latch blocks the single executor, so the older explorer's load queues behind work
        // still running when the fragment is added.
        AppExecutors.getSingleExecutor().execute(() -> { try { busy.await(); } catch (InterruptedException ignored) { } });
        activity.getSupportFragmentManager().beginTransaction().add(R.id.apps_window, explorer, "old").commitNow();
        // Released only after commitNow, so the listing can only arrive after the window is
        // already open.
        busy.countDown();
        waitFor(() -> explorer.fileAdapter != null && explorer.fileAdapter.getItemCount() == 1);
        assertEquals(home.getPath(), explorer.currentPath);
    }

    /** File operations: deleting a missing file reports the failure; a folder name taken in the target is refused. */
    @Test
    public void fileOperationsReportFailures() throws Exception {
        FileOperations operations = new FileOperations(activity);
        boolean[] done = {false};
        operations.setTaskSuccessListener(() -> done[0] = true);
        // The delete runs in the background, so the failure toast is awaited instead of read
        // straight away.
        operations.deleteFile(new File(home, "missing").getPath(), "missing");
        waitFor(() -> activity.getString(R.string.toast_file_delete_failed).equals(ShadowToast.getTextOfLatestToast()));

        // Both src/tree and dst/tree exist, so pasting tree from src into dst meets a name already
        // taken.
        assertTrue(new File(home, "src/tree").mkdirs() && new File(home, "dst/tree").mkdirs());
        operations.pasteFolder(new File(home, "src").getPath(), new File(home, "dst").getPath(), "tree");
        // The refusal is reported before the call returns, with no wait, and the success listener
        // is never called.
        assertEquals(activity.getString(R.string.toast_folder_already_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(done[0]);
    }
}
