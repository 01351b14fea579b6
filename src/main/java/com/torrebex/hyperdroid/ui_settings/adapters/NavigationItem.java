/*
 * Immutable pair of label text and image resource id.
 */
package com.torrebex.hyperdroid.ui_settings.adapters;

import com.google.gson.annotations.SerializedName;

public class NavigationItem  {
    /**
     * The explicit names fix the JSON keys, so renaming these fields keeps the stored form.
     */
    @SerializedName("text")
    private final String text;

    @SerializedName("imageResId")
    private final int imageResId;

    public NavigationItem(String text, int imageResId) {
        this.text = text;
        this.imageResId = imageResId;
    }

    public final int getImageResId() {
        return this.imageResId;
    }

    public final String getText() {
        return this.text;
    }
}
