/*
 * RecyclerView that also passes each touch event to a GestureDetector and tells its listeners when
 * a tap or long press lands where findChildViewUnder finds no item. The detector only watches, so
 * item clicks and scrolling still go through normal RecyclerView handling. Either listener may be
 * left null, and that gesture is then ignored.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of files that reports taps and long presses on its empty space
 * (where no item lies under the finger).
 */
public class FilesRecyclerView extends RecyclerView {

    public interface OnEmptyPressListener {
        void onEmptyPress();
    }

    public interface OnEmptyLongPressListener {
        /**
         * position is a two-element array holding the x and y of the press in this view's
         * coordinates.
         */
        void onEmptyLongPress(float[] position);
    }

    private OnEmptyPressListener onEmptyPressListener;
    private OnEmptyLongPressListener onEmptyLongPressListener;
    private final GestureDetector gestureDetector;

    public FilesRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                if (onEmptyPressListener != null && findChildViewUnder(e.getX(), e.getY()) == null) {
                    onEmptyPressListener.onEmptyPress();
                }
                // Returning false leaves the tap unconsumed; onTouchEvent drops the detector's
                // answer in any case.
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                if (onEmptyLongPressListener != null && findChildViewUnder(e.getX(), e.getY()) == null) {
                    onEmptyLongPressListener.onEmptyLongPress(new float[]{e.getX(), e.getY()});
                }
            }
        });
    }

    public void setOnEmptyPressListener(OnEmptyPressListener listener) {
        this.onEmptyPressListener = listener;
    }

    public void setOnEmptyLongPressListener(OnEmptyLongPressListener listener) {
        this.onEmptyLongPressListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's result is ignored and every event still reaches RecyclerView, so
        // scrolling and item clicks behave as usual.
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
