/*
 * Sizes and decorates the start menu sheet. In landscape, setMenuRatio sets the menu's share of
 * its ConstraintLayout parent by device type and enlarges the app grid. In other orientations it
 * pads the footer clear of the system bars. In both cases it makes the bottom sheet peek at the
 * menu's height. setStartMenuAccentAndUser applies the accent tint and the user name after a one
 * second delay.
 */
package com.torrebex.hyperdroid.startmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.ResolutionPrefs;
import com.torrebex.hyperdroid.config.SharedPrefs;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class StartMenuUi {

    /**
     * These are fractions of the parent used as matchConstraintPercent values; for example, a
     * phone in landscape gets a menu half as wide and 84% as tall as its parent.
     */
    private static final float WIDTH_RATIO_TABLET = 0.4f;
    private static final float WIDTH_RATIO_PHONE = 0.5f;
    private static final float HEIGHT_RATIO_TABLET = 0.72f;

    private static final float HEIGHT_RATIO_PHONE = 0.84f;


    public static void setMenuRatio(Context context, int orientation, WindowInsetsCompat insets, CoordinatorLayout startMenu,
                                    View accordionFooter, GridView startMenuGrid, BottomSheetBehavior<View> behavior){

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The percentages are set only when the display scale pref is 0f, and only for devices
            // reported as "Phone" or "Tablet". Any other value keeps the current layout params,
            // but the grid height below still changes.
            if (ResolutionPrefs.getMountedDevice(context).equals("Phone")) {
                if (SharedPrefs.getDisplayScale(context) == 0f) {
                    ConstraintLayout.LayoutParams startMenuLayout = (ConstraintLayout.LayoutParams) startMenu.getLayoutParams();
                    startMenuLayout.matchConstraintPercentHeight = HEIGHT_RATIO_PHONE;
                    startMenuLayout.matchConstraintPercentWidth = WIDTH_RATIO_PHONE;
                    startMenu.setLayoutParams(startMenuLayout);
                }
            } else if (ResolutionPrefs.getMountedDevice(context).equals("Tablet")) {
                if (SharedPrefs.getDisplayScale(context) == 0f) {
                    ConstraintLayout.LayoutParams startMenuLayout = (ConstraintLayout.LayoutParams) startMenu.getLayoutParams();
                    startMenuLayout.matchConstraintPercentHeight = HEIGHT_RATIO_TABLET;
                    startMenuLayout.matchConstraintPercentWidth = WIDTH_RATIO_TABLET;
                    startMenu.setLayoutParams(startMenuLayout);
                }
            }
            ViewGroup.LayoutParams gridLayoutParams = startMenuGrid.getLayoutParams();
            gridLayoutParams.height = (int) context.getResources().getDimension(R.dimen.start_menu_extended_height);
            startMenuGrid.setLayoutParams(gridLayoutParams);
        } else {

            if (insets != null) {
                Insets navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                Insets statBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());

                // The top padding matches the status bar and the bottom padding the navigation
                // bar, with 5 px on each side; with null insets the padding is left unchanged.
                accordionFooter.setPadding(5, statBar.top, 5, navBar.bottom );
            }
        }

        // getHeight returns the last measured height, so it does not yet reflect layout params set
        // just above; before the first layout it is 0.
        behavior.setPeekHeight(startMenu.getHeight());
    }

    public static void setStartMenuAccentAndUser(Context context, int newAccentColor, RelativeLayout userProfileInfo, TextView startUsername){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(() -> {
            if (SharedPrefs.isStartAndTaskbarHasUiAccent(context)){
                userProfileInfo.setBackgroundTintList(ColorStateList.valueOf(newAccentColor));
            }

            String username = SharedPrefs.getSystemUserName(context);
            startUsername.setText(username);

        }, 1000);

    }
}
