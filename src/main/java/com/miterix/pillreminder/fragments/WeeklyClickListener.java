/*
 * Click listener that onCreateView sets on the weekly switch. Its onClick body is empty, so
 * WeeklyCheckListener handles all state changes.
 */
package com.miterix.pillreminder.fragments;

import android.view.View;

final class WeeklyClickListener implements View.OnClickListener {
    final SyncFinalFragment fragment;


    WeeklyClickListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
