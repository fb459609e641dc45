/*
 * Click listener that onCreateView sets on the daily switch. Its onClick body is empty, so
 * DailyCheckListener handles all state changes.
 */
package com.miterix.pillreminder.fragments;

import android.view.View;

final class DailyClickListener implements View.OnClickListener {
    final SyncFinalFragment fragment;


    DailyClickListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
