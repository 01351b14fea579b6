/*
 * Tests the shared UI components on a bare AppCompatActivity rather than MainActivity, with the
 * settings store set up so that dialogs can read and write settings. Timed behaviour, such as the
 * policy countdown and animations, is driven by advancing the main looper's clock. Background
 * work, such as the file paste, is waited for with short sleeps between looper runs. Dialogs,
 * popups and toasts are read back through Robolectric's shadows, and host callbacks are caught by
 * a dynamic proxy that records each call.
 */
package com.torrebex.hyperdroid.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.dialogs.UIDialog;
import com.torrebex.hyperdroid.components.dialogs.UIDialogMouse;
import com.torrebex.hyperdroid.components.dialogs.UIDialogPolicy;
import com.torrebex.hyperdroid.components.dialogs.UIDialogProperties;
import com.torrebex.hyperdroid.context_menu.UIContextMenu;
import com.torrebex.hyperdroid.context_menu.UIMenuItem;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Has to run before any dialog is used, since the dialogs read and write through
        // SharedPrefs, whose store this sets up.
        SharedPrefs.initSettingsPrefs(activity);
    }

    /** OK stays disabled through the 5 s countdown, then saves "policy read"; not shown again. */
    @Test
    public void policyDialogCountsDownThenSavesPolicyRead() {
        UIDialogPolicy.showPolicyDialog(activity);
        // 100 ms in, the label already shows 4 seconds left and OK is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btn_installer_app_install);
        assertFalse(ok.isEnabled());
        assertEquals(activity.getString(R.string.app_privacy_policy_ok_before, "4"), ok.getText().toString());

        // At 3.1 s the countdown is still running and nothing has been saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ok.isEnabled());
        assertFalse(SharedPrefs.isPolicyRead());

        // Another 2 s brings the total past 5 s: OK is enabled, its text changes and Cancel is
        // hidden, so accepting is the only way out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ok.isEnabled());
        assertEquals(activity.getString(R.string.app_privacy_policy_ok_after), ok.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        ok.performClick();
        assertTrue(SharedPrefs.isPolicyRead());
        assertFalse(dialog.isShowing());

        // Once the policy is read, a second call opens no new dialog, so the latest dialog is
        // still the first one.
        UIDialogPolicy.showPolicyDialog(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** A negative listener set before show() (the notepad's unsaved-changes prompt) shows its button and is called. */
    @Test
    public void dialogNegativeButtonSetBeforeShowIsShownAndCalled() {
        // This UIDialog comes from the dialogs package; the class of the same name in components
        // is tested below.
        UIDialog dialog = new UIDialog(activity, "Alert", "Save changes?");
        List<Integer> clicked = new ArrayList<>();
        dialog.setNegativeButtonText("Don't save");
        // The listener gets BUTTON_NEGATIVE as its which argument, and the click also dismisses
        // the dialog.
        dialog.setNegativeButton((d, which) -> clicked.add(which));
        dialog.show();

        TextView cancel = dialog.findViewById(R.id.btnCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("Don't save", cancel.getText().toString());
        cancel.performClick();
        assertEquals(List.of(Dialog.BUTTON_NEGATIVE), clicked);
        assertFalse(dialog.isShowing());
    }

    /** The older dialog and both native dialogs take a negative listener (and button texts) set before show(). */
    @Test
    public void olderAndNativeDialogsTakeNegativeListenerAndTextsBeforeShow() {
        List<Integer> clicked = new ArrayList<>();
        // The full name is needed because the imported UIDialog is the dialogs package class.
        com.torrebex.hyperdroid.components.UIDialog older = new com.torrebex.hyperdroid.components.UIDialog(activity, "Alert", "Save?");
        older.setNegativeButton((d, which) -> clicked.add(which));
        older.show();
        assertEquals(View.VISIBLE, older.findViewById(R.id.negativeButton).getVisibility());
        older.findViewById(R.id.negativeButton).performClick();

        // The unqualified UIDialogNative resolves to this test's own package, components, not the
        // dialogs version used below.
        UIDialogNative olderNative = new UIDialogNative(activity, "Delete", "Sure?", "a.txt", R.drawable.img_folder_default, null);
        olderNative.setNegativeButton((d, which) -> clicked.add(which));
        olderNative.show();
        olderNative.findViewById(R.id.negativeButton).performClick();

        com.torrebex.hyperdroid.components.dialogs.UIDialogNative dialog = new com.torrebex.hyperdroid.components.dialogs.UIDialogNative(
                activity, "Delete File", "Sure?", "a.txt", R.drawable.img_folder_default, null);
        dialog.setPositiveButtonText("Delete");
        dialog.setNegativeButtonText("Keep");
        dialog.setNegativeButton((d, which) -> clicked.add(which));
        dialog.show();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.btn_installer_app_install)).getText().toString());
        TextView keep = dialog.findViewById(R.id.btnCancel);
        assertEquals("Keep", keep.getText().toString());
        keep.performClick();
        // One negative click per dialog gives three entries, each BUTTON_NEGATIVE.
        assertEquals(List.of(Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEGATIVE), clicked);
    }

    /** The spinner and the indeterminate bar run one loop while shown, none once stopped or detached, and go on when attached again. */
    @Test
    public void progressViewsRunOneLoopOnlyWhileShownAndAttached() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Counts the animations already running before any view is added, so the checks below are
        // relative to this number.
        int idle = AnimationHandler.getAnimationCount();

        UIProgressCircular spinner = new UIProgressCircular(activity);
        root.addView(spinner);
        spinner.setVisibility(View.GONE);
        // Starting while GONE still registers exactly one loop.
        spinner.startAnimation();
        assertEquals(idle + 1, AnimationHandler.getAnimationCount());
        root.removeView(spinner);
        // Detaching and attaching again leaves the spinner animating.
        root.addView(spinner);
        assertTrue(spinner.isAnimating());
        spinner.stopAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After stop and 100 ms of looper time, the loop is gone.
        assertEquals(idle, AnimationHandler.getAnimationCount());

        // (a loop left running once detached spins the main thread, so the count is read at once)
        UIProgressBarLinear bar = new UIProgressBarLinear(activity);
        bar.setIndeterminate(true);
        root.addView(bar);
        // Indeterminate was set before attaching, and the loop starts only once the bar is
        // attached.
        assertEquals(idle + 1, AnimationHandler.getAnimationCount());
        root.removeView(bar);
        assertEquals(idle, AnimationHandler.getAnimationCount());
        root.addView(bar);
        assertEquals(idle + 1, AnimationHandler.getAnimationCount());
        bar.setIndeterminate(false);
        assertEquals(idle, AnimationHandler.getAnimationCount());
        // Another 5 s passes and no loop comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(idle, AnimationHandler.getAnimationCount());
    }

    /** The mouse dialog saves the tap type and switches the desktop to double click. */
    @Test
    public void mouseDialogSavesDoubleClick() {
        List<Object> calls = new ArrayList<>();
        // The proxy stands in for the host and records each interface call as "method=firstArg",
        // so the list shows exactly which calls the dialog made.
        MainActivityInterface host = (MainActivityInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MainActivityInterface.class},
                (proxy, method, args) -> calls.add(method.getName() + "=" + args[0]));
        // Starts from single click, so the change to 1 below can only come from the dialog.
        Global.MOUSE_CLICK_TYPE = 0;
        UIDialogMouse dialog = new UIDialogMouse(activity, host);
        dialog.show();

        ((RadioButton) dialog.findViewById(R.id.radio_click_double)).setChecked(true);
        // Checking the radio button alone saves, with no confirm click: the global, the stored
        // "mouse_tap_type" and the host call all change.
        assertEquals(1, Global.MOUSE_CLICK_TYPE);
        assertEquals(1, SharedPrefs.prefs.getInt("mouse_tap_type", 0));
        assertEquals(List.of("setDesktopItemDoubleClick=true"), calls);
    }

    /** Properties: extension and size of a file, "File folder" for a folder. */
    @Test
    public void propertiesShowExtensionAndSize() throws Exception {
        File file = new File(activity.getCacheDir(), "Notes.TXT");
        // 1536 bytes is 1.5 × 1024, shown with two decimals as "1.50 KB"; the extension ".TXT" is
        // shown in lower case.
        Files.write(file.toPath(), new byte[1536]);
        UIDialogProperties dialog = new UIDialogProperties(activity, file);
        dialog.show();
        assertEquals(".txt", ((TextView) dialog.findViewById(R.id.file_extension)).getText().toString());
        assertEquals("1.50 KB", ((TextView) dialog.findViewById(R.id.file_size)).getText().toString());

        // The cache directory, being a folder, gets the folder label instead of an extension.
        UIDialogProperties folder = new UIDialogProperties(activity, activity.getCacheDir());
        folder.show();
        assertEquals(activity.getString(R.string.dialog_properties_file_folder),
                ((TextView) folder.findViewById(R.id.file_extension)).getText().toString());
    }

    /** Paste copies the file with progress and reports success; an existing name is refused. */
    @Test
    public void pasteCopiesFileAndRefusesExistingName() throws Exception {
        File from = new File(activity.getCacheDir(), "from");
        File to = new File(activity.getCacheDir(), "to");
        assertTrue(from.mkdirs() && to.mkdirs());
        // The size is not a whole number of megabytes, so a copy that dropped the last partial
        // block would fail the length check.
        Files.write(new File(from, "a.bin").toPath(), new byte[3 * 1024 * 1024 + 5]);

        FileManagementUtil util = new FileManagementUtil(activity);
        boolean[] done = {false};
        util.setTaskSuccessListener(() -> done[0] = true);
        util.pasteFile(from.getPath(), to.getPath(), "a.bin");
        // The copy runs in the background, so the test waits up to 200 rounds of 10 ms, running
        // posted main-thread work each round, until the success listener fires.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        assertEquals(3 * 1024 * 1024 + 5, new File(to, "a.bin").length());
        // The progress dialog is closed once the copy is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Pasting the same name again is refused at once with a toast, and nothing is copied.
        util.pasteFile(from.getPath(), to.getPath(), "a.bin");
        assertEquals("File with same name already exists", ShadowToast.getTextOfLatestToast());
    }

    /** The audio-track menu: dividers split the groups and a click hands the item id back. */
    @Test
    public void contextMenuSplitsGroupsAndReportsClickedId() {
        UIContextMenu menu = new UIContextMenu(activity);
        menu.getItems().add(new UIMenuItem(0, 1, 0, "English"));
        // The entry with an empty title between the two tracks is the divider, and it becomes no
        // menu item.
        menu.getItems().add(new UIMenuItem(1, 0, 0, ""));
        menu.getItems().add(new UIMenuItem(0, 2, 0, "Spanish"));
        List<Integer> clicked = new ArrayList<>();
        menu.setOnItemClickListener(clicked::add);
        menu.prepare(activity.getWindow().getDecorView(), R.style.UIDialogTransparent);
        menu.show();

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        // Two entries remain, and the divider has moved the second track into group 1.
        assertEquals(2, items.size());
        assertEquals(0, items.getItem(0).getGroupId());
        assertEquals(1, items.getItem(1).getGroupId());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(1));
        // The click reports the item's id, 2, not its position in the menu.
        assertEquals(List.of(2), clicked);
    }
}
