/*
 * Robolectric tests for the inner apps that open files: Notepad, the video and music players and
 * the image viewer. Each is opened through IntentFiles.openFileInApp or openUIApp and found as a
 * fragment by its tag. They also cover the fallback to an outside app, the opener's rejections and
 * custom app icons on the desktop. Audio and video files are small WAV files built by the wav
 * helper, so the Media3 players load real audio whatever the extension. The players' threads run
 * in real time, which is why waitFor sleeps between looper steps and allows more time than in the
 * explorer tests.
 */
package com.torrebex.hyperdroid.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torrebex.hyperdroid.shell.ShellTestCase.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.app_icons.database.IconCustom;
import com.torrebex.hyperdroid.app_image_viewer.UIImageViewer;
import com.torrebex.hyperdroid.app_music_player.UIMusic;
import com.torrebex.hyperdroid.apps.IntentFiles;
import com.torrebex.hyperdroid.ui_notepad.UINotepad;
import com.torrebex.hyperdroid.ui_video_player.UIVideo;
import com.torrebex.hyperdroid.widgets.FloatingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The inner apps that open files, and app icons, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaTest {

    private MainActivity activity;
    private File home;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Policy read and mod info seen: no first-run dialog
        app.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE).edit().putBoolean("is_policy_read", true).commit();
        app.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).edit().putBoolean("by ExampleUser", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here home is the external files directory itself.
        home = activity.getExternalFilesDir(null);
        idle(0);
    }

    /** Lets the players' own threads and the clock run until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, each sleeping 10 ms and advancing the looper 10 ms, so about ten
        // seconds for the players' own threads.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Inner app windows are fragments under their tags; the lookup returns null once a window has
     * closed.
     */
    private Fragment window(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Three seconds of silent 8 kHz PCM; the player finds it a WAV whatever its extension. */
    private static File wav(File file) throws Exception {
        // 8000 samples per second for 3 seconds at 2 bytes each gives 48000 bytes of data.
        int n = 8000 * 3 * 2;
        // 44 header bytes before the data, little-endian as RIFF requires; the buffer starts
        // zeroed, so the samples are silence.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size 36 + n is the file length minus 8. The fmt chunk declares 16 bytes, PCM
        // format 1, mono, 8000 Hz, byte rate 16000 (8000 × 1 channel × 2 bytes), block align 2 and
        // 16 bits, followed by a data chunk of n bytes.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(n);
        Files.write(file.toPath(), b.array());
        return file;
    }

    private static File png(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String title(View window) {
        return ((TextView) window.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Unlike the explorer tests' tap, this does not idle the looper; callers run idle themselves.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void ctrlS() {
        // Only the key-down with META_CTRL_ON is sent, to the activity and not to a view.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
    }

    /** A .txt opened from the explorer shows its text; an edit marks it; Ctrl+S saves; close asks first. */
    @Test
    public void notepadOpensFromExplorerSavesAndAsksBeforeClosing() throws Exception {
        File note = write(new File(home, "note.txt"), "hello");
        activity.openUIApp("UIExplorer", home.getPath());
        idle(1000);
        RecyclerView files = window("UIExplorer").getView().findViewById(R.id.files_grid_view);
        tap(files.findViewHolderForAdapterPosition(0).itemView);
        idle(1000);

        UINotepad notepad = (UINotepad) window("UINotepad");
        assertEquals("hello", notepad.editor.getText().toString());
        notepad.editor.append("!");
        // An unsaved edit adds a marker after the file name in the title.
        assertTrue(title(notepad.getView()).startsWith("note.txt "));

        ctrlS();
        assertEquals("hello!", new String(Files.readAllBytes(note.toPath())));
        // Saving writes the edited text and removes the marker.
        assertEquals("note.txt", title(notepad.getView()));

        notepad.editor.append("?");
        // Closing with unsaved text shows a prompt and keeps the window open.
        notepad.getView().findViewById(R.id.btn_close).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(window("UINotepad"));
        // Cancel closes the window without saving, so the file still holds "hello!".
        prompt.findViewById(R.id.btnCancel).performClick();
        idle(1000);
        assertNull(window("UINotepad"));
        assertEquals("hello!", new String(Files.readAllBytes(note.toPath())));
    }

    /** Notepad rules: Back asks too and "Save" writes then closes; a failed write keeps the mark; unmodified closes at once. */
    @Test
    public void notepadSavePromptAndFailedWrite() throws Exception {
        File note = write(new File(home, "a.txt"), "a");
        activity.openUIApp("UINotepad", note.getPath());
        idle(1000);
        UINotepad notepad = (UINotepad) window("UINotepad");
        notepad.editor.append("b");
        activity.onBackPressed();
        // The prompt's confirm button saves "ab" and then closes the window.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_installer_app_install).performClick();
        idle(1000);
        assertEquals("ab", new String(Files.readAllBytes(note.toPath())));
        assertNull(window("UINotepad"));

        activity.openUIApp("UINotepad", note.getPath());
        idle(1000);
        notepad = (UINotepad) window("UINotepad");
        notepad.editor.append("c");
        // Replacing the file with a directory of the same name makes the next write fail.
        assertTrue(note.delete() && note.mkdir());  // the path can no longer be written
        ctrlS();
        assertEquals(activity.getString(R.string.err_failed), ShadowToast.getTextOfLatestToast());
        // The failed save leaves the text marked as modified.
        assertTrue(notepad.modified);

        notepad.modified = false;
        // If closing shows no new prompt, the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        idle(1000);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(window("UINotepad"));
    }

    /** Notepad rules: a file that cannot be read is told, not shown as empty, and an edit then is not saved over it. */
    @Test
    public void notepadUnreadableFileIsToldAndNotSavedOver() throws Exception {
        File unreadable = new File(home, "c.txt");
        assertTrue(unreadable.mkdir());
        activity.openUIApp("UINotepad", unreadable.getPath());
        idle(1000);
        // Opening a directory as a file fails with a toast instead of showing an empty editor.
        assertEquals(activity.getString(R.string.err_open_failed), ShadowToast.getTextOfLatestToast());
        UINotepad notepad = (UINotepad) window("UINotepad");
        notepad.editor.append("x");
        // An edit after a failed read does not mark the text modified, so no save prompt will
        // offer to write over the unread file.
        assertFalse(notepad.modified);
    }

    /** An .mp4 opens the video window playing it; play/pause, seek and the audio-track menu reach the player; another file loads into it. */
    @Test
    public void videoPlaysPausesAndSeeks() throws Exception {
        // A WAV under an .mp4 name: the extension picks the video window, and the content gives
        // the player real audio.
        File clip = wav(new File(home, "clip.mp4"));
        IntentFiles.openFileInApp(activity, activity, clip);
        idle(1000);
        UIVideo video = (UIVideo) window("UIVideo");
        waitFor(() -> video.playbackStarted);
        assertEquals(Uri.fromFile(clip), video.player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(video.player.getPlayWhenReady());
        assertEquals("clip.mp4", video.t_title.getText().toString());

        video.i_playpause.performClick();
        assertFalse(video.player.getPlayWhenReady());

        // The listener is called with fromUser true, so 2000 on the seek bar becomes a seek to
        // 2000 ms.
        shadowOf(video.seekBar).getOnSeekBarChangeListener().onProgressChanged(video.seekBar, 2000, true);
        assertEquals(2000, video.player.getCurrentPosition());

        // Audio-track menu: the one track, checked
        video.btn_audio.performClick();
        // The WAV has a single audio track, so the menu holds one item.
        assertEquals(1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());

        // Another file goes into the open window
        File other = wav(new File(home, "other.mp4"));
        IntentFiles.openFileInApp(activity, activity, other);
        idle(1000);
        // The second file reuses the same fragment instead of opening another window.
        assertEquals(video, window("UIVideo"));
        waitFor(() -> video.playbackStarted);
        assertEquals(Uri.fromFile(other), video.player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals("other.mp4", video.t_title.getText().toString());

        // Fullscreen: the first press fills the screen without the title bar, the second shows it again
        video.btn_max.performClick();
        idle(1000);
        assertEquals(View.GONE, video.t_title_bar.getVisibility());
        // Fullscreen makes the view as wide as the apps window.
        assertEquals(activity.findViewById(R.id.apps_window).getWidth(), video.getView().getWidth());
        video.btn_max.performClick();
        assertEquals(View.VISIBLE, video.t_title_bar.getVisibility());

        video.t_title_bar.findViewById(R.id.btn_close).performClick();
        idle(1000);
        assertNull(window("UIVideo"));
    }

    /** The window opens windowed with its resize handle; the first maximise click fills the screen. */
    private void maximisesOnTheFirstClick(View view, FloatingLayout layout) {
        // The width of the apps window, which the view must reach once maximised.
        int full = activity.findViewById(R.id.apps_window).getWidth();
        assertTrue(view.getWidth() < full);
        assertEquals(View.VISIBLE, layout.resizeHandle.getVisibility());
        // btn_restore is the button that maximises the window here.
        view.findViewById(R.id.btn_restore).performClick();
        idle(1000);
        assertEquals(full, view.getWidth());
    }

    /** A .png opens the image viewer showing it. */
    @Test
    public void imageViewerShowsThePng() throws Exception {
        IntentFiles.openFileInApp(activity, activity, png(new File(home, "pic.png"), 20, 10));
        idle(1000);
        UIImageViewer viewer = (UIImageViewer) window("UIImage");
        // The decoded bitmap keeps the PNG's 20x10 size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.getView().findViewById(R.id.image_viewer_image)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(10, shown.getHeight());
        assertEquals("pic.png", title(viewer.getView()));
        maximisesOnTheFirstClick(viewer.getView(), viewer.floatingLayout);
    }

    /** An .mp3 opens the music window playing it. */
    @Test
    public void musicPlaysTheMp3() throws Exception {
        File song = wav(new File(home, "song.mp3"));
        IntentFiles.openFileInApp(activity, activity, song);
        idle(1000);
        UIMusic music = (UIMusic) window("UIMusic");
        // STATE_READY or later (STATE_ENDED) means the media has loaded.
        waitFor(() -> music.player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(Uri.fromFile(song), music.player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(music.player.getPlayWhenReady());
        music.playPause.performClick();
        assertFalse(music.player.getPlayWhenReady());
        maximisesOnTheFirstClick(music.getView(), music.floatingLayout);
    }

    /** An unknown extension goes to an outside app through the file provider. */
    @Test
    public void unknownExtensionOpensOutside() throws Exception {
        // The pdf extension has no inner app, so the file goes out in an ACTION_VIEW intent.
        IntentFiles.openFileInApp(activity, activity, write(new File(home, "doc.pdf"), "%PDF"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // A content URI from the file provider instead of a file URI, with the read grant flag so
        // the outside app can open it.
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Opener rules: the extension is matched in any case; no extension or a missing file is reported. */
    @Test
    public void openerRules() throws Exception {
        // The upper-case extension still selects Notepad.
        IntentFiles.openFileInApp(activity, activity, write(new File(home, "UP.TXT"), "x"));
        idle(1000);
        assertTrue(window("UINotepad") instanceof UINotepad);

        IntentFiles.openFileInApp(activity, activity, write(new File(home, "README"), "x"));
        // A name without an extension gets the not-supported toast, and no outside activity is
        // started.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.file_not_supported)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        IntentFiles.openFileInApp(activity, activity, new File(home, "gone.mp4"));
        // A missing file gets a toast and no video window is opened.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.file_does_not_exist)));
        assertNull(window("UIVideo"));
    }

    /** A custom icon set for a package is the one the desktop shows. */
    @Test
    public void customIconShowsOnTheDesktop() throws Exception {
        // Saves a 7x7 PNG's path as the custom icon for the package.
        IconCustom.saveCustomIcon(activity, "com.example.app", png(new File(home, "icon.png"), 7, 7).getPath());
        // Clears cached icons so the desktop cannot reuse an icon drawn before the custom one was
        // saved.
        AppIcons.clearDrawableCache();
        activity.addDesktopFile("Example", 1, "com.example.app");
        idle(1000);
        RecyclerView desktop = activity.findViewById(R.id.desktop_grid);
        // The item just added is the adapter's last position.
        View item = desktop.findViewHolderForAdapterPosition(desktop.getAdapter().getItemCount() - 1).itemView;
        Bitmap icon = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // A width of 7 shows the desktop drew the custom bitmap.
        assertEquals(7, icon.getWidth());
    }
}
