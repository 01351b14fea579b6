/*
 * Horizontal scroll view that reads android:maxWidth from its XML attributes and lowers the width
 * offered to it during measuring so it never exceeds that cap.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.torrebex.hyperdroid.R;

/**
 * A HorizontalScrollView that never grows wider than its android:maxWidth.
 */
public class MaxWidthHorizontalScrollView extends HorizontalScrollView {
    private int maxWidth;

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthHorizontalScrollView);
        // A missing attribute gives 0, which turns the cap off.
        maxWidth = a.getDimensionPixelSize(R.styleable.MaxWidthHorizontalScrollView_android_maxWidth, 0);
        a.recycle();
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is lowered and the parent's mode is kept: an EXACTLY 1200 px spec with
        // maxWidth 800 becomes EXACTLY 800, while a spec of 600 passes unchanged.
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
