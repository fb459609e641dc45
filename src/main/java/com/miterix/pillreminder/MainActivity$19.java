package com.miterix.pillreminder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.miterix.pillreminder.prefs.AppPreferences;

final class RatePopupTask
    implements Runnable
{

    RatePopupTask(MainActivity mainactivity, SimpleDateFormat simpledateformat)
    {
        activity = mainactivity;
        format = simpledateformat;
    }

    @Override
    public final void run()
    {
        MainActivity.showRatePopup(activity);
        Calendar calendar = Calendar.getInstance();
        AppPreferences appPreferences = MainActivity.prefs;
        // Field 13 is Calendar.SECOND. The stored date is now plus keyRateCompulsoryTimeSec
        // seconds, with a default of 86400 (one day ahead).
        calendar.add(13, appPreferences.sharedPreferences.getInt(appPreferences.keyRateCompulsoryTimeSec, 86400));

        MainActivity.prefs.setLastRatePopupShowDate(format.format(calendar.getTime()));
    }

    final SimpleDateFormat format;
    final MainActivity activity;
}
