/*
 * Wires Android listeners that tie a file browser's editing fields to its lists. Touching either
 * list drops focus from the folder title and the search bar, and clears the search text. Each edit
 * to the search bar re-filters the file adapter.
 */
package com.torrebex.hyperdroid.explorer.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.explorer.adapters.FileAdapter;

public class UiListener {

    public static void setupClearFocusListener(FilesRecyclerView fileRecyclerView,
                                               FilesRecyclerView driveRecyclerView,
                                               TextView currentFolder,
                                               EditText searchBar) {
        // Acts only on ACTION_DOWN, so focus is cleared once per gesture; returning false leaves
        // the event unconsumed so the list still scrolls and handles clicks.
        fileRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentFolder.hasFocus()) {
                    currentFolder.clearFocus();
                }
                if (searchBar.hasFocus()) {
                    searchBar.clearFocus();
                    // Emptying the text also fires a registered search watcher, which re-filters
                    // with an empty query.
                    searchBar.setText("");
                }
            }
            return false;
        });

        // Same handling as the file list, so touching the drive list also ends search editing.
        driveRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentFolder.hasFocus()) {
                    currentFolder.clearFocus();
                }
                if (searchBar.hasFocus()) {
                    searchBar.clearFocus();
                    searchBar.setText("");
                }
            }
            return false;
        });
    }

    public static void setupSearchBarListener(EditText searchBar, FileAdapter fileAdapter) {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including programmatic ones such as the clear above,
                // passing the whole current text.
                fileAdapter.filter(s.toString());
            }
        });
    }
}
