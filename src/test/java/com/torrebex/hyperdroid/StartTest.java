/*
 * Boots the main activity under Robolectric with native graphics on a 1280x720 dp landscape
 * screen, renders its whole window into a bitmap and saves that as a PNG file. The single test
 * first checks that the app window container exists and that the taskbar blur image has been set.
 * It ends by checking that the file is not empty and printing its path.
 */
package com.torrebex.hyperdroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts MainActivity on a landscape tablet screen and writes a screenshot (the README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartTest {

    @Test
    public void startsAndDrawsTheDesktop() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.apps_window));
        // The taskbar blur is cut from the wallpaper on its own thread: draw once it is set
        ImageView blur = activity.findViewById(R.id.taskbar_blur);
        // Polls up to 250 times at 20 ms, about 5 s in all, because the blur is made off the main
        // thread: the sleep gives that thread time, and idling the main looper runs the work it
        // posts back to set the drawable.
        for (int i = 0; i < 250 && blur.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(blur.getDrawable());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so at mdpi, one pixel per dp, the
        // screen qualifier gives 1280x720 pixels; NATIVE graphics mode is what lets draw() write
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run; its absolute form is what
        // gets printed.
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        System.out.println("Screenshot: " + png.getPath());
    }
}
