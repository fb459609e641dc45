/*
 * Receives the time picked for one row and writes it as 12-hour text into both the row's label and
 * its Tag. It then marks the reminder active, re-sorts the adapter's times and refreshes every
 * row.
 */
package com.miterix.pillreminder.adapter;

import com.miterix.pillreminder.data.Tag;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TimeAdapter, TimeComparator

final class TimePickerCallback
    implements TimePickerDialog.OnTimeSetListener
{

    TimePickerCallback(TimeAdapter timesAdapter, com.miterix.pillreminder.adapter.TimeAdapter.TimeViewHolder rowHolder, Tag timeTag)
    {
        adapter = timesAdapter;
        holder = rowHolder;
        tag = timeTag;
    }

    @Override
    public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
    {
        String amPm;
        // Converts 24-hour input to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 18 becomes 6 PM, and
        // 1 to 11 stay AM.
        if (hourOfDay <= 12)
        {
            if (hourOfDay == 0)
            {
                hourOfDay += 12;
                amPm = "AM";
            }
            else
            if (hourOfDay == 12)
                amPm = "PM";
            else
                amPm = "AM";
        }
        else
        {
            hourOfDay -= 12;
            amPm = "PM";
        }

        String minuteText;
        // Minutes and hours are padded to two digits, so 18:07 gives "06:07 PM".
        if (minute < 10)
            minuteText = "0" + minute;
        else
            minuteText = String.valueOf(minute);

        String timeString;
        if (hourOfDay < 10)
            timeString = "0" + hourOfDay;
        else
            timeString = String.valueOf(hourOfDay);
        timeString = timeString + ":" + minuteText;
        timeString = timeString + " " + amPm;
        holder.timeText.setText(timeString);
        tag.value = timeString;
        GlobalApplication.setReminderActive(true);
        // This pattern matches the text just built, so the new value parses back for
        // TimeComparator; notifyDataSetChanged then redraws the rows in their new order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Collections.sort(adapter.times, new TimeComparator(adapter, simpleDateFormat));
        adapter.notifyDataSetChanged();

    }

    final TimeAdapter adapter;
    final com.miterix.pillreminder.adapter.TimeAdapter.TimeViewHolder holder;
    final Tag tag;
}
