/*
 * Opens a 12-hour time picker, preset to a row's current time, when that row's time label is
 * tapped. The Tag's value is parsed into a Calendar, whose hour and minute seed the dialog.
 * TimePickerCallback handles the chosen time, and the cancel and dismiss listeners take the same
 * adapter.
 */
package com.miterix.pillreminder.adapter;

import android.app.Activity;
import android.view.View;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.Tag;
import com.miterix.pillreminder.util.AppUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TimeAdapter, TimePickerCallback, TimePickerCancelListener, TimePickerDismissListener

final class TimeClickListener
    implements View.OnClickListener
{

    TimeClickListener(TimeAdapter timesAdapter, TimeAdapter.TimeViewHolder rowHolder, Tag tag, int i)
    {
        adapter = timesAdapter;
        holder = rowHolder;
        this.tag = tag;
        this.i = i;
    }

    public final void onClick(View view)
    {
        Calendar calendar = Calendar.getInstance();
        try
        {
            // If parsing throws, the Calendar keeps the current time from getInstance, so the
            // picker opens at the current time.
            calendar.setTime(AppUtils.parseDateOrNow(tag.value, "hh:mm aa"));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        // The final false requests 12-hour mode, while HOUR_OF_DAY still passes 0 to 23, for
        // example 18 for 6 PM.
        TimePickerDialog pickerDialog = TimePickerDialog.newInstance(new TimePickerCallback(adapter, holder, tag), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        pickerDialog.dismissOnPause(true);
        pickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        pickerDialog.setAccentColor(adapter.context.getResources().getColor(R.color.colorPrimary));
        pickerDialog.setOnCancelListener(new TimePickerCancelListener(adapter));
        // adapter.context must be an Activity, or this cast throws ClassCastException.
        pickerDialog.show(((Activity)adapter.context).getFragmentManager(), "Timepickerdialog");
        pickerDialog.setOnDismissListener(new TimePickerDismissListener(adapter));
    }

    final TimeAdapter adapter;
    final com.miterix.pillreminder.adapter.TimeAdapter.TimeViewHolder holder;
    final Tag tag;
    final int i;
}
