package com.miterix.pillreminder.fragments;

import android.view.View;

/**
 * Opens the time picker for the custom-time dialog, which writes into its interval value view.
 */
final class AddReminderFragment$2 implements View.OnClickListener {
    final AddReminderFragment fragment;

    AddReminderFragment$2(AddReminderFragment outer, com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews dialogViews) {
        fragment = outer;
        views = dialogViews;
    }

    @Override
    public final void onClick(View v) {

        fragment.showTimePicker(views.intervalValue);
    }

    final com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews views;
}
