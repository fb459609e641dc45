package com.miterix.pillreminder.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the layout visible but fully transparent as the fade-in starts, so it can animate up to
 * full alpha.
 */
final class AddReminderFragment$18$1 extends AnimatorListenerAdapter {
    final AddReminderFragment$18 parent;

    AddReminderFragment$18$1(AddReminderFragment$18 outer) {
        parent = outer;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        parent.fragment.remindMeLayout.setVisibility(View.VISIBLE);
        parent.fragment.remindMeLayout.setAlpha(0f);
    }
}
