package com.torrebex.hyperdroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.windows.AppWindow;

/**
 * Body of a floating app window (title bar and content). Its parent FrameLayout is the window
 * that is dragged and resized; the corner resize handle is added to that parent.
 */
public class FloatingLayout extends LinearLayout {

    public interface OnFocusListener {
        void onFocus();
    }

    public boolean resizeHandleAdded = false;
    public View resizeHandle;
    public int bgStyle = 0;
    private OnFocusListener onFocusListener;

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts with the maximised background, which matches bgStyle 0.
        setBgStyle(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only inside its window FrameLayout. The grandparent is taken as the container of
        // all windows.
        if (getParent() instanceof FrameLayout) {
            // Window sizes follow the container of the app windows
            View windows = (View) getParent().getParent();
            // These statics are shared by all windows, and each attach overwrites them. Before the
            // container is laid out, its size reads as 0.
            AppWindow.minWidth = windows.getWidth();
            AppWindow.minHeight = windows.getHeight();
            // 8 dp in pixels: at density 2.0 this is 16 px.
            AppWindow.normalMargin = (int) (8 * getResources().getDisplayMetrics().density);
            AppWindow.maximizedMargin = 0;
            AppWindow.handler = AppExecutors.mainHandler();
            AppWindow.setupResizeHandle((View) getParent(), this);
        }
    }

    // Focus on touch
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept sees ACTION_DOWN before any child does, so a touch on the content also focuses
        // the window. Returning super's result leaves the child's events with the child.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onFocusListener != null)
            onFocusListener.onFocus();
        return super.onInterceptTouchEvent(event);
    }

    public void setOnFocusListener(OnFocusListener listener) {
        onFocusListener = listener;
    }

    public void setFocusState(boolean focused) {
        setActivated(focused);
    }

    public View getResizeHandle() {
        return resizeHandle;
    }

    public void setHandleAlpha(float alpha) {
        if (resizeHandle != null) resizeHandle.setAlpha(alpha);
    }

    /** Square and borderless when maximised (0), rounded and outlined otherwise. */
    public void setBgStyle(int state) {
        bgStyle = state;
        // Any value other than 0 gives the rounded, outlined background.
        setBackgroundResource(state == 0 ? R.drawable.window_bg_maximized : R.drawable.window_bg);
    }
}
