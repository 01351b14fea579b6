/*
 * Configures the drives grid. Separator rows span every column, the adapter is attached, and
 * presses on empty space move focus to the given view. Item clicks are routed to one of three
 * callbacks by the item's type and path.
 */
package com.torrebex.hyperdroid.ui_explorer.drives;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;

import events.DriveCallback;

import java.util.ArrayList;

public class Drives {

    public static void setupDrives(Context context, View focusView, DriveAdapter adapter, FilesRecyclerView drivesList, GridAutofillLayoutManager manager, ArrayList driveItems, DriveCallback onHomeFolder, DriveCallback onInternalDrive, DriveCallback onRemovableDrive) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Make title items span all columns (full width)
                if (adapter.getItemViewType(position) == DriveItem.SEPARATOR) {
                    return manager.getSpanCount(); // Span across all columns
                } else {
                    return 1;
                }
            }
        });

        // Set layout manager
        drivesList.setLayoutManager(manager);

        // Set adapter
        drivesList.setAdapter(adapter);

        // Set up empty area press listener
        drivesList.setOnEmptyPressListener(() -> focusView.requestFocus());

        // Separators have no branch, so clicking one does nothing. A drive whose path equals the
        // external storage root goes to onInternalDrive, and any other path goes to
        // onRemovableDrive. A null path, which comes from storage that could not be read, only
        // shows a toast.
        adapter.itemClickListener = position -> {
            DriveItem item = (DriveItem) driveItems.get(position);
            if (item.getType() == DriveItem.NAV) {
                onHomeFolder.onDrive(position);
            } else if (item.getType() == DriveItem.MAIN) {
                // The internal storage and the removable drives have their own callback
                if (item.getPath() == null)
                    Toast.makeText(context, context.getString(R.string.s_bad_storage), Toast.LENGTH_SHORT).show();
                else if (item.getPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
                    onInternalDrive.onDrive(position);
                else
                    onRemovableDrive.onDrive(position);
            }
        };
        // A click type of 1 makes a double tap the click gesture; otherwise the adapter keeps its
        // single-tap default.
        if (Global.MOUSE_CLICK_TYPE == 1)
            adapter.doubleTapMode = true;
    }
}
