package com.torrebex.hyperdroid.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.UITitleBar;

/**
 * Title bar of a floating window: dragging it moves the window, and its resize button
 * shows whether the window is maximised.
 */
public class TitleBar extends UITitleBar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    public void setResizeBtn(int state) {
        findViewById(R.id.btn_restore).setActivated(state == 0);
    }
}
