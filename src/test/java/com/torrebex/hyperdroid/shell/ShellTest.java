/*
 * Checks what a fresh MainActivity does when it starts: it takes its orientation from settings,
 * shows the wallpaper and the default desktop and taskbar, and shows two first-run dialogs, each
 * only until it is accepted once. Other tests call the activity's wallpaper and window methods
 * directly and check that the views change at once. Dialogs are compared by identity across
 * starts: if a second start showed one again, ShadowDialog's latest dialog would be a new object.
 */
package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShellTest extends ShellTestCase {

    @Test
    public void startsWithTheOrientationFromSettings() {
        skipFirstRun();
        // Orientation setting 2 is expected to request portrait.
        prefs("SettingsPrefs").edit().putInt("device_orientation", 2).commit();
        MainActivity activity = start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper_image)).getDrawable());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.desktop_grid)).getAdapter().getItemCount());
        // A fresh taskbar holds two pinned apps, the explorer and settings.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.taskbar_apps)).getAdapter().getItemCount());
    }

    @Test
    public void policyOkWaitsFiveSecondsAndIsAskedOnce() {
        // Only the mod info flag is set, so the policy dialog is the one shown.
        prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
        start();
        idle(100);
        Dialog policy = ShadowDialog.getLatestDialog();
        // The OK button is still disabled 100 ms after the start.
        assertFalse(policy.findViewById(R.id.btn_installer_app_install).isEnabled());

        // Another 5 s of looper time passes the wait and enables the button.
        idle(5000);
        assertTrue(policy.findViewById(R.id.btn_installer_app_install).isEnabled());
        policy.findViewById(R.id.btn_installer_app_install).performClick();
        assertTrue(SharedPrefs.isPolicyRead());

        start();
        idle(100);
        // No new dialog came up on the second start, so the latest one is still the first start's
        // policy dialog.
        assertSame(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void modInfoLinkOpensOnceShown() {
        // With the policy already read, the first dialog shown is the mod info one.
        prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        start();
        AlertDialog modInfo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button opens the link through a chooser. The link sits in the data of the
        // wrapped intent.
        modInfo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://t.me/example_channel",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        start();
        assertSame(modInfo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void wallpaperChangesShowAtOnce() {
        skipFirstRun();
        MainActivity activity = start();
        ImageView wallpaper = activity.findViewById(R.id.wallpaper_image);
        assertTrue(wallpaper.getDrawable() instanceof BitmapDrawable);

        Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        activity.setAppWallpaper(picked);
        // It is the same Bitmap instance, so the view was updated directly from the picked
        // picture.
        assertSame(picked, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap());

        // Turning the wallpaper off both saves the setting and replaces the bitmap with another
        // kind of drawable.
        activity.enableWallpaper(false);
        assertFalse(SharedPrefs.isWallpaperEnabled());
        assertFalse(wallpaper.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void restartWindowsClosesTheWindows() {
        skipFirstRun();
        MainActivity activity = start();
        activity.openUIApp("UIExplorer", null);
        idle(1000);
        activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // restartWindows closes the open windows; after one looper pass the explorer's fragment is
        // gone.
        activity.restartWindows();
        idle(0);
        assertNull(window(activity, "UIExplorer"));
    }
}
