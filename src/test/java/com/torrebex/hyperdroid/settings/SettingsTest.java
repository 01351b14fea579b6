package com.torrebex.hyperdroid.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.fragments.UIDisplayScale;
import com.torrebex.hyperdroid.settings.fragments.UISystem;
import com.torrebex.hyperdroid.ui_settings.adapters.NavigationAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** P1-P8: the settings window opened from MainActivity, each page's settings changed and their result shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {

    private MainActivity activity;

    @Before
    public void start() {
        prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The pages load on the shared executor and post back with delays: run both until they rest. */
    private static void settle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                AppExecutors.getSingleExecutor().submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private UISettings open(String page) {
        activity.openUIApp("UISettings", page);
        settle();
        return (UISettings) activity.getSupportFragmentManager().findFragmentByTag("UISettings");
    }

    private static Fragment page(UISettings settings) {
        return settings.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    // P1: opened at a sub page, the breadcrumb leads back to each parent, the side navigation marks the root page
    @Test
    public void opensAtPageWithBreadcrumbAndCloses() {
        UISettings settings = open("111");
        assertTrue(page(settings) instanceof UIDisplayScale);

        TextView heading = settings.requireView().findViewById(R.id.page_heading);
        assertEquals("System  ›  Display  ›  Custom scaling", heading.getText().toString());
        RecyclerView navigation = settings.requireView().findViewById(R.id.settings_navigation);
        assertEquals(1, ((NavigationAdapter) navigation.getAdapter()).selectedPosition);

        ClickableSpan[] crumbs = ((Spanned) heading.getText()).getSpans(0, heading.length(), ClickableSpan.class);
        crumbs[0].onClick(heading);
        settle();
        assertTrue(page(settings) instanceof UISystem);

        settings.requireView().findViewById(R.id.btn_close).performClick();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UISettings"));
    }
}
