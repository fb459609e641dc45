package com.miterix.pillreminder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrappingGridView extends GridView {

    public WrappingGridView(Context paramContext) {
        super(paramContext);
    }

    public WrappingGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public WrappingGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        // With wrap_content, let the grid take as much height as its items need
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A huge AT_MOST height makes the grid measure every row instead of one screenful. The
            // >> 2 keeps the size inside MeasureSpec, whose top two bits hold the mode.
            paramInt2 = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(paramInt1, paramInt2);
    }
}
