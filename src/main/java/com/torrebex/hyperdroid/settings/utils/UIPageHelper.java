/*
 * Maps numeric page ids to settings titles, fragments and breadcrumbs. Each extra decimal digit
 * goes one level deeper: 1 to 8 are top pages, and 11, 111, 31 to 34, 41 and 42 are their
 * children, so dividing by 10 gives the parent. init caches the titles from string arrays and must
 * run before getPageTitle or setBreadcrumb, or the titles are null. setBreadcrumb writes the title
 * and hands compound titles to a callback, which can build clickable ancestor segments with
 * setClickableSpan. displayFrag and displayRootFrag swap fragments into content_frame and add each
 * one to the back stack.
 */
package com.torrebex.hyperdroid.settings.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.NoUnderlineClickableSpan;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.settings.fragments.UIAppIcons;
import com.torrebex.hyperdroid.settings.fragments.UIBackground;
import com.torrebex.hyperdroid.settings.fragments.UIColors;
import com.torrebex.hyperdroid.settings.fragments.UIDevices;
import com.torrebex.hyperdroid.settings.fragments.UIDisplay;
import com.torrebex.hyperdroid.settings.fragments.UIDisplayScale;
import com.torrebex.hyperdroid.settings.fragments.UIPCUpdate;
import com.torrebex.hyperdroid.settings.fragments.UIPersonalize;
import com.torrebex.hyperdroid.settings.fragments.UIPrivacy;
import com.torrebex.hyperdroid.settings.fragments.UIStartMenu;
import com.torrebex.hyperdroid.settings.fragments.UISystem;
import com.torrebex.hyperdroid.settings.fragments.UITaskbar;
import com.torrebex.hyperdroid.settings.fragments.UITimeLang;
import com.torrebex.hyperdroid.ui_settings.fragments.UIAccounts;
import com.torrebex.hyperdroid.ui_settings.fragments.UIApps;
import com.torrebex.hyperdroid.ui_settings.fragments.UIAppsInstalled;

public class UIPageHelper {
    /**
     * Invoked only for titles that contain the separator; it receives the full title and the page
     * id.
     */
    public interface BreadcrumbCallback {
        void onBreadcrumbSetup(String path, int pageId);
    }

    /**
     * Receives the id of the ancestor page whose breadcrumb segment was tapped.
     */
    public interface ClickAction {
        void onClick(int pageId);
    }

    private static ColorStateList breadcrumbColor;
    /**
     * Page titles cached by init; they stay null until init runs.
     */
    private static String System, Bluetooth_devices, Personalize, Apps, Accounts, Time_language, Privacy_security, PC_update;
    private static String System_k_Display, System_k_Display_k_Custom,
            Personalize_k_Background, Personalize_k_Colors, Personalize_k_Taskbar, Personalize_k_Start,
            Apps_k_Installed_apps, Apps_k_App_Icons;

    /**
     * Each array needs at least 8 entries, or init throws ArrayIndexOutOfBoundsException. The
     * entry order must match the ids: nav_items[k-1] is page k.
     */
    public static void init(Context context) {
        // Assign breadcrumb color
        breadcrumbColor = ContextCompat.getColorStateList(context, R.color.ui_settings_heading_color);

        // Get list of pages
        String[] nav_items = context.getResources().getStringArray(R.array.settings_nav_items);

        // Get list of sub pages
        String[] nav_sub_items = context.getResources().getStringArray(R.array.settings_nav_sub_items);

        // Assign content for nav items
        System         = nav_items[0];
        Bluetooth_devices  = nav_items[1];
        Personalize    = nav_items[2];
        Apps           = nav_items[3];
        Accounts       = nav_items[4];
        Time_language  = nav_items[5];
        Privacy_security = nav_items[6];
        PC_update      = nav_items[7];

        // Assign content for sub nav items
        System_k_Display          = nav_sub_items[0];
        System_k_Display_k_Custom = nav_sub_items[1];
        Personalize_k_Background  = nav_sub_items[2];
        Personalize_k_Colors      = nav_sub_items[3];
        Personalize_k_Taskbar     = nav_sub_items[4];
        Personalize_k_Start       = nav_sub_items[5];
        Apps_k_Installed_apps          = nav_sub_items[6];
        Apps_k_App_Icons          = nav_sub_items[7];
    }

    public static void setBreadcrumb(int initPath, TextView breadcrumb_content, BreadcrumbCallback callback) {
        String path = getPageTitle(initPath);

        // The text is set before the callback runs, so setClickableSpan can read it back from the
        // TextView.
        if (path.contains("›")) {
            // Page is a compound page
            breadcrumb_content.setText(path); // Setup breadcrumb title
            callback.onBreadcrumbSetup(path, initPath); // Set clickable action
        } else {
            // Page is a base page
            breadcrumb_content.setText(path); // Setup breadcrumb title
        }
    }

    public static void setClickableSpan(int initPath, String path, TextView breadcrumb_content, ClickAction clickAction) {
        // Titles must use exactly two spaces, then ›, then two spaces as the separator, or both
        // the split and the later indexOf fail to match.
        String[] breadcrumb_items = path.split("  ›  ");
        // The spans are added to a copy of the current text, which then replaces the TextView
        // content.
        SpannableString spannableString =
                new SpannableString(breadcrumb_content.getText()); // Ensure its a spannableString content
        int iteration_index = 0;
        // The last segment is the current page, so it gets no span.
        for (int i = 0; i < breadcrumb_items.length -1; i++) {
            String item = breadcrumb_items[i];
            item += "  ›  ";
            // The search starts from the end of the previous segment, so a repeated segment text
            // matches its next occurrence.
            int start = breadcrumb_content.getText().toString().indexOf(item, iteration_index);
            int end = start + item.length();
            // For example, 111 with three segments gives 111/100 = 1 (System) for i=0 and 111/10 =
            // 11 for i=1; 31 with two segments gives 31/10 = 3.
            int page = initPath / (int) Math.pow(10, breadcrumb_items.length - 1 - i); // Segment i leads to the page of its path
            spannableString.setSpan(
                    new NoUnderlineClickableSpan(
                            view -> clickAction.onClick(page), breadcrumbColor
                    ),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            iteration_index = end;
        }

        breadcrumb_content.setText(spannableString);
        // Without LinkMovementMethod, taps are not delivered to the ClickableSpans.
        breadcrumb_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void displayFrag(Fragment frag, FragmentManager manager, int initPath, boolean isTriggeredFromBackPress) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a Looper thread. Top pages (id below 10) wait SPEED_TO_PARENT_NODE and deeper pages wait
        // SPEED_TO_CHILD_NODE.
        new Handler().postDelayed(() -> {
            FragmentTransaction transaction = manager.beginTransaction();
            // Opening a sub page slides in from the right. Top pages and back presses use the
            // mirrored set. The four arguments are enter, exit, popEnter and popExit.
            if (initPath >= 10 && !isTriggeredFromBackPress) {
                // Sub path
                transaction.setCustomAnimations(
                        R.anim.settings_page_enter_from_right,
                        R.anim.settings_page_exit_to_left,
                        R.anim.settings_page_enter_from_left,
                        R.anim.settings_page_exit_to_right
                );
            } else {
                // Main path
                transaction.setCustomAnimations(
                        R.anim.settings_page_enter_from_left,
                        R.anim.settings_page_exit_to_right,
                        R.anim.settings_page_enter_from_right,
                        R.anim.settings_page_exit_to_left
                );
            }

            transaction.replace(R.id.content_frame, frag);
            // Every page is pushed, so back pops to the page shown before.
            transaction.addToBackStack(null);
            transaction.commit();
        }, initPath < 10 ? Const.SPEED_TO_PARENT_NODE : Const.SPEED_TO_CHILD_NODE);
    }

    /**
     * Runs immediately with no delay and animates only the entering fragment, both on push and on
     * pop.
     */
    public static void displayRootFrag(Fragment frag, FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.settings_page_change,
                0,
                R.anim.settings_page_change,
                0);
        transaction.replace(R.id.content_frame, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * contentContainer is used only for 34, which receives its current width. Unknown ids return
     * null.
     */
    public static Fragment getFragment(int path, RelativeLayout contentContainer) {
        return switch (path) {
            case 1 -> new UISystem();
            case 11 -> new UIDisplay();
            case 111 -> new UIDisplayScale();
            case 2 -> new UIDevices();
            case 3 -> new UIPersonalize();
            case 31 -> new UIBackground();
            case 32 -> new UIColors();
            case 33 -> new UITaskbar();
            case 34 -> UIStartMenu.newInstance(contentContainer.getWidth());
            case 4 -> new UIApps();
            case 41 -> new UIAppsInstalled();
            case 42 -> new UIAppIcons();
            case 5 -> new UIAccounts();
            case 6 -> new UITimeLang();
            case 7 -> new UIPrivacy();
            case 8 -> new UIPCUpdate();
            default -> null;
        };
    }

    /**
     * Unknown ids fall back to the System title, unlike getFragment, which returns null.
     */
    public static String getPageTitle(int initPath) {
        return switch (initPath) {
            case 1 -> System;
            case 2 -> Bluetooth_devices;
            case 3 -> Personalize;
            case 4 -> Apps;
            case 5 -> Accounts;
            case 6 -> Time_language;
            case 7 -> Privacy_security;
            case 8 -> PC_update;
            case 11 -> System_k_Display;
            case 111 -> System_k_Display_k_Custom;
            case 31 -> Personalize_k_Background;
            case 32 -> Personalize_k_Colors;
            case 33 -> Personalize_k_Taskbar;
            case 34 -> Personalize_k_Start;
            case 41 -> Apps_k_Installed_apps;
            case 42 -> Apps_k_App_Icons;
            default -> System;
        };
    }
}
