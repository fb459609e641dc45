/*
 * Backs a RecyclerView list of medicines to refill, in which some entries are advertisement slots.
 * getItemViewType marks an item as an ad when its adId is set. onCreateViewHolder inflates the
 * same row_refill_list layout for both kinds. onBindViewHolder either fills the card with the
 * name, the stock count and an icon derived from the medicine type, or hides the card and asks
 * MainActivity.interstitialAds to render a native ad into the row's frame. Taps on medicine rows
 * are reported by position to the listener field.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.RefillItem;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;

public final class RefillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Must be assigned before a medicine row is tapped, because the click handler calls it
	 * directly.
	 */
	public OnRowClickListener listener;

	PillDatabaseHelper databaseHelper;
	AppPreferences prefsStore;

	ArrayList<RefillItem> items;
	Context context;

	int screenWidth, screenHeight;
	int smallSpacingW, lineSpacingH, largeSpacingH, spacingH, mediumSpacingH, tinySpacingH;
	int paddingW, paddingH, marginW, iconSizeW;

	Typeface fontRegular,fontMedium, fontBold, fontLight;

	private View inflatedView;


	public RefillAdapter(Context _context, int _screenWidth, int _screenHeight,
						 ArrayList<RefillItem> _pills, Typeface regular, Typeface medium,
						 Typeface bold, Typeface light)
	{
		this.context = _context;
		this.items =_pills;
		this.screenWidth = _screenWidth;
		this.screenHeight = _screenHeight;
		this.fontRegular = regular;
		this.fontMedium = medium;
		this.fontBold = bold;
		this.fontLight = light;
		this.databaseHelper = PillDatabaseHelper.getInstance(_context);
		this.prefsStore = new AppPreferences(_context);

		// Spacings scale with the screen and are truncated to int. At 1080 x 1920, iconSizeW is
		// 16, lineSpacingH 20 and paddingW 33.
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
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {

		if (items.get(position).adId ==null) return 0;// normal
		else return 1;// ad row
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
		// Holds only the most recently inflated row, and each call overwrites it. viewType is not
		// consulted because ad rows and medicine rows share this layout.
		inflatedView = layoutInflater.inflate(R.layout.row_refill_list, viewGroup, false);
		return new RefillViewHolder(inflatedView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		// The cast below holds for both types because onCreateViewHolder always builds a RefillViewHolder.
		final int viewType = getItemViewType(position);
		// Logs the resolved view type on every bind.
		DebugLog.log ("Adapter_AlertSetting", " === "+viewType);
		final RefillViewHolder rowHolder = (RefillViewHolder) holder;
		switch (viewType)
		{
			case 0:
				// Each bind sets both visibilities, so a holder recycled between an ad item and a
				// medicine item shows only the matching half.
				rowHolder.nativeFrame.setVisibility(View.GONE);
				rowHolder.card.setVisibility(View.VISIBLE);

				RefillItem refillEntry=this.items.get(position);

				// Concatenating "" turns a null name or stock value into the text "null" instead
				// of throwing.
				rowHolder.nameText.setText (refillEntry.name+"");

				rowHolder.stockText.setText (refillEntry.unitsInStock+"");

				// Tablets get a filled shape and a colour from AppUtils, using the item's shape
				// and colour codes. The other four types use a fixed drawable tinted colorText,
				// and an unknown type keeps the icon already on the holder.
				if ((""+refillEntry.type).equals("Tablet"))
				{
					AppUtils.setTabIconFilled( rowHolder.pillIcon, refillEntry.shapeName);
					AppUtils.setTabColor ( rowHolder.pillIcon, refillEntry.colorName, this.context, refillEntry.shapeName);
				}
				else if (( "" + refillEntry.type).equals("Capsule"))
				{
					rowHolder.pillIcon.setImageResource(R.drawable.icon_capsule);
					rowHolder.pillIcon.setColorFilter(null);
					rowHolder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
				}
				else  if (( "" + refillEntry.type).equals("Syrup"))
				{
					rowHolder.pillIcon.setImageResource(R.drawable.icon_syrup);
					rowHolder.pillIcon.setColorFilter(null);
					rowHolder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
				}
				else  if (( "" + refillEntry.type).equals("Powder"))
				{
					rowHolder.pillIcon.setImageResource(R.drawable.icon_powder);
					rowHolder.pillIcon.setColorFilter(null);
					rowHolder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
				}
				else  if (( "" + refillEntry.type).equals("Drops"))
				{
					rowHolder.pillIcon.setImageResource(R.drawable.icon_drops);
					rowHolder.pillIcon.setColorFilter(null);
					rowHolder.pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
				}

				// The listener receives the position captured when the row was bound, not one
				// recomputed at click time.
				rowHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onItemClick(position);
					}
				});
				break;
			case 1:
				rowHolder.nativeFrame.setVisibility(View.VISIBLE);
				rowHolder.card.setVisibility(View.GONE);

				// Both recognised ad types are rendered the same way into nativeFrame. Any other
				// adType leaves the frame visible but makes no showNativeAd call.
				if (this.items.get(position).adType.equalsIgnoreCase ("banner"))
				{
					MainActivity.interstitialAds.showNativeAd (this.items.get(position).adId, rowHolder.nativeFrame);
				}
				else if (this.items.get(position).adType.equalsIgnoreCase ("native_medium"))
				{
					MainActivity.interstitialAds.showNativeAd (this.items.get(position).adId, rowHolder.nativeFrame);
				}

				break;
		}

	}

	public interface OnRowClickListener {
		void onItemClick(int position);
	}

	public final class RefillViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout mainLayout;

		CardView card;

		LinearLayout refillLayout;

		FrameLayout nativeFrame;

		FrameLayout iconFrame;
		AppCompatImageView pillIcon;

		TextView nameText;

		LinearLayout rightLayout;
		TextView stockText ;

		/**
		 * Sizes are applied once per created holder, not on each bind. At 1080 x 1920: content
		 * padding 16 and 20, an icon frame 132 square, an icon of 33 × 2.5 = 82.5 truncated to 82,
		 * and a stock label 99 square.
		 */
		public RefillViewHolder(View view)
		{
			super(view);

			mainLayout = (LinearLayout)view.findViewById(R.id.Linear_main);

			card=(CardView)view.findViewById(R.id.Card_RefillMedi);

			refillLayout = (LinearLayout)view.findViewById(R.id.Linear_Refill);
			refillLayout.setPadding(iconSizeW, lineSpacingH, iconSizeW, lineSpacingH );

			nativeFrame =(FrameLayout)view.findViewById(R.id.frame_native);

			iconFrame =(FrameLayout)view.findViewById(R.id.Frame_icon_img);
			iconFrame.setPadding(iconSizeW, lineSpacingH, iconSizeW, lineSpacingH);
			iconFrame.getLayoutParams().height = paddingW *4;
			iconFrame.getLayoutParams().width = paddingW *4;

			pillIcon = (AppCompatImageView)view.findViewById(R.id.img);
			pillIcon.getLayoutParams().width = (int)(paddingW *2.5);
			pillIcon.getLayoutParams().height = (int)(paddingW *2.5);
			pillIcon.setColorFilter(null);
			pillIcon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);

			nameText = (TextView)view.findViewById(R.id.tv_name);
			nameText.setTypeface(fontMedium);
			nameText.setPadding(paddingW, 0, paddingW, 0);

			rightLayout = (LinearLayout)view.findViewById(R.id.Linear_right);
			stockText = (TextView)view.findViewById(R.id.tv_stock);
			stockText.getLayoutParams().width = paddingW *3;
			stockText.getLayoutParams().height = paddingW *3;
			stockText.setTypeface(fontMedium);
		}
	}
}
