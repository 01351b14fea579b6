/*
 * Applies visual changes to the launcher's system UI. It tints the taskbar, start menu and action
 * center with an accent color and saves that choice. It also swaps the taskbar's rearrange button
 * with its edit target after a delay.
 */
package com.torrebex.hyperdroid.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.actioncenter.ActionCenter;
import com.torrebex.hyperdroid.config.SharedPrefs;

public class UIComposer {
    public static void setSystemUIAccent(boolean status, int color, Context context, RelativeLayout taskBar, RelativeLayout startMenu, ActionCenter actionCenter) {
        // Apply or remove UI accent color for the specified color
        taskBar.setBackgroundTintList(status ? ColorStateList.valueOf(color) : null);
        startMenu.setBackgroundTintList(status ? ColorStateList.valueOf(color) : null);

        // The action center may be absent, in which case it is skipped, but the saved flag is
        // still updated.
        if (actionCenter != null) {
            actionCenter.setSystemUIAccent(status, color);
        }

        // Update the shared preferences with the new UI accent state for start menu and taskbar
        SharedPrefs.setStartAndTaskbarHasUiAccent(context, status);
    }
    public static void toggleTaskBarReArrangeVisibility(Context context, boolean isButtonVisible, LinearLayout taskBarUiReArrangeBtnUiUpdateTarget, Button taskBarUiReArrangeBtn) {
        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.taskbar_rearrange_ui_show);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.taskbar_rearrange_ui_hide);

        // Toggle visibility of the re-arrange button and taskbar UI with animations
        new Handler().postDelayed(() -> {
            if (isButtonVisible) {
                // Apply animations and switch the visibility states
                taskBarUiReArrangeBtnUiUpdateTarget.startAnimation(animationOut);
                taskBarUiReArrangeBtn.startAnimation(animationIn);

                taskBarUiReArrangeBtnUiUpdateTarget.setVisibility(View.GONE);
                taskBarUiReArrangeBtn.setVisibility(View.VISIBLE);
            } else {
                taskBarUiReArrangeBtn.startAnimation(animationOut);
                taskBarUiReArrangeBtnUiUpdateTarget.startAnimation(animationIn);

                taskBarUiReArrangeBtn.setVisibility(View.GONE);
                taskBarUiReArrangeBtnUiUpdateTarget.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}
