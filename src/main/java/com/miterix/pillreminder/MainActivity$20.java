package com.miterix.pillreminder;

import com.miterix.pillreminder.prefs.AppPreferences;

final class DeviceStateListener implements com.b.a.a.a_2.a_3
{

    DeviceStateListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void a(final boolean flag)
    {
        // The preference is written on the UI thread. It stores the inverse of flag, so true is
        // saved as not detected automatically.
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run()
            {
                boolean detectedAutomatically;
                AppPreferences appPreferences;
                if(flag)
                    detectedAutomatically = false;
                else
                    detectedAutomatically = true;
                appPreferences = MainActivity.prefs;
                appPreferences.setDevice(detectedAutomatically);
            }
        });
    }

    final MainActivity activity;
}
