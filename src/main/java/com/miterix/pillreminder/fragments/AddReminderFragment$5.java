package com.miterix.pillreminder.fragments;

import android.widget.TextView;

/**
 * Time picker callback that writes the chosen time into the given view.
 */
final class AddReminderFragment$5 implements com.wdullaer.materialdatetimepicker.time.g.c {
    final AddReminderFragment fragment;

    AddReminderFragment$5(AddReminderFragment outer, TextView tv) {
        fragment = outer;
        timeView = tv;
    }

    @Override
    public final void a(int hourOfDay, int minute) {
        int hour = 0;
        if (hourOfDay > 12) {
            hour = hourOfDay - 12;
        } else if (hourOfDay == 0) {
            hour = hourOfDay + 12;
        } else {
            hour = hourOfDay;
        }

        int totalMinute = hour * 60 + minute;

        String minuteString = minute < 10 ? "0" + minute : String.valueOf(minute);
        // The text uses hourOfDay with zero-padding and a trailing space, so 14:05 shows as "14:05
        // " and 9:30 as "09:30 ".
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
        if (totalMinute > 3 * 60) {
            hourString += ":" + minuteString + " ";
        } else {
            hourString += ":" + minuteString + " ";
        }
        timeView.setText(hourString);
    }

    final TextView timeView;
}
