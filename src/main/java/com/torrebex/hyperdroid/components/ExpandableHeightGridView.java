/*
 * Lets a GridView grow to the full height of its rows when switched to expanded, instead of taking
 * the height its parent offers. When not expanded, measuring works as in a plain GridView. Callers
 * switch the mode with setExpanded before layout.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView
{

    boolean expanded = false;
    public ExpandableHeightGridView(Context context)
    {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    public ExpandableHeightGridView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }
    public boolean isExpanded()
    {
        return expanded;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded())
        {

                // Replaces the parent's height spec with an AT_MOST spec of a fixed large size, so
                // GridView measures enough rows to show them all rather than scrolling within a
                // bounded height.
                int expandSpec = View.MeasureSpec.makeMeasureSpec(0xffffff,
                        View.MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);

                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());


        }
        else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
