package com.miterix.pillreminder.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.miterix.pillreminder.util.AppUtils;

/**
 * Applies the same cap of 32 on any editor action, not only Done.
 */
final class AddReminderFragment$21 implements TextView.OnEditorActionListener {
    final AddReminderFragment fragment;

    AddReminderFragment$21(AddReminderFragment outer, com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews dialogViews) {
        fragment = outer;
        views = dialogViews;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int hour = AppUtils.parseIntSafe(views.timeEdit.getText().toString().trim());
        if (hour > 32) {
            views.timeEdit.setText("32");
            views.timeEdit.setSelection(views.timeEdit.getText().toString().length());
        }

        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }

    final com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews views;
}
