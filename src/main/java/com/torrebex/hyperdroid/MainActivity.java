/*
 * Hosts the desktop screen and every app window drawn over it. onCreate applies the theme,
 * orientation and system-bar settings, binds the views, then sets the wallpaper and accent colour
 * before mounting the desktop grid, the taskbar and the start menu with its status area; later
 * steps read the accent colour and the taskbar adapter made by earlier ones. App windows are
 * Fragments in the support FragmentManager, tagged by app name. The open, close, minimise and
 * bring-forward methods look them up by tag and work through AppWindows and the taskbar adapter,
 * and focusOnly clears the focus flag on all windows but one. Back and other key presses go to the
 * top visible window. The other public methods implement MainActivityInterface, so settings pages
 * and windows can change this screen while it runs.
 */
package com.torrebex.hyperdroid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.Fuck;
import com.torrebex.hyperdroid.actioncenter.ActionCenter;
import com.torrebex.hyperdroid.actioncenter.ActionCenterUi;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.apps.IntentFiles;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;
import com.torrebex.hyperdroid.components.TaskbarBtn;
import com.torrebex.hyperdroid.components.dialogs.UIDialogPolicy;
import com.torrebex.hyperdroid.config.Mount;
import com.torrebex.hyperdroid.config.TaskBarBlur;
import com.torrebex.hyperdroid.config.ThemeColors;
import com.torrebex.hyperdroid.config.Wallpapers;
import com.torrebex.hyperdroid.context_menu.UIContextMenu;
import com.torrebex.hyperdroid.context_menus.ContextMenu;
import com.torrebex.hyperdroid.context_menus.DesktopUi;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.desktop.DesktopItem;
import com.torrebex.hyperdroid.devices.battery.Battery;
import com.torrebex.hyperdroid.devices.battery.ChargingStateObserver;
import com.torrebex.hyperdroid.devices.network.NetworkMonitor;
import com.torrebex.hyperdroid.desktop.DesktopItemAdapter;
import com.torrebex.hyperdroid.desktop.DesktopItemOperations;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.HorizontalDragCallback;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.interfaces.SearchBoxClickInterface;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.taskbar.TaskBarMountApps;
import com.torrebex.hyperdroid.taskbar.TaskBarReArrange;
import com.torrebex.hyperdroid.taskbar.TaskBarSearchAppType;
import com.torrebex.hyperdroid.taskbar.TaskBarUi;
import com.torrebex.hyperdroid.taskbar.center_more_icons.DialogMoreIcons;
import com.torrebex.hyperdroid.taskbar.center_more_icons.MoreIcons;
import com.torrebex.hyperdroid.taskbar.center_widgets.DialogWidget;
import com.torrebex.hyperdroid.taskbar.database.TaskBarDatabase;
import com.torrebex.hyperdroid.taskbar.windows.AppWindows;
import com.torrebex.hyperdroid.taskbar.windows.Helper;
import com.torrebex.hyperdroid.utils.UIComposer;
import com.torrebex.hyperdroid.variables.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * The desktop: wallpaper, desktop icons, taskbar, start menu and the app windows.
 */
public class MainActivity extends AppCompatActivity implements MainActivityInterface,
        ActionCenter.OnDialogDismissListener, DialogWidget.OnDismissListener {

    // Stored orientation (0-3, see config.display.Orientation) as requested orientation
    private static final int[] ORIENTATIONS = {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_LOCKED
    };

    // Wallpaper and desktop
    private ImageView wallpaperImage;
    private FilesRecyclerView desktopView;
    private View desktopContextAnchor;
    /**
     * The list the desktop adapter shows; DesktopItemOperations fills it in mountDesktop and saves
     * it when desktop rearranging ends, and every click position from the adapter indexes into it.
     */
    private final ArrayList<DesktopItem> desktopItems = new ArrayList<>();
    private DesktopItemAdapter desktopAdapter;
    /**
     * True while desktop items can be dragged; set by toggleTaskbarReArrangeBtn and read by others
     * through isIS_UI_ARRANGING.
     */
    private boolean isUiArranging = false;

    // Taskbar
    private RelativeLayout taskBar;
    private ImageView taskBarBlur, startButton;
    private LinearLayout taskBarItems, taskBarTray;
    private RecyclerView taskBarApps;
    private Button reArrangeDoneBtn;
    private TaskbarBtn btnWidget;
    private TaskBarAdapter taskBarAdapter;
    private ItemTouchHelper taskBarTouchHelper;
    /**
     * True while taskbar icons can be dragged; the start button then ends rearranging instead of
     * toggling the start menu.
     */
    private boolean isTaskBarArranging = false;
    /**
     * One instance is handed to both mountSearchApp and setTaskbarSearchApp, so whichever search
     * type is chosen, its box opens the start menu.
     */
    private final SearchBoxClickInterface searchBoxClickListener = () -> openStartMenu(View.VISIBLE);

    // Start menu and action centre
    private CoordinatorLayout startMenu;
    private RelativeLayout startMenuLayout;
    private GridView startMenuGrid;
    private ImageView startMenuUserImage;
    private TextView startMenuUsername;
    /**
     * Created on the first click of the action centre button and reused on every later click.
     */
    private ActionCenter actionCenter;

    // Start menu apps and search, status icons, widgets panel and "more icons" flyout
    private StartMenu startMenuPane;
    private ChargingStateObserver chargingStateObserver;
    private NetworkMonitor networkMonitor;
    private LinearLayout actionCenterBtn;
    /**
     * Made once by openWidgetsPanel and kept, so its accent colour argument is set only on the
     * first open.
     */
    private DialogWidget dialogWidget;
    /**
     * Replaced by whatever MoreIcons.openDialog returns, so each click passes the previous dialog
     * back in.
     */
    private DialogMoreIcons dialogMoreIcons;

    /**
     * Read from the wallpaper in onCreate and again in updateWallpaperMini, and copied into
     * Global.ACCENT_COLOR each time.
     */
    private int accentColor;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Scale, colour scheme and language from the settings
        super.attachBaseContext(Mount.createContext(newBase, 2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView so the inflated views take
        // the chosen theme.
        setTheme(ThemeColors.getPrimaryColor(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The stored index picks an entry of ORIENTATIONS, for example 2 requests
        // SCREEN_ORIENTATION_PORTRAIT; the stored value has to lie in 0 to 3 to index the array.
        setOrientation(ORIENTATIONS[SharedPrefs.getDeviceOrientation()]);
        // Status bar type and navigation bar as set on the Display page
        WindowInsetsControllerCompat systemBars = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Hidden bars come back for a moment on a swipe from the screen edge and then hide again.
        systemBars.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // Status bar type 1 hides the status bar; any other stored value leaves it shown.
        if (SharedPrefs.getDeviceStatusBarType() == 1) systemBars.hide(WindowInsetsCompat.Type.statusBars());
        if (SharedPrefs.isDeviceNavigationHidden()) systemBars.hide(WindowInsetsCompat.Type.navigationBars());

        // Every mount step below reads these fields, so the views must be bound first.
        bindViews();
        ContextMenu.initString(this);

        // Windows
        AppWindows.initTaskBarFragmentManager(getSupportFragmentManager());
        // -1 marks no taskbar entry as active whenever the activity is created or recreated.
        AppWindows.TASKBAR_ACTIVE_POSITION = -1;
        InstalledAppsDB.init(this);

        // The wallpaper goes into the ImageView first because the accent colour on the next line
        // is read from it.
        Wallpapers.mountAppWallpaper(this, wallpaperImage);
        accentColor = ThemeColors.getUiAccentColor(this, wallpaperImage);
        Global.ACCENT_COLOR = accentColor;

        // Order matters: mountStartMenuAndStatusArea passes StartMenu the taskBarAdapter that
        // mountTaskBar creates.
        mountDesktop();
        mountTaskBar();
        mountStartMenuAndStatusArea();
        // The blur is cut from the wallpaper once it is laid out
        wallpaperImage.post(() -> TaskBarBlur.mountUiEffect(this, taskBarBlur, taskBar, wallpaperImage, accentColor));

        // First run
        UIDialogPolicy.showPolicyDialog(this);
        Fuck.ModInfo(this);
    }

    private void bindViews() {
        wallpaperImage = findViewById(R.id.wallpaper_image);
        desktopView = findViewById(R.id.desktop_grid);
        desktopContextAnchor = findViewById(R.id.desktop_context_anchor);
        taskBar = findViewById(R.id.taskbar);
        taskBarBlur = findViewById(R.id.taskbar_blur);
        taskBarItems = findViewById(R.id.taskbar_items);
        startButton = findViewById(R.id.btn_start);
        taskBarApps = findViewById(R.id.taskbar_apps);
        taskBarTray = findViewById(R.id.taskbar_tray);
        btnWidget = findViewById(R.id.btn_widget);
        reArrangeDoneBtn = findViewById(R.id.btn_rearrange_done);
        startMenu = findViewById(R.id.start_menu);
        startMenuLayout = findViewById(R.id.start_menu_layout);
        startMenuGrid = findViewById(R.id.start_menu_grid);
        startMenuUserImage = findViewById(R.id.start_menu_user_image);
        startMenuUsername = findViewById(R.id.start_menu_username);
    }

    private void mountDesktop() {
        // File operations are set up before mountDesktopItems fills desktopItems.
        DesktopItemOperations.initFileOperations(this);
        DesktopItemOperations.mountDesktopItems(desktopItems);

        desktopAdapter = new DesktopItemAdapter(desktopItems, this);
        // Global.MOUSE_CLICK_TYPE 1 makes desktop items open on a double click; any other value
        // keeps a single click.
        desktopAdapter.setItemDoubleClickable(Global.MOUSE_CLICK_TYPE == 1, false);
        desktopView.setLayoutManager(new GridAutofillLayoutManager(this));
        desktopView.setAdapter(desktopAdapter);

        // One wrapped context, themed with UIContextMenu_NoAmin, is built once and shared by the
        // item menu and the empty-space menu.
        Context menuContext = new ContextThemeWrapper(this, R.style.UIContextMenu_NoAmin);
        desktopAdapter.setOnItemClickListener(position -> openDesktopItem(desktopItems.get(position)));
        desktopAdapter.setOnContextMenuListener((cords, position, type) ->
                DesktopUi.openItemMenu(this, menuContext, desktopContextAnchor, desktopItems, position, cords, type, this));
        // A tap on empty space moves focus to the anchor view.
        desktopView.setOnEmptyPressListener(() -> desktopContextAnchor.requestFocus());
        desktopView.setOnEmptyLongPressListener(position ->
                DesktopUi.openEmptySpaceMenu(menuContext, desktopContextAnchor, position, desktopView, this));
    }

    private void mountTaskBar() {
        taskBarAdapter = new TaskBarAdapter(this);
        taskBarAdapter.setOnItemClickListener(this::openTaskBarApp);
        taskBarApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        taskBarApps.setAdapter(taskBarAdapter);
        // Built here but attached to taskBarApps only while the taskbar is being rearranged; see
        // toggleTaskBarReArrangeUI.
        taskBarTouchHelper = new ItemTouchHelper(new HorizontalDragCallback(taskBarAdapter));

        // The start button is the Done button while the taskbar is rearranged
        startButton.setOnClickListener(v -> {
            if (isTaskBarArranging) toggleTaskBarReArrangeUI(false);
            else openStartMenu(startMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        // This Done button ends desktop rearranging, not taskbar rearranging, which the start
        // button ends.
        reArrangeDoneBtn.setOnClickListener(v -> toggleTaskbarReArrangeBtn(false));

        TaskBarUi.mountPosition(this, taskBarItems, startMenu);
        TaskBarMountApps.mountSearchApp(this, getResources().getConfiguration().orientation, taskBarItems, searchBoxClickListener);
        // Also applies the saved visibility of the widget button through toggleTaskbarWidgetBtn.
        setTaskbarWidgetBtnListener(btnWidget);
    }

    // ---------------------------- Start menu, status area, action centre, widgets ---------------------------- //

    private void mountStartMenuAndStatusArea() {
        startMenuPane = new StartMenu(this, taskBarAdapter);

        // The observer and the monitor are both released in onDestroy.
        chargingStateObserver = new ChargingStateObserver(this, findViewById(R.id.action_center_battery_icon));
        networkMonitor = new NetworkMonitor(this, findViewById(R.id.action_center_wifi));
        networkMonitor.startMonitoring();

        actionCenterBtn = findViewById(R.id.action_center_btn);
        actionCenterBtn.setOnClickListener(v -> {
            // The first click creates the action centre and mounts it with the accent colour;
            // later clicks reopen the same instance.
            if (actionCenter == null) {
                actionCenter = new ActionCenter();
                ActionCenterUi.mountActionCenter(actionCenter, getSupportFragmentManager(), accentColor, actionCenterBtn);
            } else {
                ActionCenterUi.openActionCenter(actionCenter, getSupportFragmentManager(), actionCenterBtn);
            }
        });

        ImageButton btnMoreIcons = findViewById(R.id.btn_more_icons);
        btnMoreIcons.setOnClickListener(v ->
                dialogMoreIcons = MoreIcons.openDialog(dialogMoreIcons, getSupportFragmentManager(), btnMoreIcons, this));
    }

    private void openWidgetsPanel() {
        if (dialogWidget == null) {
            dialogWidget = DialogWidget.newInstance(this);
            Bundle args = new Bundle();
            args.putInt("accentColor", accentColor);
            dialogWidget.setArguments(args);
        }
        // isAdded stops a second show of a panel that is already up; the button stays highlighted
        // until onWidgetDialogDismissed clears it.
        if (!dialogWidget.isAdded()) {
            dialogWidget.show(getSupportFragmentManager(), "WidgetsDialog");
            btnWidget.setActivated(true);
        }
    }

    @Override
    public void onActionCenterDismissed() {
        // Turns off the highlight of the action centre button once its dialog has closed.
        actionCenterBtn.setActivated(false);
    }

    @Override
    public void onWidgetDialogDismissed() {
        btnWidget.setActivated(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, because the charge may have changed while another app was in
        // front.
        Battery.refresh(findViewById(R.id.action_center_battery_icon));

        // The taskbar lists the apps' launcher shortcuts only while this is the home app
        ResolveInfo home = getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY);
        // True only if the activity resolved for a HOME intent belongs to this package; a null
        // result leaves it false.
        Global.IS_DEFAULT_LAUNCHER = home != null && getPackageName().equals(home.activityInfo.packageName);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, pairing with the registration in
        // mountStartMenuAndStatusArea.
        chargingStateObserver.unregister();
        networkMonitor.stopMonitoring();
        super.onDestroy();
    }

    // ---------------------------- Back key ---------------------------- //

    @Override
    public void onBackPressed() {
        // Goes to the focused (top) window
        String tag = Helper.getTopVisibleFragmentName(getSupportFragmentManager());
        // With no visible window the press is dropped, and super is not called, so the activity
        // stays open.
        if (tag == null) return;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A window implementing BackPressHandler consumes the press by returning true; otherwise
        // the window with that tag is closed through onWindowBackPressed.
        if (!(fragment instanceof BackPressHandler) || !((BackPressHandler) fragment).onBackPressed())
            onWindowBackPressed(tag);
    }

    @Override
    public void onWindowBackPressed(String appName) {
        closeUIApp(appName);
    }

    // Other keys (shortcuts such as Ctrl+S) also go to the focused window
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String tag = Helper.getTopVisibleFragmentName(getSupportFragmentManager());
        // The focused window sees the key first, but super.onKeyDown still runs and its result is
        // returned, so the system handles the key as well.
        Fragment fragment = tag != null ? getSupportFragmentManager().findFragmentByTag(tag) : null;
        if (fragment instanceof UIFragment) ((UIFragment) fragment).onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------- Start menu ---------------------------- //

    @Override
    public Drawable getStartMenuUserImg() {
        return startMenuUserImage.getDrawable();
    }

    @Override
    public void setStartMenuUserImgURI(Uri extUri) {
        startMenuPane.setUserImgURI(extUri);
    }

    @Override
    public void setStartMenuUsername(String username) {
        startMenuUsername.setText(username);
    }

    @Override
    public void setStartMenuAppsOrder(int typeIndex) {
        Global.STARTMENU_APP_ORDER = typeIndex;
        // The order is kept in Global so that windows adding apps later can reapply it, as
        // UIInstaller does.
        startMenuPane.setAppsOrder(typeIndex);
    }

    @Override
    public void setStartMenuAppColumns(int filterColumns) {
        startMenuGrid.setNumColumns(filterColumns);
    }

    @Override
    public void openStartMenu(int startMenuVisibility) {
        // Any value other than View.VISIBLE closes the menu, so GONE and INVISIBLE act alike.
        if (startMenuVisibility == View.VISIBLE) startMenuPane.open();
        else startMenuPane.close();
    }

    // ---------------------------- Activity ---------------------------- //

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    public void recreateActivity() {
        recreate();
    }

    @Override
    public void restartWindows() {
        // Closes every window, then starts the desktop again
        FragmentManager manager = getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            // commitNow removes each window at once, so none is left for recreate to restore.
            manager.beginTransaction().remove(fragment).commitNow();
        }
        AppWindows.TASKBAR_ACTIVE_POSITION = -1;
        recreate();
    }

    // ---------------------------- Taskbar ---------------------------- //

    @Override
    public boolean isIS_UI_ARRANGING() {
        return isUiArranging;
    }

    @Override
    public void setTaskbarPosition(int pos) {
        TaskBarUi.setPosition(pos, taskBarItems, startMenu);
    }

    @Override
    public void setTaskbarSearchApp(int selIndex) {
        TaskBarSearchAppType.setSearchAppType(selIndex, this, taskBarItems, searchBoxClickListener);
    }

    @Override
    public void toggleTaskBarReArrangeUI(boolean isOn) {
        isTaskBarArranging = isOn;
        // The start button spins one full turn about its centre over 300 ms when the mode changes.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotate.setDuration(300);
        TaskBarReArrange.toggleTaskBarReArrange(isOn, startButton, rotate);
        // Attaching null detaches the helper, so dragging stops when rearranging ends.
        taskBarTouchHelper.attachToRecyclerView(isOn ? taskBarApps : null);
        // The new taskbar order is written only when leaving the mode; turning it on saves
        // nothing.
        if (!isOn) TaskBarDatabase.saveAllItems(this, taskBarAdapter.getItems());
    }

    @Override
    public void toggleTaskbarReArrangeBtn(boolean isOn) {
        // Desktop rearrange: the Done button takes the place of the tray
        isUiArranging = isOn;
        UIComposer.toggleTaskBarReArrangeVisibility(this, isOn, taskBarTray, reArrangeDoneBtn);
        desktopAdapter.setItemDragEnabled(isOn, desktopView);
        // Desktop positions are saved only when dragging is switched off.
        if (!isOn) DesktopItemOperations.saveAllItems(desktopItems);
    }

    @Override
    public void toggleTaskbarBtnWidget() {
        btnWidget.setVisibility(Global.TASKBAR_WIDGET_BTN_SHOW ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTaskbarWidgetBtnListener(TaskbarBtn btnWidget) {
        btnWidget.setOnClickListener(v -> openWidgetsPanel());
        toggleTaskbarBtnWidget();
    }

    @Override
    public void openTaskBarApp(int position) {
        String packageName = taskBarAdapter.getPackageName(position);
        // Tags beginning with "UI", such as UIExplorer, are the app's own windows and open as
        // fragments; any other name is launched as an installed package.
        if (packageName.startsWith("UI")) {
            AppWindows.taskbarAppClick(packageName, taskBarAdapter, null);
            focusTopWindow();
        } else Apps.launchApp(this, packageName, this);
    }

    // ---------------------------- Desktop ---------------------------- //

    @Override
    public void setDesktopItemDoubleClick(boolean isChecked) {
        desktopAdapter.setItemDoubleClickable(isChecked, true);
    }

    @Override
    public void addDesktopFile(String appName, int appType, String appPath) {
        // The int from the caller is mapped to an item type through DesktopItem.TYPES before the
        // item is added and shown.
        DesktopItemOperations.addItem(appName, DesktopItem.TYPES.get(appType), appPath, desktopAdapter, desktopItems);
    }

    @Override
    public void removeDesktopFile(int itemIndex) {
        DesktopItemOperations.removeItem(itemIndex, desktopAdapter, desktopItems);
    }

    @Override
    public void openDesktopItem(DesktopItem desktopItem) {
        // Type 0 opens the explorer at its default place, 1 launches the package held in getData,
        // 2 opens the file at that path in another app, and 3 opens the explorer at that folder;
        // any other type does nothing.
        switch (desktopItem.getType()) {
            case 0 -> openUIApp("UIExplorer", null);
            case 1 -> Apps.launchApp(this, desktopItem.getData(), this);
            case 2 -> IntentFiles.openFileInApp(this, this, new File(desktopItem.getData()));
            case 3 -> openUIApp("UIExplorer", desktopItem.getData());
        }
    }

    // ---------------------------- Wallpaper and colours ---------------------------- //

    @Override
    public void enableWallpaper(boolean isMatrix) {
        Wallpapers.enableAppWallpaper(isMatrix, wallpaperImage);
    }

    @Override
    public Bitmap getAppWallpaperMini() {
        return Wallpapers.getWallpaperMiniBitmap(this);
    }

    @Override
    public void setAppWallpaper(Bitmap appWallpaper) {
        // A null bitmap reloads the stored wallpaper rather than clearing the image.
        if (appWallpaper != null) wallpaperImage.setImageBitmap(appWallpaper);
        else Wallpapers.mountAppWallpaper(this, wallpaperImage);
    }

    @Override
    public void updateWallpaperMini(Bitmap scaledAppWallpaper) {
        // The accent of the new wallpaper, which is handed on the worker thread that made it
        runOnUiThread(() -> {
            accentColor = ThemeColors.getUiAccentColor(scaledAppWallpaper);
            Global.ACCENT_COLOR = accentColor;
        });
    }

    @Override
    public void setSystemUIBlur(boolean useBlurGaussian) {
        // Uses the current accentColor, so a wallpaper change first needs updateWallpaperMini to
        // have run.
        TaskBarBlur.enableBlurEffect(useBlurGaussian, accentColor, this, taskBarBlur, taskBar, wallpaperImage);
    }

    @Override
    public void setUiAccented(boolean isAccented) {
        UIComposer.setSystemUIAccent(isAccented, accentColor, this, taskBar, startMenuLayout, actionCenter);
    }

    // ---------------------------- App windows ---------------------------- //

    @Override
    public void openUIApp(String appName, String appArgs) {
        // An open window comes forward; with a path it opens again on that path
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(appName);
        // A window that is missing, not visible, or given a path goes through
        // AppWindows.taskbarAppClick and then takes the focus.
        if (fragment != null && appArgs == null && fragment.isVisible()) bringForward(fragment);
        else {
            AppWindows.taskbarAppClick(appName, taskBarAdapter, appArgs);
            focusTopWindow();
        }
    }

    @Override
    public void openWebWindow(String packageName, String url) {
        // The URL becomes the window argument, so a non-null URL always goes through
        // taskbarAppClick, even when the window is already open.
        openUIApp(packageName, url);
    }

    @Override
    public void closeUIApp(String appName) {
        // findFragmentByTag returns null when no window has that tag, and that null is passed on
        // as it is.
        AppWindows.closeAppWindow(getSupportFragmentManager().findFragmentByTag(appName), taskBarAdapter);
    }

    @Override
    public void minimizeUIApp(String appName) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(appName);
        // Only a visible window is toggled, so minimising an already hidden app does nothing.
        if (fragment != null && fragment.isVisible()) AppWindows.minMaxAppWindow(fragment, taskBarAdapter);
    }

    @Override
    public void focusFragment(UIFragment fragment) {
        bringForward(fragment);
    }

    // Brings a window forward, focused, with the taskbar highlight on its app
    private void bringForward(Fragment fragment) {
        focusOnly(fragment);
        // A window that is not the taskbar's active entry, or is hidden, is restored by
        // minMaxAppWindow; one that is both active and visible only has its view raised among its
        // siblings.
        if (taskBarAdapter.findFragmentPosition(fragment.getTag()) != AppWindows.TASKBAR_ACTIVE_POSITION
                || !fragment.isVisible())
            AppWindows.minMaxAppWindow(fragment, taskBarAdapter);
        else if (fragment.getView() != null)
            fragment.getView().bringToFront();
    }

    private void focusTopWindow() {
        FragmentManager manager = getSupportFragmentManager();
        // Applies the transaction just queued by taskbarAppClick, so the top visible fragment
        // found next is the new window.
        manager.executePendingTransactions();
        focusOnly(manager.findFragmentByTag(Helper.getTopVisibleFragmentName(manager)));
    }

    // Only the given window keeps the focus, so a touch on any other one brings it forward
    private void focusOnly(Fragment fragment) {
        for (Fragment window : getSupportFragmentManager().getFragments()) {
            // Windows without a view are skipped because setFocused in subclasses changes their
            // layout; when fragment is null, all windows lose the focus.
            if (window instanceof UIFragment && window.getView() != null) ((UIFragment) window).setFocused(window == fragment);
        }
    }

    @Override
    public UIContextMenu getContextMenu() {
        // A new menu is built on each call, so callers never share one.
        return new UIContextMenu(this);
    }
}
