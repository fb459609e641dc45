package com.miterix.pillreminder.fragments;

import android.app.Dialog;
import android.view.View;

import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.util.AppUtils;

/**
 * OK button of the custom-time dialog.
 */
final class AddReminderFragment$3 implements View.OnClickListener {
    final AddReminderFragment fragment;

    AddReminderFragment$3(AddReminderFragment outer, com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews dialogViews, Dialog shownDialog) {
        fragment = outer;
        views = dialogViews;
        dialog = shownDialog;
    }

    @Override
    public final void onClick(View v) {
        // Accepts only a non-empty count from 1 to 32. Anything else is replaced with "32" and the
        // dialog stays open.
        if (!views.timeEdit.getText().toString().trim().equals("") &&
                (AppUtils.parseIntSafe(views.timeEdit.getText().toString().trim()) <= 32) &&
                (AppUtils.parseIntSafe(views.timeEdit.getText().toString().
                        trim()) > 0)) {
            GlobalApplication.setReminderActive(true);
            // The dialog is dismissed before the count is applied, so it closes even if applying
            // throws. Such failures are only printed.
            dialog.dismiss();
            try {
                fragment.applyTimeSlotCount(AppUtils.parseIntSafe(views.timeEdit.getText().toString().trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            views.timeEdit.setText("32");
            views.timeEdit.setSelection(views.timeEdit.getText().toString().length());
        }
    }

    final com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews views;
    final Dialog dialog;
}
