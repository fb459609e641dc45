package com.miterix.pillreminder.fragments;

import com.google.gson.Gson;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.BackAwareMaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Applies the days field when the keyboard is closed with Back. The end date becomes now plus that
 * many days, then stock and refill reminder are recomputed.
 */
final class AddReminderFragment$15 implements BackAwareMaterialEditText.OnBackPressedListener {
    final AddReminderFragment fragment;

    AddReminderFragment$15(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onBackPressed() {

        DebugLog.log("onImeBack", "onImeBack");

        // Adds the typed day count to the current date and time, e.g. "30" moves it 30 calendar
        // days ahead.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, AppUtils.parseIntSafe(AddReminderFragment.daysEdit.getText().toString().trim()));
        SimpleDateFormat df = new SimpleDateFormat(
                AddReminderFragment.context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        // Both branches do the same work. The else branch also refills the empty field with "30".
        if (!AddReminderFragment.daysEdit.getText().toString().trim().equals("")) {

            AddReminderFragment.endDateText.setText(AppUtils.formatDateString(
                    formattedDate,
                    AddReminderFragment.resources.getString(R.string.currentDateFormat),
                    MainActivity.dateFormat));
            // Reloads the current medicine from the stored JSON so intervalDays reflects the saved
            // state.
            AddReminderFragment.currentReminder = new Gson().fromJson(AddReminderFragment.prefs.getCurrentMedicineJson(),
                    Medicine.class);

            // The day after the end, so the span includes the end day. The subtraction below takes
            // it back when positive.
            Date newStartDate = AppUtils.addDaysToDate(
                    AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
                            MainActivity.dateFormat), 1);
            double days = AppUtils.daysBetween(
                    newStartDate, AppUtils.parseDateOrNow(
                            AddReminderFragment.startDateText.getText().toString().trim(),
                            MainActivity.dateFormat));
            if (days > 0) {
                days = days - 1;
            }
            // Number of doses over the span, e.g. 30 days at a 2-day interval gives 15.
            float temp = (float) days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.intervalDays);
            AddReminderFragment.updateStockEstimate();

            // The refill reminder is 10% of rounded doses times the slot count in integer math,
            // e.g. 15 × 2 × 10 / 100 = 3.
            AddReminderFragment.remindMeText.setText(Math.round(Math.round(temp) * AddReminderFragment.timeSlots.size() * 10 / 100) + "");


        } else {

            AddReminderFragment.daysEdit.setText("30");
            AddReminderFragment.endDateText.setText(AppUtils.formatDateString(
                    formattedDate,
                    AddReminderFragment.resources.getString(R.string.currentDateFormat),
                    MainActivity.dateFormat));
            AddReminderFragment.currentReminder = new Gson().fromJson(AddReminderFragment.prefs.getCurrentMedicineJson(),
                    Medicine.class);

            Date newStartDate = AppUtils.addDaysToDate(
                    AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
                            MainActivity.dateFormat), 1);
            double days = AppUtils.daysBetween(
                    newStartDate, AppUtils.parseDateOrNow(
                            AddReminderFragment.startDateText.getText().toString().trim(),
                            MainActivity.dateFormat));
            if (days > 0) {
                days = days - 1;
            }
            float temp = (float) days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.intervalDays);
            AddReminderFragment.updateStockEstimate();

            AddReminderFragment.remindMeText.setText(Math.round(Math.round(temp) * AddReminderFragment.timeSlots.size() * 10 / 100) + "");

        }

    }
}
