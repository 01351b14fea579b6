/*
 * Applies the taskbar layout for a numeric position value to two views: the row of taskbar items
 * and the start menu container. A value of 1 clears the horizontal centring of the items and frees
 * the start menu's end constraint, while 0 restores both. setPosition applies either value when it
 * is passed in. mountPosition reads the saved value and applies only the 1 case, leaving the
 * inflated layout as it is for 0.
 */
package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torrebex.hyperdroid.config.SharedPrefs;

public class TaskBarUi {
    /**
     * Any position other than 0 or 1 changes nothing. The casts need taskBarItems to sit in a
     * RelativeLayout and startMenu in a ConstraintLayout, or they throw ClassCastException.
     */
    public static void setPosition(int position, LinearLayout taskBarItems, CoordinatorLayout startMenu) {
        if (position == 1) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) taskBarItems.getLayoutParams();
            // For this boolean rule, a value of 0 clears it, so the items are no longer centred in
            // their parent.
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            // Setting the params back makes the view request a new layout with the changed rule.
            taskBarItems.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) startMenu.getLayoutParams();
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            startMenu.setLayoutParams(coordinatorLayoutParams);

        } else if (position == 0) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) taskBarItems.getLayoutParams();
            // Any nonzero value switches the rule on, so 1 centres the items again.
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            taskBarItems.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) startMenu.getLayoutParams();
            // Ties the start menu's end back to its parent's end, undoing the UNSET applied for
            // position 1.
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            startMenu.setLayoutParams(coordinatorLayoutParams);
        }
    }
    public static void mountPosition(Context context, LinearLayout taskBarItems, CoordinatorLayout startMenu) {
        // Used when the views are first set up. Only position 1 needs work here; for 0 the
        // centring from the inflated layout stays.
        if (SharedPrefs.getTaskBarPosition(context) == 1) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) taskBarItems.getLayoutParams();
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            taskBarItems.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) startMenu.getLayoutParams();
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            startMenu.setLayoutParams(coordinatorLayoutParams);
        }
    }
}
