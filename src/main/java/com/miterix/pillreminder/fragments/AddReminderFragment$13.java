package com.miterix.pillreminder.fragments;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.util.AppUtils;

import java.util.Date;

/**
 * Start-date picker callback. With an end date set, the new start must fall before it, and stock,
 * days and refill values are recomputed. With "forever", the start must be today or later.
 */
final class AddReminderFragment$13
        implements com.wdullaer.materialdatetimepicker.date.b_2.b_3 {
    final AddReminderFragment fragment;

    AddReminderFragment$13(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void a(int ayear, int amonthOfYear, int adayOfMonth) {
        if (!AddReminderFragment.endDateText.getText().toString().equals(AddReminderFragment.resources
                .getString(R.string.txt_forever))) {
            // The picker month starts at 0. The pre-increment makes it 1-12 here and for the
            // formatting below, e.g. month 0 becomes "01".
            Date newStartDate = AppUtils.parseDateOrNow(
                    ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
                            AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");
            Date endDate = AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString(),
                    MainActivity.dateFormat);
            // is_previous stays 0, so addDaysToDate below adds no days.
            int is_previous = 0;
            if (newStartDate.before(endDate)) {
                String newStartDateIs = AppUtils.formatDateString(
                        ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth),
                        "yyyy-MM-dd",
                        MainActivity.dateFormat);
                AddReminderFragment.startDateText.setText(newStartDateIs);
                DebugLog.log("newStartDateIs", " spinnerstart date==== " + AddReminderFragment.startDateText.getText()
                );

                // Re-reads the start from the text just set, so the day count uses the displayed,
                // formatted date.
                Date newStartDate1 = AppUtils.addDaysToDate(
                        AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString().trim(),
                                MainActivity.dateFormat), is_previous);
                DebugLog.log("newStartDateIs", " ==== " + newStartDate1);
                double days = AppUtils.daysBetween(
                        AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
                                MainActivity.dateFormat), newStartDate1);
                float temp_value;
                // Stock is days / interval × dose × unitsPerDay, truncated to int. E.g. 30 days,
                // interval 1, dose 1 and 2 units per day give 60.
                temp_value = (float) (days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.intervalDays)
                        * AddReminderFragment.currentReminder.dose * AddReminderFragment.unitsPerDay);
                AddReminderFragment.unitStockText.setText((int) temp_value + "");
                DebugLog.log("newStartDateIs", " difff days==== " + days);
                AddReminderFragment.daysEdit.setText((int) Math.round(days) + "");
                // The refill reminder is 10% of rounded stock times the number of time slots, in
                // integer math. E.g. 60 × 3 slots × 10 / 100 = 18.
                AddReminderFragment.remindMeText.setText(Math.round(Math.round(temp_value) * AddReminderFragment.timeSlots.size() * 10 / 100) + "");
            } else {
                AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to select " +
                                "start date before end date",
                        AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
            }

        } else {
            Date newStartDate = AppUtils.parseDateOrNow(
                    AppUtils.getCurrentTimeString(),
                    AddReminderFragment.context.getResources()
                            .getString(R.string.currentDateFormat));

            Date currentSelectDate =
                    AppUtils.parseDateOrNow(
                            ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
                                    AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");

            // Accepts today or any later day. An earlier day shows a warning and leaves the start
            // text unchanged.
            if (newStartDate.equals(currentSelectDate) ||
                    (currentSelectDate
                            .after(AppUtils.parseDateOrNow(
                                    AppUtils.getCurrentTimeString(),
                                    AddReminderFragment.context.getResources()
                                            .getString(R.string.currentDateFormat))))) {
                String date = AppUtils.formatDateString(
                        ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth)
                        , "yyyy-MM-dd",
                        MainActivity.dateFormat);
                AddReminderFragment.startDateText.setText(date);
            } else {
                AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to " +
                                "select current date or date after current date",
                        AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
            }
        }

        // Runs in both branches, even when the selection was rejected.
        GlobalApplication.setReminderActive(true);
    }
}
