/*
 * Clickable text span that forwards clicks to a View.OnClickListener and draws its text without an
 * underline, in a colour taken from an optional ColorStateList.
 */
package com.torrebex.hyperdroid.components;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable text span drawn without the link underline, optionally in its own colour.
 */
public class NoUnderlineClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final ColorStateList color;

    public NoUnderlineClickableSpan(View.OnClickListener listener) {
        this(listener, null);
    }

    public NoUnderlineClickableSpan(View.OnClickListener listener, ColorStateList color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The superclass sets the link colour and underline first; the underline is always removed
        // afterwards, and with no colour given the link colour stays.
        super.updateDrawState(ds);
        // The colour follows the paint's drawable state, such as pressed, and falls back to the
        // list's default colour when no state matches.
        if (color != null) ds.setColor(color.getColorForState(ds.drawableState, color.getDefaultColor()));
        ds.setUnderlineText(false);
    }
}
