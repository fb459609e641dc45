package com.miterix.pillreminder.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the layout only after the fade-out ends, so it stays on screen while fading.
 */
final class AddReminderFragment$18$2 extends AnimatorListenerAdapter {
    final AddReminderFragment$18 parent;

    AddReminderFragment$18$2(AddReminderFragment$18 outer) {
        parent = outer;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        parent.fragment.remindMeLayout.setVisibility(View.GONE);
    }
}
