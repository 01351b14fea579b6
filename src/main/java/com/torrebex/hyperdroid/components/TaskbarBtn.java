package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An icon button of the taskbar (e.g. the widgets button), wired by the host activity.
 */
public class TaskbarBtn extends AppCompatImageButton {

    public TaskbarBtn(Context context) {
        super(context);
    }

    public TaskbarBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
