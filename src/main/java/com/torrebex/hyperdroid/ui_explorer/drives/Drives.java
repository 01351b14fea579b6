package com.torrebex.hyperdroid.ui_explorer.drives;

import android.content.Context;
import android.view.View;

import androidx.core.view.inputmethod.b_2;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torrebex.hyperdroid.desktop.DesktopItemClickListener;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;

import events.DriveCallback;

import java.util.ArrayList;

public class Drives {

    public static void setupDrives(Context context, View v, DriveAdapter adapter, FilesRecyclerView drivesList, GridAutofillLayoutManager manager, ArrayList driveItems, DriveCallback f, DriveCallback f2, DriveCallback f3) {
        manager.K = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int c(int position) {
                // Make title items span all columns (full width)
                if (adapter.g(position) == DriveItem.SEPARATOR) {
                    return manager.F; // Span across all columns
                } else {
                    return 1;
                }
            }
        };

        // Set layout manager
        drivesList.setLayoutManager(manager);

        // Set adapter
        drivesList.setAdapter(adapter);

        // Set up empty area press listener
        drivesList.setOnEmptyPressListener(new b_2(v, 2));

        adapter.itemClickListener = new DesktopItemClickListener(driveItems, f, context, f2, f3);
        if (Global.MOUSE_CLICK_TYPE == 1)
            adapter.doubleTapMode = true;
    }
}
