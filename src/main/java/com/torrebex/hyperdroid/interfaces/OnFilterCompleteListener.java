package com.torrebex.hyperdroid.interfaces;

import com.torrebex.hyperdroid.startmenu.StartMenuApp;

public interface OnFilterCompleteListener {
    /**
     * Called when a search filter is published.
     *
     * @param firstApp the first app of the filtered results.
     */
    void onFilterComplete(StartMenuApp firstApp);
}
