package com.miterix.pillreminder;

import android.content.Context;

import com.miterix.pillreminder.prefs.AppPreferences;

import java.io.UnsupportedEncodingException;

/**
 * Saves the country and country code from a JSON response. A failed request does nothing.
 */
final class CountryInfoCallback implements com.j.a.a.a.a.a_2
{

    CountryInfoCallback(MainActivity mainactivity, Context context1)
    {
        activity = mainactivity;
        context = context1;
    }

    @Override
    public final void a(Throwable throwable)
    {
    }

    @Override
    public final void a(byte abyte0[])
    {
        try
        {
            // Only UnsupportedEncodingException is caught. Any other exception skips
            // onCountryInfoReceived.
            b.a.a_2 jsonwrapper = new b.a.a_2(new String(abyte0, "UTF-8"));
            MainActivity.prefs.setUserCountry(jsonwrapper.a("country").b());
            AppPreferences appPreferences = MainActivity.prefs;
            String countryCode = jsonwrapper.a("countryCode").b();
            appPreferences.editor.putString(appPreferences.userCountryCode, countryCode).commit();
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        // This runs even after a caught encoding error, with whatever values were stored before.
        MainActivity.onCountryInfoReceived(context);
    }

    final Context context;
    final MainActivity activity;
}
