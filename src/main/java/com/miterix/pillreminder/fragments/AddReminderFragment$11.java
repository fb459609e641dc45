package com.miterix.pillreminder.fragments;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the unit dialog. It closes the dialog and changes no field.
 */
final class AddReminderFragment$11 implements View.OnClickListener {
    final AddReminderFragment fragment;

    AddReminderFragment$11(AddReminderFragment outer, Dialog shownDialog) {
        fragment = outer;
        dialog = shownDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    final Dialog dialog;
}
