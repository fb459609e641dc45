package com.miterix.pillreminder.fragments;

import android.app.Dialog;
import android.view.View;

import com.miterix.pillreminder.globalapplication.GlobalApplication;

final class AddReminderFragment$10 implements View.OnClickListener {
    final AddReminderFragment fragment;

    /**
     * The option name decides which field receives the chosen unit count.
     */
    AddReminderFragment$10(AddReminderFragment outer, String s, com.miterix.pillreminder.fragments.AddReminderFragment.UnitDialogViews dialogViews, Dialog shownDialog) {
        fragment = outer;
        optionName = s;
        views = dialogViews;
        dialog = shownDialog;
    }

    @Override
    public final void onClick(View v) {
        GlobalApplication.setReminderActive(true);
        // The wheel index starts at 0, so index 0 shows "1 Unit". Any other option name writes
        // nothing but still dismisses the dialog.
        if (optionName.equals("Unit in stock"))
            AddReminderFragment.unitStockText.setText((views.unitWheel.getCurrentItem() + 1) + " Unit");
        else if (optionName.equals("Remind me"))
            AddReminderFragment.remindMeText.setText((views.unitWheel.getCurrentItem() + 1) + " Unit");

        dialog.dismiss();
    }

    final String optionName;
    final com.miterix.pillreminder.fragments.AddReminderFragment.UnitDialogViews views;
    final Dialog dialog;
}
