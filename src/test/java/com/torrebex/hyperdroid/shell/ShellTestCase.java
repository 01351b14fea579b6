/*
 * Base for the shell tests. Every subclass runs under Robolectric on a 1280 by 720 dp landscape
 * screen at mdpi, where one dp is one pixel. Tests seed SharedPreferences through prefs, build
 * activities with start, drive views with tap, item and clickMenu, and advance time with idle,
 * which the state-changing helpers call. Before each test a static prefs cache is cleared. After
 * each test, pending window loading is drained so its work does not spill into the next one.
 */
package com.torrebex.hyperdroid.shell;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.desktop.DesktopItemOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainActivity on a landscape tablet screen; the shell jobs are reached from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class ShellTestCase {

    @Before
    public void forgetDesktopStore() throws Exception {
        // DesktopItemOperations keeps the prefs of the first context (of an earlier test) it saw
        Field prefs = DesktopItemOperations.class.getDeclaredField("sharedPreferences");
        // The field is private and static. Setting it to null on a null instance makes the next
        // use bind to this test's application.
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @After
    public void finishWindowLoading() {
        // Drains the looper and the executor so that no window still loading outlives the test.
        idle(0);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Policy read and mod info seen, so no first-run dialog covers the desktop. */
    static void skipFirstRun() {
        // commit rather than apply, so the values are written before start's activity reads them.
        prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
    }

    static MainActivity start() {
        // setup runs create, start, post-create, resume and visible, so the views are laid out by
        // the time it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Runs the main looper, lets the windows' loading on the shared executor finish, runs it again. */
    public static void idle(long millis) {
        // Moves the paused looper's clock forward by millis, running the tasks due in that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // Blocks until an empty task on the executor has run. A failure or interrupt becomes
            // an AssertionError, so helpers need no throws clause.
            AppExecutors.getSingleExecutor().submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs the callbacks that the executor's work posted back to the main looper.
        shadowOf(getMainLooper()).idle();
    }

    static View item(MainActivity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // The holder is null if the position is not laid out, which shows up as a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View pinned(MainActivity activity, int position) {
        return item(activity, R.id.taskbar_apps, position);
    }

    static Fragment window(MainActivity activity, String tag) {
        // Windows are fragments tagged with their app name, such as "UIExplorer"; the result is
        // null once the window is closed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at (5, 5), inside the view, make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Clicks the item of the last shown popup menu. */
    static void clickMenu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the found item. The second of looper time then
        // lets whatever it opened appear.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle(1000);
    }
}
