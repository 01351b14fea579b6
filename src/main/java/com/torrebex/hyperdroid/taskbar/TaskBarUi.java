package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torrebex.hyperdroid.config.SharedPrefs;

public class TaskBarUi {
    public static void setPosition(int position, LinearLayout uiUpdateTarget, CoordinatorLayout coordinatorLayout) {
        if (position == 1) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) uiUpdateTarget.getLayoutParams();
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            uiUpdateTarget.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            coordinatorLayout.setLayoutParams(coordinatorLayoutParams);

        } else if (position == 0) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) uiUpdateTarget.getLayoutParams();
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            uiUpdateTarget.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            coordinatorLayout.setLayoutParams(coordinatorLayoutParams);
        }
    }
    public static void mountPosition(Context context, LinearLayout uiUpdateTarget, CoordinatorLayout coordinatorLayout) {
        if (SharedPrefs.getTaskBarPosition(context) == 1) {
            RelativeLayout.LayoutParams uiParams = (RelativeLayout.LayoutParams) uiUpdateTarget.getLayoutParams();
            uiParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            uiUpdateTarget.setLayoutParams(uiParams);

            ConstraintLayout.LayoutParams coordinatorLayoutParams = (ConstraintLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            coordinatorLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            coordinatorLayout.setLayoutParams(coordinatorLayoutParams);
        }
    }
}
