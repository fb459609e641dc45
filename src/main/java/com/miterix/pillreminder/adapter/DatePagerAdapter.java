/*
 * Builds one ViewPager page per entry of the days list, each showing the entry's label, its taken
 * and missed counts, and a GridView of its doses filled by MyPillGridAdapter. The pager calls
 * instantiateItem to make a page and destroyItem to drop it. The page view itself is the key
 * object handed back to the pager, so nothing else is kept per page.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.Slot;

import java.util.ArrayList;

/**
 * One page per day of the history screen: the day, its taken and missed counts, and a grid of
 * that day's doses.
 */
public final class DatePagerAdapter extends PagerAdapter {

	Context context;
	/**
	 * Held by reference and read on every getCount and instantiateItem call, so a change to the
	 * list must be followed by notifyDataSetChanged on this adapter.
	 */
	ArrayList<Slot> days;
	int screenWidth, screenHeight;
	Typeface titleFont, boldFont, lightFont, regularFont;

	public DatePagerAdapter(Context context, ArrayList<Slot> days, int screenWidth, int screenHeight,
							Typeface titleFont, Typeface boldFont, Typeface lightFont, Typeface regularFont) {
		this.context = context;
		this.days = days;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.titleFont = titleFont;
		this.boldFont = boldFont;
		this.lightFont = lightFont;
		this.regularFont = regularFont;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page as the key, so the pager matches a child to
		// its key by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Slot day = days.get(position);
		// Inflated without attaching because the page is added to the container explicitly just
		// before it is returned.
		View page = LayoutInflater.from(context).inflate(R.layout.row_date_pager, container, false);

		TextView dateText = (TextView) page.findViewById(R.id.txtDate);
		dateText.setTypeface(boldFont);
		dateText.setText(day.label);
		// schedule.hour holds the day's taken count and schedule.minute its skipped or missed count.
		TextView takenText = (TextView) page.findViewById(R.id.txtTaken);
		takenText.setTypeface(titleFont);
		takenText.setText(day.schedule.hour + " Taken");
		TextView missedText = (TextView) page.findViewById(R.id.txtMissed);
		missedText.setTypeface(titleFont);
		missedText.setText(day.schedule.minute + " Missed");

		GridView doseGrid = (GridView) page.findViewById(R.id.gridMyPill);
		doseGrid.setAdapter(new MyPillGridAdapter(context, screenWidth, screenHeight, day.schedule.doses,
				regularFont, titleFont, boldFont, lightFont));

		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view itself, so it can be removed from the container directly.
		container.removeView((View) object);
	}
}
