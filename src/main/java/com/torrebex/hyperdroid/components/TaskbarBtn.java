package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An icon button of the taskbar (e.g. the widgets button) with its word under the icon, wired by the host activity.
 */
public class TaskbarBtn extends AppCompatTextView {

    public TaskbarBtn(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so a TaskbarBtn declared in XML needs it.
     */
    public TaskbarBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
