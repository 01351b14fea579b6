/*
 * Static helpers that give an app fragment window behaviour. attachWindow routes each Window state
 * change through applyWindowState and setResizeState, and wires title-bar dragging, buttons and
 * focus. State 0 fills the parent with maximizedMargin. Any other state gets a centred size
 * derived from minWidth and minHeight, normalMargin, and a corner handle whose drag runs
 * onResizeTouch. minWidth, minHeight, the margins and handler are shared statics that must be set
 * before these helpers run. Resize gesture data sits in a tag on the resized view, while drag data
 * lives in arrays captured by each drag listener.
 */
package com.torrebex.hyperdroid.windows;

import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;

/**
 * Generic App Window
 * */
public class AppWindow {

    public static int lastX = -1,
    		lastY = -1;
	public static float lastRawX = -1;
	public static float lastRawY = -1;

    /**
     * The margins are what setResizeState applies to windowed and maximised layouts. minWidth and
     * minHeight stay -1 until set and are the reference size for windowed layouts and the resize
     * floor. applyWindowState skips windowed sizing while minWidth is -1.
     */
    public static int normalMargin,
		maximizedMargin,
		minWidth = -1,
		minHeight = -1;

    // ── Resize touch listener ──────────────────────────────────────────────────

    public static boolean onResizeTouch(
		View view,
		FloatingLayout floatingLayout,
	    MotionEvent event
    ) {
        // The gesture's start point and size live in a ResizeState stored as a view tag under
        // R.id.resizing, created on first touch, so the handle's listener holds no state of its
        // own.
        ResizeState resize = (ResizeState) view.getTag(R.id.resizing);
        if (resize == null) {
            resize = new ResizeState();
            view.setTag(R.id.resizing, resize);
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resize.startRawX   = rawX;
                resize.startRawY   = rawY;
                resize.startWidth  = view.getWidth();
                resize.startHeight = view.getHeight();
                floatingLayout.setHandleAlpha(1F);
                return true;

            case MotionEvent.ACTION_MOVE: {
                // The new size is the start size plus finger travel, floored at 44% of minWidth
                // and 54% of minHeight. For example, minWidth 1000, start width 600 and a 300 px
                // drag left give 300, which is raised to 440. While minWidth is -1 the floor
                // truncates to 0.
                float dx = rawX - resize.startRawX;
                float dy = rawY - resize.startRawY;
                int minW = (int)(minWidth  * 0.44f);
                int minH = (int)(minHeight * .54F);
                int newW = Math.max(resize.startWidth  + (int) dx, minW);
                int newH = Math.max(resize.startHeight + (int) dy, minH);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width  = newW;
                lp.height = newH;
                view.setLayoutParams(lp);
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are consumed, and the size set by the last move stays.
                return true;
        }
        // getAction() is not masked, so multi-touch pointer actions reach this line and are not
        // consumed.
        return false;
    }

    /**
     * Start values of one resize gesture, overwritten on every ACTION_DOWN.
     */
    public static class ResizeState {
	    public int startWidth  = 0,
		startHeight = 0;
	    public float startRawX = 0,
		startRawY = 0;
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  SETUP FLOATING LAYOUT  (drag + resize wiring)
    // ────────────────────────────────────────────────────────────────────────────

    public static void setupResizeHandle(View ui, FloatingLayout floatingLayout) {
		// ── Floating resize: inject resize handle into the FrameLayout parent ──
        if (!floatingLayout.resizeHandleAdded) {
            // The flag is set before the parent check, so a layout whose parent is not a
            // FrameLayout gets no handle and is never retried.
            floatingLayout.resizeHandleAdded = true;
            ViewParent parent = floatingLayout.getParent();
            if (parent instanceof FrameLayout) {
                FrameLayout overlay = (FrameLayout) parent;
                floatingLayout.resizeHandle = new View(floatingLayout.getContext());
                // A 40 dp square. For example, density 2.0 gives 80 px.
                int sizePx = (int) (40 * floatingLayout.getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sizePx, sizePx);
                // The handle is a sibling in the FrameLayout, so the gravity pins it to the
                // overlay's bottom-end corner.
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                floatingLayout.resizeHandle.setLayoutParams(lp);
                floatingLayout.resizeHandle.setBackgroundResource(R.drawable.corner);
                floatingLayout.resizeHandle.setClickable(true);
                floatingLayout.resizeHandle.setFocusable(true);
                // It starts nearly transparent. onResizeTouch raises it with setHandleAlpha(1F),
                // and setResizeState sets 0.6 for windowed states.
                floatingLayout.resizeHandle.setAlpha(0.1F);
                overlay.addView(floatingLayout.resizeHandle);

                // Hidden while the window is maximised
                floatingLayout.post(() -> floatingLayout.resizeHandle.setVisibility(
                        floatingLayout.bgStyle == 0 ? View.GONE : View.VISIBLE));
            }
        }

		// ── Resize handle: dragging it resizes the window ──
        floatingLayout.getResizeHandle().setOnTouchListener((v, event) -> onResizeTouch(ui, floatingLayout, event));
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  APPLY CLIP + MARGINS  (outline clip and maximised margins)
    // ────────────────────────────────────────────────────────────────────────────

    public static void applyClipMargins(FloatingLayout floatingLayout, int state) {
        // Margins change only for state 0 while Global.mode is 1. Otherwise the existing margins
        // stay.
        floatingLayout.setClipToOutline(true);
        if (state == 0 && Global.mode == 1) {
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) floatingLayout.getLayoutParams();
            mlp.setMargins(maximizedMargin, maximizedMargin, maximizedMargin, maximizedMargin);
            floatingLayout.setLayoutParams(mlp);
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  WINDOW PROPS  (state machine + view application)
    // ────────────────────────────────────────────────────────────────────────────

    public static void toggleMaximize(Window window) {
        // From state 0 this goes to restoreState, and from any other state to 0. If restoreState
        // is 0, the window stays maximised.
        window.setState(window.state == 0 ? window.restoreState : 0);
    }

    /**
     * The state is read from the window, not passed in, so call this after the state is updated.
     * State 0 fills the parent at the origin at once. Other states are sized in a posted runnable
     * after the current layout.
     */
    public static void applyWindowState(View ui, Window window) {
        int newState = window.state;
        boolean isFullscreen;
        if (newState == 0) {
            ViewGroup.LayoutParams lp = ui.getLayoutParams();
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ui.setLayoutParams(lp);
            ui.setX(0);
            ui.setY(0);
            isFullscreen = true;
        } else {
            if (ui != null && minWidth != -1) {
                ui.post(() -> {
                    // Windowed size: state 1 normal, larger states smaller, centred
                    float ratio = newState == 1 ? 0.75F : 0.6F;
                    ViewGroup.LayoutParams lp = ui.getLayoutParams();
                    // For example, minWidth 1200, minHeight 800 and state 1 give 900x600, placed
                    // at (150, 100).
                    lp.width  = (int) (minWidth  * ratio);
                    lp.height = (int) (minHeight * ratio);
                    ui.setLayoutParams(lp);
                    ui.setX((minWidth  - lp.width)  / 2F);
                    ui.setY((minHeight - lp.height) / 2F);
                });
            }
            isFullscreen = false;
        }
        // The scale bounce starts at once, even though the windowed size is applied later in the
        // posted runnable.
        Helper.animateScale(ui, isFullscreen);
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  DRAG  (w/ maximize logic)
    // ────────────────────────────────────────────────────────────────────────────

    public static void attachDragListener(
		View view,
		Window window,
	    ViewGroup titleBar,
	    MainActivityInterface activity,
	    UIFragment fragment) {
        view.bringToFront();
        // Offsets and the down point sit in one-element arrays so the anonymous listener can write
        // them. Each call gets its own set.
        final float[] offX = {0};
        final float[] offY = {0};
        final float[] downRawX = {0};
        final float[] downRawY = {0};
        final View.OnTouchListener dragListener = new View.OnTouchListener() {
            @Override
			public final boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Touching an unfocused window raises and focuses it, the same as
                        // attachWindow's focus listener.
                        if (!fragment.isFocused()) {
                            view.bringToFront();
                            fragment.setFocused(true);
                            activity.focusFragment(fragment);
                        }
                        // The finger-to-corner offset keeps the grab point under the finger during
                        // moves.
                        offX[0]    = e.getRawX() - view.getX();
                        offY[0]    = e.getRawY() - view.getY();
                        downRawX[0] = e.getRawX();
                        downRawY[0] = e.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A maximised window restores once the finger moves more than 10 px on
                        // either axis from the down point. For smaller movement the view still
                        // follows the finger but stays in state 0.
                        if (window.state == 0) {
                            float dx = e.getRawX() - downRawX[0];
                            float dy = e.getRawY() - downRawY[0];
                            if (Math.abs(dx) > 10 || Math.abs(dy) > 10) window.setState(window.restoreState);
                        }
                        view.setX(e.getRawX() - offX[0]);
                        view.setY(e.getRawY() - offY[0]);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // On release only the top is clamped, so the window cannot rest above the
                        // parent. x may stay off-screen.
                        float clampedY = e.getRawY() - offY[0];
                        view.setY(clampedY < 0 ? 0 : clampedY);
                        return true;
                    }
                }
                return false;
            }
        };
	    // A TitleBar gets the listener through its own drag hook. Any other ViewGroup gets it as a
	    // plain touch listener.
	    if (titleBar instanceof TitleBar) {
		    ((TitleBar) titleBar).setOnDragListener(dragListener);
	    }else{
		    titleBar.setOnTouchListener(dragListener);
	    }
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  SET RESIZE STATE  (min → normal sync)
    // ────────────────────────────────────────────────────────────────────────────

    public static void setResizeState(
	    FloatingLayout floatingLayout,
	    TitleBar titleBar,
	    int state) {
        // The layout params must be MarginLayoutParams; any other type throws ClassCastException
        // here.
        ViewGroup.MarginLayoutParams mlp =
			(ViewGroup.MarginLayoutParams) floatingLayout.getLayoutParams();
        int margin;
        // State 0 hides the handle and uses maximizedMargin. Other states show it at 0.6 alpha
        // with normalMargin. The null checks cover layouts that never got a handle.
        if (state == 0) {
            if (floatingLayout.resizeHandle != null)
                floatingLayout.resizeHandle.setVisibility(View.GONE);
            margin = maximizedMargin;
        } else {
            if (floatingLayout.resizeHandle != null)
                floatingLayout.resizeHandle.setVisibility(View.VISIBLE);
            floatingLayout.setHandleAlpha(0.6F);
            margin = normalMargin;
        }
        mlp.setMargins(margin, margin, margin, margin);
        floatingLayout.setLayoutParams(mlp);
        // The background style and the title bar's resize button follow the same state. titleBar
        // may be null.
        floatingLayout.setBgStyle(state);
        if (titleBar != null) titleBar.setResizeBtn(state);
    }

    // ────────────────────────────────────────────────────────────────────────────
    //  WINDOW  (what every app window wires the same way)
    // ────────────────────────────────────────────────────────────────────────────

    /** Its state resizes the window; the title bar drags, maximises, closes and minimises it; a touch focuses it. */
    public static void attachWindow(
            View view,
            Window window,
            FloatingLayout floatingLayout,
            TitleBar titleBar,
            MainActivityInterface activity,
            UIFragment fragment,
            String appName) {
        // applyWindowState reads window.state, while setResizeState uses the listener's argument.
        // The view is sized before margins, handle and chrome change.
        window.resizeListener = state -> {
            applyWindowState(view, window);
            setResizeState(floatingLayout, titleBar, state);
        };
        attachDragListener(view, window, titleBar, activity, fragment);
        titleBar.setResizeBtnListener(v -> toggleMaximize(window));
        // Close and minimise are keyed by appName, not by the fragment.
        titleBar.setCloseWindowBtnListener(v -> activity.closeUIApp(appName));
        titleBar.setMinimizeBtnListener(v -> activity.minimizeUIApp(appName));
        floatingLayout.setOnFocusListener(() -> {
            if (!fragment.isFocused()) {
                view.bringToFront();
                fragment.setFocused(true);
                activity.focusFragment(fragment);
            }
        });
    }

    /**
     * pendingLaunch holds the last scheduled runnable so the next call can cancel it. handler is
     * dereferenced without a check, so it must be assigned before scheduleLaunch runs.
     */
    public static Runnable pendingLaunch;
    public static Handler handler;

    // ────────────────────────────────────────────────────────────────────────────
    //  INCOMING APP LAUNCH  (delayed by 4 s, replacing any pending one)
    // ────────────────────────────────────────────────────────────────────────────
    public static void scheduleLaunch(int focusReason, InstalledApp app, String tag) {
        // A null app returns before touching pendingLaunch, so an earlier launch stays scheduled.
        if (app == null) return;
        // On the first call pendingLaunch is null, and removeCallbacks with a null runnable
        // removes nothing.
        handler.removeCallbacks(pendingLaunch);
        // Only the latest call within 4 s runs. For example, calls at 0 s and 3 s cancel the
        // first, and the second writes tag and app to InstalledAppsDB at 7 s.
        pendingLaunch = () -> InstalledAppsDB.update(tag, app);
        handler.postDelayed(pendingLaunch, 4000L);
    }
}
