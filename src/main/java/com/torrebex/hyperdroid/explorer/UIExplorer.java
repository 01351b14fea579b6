/*
 * A file-browser window fragment that shows either a grid of drives and home folders or the
 * contents of one directory, with back, forward and up navigation, an optional landscape side
 * panel, a search bar and per-file context menus. Adapters are built on a background executor and
 * attached on the main thread through a Handler post; drive items are likewise collected off the
 * main thread and swapped into the shared driveItems list on it. Directory changes go through
 * loadFiles, which refreshes the file adapter, the address bar and the navigation buttons and
 * pushes onto historyStack, while navigateBack and navigateForward move entries between that stack
 * and forwardStack. rootIntDir marks the root of the current drive or shortcut: Up is disabled
 * there, and Back from it returns to the drives grid. When a "path" argument is given, that
 * directory opens directly and drives are mounted only once the drives view is first shown.
 */
package com.torrebex.hyperdroid.explorer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;
import com.torrebex.hyperdroid.components.UITitleBar;
import com.torrebex.hyperdroid.components.dialogs.UIDialogProperties;
import com.torrebex.hyperdroid.context_menus.ExplorerUi;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.explorer.adapters.DriveAdapter;
import com.torrebex.hyperdroid.explorer.adapters.FileAdapter;
import com.torrebex.hyperdroid.explorer.adapters.NavigationAdapter;
import com.torrebex.hyperdroid.explorer.utils.FileIntents;
import com.torrebex.hyperdroid.explorer.utils.PopulateList;
import com.torrebex.hyperdroid.explorer.utils.UiListener;
import com.torrebex.hyperdroid.apps.IntentFiles;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * The host activity must implement MainActivityInterface, which receives close, minimize,
 * open-file and desktop-shortcut requests under the name "UIExplorer".
 */
public class UIExplorer extends UIFragment {

    /**
     * menuContext wraps context in the no-animation context menu style and is used only to build
     * popup menus.
     */
    private Context context, menuContext;
    /**
     * contextPos is moved to the touch point to anchor popup menus, and it takes focus on
     * empty-space presses and when a menu is dismissed.
     */
    private View rootview, contextPos;
    /**
     * Captured once in onCreateView; the side panel is shown only if this was landscape when the
     * view was created.
     */
    private int orientation;
    private UITitleBar titleBar;
    private FilesRecyclerView drivesGridView;
    private FilesRecyclerView filesGridView;

    private View btnNavigateUp, btnNavigateBack, btnNavigateForward;
    private RecyclerView sideNavigation;
    private NavigationAdapter navigationAdapter;
    private EditText searchBar;
    private TextView addressBar;

    private String[] homeDirsArray;
    /**
     * Backing list filled by loadFiles; the adapter is handed a copy of it on each update.
     */
    private final List<File> fileList = new ArrayList<>();
    /**
     * loadFiles pushes each directory it opens, so the top of this stack normally matches
     * currentDir.
     */
    private final Stack<File> historyStack = new Stack<>();
    /**
     * Filled only by navigateBack and drained by navigateForward; loadFiles disables the forward
     * button but does not clear this stack.
     */
    private final Stack<File> forwardStack = new Stack<>();
    /**
     * Stays null until the first directory is loaded.
     */
    private File currentDir;
    /**
     * Root of the drive or shortcut being browsed; loadFiles disables Up here and navigateBack
     * returns to the drives grid from it.
     */
    private File rootIntDir;
    /**
     * Shared with DriveAdapter by reference and only modified on the main thread, so the adapter
     * never sees a half-filled list.
     */
    private final List<DriveItem> driveItems = new ArrayList<>();

    /**
     * Set from the fragment arguments; when non-null the fragment opens this directory instead of
     * mounting drives at start.
     */
    private String path = null;
    private MainActivityInterface mainActivity;
    private FileAdapter fileAdapter;

    /**
     * Casting the context fails with ClassCastException if the host does not implement
     * MainActivityInterface. All three navigation buttons start disabled and are enabled later by
     * loadFiles and the open methods.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.explorer, container, false);
        context = rootview.getContext();
        mainActivity = (MainActivityInterface) context;
        orientation = context.getResources().getConfiguration().orientation;
        menuContext = new ContextThemeWrapper(context, R.style.UIContextMenu_NoAmin);

        searchBar = rootview.findViewById(R.id.searchBar);
        addressBar = rootview.findViewById(R.id.addressBar);

        contextPos = rootview.findViewById(R.id.contextPos);

        titleBar = rootview.findViewById(R.id.titlebar);
        drivesGridView = rootview.findViewById(R.id.home_grid_view);
        filesGridView = rootview.findViewById(R.id.files_grid_view);
        sideNavigation = rootview.findViewById(R.id.explorer_navigation);

        btnNavigateUp = rootview.findViewById(R.id.btn_navigate_up);
        btnNavigateBack = rootview.findViewById(R.id.btn_navigate_back);
        btnNavigateForward = rootview.findViewById(R.id.btn_navigate_forward);

        btnNavigateUp.setEnabled(false);
        btnNavigateBack.setEnabled(false);
        btnNavigateForward.setEnabled(false);

        // Get passed in path
        Bundle bundle = getArguments();
        // Without arguments path stays null, which later selects the drives view as the start
        // screen.
        if (bundle != null) {
            path = bundle.getString("path");
        }

        return rootview;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read on the main thread before the background task starts, because both PopulateList
        // calls need this array.
        homeDirsArray = getResources().getStringArray(R.array.explorer_home_dirs);

        AppExecutors.getDoubleExecutor().execute(() -> {

            // When this is false navigationAdapter stays null and the side RecyclerView never
            // receives an adapter.
            boolean displaySideNav = SharedPrefs.isSideNavEnabled() && orientation == Configuration.ORIENTATION_LANDSCAPE;

            // The view type is a process-wide global; -1 means it has not been read yet, so
            // preferences are consulted only while it is -1.
            if (Global.EXPLORER_FILES_VIEW_TYPE == -1)
                Global.EXPLORER_FILES_VIEW_TYPE = SharedPrefs.getFilesViewType();

            fileAdapter = new FileAdapter(context, fileList);

            if (displaySideNav) {
                ArrayList<NavigationItem> navItems = new ArrayList<>();
                PopulateList.navigationItems(context, navItems, homeDirsArray);
                navigationAdapter = new NavigationAdapter(navItems);
            }

            // Views may only be touched on the main thread, so everything that attaches the
            // adapters is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {

                // --- Filesview Grid Config --- //
                fileAdapter.setViewType(Global.EXPLORER_FILES_VIEW_TYPE, filesGridView, true);
                filesGridView.setAdapter(fileAdapter);
                // With no item animator, updateData redraws the grid without change animations.
                filesGridView.setItemAnimator(null);

                // Monitor interactive grid items
                filesGridView.setOnEmptyPressListener(() -> contextPos.requestFocus());
                filesGridView.setOnEmptyLongPressListener(this::showContextMenu_emptySpace);

                fileAdapter.setOnItemClickListener(this::onFileClick);

                if (Global.MOUSE_CLICK_TYPE == 1) // mouse type = double click
                    fileAdapter.enableItemDoubleClickable(true);

                fileAdapter.setOnContextMenuListener(this::showContextMenu_file);

                // --- Sidebar Config : Only show in landscape --- //
                if (displaySideNav) {
                    sideNavigation.setAdapter(navigationAdapter);
                    sideNavigation.setLayoutManager(new LinearLayoutManager(context));

                    // Positions map to the side panel rows: 0 drives grid, 1 documents, 2
                    // downloads, 3 pictures, 4 videos, 5 root of internal storage.
                    navigationAdapter.setOnItemClickListener(position -> {
                        switch (position) {
                            case 0: {
                                visibleStorageDrives();
                                break;
                            }
                            case 1: {
                                openHomeShortcutDir(FileIntents.DIR_DOCUMENTS);
                                break;
                            }
                            case 2: {
                                openHomeShortcutDir(FileIntents.DIR_DOWNLOADS);
                                break;
                            }
                            case 3: {
                                openHomeShortcutDir(FileIntents.DIR_PICTURES);
                                break;
                            }
                            case 4: {
                                openHomeShortcutDir(FileIntents.DIR_VIDEOS);
                                break;
                            }
                            case 5: {
                                visibleStorageFiles();
                                // Internal storage is set as the root before loading so the Up
                                // check in loadFiles compares against it.
                                rootIntDir = Environment.getExternalStorageDirectory();
                                loadFiles(rootIntDir);
                                break;
                            }
                        }
                    });

                }

                // --- Title Bar SearchBar Listener --- //
                UiListener.setupSearchBarListener(searchBar, fileAdapter);

                // Open the passed in path once the files adapter exists
                if (path != null) {
                    // Failures are swallowed; a path that is not an existing directory only
                    // produces the toast from loadFiles over an empty files grid.
                    try {
                        visibleStorageFiles();
                        rootIntDir = Environment.getExternalStorageDirectory();
                        loadFiles(new File(path));
                    } catch (Exception err) {
                    }
                }

            });
        });

        // The listener removes itself first, so the title bar and navigation button listeners are
        // wired exactly once, after the first layout pass.
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Layout is now complete, you can access the views
                rootview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // --- Sets up the Title Bar listener --- //
                titleBar.setCloseWindowBtnListener(v -> mainActivity.closeUIApp("UIExplorer"));
                titleBar.setMinimizeWindowBtnListener(v -> mainActivity.minimizeUIApp("UIExplorer"));

                // --- Navigation Button Listeners--- //
                btnNavigateUp.setOnClickListener(v -> navigateUp());
                btnNavigateBack.setOnClickListener(v -> navigateBack());
                btnNavigateForward.setOnClickListener(v -> navigateForward());

                // --- ClearFocus Listener for the whole gridview view ---
                // Used to refocus the desktop grid view so that the context menu closes properly
                UiListener.setupClearFocusListener(filesGridView, drivesGridView, addressBar, searchBar);

            }
        });

        // With a passed-in path the drives are not mounted here; visibleStorageDrives mounts them
        // later when driveItems is still empty.
        if (path == null) {
            // Mount drives
            mountOrReloadDrives();
        }

    }

    // --- Navigation methods --- //
    private void navigateBack() {

        // The first pop discards the current directory, and the second pops the previous one,
        // which loadFiles pushes again. Example: history [A, B] while showing B gives forward [B],
        // then history [] and loadFiles(A) leaves history [A].
        if (!historyStack.isEmpty()) {

            historyStack.pop(); // Pop the top item
            forwardStack.push(currentDir);

            try {

                // Going back from the drive or shortcut root leaves the files view and shows the
                // drives grid instead, leaving that root on forwardStack.
                if (!currentDir.equals(rootIntDir)) {
                    File prevDir = historyStack.pop();
                    loadFiles(prevDir);
                    currentDir = prevDir;

                    // loadFiles just disabled Forward, so it is re-enabled after the load because
                    // forwardStack now holds at least the directory just left.
                    btnNavigateForward.setEnabled(true);
                } else {
                    visibleStorageDrives();
                }

            } catch (Exception e) {
                // With only one history entry the second pop throws EmptyStackException, which
                // lands here and shows the drives grid.
                visibleStorageDrives();
            }
        }
    }

    private void navigateForward() {

        // loadFiles pushes the directory back onto historyStack, so Back can undo this step.
        if (!forwardStack.isEmpty()) {

            try {
                File nextDir = forwardStack.pop();

                loadFiles(nextDir);
                currentDir = nextDir;
                // loadFiles disabled Forward; it is re-enabled only when more forward entries
                // remain.
                btnNavigateForward.setEnabled(!forwardStack.isEmpty());

                // rootIntDir is loaded and the filesView is hidden
                // reveal the internal device
                if (currentDir.equals(rootIntDir) && filesGridView.getVisibility() == View.GONE)
                    visibleStorageFiles();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Up is disabled at rootIntDir by loadFiles; at the file system root getParentFile returns
     * null and the drives grid is shown.
     */
    private void navigateUp() {
        File parentDir = currentDir.getParentFile();

        if (parentDir != null) {
            loadFiles(parentDir);
            currentDir = parentDir;
        } else {
            visibleStorageDrives();
        }
    }

    private void mountOrReloadDrives() {

        // Each call builds a new adapter and layout manager, so this serves both the first mount
        // and later reloads.
        AppExecutors.getDoubleExecutor().execute(() -> {

            // Populate driveList apart; the main thread, which shows the list, swaps it in
            List<DriveItem> items = new ArrayList<>();
            PopulateList.driveItems(context, items, homeDirsArray);

            // Initialize the GridView and other UI components
            DriveAdapter drivesAdapter = new DriveAdapter(context, driveItems);
            // The layout manager sets the column count from the width given by the ui_200dp
            // dimension.
            GridAutofillLayoutManager drivesLayoutManager = new GridAutofillLayoutManager(context, R.dimen.ui_200dp);

            new Handler(Looper.getMainLooper()).post(() -> {

                // Clear Drive items
                driveItems.clear();
                driveItems.addAll(items);

                // Title rows return the current column count as span size so each one fills a
                // whole row; every other item takes one cell.
                drivesLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 2 spans the full row
                        return (drivesAdapter.getItemViewType(position) == DriveItem.TYPE_TITLE) ? drivesLayoutManager.getCurrentColumnCount() : 1;
                    }
                });

                // Attach layout manager to grid view
                drivesGridView.setLayoutManager(drivesLayoutManager);
                drivesGridView.setAdapter(drivesAdapter);

                drivesGridView.setOnEmptyPressListener(() -> {
                    contextPos.requestFocus();
                });

                drivesAdapter.setOnItemClickListener(position -> {

                    DriveItem item = driveItems.get(position);

                    // If type is 1, its a home shortcut
                    if (item.getType() == DriveItem.TYPE_FOLDER) {
                        // The list position is passed as the folder type, and positions above 5
                        // fall back to 1.
                        openHomeShortcutDir(position > 5 ? 1 : position);

                    } else if (item.getType() == DriveItem.TYPE_DRIVE) {
                        // A drive is treated as removable when its name contains the localized
                        // external-drive label; every other drive opens as internal storage.
                        if (item.getName().contains(getString(R.string.explorer_drive_external)))
                            openRemovableDevice(new File(item.getPath()));
                        else
                            openInternalDevice(item);
                    }

                });

                if (Global.MOUSE_CLICK_TYPE == 1) // mouse type = double click
                    drivesAdapter.enableItemDoubleClickable(true);

            });

        });

    }

    private void loadFiles(File dir) {
        // The list is cleared even when dir is invalid, but the adapter keeps showing its own
        // earlier copy in that case.
        fileList.clear();

        if (dir.exists() && dir.isDirectory()) {

            try {
                // Populate new enteries
                File[] files = dir.listFiles();
                // listFiles returns null on I/O errors or denied access, which is then shown as an
                // empty directory.
                if (files != null) {
                    Collections.addAll(fileList, files);
                }

                // Display it
                fileAdapter.updateData(new ArrayList<>(fileList));
                currentDir = dir;

                // Add the new file of current directory to history stack
                historyStack.push(dir);
                btnNavigateBack.setEnabled(true);

                // Disable FWD nav after hitting a new page
                btnNavigateForward.setEnabled(false);

                // Disable/Enable UP nav.. Should not navigate to home screen
                if (rootIntDir != null) btnNavigateUp.setEnabled(!currentDir.equals(rootIntDir));

                // Update address bar
                String address = getString(R.string.explorer_navbar_address, dir.toString());
                addressBar.setText(address);

            } catch (Exception e) {
                Toast.makeText(context, getString(R.string.toast_folder_opening_error), Toast.LENGTH_SHORT).show();
            }

        } else {
            // A path that does not exist or is not a directory only shows this toast; currentDir,
            // the history and the buttons stay unchanged.
            Toast.makeText(context, getString(R.string.toast_folder_is_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches only the visible grid; history, buttons and the address bar are left for loadFiles
     * to update.
     */
    private void visibleStorageFiles() {
        drivesGridView.setVisibility(View.GONE); // Hide the drives gridview
        filesGridView.setVisibility(View.VISIBLE); // Show the files gridview
    }

    /**
     * Back and Up are disabled here, but Forward and both stacks are kept, so Forward can reopen a
     * directory that Back just left.
     */
    private void visibleStorageDrives() {
        fileList.clear();
        filesGridView.setVisibility(View.GONE);    // Hide the files gridview
        drivesGridView.setVisibility(View.VISIBLE); // Show the drives gridview

        btnNavigateBack.setEnabled(false);
        btnNavigateUp.setEnabled(false);
        addressBar.setText(getResources().getString(R.string.explorer_navbar_address_home));

        // Mount Drives if its not already mounted
        if (driveItems.isEmpty()) mountOrReloadDrives();
    }

    /**
     * Folders open in place through loadFiles; anything else goes to IntentFiles, which opens it
     * inside the app.
     */
    private void onFileClick(int position) {
        try {
            File selectedFile = fileAdapter.getSelectedFile(position);
            if (selectedFile.isDirectory()) {
                loadFiles(selectedFile);
                btnNavigateBack.setEnabled(true);
            } else {
                IntentFiles.openFileInApp(context, mainActivity, selectedFile);
            }
        }
        catch (IndexOutOfBoundsException e) {
            // Clicked empty spacing
        }

    }

    /**
     * rootIntDir is assigned before loadFiles, so the Up check there treats this drive root as the
     * top and disables Up.
     */
    private void openInternalDevice(final DriveItem item) {
        if (item != null) {
            visibleStorageFiles();
            rootIntDir = new File(item.getPath());

            // Display directory
            loadFiles(rootIntDir);
            btnNavigateBack.setEnabled(true);
        }
    }

    private void openHomeShortcutDir(int type) {
        // Get directory
        File dir = FileIntents.getHomeFoldersDir(type);
        // getHomeFoldersDir maps the FileIntents type to a folder; if that folder is missing the
        // view stays where it is and only the toast appears.
        if (dir.exists() && dir.isDirectory()) {
            visibleStorageFiles();

            // Display directory
            loadFiles(dir);
            // The shortcut folder becomes the navigation root, so Back from it returns to the
            // drives grid.
            rootIntDir = dir;

            btnNavigateBack.setEnabled(true);
        } else {
            Toast.makeText(context, getString(R.string.toast_folder_is_empty), Toast.LENGTH_SHORT).show();
        }

    }

    private void openRemovableDevice(File dir) {
        // Display directory

        try {

            // Strip the app-specific files suffix to get the device root
            if (dir.exists()) {
                // The drive path is the app-specific files folder on the volume; removing that
                // suffix gives the volume root, e.g.
                // "/storage/sdcard1/Android/data/com.torrebex.hyperdroid/files" becomes
                // "/storage/sdcard1". The local variable shadows the path field, which keeps the
                // fragment argument.
                String path = dir.getAbsolutePath().replace("/Android/data/com.torrebex.hyperdroid/files", "");
                dir = new File(path);
            }

            visibleStorageFiles();

            loadFiles(dir);
            // Set after loading, this volume root makes Back from it return to the drives grid.
            rootIntDir = dir;
            btnNavigateBack.setEnabled(true);
        } catch (Exception err) {
            Toast.makeText(context, getString(R.string.toast_device_opening_error), Toast.LENGTH_SHORT).show();
        }

    }

    // --- Show Context Menus Function(s) --//
    private void showContextMenu_file(float[] position, int adapterPosition) {

        // Position the anchor to make it show correctly
        contextPos.setX(position[0]);
        contextPos.setY(position[1]);

        // Populate a popup
        PopupMenu popupMenu = ExplorerUi.createFileMenu(menuContext, contextPos, fileAdapter.getType(adapterPosition));

        // Set a click listener
        popupMenu.setOnMenuItemClickListener(item -> {
            // The file is looked up when a menu item is chosen, using the adapter position
            // captured when the menu opened.
            File selectedFile = fileAdapter.getSelectedFile(adapterPosition);

            // Desktop item type: 3 for folders, 2 for files
            int type = (selectedFile.isDirectory()) ? 3 : 2;

            // Open and share are separate checks, while the remaining actions form one else-if
            // chain, so at most one of those runs per click.
            if (item.getItemId() == R.id.action_open) {
                onFileClick(adapterPosition);
            }

            if (item.getItemId() == R.id.action_share) {
                Apps.shareFile(context, selectedFile);

            }

            // Pin shortcut to home screen
            if (item.getItemId() == R.id.action_add_to_desktop) {
                // addDesktopFile receives the file name, the desktop type computed above and the
                // absolute path.
                mainActivity.addDesktopFile(selectedFile.getName(), type, selectedFile.getAbsolutePath());

            } else if (item.getItemId() == R.id.action_properties) {
                // Show file properties popup
                UIDialogProperties alert = new UIDialogProperties(context, selectedFile);
                alert.setCanceledOnTouchOutside(false);
                alert.show();

            } else if (item.getItemId() == R.id.action_cut) {
                // Cut is not available yet
                Toast.makeText(context, getString(R.string.toast_device_coming_soon), Toast.LENGTH_SHORT).show();

            } else if (item.getItemId() == R.id.action_copy) {
                // The clipboard holds, in this order, the parent directory path, the file name and
                // the desktop type; readers of EXPLORER_CLIPBOARD depend on that order.
                Global.EXPLORER_CLIPBOARD = new Object[]{currentDir.getAbsolutePath(), selectedFile.getName(), type};
                Toast.makeText(context, getString(R.string.toast_clipboard_copied), Toast.LENGTH_SHORT).show();

            } else if (item.getItemId() == R.id.action_delete) {
                // Deletion, including removing the entry from the adapter at adapterPosition, is
                // handled by ExplorerUi.
                ExplorerUi.handleFileDelete(context, selectedFile, fileAdapter, adapterPosition);

            }

            // Returning true marks every click as handled, including item ids not matched above.
            return true;
        });

        // Execute refocus listener
        popupMenu.setOnDismissListener(menu -> contextPos.requestFocus());

        // show popup menu
        popupMenu.show();
    }

    /**
     * currentDir is passed as the target folder for the menu actions; it is still null when no
     * folder has been opened.
     */
    private void showContextMenu_emptySpace(float[] position) {
        // Position the anchor to make it show correctly
        contextPos.setX(position[0]);
        contextPos.setY(position[1]);

        ExplorerUi.showEmptySpaceMenu(context, menuContext, contextPos, currentDir, fileAdapter, filesGridView);
    }

    /**
     * The file grid listeners are cleared without a null check because that view is found in
     * onCreateView, before the background adapter setup starts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove listeners
        filesGridView.setOnEmptyPressListener(null);
        filesGridView.setOnEmptyLongPressListener(null);
        if (fileAdapter != null) { // made in the background, it may not exist yet
            fileAdapter.setOnItemClickListener(null);
            fileAdapter.setOnContextMenuListener(null);
        }
    }
}
