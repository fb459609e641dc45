/*
 * A ViewPager that ignores all touch input, so pages change only through code, and whose page
 * animation always lasts 350 ms through a Scroller swapped in by reflection.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {

	/**
	 * Uses a simple Scroller on the ViewPager with animation duration 350
	 *
	 */
	public NonSwipeableViewPager(Context context) {
		super(context);
		this.replaceScroller();
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.replaceScroller();
	}

    private void replaceScroller(){
		try {
			// Reflection reaches the private mScroller field of the support ViewPager; if the
			// field is missing or cannot be set, the exception is printed and the default scroller
			// stays in use.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new FixedSpeedScroller(getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Returning false from both touch handlers means swipes neither move the pager nor get
	    // taken from its child views.
	    return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	    return false;
	}

	/**
	 *  Scroller with a fixed 350 animation duration
	 *
	 */
	public  final class FixedSpeedScroller extends Scroller{
		public FixedSpeedScroller(Context context){
			super(context, new DecelerateInterpolator());
		}
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Whatever duration ViewPager passes in is replaced by a fixed 350 ms.
			super.startScroll(startX, startY, dx, dy, 350);
		}
	}

}
