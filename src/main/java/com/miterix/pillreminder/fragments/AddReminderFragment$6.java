package com.miterix.pillreminder.fragments;

import android.content.DialogInterface;

/**
 * Dismiss listener with an empty body, so closing the dialog triggers no action.
 */
final class AddReminderFragment$6 implements DialogInterface.OnDismissListener {
    final AddReminderFragment fragment;

    AddReminderFragment$6(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
