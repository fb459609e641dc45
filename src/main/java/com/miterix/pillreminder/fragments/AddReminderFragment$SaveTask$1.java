package com.miterix.pillreminder.fragments;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Runnable that dismisses the given alert dialog.
 */
final class AddReminderFragment$SaveTask$1 implements Runnable {
    final AddReminderFragment.SaveTask saveTask;

    AddReminderFragment$SaveTask$1(AddReminderFragment.SaveTask task, SweetAlertDialog alertDialog) {
        saveTask = task;
        dialog = alertDialog;
    }

    @Override
    public final void run() {
        // Any exception from dismissing is printed and swallowed, so run never throws.
        try {
            dialog.dismiss();
        } catch (Exception IllegalArgumentException) {
            IllegalArgumentException.printStackTrace();
        }
    }

    final SweetAlertDialog dialog;
}
