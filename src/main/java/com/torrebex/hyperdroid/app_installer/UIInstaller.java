/*
 * Lists the apps stored in InstalledAppsDB inside an app window and keeps the start menu, its
 * search, the taskbar and the desktop in step when apps are added or removed. loadApps rebuilds
 * the list adapter from the database on each call, and every row's more button offers an uninstall
 * unless the entry is a system app. openInstallDialog saves a new entry, adds it to the start menu
 * adapter and to the search's full list, reapplies the start menu order and reloads the list. The
 * taskbar, desktop and search adapters are found by view ID in the hosting activity, so that
 * activity's layout has to contain those views.
 */
package com.torrebex.hyperdroid.app_installer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.apps.Installer;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.apps.dialogs.DialogAppInstaller;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.desktop.DesktopItemAdapter;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.SearchAppAdapter;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.startmenu.StartMenuApp;
import com.torrebex.hyperdroid.startmenu.StartMenuAppAdapter;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

import java.util.List;

/**
 * App installer window: lists the installed apps, installs a site as an app
 * ({@link DialogAppInstaller}) and uninstalls it ({@link Installer}).
 */
public class UIInstaller extends UIFragment implements BackPressHandler {
    public Context context;
    public MainActivityInterface activity;
    public FloatingLayout floatingLayout;
    public TitleBar titleBar;
    public RecyclerView appsList;
    public TextView emptyText;
    /**
     * Holds this window's state, which AppWindow reads in onStart.
     */
    public final Window window = new Window(1);
    public boolean focused = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_installer, container, false);
        context = view.getContext();
        // The hosting activity has to implement MainActivityInterface, or this cast throws.
        activity = (MainActivityInterface) context;
        floatingLayout = view.findViewById(R.id.floatingLayout);
        titleBar = view.findViewById(R.id.titleBar);
        appsList = view.findViewById(R.id.apps_list);
        emptyText = view.findViewById(R.id.empty_list_text);

        appsList.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.btn_install).setOnClickListener(v -> openInstallDialog());
        // Filled before the view is returned, so the list shows on the first draw.
        loadApps();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppWindow.applyWindowState(getView(), window);
        AppWindow.setResizeState(floatingLayout, titleBar, window.state);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        AppWindow.attachWindow(view, window, floatingLayout, titleBar, activity, this, "UIInstaller");
    }

    // Installed apps, each with a menu to uninstall it
    public void loadApps() {
        // A fresh copy from the database on each call; the click listener captures it, so row
        // positions refer to this copy.
        List<InstalledApp> apps = InstalledAppsDB.getAll();
        SystemAppAdapter adapter = new SystemAppAdapter(apps);
        adapter.setOnMoreClickListener((v, position) -> {
            String packageName = apps.get(position).getPackageName();
            // System apps get no menu; the click just returns.
            if (InstalledAppsDB.isSystemApp(packageName)) return;
            PopupMenu menu = new PopupMenu(context, v);
            menu.getMenu().add(R.string.installer_uninstall);
            menu.setOnMenuItemClickListener(item -> {
                // The search holds its own full list, so the item is found through itemsByPackage
                // and removed there before the uninstall runs.
                searchApps().remove(StartMenuAppAdapter.itemsByPackage.get(packageName));
                Installer.uninstallApp(packageName, StartMenu.instance.appAdapter,
                        (TaskBarAdapter) ((RecyclerView) requireActivity().findViewById(R.id.taskbar_apps)).getAdapter(),
                        (DesktopItemAdapter) ((RecyclerView) requireActivity().findViewById(R.id.desktop_grid)).getAdapter(), true);
                // Rebuilds the list so the removed row disappears.
                loadApps();
                return true;
            });
            menu.show();
        });
        appsList.setAdapter(adapter);
        // The empty-list text shows only when the database has no apps.
        emptyText.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // Installs a site as an app under its URL, and opens it if asked
    public void openInstallDialog() {
        DialogAppInstaller dialog = new DialogAppInstaller(context, getChildFragmentManager());
        dialog.installListener = (name, url, iconFileName, autoActivate) -> {
            List<InstalledApp> apps = InstalledAppsDB.getAll();
            // The new site is appended to the stored list with its name, URL and icon file, and
            // the whole list is saved back.
            apps.add(new InstalledApp(name, url, iconFileName));
            InstalledAppsDB.save(apps, true);
            // Listed in Start and its search at once
            searchApps().add(StartMenu.instance.appAdapter.add(name, url, AppIcons.getAppIcon(context, url)));
            // Reapplies the current start menu order so the new app takes its sorted place.
            StartMenu.instance.appAdapter.setOrder(Global.STARTMENU_APP_ORDER);
            loadApps();
            // When asked, the new app opens straight away by its URL.
            if (autoActivate) Apps.openApp(context, url);
        };
        dialog.show();
    }

    // The start menu search's own copy of the apps
    private List<StartMenuApp> searchApps() {
        return ((SearchAppAdapter) ((RecyclerView) requireActivity().findViewById(R.id.start_menu_search_results)).getAdapter()).mDataFull;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focusState) {
        floatingLayout.setFocusState(focusState);
        focused = focusState;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the press as handled, so MainActivity does not close the window
        // again.
        activity.closeUIApp("UIInstaller");
        return true;
    }
}
