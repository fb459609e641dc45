/*
 * Feeds a grid of pill reminders. Each Reminder becomes a cell with an icon chosen from its type,
 * a name coloured by its taken, skipped or missed status, and a line giving the dose and the
 * reminder time in the user's chosen clock format. The constructor derives pixel sizes from the
 * screen once and opens an AppPreferences store. getView inflates and sizes row_mypills_gridview
 * only for a fresh view, keeps the widgets in a MyPillViewHolder tag, and on every call rebinds
 * the text, time and icon. Each bind also writes the static MainActivity.timeFormat.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DateUtils;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MyPillGridAdapter extends BaseAdapter {

	ArrayList<Reminder> pills;
	Context context;

	/**
	 * Read on every bind for the time-format setting, so a changed preference appears on the next
	 * redraw.
	 */
	AppPreferences prefsStore;

	int screenWidth, screenHeight;
	int smallSpacingW, lineSpacingH, largeSpacingH, spacingH, mediumSpacingH, tinySpacingH;
	int iconSizeW,  paddingW, labelPaddingH, marginW;
	Typeface fontRegular,fontMedium, fontBold, fontLight;

	public MyPillGridAdapter( Context _context,  int _screenWidth, int _screenHeight,
							 ArrayList<Reminder> _pills, Typeface regular, Typeface medium,
							 Typeface bold, Typeface light )
	{
		this.context = _context;
		this.pills =_pills;
		this.screenWidth = _screenWidth;
		this.screenHeight = _screenHeight;
		this.fontRegular = regular;
		this.fontMedium = medium;
		this.fontBold = bold;
		this.fontLight = light;
		this.prefsStore = new AppPreferences(_context);

		// These are the same screen-relative spacings as in the other adapters. At 1080 x 1920,
		// iconSizeW is 16, paddingW 33, lineSpacingH 20 and labelPaddingH 39, all truncated to
		// int.
		smallSpacingW=(int)((screenWidth*5.0)/1600.0);
		tinySpacingH=(int)((screenHeight*0.2083)/100.0);

		spacingH =(int)((screenHeight*30.0)/4800.0);

		mediumSpacingH =(int)((screenHeight*0.8333)/100.0);
		iconSizeW =(int)((screenWidth*25.0)/1600.0);

		lineSpacingH =(int)((screenHeight*1.042)/100.0);
		largeSpacingH =(int)((screenHeight*1.6667)/100.0);

		paddingW =(int)((screenWidth*50.0)/1600.0);
		labelPaddingH =(int)((screenHeight*2.083)/100.0);

		marginW =screenWidth*15/100;

	}

	@Override
	public int getCount() {
		return pills.size();
	}

	@Override
	public Object getItem(int position) {
		return pills.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyPillViewHolder holder = new MyPillViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_mypills_gridview, null);

			// Half of the width left after four icon units. At 1080 px this is (1080 - 64) / 2 =
			// 508, which makes the name block 508 x 254.
			int widthVal =(screenWidth-(this.iconSizeW*4))/2;
			holder.mainLayout = (LinearLayout)convertView.findViewById(R.id.linearMain);

			holder.nameLayout = (LinearLayout)convertView.findViewById(R.id.linearMypillName);
			holder.nameLayout.getLayoutParams().width = widthVal;
			holder.nameLayout.getLayoutParams().height = widthVal/2;
			holder.nameLayout.setPadding(paddingW, 0, 0, 0);

			holder.iconFrame =(FrameLayout) convertView.findViewById(R.id.Frame_icon_img);
			// The icon frame is a square four paddingW units wide (132 px at a width of 1080), and
			// the icon inside it is five icon units wide (80 px).
			holder.iconFrame.setPadding(this.iconSizeW , this.lineSpacingH, iconSizeW, this.lineSpacingH);
			holder.iconFrame.getLayoutParams().height = this.paddingW *4;
			holder.iconFrame.getLayoutParams().width = this.paddingW *4;

			holder.pillIcon = (AppCompatImageView)convertView.findViewById(R.id.imgMyPill);
			holder.pillIcon.getLayoutParams().width = this.iconSizeW *5;
			holder.pillIcon.getLayoutParams().height = this.iconSizeW *5;
			holder.pillIcon.setColorFilter(null);
			holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);

			holder.textLayout = (LinearLayout)convertView.findViewById(R.id.linearMyPillText);
			holder.textLayout.setPadding(this.paddingW, 0, 0, 0);
			holder.nameText = (TextView)convertView.findViewById(R.id.txtMyPillName);
			holder.nameText.setTypeface(fontMedium);
			holder.takenText = (TextView)convertView.findViewById(R.id.txtMyPillTaken);
			holder.takenText.setTypeface(fontMedium);

			convertView.setTag(holder);
		}
		else
		{
			holder = (MyPillViewHolder) convertView.getTag();
		}

		Reminder myPill= (Reminder) this.getItem(position);
		holder.nameText.setText(myPill.name);

		// Status colors apply only once GlobalApplication reports ready. Missed or skipped wins
		// over taken. With none of them set, the text gets the plain text color again.
		if (GlobalApplication.isReady ())
		{
			if (myPill.noAction || myPill.skipped)
				holder.nameText.setTextColor(context.getResources().getColor(R.color.color_orange));
			else if (myPill.taken)
				holder.nameText.setTextColor(context.getResources().getColor(R.color.color_greenDark));
			else
				holder.nameText.setTextColor(context.getResources().getColor(R.color.colorText));
		}

		String time=null;
		// Integer.parseInt turns the stored preference into an index into MainActivity.timeValues,
		// and a non-numeric value throws NumberFormatException. The chosen text is written to the
		// static MainActivity.timeFormat on every bind, not only when the preference changes.
		MainActivity.timeFormat =MainActivity.timeValues.get(Integer.parseInt(prefsStore.getTimeFormat ())).getText ();
		// The stored time is read as a 12-hour clock with an AM/PM marker. It is written out again
		// with the currentDateFormat resource pattern, and DateUtils then converts it from that
		// pattern into the selected time format.
		Date date = DateUtils.parseDate(myPill.time, "hh:mm a");
		// The fixed English locale keeps the intermediate text independent of the device locale.
		// That text is passed to convertDate together with the same pattern.
		SimpleDateFormat sdf = new SimpleDateFormat(this.context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String formatedTime = sdf.format(cal.getTime());
		time = DateUtils.convertDate(formatedTime, this.context.getResources().getString(R.string.currentDateFormat), MainActivity.timeFormat);

		// For a dose of 2, the line reads "2 Dose | " followed by the converted time.
		holder.takenText.setText(myPill.dose+" Dose | "+time);

		// Prefixing "" makes a null type compare as the text "null", so the chain falls through
		// without throwing. A type that matches none of the five names leaves the icon as it
		// already was on this view.
		if ((""+myPill.type).equals("Tablet"))
		{
			// Shape codes "1" to "10" each pick a filled tablet drawable. Any other code matches
			// no case and keeps the previous image.
			switch (this.pills.get(position).shapeName)
			{
				case "1":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_circle_1);
					break;
				case "2":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_cross_rect_1);
					break;
				case "3":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_heart_1);
					break;
				case "4":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_hexa_1);
					break;
				case "5":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_oval_1);
					break;
				case "6":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_rect_1);
					break;
				case "7":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_square_1);
					break;
				case "8":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_triangle_1);
					break;
				case "9":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_tri_square_1);
					break;
				case "10":
					holder.pillIcon.setImageResource(R.drawable.icon_tab_drop_1);
					break;
			}


			// This runs after the shape switch because colour "7" replaces the filled image with
			// the outline of the same shape and tints it black. Codes "1" to "6" only tint the
			// shape already set. Any other code keeps the current tint, which on a fresh view is
			// colorText from inflation.
			switch (this.pills.get(position).colorName)
			{
				case "1":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color1), PorterDuff.Mode.SRC_ATOP);
					break;
				case "2":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color2), PorterDuff.Mode.SRC_ATOP);
					break;
				case "3":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color3), PorterDuff.Mode.SRC_ATOP);
					break;
				case "4":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color4), PorterDuff.Mode.SRC_ATOP);
					break;
				case "5":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color5), PorterDuff.Mode.SRC_ATOP);
					break;
				case "6":
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.color6), PorterDuff.Mode.SRC_ATOP);
					break;
				case "7":			// outline shape
					AppUtils.setTabIconOutline ( holder.pillIcon, this.pills.get(position).shapeName);
					holder.pillIcon.setColorFilter(null);
					holder.pillIcon.setColorFilter( context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
					break;
			}
		}
		else if (( "" + myPill.type).equals("Capsule"))
		{
			// Non-tablet types ignore shape and colour and always get their own drawable tinted
			// colorText.
			holder.pillIcon.setImageResource(R.drawable.icon_capsule);
			holder.pillIcon.setColorFilter(null);
			holder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
		}
		else  if (( "" + myPill.type).equals("Syrup"))
		{
			holder.pillIcon.setImageResource(R.drawable.icon_syrup);
			holder.pillIcon.setColorFilter(null);
			holder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
		}
		else  if (( "" + myPill.type).equals("Powder"))
		{
			holder.pillIcon.setImageResource(R.drawable.icon_powder);
			holder.pillIcon.setColorFilter(null);
			holder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
		}
		else  if (( "" + myPill.type).equals("Drops"))
		{
			holder.pillIcon.setImageResource(R.drawable.icon_drops);
			holder.pillIcon.setColorFilter(null);
			holder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
		}


		return convertView;
	}

	/**
	 * Holds the widget references, looked up once per inflated cell and carried in the view's tag.
	 */
	public final class MyPillViewHolder
	{
		LinearLayout mainLayout;
		LinearLayout nameLayout;

		FrameLayout iconFrame;
		AppCompatImageView pillIcon;

		LinearLayout textLayout;
		TextView nameText;
		TextView takenText;

	}
}
