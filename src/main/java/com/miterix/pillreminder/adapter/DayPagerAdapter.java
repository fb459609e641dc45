/*
 * Supplies pager pages straight from a fragment list built by the caller. Position n returns the
 * nth fragment, the page count is the list size, and every page title is an empty string.
 */
package com.miterix.pillreminder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class DayPagerAdapter extends FragmentStatePagerAdapter
{

    ArrayList<Fragment> fragments;

    public DayPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = new ArrayList<>();
        // The caller's list is kept by reference and replaces the empty list made just above.
        this.fragments = fragments;
    }


    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return "";
    }

}
