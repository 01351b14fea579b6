/*
 * Gives the widgets panel width from a dimension resource. It also builds an AlertDialog around a
 * given view, placed in the top-start corner with a transparent background and no dimming.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.torrebex.hyperdroid.R;

import java.util.Objects;

/**
 * Size and window of the widgets panel, at the start side of the screen above the taskbar.
 */
public class WidgetCenter {

    public static int getDialogWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.taskbar_widgets_width);
    }

    public static Dialog createDialogUI(Context context, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        Dialog dialog = builder.create();

        // requireNonNull throws NullPointerException at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0f);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Top-start gravity with zero offsets pins the dialog to that corner instead of the
        // default centre.
        params.gravity = Gravity.START | Gravity.TOP;
        params.y = 0;
        params.x = 0;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
}
