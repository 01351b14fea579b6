/*
 * Single callback fired when a search box is clicked.
 */
package com.torrebex.hyperdroid.interfaces;

public interface SearchBoxClickInterface {
    void onSearchBoxClicked();
}
