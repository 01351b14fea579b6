/*
 * Static helpers for the taskbar's window fragments. They build a fragment from a name or URL,
 * check visibility across a FragmentManager, find the topmost visible window, and hide or show a
 * fragment with the taskbar animations.
 */
package com.torrebex.hyperdroid.taskbar.windows;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_webapp.UIWebApp;
import com.torrebex.hyperdroid.explorer.UIExplorer;
import com.torrebex.hyperdroid.settings.UISettings;

import java.util.List;
import java.util.Objects;

public class Helper {
    public static Fragment createFragmentByName(String fragmentName,String url) {
        // Known names win over the URL; any URL starting with "http", https included, becomes a
        // web app, and anything else returns null.
        if (Objects.equals(fragmentName, "UIExplorer")) return new UIExplorer();
        else if (Objects.equals(fragmentName, "UISettings")) return new UISettings();
        else if (url != null && url.startsWith("http")) return UIWebApp.newInstance(url);
        return null;
    }

    public static boolean isAnyFragmentVisible(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public static String getTopVisibleFragmentName(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        float topZIndex = -1;
        Fragment topFragment = null;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment.getView() != null) {
                // Later children of the window container are drawn on top
                View view = fragment.getView();
                // The parent is cast to ViewGroup, and with topZIndex starting at -1, any visible
                // view at index 0 or more can win. For views at indices 0 and 2, the one at 2 is
                // returned, and on a tie the first one found stays.
                float zIndex = ((ViewGroup) view.getParent()).indexOfChild(view);
                if (zIndex > topZIndex) {
                    topZIndex = zIndex;
                    topFragment = fragment;
                }
            }
        }
        if (topFragment == null) { return null;
        } else {
            return topFragment.getTag();
        }
    }

    public static void MinimizeApp(FragmentManager manager, Fragment fragment) {
        // commitNow hides the fragment before returning, while MaximizeApp's commit only schedules
        // the show.
        manager.beginTransaction().setCustomAnimations(0, R.anim.taskbar_app_window_minimize).hide(fragment).commitNow();
    }

    public static void MaximizeApp(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().setCustomAnimations(R.anim.taskbar_app_window_maximize, 0).show(fragment).commit();
    }
}
