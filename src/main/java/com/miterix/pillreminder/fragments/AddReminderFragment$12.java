package com.miterix.pillreminder.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.miterix.pillreminder.R;

final class AddReminderFragment$12 implements View.OnTouchListener {
    final AddReminderFragment fragment;

    AddReminderFragment$12(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touching the tablet-name field clears hasChanged, which the text watcher checks before
        // marking the reminder active.
        if (v.getId() == R.id.edtTabletName)
            fragment.hasChanged = false;
        return false;
    }
}
