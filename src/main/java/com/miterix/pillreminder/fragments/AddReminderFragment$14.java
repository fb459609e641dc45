package com.miterix.pillreminder.fragments;

import com.google.gson.Gson;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * End-date picker callback. An end after the start updates the end text, day count, stock and
 * refill reminder. Otherwise a warning is shown and nothing changes.
 */
final class AddReminderFragment$14 implements com.wdullaer.materialdatetimepicker.date.b_2.b_3 {
    final AddReminderFragment fragment;

    AddReminderFragment$14(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void a(int ayear, int amonthOfYear, int adayOfMonth) {
        // The pre-increment turns the picker month, which starts at 0, into 1-12. The formatted
        // end text below reuses the incremented value.
        Date newEndDate = AppUtils.parseDateOrNow(
                ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
                        AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");
        Date startDate = AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString(),
                MainActivity.dateFormat);

        int is_previous = 0;
        if (newEndDate.after(startDate)) {
            AddReminderFragment.endDateText.setText(AppUtils.formatDateString(
                    ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth),
                    "yyyy-MM-dd",
                    MainActivity.dateFormat));
            // Reloads the current medicine from the stored JSON so intervalDays matches the saved
            // state.
            AddReminderFragment.currentReminder = new Gson().fromJson(AddReminderFragment.prefs.getCurrentMedicineJson(),
                    Medicine.class);

            // The day after the end, so the span includes the end day.
            Date newStartDate = AppUtils.addDaysToDate(
                    AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
                            MainActivity.dateFormat), is_previous + 1);

            // Remove hidden time
            SimpleDateFormat formatter = new SimpleDateFormat(
                    AddReminderFragment.context.getResources().getString(R.string.currentDateFormat),
                    Locale.ENGLISH);
            newStartDate = AppUtils.parseDateOrNow(formatter.format(newStartDate),
                    AddReminderFragment.context.getResources().getString(R.string.currentDateFormat));

            Date startDate1 = AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString().trim(),
                    MainActivity.dateFormat);
            double days = AppUtils.daysBetween(
                    newStartDate, startDate1);
            // Takes back the extra day added above, but only when the span is positive.
            if (days > 0) {
                days = days - 1;
            }
            float temp_value;
            temp_value = ((float) days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.intervalDays));
            AddReminderFragment.daysEdit.setText((int) Math.round(days) + "");
            AddReminderFragment.updateStockEstimate();

            // The same 10% rule as the start picker: rounded (days / interval) × slots × 10 / 100
            // in integer math. E.g. 30 / 1 with 2 slots gives 6.
            AddReminderFragment.remindMeText.setText(Math.round(Math.round(temp_value) * AddReminderFragment.timeSlots.size() * 10 / 100) +
                    "");


        } else {

            AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to " +
                            "select end date after start date",
                    AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
            DebugLog.log("EndDateSelectore", "not After");

        }

        // Marks the reminder active even when the date was rejected.
        GlobalApplication.setReminderActive(true);

    }
}
