package com.miterix.pillreminder.fragments;

import android.widget.CompoundButton;

/**
 * Radio-style handling for the daily switch, read from saved prefs, not isChecked. An active daily
 * choice is re-checked rather than turned off. With no pref set, nothing happens.
 */
final class DailyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SyncFinalFragment fragment;


    DailyCheckListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (fragment.prefs.isDaily()) {
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            if (fragment.prefs.isNever() || fragment.prefs.isMonthly() || fragment.prefs.isWeekly()) {

            } else {
                fragment.resetSwitches();
                fragment.dailySwitch.setChecked(true);
                fragment.prefs.setDaily(true);
            }
        }
        else if (fragment.prefs.isNever() || fragment.prefs.isMonthly() || fragment.prefs.isWeekly()) {

            // uncheck all
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            // Clearing prefs first makes nested listener calls from these setChecked calls fall
            // through. Daily is saved last.
            fragment.resetSwitches();
            fragment.dailySwitch.setChecked(true);
            fragment.prefs.setDaily(true);
        }
    }
}
