package com.miterix.pillreminder.fragments;

import android.content.DialogInterface;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.util.AppUtils;

/**
 * When the save dialog closes, replaces the main frame with today's medicine screen for the
 * current date.
 */
final class AddReminderFragment$SaveTask$2 implements DialogInterface.OnDismissListener {
    final com.miterix.pillreminder.fragments.AddReminderFragment.SaveTask saveTask;

    AddReminderFragment$SaveTask$2(com.miterix.pillreminder.fragments.AddReminderFragment.SaveTask task) {
        saveTask = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        saveTask.fragment.fragmentTransaction = saveTask.fragment.fragmentManager.a();
        saveTask.fragment.fragmentTransaction.a(
                R.anim.slide_in_left, R.anim.slide_out_right);

        // Stays null if loading today's pills fails. Reading its name below then throws inside the
        // next try, and the current screen stays.
        Prescription todayprescription = null;
        try {
            // Converts the current date to "yyyy-MM-dd" for the lookup.
            todayprescription = AddReminderFragment.reminderDb.getPillsForDate(
                    AppUtils.formatDateString(
                            AppUtils.getCurrentTimeString(),
                            AddReminderFragment.resources.getString(R.string.currentDateFormat),
                            "yyyy-MM-dd"
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure while building or committing the transaction is swallowed silently, leaving
        // the current screen in place.
        try {
            saveTask.fragment.fragmentTransaction.b(R.id.main_frame,
                    TodayMedicineFragment
                            .newInstance(
                                    AddReminderFragment.context,
                                    AddReminderFragment.context.getResources(),
                                    AddReminderFragment.screenWidth,
                                    AddReminderFragment.screenHeight,
                                    AddReminderFragment.typefaceEdit,
                                    AddReminderFragment.typefaceTitle,
                                    AddReminderFragment.typefaceNormal,
                                    AddReminderFragment.typefaceLight,
                                    todayprescription.name,
                                    todayprescription.date, todayprescription, false

                            ),
                    "TodayMedicine_Fragment");
            saveTask.fragment.fragmentTransaction.c();
        } catch (Exception e) {
        }

    }
}
