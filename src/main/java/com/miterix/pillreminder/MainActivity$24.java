package com.miterix.pillreminder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle. Opening and closing the drawer refreshes the options menu.
 */
final class MainDrawerToggle extends ActionBarDrawerToggle
{

    MainDrawerToggle(MainActivity mainactivity, Activity activity1, DrawerLayout drawerlayout)
    {
        super(activity1, drawerlayout, R.string.drawer_open, R.string.drawer_close);
        mainActivity = mainactivity;
    }

    @Override
    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        mainActivity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerSlide(View view, float f1)
    {
        super.onDrawerSlide(view, f1);
        // Shifts the content by f1 times the drawer width. For example, f1 = 0.5 with a 300 px
        // view moves it 150 px.
        mainActivity.contentFrame.setTranslationX(f1 * (float)view.getWidth());
        // Keeps the drawer drawn above the shifted content.
        mainActivity.drawerLayout.bringChildToFront(view);
        mainActivity.drawerLayout.requestLayout();
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        mainActivity.invalidateOptionsMenu();
    }

    final MainActivity mainActivity;
}
