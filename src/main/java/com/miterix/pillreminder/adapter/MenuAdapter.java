/*
 * Supplies the rows of a menu list. Each Menu item becomes a row with a tinted icon and a title,
 * and an item whose is_select() is true gets a highlight colour, a selection background and a
 * visible selection line. The constructor turns the screen size into pixel spacings once. getView
 * inflates row_menu only when no recycled view is offered, then sizes and styles it and stores a
 * MenuViewHolder in the view's tag, so later calls only rebind the text, image and colours.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.model.Menu;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

	ArrayList<Menu> menus;
	Context context;

	int screenWidth, screenHeight;
	int smallSpacingW, lineSpacingH, largeSpacingH, spacingH, mediumSpacingH, tinySpacingH;
	int paddingW, paddingH, marginW, iconSizeW;

	Typeface fontRegular,fontMedium, fontBold, fontLight;

	public MenuAdapter( Context _context, int _screenWidth, int _screenHeight,
					   ArrayList<Menu> _menus, Typeface regular, Typeface medium,
					   Typeface bold, Typeface light)
	{
		this.context = _context;
		this.menus =_menus;
		this.screenWidth = _screenWidth;
		this.screenHeight = _screenHeight;

		this.fontRegular = regular;
		this.fontMedium = medium;
		this.fontBold = bold;
		this.fontLight = light;

		// All spacings scale with the screen and are truncated to int. For a 1080 x 1920 screen:
		// smallSpacingW 3, tinySpacingH 3 (3.999 truncated), spacingH 12, mediumSpacingH 15,
		// iconSizeW 16, lineSpacingH 20, largeSpacingH 32, paddingW 33, paddingH 39 and marginW
		// 162.
		smallSpacingW=(int)((screenWidth*5.0)/1600.0);
		tinySpacingH=(int)((screenHeight*0.2083)/100.0);

		spacingH =(int)((screenHeight*30.0)/4800.0);

		mediumSpacingH =(int)((screenHeight*0.8333)/100.0);
		iconSizeW =(int)((screenWidth*25.0)/1600.0);

		lineSpacingH =(int)((screenHeight*1.042)/100.0);
		largeSpacingH =(int)((screenHeight*1.6667)/100.0);

		paddingW =(int)((screenWidth*50.0)/1600.0);
		paddingH =(int)((screenHeight*2.083)/100.0);

		marginW =screenWidth*15/100;

	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so an item's id changes whenever items are reordered, inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MenuViewHolder holder = new MenuViewHolder();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sizing, fonts and padding are applied only on first inflation. A recycled view keeps
		// them, and its holder comes back from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_menu, null);

			holder.mainLayout = (LinearLayout)convertView.findViewById(R.id.linearMenuMain);
			holder.divider = (View) convertView.findViewById(R.id.divider);
			holder.divider.setVisibility(View.GONE);

			holder.selectionLine = (View)convertView.findViewById(R.id.view_Line);

			holder.menuLayout = (LinearLayout)convertView.findViewById(R.id.linearMenu);
			// With the 1080 x 1920 figures: left padding 33 + 33 = 66, top and bottom 39 + 3 + 3 =
			// 45, right 0.
			holder.menuLayout.setPadding(paddingW+paddingW, paddingH+tinySpacingH+tinySpacingH, 0, paddingH+tinySpacingH+tinySpacingH);

			holder.menuIcon = (AppCompatImageView)convertView.findViewById(R.id.imgMenu);
			// The icon is a square four icon units wide, 64 px at a width of 1080.
			holder.menuIcon.getLayoutParams().width = iconSizeW*4;
			holder.menuIcon.getLayoutParams().height = iconSizeW*4;
			holder.menuIcon.setColorFilter(null);
			holder.menuIcon.setColorFilter( context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

			holder.menuTitle = (TextView)convertView.findViewById(R.id.txtMenu);
			holder.menuTitle.setTypeface(fontMedium);
			// The title's left padding is 33 + 16 + 3 + 3 = 55 px at a width of 1080.
			holder.menuTitle.setPadding(paddingW+iconSizeW+smallSpacingW+smallSpacingW, 0, 0, 0);
			holder.menuTitle.setTextColor(context.getResources().getColor(R.color.colorBlack));

			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuViewHolder) convertView.getTag();
		}


		Menu menuItem= (Menu) this.getItem(position);
		holder.menuIcon.setImageResource(menuItem.getImage());
		holder.menuTitle.setText(menuItem.getName().toString().trim());

		// Both branches below set the icon tint, background and line again, so a recycled row
		// never keeps another item's highlight.
		holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
		holder.selectionLine.setVisibility(View.INVISIBLE);

		// Selected rows tint the icon with colorPrimary and use the selection background. The
		// title colour is colorTextGrey in both cases.
		if (menuItem.is_select ())
		{
			holder.menuIcon.setColorFilter(null);
		    holder.menuIcon.setColorFilter( context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

			holder.menuTitle.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.color_menuSelection));
			holder.selectionLine.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.menuIcon.setColorFilter(null);
			holder.menuIcon.setColorFilter( context.getResources().getColor(R.color.colorTextGrey), PorterDuff.Mode.SRC_ATOP);

			holder.menuTitle.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
			holder.menuLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
			holder.selectionLine.setVisibility(View.INVISIBLE);
		}

		// showing a divider line on the sixth menu row
		if (position==5) holder.divider.setVisibility(View.VISIBLE);
		else holder.divider.setVisibility(View.GONE);

		return convertView;
	}

	public final class MenuViewHolder
	{
		LinearLayout mainLayout;

		LinearLayout menuLayout;

		AppCompatImageView menuIcon;

		TextView menuTitle;

		View divider;

		View selectionLine;
	}
}
