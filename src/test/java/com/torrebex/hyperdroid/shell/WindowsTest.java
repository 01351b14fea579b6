package com.torrebex.hyperdroid.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_webapp.UIWebApp;

import org.junit.Before;
import org.junit.Test;

public class WindowsTest extends ShellTestCase {

    @Before
    public void setUp() {
        skipFirstRun();
    }

    private static View pinned(MainActivity activity, int position) {
        return item(activity, R.id.taskbar_apps, position);
    }

    @Test
    public void openingAnOpenAppTakesTheNewPath() {
        MainActivity activity = start();
        activity.openUIApp("UISettings", "3");
        idle(1000);
        assertEquals("3", window(activity, "UISettings").getArguments().getString("path"));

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
        assertTrue(pinned(activity, 1).isActivated());

        window(activity, "UISettings").getView().findViewById(R.id.btn_minimize).performClick();
        idle(1000);
        assertFalse(window(activity, "UISettings").isVisible());
        assertTrue(pinned(activity, 0).isActivated());

        window(activity, "UIExplorer").getView().findViewById(R.id.btn_close).performClick();
        idle(1000);
        assertNull(window(activity, "UIExplorer"));
        assertFalse(pinned(activity, 0).isActivated());
        assertEquals(View.INVISIBLE, pinned(activity, 0).findViewById(R.id.taskbar_item_indicator).getVisibility());
    }

    @Test
    public void backKeyGoesToTheTopWindow() {
        MainActivity activity = start();
        activity.openUIApp("UIExplorer", null);
        idle(1000);
        activity.openUIApp("UISettings", null);
        idle(1000);

        activity.onBackPressed();
        idle(1000);
        assertNull(window(activity, "UISettings"));
        assertTrue(window(activity, "UIExplorer").isVisible());
        assertTrue(pinned(activity, 0).isActivated());
    }
}
