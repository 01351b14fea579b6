/*
 * Runs the shell under Robolectric's native graphics, so bitmaps are really encoded and decoded
 * and colours are real. One test starts the desktop twice, then opens a PNG written to shared
 * storage through the explorer into the image viewer. The other opens the explorer, notepad,
 * settings and the icon-pack dialog in the light scheme and then in the dark one. It checks each
 * text colour against its background by a weighted lightness. AppCompat's night mode is
 * process-wide, so it is reset after each test, and the stale delegate list is cleared before the
 * dark start.
 */
package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;

/** The README's start (native graphics): later starts, pictures, and windows whose text reads in both schemes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends ShellTestCase {

    /**
     * Runs after each test so that a dark mode set here does not carry into later tests.
     */
    @After
    public void forgetScheme() {
        // The night mode is kept by AppCompat for the whole process
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The desktop starts again over its saved wallpaper; a picture opened from the explorer's Pictures is shown. */
    @Test
    public void startsTwiceAndShowsAPictureFromTheExplorer() throws Exception {
        skipFirstRun();
        start();
        // The second start is the one that runs over the wallpaper saved by the first, and it is
        // the activity used below.
        MainActivity activity = start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "pic.png"))) {
            // A 20 by 10 picture, so a width of 20 read back in the viewer shows this very file
            // was decoded.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.openUIApp("UIExplorer", null);
        idle(1000);
        // Position 3 of the explorer's navigation list is expected to be the folder holding the
        // picture, which then sits at item 0 of the file grid.
        tap(item(activity, R.id.explorer_navigation, 3));
        idle(1000);
        tap(item(activity, R.id.files_grid_view, 0));
        idle(1000);
        ImageView image = window(activity, "UIImage").requireView().findViewById(R.id.image_viewer_image);
        assertEquals(20, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** The explorer, notepad, settings and the icon-pack dialog follow the light or dark scheme, text apart from its background. */
    @Test
    public void windowTextReadsInTheLightAndTheDarkScheme() throws Exception {
        skipFirstRun();
        ActivityController<MainActivity> light = Robolectric.buildActivity(MainActivity.class).setup();
        // In the light scheme the explorer background must be lighter than half; white gives 1.0.
        assertTrue(lightness(assertWindowsRead(light.get())) > 0.5);
        light.destroy();

        // AppCompat still lists the desktops of the earlier tests, whose receivers are gone: apply the mode to none
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Saving system_color_scheme 1 before the next start is expected to bring the dark scheme,
        // checked by a background lightness below 0.5.
        prefs("SettingsPrefs").edit().putInt("system_color_scheme", 1).commit();
        assertTrue(lightness(assertWindowsRead(start())) < 0.5);
    }

    /** Checks each window's text against its background; returns the explorer's background colour. */
    private static int assertWindowsRead(MainActivity activity) throws Exception {
        idle(0);
        // The app's own external files folder gets note.txt, so the explorer opened there has it
        // at position 0 and the notepad has a file to load.
        File home = activity.getExternalFilesDir(null);
        Files.write(new File(home, "note.txt").toPath(), "hello".getBytes());

        activity.openUIApp("UIExplorer", home.getPath());
        idle(1000);
        View explorer = window(activity, "UIExplorer").requireView();
        int background = ((ColorDrawable) explorer.getBackground()).getColor();
        assertReadable(item(activity, R.id.files_grid_view, 0).findViewById(R.id.text_view), background);

        activity.openUIApp("UINotepad", new File(home, "note.txt").getPath());
        idle(1000);
        View notepad = window(activity, "UINotepad").requireView();
        assertReadable(notepad.findViewById(R.id.notepad_content),
                ((GradientDrawable) notepad.findViewById(R.id.note_child).getBackground()).getColor().getDefaultColor());

        // Settings opens with the argument "42", and only its page heading is checked.
        activity.openUIApp("UISettings", "42");
        idle(1000);
        View settings = window(activity, "UISettings").requireView();
        assertReadable(settings.findViewById(R.id.page_heading), ((ColorDrawable) settings.getBackground()).getColor());

        // The icon-pack entry is a layout whose inner card view takes the click.
        settings.findViewById(R.id.btn_icon_pack).findViewById(R.id.btn_ui_card).performClick();
        idle(0);
        Dialog packs = ShadowDialog.getLatestDialog();
        TypedValue dialogBackground = new TypedValue();
        // Resolving colorBackground from the dialog's own theme, with references followed, leaves
        // the colour int in data.
        packs.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, dialogBackground, true);
        assertReadable(packs.findViewById(R.id.name), dialogBackground.data);
        packs.dismiss();
        return background;
    }

    private static void assertReadable(TextView text, int background) {
        // Text passes only if its lightness and the background's differ by more than 0.5. Black on
        // white differs by 1.0 and passes. Mid-grey 0x808080 on white gives about 0.502 against
        // 1.0, a gap of 0.498, and fails.
        assertTrue(text.getText() + " on its background", Math.abs(lightness(text.getCurrentTextColor()) - lightness(background)) > 0.5);
    }

    private static double lightness(int color) {
        // The weights 0.3, 0.59 and 0.11 add up to 1, so the result runs from 0 for black to 1 for
        // white. Pure red gives 0.3.
        return (Color.red(color) * 0.3 + Color.green(color) * 0.59 + Color.blue(color) * 0.11) / 255;
    }
}
