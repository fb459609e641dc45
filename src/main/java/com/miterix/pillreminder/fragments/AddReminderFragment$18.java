package com.miterix.pillreminder.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.miterix.pillreminder.data.DebugLog;

/**
 * Listens to switch being toggled, and animate the container depending on
 * toggle state.
 */
final class AddReminderFragment$18 implements CompoundButton.OnCheckedChangeListener {
    final AddReminderFragment fragment;

    AddReminderFragment$18(AddReminderFragment outer) {
        fragment = outer;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Reads the switch state directly rather than the b argument.
        if (AddReminderFragment.refillSwitch.isChecked()) {
            DebugLog.log(AddReminderFragment.TAG, "CheckedChange --> " + AddReminderFragment.refillSwitch.isChecked());
            // Fades in only from GONE. If the layout is already shown, nothing happens.
            if (fragment.remindMeLayout.getVisibility() == View.GONE) {
                // translationY(0) keeps the position, so only alpha changes over 300 ms.
                fragment.remindMeLayout.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AddReminderFragment$18$1(this));
            } else return;
        } else {
            DebugLog.log(AddReminderFragment.TAG, "CheckedChange --> " + AddReminderFragment.refillSwitch.isChecked());
            // Fades out only from VISIBLE. Any other state, such as INVISIBLE, is set to GONE at
            // once.
            if (fragment.remindMeLayout.getVisibility() == View.VISIBLE) {
                fragment.remindMeLayout.animate().translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AddReminderFragment$18$2(this));
            } else {
                fragment.remindMeLayout.setVisibility(View.GONE);
            }
        }
    }
}
