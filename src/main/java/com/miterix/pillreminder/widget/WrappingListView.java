/*
 * A ListView that, under a wrap_content layout height, measures up to the full height of its rows
 * instead of being limited by the height its parent offers.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class WrappingListView extends ListView {

    public WrappingListView(Context viewContext) {
        super(viewContext);
    }

    public WrappingListView(Context viewContext, AttributeSet attributeSet) {
        super(viewContext, attributeSet);
    }

    public WrappingListView(Context viewContext, AttributeSet attributeSet, int defStyleAttr) {
        super(viewContext, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        // A fixed or match_parent height leaves the parent's spec unchanged.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // With wrap_content, let the list take as much height as its items need
            expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }

        // With the AT_MOST spec, ListView measures its rows and takes their total height, capped
        // at the largest size a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
