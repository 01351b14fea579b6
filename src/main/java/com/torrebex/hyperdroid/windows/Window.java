package com.torrebex.hyperdroid.windows;

/**
 * State of a floating app window: 0 is maximised, any other state is a windowed size,
 * the one a maximised window restores to.
 */
public class Window {

    public interface OnResizeStateChangeListener {
        void onResizeStateChanged(int state);
    }

    public int state;
    public int restoreState;
    public OnResizeStateChangeListener resizeListener;

    public Window(int state) {
        this.state = state;
        this.restoreState = state != 0 ? state : 1;
    }

    public void setState(int state) {
        if (this.state != 0) restoreState = this.state;
        this.state = state;
        if (resizeListener != null) resizeListener.onResizeStateChanged(state);
    }
}
