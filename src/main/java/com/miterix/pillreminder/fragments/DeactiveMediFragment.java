/*
 * Lists the inactive medicines from the database and shows an empty-state layout when there are
 * none. Native ads from the shared MainActivity.interstitialAds object are mixed into the list.
 * onCreateView fills items, then requests either several banner ads (for more than five medicines)
 * or one medium native ad, and registers this fragment as the ad listener. The ad callbacks change
 * the same items list in place and notify the adapter. onDestroyView unregisters from the ad
 * object and clears the static fields.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.AlertSettingAdapter2;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeactiveMediFragment extends Fragment implements NativeAdListener {


    /**
     * Static fields shared by all instances; newInstance sets them, onCreateView replaces them,
     * and onDestroyView clears the context and layouts.
     */
    static Context context;
    public static Typeface titleFont;
    public static Typeface boldFont;
    public static Typeface lightFont;
    public static Typeface regularFont;
    public static int screenWidth;
    public static int screenHeight;
    static Resources resources;
    public static String TAG = "DeactiveMedi_Fragment";
    public static SwipeRevealLayout swipeLayout;
    /**
     * Public and static, so they are visible outside this class; onCreateView sets them and
     * onDestroyView sets them to null.
     */
    public static LinearLayout noDataLayout;
    public static LinearLayout listLayout;
    TextView noDataText;
    FragmentTransaction fragmentTransaction;
    /**
     * Handed to the list adapter.
     */
    FragmentManager fragmentManager;
    AppPreferences appPrefs;
    RecyclerView recyclerView;
    AlertSettingAdapter2 adapter;
    FrameLayout adContainer;
    int marginMedium;
    int marginLarge;
    int paddingSmall;
    int paddingXLarge;
    int paddingMedium;
    int paddingLarge;
    int marginSmall;
    int marginTiny;
    int paddingTiny;
    int cardWidth;
    int buttonWidth;
    /**
     * Medicines and ad rows together; changed in place, with the adapter notified after each
     * change.
     */
    ArrayList<Medicine> items = new ArrayList<>();
    PillDatabaseHelper medicineRepo;

    public static Fragment newInstance(Context context, Resources resources, int screenWidth, int screenHeight, Typeface titleFont, Typeface boldFont, Typeface lightFont, Typeface regularFont) {
        DeactiveMediFragment.context = context;
        DeactiveMediFragment.resources = resources;
        DeactiveMediFragment.screenWidth = screenWidth;
        DeactiveMediFragment.screenHeight = screenHeight;
        DeactiveMediFragment.titleFont = titleFont;
        DeactiveMediFragment.boldFont = boldFont;
        DeactiveMediFragment.lightFont = lightFont;
        DeactiveMediFragment.regularFont = regularFont;
        return new DeactiveMediFragment();
    }

    /**
     * Builds the list view, loads the inactive medicines, starts the ad request that fits the list
     * size, and picks the list or the empty-state layout.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_deactive, container, false);
        context = getContext();
        resources = getContext().getResources();
        appPrefs = new AppPreferences(context);
        medicineRepo = PillDatabaseHelper.getInstance(context);
        // Takes the activity's support fragment manager and opens a transaction on it.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        titleFont = AppUtils.getRegularTypeface(getContext());
        boldFont = AppUtils.getBoldTypeface(getContext());
        lightFont = AppUtils.getLightTypeface(getContext());
        regularFont = AppUtils.getRegularTypeface(getContext());


        // Replaces the static screen size from newInstance with the current display's size.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Sizes are screen fractions truncated to int; on a 1920-pixel-high screen paddingXLarge
        // is 39.
        int margin_small = (int) (screenWidth * 0.3125 / 100);
        marginSmall = margin_small;

        int margin_tiny = (int) (screenHeight * 0.2083 / 100);
        marginTiny = margin_tiny;

        int margin_medium = (int) (screenHeight * 0.625 / 100);
        marginMedium = margin_medium;

        int margin_large = (int) (screenHeight * 0.8333 / 100);
        marginLarge = margin_large;


        int padding_tiny = (int) (screenWidth * 1.5625 / 100);
        paddingTiny = padding_tiny;

        int padding_small = (int) (screenHeight * 1.042 / 100);

        paddingSmall = padding_small;

        int padding_large = (int) (screenHeight * 1.6667 / 100);

        paddingLarge = padding_large;

        int padding_medium = (int) (screenWidth * 3.125 / 100);

        paddingMedium = padding_medium;

        int padding_xLarge = (int) (screenHeight * 2.083 / 100);

        paddingXLarge = padding_xLarge;

        int button_width = screenWidth * 15 / 100;
        buttonWidth = button_width;

        int card_width = (int) (screenWidth * 78.125 / 100);
        cardWidth = card_width;


        adContainer = (FrameLayout) view.findViewById(R.id.native_banner_ad_container);

        noDataLayout = (LinearLayout) view.findViewById(R.id.Linear_NoData);
        // The empty-state text sits four extra-large paddings down, for example 156 pixels on a
        // 1920-pixel-high screen.
        noDataLayout.setPadding(0, paddingXLarge * 4, 0, 0);

        noDataText = (TextView) view.findViewById(R.id.tv_NoData);
        noDataText.setTypeface(lightFont);

        listLayout = (LinearLayout) view.findViewById(R.id.Linear_list);


        recyclerView = (RecyclerView) view.findViewById(R.id.list_Deactive);

        // The adapter is created before the list is filled, so the first notify runs on an empty
        // list.
        adapter = new AlertSettingAdapter2(
                context, screenWidth, screenHeight,
                items,
                titleFont,
                boldFont, lightFont,
                regularFont, fragmentManager);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        items.clear();
        items.addAll(medicineRepo.getInactiveMedicines());
        // one banner ad per five medicines, at most five
        if (items.size() > 5) {
            // Examples: 12 medicines give 2 ads; 40 give 8, which is capped to 5.
            int count = items.size() / 5;
            if (count > 5) {
                count = 5;

            }
            com.miterix.pillreminder.MainActivity.interstitialAds.loadNativeAds(getContext(), "banner", count);

            com.miterix.pillreminder.MainActivity.interstitialAds.listener = this;

        } else if (items.size() > 0) {
            com.miterix.pillreminder.MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
            com.miterix.pillreminder.MainActivity.interstitialAds.listener = this;

        }

        adapter.notifyDataSetChanged();

        // Decided from the medicine count before any ad is added.
        if (items.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

        } else {
            listLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }


        return view;
    }

    /**
     * The statics and the shared ad object would otherwise keep the gone view, its activity and
     * this fragment; onCreateView and the list's rows set them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.miterix.pillreminder.MainActivity.interstitialAds.release(this);
        context = null;
        resources = null;
        swipeLayout = null;
        noDataLayout = null;
        listLayout = null;
    }


    /**
     * Per instance and never reset, so onAdFailed makes at most one retry in this fragment's
     * lifetime.
     */
    private boolean firstLoad = true;

    @Override
    public void onNativeAdLoaded(m nativeAd, String adType) {
        if (adType.equalsIgnoreCase("native_medium")) {

            Medicine medicine = new Medicine(nativeAd, "native_medium");
            items.add(medicine);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAdFailed(String adType) {

        // retry the medium native ad only once
        if (firstLoad) {
            firstLoad = false;
            if (adType.equalsIgnoreCase("native_medium")) {
                com.miterix.pillreminder.MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
                com.miterix.pillreminder.MainActivity.interstitialAds.listener = this;

            }
        }

    }

    @Override
    public void onNativeAdsLoaded(List<m> nativeAds, String adType) {

        if (adType.equalsIgnoreCase("banner")) {

            // An ad goes before every fifth medicine, or before every (size / 5)-th medicine once
            // there are more than 15.
            int adSpacing = 5;

            if (nativeAds.size() > 0) {
                List<Medicine> recyclerItems = new ArrayList<>();
                if (items.size() > 15) {
                    adSpacing = items.size() / 5;
                }
                // insert an ad before every adSpacing-th medicine
                for (int i = 0; i < items.size(); i++) {

                    if (nativeAds.size() > 0) {
                        // The i > 0 test keeps ads off the top of the list.
                        if (i % adSpacing == 0 && i > 0) {
                            Medicine medicine = new Medicine(nativeAds.get(0), "banner");
                            recyclerItems.add(medicine);
                            // Each placed ad is removed from the given list, so the caller's list
                            // shrinks as ads are used.
                            nativeAds.remove(0);
                        }

                    }

                    recyclerItems.add(items.get(i));
                }
                DebugLog.log("TestingHere", " ad addedd" + nativeAds.size());
                // At most one leftover ad is added at the end. For example, 10 medicines give 2
                // ads: one goes before medicine 5 and the second is appended here.
                if (nativeAds.size() > 0) {
                    Medicine medicine = new Medicine(nativeAds.get(0), "banner");

                    recyclerItems.add(medicine);
                    nativeAds.remove(0);
                }
                DebugLog.log("RecyclerItems", " index ==> " + recyclerItems.size());
                // Items are cleared and refilled rather than reassigned, so the adapter keeps
                // working on the same list object.
                items.clear();
                items.addAll(recyclerItems);
                adapter.notifyDataSetChanged();

            }
        }


    }

}
