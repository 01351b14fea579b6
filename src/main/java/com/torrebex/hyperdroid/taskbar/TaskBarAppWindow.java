/*
 * Drives the app windows shown from the taskbar, with fragments as windows inside the apps_window
 * container. taskbarAppOpen is the entry point: it finds or creates the fragment for a tag, then
 * opens, toggles, swaps or reopens it with a path. It also wires the fragment's close and minimize
 * buttons back to closeAppWindow and minimizeAppWindow. All methods share static state: the
 * FragmentManager, the current taskbar position and the current window's tag. After each fragment
 * transaction, the matching TaskBarAdapter item is updated and redrawn. initTaskBarFragmentManager
 * must run before any other call.
 */
package com.torrebex.hyperdroid.taskbar;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.explorer.UIExplorer;
import com.torrebex.hyperdroid.settings.UISettings;

import java.util.List;

public class TaskBarAppWindow {

    /**
     * Process-wide and set only by initTaskBarFragmentManager; each transaction method
     * dereferences it.
     */
    private static FragmentManager fragmentManager;
    /**
     * Taskbar position of the window last opened or swapped in; -1 means none, which
     * closeAppWindow restores.
     */
    private static int taskbarCurrentPos = -1;
    /**
     * Tag of the window last handled by taskbarAppOpen; null sends the next open down the plain
     * openAppWindow path.
     */
    private static String currentFragmentTag;

    public static void initTaskBarFragmentManager(FragmentManager manager){
        fragmentManager = manager;
    }

    public static void closeAppWindow(UIFragment fragment, List<TaskBarApp> taskBarData, TaskBarAdapter taskBarAdapter) {

        // Position is looked up before removal and is -1 when no taskbar entry has this tag.
        int targetPos = findFragmentPosition(fragment.getTag(), taskBarData);

        fragmentManager.beginTransaction()
                .setCustomAnimations(0, R.anim.taskbar_app_window_close)
                .remove(fragment)
                .commit();

        taskBarAdapter.setItemClose();
        taskBarAdapter.notifyItemChanged(targetPos);

        fragment.setBtnCloseWindowListener(null);
        fragment.setBtnMinimizeWindowListener(null);

        // The reset happens after the adapter update, so the next open passes -1 as the previous
        // position to setItemSwap.
        setCurrentPosition(-1);

        if (taskBarData.isEmpty()){
            currentFragmentTag = null;
        }
    }

    public static void openAppWindow(Fragment fragment, String newTag, TaskBarAdapter taskBarAdapter, int targetPos){

        FragmentTransaction openTransaction = fragmentManager.beginTransaction();

        // Not added gets added with the open animation, and added but hidden is shown again; an
        // already visible fragment leaves the transaction empty.
        if (!fragment.isAdded()) {
            openTransaction.setCustomAnimations(R.anim.taskbar_app_window_open, 0, R.anim.taskbar_app_window_open, 0)
                    .add(R.id.apps_window, fragment, newTag);
        } else if (!fragment.isVisible()) {
            openTransaction.setCustomAnimations(R.anim.taskbar_app_window_maximize, 0)
                    .show(fragment);
        }
        openTransaction.commit();

        // getCurrentPosition still returns the previous slot here because setCurrentPosition runs
        // only afterwards.
        taskBarAdapter.setItemSwap(targetPos, getCurrentPosition());
        taskBarAdapter.notifyItemChanged(targetPos);

        setCurrentPosition(targetPos);

    }

    public static void swapAppWindow(Fragment currentFragment, Fragment newFragment, String newTag, TaskBarAdapter taskBarAdapter, int targetPos){
        FragmentTransaction openTransaction = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            openTransaction.hide(currentFragment);
        }

        if (!newFragment.isAdded()) {
            openTransaction.add(R.id.apps_window, newFragment, newTag);
        } else {
            openTransaction.show(newFragment);
        }

        // commitNow applies the hide and show at once; if it throws IllegalStateException, the
        // transaction is committed again allowing state loss.
        try {
            openTransaction.commitNow();
        } catch (IllegalStateException e){
            openTransaction.commitAllowingStateLoss();
        }

        taskBarAdapter.setItemSwap(targetPos, getCurrentPosition());
        taskBarAdapter.notifyItemChanged(targetPos);
        // Both the new and the old slot are redrawn, and the old one is read before
        // setCurrentPosition overwrites it.
        taskBarAdapter.notifyItemChanged(getCurrentPosition());

        setCurrentPosition(targetPos);
    }

    public static void minimizeAppWindow(Fragment fragment, List<TaskBarApp> taskBarData, TaskBarAdapter taskBarAdapter){

        // Neither the current position nor currentFragmentTag changes, so tapping the same tag
        // again reaches maximizeAppWindow.
        int targetPos = findFragmentPosition(fragment.getTag(), taskBarData);

        fragmentManager.beginTransaction()
                .setCustomAnimations(0, R.anim.taskbar_app_window_minimize)
                .hide(fragment)
                .commit();

        taskBarAdapter.setItemMinimize();
        taskBarAdapter.notifyItemChanged(targetPos);
    }

    public static void maximizeAppWindow(Fragment fragment, TaskBarAdapter taskBarAdapter, int targetPos){
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.taskbar_app_window_maximize, 0)
                .show(fragment)
                .commit();

        taskBarAdapter.setItemMaximize();
        taskBarAdapter.notifyItemChanged(targetPos);
    }

    public static void taskbarAppOpen(String tag, List<TaskBarApp> taskBarData, TaskBarAdapter taskBarAdapter, String path) {

        // An existing fragment is reused by tag; only the UISettings and UIExplorer tags can
        // create a new one, and any other tag returns with no change.
        UIFragment targetFragment = (UIFragment) fragmentManager.findFragmentByTag(tag);

        if (targetFragment == null) {
            switch (tag) {
                case "UISettings":
                    targetFragment = new UISettings();
                    break;
                case "UIExplorer":
                    targetFragment = new UIExplorer();
                    break;
                default:
                    return;
            }
        }

        int targetPos = findFragmentPosition(tag, taskBarData);

        // The tag must also appear in taskBarData, or nothing happens even if the fragment exists.
        if (targetPos == -1) return;

        // Branch order: a path always reopens with arguments; then no current window opens; the
        // same tag toggles between minimize and maximize by visibility; any other tag swaps.
        if (path != null) {
            openAppWithPath(targetFragment, fragmentManager, tag, taskBarAdapter, targetPos, path);
        } else if (currentFragmentTag == null) {
            openAppWindow(targetFragment, tag, taskBarAdapter, targetPos);
        } else if (currentFragmentTag.equals(targetFragment.getTag())) {
            if (targetFragment.isVisible()) {
                minimizeAppWindow(targetFragment, taskBarData, taskBarAdapter);
            } else {
                maximizeAppWindow(targetFragment, taskBarAdapter, targetPos);
            }
        } else {
            UIFragment currentFragment = (UIFragment) fragmentManager.findFragmentByTag(currentFragmentTag);
            swapAppWindow(currentFragment, targetFragment, tag, taskBarAdapter, targetPos);
        }

        currentFragmentTag = targetFragment.getTag();

        // Listeners are rebuilt on every open and capture this call's list and adapter.
        targetFragment.setBtnCloseWindowListener(createCloseWindowListener(targetFragment, taskBarData, taskBarAdapter));
        targetFragment.setBtnMinimizeWindowListener(createMinimizeWindowListener(targetFragment, taskBarData, taskBarAdapter));
    }

    /**
     * If the fragment is already added, it is removed and the removal is executed at once, so it
     * is added fresh and reads the new "path" argument.
     */
    private static void openAppWithPath(Fragment fragment, FragmentManager manager, String tag, TaskBarAdapter taskBarAdapter, int targetPos, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        fragment.setArguments(bundle);

        FragmentTransaction openTransaction = manager.beginTransaction();

        if (!fragment.isAdded()) {
            openTransaction.setCustomAnimations(R.anim.taskbar_app_window_open, 0)
                    .add(R.id.apps_window, fragment, tag);
        } else {

            openTransaction.remove(fragment)
                    .commit();

            // Forces the removal to finish before the same fragment instance is added again in a
            // second transaction.
            manager.executePendingTransactions();

            openTransaction = manager.beginTransaction();
            openTransaction.setCustomAnimations(R.anim.taskbar_app_window_open, 0)
                    .add(R.id.apps_window, fragment, tag);
        }
        openTransaction.commit();

        taskBarAdapter.setItemSwap(targetPos, getCurrentPosition());
        taskBarAdapter.notifyItemChanged(targetPos);

        setCurrentPosition(targetPos);
    }

    private static int getCurrentPosition() {
        return taskbarCurrentPos;
    }

    private static void setCurrentPosition(int position) {
        taskbarCurrentPos = position;
    }

    private static View.OnClickListener createCloseWindowListener(UIFragment fragment, List<TaskBarApp> taskBarData, TaskBarAdapter taskBarAdapter) {
        return v -> closeAppWindow(fragment, taskBarData, taskBarAdapter);
    }

    private static View.OnClickListener createMinimizeWindowListener(UIFragment fragment, List<TaskBarApp> taskBarData, TaskBarAdapter taskBarAdapter) {
        return v -> minimizeAppWindow(fragment, taskBarData, taskBarAdapter);
    }
    
    /**
     * Returns the first index whose package name equals the tag, e.g. [UIExplorer, UISettings]
     * with "UISettings" gives 1, or -1 if there is no match.
     */
    private static int findFragmentPosition(String fragmentTag, List<TaskBarApp> taskBarData){
        for (int i = 0; i < taskBarData.size();i++) {
            if (taskBarData.get(i).getPackageName().equals(fragmentTag)) {
                return i;
            }
        }
        return -1;
    }
}
