/*
 * Runs a windowed file browser fragment that switches between a drives grid and a directory
 * listing. onCreateView binds the views and reads an optional start path. onViewCreated then
 * builds the file and navigation adapters on the single background executor and wires their
 * listeners on the main thread. Every directory load goes through loadDirectory, which refills the
 * list, pushes the directory on backStack and rebuilds the breadcrumb, while the back, forward and
 * up buttons move between the two stacks. The drives grid is built off the main thread by
 * loadDrives and handed to Drives for click routing, and rootDir marks where going back returns to
 * that grid.
 */
package com.torrebex.hyperdroid.ui_explorer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.apps.IntentFiles;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.explorer.NavigationItem;
import com.torrebex.hyperdroid.explorer.adapters.FileAdapter;
import com.torrebex.hyperdroid.explorer.adapters.NavigationAdapter;
import com.torrebex.hyperdroid.explorer.utils.PopulateList;
import com.torrebex.hyperdroid.explorer.utils.UiListener;
import com.torrebex.hyperdroid.ui_explorer.drives.DriveAdapter;
import com.torrebex.hyperdroid.ui_explorer.drives.DriveItem;
import com.torrebex.hyperdroid.ui_explorer.drives.Drives;
import com.torrebex.hyperdroid.ui_explorer.drives.StorageDirs;
import com.torrebex.hyperdroid.ui_explorer.drives.StorageStat;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.Window;
import com.torrebex.hyperdroid.windows.AppWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

public class UIExplorer extends UIFragment implements BackPressHandler {
    public static final int INITIAL_MODE = 0;

    // Navigation history
    public final Stack backStack = new Stack();
    /**
     * Both stacks hold File entries. loadDirectory pushes every directory it opens, so the top of
     * backStack is always the directory on screen; navigateBack moves that directory onto this
     * forward stack.
     */
    public final Stack forwardStack = new Stack();
    public MainActivityInterface mainActivity;

    /**
     * currentDir is the directory on screen and stays null until the first load. rootDir is where
     * navigateBack switches to the drives grid, and reaching it also disables the up button.
     */
    public File currentDir, rootDir;
    /**
     * Localized drives-view label, also used as the first segment of every breadcrumb.
     */
    public String rootTitle;
    public FilesRecyclerView drivesList, filesList;
    public FileAdapter fileAdapter;

    public RecyclerView navRecycler;
    public NavigationAdapter navAdapter;
    public View contentDivider;

    // Lists
    public final ArrayList displayedItems = new ArrayList<>();
    /**
     * The same list instance is given to DriveAdapter, so loadDrives replaces its contents only on
     * the main thread. Its emptiness is what makes showDrives load the drives again.
     */
    public final ArrayList drives = new ArrayList<>();

    /**
     * Raw path text, shown while the path field is being edited; pathTitle holds the breadcrumb
     * form shown otherwise.
     */
    public String currentPath;
    /**
     * Taken from the fragment's "path" argument. When it is set, the window opens on that
     * directory instead of the drives grid.
     */
    public String initialPath = null;

    // Search
    public EditText searchField;
    public int orientation;
    public View backButton, forwardButton, upButton;
    public TextView pathView;
    public final StringBuilder pathBuilder = new StringBuilder();
    public String pathTitle;
    public Context context;

    public TextView emptyText;
    /**
     * Starts true. setFocused changes it only once floatingLayout exists, and the floating
     * layout's focus listener reads it to decide whether to raise this window.
     */
    public boolean hasFocus = true;

    /**
     * loadDrives uses the first five entries as home-folder names, so the array needs at least
     * five items.
     */
    public String[] storageLabels;

    public InstalledApp appInfo;

    public FloatingLayout floatingLayout;
    public TitleBar titleBar;
    /**
     * The resize state starts at 0, which onStart treats as nothing to apply.
     */
    public final Window window = new Window(0);

    @Override
    public final void onStart() {
        super.onStart();

        // Only a nonzero state, restored from stored app settings in onViewCreated, is applied to
        // the view and the title bar.
        if (window.state != 0) {
            AppWindow.applyWindowState(getView(), window);
            AppWindow.setResizeState(floatingLayout, titleBar, window.state);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // When stored settings exist for this app, their resize state replaces the default and any
        // registered resize listener is told about it at once.
        appInfo = InstalledAppsDB.getApp("UIExplorer");

        if (appInfo != null) {
            int value = appInfo.getResizeState();
            window.state = value;
            Window.OnResizeStateChangeListener listener = window.resizeListener;
            if (listener != null)
                listener.onResizeStateChanged(value);
        }

        // Loaded before the background task below, which passes the labels on to the navigation
        // list.
        storageLabels = context.getResources().getStringArray(R.array.storage_labels);

        // The adapters are built on the single background executor, then attached in a main-thread
        // post, because view calls must run on the UI thread.
        AppExecutors.getSingleExecutor().execute(() -> {
            fileAdapter = new FileAdapter(context, displayedItems);

            ArrayList<NavigationItem> navItems = new ArrayList<>();
            PopulateList.navigationItems(context, navItems, storageLabels);
            navAdapter = new NavigationAdapter(navItems);

            AppExecutors.mainHandler().post(() -> {
                // A stored view type of -1 falls back to medium icons.
                fileAdapter.setViewType(Global.EXPLORER_FILES_VIEW_TYPE == -1 ? FileAdapter.ICONS_MEDIUM : Global.EXPLORER_FILES_VIEW_TYPE, filesList, true);
                filesList.setAdapter(fileAdapter);
                // Directories open in place; any other file is handed to IntentFiles to open in an
                // app.
                fileAdapter.setOnItemClickListener(position -> {
                    File file = fileAdapter.getSelectedFile(position);
                    if (file.isDirectory()) loadDirectory(file);
                    else IntentFiles.openFileInApp(context, mainActivity, file);
                });
                // A click type of 1 makes items open on double click.
                if (Global.MOUSE_CLICK_TYPE == 1)
                    fileAdapter.enableItemDoubleClickable(true);

                navRecycler.setLayoutManager(new LinearLayoutManager(context));
                navRecycler.setAdapter(navAdapter);
                // Rows map to actions by position. 0 shows the drives; 1 to 4 open a standard
                // folder, with 3 and 4 shifted up by one; 5 and above open the external storage
                // root. For example, position 2 stays type 2, Downloads, and position 3 becomes
                // type 4, DCIM.
                navAdapter.setOnItemClickListener(position -> {
                    if (position == 0) showDrives();
                    else if (position < 5) navigateToStandardDir(position > 2 ? position + 1 : position);
                    else navigateTo(Environment.getExternalStorageDirectory().getAbsolutePath());
                });

                UiListener.setupSearchBarListener(searchField, fileAdapter);

                titleBar.setCloseWindowBtnListener(v -> mainActivity.closeUIApp("UIExplorer"));
                titleBar.setMinimizeWindowBtnListener(v -> mainActivity.minimizeUIApp("UIExplorer"));

                backButton.setOnClickListener(v -> navigateBack());
                // loadDirectory disables forward, so the button is enabled again afterwards while
                // entries remain.
                forwardButton.setOnClickListener(v -> {
                    if (!forwardStack.isEmpty()) loadDirectory((File) forwardStack.pop());
                    forwardButton.setEnabled(!forwardStack.isEmpty());
                });
                // At a filesystem root, which has no parent, the drives grid is shown instead.
                upButton.setOnClickListener(v -> {
                    File parent = currentDir.getParentFile();
                    if (parent != null) loadDirectory(parent);
                    else showDrives();
                });
            });
        });

        // Both labels start at the drives title, and showDrives restores them to it later.
        rootTitle = context.getString(R.string.s_nav_Files);

        currentPath = rootTitle;
        pathTitle = rootTitle;

        // Without a start path, the home folders and drives are listed in the background.
        if (initialPath == null)
            AppExecutors.getSingleExecutor().execute(this::loadDrives);
        else
            // Queued behind the task above, so the files adapter exists when the path loads
            AppExecutors.getSingleExecutor().execute(() -> AppExecutors.mainHandler().post(() -> {
                try {
                    showFiles();
                    // Set before loadDirectory, so the up-button check inside it compares against
                    // the external storage root.
                    rootDir = Environment.getExternalStorageDirectory();

                    loadDirectory(new File(initialPath));
                } catch (Exception e) {
                    // An unusable initial path is ignored
                }
            }));

        // The path shows as text while it is edited, as a breadcrumb otherwise
        pathView.setOnFocusChangeListener((v, focused) -> pathView.setText(focused ? currentPath : pathTitle));

        // Tapping a window that is not focused raises its view above sibling views and asks the
        // activity to give focus to this fragment.
        floatingLayout.setOnFocusListener(() -> {
            if (!hasFocus) {
                view.bringToFront();
                mainActivity.focusFragment(this);
            }
        });
    }

    //---------------- Methods -------------------//

    @Override
    public final boolean isFocused() {
        return hasFocus;
    }

    @Override
    public final void onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl+C copies the entry whose row holds keyboard focus; when no row has focus, nothing
        // is stored.
        if (keyCode == KeyEvent.KEYCODE_C && event.isCtrlPressed()) {
            View focused = filesList.findFocus();
            RecyclerView.ViewHolder holder = focused != null ? filesList.findContainingViewHolder(focused) : null;
            // Stays -1 when no focused view or containing holder is found.
            int position = holder != null ? holder.getAdapterPosition() : -1;

            if (position != -1) {
                File file = fileAdapter.getSelectedFile(position);
                String dirPath = currentDir.getAbsolutePath();
                String name = file.getName();
                // In the shared clipboard's third slot, directories are tagged 3 and files 2.
                int type = file.isDirectory() ? 3 : 2;

                // Remember the focused entry for a later paste
                Object[] clip = Global.EXPLORER_CLIPBOARD;
                clip[0] = dirPath;
                clip[1] = name;
                clip[2] = type;
            }
        }
    }

    @Override
    public final void setFocused(boolean focused) {
        // Before the view exists, the call is ignored and hasFocus keeps its value.
        if (floatingLayout != null) {
            floatingLayout.setFocusState(focused);
            hasFocus = focused;
        }
    }


    // --------------------- Callbacks ----------------------//

    public final void onPathSelected(String path) {
        // Delegates to navigateTo, which also resets rootDir and highlights a navigation row.
        navigateTo(path);
    }

    //------------------ Navigation -------------------//

    /**
     * Loads a specific directory
     * dir - The directory to load
     */
    public final void loadDirectory(File dir) {
        // The shared item list is emptied before any check, so it stays empty when the load then
        // fails.
        displayedItems.clear();

        // Add files to list
        if (dir.exists() && dir.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be listed, and that shows the
                // could-not-load message instead of the empty one.
                File files[] = dir.listFiles();

                if (files != null) {
                    ArrayList<File> list = new ArrayList<>(Arrays.asList(files));
                    fileAdapter.updateData(list);
                    emptyText.setVisibility(files.length > 0 ? View.GONE : View.VISIBLE);

                    if (files.length == 0)
                        emptyText.setText(R.string.s_is_empty);
                } else {
                    emptyText.setText(R.string.s_could_not_load_files);
                    emptyText.setVisibility(View.VISIBLE);
                }

                // Update current directory reference
                currentDir = dir;
                // Add to back stack
                backStack.push(dir);

                // Enable back button since we have history
                backButton.setEnabled(true);
                // Disable forward button since we're at newest location
                forwardButton.setEnabled(false);

                // Without a known root, the up button keeps whatever state it had before.
                if (rootDir != null)
                    upButton.setEnabled(!currentDir.equals(rootDir));

                updatePathLabel(dir.toString());
            } catch (Exception e) {
                // An exception thrown before the push leaves currentDir and backStack as they
                // were.
                Toast.makeText(context, getString(R.string.s_unable_loading_directory), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.s_this_directory_does_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The top of backStack is the directory on screen. It is popped and saved on forwardStack,
     * then the entry below it is popped and reloaded, which pushes it again. For example, with [A,
     * B] and B shown, going back leaves backStack as [A] and forwardStack holding B.
     */
    public final void navigateBack() {
        if (!backStack.isEmpty()) {
            // Move current position to forward stack
            backStack.pop();
            forwardStack.push(currentDir);

            try {
                // Get and load previous directory
                if (!currentDir.equals(rootDir)) {
                    // When the shown directory was the only entry, this pop meets an empty stack
                    // and throws, and the catch below falls back to the drives grid.
                    File prevDir = (File) backStack.pop();
                    loadDirectory(prevDir);
                    // loadDirectory has already set currentDir. Forward is enabled next because
                    // the load just turned it off.
                    currentDir = prevDir;

                    // Enable forward button since we have history
                    forwardButton.setEnabled(true);
                } else {
                    // Going back from the root leaves the file list for the drives grid.
                    showDrives();
                }
            } catch (Exception e) {
                showDrives();
            }
        }
    }

    /**
     * Navigates to a specific drive or directory
     *
     * @param path The path to navigate to
     */
    public final void openPath(String path) {
        // Check if path exists and is accessible
        rootDir = new File(path);
        // rootDir is replaced before these checks, so it holds the requested path even when a
        // toast is shown. A missing path and an unreadable one get the same locked message.
        if (rootDir.exists()) {
            if (rootDir.canRead()) {
                showFiles();

                loadDirectory(rootDir);
            } else {
                Toast.makeText(context, getString(R.string.s_storage_locked), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.s_storage_locked), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Always consumes the key: with history it steps back, otherwise the window closes.
        if (!backStack.isEmpty()) {
            navigateBack();
        } else {
            mainActivity.closeUIApp("UIExplorer");
        }

        return true;
    }

    /**
     * Navigates to a standard directory (Documents, Music, etc.)
     *
     * @param type The type of directory to navigate to
     */
    public final void navigateToStandardDir(int type) {
        File dir;
        // Types 1 to 5 are Documents, Downloads, Music, DCIM and Movies. Positions 1 to 5 in the
        // home-folder grid match this numbering directly.
        switch (type) {
            case 1:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                break;
            case 2:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                break;
            case 3:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
                break;
            case 4:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                break;
            case 5:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                break;
            default:
                dir = new File("");
                break; // Invalid type
        }

        // Check if directory exists and is accessible
        if (dir.exists() && dir.isDirectory()) {
            showFiles();
            loadDirectory(dir);
            rootDir = dir;
        } else {
            Toast.makeText(context, getString(R.string.s_this_directory_does_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigates to a specific drive or directory
     *
     * @param path The path to navigate to
     */
    public final void navigateTo(String path) {
        // Check if path exists and is accessible
        rootDir = new File(path);
        // Same checks as openPath, but on success the navigation list also highlights row 6.
        if (rootDir.exists()) {
            if (rootDir.canRead()) {
                showFiles();
                loadDirectory(rootDir);

                if (navAdapter != null)
                    navAdapter.setSelectedItem(6);
            } else {
                Toast.makeText(context, getString(R.string.s_storage_locked), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getString(R.string.s_storage_locked), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits the path on slashes, skips empty parts, and appends each name after a chevron padded
     * with non-breaking spaces. For example, "/storage/emulated/0" gives the drives title followed
     * by the segments storage, emulated and 0. currentPath keeps the raw string for editing.
     */
    public final void updatePathLabel(String path) {
        pathBuilder.setLength(0);

        for (String name : path.split("/")) {
            if (!name.isEmpty())
                pathBuilder.append("\u00a0\u00a0 \u203a \u00a0\u00a0").append(name);
        }

        currentPath = path;
        path = rootTitle + pathBuilder;
        pathTitle = path;
        pathView.setText(path);
    }

    /**
     * Shows the drives view
     */
    public final void showDrives() {
        displayedItems.clear();

        // Update visibility
        filesList.setVisibility(View.GONE);
        drivesList.setVisibility(View.VISIBLE);

        // Update empty text visibility
        if (emptyText.getVisibility() == View.VISIBLE)
            emptyText.setVisibility(View.GONE);

        // Disable navigation buttons since we're at drives view
        backButton.setEnabled(false);
        upButton.setEnabled(false);

        // Highlights navigation row 0, the one that opens the drives.
        if (navAdapter != null)
            navAdapter.setSelectedItem(0);

        currentPath = rootTitle;
        pathTitle = rootTitle;
        pathView.setText(rootTitle);

        // Load drive items if not already loaded
        if (drives.isEmpty())
            AppExecutors.getSingleExecutor().execute(this::loadDrives);
    }

    /**
     * Lists the home folders and the drives, then shows them
     */
    public final void loadDrives() {
        // Built apart, then swapped in on the main thread, which shows the list
        ArrayList items = new ArrayList<>();
        // The order matches storageLabels and the standard folder types 1 to 5, so list positions
        // 1 to 5 map straight onto navigateToStandardDir.
        int[] icons = {R.drawable.img_folder_documents, R.drawable.img_folder_downloads, R.drawable.img_folder_music, R.drawable.img_folder_images, R.drawable.img_folder_videos};

        // The list is a header at 0, five home folders at 1 to 5, a second header at 6, then one
        // entry per storage volume.
        items.add(new DriveItem(context.getString(R.string.explorer_home_dirs_title)));
        for (int i = 0; i < icons.length; i++)
            items.add(new DriveItem(storageLabels[i], icons[i]));

        items.add(new DriveItem(context.getString(R.string.explorer_home_dirs_drives_title)));
        // One app-specific directory per storage volume. Entries can be null for volumes that are
        // not available, and those are skipped.
        File[] storages = context.getExternalFilesDirs(null);
        for (int i = 0; i < storages.length; i++) {
            // The first volume is shown by its storage root rather than the app's own folder, and
            // is named as internal storage.
            File dir = i == 0 ? Environment.getExternalStorageDirectory() : storages[i];
            if (dir == null) continue;
            StorageStat stat = StorageDirs.getStorageStat(context, dir);
            items.add(new DriveItem(context.getString(i == 0 ? R.string.explorer_drive_internal_name : R.string.explorer_drive_external), R.drawable.img_drive, stat.getText(), stat.getPercentUsed(), stat.getAbsolutePath()));
        }

        // drives is replaced only on the main thread, because the adapter reads the same list.
        AppExecutors.mainHandler().post(() -> {
            drives.clear();
            drives.addAll(items);
            // drivesList serves both as the view refocused on empty presses and as the grid. A
            // home-folder click passes its position straight through as the folder type. A
            // removable entry such as /storage/card/Android/data/<package>/files opens as
            // /storage/card.
            Drives.setupDrives(context, drivesList, new DriveAdapter(context, drives), drivesList,
                new GridAutofillLayoutManager(context, R.dimen.ui_200dp), drives,
                this::navigateToStandardDir,
                position -> openPath(((DriveItem) drives.get(position)).getPath()),
                // A removable drive opens at its root, not at the app's files
                position -> openPath(((DriveItem) drives.get(position)).getPath().replace("/Android/data/" + context.getPackageName() + "/files", "")));
        });
    }

    /**
     * Shows the files view
     */
    public final void showFiles() {
        drivesList.setVisibility(View.GONE);
        filesList.setVisibility(View.VISIBLE);
    }

    /*
     * Inflates the layout for this fragment and initializes UI components.
     * parameter inflater The LayoutInflater object that can be used to inflate any views in the fragment
     * parameter container If non-null, this is the parent view that the fragment's UI should be attached to
     * parameter savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state
     * return Return the View for the fragment's UI.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser, container, false);

        floatingLayout = view.findViewById(R.id.floating_layout);
        floatingLayout.setClipToOutline(true);

        context = view.getContext();
        // The hosting activity must implement MainActivityInterface, or this cast throws.
        mainActivity = (MainActivityInterface) context;
        orientation = context.getResources().getConfiguration().orientation;

        emptyText = view.findViewById(R.id.empty_text);

        searchField = view.findViewById(R.id.search_field);
        pathView = view.findViewById(R.id.path);
        contentDivider = view.findViewById(R.id.content_divider);

        titleBar = view.findViewById(R.id.ui_titlebar);

        drivesList = view.findViewById(R.id.drives);
        filesList = view.findViewById(R.id.files);

        navRecycler = view.findViewById(R.id.navigation_list);

        upButton = view.findViewById(R.id.menu);
        backButton = view.findViewById(R.id.back);
        forwardButton = view.findViewById(R.id.next);

        // All three buttons stay disabled until a directory load or a back step turns them on.
        upButton.setEnabled(false);
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);

        Bundle arguments = getArguments();
        if (arguments != null)
            initialPath = arguments.getString("path");

        return view;
    }


    // --------------------- Destroy --------------------- //

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clears history, root and listeners, then resets the shared Global values.
        backStack.clear();
        forwardStack.clear();

        rootDir = null;

        // Remove all listeners
        filesList.setOnEmptyPressListener(null);
        filesList.setOnEmptyLongPressListener(null);

        // fileAdapter is created on a background thread, so it may still be null at this point.
        if (fileAdapter != null) { // made in the background, it may not exist yet
            fileAdapter.setOnItemClickListener(null);
            fileAdapter.setOnContextMenuListener(null);
        }

        Global.reset();
    }
}
