package com.miterix.pillreminder;

import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.prefs.AppPreferences;

/**
 * Keyword-data request callback. On success it caches the body and today's date. On failure it
 * replays the cached body.
 */
final class ApiResponseHandler implements com.j.a.a.a.a.a_2
{

    ApiResponseHandler(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void a(Throwable throwable)
    {
        // On failure, the last stored keyword data is passed on so handleApiResponse still runs.
        DebugLog.log(MainActivity.logTag, (new StringBuilder("onFailure => ")).append(throwable.getMessage()).toString());
        MainActivity.handleApiResponse(MainActivity.prefs.getKeywordDefaultData());
    }

    @Override
    public final void a(byte abyte0[])
    {
        try
        {
            String keywordDefaultData = new String(abyte0, "UTF-8");
            // Today's date is converted from the currentDateFormat pattern to yyyy-MM-dd before it
            // is stored.
            String today = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), MainActivity.activity.getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd");
            AppPreferences appPreferences = MainActivity.prefs;
            appPreferences.editor.putString(appPreferences.kapiCallToday, today).commit();
            AppPreferences responsePreferences = MainActivity.prefs;
            responsePreferences.editor.putString(responsePreferences.keywordDefaultData, keywordDefaultData).commit();
            DebugLog.log(MainActivity.logTag, (new StringBuilder("api call Response => ")).append(keywordDefaultData).toString());
            MainActivity.handleApiResponse(keywordDefaultData);
            return ;
        }
        catch (Exception exception)
        {
            // This also catches exceptions thrown by handleApiResponse inside the try block, which
            // then runs once more with the stored data.
            DebugLog.log(MainActivity.logTag, (new StringBuilder("Exception => ")).append(exception.getMessage()).toString());
            MainActivity.handleApiResponse(MainActivity.prefs.getKeywordDefaultData());
            return ;
        }
    }

    final MainActivity activity;
}
