package com.torrebex.hyperdroid.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.Xml;
import android.view.View;
import android.view.WindowInsets;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.app_icons.database.IconCustom;
import com.torrebex.hyperdroid.settings.fragments.UIDisplayScale;
import com.torrebex.hyperdroid.settings.fragments.UISystem;
import com.torrebex.hyperdroid.startmenu.StartMenuRulesTest;
import com.torrebex.hyperdroid.ui_settings.adapters.ColorPickerAdapter;
import com.torrebex.hyperdroid.ui_settings.adapters.NavigationAdapter;
import com.torrebex.hyperdroid.ui_settings.fragments.UIAbout;
import com.torrebex.hyperdroid.variables.Global;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The settings window opened from MainActivity, each page's settings changed and their result shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // These are set before the desktop starts, so no first-run dialog covers it.
        prefs("SettingsPrefs").edit().putBoolean("is_policy_read", true).commit();
        prefs("ModInfo").edit().putBoolean("by ExampleUser", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void forgetScheme() {
        // The night mode is kept by AppCompat for the whole process
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The pages load on the shared executor and post back with delays: run both until they rest. */
    private static void settle() {
        for (int i = 0; i < 4; i++) {
            // Each of four rounds gives 300 ms of looper time for the delayed posts, then submits
            // an empty task to the single executor. That task runs only after every task queued
            // before it, so its get() waits for all of them.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                AppExecutors.getSingleExecutor().submit(() -> { }).get();
            } catch (Exception e) {
                // settle is called from tests that declare no exceptions, so a failure surfaces as
                // an assertion error.
                throw new AssertionError(e);
            }
        }
        // A last drain picks up what the final executor tasks posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    private UISettings open(String page) {
        activity.openUIApp("UISettings", page);
        settle();
        return (UISettings) activity.getSupportFragmentManager().findFragmentByTag("UISettings");
    }


    // Opened at a sub page, the breadcrumb leads back to each parent, the side navigation marks the root page
    @Test
    public void opensAtPageWithBreadcrumbAndCloses() {
        UISettings settings = open("111");
        // Path "111" opens Custom scaling, three levels under System.
        assertTrue(page(settings) instanceof UIDisplayScale);

        TextView heading = settings.requireView().findViewById(R.id.page_heading);
        assertEquals("System  ›  Display  ›  Custom scaling", heading.getText().toString());
        RecyclerView navigation = settings.requireView().findViewById(R.id.settings_navigation);
        // The navigation marks System, the root of the path, at position 1.
        assertEquals(1, ((NavigationAdapter) navigation.getAdapter()).selectedPosition);

        ClickableSpan[] crumbs = ((Spanned) heading.getText()).getSpans(0, heading.length(), ClickableSpan.class);
        // The first crumb is "System".
        crumbs[0].onClick(heading);
        settle();
        assertTrue(page(settings) instanceof UISystem);

        settings.requireView().findViewById(R.id.btn_close).performClick();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UISettings"));
    }

    // The window closed while its loading and its page's loading wait on the shared executor: nothing crashes
    @Test
    public void closingWhileThePagesLoadDoesNotCrash() throws Exception {
        // The hold is taken before opening, so the window's own loading queues behind it.
        CountDownLatch held = holdExecutor();
        activity.openUIApp("UISettings", "1");
        shadowOf(getMainLooper()).idle();
        closeAndRelease(held);

        activity.openUIApp("UISettings", "32");
        held = holdExecutor(); // after the window's own loading, before the Colors page's
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        closeAndRelease(held);
    }

    // Background: a picked image or a theme still being made when the window closes crashes nothing
    @Test
    public void closingWhileTheWallpaperIsMadeDoesNotCrash() throws Exception {
        UISettings settings = open("31");
        CountDownLatch held = holdExecutor();
        // The theme is made on the executor, so it waits behind the hold until after the close.
        page(settings).requireView().findViewById(R.id.img_theme1).performClick();
        closeAndRelease(held);

        File image = new File(activity.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page(open("31")).requireView().findViewById(R.id.btnSelectWallpaper).performClick();
        // The hold is taken after the picker starts but before its result arrives, so the image
        // work waits for the close.
        held = holdExecutor();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        closeAndRelease(held);
    }

    private Thread worker;

    /** Holds the shared executor once the work queued before has run; the work queued after waits for the release. */
    private CountDownLatch holdExecutor() throws Exception {
        // started shows the worker thread has reached this task, so everything queued earlier has
        // already run; held then keeps the worker busy.
        CountDownLatch started = new CountDownLatch(1), held = new CountDownLatch(1);
        AppExecutors.getSingleExecutor().submit(() -> {
            // The thread is kept for closeAndRelease: the same thread afterwards means none of the
            // released tasks threw.
            worker = Thread.currentThread();
            started.countDown();
            // The 10-second cap frees the executor even if a test never releases it.
            return held.await(10, TimeUnit.SECONDS);
        });
        started.await();
        return held;
    }

    /** Closes the settings window, then lets the held work run: it throws neither on the main thread nor on the executor's. */
    private void closeAndRelease(CountDownLatch held) throws Exception {
        activity.closeUIApp("UISettings");
        shadowOf(getMainLooper()).idle();
        held.countDown();
        settle();
        // An exception on the executor's thread ends it, and a new thread takes the next task
        assertEquals(worker, AppExecutors.getSingleExecutor().submit(Thread::currentThread).get());
    }

    // The mouse dialog of the System page switches the desktop icons to double-click
    @Test
    public void mouseDialogSwitchesDesktopToDoubleClick() {
        UISettings settings = open("1");
        click(settings, R.id.btn_device_mouse);
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_click_double).performClick();
        settle();
        // 1 is the stored value for double-click.
        assertEquals(1, prefs("SettingsPrefs").getInt("mouse_tap_type", 0));

        activity.closeUIApp("UISettings");
        settle();
        RecyclerView desktop = activity.findViewById(R.id.desktop_grid);
        // After the switch, a single tap on the first desktop item must not open the explorer.
        View thisPc = desktop.findViewHolderForAdapterPosition(0).itemView;
        long now = SystemClock.uptimeMillis();
        thisPc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        thisPc.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UIExplorer"));
    }

    // Accounts: a new user name shows in the settings navigation and the start menu; a picked picture is kept
    @Test
    public void accountNameShowsInNavigationAndStartMenu() throws Exception {
        File image = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UISettings settings = open("5");
        page(settings).requireView().findViewById(R.id.first_account_text).performClick();
        try {
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));
        } catch (RuntimeException e) {
            // Robolectric's ImageDecoder can't open a file Uri for the ImageView; the file is kept before that
        }
        settle();
        // The picture is kept under the name user_image.jpg with the same length as the picked
        // file.
        assertEquals(image.length(), new File(activity.getFilesDir(), "user_image.jpg").length());

        page(settings).requireView().findViewById(R.id.second_account_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bodyEditText)).setText("Ada");
        // This is the dialog's confirm button.
        dialog.findViewById(R.id.btn_installer_app_install).performClick();
        settle();

        assertEquals("Ada", ((TextView) settings.requireView().findViewById(R.id.user_name_text)).getText().toString());
        // The start menu shows the new name without a restart.
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.start_menu_username)).getText().toString());
    }

    // Collapsible navigation: on a phone in portrait the side navigation waits behind its button
    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void navigationCollapsesOnPhoneInPortrait() {
        UISettings settings = open("1");
        View navigation = settings.requireView().findViewById(R.id.settings_navigation);
        assertEquals(View.GONE, navigation.getVisibility());

        settings.requireView().findViewById(R.id.btn_collapse_nav).performClick();
        settle();
        assertEquals(View.VISIBLE, navigation.getVisibility());
        // At a left of 0 it lies over the page's left edge.
        assertEquals(0, navigation.getLeft());
        ((RecyclerView) navigation).findViewHolderForAdapterPosition(3).itemView.performClick();
        settle();
        assertTrue(page(settings) instanceof com.torrebex.hyperdroid.settings.fragments.UIPersonalize);

        // A click on the overlay beside the navigation closes it again.
        settings.requireView().findViewById(R.id.collapsibleNavOverlay).performClick();
        settle();
        assertEquals(View.GONE, navigation.getVisibility());
    }

    /** Clicks a settings card of the current page. */
    private static void click(UISettings settings, int cardId) {
        page(settings).requireView().findViewById(cardId).findViewById(R.id.btn_ui_card).performClick();
        settle();
    }

    // The 80 % scale preset restarts the desktop with the smaller density; the hidden status bar and navigation too
    @Test
    public void scalePresetAndHiddenBarsApplyAfterRestart() {
        float density = activity.getResources().getDisplayMetrics().density;
        UISettings settings = open("11");
        select(settings, R.id.scale_spinner, 1);

        // Spinner item 1 is the 80 % preset and is stored as 0.8.
        assertEquals(0.8f, prefs("SettingsPrefs").getFloat("system_display_scale", 0), 0.001f);
        // The controller has recreated the activity, so the held reference is the old one.
        assertTrue(controller.get() != activity);
        assertEquals(density * 0.8f, controller.get().getResources().getDisplayMetrics().density, 0.001f);

        // Later calls must use the restarted activity.
        activity = controller.get();
        settle();
        settings = open("11");
        // The status-bar choice restarts the desktop too, hence the reassignment after it.
        select(settings, R.id.spinner_statusbar_type, 1);
        activity = controller.get();
        settle();
        ((CompoundButton) page(open("11")).requireView().findViewById(R.id.switch_hide_navigation).findViewById(R.id.switch_ui_card)).setChecked(true);
        settle();
        int visible = controller.get().getWindow().getInsetsController().getRequestedVisibleTypes();
        // Neither the status bar nor the navigation bar is left among the requested visible types.
        assertEquals(0, visible & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));
    }

    // Landscape shows its rotation lock, portrait turns the screen and hides the lock again
    @Test
    public void portraitHidesTheLandscapeLock() {
        UISettings settings = open("11");
        View lock = page(settings).requireView().findViewById(R.id.orientation_lock_switch);
        // Item 1 is landscape, which offers the lock; item 2 is portrait.
        select(settings, R.id.orientation_spinner, 1);
        assertEquals(View.VISIBLE, lock.getVisibility());
        select(settings, R.id.orientation_spinner, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, lock.getVisibility());
    }

    /** Picks an item of a settings spinner card of the current page. */
    private static void select(UISettings settings, int cardId, int position) {
        ((Spinner) page(settings).requireView().findViewById(cardId).findViewById(R.id.spinner_ui_card)).setSelection(position);
        settle();
    }

    // The Bluetooth switch asks the system for Bluetooth, then shows its state; the keyboard card opens its screen
    @Test
    public void bluetoothSwitchAsksTheSystemAndShowsTheState() {
        UISettings settings = open("2");
        CompoundButton bluetooth = page(settings).requireView().findViewById(R.id.switch_bluetooth_enabled).findViewById(R.id.switch_ui_card);
        bluetooth.performClick();
        settle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, request.intent.getAction());

        // Bluetooth left off: the switch goes back to off without asking again
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(bluetooth.isChecked());
        // A cancelled request is not made a second time.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(settings, R.id.btn_settings_keyboard);
        assertEquals(Settings.ACTION_HARD_KEYBOARD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // Background: an image picked from the gallery becomes the desktop wallpaper
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageBecomesTheWallpaper() throws Exception {
        File image = new File(activity.getCacheDir(), "picked.png");
        // Native graphics mode gives real pixels, which the centre-pixel check and the accent both
        // need.
        Bitmap red = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UISettings settings = open("31");
        page(settings).requireView().findViewById(R.id.btnSelectWallpaper).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();

        Bitmap wallpaper = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wallpaper_image)).getDrawable()).getBitmap();
        assertEquals(Color.RED, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        // The accent comes from the new wallpaper: red as Palette quantises it, at the accent's alpha 21
        assertEquals(0x15F80000, Global.ACCENT_COLOR);
    }

    // Colors: the dark scheme and the blur switch are kept when the desktop starts again
    @Test
    public void darkSchemeIsKeptAfterRestart() throws Exception {
        UISettings settings = open("32");
        // AppCompat still lists the desktops of earlier tests, whose receivers are gone: apply the mode to none
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        select(settings, R.id.spinner_app_scheme, 1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((CompoundButton) page(settings).requireView().findViewById(R.id.switch_ui_blur).findViewById(R.id.switch_ui_card)).performClick();
        // The switch writes its preference at once, without a settle.
        assertFalse(prefs("SettingsPrefs").getBoolean("system_ui_blur", true));

        // The default is reset before the restart, so the restarted desktop's night mode can only
        // come from the stored preference.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, restarted.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    // Colors: a swatch view bound again to another colour loses the selected colour's mark
    @Test
    public void reboundSwatchLosesTheSelectedMark() {
        RecyclerView palette = page(open("32")).requireView().findViewById(R.id.rv_color_palette);
        ColorPickerAdapter colors = (ColorPickerAdapter) palette.getAdapter();
        ColorPickerAdapter.ColorViewHolder holder = colors.createViewHolder(palette, 0);
        // The selected colour is bound first so the mark is set. Rebinding to position 0 relies on
        // that position holding a different colour.
        colors.bindViewHolder(holder, colors.colors.indexOf(colors.selectedColor));
        assertNotNull(holder.swatch.getForeground());
        colors.bindViewHolder(holder, 0);
        assertNull(holder.swatch.getForeground());
    }

    // Taskbar: alignment Left moves the taskbar items to the left, also after a restart
    @Test
    public void taskbarAlignmentLeftMovesTheItems() {
        UISettings settings = open("33");
        ((Spinner) page(settings).requireView().findViewById(R.id.spinnerTaskbarAlignment)).setSelection(1);
        settle();
        RelativeLayout.LayoutParams items = (RelativeLayout.LayoutParams) activity.findViewById(R.id.taskbar_items).getLayoutParams();
        // 0 means the rule is unset, so the items are no longer centred.
        assertEquals(0, items.getRule(RelativeLayout.CENTER_HORIZONTAL));

        // A new desktop reads the stored alignment.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        items = (RelativeLayout.LayoutParams) restarted.findViewById(R.id.taskbar_items).getLayoutParams();
        assertEquals(0, items.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    // App icons: an icon pack chosen on page 42 gives the apps the icons of its appfilter
    @Test
    public void chosenIconPackGivesTheIconsOfItsAppfilter() throws Exception {
        Drawable packIcon = new ColorDrawable(Color.GREEN);
        installIconPack("com.example.iconpack", packIcon,
                "<resources><item component=\"ComponentInfo{com.example.app/com.example.app.Main}\" drawable=\"ic_example\"/></resources>");

        UISettings settings = open("42");
        click(settings, R.id.btn_icon_pack);
        // The pack is expected at item 1 of the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();

        assertEquals("com.example.iconpack", prefs("SettingsPrefs").getString("system_icon_pack", null));
        // Choosing a pack restarts the desktop, so the controller now holds a new activity.
        assertTrue(controller.get() != activity);
        // The icon comes from the pack's drawable named for this component in its appfilter.
        assertEquals(packIcon, AppIcons.getAppIcon(controller.get(), "com.example.app"));
    }

    // While App icons is open, an app picked in Start is not started but gets the icon chosen for it
    @Test
    public void appPickedInStartOnAppIconsGetsTheChosenIcon() throws Exception {
        // The app is added before a new desktop is built, so that desktop's start menu lists it.
        StartMenuRulesTest.addLauncherApp(activity, "org.a", ".Main", "Gamma");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        open("42");
        ((GridView) activity.findViewById(R.id.start_menu_grid)).performItemClick(null, 0, 0);
        settle();
        // With App icons open, picking the app starts nothing and opens the icon chooser instead.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.listView_icons)).performItemClick(null, 0, 0);
        RecyclerView icons = dialog.findViewById(R.id.recyclerView_icons);
        // The icons load off the main thread; this waits up to 50 × 100 ms, about 5 s.
        for (int i = 0; i < 50 && icons.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The dialog's list is never laid out here; a 400 × 400 layout creates the holder at
        // position 0.
        icons.measure(0, 0);
        icons.layout(0, 0, 400, 400);
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();

        assertTrue(controller.get() != activity);
        assertTrue(IconCustom.getCustomIcons(activity).containsKey("org.a"));
        // The chosen icon, not a default, comes back for the app on the restarted desktop.
        assertTrue(AppIcons.getAppIcon(controller.get(), "org.a") instanceof BitmapDrawable);
    }

    /** An installed launcher theme whose resources hold the given appfilter and one drawable. */
    private void installIconPack(String pack, Drawable icon, String appfilter) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(info);
        ComponentName theme = new ComponentName(pack, pack + ".Theme");
        pm.addActivityIfNotPresent(theme);
        // The pack is looked up through activities that answer this action.
        pm.addIntentFilterForActivity(theme, new IntentFilter("com.novalauncher.THEME"));

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(appfilter));
        // This builds an XmlResourceParser over a plain XmlPullParser: each call goes to the
        // parser method with the same name and parameters. close has no counterpart there and
        // would throw, so it is made to do nothing. Any other method the parser lacks would throw
        // too.
        XmlResourceParser xml = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                (proxy, method, args) -> method.getName().equals("close") ? null
                        : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
        Resources base = activity.getResources();
        // Robolectric hands out these resources for the pack's package.
        ShadowPackageManager.resources.put(pack, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // 0 is Android's "not found". The values 1 and 2 only need to differ from it,
                // because getXml and getDrawable ignore the id.
                return name.equals("appfilter") ? 1 : name.equals("ic_example") ? 2 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                return icon;
            }
        });
    }

    // Privacy: app info opens the system screen of this app; Update (side navigation) shares the app's store link
    @Test
    public void privacyAndUpdateCardsOpenTheirScreens() {
        UISettings settings = open("7");
        click(settings, R.id.btn_device_app_info);
        Intent appInfo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        assertEquals("package:" + activity.getPackageName(), appInfo.getDataString());

        RecyclerView navigation = settings.requireView().findViewById(R.id.settings_navigation);
        // Position 8 of the navigation is Update.
        navigation.findViewHolderForAdapterPosition(8).itemView.performClick();
        settle();
        click(settings, R.id.btn_share_app);
        // The share goes through a chooser, which carries the send intent as its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
    }

    // The ui_settings shell, which no menu opens, shows its own pages, navigates and goes back
    @Test
    public void uiSettingsShellShowsItsPagesAndGoesBack() {
        // The shell is added by hand with a "path" argument, since no menu opens it.
        com.torrebex.hyperdroid.ui_settings.UISettings shell = new com.torrebex.hyperdroid.ui_settings.UISettings();
        Bundle args = new Bundle();
        args.putString("path", "15");
        shell.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.apps_window, shell, "UISettingsShell").commitNow();
        settle();
        // Path "15" opens About in the shell.
        assertTrue(page(shell) instanceof UIAbout);

        shell.requireView().findViewById(R.id.appearance).performClick();
        settle();
        assertTrue(page(shell) instanceof com.torrebex.hyperdroid.ui_settings.fragments.UIDevices);
        assertEquals("Bluetooth & devices", ((TextView) shell.requireView().findViewById(R.id.breadcrumbView)).getText().toString());

        shell.onBackPressed();
        settle();
        assertTrue(page(shell) instanceof UIAbout);
    }

    // The shell opened on its default first page closes with one back press
    @Test
    public void uiSettingsShellOnItsFirstPageClosesOnBack() {
        com.torrebex.hyperdroid.ui_settings.UISettings shell = new com.torrebex.hyperdroid.ui_settings.UISettings();
        // Without arguments the shell opens on its default first page.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.apps_window, shell, "UISettings").commitNow();
        settle();
        shell.onBackPressed();
        settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UISettings"));
    }

    private static Fragment page(Fragment settings) {
        // The current page is the child fragment in content_frame.
        return settings.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }
}
