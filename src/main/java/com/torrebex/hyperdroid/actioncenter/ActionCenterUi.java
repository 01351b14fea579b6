/*
 * Shows the action center dialog under the tag "ActionCenterDialog" and marks the given button
 * activated. Mounting also passes the accent color as an argument, while opening does nothing if
 * the dialog is already added.
 */
package com.torrebex.hyperdroid.actioncenter;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

public class ActionCenterUi {
    public static void mountActionCenter(ActionCenter actionCenter, FragmentManager supportFragmentManager,
                                         int accentColor, LinearLayout actionCenterBtn) {
        Bundle bundle = new Bundle();
        bundle.putInt("accentColor", accentColor);
        // Arguments are set before show so the dialog can read "accentColor" when it is created.
        actionCenter.setArguments(bundle);
        actionCenter.show(supportFragmentManager, "ActionCenterDialog");

        actionCenterBtn.setActivated(true);
    }

    public static void openActionCenter(ActionCenter actionCenter, FragmentManager supportFragmentManager,
                                        LinearLayout actionCenterBtn) {
        // The guard stops the same instance from being shown twice, which FragmentManager would
        // reject as already added.
        if (!actionCenter.isAdded()) {
            actionCenter.show(supportFragmentManager, "ActionCenterDialog");
            actionCenterBtn.setActivated(true);
        }
    }
}
