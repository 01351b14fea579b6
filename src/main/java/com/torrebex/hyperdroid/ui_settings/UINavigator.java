/*
 * Maps integer settings page ids to breadcrumb text and to the fragment that shows that page. Both
 * lookups use one id scheme: a single digit is a top-level page, a two-digit id starting with that
 * digit is its child, and 111 sits one level below 11. The static crumb strings must be assigned
 * before breadcrumbFor is called, and only the start menu page reads the layout passed to
 * createFragment.
 */
package com.torrebex.hyperdroid.ui_settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.ui_settings.fragments.UIAbout;
import com.torrebex.hyperdroid.ui_settings.fragments.UIAccounts;
import com.torrebex.hyperdroid.ui_settings.fragments.UIApps;
import com.torrebex.hyperdroid.ui_settings.fragments.UIAppsInstalled;
import com.torrebex.hyperdroid.ui_settings.fragments.UIBackground;
import com.torrebex.hyperdroid.settings.fragments.UIColors;
import com.torrebex.hyperdroid.ui_settings.fragments.UIDevices;
import com.torrebex.hyperdroid.ui_settings.fragments.UIDisplay;
import com.torrebex.hyperdroid.ui_settings.fragments.UIDisplayScale;
import com.torrebex.hyperdroid.ui_settings.fragments.UIFManager;
import com.torrebex.hyperdroid.ui_settings.fragments.UIHome;
import com.torrebex.hyperdroid.ui_settings.fragments.UIMultitasking;
import com.torrebex.hyperdroid.ui_settings.fragments.UIPCUpdate;
import com.torrebex.hyperdroid.ui_settings.fragments.UIPersonalize;
import com.torrebex.hyperdroid.ui_settings.fragments.UIPrivacy;
import com.torrebex.hyperdroid.ui_settings.fragments.UIStartMenu;
import com.torrebex.hyperdroid.ui_settings.fragments.UIStorage;
import com.torrebex.hyperdroid.ui_settings.fragments.UISystem;
import com.torrebex.hyperdroid.ui_settings.fragments.UITaskbar;
import com.torrebex.hyperdroid.ui_settings.fragments.UITimeLang;

public class UINavigator {

    /**
     * Label for the top-level system page; it also heads the breadcrumbs for ids 11 through 15 and
     * 111, and is the fallback for unknown ids.
     */
    public static String systemCrumb;
    public static String displayCrumb;
    public static String storageCrumb;
    public static String multitaskingCrumb;
    public static String aboutCrumb;
    public static String appsCrumb;
    public static String installedAppsCrumb;
    public static String fileManagerCrumb;
    public static String personalizeCrumb;
    public static String backgroundCrumb;
    public static String colorsCrumb;
    public static String taskbarCrumb;
    public static String startMenuCrumb;
    public static String devicesCrumb;
    public static String privacyCrumb;
    public static String updateCrumb;
    public static String displayScaleCrumb;
    public static String accountsCrumb;
    public static String timeLangCrumb;
    public static String homeCrumb;

    public static ColorStateList navTextColor;

    public interface BreadcrumbCallback {
    }

    /**
     * Callback that receives the integer id of a clicked item.
     */
    public interface ClickAction {
        void onItemClick(int itemId);
    }

    /**
     * Builds the breadcrumb by joining ancestor labels, outermost first, with a right-pointing
     * angle mark padded by two spaces on each side; for example 111 yields the system, display and
     * display scale labels in that order.
     */
    public static String breadcrumbFor(int id) {
        // A crumb that is still null appears as the text "null" through string concatenation. An
        // id with no case, such as 9, falls back to the system label alone.
        switch (id) {
            case 1: return systemCrumb;
            case 11: return systemCrumb + "  \u203A  " + displayCrumb;
            case 12: return systemCrumb + "  \u203A  " + storageCrumb;
            case 13: return systemCrumb + "  \u203A  " + multitaskingCrumb;
            case 14: return systemCrumb + "  \u203A  " + homeCrumb;
            case 15: return systemCrumb + "  \u203A  " + aboutCrumb;
            case 3: return personalizeCrumb;
            case 31: return personalizeCrumb + "  \u203A  " + backgroundCrumb;
            case 32: return personalizeCrumb + "  \u203A  " + colorsCrumb;
            case 33: return personalizeCrumb + "  \u203A  " + taskbarCrumb;
            case 34: return personalizeCrumb + "  \u203A  " + startMenuCrumb;
            case 2: return devicesCrumb;
            case 7: return privacyCrumb;
            case 8: return updateCrumb;
            case 111: return systemCrumb + "  \u203A  " + displayCrumb + "  \u203A  " + displayScaleCrumb;
            case 5: return accountsCrumb;
            case 6: return timeLangCrumb;
            case 4: return appsCrumb;
            case 41: return appsCrumb + "  \u203A  " + installedAppsCrumb;
            case 42: return appsCrumb + "  \u203A  " + fileManagerCrumb;
            default: return systemCrumb;
        }
    }

    /**
     * Returns a new fragment for the page id, or null when no case matches, so callers must check
     * the result before attaching it.
     */
    public static Fragment createFragment(int id, RelativeLayout layout) {
        Fragment fragment = null;
        // The ids here match those in breadcrumbFor, but there is no default: an unknown id yields
        // a null fragment rather than the system page.
        switch (id) {
            case 1: fragment = new UISystem(); break;
            case 11: fragment = new UIDisplay(); break;
            case 111: fragment = new UIDisplayScale(); break;
            case 12: fragment = new UIStorage(); break;
            case 13: fragment = new UIMultitasking(); break;
            case 14: fragment = new UIHome(); break;
            case 15: fragment = new UIAbout(); break;
            case 2: fragment = new UIDevices(); break;
            case 3: fragment = new UIPersonalize(); break;
            case 31: fragment = new UIBackground(); break;
            case 32: fragment = new UIColors(); break;
            case 33: fragment = new UITaskbar(); break;
            // The start menu page gets the layout's current width under the argument key "param".
            // The layout is dereferenced only here, so other ids accept a null layout. An
            // unmeasured layout reports a width of 0.
            case 34: {
                fragment = new UIStartMenu();
                Bundle args = new Bundle();
                args.putInt("param", layout.getWidth());
                fragment.setArguments(args);
                break;
            }
            case 5: fragment = new UIAccounts(); break;
            case 6: fragment = new UITimeLang(); break;
            case 7: fragment = new UIPrivacy(); break;
            case 8: fragment = new UIPCUpdate(); break;
            case 4: fragment = new UIApps(); break;
            case 41: fragment = new UIAppsInstalled(); break;
            case 42: fragment = new UIFManager(); break;
        }
        return fragment;
    }
}
