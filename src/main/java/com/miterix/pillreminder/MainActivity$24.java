package com.miterix.pillreminder;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.b_2;
import android.view.View;

/**
 * Drawer toggle. Opening and closing the drawer refreshes the options menu.
 */
final class MainDrawerToggle extends b_2
{

    MainDrawerToggle(MainActivity mainactivity, Activity activity1, DrawerLayout drawerlayout)
    {
        super(activity1, drawerlayout);
        mainActivity = mainactivity;
    }

    @Override
    public final void a(View view)
    {
        super.a(view);
        mainActivity.invalidateOptionsMenu();
    }

    @Override
    public final void a(View view, float f1)
    {
        super.a(view, f1);
        // Shifts the content by f1 times the drawer width. For example, f1 = 0.5 with a 300 px
        // view moves it 150 px.
        mainActivity.contentFrame.setTranslationX(f1 * (float)view.getWidth());
        // Keeps the drawer drawn above the shifted content.
        mainActivity.drawerLayout.bringChildToFront(view);
        mainActivity.drawerLayout.requestLayout();
    }

    @Override
    public final void b(View view)
    {
        super.b(view);
        mainActivity.invalidateOptionsMenu();
    }

    final MainActivity mainActivity;
}
