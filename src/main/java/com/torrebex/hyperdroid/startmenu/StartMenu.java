/*
 * Builds and drives the start menu from views already in the activity layout. The constructor
 * wires everything once and publishes the menu in the static instance. open and close then toggle
 * visibility, the animation and the start button's activated state. Typing swaps the grid for the
 * filtered search results. Closing clears the text, and through the same watcher that brings the
 * grid back. IS_BG_CHANGED makes the next open reapply the column count and background tint before
 * the menu shows.
 */
package com.torrebex.hyperdroid.startmenu;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.IconPacks;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.variables.Global;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The start menu of the main activity: the app grid, the search, the sort and power menus and
 * the user. {@link #IS_BG_CHANGED} is set by the settings pages whose change the menu shows on
 * its next opening.
 */
public class StartMenu {

    /**
     * Set to the most recently constructed menu, so other code can reach it statically;
     * constructing another menu replaces it.
     */
    public static StartMenu instance;
    /**
     * Cleared by refresh; while it is true, the next open calls refresh(true) first.
     */
    public static boolean IS_BG_CHANGED = false;

    private final Activity activity;
    private final CoordinatorLayout startMenu;
    private final RelativeLayout startMenuLayout, userProfileInfo;
    private final GridView startMenuGrid;
    private final EditText searchBox;
    private final View searchView;
    private final ImageView userImage;
    private final TextView username;
    private final ImageButton startBtn;
    private final BottomSheetBehavior<View> behavior;
    public final StartMenuAppAdapter appAdapter;

    public StartMenu(Activity activity, TaskBarAdapter taskBarAdapter) {
        instance = this;
        this.activity = activity;
        MainActivityInterface mainInterface = (MainActivityInterface) activity;

        startMenu = activity.findViewById(R.id.start_menu);
        startMenuLayout = activity.findViewById(R.id.start_menu_layout);
        startMenuGrid = activity.findViewById(R.id.start_menu_grid);
        searchBox = activity.findViewById(R.id.start_menu_search_box);
        searchView = activity.findViewById(R.id.start_menu_search);
        userProfileInfo = activity.findViewById(R.id.start_menu_user);
        userImage = activity.findViewById(R.id.start_menu_user_image);
        username = activity.findViewById(R.id.start_menu_username);
        startBtn = activity.findViewById(R.id.btn_start);
        // The bottom sheet behavior is attached to the inner layout, while visibility is toggled
        // on the outer coordinator.
        behavior = BottomSheetBehavior.from(startMenuLayout);

        // Apps
        appAdapter = new StartMenuAppAdapter(activity, Global.STARTMENU_APP_ORDER);
        startMenuGrid.setAdapter(appAdapter);
        startMenuGrid.setNumColumns(SharedPrefs.getStartMenuAppColumns());
        startMenuGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Closing first also empties the search box, before the app is opened or its icon is
            // edited.
            close();
            // While the App icons settings page is open, a picked app gets its own icon instead of starting
            if (!IconPacks.setIconForEdit(appAdapter, position, ((FragmentActivity) activity).getSupportFragmentManager()))
                Apps.openApp(activity, appAdapter.getPackageName(position));
        });
        startMenuGrid.setOnItemLongClickListener((parent, view, position, id) -> {
            com.torrebex.hyperdroid.context_menus.StartMenuUi.openAppsMenu(activity, view, appAdapter, taskBarAdapter, position, mainInterface);
            return true;
        });

        // Search: its own copy of the apps, the grid gives way to the results while text is typed
        SearchAppAdapter searchAppAdapter = StartMenuMount.setupSearchApp(activity, activity.findViewById(R.id.start_menu_search_results),
                new ArrayList<>(appAdapter.items), searchBox, activity.findViewById(R.id.btn_search_translate), activity.findViewById(R.id.btn_search_wikipedia));
        ImageView bestMatchIcon = activity.findViewById(R.id.start_menu_best_match_icon);
        TextView bestMatchName = activity.findViewById(R.id.start_menu_best_match_name);
        // Each published filter result puts the first matching app's icon and name in the best
        // match row.
        searchAppAdapter.setOnFilterCompleteListener(firstApp -> {
            bestMatchIcon.setImageDrawable(firstApp.getIcon());
            bestMatchName.setText(firstApp.getName());
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, including the empty text that close sets.
                searchAppAdapter.getFilter().filter(s);
                // Any text shows the results pane and hides the grid, and empty text reverses
                // this: typing "a" hides the grid, and deleting it brings the grid back.
                searchView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                startMenuGrid.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Sort and power menus
        View sortBtn = activity.findViewById(R.id.start_menu_sort);
        sortBtn.setOnClickListener(v -> com.torrebex.hyperdroid.context_menus.StartMenuUi.showSortMenu(activity, sortBtn, mainInterface));
        View powerBtn = activity.findViewById(R.id.start_menu_power);
        powerBtn.setOnClickListener(v -> com.torrebex.hyperdroid.context_menus.StartMenuUi.openPowerMenu(activity, powerBtn));

        // User
        com.torrebex.hyperdroid.config.SharedPrefs.setUserImage(activity, userImage);
        StartMenuUi.setStartMenuAccentAndUser(activity, Global.ACCENT_COLOR, userProfileInfo, username);
        // Applies the column count and background tint once at construction, which also clears
        // IS_BG_CHANGED.
        refresh(true);
    }

    private boolean isOpen() {
        return startMenu.getVisibility() == View.VISIBLE;
    }

    public void open() {
        // Pending settings changes are applied before the menu becomes visible, so they show on
        // this opening.
        if (IS_BG_CHANGED) refresh(true);
        startMenu.setVisibility(View.VISIBLE);
        startMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.start_menu_fade_in));
        startBtn.setActivated(true);
        // Sizes the menu for the current orientation and window insets on every opening.
        StartMenuUi.setMenuRatio(activity, activity.getResources().getConfiguration().orientation,
                ViewCompat.getRootWindowInsets(startMenu), startMenu, userProfileInfo, startMenuGrid, behavior);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Focus moves to the search box only when the auto-focus setting is on.
        if (Global.STARTMENU_SEARCH_AUTO_FOCUS) searchBox.requestFocus();
    }

    public void close() {
        // Does nothing when the menu is already hidden, so the fade-out is not played again.
        if (!isOpen()) return;
        startMenu.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.start_menu_fade_out));
        startMenu.setVisibility(View.GONE);
        startBtn.setActivated(false);
        // Clearing the text fires the watcher, which hides the results and shows the grid for the
        // next opening.
        searchBox.setText("");
    }

    /**
     * Shows the settings the menu is drawn with: app columns and the accent of its background.
     *
     * @param isBgChanged whether the background (accent) is drawn again too.
     */
    public void refresh(boolean isBgChanged) {
        // Clears the flag whatever isBgChanged is; with false, only the column count is reapplied.
        IS_BG_CHANGED = false;
        startMenuGrid.setNumColumns(SharedPrefs.getStartMenuAppColumns());
        if (isBgChanged) {
            // A null tint list removes any tint, leaving the layout's own background when the
            // accent setting is off.
            startMenuLayout.setBackgroundTintList(SharedPrefs.isStartAndTaskbarHasUiAccent() ?
                    ColorStateList.valueOf(Global.ACCENT_COLOR) : null);
        }
    }

    public void setAppsOrder(int order) {
        appAdapter.setOrder(order);
    }

    /**
     * Shows the picked picture as the user's and keeps it as the file the next start reads.
     */
    public void setUserImgURI(Uri uri) {
        // Copies the picked content into user_image.jpg in the files directory, replacing any
        // earlier copy.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(new java.io.File(activity.getFilesDir(), "user_image.jpg"))) {
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes at a time, writing only the n bytes that each read returned,
            // and stops once read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception ignored) {
            // The picture is still shown for this session
        }
        // The picture is shown straight from the URI, whether or not the copy succeeded.
        userImage.setImageURI(uri);
    }
}
