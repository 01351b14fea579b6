/*
 * Hosts a settings window as a fragment. It inflates the frame, then, in a task the executor hands
 * back to the main thread, inflates the navigation sidebar, wires its eight buttons and shows the
 * first page. Pages are child fragments that UINavigator builds from an integer id and swaps into
 * content_frame. openPage and showPage push the page being left onto the history stack, and
 * onBackPressed pops it. After each openPage, the breadcrumb text from UINavigator becomes
 * clickable links back to parent pages. Static fields on UINavigator, UINavigation and
 * UISettingsManager are filled here and read by those classes.
 */
package com.torrebex.hyperdroid.ui_settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.components.NoUnderlineClickableSpan;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;
import com.torrebex.hyperdroid.windows.Windows;
import com.torrebex.hyperdroid.settings.utils.UtilNavigation;

import java.util.Stack;

public class UISettings extends UIFragment
        implements UINavigator.BreadcrumbCallback, BackPressHandler
{
    public Context context;
    public MainActivityInterface host;
    public LinearLayout settingsLayout;
    public ScrollView scrollView;
    public ViewStub stub;
    public View profileView;
    public View backButton;
    public FloatingLayout floatingLayout;
    public RelativeLayout pageContainer;
    public TitleBar titleBar;
    public TextView breadcrumbView, userNameView;
    public ImageView headerImage, avatarView;
    /**
     * currentPage starts at 1, so the first showPage(1) pushes nothing; it always holds the page
     * now shown and is saved under prev_page_index.
     */
    public int orientation, currentPage = 1;
    public static final int defaultValue = 0;
    /**
     * Back-navigation stack of page ids, seeded with 0 in onViewCreated so that a single remaining
     * entry means back should close the window.
     */
    public final Stack<Integer> history = new Stack<>();
    /**
     * State 0 (defaultValue) counts as the unresized window; setupViews and onStart act only when
     * the state differs from it.
     */
    public final Window window = new Window(defaultValue);
    public InstalledApp installedApp;
    public boolean focused = true;
    public View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.ui_settings_window, container, false);

        floatingLayout = rootView.findViewById(R.id.floatingLayout);
        floatingLayout.setClipToOutline(true);

        // The hosting activity must implement MainActivityInterface, or this cast throws
        // ClassCastException.
        host = (MainActivityInterface) rootView.getContext();
        context = rootView.getContext();
        titleBar = rootView.findViewById(R.id.titleBar);
        headerImage = rootView.findViewById(R.id.header_image);
        breadcrumbView = rootView.findViewById(R.id.breadcrumbView);
        pageContainer = rootView.findViewById(R.id.pageContainer);

        settingsLayout = rootView.findViewById(R.id.settingsLayout);
        stub = rootView.findViewById(R.id.inflate_target);

        profileView = rootView.findViewById(R.id.account_button);

        backButton = rootView.findViewById(R.id.return_button);

        // Orientation is read once here and used by setupViews, so a later rotation is only seen
        // when the view is recreated.
        orientation = context.getResources().getConfiguration().orientation;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Restores the resize state stored for this app and notifies any listener already attached
        // to the window; with no stored app the window keeps state 0.
        installedApp = InstalledAppsDB.getApp("UISettings");
        if (installedApp != null)
        {
            window.state = installedApp.getResizeState();
            final Window.OnResizeStateChangeListener listener = window.resizeListener;
            if (listener != null) listener.onResizeStateChanged(window.state);
        }
        // Seed entry: after showPage(1) the stack is [0], and reaching size 1 again makes
        // onBackPressed close the window.
        history.push(0);
        if (savedInstanceState != null)
        {
            headerImage.setVisibility(View.GONE);
        }
        breadcrumbView.setHighlightColor(Color.TRANSPARENT);
        // The crumb assignments below index these arrays directly, so settings_nav_items needs at
        // least 8 entries and ui_settings_nav_sub_items at least 12.
        String[] navItems = context.getResources().getStringArray(R.array.settings_nav_items);
        String[] subItems = context.getResources().getStringArray(R.array.ui_settings_nav_sub_items);

        UINavigator.navTextColor = ContextCompat.getColorStateList(context, R.color.ui_settings_heading_color);

        UINavigator.systemCrumb = navItems[0];
        UINavigator.devicesCrumb = navItems[1];
        UINavigator.personalizeCrumb = navItems[2];
        UINavigator.appsCrumb = navItems[3];
        UINavigator.accountsCrumb = navItems[4];
        UINavigator.timeLangCrumb = navItems[5];
        UINavigator.privacyCrumb = navItems[6];
        UINavigator.updateCrumb = navItems[7];

        UINavigator.displayCrumb = subItems[0];
        UINavigator.displayScaleCrumb = subItems[1];
        UINavigator.storageCrumb = subItems[2];
        UINavigator.multitaskingCrumb = subItems[3];
        UINavigator.homeCrumb = subItems[4];
        UINavigator.aboutCrumb = subItems[5];
        UINavigator.backgroundCrumb = subItems[6];
        UINavigator.colorsCrumb = subItems[7];
        UINavigator.taskbarCrumb = subItems[8];
        UINavigator.startMenuCrumb = subItems[9];
        UINavigator.installedAppsCrumb = subItems[10];
        UINavigator.fileManagerCrumb = subItems[11];

        // The host check drops this task if onDestroyView has run in between. A restored instance
        // reopens its saved page (default 1); otherwise the page comes from the fragment
        // arguments.
        AppExecutors.getSingleExecutor().execute(() -> AppExecutors.mainHandler().post(() -> {
            if (host == null) return;
            scrollView = (ScrollView) stub.inflate();
            setupViews();
            showPage(savedInstanceState != null ? savedInstanceState.getInt("prev_page_index", 1) : UtilNavigation.getArgumentPathOrDefault(getArguments()));
            headerImage.setVisibility(View.GONE);
        }));

        // Tapping an unfocused window raises its view above its siblings and hands focus handling
        // to the host.
        floatingLayout.setOnFocusListener(() -> {
            if (!focused) {
                view.bringToFront();
                host.focusFragment(this);
            }
        });
    }

    @Override
    public boolean isFocused()
    {
        return focused;
    }

    @Override
    public void setFocused(boolean state)
    {
        // Before onCreateView the layout is null, so the call is ignored and focused keeps its
        // previous value.
        if (floatingLayout != null)
        {
            floatingLayout.setFocusState(state);
            focused = state;
        }
    }

    @Override
    public void navigateTo(String path)
    {
        // path must be a decimal page id such as "12". The page opens after 204 ms, and a
        // non-numeric path throws NumberFormatException when that task runs.
        AppExecutors.mainHandler().postDelayed(() -> openPage(Integer.parseInt(path), true), 204);
    }

    public void setupViews()
    {
        // Stored statically so collapseSettingsPanel can size the sidebar from it.
        UISettingsManager.panelWidth = context.getResources().getDimensionPixelSize(R.dimen.settings_collapsible_nav_width);

        final int layoutMode = context.getResources().getInteger(R.integer.settings_display_mounted_device);
        UISettingsManager.layoutMode = layoutMode;

        // In portrait, collapse the sidebar for a resized window or layout mode 0
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (window.state != defaultValue || layoutMode == 0)
                UISettingsManager.collapseSettingsPanel(settingsLayout,
                    scrollView,
                    backButton);
        }

        UINavigator.ClickAction crumbClickListener = page -> openPage(page, true);
        // Held statically so UINavigation.checkButton can mark the current page; onDestroyView
        // sets the array back to null.
        UINavigation.navButtons = new RadioButton[]
                {
                    scrollView.findViewById(R.id.system),
                    scrollView.findViewById(R.id.appearance),
                    scrollView.findViewById(R.id.apps),
                    scrollView.findViewById(R.id.devices),
                    scrollView.findViewById(R.id.accounts),
                    scrollView.findViewById(R.id.timeLanguage),
                    scrollView.findViewById(R.id.management),
                    scrollView.findViewById(R.id.update_security)
                };

        final String[] titles = context.getResources().getStringArray(R.array.settings_nav_items);
        // Button i gets title i and opens page i + 1, so the third button opens page 3; titles
        // needs at least as many entries as there are buttons.
        for (int i = 0; i < UINavigation.navButtons.length; i++)
        {
            UINavigation.navButtons[i].setText(titles[i]);
            final int page = i + 1;
            UINavigation.navButtons[i]
                .setOnClickListener(view -> crumbClickListener.onItemClick(page));
        }

        userNameView = scrollView.findViewById(R.id.user_name);
        avatarView = scrollView.findViewById(R.id.avatar);
        // Avatar and user name may be absent from the inflated sidebar, hence the null checks.
        if (avatarView != null)
        {
            avatarView.setClipToOutline(true);
            avatarView.setImageDrawable(host.getStartMenuUserImg());
        }
        if (userNameView != null) userNameView.setText(
                SharedPrefs.getSystemUserName());
        backButton.setOnClickListener(view -> onBackPressed());
        // The profile button goes straight to page 5 and remembers the current page for back.
        profileView.setOnClickListener(view -> openPage(5, true));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle out)
    {
        out.putInt("prev_page_index", currentPage);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only a resized window has its stored geometry and title-bar state applied; state 0 keeps
        // the layout as inflated.
        if (window.state != 0)
        {
            AppWindow.applyWindowState(getView(), window);
            AppWindow.setResizeState(floatingLayout, titleBar, window.state);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // After onDestroyView clears the history this returns false. Trace: history [0] on page 1;
        // opening page 3 pushes 1, giving [0,1]. Back pops 1 and reopens it without pushing,
        // leaving [0]. The next back closes the window.
        if (history.size() > 0)
        {
            if (history.size() > 1) openPage(history.pop(), false);
            else host.closeUIApp("UISettings");
            return true;
        }
        else return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // With host null, a sidebar task still pending from onViewCreated returns early; the
        // cleared history makes onBackPressed report false.
        host = null;
        history.clear();
        UINavigation.navButtons = null;

        if (profileView != null)
        {
            backButton.setOnClickListener(null);
            profileView.setOnClickListener(null);
        }
    }

    /**
     * Does nothing when UINavigator has no fragment for num. History and currentPage change at
     * once, while the transaction and the breadcrumb run after the delay.
     */
    public void openPage(int num, boolean remember)
    {
        final Fragment fragment = UINavigator.createFragment(num, pageContainer);
        if (fragment != null)
        {
            final FragmentManager manager = getChildFragmentManager();
            // Must be read before currentPage is overwritten below, since it compares against the
            // page being left.
            boolean rightToLeft = currentPage > num;
            new Handler()
                .postDelayed(() -> {
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Moving to an id of 10 or more from a lower id slides in from the right.
                    // Every other move slides in from the left, e.g. returning from 12 to 1.
                    if (num >= 10 && !rightToLeft)
                        transaction.setCustomAnimations(R.anim.settings_page_enter_from_right, R.anim.settings_page_exit_to_left,
                                R.anim.settings_page_enter_from_left, R.anim.settings_page_exit_to_right);
                    else
                        transaction.setCustomAnimations(R.anim.settings_page_enter_from_left, R.anim.settings_page_exit_to_right,
                                R.anim.settings_page_enter_from_right, R.anim.settings_page_exit_to_left);
                    transaction.replace(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    Windows.commitTransaction(manager, transaction);
                }, num >= 10 ? 204 : 64);
            if (remember) history.push(currentPage);
            currentPage = num;
            AppExecutors.mainHandler().postDelayed(() -> {
                // The plain text must be set first, because setBreadcrumb finds each section in
                // the view's current text.
                breadcrumbView.setText(UINavigator.breadcrumbFor(num));
                setBreadcrumb(UINavigator.breadcrumbFor(num), num);
            }, num >= 10 ? 204 : 64);

            UINavigation.checkButton(num);
        }
    }

    /**
     * Commits at once with a fade-in and no exit animation. Negative ids are ignored. When num has
     * no fragment, the breadcrumb text is still set, but without links, since setBreadcrumb is not
     * called here.
     */
    public void showPage(int num)
    {
        if (num >= defaultValue)
        {
            Fragment fragment = UINavigator.createFragment(num, pageContainer);
            if (fragment != null)
            {
                // Skips the push when staying on the same page; e.g. restoring page 4 while
                // currentPage is 1 leaves history [0,1].
                if (currentPage != -1 && currentPage != num) history.push(currentPage);
                UINavigation.checkButton(num);
                currentPage = num;
                final FragmentManager manager = getChildFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.settings_page_change, 0, R.anim.settings_page_change, 0);
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack(null);
                Windows.commitTransaction(manager, transaction);
            }
            breadcrumbView.setText(UINavigator.breadcrumbFor(num));
        }

    }

    /**
     * Turns every section but the last into a link. Page ids nest by decimal digits: section i of
     * an n-part path opens targetPage / 10^(n-1-i). For target 123 with three parts, the first
     * section opens 1, the second opens 12, and the last, the current page, stays plain.
     */
    public void setBreadcrumb(String fullPath, int targetPage)
    {
        String separator = "  ›  ";
        // split takes a regex, but this separator has no special characters, so it matches
        // literally.
        String[] parts = fullPath.split(separator);

        SpannableString spannable = new SpannableString(breadcrumbView.getText());
        int cursor = 0;

        for (int i = 0; i < parts.length - 1; i++)
        {
            String section = parts[i];
            String toFind = section + separator;

            // Searching from cursor finds repeated section names in order; the view must already
            // show fullPath, as openPage ensures.
            int start = breadcrumbView.getText().toString().indexOf(toFind, cursor);
            int end = start + toFind.length();

            int page = targetPage / (int) Math.pow(10, parts.length - 1 - i); // Segment i leads to the page of its path
            ClickableSpan span = new NoUnderlineClickableSpan
                (view -> openPage(page, true),
                    UINavigator.navTextColor
                );

            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            cursor = end;
        }

        breadcrumbView.setText(spannable);
        // LinkMovementMethod routes taps on the text to the clickable spans.
        breadcrumbView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
