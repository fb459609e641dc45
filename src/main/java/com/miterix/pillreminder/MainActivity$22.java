package com.miterix.pillreminder;

import android.app.Dialog;
import android.view.View;

import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

final class DialogDismissListener
    implements View.OnClickListener
{

    DialogDismissListener(MainActivity mainactivity, Dialog dialog1)
    {
        activity = mainactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        // Closing hides the keyboard, then saves the current version as the skipped one before
        // dismissing.
        AppUtils.hideKeyboard(activity);
        AppPreferences appPreferences = MainActivity.prefs;
        int currentVersion = MainActivity.prefs.getKeyAndroidCurrentVersion();
        appPreferences.editor.putInt(appPreferences.keyAndroidSkipVersion, currentVersion).commit();
        dialog.dismiss();
    }

    final Dialog dialog;
    final MainActivity activity;
}
