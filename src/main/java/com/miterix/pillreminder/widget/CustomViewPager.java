/*
 * Adapts ViewPager's page-change listener so callers implement only onPageSelected, while
 * SimpleOnPageChangeListener supplies empty scroll and state callbacks.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A swipeable ViewPager whose page-change listener has only the page-selected callback.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call replaces the previous listener, and the listener must be non-null because every
	 * selection calls it.
	 */
	public void setOnPageChangeListener(final OnPageSelectedListener listener) {
		super.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}
		});
	}

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}
}
