/*
 * Shows the full medicine list as two tabs, activeTab and deactiveTab, each backed by its own
 * child fragment placed in frame_main. onCreateView reloads context, fonts and screen size from
 * the live activity, marks the second side-menu item and sets the header with the add button
 * visible. It then highlights activeTab and loads its list. After that, each tab click clears both
 * tab styles, highlights the clicked tab and replaces the list with a new fragment.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

public final class AllMedicineFragment extends Fragment
{
    public static String FRAGMENT_TAG = "AllMedicine_Fragment";
    public static Typeface fontBold;
    public static Typeface fontLight;
    public static Typeface fontMedium;
    public static Typeface fontRegular;
    static Context context;
    public static int screenHeight;
    public static int screenWidth;
    static Resources resources;
    FrameLayout frameMain;
    LinearLayout headerLayout, headerMainLayout, allMediHeaderLayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    int marginLarge;
    int marginMedium;
    int marginSmall;
    int marginTiny;
    int paddingLarge;
    int paddingMedium;
    int paddingTiny;
    int paddingXLarge;
    AppPreferences settings;
    int textSizeSmall;
    TextView activeTab,deactiveTab;
    int buttonWidth;
    int cardWidth;

    /**
     * Fonts are taken bold, light, regular, medium. onCreateView overwrites every value stored
     * here, so these arguments only matter until the view exists.
     */
    public static Fragment newInstance(Context context, Resources res, int width, int height, Typeface bold, Typeface light, Typeface regular, Typeface medium) {
        AllMedicineFragment fragment = new AllMedicineFragment();

        AllMedicineFragment.context = context;
        AllMedicineFragment.resources = res;
        AllMedicineFragment.screenWidth = width;
        AllMedicineFragment.screenHeight = height;
        AllMedicineFragment.fontBold = bold;
        AllMedicineFragment.fontLight = light;
        AllMedicineFragment.fontRegular = regular;
        AllMedicineFragment.fontMedium = medium;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_allmedicine, container, false);
        // Replaced with getContext() here, so the context passed to newInstance is no longer used
        // once the view exists.
        context = this.getContext();
        resources = this.getContext().getResources();
        this.settings = new AppPreferences(context);
        // The tabs' lists live in this screen's own frame_main, so they belong to its child manager
        // and leave with it.
        this.fragmentManager = this.getChildFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        fontBold = AppUtils.getBoldTypeface(this.getContext());
        fontLight = AppUtils.getLightTypeface(this.getContext());
        fontRegular = AppUtils.getRegularTypeface(this.getContext());
        fontMedium = AppUtils.getSemiboldTypeface(this.getContext());
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // These follow the same fractions as the other screens: most margins come from width,
        // while marginTiny, the paddings and text size come from height. On a 1080 by 1920 screen,
        // marginLarge is 33 and paddingTiny is (int)(1.042 * 1920 / 100) = 20.
        marginSmall = (int) ((0.3125D * screenWidth) / 100.0D);
        marginTiny = (int) ((0.2083D * screenHeight) / 100.0D);
        textSizeSmall = (int) ((0.625D * screenHeight) / 100.0D);
        paddingMedium = (int) ((0.8333D * screenHeight) / 100.0D);
        marginMedium = (int) ((1.5625D * screenWidth) / 100.0D);
        paddingTiny = (int) ((1.042D * screenHeight) / 100.0D);
        paddingXLarge = (int) ((1.6667D * screenHeight) / 100.0D);
        marginLarge = (int) ((3.125D * screenWidth) / 100.0D);
        paddingLarge = (int) ((2.083D * screenHeight) / 100.0D);
        buttonWidth = screenWidth * 15 / 100;
        cardWidth = (int) ((78.125D * screenWidth) / 100.0D);

        // Every item is cleared before index 1 is set, so only one shows as selected after
        // notifyDataSetChanged. There is no try here, so a list with fewer than two items throws.
        for(int i = 0; i < MainActivity.menuItems.size(); ++i) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }

        MainActivity.menuItems.get(1).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();
        MainActivity.titleText.setText(resources.getString(R.string.txt_allmedi));
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.VISIBLE);
        this.headerLayout = view.findViewById(R.id.Linear_header);
        this.allMediHeaderLayout = view.findViewById(R.id.Linear_AllmediHeader);
        // Horizontal padding is twice marginLarge, for example 66 pixels on each side for a
        // 1080-pixel width.
        this.allMediHeaderLayout.setPadding(this.marginLarge + this.marginLarge, this.paddingTiny, this.marginLarge + this.marginLarge, this.paddingTiny);
        this.headerMainLayout = view.findViewById(R.id.Linear_headerMain);
        this.activeTab = view.findViewById(R.id.tv_active);
        this.activeTab.setPadding(0, this.paddingMedium, 0, this.paddingMedium);
        this.activeTab.setTypeface(fontLight);
        // Both tabs share one listener, which tells them apart by comparing the clicked view with
        // each field.
        this.activeTab.setOnClickListener(this.tabClickListener);
        this.deactiveTab = view.findViewById(R.id.tv_deactive);
        this.deactiveTab.setPadding(0, this.paddingMedium, 0, this.paddingMedium);
        this.deactiveTab.setTypeface(fontLight);
        this.deactiveTab.setOnClickListener(this.tabClickListener);
        // Both tabs are reset first and then activeTab is styled, matching the active list loaded
        // below.
        this.resetTabColors();
        this.activeTab.setBackground(resources.getDrawable(R.drawable.left_rounded));
        this.activeTab.setTextColor(resources.getColor(R.color.colorWhite));
        this.frameMain = view.findViewById(R.id.frame_main);
        // setCustomAnimations must come before replace, since it only applies to operations added
        // after it in the same transaction.
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.fragmentTransaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
        // replace removes whatever frame_main holds first, so only one tab's list lives there at a
        // time; the tag names the list now shown.
        this.fragmentTransaction.replace(R.id.frame_main, ActiveMedicineFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, fontBold, fontLight, fontRegular, fontMedium), "ActiveMedi_Fragment");
        this.fragmentTransaction.commit();
        return view;
    }

    /**
     * Each click begins a new transaction, because a committed one cannot be reused. Clicking the
     * tab already shown still replaces its list with a new instance.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
            AllMedicineFragment.this.resetTabColors();
            AllMedicineFragment.this.fragmentTransaction = AllMedicineFragment.this.fragmentManager.beginTransaction();
            AllMedicineFragment.this.fragmentTransaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);

            // Styling comes after resetTabColors, so the other tab loses its highlight and only
            // the clicked one stays white.
            if (clicked == AllMedicineFragment.this.activeTab) {
                AllMedicineFragment.this.activeTab.setBackground(AllMedicineFragment.resources.getDrawable(R.drawable.left_rounded));
                AllMedicineFragment.this.activeTab.setTextColor(AllMedicineFragment.resources.getColor(R.color.colorWhite));
                AllMedicineFragment.this.fragmentTransaction.replace(R.id.frame_main, ActiveMedicineFragment.newInstance(AllMedicineFragment.context, AllMedicineFragment.context.getResources(), AllMedicineFragment.screenWidth, AllMedicineFragment.screenHeight, AllMedicineFragment.fontBold, AllMedicineFragment.fontLight, AllMedicineFragment.fontRegular, AllMedicineFragment.fontMedium), "ActiveMedi_Fragment");
                AllMedicineFragment.this.fragmentTransaction.commit();
            } else if (clicked == AllMedicineFragment.this.deactiveTab) {
                AllMedicineFragment.this.deactiveTab.setBackground(AllMedicineFragment.resources.getDrawable(R.drawable.right_rounded));
                AllMedicineFragment.this.deactiveTab.setTextColor(AllMedicineFragment.resources.getColor(R.color.colorWhite));
                AllMedicineFragment.this.fragmentTransaction.replace(R.id.frame_main, DeactiveMediFragment.newInstance(AllMedicineFragment.context, AllMedicineFragment.context.getResources(), AllMedicineFragment.screenWidth, AllMedicineFragment.screenHeight, AllMedicineFragment.fontBold, AllMedicineFragment.fontLight, AllMedicineFragment.fontRegular, AllMedicineFragment.fontMedium), "DeactiveMedi_Fragment");
                AllMedicineFragment.this.fragmentTransaction.commit();
            }

        }
    };

    /**
     * Sets both tabs to a transparent background and the normal text color; callers highlight one
     * tab afterwards, so this must run first.
     */
    private void resetTabColors() {
        this.activeTab.setBackgroundColor(Color.TRANSPARENT);
        this.activeTab.setTextColor(resources.getColor(R.color.colorText));
        this.deactiveTab.setBackgroundColor(Color.TRANSPARENT);
        this.deactiveTab.setTextColor(resources.getColor(R.color.colorText));
    }

}
