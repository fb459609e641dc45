/*
 * Click listener that onCreateView sets on the monthly switch. Its onClick body is empty, so
 * MonthlyCheckListener handles all state changes.
 */
package com.miterix.pillreminder.fragments;

import android.view.View;

final class MonthlyClickListener implements View.OnClickListener {
    final SyncFinalFragment fragment;


    MonthlyClickListener(SyncFinalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
