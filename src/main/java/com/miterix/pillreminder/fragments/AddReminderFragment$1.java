package com.miterix.pillreminder.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.miterix.pillreminder.globalapplication.GlobalApplication;

/**
 * Touch listener that marks the reminder as being edited whenever the watched view is touched.
 */
final class AddReminderFragment$1 implements View.OnTouchListener {
    final AddReminderFragment fragment;

    AddReminderFragment$1(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        /* return true if you want to consume the touch event, false otherwise */

        GlobalApplication.setReminderActive(true);

        // Returning false lets the view still handle the touch itself.
        return false;
    }
}
