/*
 * Builds the add or edit reminder screen. A factory stores its arguments in static fields, and
 * onCreateView then replaces the context, resources, fonts and screen size with values read from
 * the live activity, keeping only the medicine passed in. It marks the second side-menu item as
 * selected and sets the title and toolbar buttons through MainActivity's static views. It then
 * fills a pager with two child pages. Since the fields are static, every instance sees the values
 * from the latest call.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.DayPagerAdapter;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.NonSwipeableViewPager;

import java.util.ArrayList;

public final class AddReminderMainFragment extends Fragment
{
    public static String FRAGMENT_TAG = "AddReminderMain_Fragment";
    public static Typeface fontBold;
    public static Typeface fontLight;
    public static Typeface fontMedium;
    public static Typeface fontRegular;
    static Context context;
    /**
     * A null medicine selects the add-reminder title in onCreateView and any other value selects
     * the edit title; it is the only factory argument onCreateView does not overwrite.
     */
    public static Medicine editor;
    public static NonSwipeableViewPager pager;
    public static int screenHeight;
    public static int screenWidth;
    static Resources resources;
    int iconWidth;
    LinearLayout linearMain;
    int marginLarge;
    int marginMedium;
    int marginSmall;
    int marginTiny;
    int paddingLarge;
    int paddingMedium;
    int paddingTiny;
    int paddingXLarge;
    int textSizeSmall;
    int buttonWidth;
    int cardWidth;
    FrameLayout frameSlider;
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Fonts are taken in the order light, regular, medium, bold, unlike the bold-first order of
     * the other factories here; the values go into static fields shared by every instance.
     */
    public static Fragment newInstance(Context ctx, Resources res, int width, int height, Typeface light, Typeface regular, Typeface medium, Typeface bold, Medicine medicine) {
        AddReminderMainFragment fragment = new AddReminderMainFragment();
        context = ctx;
        resources = res;
        screenWidth = width;
        screenHeight = height;
        fontLight = light;
        fontRegular = regular;
        fontMedium = medium;
        fontBold = bold;
        editor = medicine;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleView;
        String title;
        View view = inflater.inflate(R.layout.fragment_addreminder_main, container, false);
        context = this.getContext();
        resources = this.getContext().getResources();
        fontLight = AppUtils.getLightTypeface(this.getContext());
        fontRegular = AppUtils.getRegularTypeface(this.getContext());
        fontMedium = AppUtils.getSemiboldTypeface(this.getContext());
        fontBold = AppUtils.getBoldTypeface(this.getContext());
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Sizes are fixed fractions of the screen: most margins follow the width, while
        // marginTiny, the paddings and the text size follow the height. With a 1080-pixel width,
        // iconWidth is (int)(1080 / 6.5) = 166 and marginLarge is (int)(3.125 * 1080 / 100) = 33.
        this.iconWidth = (int)(screenWidth / 6.5D);
        this.marginSmall = (int)(0.3125D * screenWidth / 100.0D);
        this.marginTiny = (int)(0.2083D * screenHeight / 100.0D);
        this.textSizeSmall = (int)(0.625D * screenHeight / 100.0D);
        this.paddingMedium = (int)(0.8333D * screenHeight / 100.0D);
        this.marginMedium = (int)(1.5625D * screenWidth / 100.0D);
        this.paddingTiny = (int)(1.042D * screenHeight / 100.0D);
        this.paddingXLarge = (int)(1.6667D * screenHeight / 100.0D);
        this.marginLarge = (int)(3.125D * screenWidth / 100.0D);
        this.paddingLarge = (int)(2.083D * screenHeight / 100.0D);
        // Integer arithmetic: 1080 * 15 / 100 gives 162, with any remainder dropped.
        this.buttonWidth = screenWidth * 15 / 100;
        this.cardWidth = (int)(78.125D * screenWidth / 100.0D);

        // Any exception here, such as a menu list with fewer than two items, is printed and skips
        // the rest of the header setup, but the pager below is still built and the view returned.
        try {
            for(int i = 0; i < MainActivity.menuItems.size(); ++i) {
                MainActivity.menuItems.get(i).setIs_select(false);
            }

            // Index 1 is set after every item is cleared, so exactly one item shows as selected
            // once the adapter is notified.
            MainActivity.menuItems.get(1).setIs_select(true);
            MainActivity.menuAdapter.notifyDataSetChanged();
            if(editor == null) {
                titleView = MainActivity.titleText;
                title = resources.getString(R.string.txt_addReminder);
            } else {
                titleView = MainActivity.titleText;
                title = resources.getString(R.string.txt_editMeds);
            }

            titleView.setText(title);
            MainActivity.menuButton.setVisibility(View.VISIBLE);
            MainActivity.backButton.setVisibility(View.GONE);
            MainActivity.allMedicineButton.setVisibility(View.GONE);
            MainActivity.addButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        linearMain = view.findViewById(R.id.Linear_main);
        frameSlider = view.findViewById(R.id.Frame_sliderLayout);
        pager = view.findViewById(R.id.pager);
        // Cleared first because the list outlives the view; without it a recreated view would hand
        // the adapter four pages instead of two.
        this.tabFragments.clear();
        // AddReminderFragment2 is added first, so it is page 0 and the one the pager shows at the
        // start; AddReminderFragment is page 1.
        this.tabFragments.add(AddReminderFragment2.newInstance(context, context.getResources(), screenWidth, screenHeight, fontLight, fontRegular, fontMedium, fontBold));
        this.tabFragments.add(AddReminderFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, fontLight, fontRegular, fontMedium, fontBold));
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        pager.setAdapter(new DayPagerAdapter(this.getChildFragmentManager(), this.tabFragments));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }
}
