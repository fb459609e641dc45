/*
 * Builds the about screen. newInstance stores context, resources, screen size and typefaces in
 * static fields. onCreateView then takes the screen size from the display, derives every spacing
 * from it, highlights one side-menu entry, sets up the host's title bar and wires the two icons.
 * It also asks the shared ads object in MainActivity for one medium native ad and registers itself
 * as the listener: onNativeAdLoaded shows the ad, onAdFailed retries once, and onDestroyView
 * releases the registration. The static fields are shared by every instance, so the latest
 * newInstance or onCreateView call decides their values.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.util.AppUtils;

import java.util.List;

/*
This class is to display about information for this app*/
public final class AboutUsFragment extends Fragment implements NativeAdListener {

    /**
     * Static, so every instance shares these typefaces; they are set only through newInstance,
     * because onCreateView reads them but does not reload them.
     */
    public static Typeface typefaceRegular, typefaceBold, typefaceLight, typefaceItalic;
    static Resources resources;
    static Context context;
    public static String TAG = AboutUsFragment.class.getSimpleName();
    public static int screenHeight, screenWidth;
    /**
     * Pixel sizes derived in onCreateView as percentages of the screen height (space fields) or
     * width (padding fields, iconSize, imageWidth).
     */
    int spaceSmall, spaceLarge, spaceMedium, spaceXLarge, spaceHuge;
    int paddingTiny, paddingSmall, paddingMedium, iconSize, imageWidth, spaceMini;
    LinearLayout aboutLayout, mainLayout, shareLayout, facebookLayout, twitterLayout;
    ScrollView scrollView;
    TextView aboutText, shareText;
    AppCompatImageView facebookIcon, twitterIcon;
    LinearLayout nativeAdLayout;
    FrameLayout nativeAdContainer;
    /**
     * Makes onAdFailed retry a failed ad load only once per instance.
     */
    private boolean firstLoad = true;

    /**
     * Writes every argument into a static field before constructing the fragment, so each call
     * overwrites what an earlier call stored.
     */
    public static Fragment newInstance(Context context, Resources resources, int screenWidth, int screenHeight, Typeface typefaceRegular, Typeface typefaceBold, Typeface typefaceLight, Typeface typefaceItalic) {
        AboutUsFragment.context = context;
        AboutUsFragment.resources = resources;
        AboutUsFragment.screenWidth = screenWidth;
        AboutUsFragment.screenHeight = screenHeight;
        AboutUsFragment.typefaceRegular = typefaceRegular;
        AboutUsFragment.typefaceBold = typefaceBold;
        AboutUsFragment.typefaceLight = typefaceLight;
        AboutUsFragment.typefaceItalic = typefaceItalic;
        return new AboutUsFragment();
    }

    /**
     * Creating view and initializing component
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View aboutView = layoutInflater.inflate(R.layout.fragment_aboutus, viewGroup, false);
        // resources is not refreshed here, so the title text below depends on the value stored by
        // newInstance.
        context = getContext();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        // Replaces the width and height passed to newInstance with the live display size, so all
        // sizes below follow the current display.
        AboutUsFragment.screenWidth = defaultDisplay.getWidth();
        AboutUsFragment.screenHeight = defaultDisplay.getHeight();
        // Each size is a truncated percentage of the screen; on a 1080 x 1920 display
        // paddingMedium is 3.125 × 1080 / 100 = 33 and spaceXLarge is 2.083 × 1920 / 100 = 39.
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
        // Clears the selection flag on every menu item first, so that once index 8 is set exactly
        // one entry is highlighted when the adapter refreshes.
        for (int i = 0; i < MainActivity.menuItems.size(); i++)
            (MainActivity.menuItems.get(i)).setIs_select(false);


        MainActivity.menuItems.get(8).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();


        nativeAdContainer = aboutView.findViewById(R.id.frame_native);
        nativeAdLayout = aboutView.findViewById(R.id.llNativeAd);
        // Stays hidden until onNativeAdLoaded places an ad, so no empty ad frame shows if loading
        // fails.
        nativeAdLayout.setVisibility(View.GONE);

        MainActivity.titleText.setText(resources.getString(R.string.txt_aboutus));
        // The title bar belongs to the host and is shared by all screens, so buttons another
        // screen left visible are hidden here and only the menu button is shown.
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
        aboutLayout = aboutView.findViewById(R.id.Linear_about_us);
        scrollView = aboutView.findViewById(R.id.Scroll_View);
        mainLayout = aboutView.findViewById(R.id.Linear_main);
        mainLayout.setPadding(paddingMedium, spaceXLarge, paddingMedium, spaceXLarge);
        aboutText = aboutView.findViewById(R.id.txt_about);
        aboutText.setTypeface(typefaceRegular);
        aboutText.setText("We are Northwind Studio!, A firm specialising in mobile applications and games. We shape rough ideas into finished products. With our awesome programming skills, client care and love for designs, you can say your idea is in best hands and your life gets easy." +
                "\nWe work with businesses and individuals, from small scale to large scale. We believe in pushing and pursuing the most compelling solutions that are possible in mobile applications and games.");


        shareLayout = aboutView.findViewById(R.id.Linear_share);
        shareText = aboutView.findViewById(R.id.tv_share);
        shareText.setTypeface(typefaceBold);
        facebookLayout = aboutView.findViewById(R.id.Linear_fb);
        facebookLayout.setPadding(0, 0, paddingSmall, 0);
        facebookIcon = aboutView.findViewById(R.id.img_fb);
        // Icons are square at 3.5 times paddingMedium; with paddingMedium 33 that is 115 pixels.
        facebookIcon.getLayoutParams().height = (int) (paddingMedium * 3.5);
        facebookIcon.getLayoutParams().width = (int) (paddingMedium * 3.5);
        facebookIcon.setOnClickListener(clickListener);

        twitterLayout = aboutView.findViewById(R.id.Linear_twitter);
        twitterLayout.setPadding(paddingSmall, 0, 0, 0);
        twitterIcon = aboutView.findViewById(R.id.img_twitter);
        twitterIcon.getLayoutParams().height = (int) (paddingMedium * 3.5);
        twitterIcon.getLayoutParams().width = (int) (paddingMedium * 3.5);
        twitterIcon.setOnClickListener(clickListener);

        // Clears any earlier filter, then tints both icons with the primary color using SRC_ATOP,
        // so only their opaque pixels are recolored.
        facebookIcon.setColorFilter(null);
        facebookIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        twitterIcon.setColorFilter(null);
        twitterIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
        // listener is a single shared field, so whichever fragment assigns it last receives the
        // ad callbacks.
        MainActivity.interstitialAds.listener = this;
        return aboutView;
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.interstitialAds.release(this);
    }

    /**
     * Click listener for user actions*/

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {

            if (v == facebookIcon) {
                // Both branches check connectivity first and show the NoNetwork toast instead of
                // acting when offline; this icon opens the app's store listing, whose URL is built
                // from the package name.
                if (AppUtils.isNetworkConnected(getActivity()))
                    AppUtils.openUrl(getActivity(), "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                else
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();

            } else if (v == twitterIcon) {
                // This icon shares a fixed promotional message plus the same store URL through
                // AppUtils.share, with the last two arguments empty.
                if (AppUtils.isNetworkConnected(getActivity()))
                    AppUtils.share(getActivity(),
                            "I am using Pill Reminder app. app schedule in the times to remind you throughout the day. great app to help you" + " Download app",
                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), "", "");
                else
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public final void onNativeAdLoaded(m nativeAd, String tag) {
        // Puts the ad into nativeAdContainer and then reveals the surrounding layout that
        // onCreateView hid.
        MainActivity.interstitialAds.showNativeAd(nativeAd, nativeAdContainer);
        nativeAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This screen only requests single ads, so the list callback has nothing to do.
     */
    @Override
    public final void onNativeAdsLoaded(List<m> nativeAdList, String tag) {

    }

    @Override
    public final void onAdFailed(String tag) {
        // Repeats the same medium ad request once; after the first failure firstLoad is false and
        // later failures are ignored. listener is assigned again because another screen may have
        // taken the shared field in the meantime.
        if (firstLoad) {
            firstLoad = false;
            MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
            MainActivity.interstitialAds.listener = this;
        }
    }
}
