package com.miterix.pillreminder.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the custom-time dialog. It closes the dialog and leaves the time slots
 * unchanged.
 */
final class AddReminderFragment$4 implements View.OnClickListener {
    final AddReminderFragment fragment;

    AddReminderFragment$4(AddReminderFragment outer, Dialog shownDialog) {
        fragment = outer;
        dialog = shownDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    final Dialog dialog;
}
