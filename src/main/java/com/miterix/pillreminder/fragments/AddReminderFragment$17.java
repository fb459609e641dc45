package com.miterix.pillreminder.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.miterix.pillreminder.globalapplication.GlobalApplication;

/**
 * Watches text edits and marks the reminder active unless hasChanged is true.
 */
final class AddReminderFragment$17 implements TextWatcher {
    final AddReminderFragment fragment;

    AddReminderFragment$17(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // hasChanged is cleared by the tablet-name touch listener, which lets later edits count.
        if (fragment.hasChanged != true) {
            GlobalApplication.setReminderActive(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
    }
}
