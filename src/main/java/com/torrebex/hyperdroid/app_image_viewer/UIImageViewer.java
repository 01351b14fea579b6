/*
 * Shows one image file in a movable app window. onCreateView binds the views, onViewCreated draws
 * the image named by the "path" argument and registers the window with AppWindow under the tag
 * "UIImage", and onStart reapplies the window and resize state each time the fragment starts.
 * setFocused updates the frame's look, and a back press closes the window through the host
 * activity.
 */
package com.torrebex.hyperdroid.app_image_viewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

import java.io.File;

/**
 * Image viewer: shows the image file given as "path".
 */
public class UIImageViewer extends UIFragment implements BackPressHandler {
    public Context context;
    public MainActivityInterface mainActivity;
    public FloatingLayout floatingLayout;
    public TitleBar titleBar;
    public ImageView imageView;
    /**
     * Holds this window's state, which AppWindow reads in onStart.
     */
    public final Window window = new Window(1);
    /**
     * The overrides below read and write this field rather than the base class one.
     */
    public boolean focused = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, parent, false);

        floatingLayout = view.findViewById(R.id.image_viewer_container);
        context = view.getContext();
        // The hosting activity has to implement MainActivityInterface, or this cast throws.
        mainActivity = (MainActivityInterface) context;
        titleBar = view.findViewById(R.id.image_viewer_title_bar);
        imageView = view.findViewById(R.id.image_viewer_image);

        // Keeps the image inside the window frame's outline.
        floatingLayout.setClipToOutline(true);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppWindow.applyWindowState(getView(), window);
        AppWindow.setResizeState(floatingLayout, titleBar, window.state);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Runs here because titleBar and imageView are bound by onCreateView.
            showImage(getArguments().getString("path"));
        }

        AppWindow.attachWindow(view, window, floatingLayout, titleBar, mainActivity, this, "UIImage");
    }

    public final void showImage(String path) {
        if (path == null) return;
        titleBar.setTitle(new File(path).getName());
        // If the file cannot be decoded, decodeFile returns null and the view shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public final boolean isFocused() {
        return focused;
    }

    @Override
    public final void setFocused(boolean focused) {
        floatingLayout.setFocusState(focused);
        this.focused = focused;
    }

    @Override
    public final boolean onBackPressed() {
        // Returning true tells MainActivity the press is handled, so it does not close the window
        // a second time.
        mainActivity.closeUIApp("UIImage");
        return true;
    }
}
