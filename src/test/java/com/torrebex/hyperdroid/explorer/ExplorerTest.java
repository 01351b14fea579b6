package com.torrebex.hyperdroid.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.explorer.utils.FileOperations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ExplorerTest {

    private MainActivity activity;
    private File home;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = new File(activity.getExternalFilesDir(null), "home");
        assertTrue(home.mkdirs());
    }

    /** Runs the main looper until the background work is done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static File write(File file, String text) throws Exception {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** A folder is deleted with all its content; a missing file reports the failure. */
    @Test
    public void deleteRemovesNonEmptyFolder() throws Exception {
        write(new File(home, "full/inner/a.txt"), "a");
        FileOperations operations = new FileOperations(activity);
        boolean[] done = {false};
        operations.setTaskSuccessListener(() -> done[0] = true);
        operations.deleteFile(new File(home, "full").getPath(), "full");
        waitFor(() -> done[0]);
        assertFalse(new File(home, "full").exists());

        done[0] = false;
        operations.deleteFile(new File(home, "missing").getPath(), "missing");
        waitFor(() -> activity.getString(R.string.toast_file_delete_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(done[0]);
    }

    /** Pasting a folder copies its whole tree; a name that exists in the target is refused. */
    @Test
    public void pasteFolderCopiesTreeAndRefusesExistingName() throws Exception {
        write(new File(home, "src/tree/deep/b.txt"), "bee");
        assertTrue(new File(home, "dst").mkdirs());
        FileOperations operations = new FileOperations(activity);
        boolean[] done = {false};
        operations.setTaskSuccessListener(() -> done[0] = true);
        operations.pasteFolder(new File(home, "src").getPath(), new File(home, "dst").getPath(), "tree");
        waitFor(() -> done[0]);
        assertEquals("bee", new String(Files.readAllBytes(new File(home, "dst/tree/deep/b.txt").toPath())));

        operations.pasteFolder(new File(home, "src").getPath(), new File(home, "dst").getPath(), "tree");
        assertEquals(activity.getString(R.string.toast_folder_already_exist), ShadowToast.getTextOfLatestToast());
    }
}
