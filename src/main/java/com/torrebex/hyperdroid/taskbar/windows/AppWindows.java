/*
 * Opens, closes, minimizes and restores app windows as fragments in the apps_window container, and
 * keeps the taskbar's item states in step through updateTaskBar. initTaskBarFragmentManager must
 * run first, because every method uses the static fragmentManager. taskbarAppClick is the entry
 * point: it finds or creates the fragment by tag, then either toggles it with minMaxAppWindow or
 * opens it with openAppWindow, and each path reports an action code to updateTaskBar.
 * TASKBAR_ACTIVE_POSITION holds the adapter position of the focused window, or -1 when no window
 * has focus.
 */
package com.torrebex.hyperdroid.taskbar.windows;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;

public class AppWindows {
    private static FragmentManager fragmentManager;
    public static int TASKBAR_ACTIVE_POSITION = -1;
    private static final int OPEN = 0x01;
    private static final int CLOSE = 0x00;
    private static final int MINIMIZE = 0x03;
    private static final int MAXIMIZE = 0x02;
    private static final int SWAP = 0x04;

    public static void initTaskBarFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    public static void openAppWindow(Fragment fragment, String tag, TaskBarAdapter adapter, String url) {
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("path",url);
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // There are three cases: a fragment not yet added is added with the open animation, an
        // added but hidden one with no URL is shown again, and an added one given a URL is removed
        // and re-added so it starts over with its new arguments. An added, visible fragment with
        // no URL reaches an empty commit.
        if (!fragment.isAdded()) transaction.setCustomAnimations(R.anim.taskbar_app_window_open, 0, R.anim.taskbar_app_window_open, 0).add(R.id.apps_window, fragment, tag);
        else if (!fragment.isVisible() && url == null) transaction.setCustomAnimations(R.anim.taskbar_app_window_maximize, 0).show(fragment);
        else if (url != null) {
            transaction.remove(fragment).commit();
            fragmentManager.executePendingTransactions();  // Ensure removal completes before adding
            // The first transaction is already committed, so a fresh one is needed for the add.
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.taskbar_app_window_open, 0).add(R.id.apps_window, fragment, tag);
        }
        transaction.commit();
        updateTaskBar(OPEN,adapter,adapter.findFragmentPosition(tag));
    }

    public static void closeAppWindow(Fragment fragment,TaskBarAdapter adapter) {
       if (fragment != null) {
           int position = adapter.findFragmentPosition(fragment.getTag());
           // commitNow applies the removal before updateTaskBar looks for the next visible window.
           fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.taskbar_app_window_close).remove(fragment).commitNow();
           updateTaskBar(CLOSE,adapter,position);
       }
    }

    public static void minMaxAppWindow(Fragment fragment, TaskBarAdapter adapter) {
        if (fragment != null) {
            int position = adapter.findFragmentPosition(fragment.getTag());
            // Clicking the focused item toggles its window, while clicking any other item brings
            // that window forward and moves focus to it.
            if (TASKBAR_ACTIVE_POSITION == position) {
                if (fragment.isVisible())  {
                    Helper.MinimizeApp(fragmentManager,fragment);
                    updateTaskBar(MINIMIZE,adapter,position);
                } else {
                    Helper.MaximizeApp(fragmentManager,fragment);
                    fragment.getView().bringToFront();
                    updateTaskBar(MAXIMIZE,adapter,position);
                }
            } else {
                if (!fragment.isVisible()) { Helper.MaximizeApp(fragmentManager,fragment); }
                fragment.getView().bringToFront();
                updateTaskBar(SWAP,adapter,position);
            }
        }
    }

    public static void taskbarAppClick(String tag, TaskBarAdapter adapter,String path) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = com.torrebex.hyperdroid.windows.Helper.createFragment(tag, path);
        }
        // If no fragment is found or created, the click is ignored.
        if (fragment != null) {
            if (fragment.isAdded() && path == null) minMaxAppWindow(fragment,adapter);
            else openAppWindow(fragment, tag, adapter,path);
        }
    }

    private static void updateTaskBar(int action, TaskBarAdapter adapter, int position) {
        switch (action) {
            case MAXIMIZE :
                adapter.setItemMaximize();
                adapter.notifyItemChanged(position);
                TASKBAR_ACTIVE_POSITION = position;
                break;
            case MINIMIZE :
                // If the adapter's answer is -1 or already the active position, only the minimized
                // item changes and focus stays where it is. Otherwise focus moves there:
                // minimizing active 3 with an answer of 1 swaps items 1 and 3 and sets the active
                // position to 1.
                int positionToSet = adapter.getTopVisibleFragmentPosition(fragmentManager,position);
                if (positionToSet == TASKBAR_ACTIVE_POSITION || positionToSet == -1) {
                    adapter.setItemMinimize();
                    adapter.notifyItemChanged(position);
                }
                else {
                    adapter.setItemSwap(positionToSet, position);
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(positionToSet);
                    TASKBAR_ACTIVE_POSITION = positionToSet;
                }
                break;
            case OPEN :
            case SWAP :
                // The clicked item takes the active state from the previous active position and
                // then becomes active itself.
                adapter.setItemSwap(position, TASKBAR_ACTIVE_POSITION);
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(TASKBAR_ACTIVE_POSITION);
                TASKBAR_ACTIVE_POSITION = position;
                break;
            case CLOSE :
                positionToSet = adapter.getTopVisibleFragmentPosition(fragmentManager,position);
                if (positionToSet != -1) {
                    adapter.setItemSwapClose(positionToSet, position);
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(positionToSet);
                }
                else {
                    adapter.setItemClose();
                    adapter.notifyItemChanged(position);
                }
                // After a close, focus passes to the next visible window, or to -1 when the
                // adapter finds none.
                TASKBAR_ACTIVE_POSITION = positionToSet;
                break;
        }
    }
}
