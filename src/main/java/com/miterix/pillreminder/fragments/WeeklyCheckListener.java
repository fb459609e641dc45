package com.miterix.pillreminder.fragments;

import android.widget.CompoundButton;

/**
 * Radio-style handling for the weekly switch, read from saved prefs, not isChecked. An active
 * weekly choice is re-checked rather than turned off. With no pref set, nothing happens.
 */
final class WeeklyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SyncFinalFragment fragment;


    WeeklyCheckListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (fragment.prefs.isWeekly()) {
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            if (fragment.prefs.isNever() || fragment.prefs.isMonthly() || fragment.prefs.isDaily()) {

            } else {
                fragment.resetSwitches();
                fragment.weeklySwitch.setChecked(true);
                fragment.prefs.setWeekly(true);
            }
        }
        else if (fragment.prefs.isNever() || fragment.prefs.isMonthly() || fragment.prefs.isDaily()) {

            // uncheck all
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            // Clearing prefs first makes nested listener calls from these setChecked calls fall
            // through. Weekly is saved last.
            fragment.resetSwitches();
            fragment.weeklySwitch.setChecked(true);
            fragment.prefs.setWeekly(true);

        }
    }
}
