/*
 * A GridView that, under a wrap_content layout height, measures up to the full height of its items
 * instead of being limited by the height its parent offers.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrappingGridView extends GridView {

    public WrappingGridView(Context viewContext) {
        super(viewContext);
    }

    public WrappingGridView(Context viewContext, AttributeSet attributeSet) {
        super(viewContext, attributeSet);
    }

    public WrappingGridView(Context viewContext, AttributeSet attributeSet, int defStyleAttr) {
        super(viewContext, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With wrap_content, let the grid take as much height as its items need
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits,
            // whose top two bits hold the mode; AT_MOST lets the grid choose its content height up
            // to that bound.
            heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
