package com.miterix.pillreminder.fragments;

import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.BackAwareMaterialEditText;

/**
 * On keyboard Back, caps the typed count at 32.
 */
final class AddReminderFragment$20 implements BackAwareMaterialEditText.OnBackPressedListener {
    final AddReminderFragment fragment;

    AddReminderFragment$20(AddReminderFragment outer, com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews dialogViews) {
        fragment = outer;
        views = dialogViews;
    }

    @Override
    public final void onBackPressed() {
        // Values of 32 or less are left as typed.
        int hour = AppUtils.parseIntSafe(views.timeEdit.getText().toString().trim());
        if (hour > 32) {
            views.timeEdit.setText("32");
            // Moves the cursor to the end of the replaced text.
            views.timeEdit.setSelection(views.timeEdit.getText().toString().length());
        }
    }

    final com.miterix.pillreminder.fragments.AddReminderFragment.CustomTimeDialogViews views;
}
