package com.miterix.pillreminder.fragments;

import android.widget.CompoundButton;

/**
 * Radio-style handling for the monthly switch, read from saved prefs, not isChecked. An active
 * monthly choice is re-checked rather than turned off. With no pref set, nothing happens.
 */
final class MonthlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SyncFinalFragment fragment;

    MonthlyCheckListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (fragment.prefs.isMonthly()) {
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            if (fragment.prefs.isNever() || fragment.prefs.isWeekly() || fragment.prefs.isDaily()) {

            } else {
                fragment.resetSwitches();
                fragment.monthlySwitch.setChecked(true);
                fragment.prefs.setMonthly(true);
            }
        }
        else if (fragment.prefs.isNever() || fragment.prefs.isWeekly() || fragment.prefs.isDaily()) {

            // uncheck all
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            // Clearing prefs first makes nested listener calls from these setChecked calls fall
            // through. Monthly is saved last.
            fragment.resetSwitches();
            fragment.monthlySwitch.setChecked(true);
            fragment.prefs.setMonthly(true);

        }

    }

}
