/*
 * Drives the shell's windows through MainActivity: each test opens app windows by name, presses
 * title-bar buttons, drags or taps views, and then checks the window fragments' arguments,
 * visibility and focus against the highlight on the taskbar's pinned items. Most actions are
 * followed by idle(1000) before anything is asserted. The helpers start, window, pinned, tap and
 * idle come from ShellTestCase. drag builds raw touch sequences for the floating-window case.
 */
package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_webapp.UIWebApp;
import com.torrebex.hyperdroid.ui_notepad.UINotepad;

import org.junit.Before;
import org.junit.Test;

public class WindowsTest extends ShellTestCase {

    @Before
    public void setUp() {
        skipFirstRun();
    }

    @Test
    public void openingAnOpenAppTakesTheNewPath() {
        MainActivity activity = start();
        activity.openUIApp("UISettings", "3");
        idle(1000);
        assertEquals("3", window(activity, "UISettings").getArguments().getString("path"));

        // Opening the same app again with path 11 reuses the window found under the same name. It
        // stays visible, and its arguments now carry 11 instead of 3.
        activity.openUIApp("UISettings", "11");
        idle(1000);
        assertTrue(window(activity, "UISettings").isVisible());
        assertEquals("11", window(activity, "UISettings").getArguments().getString("path"));

        // Web entries open in a web app window
        activity.openWebWindow("example.app", "https://example.com");
        idle(1000);
        assertTrue(window(activity, "example.app") instanceof UIWebApp);
    }

    @Test
    public void titleBarClosesAndMinimisesAndTheHighlightMoves() {
        MainActivity activity = start();
        activity.openUIApp("UIExplorer", null);
        idle(1000);
        activity.openUIApp("UISettings", null);
        idle(1000);
        // After UIExplorer and then UISettings are opened, the pinned item at index 1 is expected
        // to be highlighted. The later checks rely on index 0 belonging to the explorer and index
        // 1 to settings.
        assertTrue(pinned(activity, 1).isActivated());

        window(activity, "UISettings").getView().findViewById(R.id.btn_minimize).performClick();
        idle(1000);
        // Minimising hides the window but keeps the fragment, since window() still finds it. The
        // highlight falls back to the pinned item at index 0.
        assertFalse(window(activity, "UISettings").isVisible());
        assertTrue(pinned(activity, 0).isActivated());

        window(activity, "UIExplorer").getView().findViewById(R.id.btn_close).performClick();
        idle(1000);
        // Closing, unlike minimising, removes the window entirely. The explorer's pinned item then
        // loses both its highlight and its running indicator.
        assertNull(window(activity, "UIExplorer"));
        assertFalse(pinned(activity, 0).isActivated());
        assertEquals(View.INVISIBLE, pinned(activity, 0).findViewById(R.id.taskbar_item_indicator).getVisibility());
    }

    @Test
    public void closingOrMinimisingAnUnpinnedWindowHighlightsTheOneBelow() {
        MainActivity activity = start();
        activity.openUIApp("UISettings", null);
        idle(1000);
        // The same round runs once for minimise and once for close. Each round reopens the notepad
        // over settings, so settings' pinned item must lose the highlight and then get it back
        // when the notepad goes.
        for (int button : new int[] {R.id.btn_minimize, R.id.btn_close}) {
            activity.openUIApp("UINotepad", null);
            idle(1000);
            assertFalse(pinned(activity, 1).isActivated());
            window(activity, "UINotepad").getView().findViewById(button).performClick();
            idle(1000);
            assertTrue(pinned(activity, 1).isActivated());
        }
    }

    /** Down at (0, 0), moves by (dx, dy), up. */
    private static void drag(View view, float dx, float dy) {
        // All three events share one timestamp, and both the move and the up carry the offset. The
        // handler therefore sees a single step of (dx, dy) from the down point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dx, dy, 0));
        idle(1000);
    }

    @Test
    public void floatingWindowMovesResizesMaximisesAndTakesTheFocus() {
        MainActivity activity = start();
        activity.openUIApp("UINotepad", null);
        idle(1000);
        UINotepad notepad = (UINotepad) window(activity, "UINotepad");
        View view = notepad.getView();
        // The start position and width are captured so that the later checks compare relative
        // changes rather than absolute layout values.
        float x = view.getX(), y = view.getY();
        int width = view.getWidth();

        // Dragging the title bar by (50, 40) moves the whole window by the same amount, within
        // half a pixel.
        drag(view.findViewById(R.id.notepad_title_bar), 50, 40);
        assertEquals(x + 50, view.getX(), 0.5);
        assertEquals(y + 40, view.getY(), 0.5);
        // Dragging the resize handle by (100, 50) widens the window by exactly 100.
        drag(notepad.floatingLayout.resizeHandle, 100, 50);
        assertEquals(width + 100, view.getWidth());

        // Straight after the click, before any idle, the view is scaled to 0.95. After idle(1000)
        // it fills the apps_window width at scale 1, and the resize handle is gone.
        view.findViewById(R.id.btn_restore).performClick();
        assertEquals(0.95F, view.getScaleX(), 0.01);
        idle(1000);
        assertEquals(activity.findViewById(R.id.apps_window).getWidth(), view.getWidth());
        assertEquals(1F, view.getScaleX(), 0.01);
        assertEquals(View.GONE, notepad.floatingLayout.resizeHandle.getVisibility());
        // A second click on the same button leaves the maximised state. The expected width is the
        // one captured at the start, before the resize drag.
        view.findViewById(R.id.btn_restore).performClick();
        idle(1000);
        assertEquals(width, view.getWidth());

        // Opening the explorer takes focus from the notepad. Tapping the notepad's floating layout
        // gives it back the focus and puts its view at child index 1 of its parent.
        activity.openUIApp("UIExplorer", null);
        idle(1000);
        assertFalse(notepad.isFocused());
        tap(notepad.floatingLayout);
        idle(1000);
        assertTrue(notepad.isFocused());
        assertEquals(view, ((android.view.ViewGroup) view.getParent()).getChildAt(1));
    }

    @Test
    public void backKeyGoesToTheTopWindow() {
        MainActivity activity = start();
        activity.openUIApp("UIExplorer", null);
        idle(1000);
        activity.openUIApp("UISettings", null);
        idle(1000);

        // Back removes the top window outright rather than minimising it. The explorer below is
        // then visible, and its pinned item is highlighted.
        activity.onBackPressed();
        idle(1000);
        assertNull(window(activity, "UISettings"));
        assertTrue(window(activity, "UIExplorer").isVisible());
        assertTrue(pinned(activity, 0).isActivated());
    }
}
