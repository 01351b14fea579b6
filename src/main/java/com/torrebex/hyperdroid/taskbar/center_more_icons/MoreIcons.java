/*
 * Opens the taskbar's more-icons popup next to its button and places it. openDialog records the
 * button's screen X and width in shared static fields, and createDialogUI reads them to centre the
 * window horizontally over that button at the bottom of the screen. openDialog creates the dialog
 * only once and reshows the same instance when it is no longer added. Each show animates the
 * button into its activated state.
 */
package com.torrebex.hyperdroid.taskbar.center_more_icons;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

import java.util.Objects;

public class MoreIcons {

    /**
     * Screen X of the button's left edge and its width, in pixels. openDialog writes them only
     * when it first creates a dialog, and createDialogUI reads them, so it must run after they are
     * recorded.
     */
    public static int anchorX = 0;
    public static int anchorWidth = 0;

    public static DialogMoreIcons openDialog(DialogMoreIcons dialog, FragmentManager fm, ImageButton btn_more_icons, MainActivityInterface mainActivity) {
        if (dialog == null) {
            int[] pos = new int[2];
            btn_more_icons.getLocationOnScreen(pos);
            anchorX = pos[0];
            anchorWidth = btn_more_icons.getWidth();

            dialog = new DialogMoreIcons();
            dialog.setMainActivity(mainActivity);

            Bundle args = new Bundle();
            args.putInt("accentColor", Global.ACCENT_COLOR);
            dialog.setArguments(args);

            dialog.show(fm, "MoreIconsDialog");
            setActivated(true, btn_more_icons);
        } else if (!dialog.isAdded()) {
            dialog.show(fm, "MoreIconsDialog");
            setActivated(true, btn_more_icons);
        }

        return dialog;
    }

    public static Dialog createDialogUI(Context context, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UIDialog_MoreIcons);
        builder.setView(contentView);

        Dialog dialog = builder.create();

        // Positioning logic
        int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.taskbar_more_icons_width);
        // Example: anchorX 900, anchorWidth 60 and dialogWidth 400 give x = 900 + 30 - 200 = 730,
        // so the popup's centre lands at 930, the button's centre.
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();

        // Center the popup horizontally over the anchor button
        params.x = anchorX + (anchorWidth / 2) - (dialogWidth / 2);
        params.gravity = Gravity.START | Gravity.BOTTOM;

        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static void setActivated(boolean isActivated, ImageButton button) {
        // The drawable level runs from 0 to 10000. Activating sweeps it up and deactivating sweeps
        // it back down, over 220 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(
                button.getDrawable(),
                "level",
                isActivated ? 0 : 10000,
                isActivated ? 10000 : 0
        );
        animator.setDuration(220);
        animator.start();
        button.setActivated(isActivated);
    }

}
