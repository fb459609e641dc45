package com.miterix.pillreminder.fragments;

import android.widget.CompoundButton;

import com.miterix.pillreminder.data.DebugLog;

/**
 * Makes the four switches act as one choice, driven by saved prefs, not isChecked.
 * The chosen option cannot be switched off, and when no pref is set a toggle changes nothing.
 */
final class NeverCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SyncFinalFragment fragment;


    NeverCheckListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        DebugLog.log("getIs_never", "getIs_never --> " + fragment.prefs.isNever());

        if (fragment.prefs.isNever()) {
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            if (fragment.prefs.isDaily() || fragment.prefs.isMonthly() || fragment.prefs.isWeekly()) {

            } else {
                fragment.resetSwitches();
                fragment.neverSwitch.setChecked(true);
                fragment.prefs.setNever(true);
            }
        }
        else if (fragment.prefs.isDaily() || fragment.prefs.isMonthly() || fragment.prefs.isWeekly()) {

            // uncheck all
            fragment.prefs.setNever(false);
            fragment.prefs.setDaily(false);
            fragment.prefs.setWeekly(false);
            fragment.prefs.setMonthly(false);

            // Prefs are cleared before any switch moves, so the listener calls this fires find
            // nothing set. The pref is saved last.
            fragment.resetSwitches();
            fragment.neverSwitch.setChecked(true);
            fragment.prefs.setNever(true);

        }
    }
}
