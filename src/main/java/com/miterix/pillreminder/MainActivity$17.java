package com.miterix.pillreminder;

import com.c.a.b_2;

final class ReviewCheckListener implements b_2.a_2
{

    ReviewCheckListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void a()
    {
        // The mark is written only once; later calls change nothing.
        if (!MainActivity.prefs.isGiveReview())
        {
            MainActivity.prefs.markGiveReviewed();
        }
    }

    final MainActivity activity;
}
