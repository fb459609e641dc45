/*
 * Shows reminder times, held as Tag objects, in a RecyclerView. Each bind parses the tag's "hh:mm
 * a" value and formats it with R.string.currentDateFormat. It then reformats the result into the
 * time pattern chosen through AppPreferences and MainActivity.timeValues. It also attaches a
 * TimeClickListener that opens a time picker for that row, whose callback writes the new time back
 * into the Tag, re-sorts times and refreshes the adapter. Sizes and fonts are static so the static
 * TimeViewHolder can read them, and the most recent constructor sets them.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Tag;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*
   Referenced classes of package com.miterix.pillreminder.adapter:
            TimeClickListener
 */

public final class TimeAdapter extends RecyclerView.Adapter<com.miterix.pillreminder.adapter.TimeAdapter.TimeViewHolder>
{
    //initialize global static variables define to all controls
    static int tinySpacing;
    static int smallSpacing;
    static int mediumSpacing;
    static int spacing;
    static int largeSpacing;
    static int bigSpacing;
    static int smallPadding;
    static int mediumPadding;
    static int largePadding;
    static int itemWidth;

    static Typeface fontLight;
    static Typeface fontRegular;
    static Typeface fontMedium;
    static Typeface fontBold;

    /**
     * Read by TimeClickListener, which casts it to Activity to show the picker, so it must be an
     * Activity.
     */
    Context context;
    /**
     * Package-visible because TimePickerCallback sorts this list in place and reads it.
     */
    ArrayList<Tag> times;

    AppPreferences prefs;
    int screenWidth;
    int screenHeight;

    /*
     * method : constructor for TimeAdapter class
     *
     */
    public TimeAdapter(Context context, int screenWidth, int screenHeight, ArrayList<Tag> times, Typeface fontLight, Typeface fontRegular, Typeface fontMedium, Typeface fontBold)
    {
        this.context = context;
        this.times = times;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.fontLight = fontLight;
        this.fontRegular = fontRegular;
        this.fontMedium = fontMedium;
        this.fontBold = fontBold;

        // Read on every bind to pick the display time format.
        prefs = new AppPreferences(context);
        smallPadding = (int) ((0.3125 * this.screenWidth)/100);
        tinySpacing = (int) ((0.2083 * this.screenHeight)/100);
        smallSpacing = (int) ((0.625 * this.screenHeight)/100);
        mediumSpacing = (int) ((0.8333 * this.screenHeight)/100);
        mediumPadding = (int) ((1.5625 * this.screenWidth)/100);
        spacing = (int) ((1.042 * this.screenHeight)/100);
        bigSpacing = (int) ((1.6667 * this.screenHeight)/100);
        largePadding = (int) ((3.125 * this.screenWidth)/100);
        largeSpacing = (int) ((2.083 * this.screenHeight)/100);
        itemWidth = (15 * this.screenWidth)/100;

    }

    /*
   * method : set items size
   *
   * @ return count
   */
    @Override
    public final int getItemCount()
    {
        return times.size();
    }

    @Override
    public final TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Passing the parent with false supplies the row's layout params while leaving the
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_time,  viewGroup, false);
        return new TimeViewHolder(view);
    }

    /*
       method : fill the data into it control
     */
    @Override
    public final void onBindViewHolder(final TimeViewHolder holder, int position)
    {

        //hide the divider of the last item
        int visibility = position == times.size()-1? View.GONE : View.VISIBLE;
        // With three times only position 2 hides its divider; other rows set VISIBLE explicitly
        // because holders are recycled.
        holder.divider.setVisibility(visibility);

        final Tag tag = times.get(position);

        // Locale.ENGLISH keeps AM/PM and month text in English whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
        Date date = AppUtils.parseDateOrNow(tag.value, "hh:mm a");
        final String newdate = simpleDateFormat.format(date);

        DebugLog.log("dshasjdhajashas", " ==> "+newdate);
        try
        {
            // The preference string is parsed as an index into MainActivity.timeValues, and the
            // chosen pattern is stored in the static MainActivity.timeFormat before it is used
            // below.
            MainActivity.timeFormat = MainActivity.timeValues.get(Integer.parseInt(prefs.getTimeFormat())).getText();
            String dateOutput = AppUtils.formatDateString(newdate, context.getResources().getString(R.string.currentDateFormat), MainActivity.timeFormat);

            holder.timeText.setText(dateOutput);
        }
        catch (Exception e)
        {
            // A non-numeric preference, an index outside timeValues or a failed reformat ends
            // here, and timeText keeps the text from its previous binding.
            e.printStackTrace();
        }

        // A new listener on each bind captures this row's holder, Tag and position for the picker.
        holder.timeText.setOnClickListener(new TimeClickListener(this, holder,  tag, position));
    }

    /*
    method : Create view holder
    @param itemView

    @return TimeViewHolder
     */

    public final static class TimeViewHolder extends RecyclerView.ViewHolder
    {
        TextView timeText;
        LinearLayout layout;
        View divider;

        public TimeViewHolder(View itemView)
        {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.Linear_mainTime);

            timeText = (TextView) itemView.findViewById(R.id.tv_Time);
            // With largePadding 33, the label is a 165 by 165 pixel square.
            timeText.getLayoutParams().width = largePadding*5;
            timeText.getLayoutParams().height = largePadding*5;
            timeText.setTypeface(fontRegular);

            //define view for hide or visible
            divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
