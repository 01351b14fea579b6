/*
 * Commits fragment transactions, even after the manager has saved its state.
 */
package com.torrebex.hyperdroid.windows;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Windows {

    // Start menu animations, set with the taskbar position
    public static int enterAnimation, exitAnimation;

    public static void commitTransaction(FragmentManager manager, FragmentTransaction transaction) {
        // commit() would throw IllegalStateException here; this variant goes ahead, though the
        // change can be lost on restore.
        if (manager.isStateSaved()) transaction.commitAllowingStateLoss();
        else transaction.commit();
    }
}
