package com.miterix.pillreminder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UpdateButtonClickListener implements View.OnClickListener
{

    UpdateButtonClickListener(MainActivity mainactivity, MainActivity.UpdateDialogViews updatedialogviews)
    {
        activity = mainactivity;
        views = updatedialogviews;
    }

    @Override
    public final void onClick(View view)
    {
        if(views.okButton.getText().toString().equals("UPDATE"))
            MainActivity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(MainActivity.activity.getPackageName()).toString())));
        else
        if(views.okButton.getText().toString().equals("UPDATE NOW"))
            MainActivity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(MainActivity.activity.getPackageName()).toString())));
    }

    final MainActivity.UpdateDialogViews views;
    final MainActivity activity;
}
