package com.torrebex.hyperdroid;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.components.UITitleBar;

/**
 * Base of the app Fragments shown in windows: keeps the window focus state and
 * receives the keys, paths and title bar listeners the host hands to the focused window.
 */
public class UIFragment extends Fragment {

    private boolean focused = true;

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Key pressed while this window has the focus. Apps with shortcuts override it.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    /**
     * Opens a new path in an already open window. Apps that show a path override it.
     */
    public void navigateTo(String path) {
    }

    public void setBtnCloseWindowListener(View.OnClickListener listener) {
        UITitleBar titleBar = getTitleBar();
        if (titleBar != null) titleBar.setCloseWindowBtnListener(listener);
    }

    public void setBtnMinimizeWindowListener(View.OnClickListener listener) {
        UITitleBar titleBar = getTitleBar();
        if (titleBar != null) titleBar.setMinimizeWindowBtnListener(listener);
    }

    private UITitleBar getTitleBar() {
        View view = getView();
        return view != null ? view.findViewById(R.id.titlebar) : null;
    }
}
