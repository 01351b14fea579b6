package com.torrebex.hyperdroid.interfaces;

public interface BackPressHandler {
    /**
     * Handles the back key for the focused window.
     *
     * @return true if the window consumed the back press.
     */
    boolean onBackPressed();
}
