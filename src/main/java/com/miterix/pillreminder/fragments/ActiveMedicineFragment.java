/*
 * Shows the active medicines from PillDatabaseHelper in a RecyclerView and mixes native ads into
 * the same list. onCreateView reloads context, typefaces and screen size, fills items from the
 * database and switches between the list and the empty-state layout. It then requests ads from the
 * shared MainActivity ads object according to the count: several banner ads for more than five
 * entries, one medium ad for one to five, and none for an empty list. The ad callbacks rebuild
 * items with Medicine entries built from the ads and notify the adapter, and onDestroyView
 * releases the listener registration.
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
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.AlertSettingAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/*This class is to display all active medicine in list
 */


public final class ActiveMedicineFragment extends Fragment implements NativeAdListener {


    public static Typeface typefaceRegular, typefaceBold, typefaceLight, typefaceItalic;
    public static String TAG = "ActiveMedi_Fragment";
    static Resources resources;
    static Context context;
    /**
     * Static, and assigned only in onCreateView, so they refer to the layouts of whichever
     * instance last created its view.
     */
    public static LinearLayout noDataLayout, listLayout;
    public static int screenHeight, screenWidth;
    public static SwipeRevealLayout swipeRevealLayout;
    int spaceSmall, spaceLarge, spaceMedium, spaceXLarge, spaceHuge;
    int paddingTiny, paddingSmall, paddingMedium, iconSize, imageWidth, spaceMini;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    AppPreferences appPrefs;
    PillDatabaseHelper reminderStore;
    TextView noDataText;
    RecyclerView recyclerView;
    FrameLayout adContainer;
    AlertSettingAdapter adapter;
    /**
     * One list holds the database rows and, after the ad callbacks, the ad entries. It is cleared
     * and refilled rather than reassigned, so the object handed to the adapter stays the one
     * edited here.
     */
    ArrayList<Medicine> items = new ArrayList<>();
    /**
     * Makes onAdFailed retry only once per instance.
     */
    private boolean firstLoad = true;

    /**
     * Static fields are shared by all instances; onCreateView reloads context, resources, typefaces and
     * screen size from the host, replacing these values.
     */
    public static Fragment newInstance(Context context, Resources resources, int screenWidth, int screenHeight, Typeface typefaceRegular, Typeface typefaceBold, Typeface typefaceLight, Typeface typefaceItalic) {
        ActiveMedicineFragment.context = context;
        ActiveMedicineFragment.resources = resources;
        ActiveMedicineFragment.screenWidth = screenWidth;
        ActiveMedicineFragment.screenHeight = screenHeight;
        ActiveMedicineFragment.typefaceRegular = typefaceRegular;
        ActiveMedicineFragment.typefaceBold = typefaceBold;
        ActiveMedicineFragment.typefaceLight = typefaceLight;
        ActiveMedicineFragment.typefaceItalic = typefaceItalic;
        return new ActiveMedicineFragment();
    }

    /**
     * Creating view and loading the list of active medicines*/

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View activeView = layoutInflater.inflate(R.layout.fragment_active, viewGroup, false);
        context = getContext();
        resources = getContext().getResources();
        appPrefs = new AppPreferences(context);
        reminderStore = PillDatabaseHelper.getInstance(context);
        fragmentManager = getActivity().getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        typefaceRegular = AppUtils.getRegularTypeface(getContext());
        typefaceBold = AppUtils.getBoldTypeface(getContext());
        typefaceLight = AppUtils.getLightTypeface(getContext());
        typefaceItalic = AppUtils.getSemiboldTypeface(getContext());

        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        ActiveMedicineFragment.screenWidth = defaultDisplay.getWidth();
        ActiveMedicineFragment.screenHeight = defaultDisplay.getHeight();
        paddingTiny = (int) ((0.3125d * screenWidth) / 100.0d);
        spaceMini = (int) ((0.2083d * screenHeight) / 100.0d);
        spaceSmall = (int) ((0.625d * screenHeight) / 100.0d);
        spaceLarge = (int) ((0.8333d * screenHeight) / 100.0d);
        paddingSmall = (int) ((1.5625d * screenWidth) / 100.0d);
        spaceMedium = (int) ((1.042d * screenHeight) / 100.0d);
        spaceHuge = (int) ((1.6667d * screenHeight) / 100.0d);
        paddingMedium = (int) ((3.125d * screenWidth) / 100.0d);
        spaceXLarge = (int) ((2.083d * screenHeight) / 100.0d);
        iconSize = (screenWidth * 15) / 100;
        imageWidth = (int) ((78.125d * screenWidth) / 100.0d);

        adContainer = activeView.findViewById(R.id.native_banner_ad_container);

        noDataLayout = activeView.findViewById(R.id.Linear_NoData);
        // The top padding is four times spaceXLarge; on a 1920-pixel-high display that is 4 × 39 =
        // 156 pixels above the empty-state message.
        noDataLayout.setPadding(0, spaceXLarge * 4, 0, 0);
        noDataText = activeView.findViewById(R.id.tv_NoData);
        noDataText.setTypeface(typefaceLight);

        listLayout = activeView.findViewById(R.id.Linear_list);
        recyclerView = activeView.findViewById(R.id.list_Active);
        // The adapter is built around items while the list is still empty; rows appear once items
        // is filled below and notifyDataSetChanged runs again.
        adapter = new AlertSettingAdapter(context, screenWidth, screenHeight,
                items, typefaceRegular, typefaceBold, typefaceLight, typefaceItalic, fragmentManager);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Cleared first so that running onCreateView again on the same instance neither duplicates
        // rows nor keeps old ad entries.
        items.clear();
        items.addAll(reminderStore.getAllActiveMedicines());

        DebugLog.log(TAG, "arrayList size --->" + items.size());

        // Requests one ad per five entries, capped at five: 12 entries give 2 ads, and 40 entries
        // give 8, capped to 5. One to five entries get a single medium ad instead.
        if (items.size() > 5) {
            int adCount = items.size() / 5 > 5 ? 5 : items.size() / 5;
            MainActivity.interstitialAds.loadNativeAds(getContext(), "banner", adCount);
            MainActivity.interstitialAds.listener = this;
        } else if (items.size() > 0) {
            MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
            MainActivity.interstitialAds.listener = this;
        }


        adapter.notifyDataSetChanged();

        // Visibility depends only on the database rows counted here; ad entries added later do not
        // change it.
        if (items.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        return activeView;
    }

    @Override
    public final void onNativeAdLoaded(m nativeAd, String tag) {
        // Only medium ads are handled here; the ad is appended after every row, so it shows at the
        // bottom of the list.
        if (tag.equalsIgnoreCase("native_medium")) {
            items.add(new Medicine(nativeAd, "native_medium"));
            adapter.notifyDataSetChanged();
        }
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.interstitialAds.release(this);
    }

    @Override
    public final void onNativeAdsLoaded(List<m> nativeAdList, String tag) {
        if (tag.equalsIgnoreCase("banner")) {
            // An empty ad list leaves items untouched.
            if (nativeAdList.size() <= 0) return;
            ArrayList<Medicine> itemsWithAds = new ArrayList<>();
            int adSpacing;
            // Spacing is a fifth of the entry count above 15 entries and 0 otherwise, and any
            // value up to 3 becomes 5. For example, 12 entries give 0 and then 5, 18 give 3 and
            // then 5, and 20 give 4.
            if (items.size() > 15) {
                adSpacing = items.size() / 5;
            } else {
                adSpacing = 0;
            }

            if (adSpacing <= 3) {
                adSpacing = 5;
            }

            // Builds a new list instead of inserting into items while iterating over it.
            for (int i = 0; i < items.size(); i++) {
                // An ad is inserted before every adSpacing-th entry, but never at index 0. Each ad
                // used is removed from the caller's list. With 30 entries and adSpacing 6, ads go
                // before indices 6, 12, 18 and 24.
                if (nativeAdList.size() > 0 && i % adSpacing == 0 && i > 0) {
                    itemsWithAds.add(new Medicine(nativeAdList.get(0), "banner"));
                    nativeAdList.remove(0);
                }
                itemsWithAds.add(items.get(i));
            }
            DebugLog.log("TestingHere", " ad addedd" + nativeAdList.size());
            // If ads remain after the loop, one more is appended at the end. For example, 10
            // entries request 2 ads: the loop places one before index 5, never reaches index 10,
            // and the second ad lands here after the last entry.
            if (nativeAdList.size() > 0) {

                itemsWithAds.add(new Medicine(nativeAdList.get(0), "banner"));
                nativeAdList.remove(0);

            }

            DebugLog.log("RecyclerItems", " index ==> " + itemsWithAds.size());
            // Replaces the contents in place, so the adapter's list now holds the merged rows and
            // ads.
            items.clear();
            items.addAll(itemsWithAds);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public final void onAdFailed(String tag) {
        // The single retry is used up by the first failure of any tag, but only a medium ad is
        // requested again; a failed banner request also sets firstLoad to false and is not
        // retried.
        if (firstLoad) {
            firstLoad = false;
            if (tag.equalsIgnoreCase("native_medium")) {
                MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
                MainActivity.interstitialAds.listener = this;
            }
        }
    }
}
