/*
 * Lists schedule choices in a RecyclerView as rounded labels with single selection. Tapping a
 * label clears the selected flag on every Schedule_Model and sets it on the tapped one. It also
 * flags the reminder as active in GlobalApplication and rebinds all rows, so only one label looks
 * filled. Sizes and fonts are static so the static ScheduleViewHolder can read them; because the
 * constructor sets them, holders depend on an adapter having been built first.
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

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.model.Schedule_Model;

import java.util.ArrayList;

public final class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>
{
    //initialize global static variables define to all controls
    static int tinySpacing;
    /**
     * These static fields are shared by every ScheduleAdapter instance, so the most recently
     * constructed adapter's screen size decides the sizes of all holders created afterwards.
     */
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

    // define another global variables
    Context context;
    ArrayList<Schedule_Model> schedules;
    int screenWidth;
    int screenHeight;

    /*
     * method : constructor for ScheduleAdapter class
     *
     */
    public ScheduleAdapter(Context context, int screenWidth, int screenHeight, ArrayList<Schedule_Model> schedules, Typeface fontLight, Typeface fontRegular, Typeface fontMedium, Typeface fontBold) {
        this.context = context;
        this.schedules = schedules;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Assigns the static font fields through this, making the fonts visible to
        // ScheduleViewHolder, which holds no adapter reference.
        this.fontLight = fontLight;
        this.fontRegular = fontRegular;
        this.fontMedium = fontMedium;
        this.fontBold = fontBold;

        // With screenWidth 1080, mediumPadding is (int)16.875 = 16 and largePadding is (int)33.75
        // = 33; ScheduleViewHolder uses both for label height and padding.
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
        return schedules.size();
    }

    /*
     * method : set view for items
     *
     * @paramams viewGroup
     * @return viewHolder
     */
    @Override
    public final ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Passing the parent with false gives the row layout params from the RecyclerView while
        // leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_schedule, viewGroup,  false);
        return new ScheduleViewHolder(view);
    }

    /*
        method : fill the data into it control
     */
    @Override
    public final void onBindViewHolder(final ScheduleViewHolder holder, int position)
    {
        //hide the divider of the last item
        int visibility = position == schedules.size()-1? View.GONE : View.VISIBLE;
        // With five schedules only position 4 gets GONE, so no divider trails the list; VISIBLE is
        // set explicitly because holders are recycled from other positions.
        holder.divider.setVisibility(visibility);

        final Schedule_Model schedule = schedules.get(position);
        // Adding an empty string converts whatever getSchedule returns into text.
        holder.scheduleText.setText(schedule.getSchedule() + "");
        // The flag on the model, not the view, decides the style, so a recycled holder always
        // shows the state of the item now bound to it.
        if (schedule.is_Selected())
        {
            holder.scheduleText.setBackground(context.getResources().getDrawable(R.drawable.tv_time_rounded_fill));
            holder.scheduleText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        else
        {
            holder.scheduleText.setBackground(context.getResources().getDrawable(R.drawable.tv_time_rounded_border));
            holder.scheduleText.setTextColor(context.getResources().getColor(R.color.colorText));
        }

        // A new listener is attached on each bind so that it captures this bind's holder and
        // schedule.
        holder.scheduleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GlobalApplication.setReminderActive(true);
                // Clearing every flag first leaves exactly the tapped schedule selected once the
                // loop and the next line finish.
                for(int i = 0; i < schedules.size(); i++)
                {
                    schedules.get(i).setIs_Selected(false);
                }

                schedule.setIs_Selected(true);
                // Styles the tapped label at once; notifyDataSetChanged then rebinds all rows, so
                // the previously selected label returns to the border style.
                holder.scheduleText.setBackground(context.getResources().getDrawable(R.drawable.tv_time_rounded_fill));
                holder.scheduleText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                notifyDataSetChanged();
            }
        });
    }

    /*
        method : Create view holder
        @param itemView

        @return ScheduleViewHolder
     */
    public final static class ScheduleViewHolder extends RecyclerView.ViewHolder
    {
        TextView scheduleText;
        LinearLayout layout;
        View divider;

        public ScheduleViewHolder(View itemView)
        {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.Linear_main);

            scheduleText = (TextView) itemView.findViewById(R.id.tv_schedule);
            // With largePadding 33, the height is (int)82.5 = 82 and the horizontal padding is 33
            // + 16 = 49 on each side.
            scheduleText.getLayoutParams().height = (int)(largePadding*2.5);
            scheduleText.setPadding(largePadding + mediumPadding, 0, largePadding + mediumPadding, 0);

            scheduleText.setTypeface(fontRegular);
            //define view for hide or visible
            divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
