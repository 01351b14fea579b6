/*
 * Callbacks for reporting progress updates, their end, mode switches and animation resets.
 */
package com.torrebex.hyperdroid.components.utils;

public interface CircularProgressViewListener {
    void onProgressUpdate(float currentProgress);

    void onProgressUpdateEnd(float currentProgress);

    void onModeChanged(boolean currentIndeterminate);

    void onAnimationReset();
}
