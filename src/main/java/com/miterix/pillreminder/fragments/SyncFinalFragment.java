/*
 * Builds the sync screen: four schedule switches, a backup row and a restore row, all sized from
 * the screen's pixel dimensions, plus two native ads. When the device is online at creation,
 * Google sign-in starts at once; the backup and restore rows first ask for confirmation, then show
 * a progress dialog, rebuild the sign-in client and start sign-in again. On a successful online
 * sign-in, onActivityResult turns the backup pref on, builds backupManager and calls into it, and
 * every successful sign-in enqueues BackUp_Service. The flags backupFound and restoreConfirmed are
 * set by the prompts before sign-in and decide which calls run, and whether B_() and
 * a(InputStream) show their dialogs. The chosen schedule is kept in AppPreferences by the four
 * check listeners, which are attached only after the saved choice has been drawn.
 */
package com.miterix.pillreminder.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kyleduo.switchbutton.SwitchButton;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.BackUp_Service;
import com.miterix.pillreminder.util.AppUtils;

import java.io.InputStream;
import java.util.List;

/**
 * Implements b_2 through B_() and a(InputStream), NativeAdListener through the three ad callbacks,
 * and View.OnClickListener for the backup and restore rows.
 */
public final class SyncFinalFragment extends Fragment
        implements View.OnClickListener, com.github.a.a.b_2, NativeAdListener {

    /**
     * These statics are shared by every instance of the fragment. newInstance sets them,
     * onCreateView overwrites them, and onAdFailed and the click prompts read context from here.
     */
    static Context context;
    static Resources resources;

    /**
     * Pixel size of the default display, read in onCreateView. Every spacing value below is
     * derived from these two numbers.
     */
    static int screenWidth, screenHeight;
    static Typeface regularTypeface, boldTypeface, italicTypeface,restoreTypeface;

    LinearLayout mainLayout, headerLayout, neverRow, neverRowHori;
    TextView headerText, neverText, dailyText, weeklyText, monthlyText;
    LinearLayout dailyRow, dailyRowHori, weeklyRow, weeklyRowHori, monthlyRow, monthlyRowHori;
    LinearLayout switchNeverLayout, switchDailyLayout, switchWeeklyLayout, switchMonthlyLayout;
    LinearLayout restoreLayout, backupLayout;
    SwitchButton neverSwitch, dailySwitch, weeklySwitch, monthlySwitch;

    /**
     * Created in onCreateView. The four check listeners read and write it through this
     * package-visible field, so it must be set before they are attached.
     */
    AppPreferences prefs;
    PillDatabaseHelper syncController;

    float sideMargin;
    /**
     * Created when a backup or restore prompt is confirmed. It is dismissed on sign-in failure, on
     * a non-OK result, when offline, by the restore prompt and by the no-backup dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Built only in onActivityResult after a successful online sign-in. The Yes handler in
     * a(InputStream) calls into it, so it stays null until then.
     */
    com.github.a.a.a_2 backupManager;

    int backupHeight, topSpace, rowWidth, sideInset;

    /**
     * Each value is a fixed percentage of the screen width or height, truncated to int in
     * onCreateView.
     */
    int spaceXxs, spaceXs, spaceS, spaceM, paddingSide, paddingVert, spaceLg, spaceL, spaceXl, spaceXxl, spaceHuge, spaceHuger,
            spaceMax,
            spaceHalf, spaceThreeQuarter, spaceNearFull;

    ScrollView scrollView;

    /**
     * Stays null when offline at creation until a prompt builds a client. Each confirmed prompt
     * replaces the previous client.
     */
    GoogleApiClient apiClient;
    /**
     * Set true by confirming either prompt and never reset in this class, so it stays true once
     * set. It gates B_(), a(InputStream) and the branch at the end of the success path.
     */
    private boolean backupFound;
    /** Set when the restore prompt is confirmed, so that nothing is backed up over the copy first. */
    private boolean restoreConfirmed;
    /**
     * Allows one retry in total across both ad types, not one retry per type.
     */
    private boolean firstLoad = true;

    /**
     * Found in onCreateView and made visible only by onNativeAdLoaded.
     */
    private FrameLayout nativeAdFrame;
    private LinearLayout nativeAdLayout;
    private FrameLayout mediumAdFrame;
    private LinearLayout mediumAdLayout;
    private View adView;

    /**
     * The values passed here only last until onCreateView overwrites the same
     * statics from getContext() and the display.
     */
    public static Fragment newInstance(Context con, Resources res, int width, int height, Typeface tfFiraBold,
            Typeface tfMuliRegular, Typeface tfMuliSemiBold, Typeface tfMuliLight) {
        // The instance is returned without an arguments bundle; all inputs go into the statics.
        SyncFinalFragment syncFragment = new SyncFinalFragment();

        context = con;
        resources = res;
        screenWidth = width;
        screenHeight = height;
        boldTypeface = tfFiraBold;
        regularTypeface = tfMuliRegular;
        restoreTypeface = tfMuliSemiBold;
        italicTypeface = tfMuliLight;

        return syncFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_syncfinal, container, false);
        context = getContext();
        resources = getContext().getResources();
        prefs = new AppPreferences(context);
        syncController = PillDatabaseHelper.getInstance(context);

        boldTypeface = AppUtils.getBoldTypeface(getContext());
        regularTypeface = AppUtils.getRegularTypeface(getContext());
        restoreTypeface = AppUtils.getSemiboldTypeface(getContext());
        italicTypeface = AppUtils.getLightTypeface(getContext());

        // Display.getWidth and getHeight give raw pixels, and every layout size below is computed
        // from them.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        // calculating spacing - for final screen
        spaceXxs = (int) (screenHeight * 0.8333 / 100);
        // On a 720x1280 screen, spaceXs = (int)(720*1.5625/100) = (int)11.25 = 11, spaceS =
        // (int)13.34 = 13 and paddingSide = (int)22.5 = 22. The double results are truncated, not
        // rounded.
        spaceXs = (int) (screenWidth * 1.5625 / 100);
        spaceS = (int) (screenHeight * 1.042 / 100);
        spaceM = (int) (screenHeight * 1.6667 / 100);
        paddingSide = (int) (screenWidth * 3.125 / 100);
        paddingVert = (int) (screenHeight * 2.083 / 100);
        spaceLg = (int) (screenHeight * 2.5 / 100);
        spaceL = (int) (screenHeight * 3.125 / 100);
        sideInset = (int) (screenWidth * 6.25 / 100);
        spaceXl = (int) (screenHeight * 4.167 / 100);
        spaceXxl = (int) (screenHeight * 6.875 / 100);
        backupHeight = (int) (screenWidth * 12.5 / 100);
        spaceHuge = (int) (screenHeight * 8.333 / 100);
        spaceHuger = (int) (screenWidth * 14.0625 / 100);
        spaceMax = (int) (screenHeight * 9.375 / 100);
        // Pure int math, multiplied before dividing: rowWidth = 720*15/100 = 108 and topSpace =
        // 1280*10/100 = 128.
        rowWidth = screenWidth * 15 / 100;
        topSpace = screenHeight * 10 / 100;
        // For a height of 1280, spaceHalf = (int)(1280*66.67/100) = (int)853.38 = 853.
        spaceHalf = (int) (screenHeight * 66.67 / 100);
        spaceThreeQuarter = (int) (screenWidth * 78.125 / 100);
        spaceNearFull = (int) (screenWidth * 90.625 / 100);
        // The division is done in int before widening to float. At width 1080, 1080*145/720 =
        // 156600/720 = 217, because the .5 is dropped before the conversion.
        sideMargin = screenWidth * 145 / 720;

        FragmentActivity activity = getActivity();

        nativeAdLayout = (LinearLayout) v.findViewById(R.id.llNativeAd);
        // The banner container starts hidden and becomes visible only when onNativeAdLoaded
        // receives a non-null ad of type banner.
        nativeAdLayout.setVisibility(View.GONE);
        adView = v.findViewById(R.id.view_ad);
        nativeAdFrame = (FrameLayout) v.findViewById(R.id.frame_native);
        // Both requests report back through the NativeAdListener callbacks, which tell them apart
        // by the type string, banner or native_medium.
        MainActivity.interstitialAds.loadNativeAd(getActivity(),"banner",false);

        mediumAdFrame = (FrameLayout) v.findViewById(R.id.frame_native_medium);
        mediumAdLayout = (LinearLayout) v.findViewById(R.id.llNativeMediumAd);
        MainActivity.interstitialAds.loadNativeAd(getActivity(),"native_medium",false);
        // Routes the ad callbacks to this fragment; onDestroyView releases it again.
        MainActivity.interstitialAds.listener = this;

        // Offline, no client is built and sign-in is not started. onPause() then skips client cleanup.
        if (AppUtils.isNetworkConnected(activity)) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleApiClient with access to the Google Sign-In API and the
            // options specified by gso.
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // connection failures are ignored here
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();


            // On this path backupFound and restoreConfirmed are still false, so a successful
            // result calls backupManager.b() at both call sites and never calls a_2.a().
            startSignIn();
        }

        // making sync the activated menu
        if (activity != null && isAdded()) {
            for (int i = 0; i < MainActivity.menuItems.size(); i++)
                MainActivity.menuItems.get(i).setIs_select(false);
            MainActivity.menuItems.get(4).setIs_select(true);
            MainActivity.menuAdapter.notifyDataSetChanged();

            GlobalApplication.setActiveCount(GlobalApplication.secondaryMode);

            MainActivity.titleText.setText(context.getResources().getString(R.string.menuSync));

            MainActivity.backButton.setVisibility(View.GONE);
            MainActivity.allMedicineButton.setVisibility(View.GONE);
            MainActivity.addButton.setVisibility(View.GONE);
            MainActivity.backButton.setVisibility(View.GONE);


            scrollView = (ScrollView) v.findViewById(R.id.Scroll_View);

            mainLayout = (LinearLayout) v.findViewById(R.id.Linear_main);
            // The bottom padding is six times paddingVert. At a height of 1280, paddingVert is
            // (int)26.66 = 26, so the padding is 156 px.
            mainLayout.setPadding(paddingSide, 0, paddingSide, paddingVert * 6);

            headerLayout = (LinearLayout) v.findViewById(R.id.Linear_header);
            headerLayout.setPadding(0, paddingVert, 0, paddingVert);

            headerText = (TextView) v.findViewById(R.id.tv_header);
            headerText.setTypeface(boldTypeface);

            neverRow = (LinearLayout) v.findViewById(R.id.Linear_never);
            neverRow.setPadding(paddingSide, 0, paddingSide, 0);
            // Each option row, the restore row and the native ad row are set to paddingSide*8, for
            // example 22*8 = 176 px on a 720-wide screen.
            neverRow.getLayoutParams().height = paddingSide*8;

            neverRowHori = (LinearLayout) v.findViewById(R.id.Linear_neverHori);

            neverText = (TextView) v.findViewById(R.id.tv_never);
            neverText.setTypeface(boldTypeface);

            switchNeverLayout = (LinearLayout) v.findViewById(R.id.Linear_switch_never);
            neverSwitch = (SwitchButton) v.findViewById(R.id.switch_never);
            // A zero animation duration makes the setChecked calls in code show at once, with no
            // animation.
            neverSwitch.setAnimationDuration(0);
            neverSwitch.clearAnimation();

            // This click listener does nothing; check changes are handled by NeverCheckListener,
            // which is attached further down.
            neverSwitch.setOnClickListener(new NeverClickListener(this));

            dailyRow = (LinearLayout) v.findViewById(R.id.Linear_daily);
            dailyRow.setPadding(paddingSide, 0, paddingSide, 0);
            dailyRow.getLayoutParams().height = paddingSide*8;

            ((LinearLayout) v.findViewById(R.id.llNativeAd)).getLayoutParams().height = paddingSide*8;

            dailyRowHori = (LinearLayout) v.findViewById(R.id.Linear_dailyHori);

            dailyText = (TextView) v.findViewById(R.id.tv_daily);
            dailyText.setTypeface(boldTypeface);

            switchDailyLayout = (LinearLayout) v.findViewById(R.id.Linear_switch_daily);
            dailySwitch = (SwitchButton) v.findViewById(R.id.switch_daily);
            dailySwitch.setAnimationDuration(0);
            dailySwitch.clearAnimation();

            dailySwitch.setOnClickListener(new DailyClickListener(this));

            weeklyRow = (LinearLayout) v.findViewById(R.id.Linear_weekly);
            weeklyRow.setPadding(paddingSide, 0, paddingSide, 0);
            weeklyRow.getLayoutParams().height = paddingSide*8;

            weeklyRowHori = (LinearLayout) v.findViewById(R.id.Linear_weeklyHori);

            weeklyText = (TextView) v.findViewById(R.id.tv_weekly);
            weeklyText.setTypeface(boldTypeface);

            switchWeeklyLayout = (LinearLayout) v.findViewById(R.id.Linear_switch_weekly);
            weeklySwitch = (SwitchButton) v.findViewById(R.id.switch_weekly);
            weeklySwitch.setAnimationDuration(0);
            weeklySwitch.clearAnimation();

            weeklySwitch.setOnClickListener(new WeeklyClickListener(this));

            monthlyRow = (LinearLayout) v.findViewById(R.id.Linear_monthly);
            monthlyRow.setPadding(paddingSide, 0, paddingSide, 0);
            monthlyRow.getLayoutParams().height = paddingSide*8;

            monthlyRowHori = (LinearLayout) v.findViewById(R.id.Linear_monthlyHori);

            monthlyText = (TextView) v.findViewById(R.id.tv_monthly);
            monthlyText.setTypeface(boldTypeface);

            switchMonthlyLayout = (LinearLayout) v.findViewById(R.id.Linear_switch_monthly);
            monthlySwitch = (SwitchButton) v.findViewById(R.id.switch_monthly);
            monthlySwitch.setAnimationDuration(0);
            monthlySwitch.clearAnimation();

            monthlySwitch.setOnClickListener(new MonthlyClickListener(this));

            restoreLayout = (LinearLayout) v.findViewById(R.id.Linear_Restore);
            restoreLayout.setPadding(paddingSide, 0, paddingSide, 0);
            restoreLayout.getLayoutParams().height = paddingSide*8;
            restoreLayout.setOnClickListener(this);

            TextView tvRestore = (TextView) v.findViewById(R.id.tv_restore);
            tvRestore.setTypeface(restoreTypeface);

            // Reads the boolean stored under the key held in prefs.isRestored, with false as the
            // default, so the restore row shows until that pref is true.
            if (prefs.sharedPreferences.getBoolean(prefs.isRestored, false)) {
                restoreLayout.setVisibility(View.GONE);
            } else restoreLayout.setVisibility(View.VISIBLE);

            backupLayout = (LinearLayout) v.findViewById(R.id.Linear_backup);
            // backupHeight is 12.5% of the width and sideInset is 6.25%: 90 px and 45 px on a
            // 720-wide screen.
            backupLayout.getLayoutParams().height = backupHeight;
            backupLayout.setPadding(sideInset, 0, sideInset, 0);
            // Both rows share this fragment as their click listener; onClick tells them apart by
            // comparing view references.
            backupLayout.setOnClickListener(this);

            monthlyText = (TextView) v.findViewById(R.id.tv_monthly);
            monthlyText.setTypeface(boldTypeface);


            // Only the first true pref, checked in the order never, daily, weekly, monthly, gets
            // its switch checked. If none is true, the switches keep their state from the layout.
            if (prefs.isNever()) {
                resetSwitches();
                neverSwitch.setChecked(true);
            } else if (prefs.isDaily()) {
                resetSwitches();
                dailySwitch.setChecked(true);
            } else if (prefs.isWeekly()) {
                resetSwitches();
                weeklySwitch.setChecked(true);
            } else if (prefs.isMonthly()) {
                resetSwitches();
                monthlySwitch.setChecked(true);
            }

            // The listeners are attached after the saved choice is drawn, so the setChecked calls
            // above do not run them and rewrite the prefs.
            neverSwitch.setOnCheckedChangeListener(new NeverCheckListener(this));

            dailySwitch.setOnCheckedChangeListener(new DailyCheckListener(this));

            weeklySwitch.setOnCheckedChangeListener(new WeeklyCheckListener(this));

            monthlySwitch.setOnCheckedChangeListener(new MonthlyCheckListener(this));


        }

        return v;
    }

    /**
     * Unchecks all four switches. Once the check listeners are attached, each switch whose state
     * actually changes runs its listener; the listeners clear every pref before they call this
     * method.
     */
    final void resetSwitches() {
        neverSwitch.setChecked(false);
        dailySwitch.setChecked(false);
        weeklySwitch.setChecked(false);
        monthlySwitch.setChecked(false);
    }

    // Starts the Google sign-in flow
    private void startSignIn() {
        // apiClient must already be built; every caller assigns it just before calling this
        // method.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // Request code 34 must match the check in onActivityResult.
        startActivityForResult(signInIntent, 34);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("FragmentSyncFinal", "resultCode --> " + resultCode);
        // Any other request code goes to the final else branch, which turns the backup pref off,
        // dismisses the dialog and shows the no-network toast.
        if (requestCode == 34) {
            // Any result other than RESULT_OK only hides the progress dialog.
            if (resultCode == Activity.RESULT_OK) {

                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (AppUtils.isNetworkConnected(getActivity())) {
                    // The backup pref is turned on only when the sign-in succeeded and the device
                    // is still online.
                    prefs.setBackUpOn(true);
                    // Passes this fragment, which implements b_2, so the B_() and a(InputStream)
                    // callbacks below can reach it.
                    backupManager = com.github.a.a.a_2.a(context, syncController,
                            this);
                    com.github.a.a.a_2.h = DebugLog.enabled;
                    // Trace by flags: restore row (both true) skips this call and only calls
                    // a_2.a(). Backup row (backupFound true only) calls b() here and then a_2.a().
                    // Sign-in at creation (both false) calls b() here and again in the else
                    // branch.
                    if (!restoreConfirmed)
                        backupManager.b();

                    if (backupFound) {
                        com.github.a.a.a_2.a();
                    } else {
                        backupManager.b();
                    }

                } else {
                    // Offline after a successful sign-in, the backup pref is left as it was; only
                    // the dialog is dismissed and a toast is shown.
                    AppUtils.dismissDialog(progressDialog);
                    DebugLog.log("handleSignInResult", " Internet not Available");
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoNetwork),
                            Toast.LENGTH_SHORT).show();
                }

                // Runs after every successful sign-in, online or not. A new intent targets
                // BackUp_Service, so the activity's own intent is left as it was.
                ComponentName comp =
                        new ComponentName(context.getPackageName(), BackUp_Service.class.getName());
                BackUp_Service.enqueueBackup(context,
                        new Intent()
                                .setComponent(comp));

            } else {
                // A cancelled or failed sign-in only dismisses the dialog; the flags and prefs
                // stay as they were.
                AppUtils.dismissDialog(progressDialog);
            }
        } else {
            prefs.setBackUpOn(false);
            AppUtils.dismissDialog(progressDialog);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.NoNetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (apiClient != null) {
            // Auto-management is stopped on the host activity before the disconnect. Only the
            // client currently stored in apiClient is handled.
            apiClient.stopAutoManage(getActivity());
            apiClient.disconnect();
        }
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so the view teardown has run before the ads object drops its
        // reference to this fragment.
        MainActivity.interstitialAds.release(this);
    }

    @Override
    public void B_() {
        // The warning shows only after a prompt has set backupFound; after the sign-in at creation
        // this callback does nothing. Pressing OK dismisses the progress dialog and sets the
        // restored pref to false.
        if (backupFound) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setContentText("No Backup Found!")
                    .setConfirmText("Ok")
                    .setConfirmClickListener(
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    AppUtils.dismissDialog(progressDialog);
                                    prefs.setRestored(false);
                                    sDialog.dismissWithAnimation();
                                }
                            })
                    .showCancelButton(false)
                    .show();
        }
    }

    @Override
    public void a(final InputStream inputStream) {
        if (backupFound) {
            // A one-element array gives the anonymous click handlers a holder they can write to,
            // because only effectively final locals can be captured.
            final boolean[] restoreResult = new boolean[1];

            // The progress dialog closes before the question appears, so the user can answer it.
            AppUtils.dismissDialog(progressDialog);

            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setContentText("Back Up Found! Do you want to restore?")
                    .setTitleText("Alert")
                    .setConfirmText("Yes")
                    .setConfirmClickListener(
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    AppUtils.dismissDialog(progressDialog);
                                    // The stream is passed to backupManager.a. Only a true result
                                    // sets the restored pref and shows the success toast; a false
                                    // result shows nothing.
                                    restoreResult[0] = backupManager.a(inputStream);
                                    if (restoreResult[0]) {
                                        prefs.setRestored(true);
                                        Toast.makeText(getActivity(), " Backup Restored Successfully..",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    sDialog.dismissWithAnimation();
                                }
                            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Declining the restore records the restored pref as false.
                            restoreResult[0] = false;
                            prefs.setRestored(false);
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .showCancelButton(true)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the fields set in onCreateView; a click on any other
        // view does nothing.
        if (v == backupLayout) {
            if (AppUtils.isNetworkConnected(context)) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setContentText(
                                "By restoring your old data you might loose your current data. Do you want to continue?")
                        .setConfirmText("Yes")
                        .setTitleText("Alert")
                        .setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // The progress dialog is shown before sign-in so that
                                        // SignInFailedListener, onActivityResult or the b_2
                                        // callbacks can dismiss it later.
                                        progressDialog =
                                                AppUtils.showProgressDialog(context, screenWidth);
                                        // With backupFound true and restoreConfirmed false, a
                                        // successful sign-in calls backupManager.b() and then
                                        // a_2.a().
                                        backupFound = true;
                                        restoreConfirmed = false;

                                        sDialog.dismissWithAnimation();

                                        GoogleSignInOptions gso =
                                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                        .requestEmail()
                                                        .build();

                                        // A fresh client replaces any earlier one. Connection
                                        // failures go to SignInFailedListener, which dismisses the
                                        // progress dialog.
                                        apiClient = new GoogleApiClient.Builder(getActivity())
                                                .enableAutoManage(getActivity(), new SignInFailedListener(SyncFinalFragment.this))
                                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                                .build();

                                        startSignIn();

                                    }
                                })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .showCancelButton(true)
                        .show();


            } else {
                Toast.makeText(context, context.getResources().getString(R.string.NoNetwork),
                        Toast.LENGTH_SHORT).show();
            }
        }

        else if (v == restoreLayout) {
            // Same flow as the backup row except for the flags set at confirmation and the wording
            // of the offline toast.
            if (AppUtils.isNetworkConnected(context)) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setContentText(
                                "By restoring your old data you might loose your current data. Do you want to continue?")
                        .setConfirmText("Yes")
                        .setTitleText("Alert")
                        .setConfirmClickListener(
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        progressDialog =
                                                AppUtils.showProgressDialog(context, screenWidth);
                                        // The chained assignment sets both flags true, so a
                                        // successful sign-in skips the first b() call and calls
                                        // a_2.a().
                                        backupFound = restoreConfirmed = true;

                                        sDialog.dismissWithAnimation();

                                        GoogleSignInOptions gso =
                                                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                        .requestEmail()
                                                        .build();

                                        apiClient = new GoogleApiClient.Builder(getActivity())
                                                .enableAutoManage(getActivity(), new SignInFailedListener(SyncFinalFragment.this))
                                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                                .build();

                                        startSignIn();

                                    }
                                })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .showCancelButton(true)
                        .show();


            } else {
                Toast.makeText(context, "Please connect to internet!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNativeAdLoaded(com.google.android.gms.ads.formats.m nativeAd, String adType) {

        // A null ad leaves every ad view as it was.
        if(nativeAd ==null)
            return;

        // Type names match without regard to case. A banner reveals its layout and adView, a
        // medium ad reveals only its layout, and any other type is ignored.
        if (adType.equalsIgnoreCase("banner")){
            nativeAdLayout.setVisibility(View.VISIBLE);
            MainActivity.interstitialAds.showNativeAd(nativeAd,nativeAdFrame);
            adView.setVisibility(View.VISIBLE);
        }else if (adType.equalsIgnoreCase("native_medium")){
            mediumAdLayout.setVisibility(View.VISIBLE);
            MainActivity.interstitialAds.showNativeAd(nativeAd,mediumAdFrame);
        }
    }

    @Override
    public void onNativeAdsLoaded(List<com.google.android.gms.ads.formats.m> nativeAds, String adType) {

    }

    @Override
    public void onAdFailed(String adType) {

        // retries loading the ad only once
        if(firstLoad) {
            // Uses the static context, not the activity, and sets the listener again so the
            // retry's result also reaches this fragment.
            MainActivity.interstitialAds
                    .loadNativeAd(context, adType, false);
            MainActivity.interstitialAds.listener
                    = this;

            firstLoad = false;
        }
    }
}
