/*
 * Shows one day's medicine reminders grouped into morning, afternoon, evening and night sections,
 * with an empty state, a refill warning and a native banner. newInstance stores the day's
 * Prescription and flags in static fields. onCreateView builds the screen from them and, when the
 * day has doses, starts LoadPillsTask, which buckets and sorts the doses off the UI thread and
 * hands the non-empty sections to the adapter's list. After a short delay the task scrolls toward
 * the next upcoming dose and requests a banner ad, with this fragment as the ad listener. onResume
 * reloads the day and rebuilds the view by detach/attach when an alarm flag is set and the shown
 * date is today.
 */
package com.miterix.pillreminder.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.DayMedicineAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Implements NativeAdListener so the shared ads object in MainActivity can call back into this
 * screen. onAdFailed retries once, and the multiple-ad callback does nothing here.
 */
public final class TodayMedicineFragment extends Fragment implements NativeAdListener {

    /**
     * Held as yyyy-MM-dd, because onResume compares it with today's date formatted that way.
     */
    public static String selectedDate = "";
    public static SwipeLayout swipeLayout;
    public static ScrollView listScrollView;
    /**
     * Set by newInstance. When true, onCreateView checks the day's doses for empty stock and may
     * show the refill dialog.
     */
    public static boolean refillCheck;
    public static LinearLayout scrollContainer;
    static String pendingDate;
    /**
     * The day being shown. onResume may replace it with a fresh database read. onCreateView treats
     * null or no doses as the empty state, and LoadPillsTask is started only otherwise.
     */
    static Prescription pillDay;
    /**
     * newInstance sets these two, and onCreateView then overwrites both from the attached context.
     * The click listeners and ad calls read the latest values.
     */
    static Resources resources;
    static Context context;
    // Font
    static Typeface typefaceTitle;
    static Typeface typefaceMessage;
    static Typeface typefaceHeading;
    static Typeface typefaceBody;
    /**
     * Set by newInstance, then replaced in onCreateView by the default display's pixel size. The
     * layout sizes below and the adapter are derived from these.
     */
    static int screenHeight;
    static int screenWidth;
    DayMedicineAdapter pillAdapter;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    AppPreferences preferences;
    PillDatabaseHelper pillDatabase;
    ProgressDialog loadingDialog;
    FrameLayout nativeAdFrame;
    LinearLayout nativeAdLayout;
    /**
     * Pixel sizes computed in onCreateView as fractions of the screen width or height, truncated
     * to int.
     */
    int spacingTiny;
    int spacingSmall;
    int buttonSize;
    int sideMargin;
    int cardWidth;
    int bottomPadding;
    int topMargin;
    int bottomMargin;
    int spacingMedium;
    int textPadding;
    int spacingLarge;
    LinearLayout noDataLayout;
    LinearLayout addLayout;
    AppCompatImageView addImage;
    FloatingActionButton addButton;
    TextView noDataText;
    TextView noDataMessage;
    ListView pillListView;
    String tag = "TodayMedicine_Fragment";
    /**
     * The adapter's backing list. It is never reassigned. onPostExecute clears and refills it in
     * place with up to four section entries, one per non-empty time of day.
     */
    ArrayList<Prescription> dailySchedules = new ArrayList<Prescription>();
    /**
     * Reminders for each time of day. doInBackground replaces these with new lists on each run.
     * The delayed runnable in onPostExecute joins them in order to find the scroll target.
     */
    ArrayList<Reminder> morningPills = new ArrayList<Reminder>();
    ArrayList<Reminder> afternoonPills = new ArrayList<Reminder>();
    ArrayList<Reminder> eveningPills = new ArrayList<Reminder>();
    ArrayList<Reminder> nightPills = new ArrayList<Reminder>();
    /**
     * Lets onAdFailed retry the banner load only once per fragment instance.
     */
    private boolean bannerLoadPending = true;
    /**
     * Filled by the refill check in onCreateView. refillNames keeps one entry per medicine name
     * and goes to the dialog. refillPills keeps the first reminder found for each name. As
     * instance fields, both keep their contents when detach/attach recreates the view, so a name
     * already present is not added again.
     */
    ArrayList<Reminder> refillPills = new ArrayList<Reminder>();
    ArrayList<String> refillNames = new ArrayList<String>();
    // OnClick event for add pill
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            // The static sizes and typefaces passed here are the ones onCreateView last set, not
            // necessarily those given to newInstance.
            Fragment fragment = AddReminderMainFragment
                    .newInstance(context, context.getResources(), screenWidth, screenHeight, typefaceTitle, typefaceMessage, typefaceHeading, typefaceBody, null);
            fragmentTransaction.replace(R.id.main_frame, fragment, "AddReminderMain_Fragment");

            fragmentTransaction.commit();
        }
    };

    /**
     * The arguments are stored in static fields, not on the instance, so each call replaces them
     * for every instance of this fragment. Here selectedDay becomes selectedDate, which is compared as
     * yyyy-MM-dd when the fragment resumes.
     */
    public static Fragment newInstance(Context context, Resources resources, int screenWidth, int screenHeight, Typeface titleTypeface, Typeface messageTypeface, Typeface headingTypeface, Typeface bodyTypeface, String date, String selectedDay, Prescription pillDay, boolean refill) {
        TodayMedicineFragment.context = context;
        TodayMedicineFragment.resources = resources;
        TodayMedicineFragment.screenWidth = screenWidth;
        TodayMedicineFragment.screenHeight = screenHeight;
        TodayMedicineFragment.typefaceTitle = titleTypeface;
        TodayMedicineFragment.typefaceMessage = messageTypeface;
        typefaceHeading = headingTypeface;
        typefaceBody = bodyTypeface;
        TodayMedicineFragment.pendingDate = date;
        TodayMedicineFragment.selectedDate = selectedDay;
        TodayMedicineFragment.pillDay = pillDay;
        TodayMedicineFragment.refillCheck = refill;
        return new TodayMedicineFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_medicine, container, false);

        // Context, resources and, below, the typefaces are replaced from the attached context, so
        // the values given to newInstance only matter until the view is created.
        context = getContext();
        resources = getContext().getResources();
        preferences = new AppPreferences(context);
        pillDatabase = PillDatabaseHelper.getInstance(context);
        fragmentManager = getActivity().getSupportFragmentManager();
        // This fade-animated transaction is kept in the field. The refill dialog's confirm handler
        // commits it later.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);

        typefaceTitle = AppUtils.getRegularTypeface(getContext());
        typefaceMessage = AppUtils.getBoldTypeface(getContext());
        typefaceHeading = AppUtils.getSemiboldTypeface(getContext());
        typefaceBody = AppUtils.getLightTypeface(getContext());

        // Runs each time the view is created, including the rebuild that onResume triggers with
        // detach/attach.
        pillDatabase.deactivateFinishedMedicines();

        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Raw pixel sizes of the default display. They overwrite the values from newInstance and
        // feed every size computed below.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // On a 1080 by 1920 screen, spacingTiny is 1080 x 0.3125 / 100 = 3.375, cast to 3.
        // buttonSize is 33.75, cast to 33. textPadding is 1920 x 2.083 / 100 = 39.99, cast to 39.
        // bottomPadding is 3.99, cast to 3. The casts truncate toward zero.
        spacingTiny = (int) ((screenWidth * 0.3125) / 100);
        bottomPadding = (int) ((screenHeight * 0.2083) / 100);
        topMargin = (int) ((screenHeight * 0.625) / 100);
        bottomMargin = (int) ((screenHeight * (0.8333)) / 100);
        spacingSmall = (int) ((screenWidth * 1.5625) / 100);
        spacingMedium = (int) ((screenHeight * 1.042) / 100);
        spacingLarge = (int) ((screenHeight * 1.6667) / 100);
        buttonSize = (int) ((screenWidth * 3.125) / 100);
        textPadding = (int) ((screenHeight * 2.083) / 100);
        // Computed in int arithmetic throughout, unlike the double-based lines around it. For
        // example, 1080 x 15 / 100 = 162, with any remainder dropped.
        sideMargin = (screenWidth * 15) / 100;
        cardWidth = (int) ((screenWidth * 78.125) / 100);

        // Clears every menu selection, marks only the first entry, then has the menu adapter
        // redraw. get(0) requires menuItems to hold at least one entry.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }
        MainActivity.menuItems.get(0).setIs_select(true);

        MainActivity.menuAdapter.notifyDataSetChanged();

        GlobalApplication.setActiveCount(GlobalApplication.secondaryMode);
        // Sets up MainActivity's shared title bar for this screen: menu, all-medicine and add
        // buttons shown, back button hidden.
        MainActivity.titleText.setText(context.getResources().getString(R.string.menuMedicine));
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.allMedicineButton.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        scrollContainer = (LinearLayout) view.findViewById(R.id.LineaR_scroll);
        pillListView = (ListView) view.findViewById(R.id.listviewMyPill);
        // The adapter is given dailySchedules itself, which is still empty here. LoadPillsTask
        // fills this same list later.
        pillAdapter = new DayMedicineAdapter(context, screenWidth, screenHeight, dailySchedules, typefaceTitle, typefaceMessage, typefaceHeading, typefaceBody, fragmentManager);
        pillListView.setAdapter(pillAdapter);

        nativeAdFrame = (FrameLayout) view.findViewById(R.id.frame_native);
        nativeAdLayout = (LinearLayout) view.findViewById(R.id.llNativeAd);
        ViewGroup.LayoutParams nativeParams = nativeAdLayout.getLayoutParams();
        // The banner area is six text paddings high, for example 39 x 6 = 234 pixels on a
        // 1920-pixel-high screen. It stays hidden until onNativeAdLoaded shows it.
        nativeParams.height = textPadding * 6;
        nativeAdLayout.setVisibility(View.GONE);
        noDataLayout = (LinearLayout) view.findViewById(R.id.Linear_NoData);
        noDataText = (TextView) view.findViewById(R.id.tv_NoData);
        noDataText.setTypeface(typefaceHeading);
        noDataText.setPadding(0, 0, 0, textPadding);
        noDataMessage = (TextView) view.findViewById(R.id.tv_NoDataMsg);
        noDataMessage.setTypeface(typefaceMessage);
        noDataMessage.setPadding(0, 0, 0, textPadding);

        addLayout = (LinearLayout) view.findViewById(R.id.Linear_add);
        // Square add target of six button units with an icon of three units, for example 198 and
        // 99 pixels when buttonSize is 33.
        addLayout.getLayoutParams().height = buttonSize * 6;
        addLayout.getLayoutParams().width = buttonSize * 6;
        addLayout.setOnClickListener(addClickListener);
        addImage = (AppCompatImageView) view.findViewById(R.id.img_add);
        addImage.getLayoutParams().height = buttonSize * 3;
        addImage.getLayoutParams().width = buttonSize * 3;

        addButton = (FloatingActionButton) view.findViewById(R.id.fab);
        addButton.setOnClickListener(addClickListener);
        listScrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // Empty state for a missing day or a day with no doses: the list is hidden, the no-data
        // layout is shown, and no load task runs. So neither the progress dialog nor the banner
        // request made in onPostExecute happens on this path.
        if (pillDay == null || pillDay.doses.size() == 0) {
            pillListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            scrollContainer.setPadding(0, 0, 0, 0);
        } else {
            pillListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            // Until this task's onPostExecute runs, the adapter's list stays empty.
            new LoadPillsTask().execute();
        }

        // CHECK Days is OVER
        if (refillCheck && pillDay != null) {
            // A dose needs a refill when its stock is zero or less and its refillPopupShown flag
            // is "0". For example, doses A (stock 0, flag "0"), A again (stock 0, flag "0") and B
            // (stock 2) give refillNames [A] and a single entry in refillPills.
            for (int i = 0; i < pillDay.doses.size(); i++) {
                DebugLog.log("sadsajdhsajdhads", "---dds");
                if (pillDay.doses.get(i).unitsInStock <= 0 && pillDay.doses.get(i).refillPopupShown.equalsIgnoreCase("0")) {
                    if (!refillNames.contains(pillDay.doses.get(i).name)) {
                        refillPills.add(pillDay.doses.get(i));
                        refillNames.add(pillDay.doses.get(i).name);
                        DebugLog.log("sadsajdhsajdhads", "---name" + pillDay.doses.get(i).name);
                    }
                }
            }

            if (refillNames.size() > 0) {
                DebugLog.log("sadsajdhsajdhads", "---show dialog");
                // Built only when at least one name was collected. The names list is assigned
                // straight to the dialog's refillList field.
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.refillList = refillNames;
                dialog.setTitleText("Refill Medicine")
                        .setContentText(context.getResources().getString(R.string.txt_refill_msg))
                        .setConfirmText("Ok")
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Commits the transaction held in the fragmentTransaction field
                                // rather than starting a new one. That transaction was begun in
                                // onCreateView with fade animations, unless the add listener has
                                // replaced it since.
                                Fragment fragment = RefillMedicineFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, typefaceTitle, typefaceMessage, typefaceHeading, typefaceBody);
                                fragmentTransaction.replace(R.id.main_frame, fragment, "RefillMedicineFragment");
                                fragmentTransaction.commit();
                                sDialog.dismissWithAnimation();
                            }
                        });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // setRefillPopupShown is called with 1 for each collected reminder right after
                // show(), so it runs whether the user confirms or cancels.
                for (int j = 0; j < refillPills.size(); j++) {
                    pillDatabase.setRefillPopupShown(refillPills.get(j).reminderId, 1);
                }
            }
        }

        return view;
    }

    @Override
    public void onNativeAdLoaded(m bannerAd, String type) {

        // A null ad is ignored, and the banner area stays hidden.
        if (bannerAd == null)
            return;
        DebugLog.log("homeBannerLoaded", "----- ");
        nativeAdLayout.setVisibility(View.VISIBLE);
        // The layout hidden in onCreateView is shown, and the shared ads object renders the ad
        // into nativeAdFrame.
        MainActivity.interstitialAds.showNativeAd(bannerAd, nativeAdFrame);
    }

    @Override
    public void onAdFailed(String type) {
        // On the first failure the same ad type is requested again and this fragment is registered
        // as the listener. The flag then blocks further retries, so a second failure leaves the
        // banner hidden.
        if (bannerLoadPending) {
            MainActivity.interstitialAds.loadNativeAd(context, type, true);
            MainActivity.interstitialAds.listener = this;
            bannerLoadPending = false;
        }
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.interstitialAds.release(this);
    }

    @Override
    public void onNativeAdsLoaded(List<m> list,
                                  String type) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        preferences = new AppPreferences(getActivity());
        try {
            DebugLog.log("asjaskasdkakda", " === " + preferences.isAlarmOpen());
            // The alarm flag is cleared as soon as it is seen, so a later resume does not reload
            // again unless the flag is set anew. The reload happens only when the shown date is
            // today.
            if (preferences.isAlarmOpen()) {
                preferences.setAlarmOpen(false);
                // Today is reformatted into yyyy-MM-dd so it can match selectedDate.
                String currentDate = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), resources.getString(R.string.currentDateFormat), "yyyy-MM-dd");
                DebugLog.log("asjaskasdkakda", " dateStr=== " + currentDate);
                if (currentDate.equals(selectedDate)) {
                    preferences.setAlarmOpen(false);
                    // The database update comes before the read, and the result goes into the
                    // static pillDay that onCreateView reads.
                    pillDatabase.updateTmpDateForInsertTime(selectedDate);
                    pillDay = pillDatabase.getPillsForDate(selectedDate);
                    DebugLog.log("asjaskasdkakda", " mypills=== " + pillDay.doses.size());
                    // Detaching and reattaching the same instance destroys and recreates its view.
                    // onCreateView therefore runs again with the new pillDay, while instance
                    // fields such as refillNames keep their contents.
                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and otherwise ignored, leaving the current view as it is.
            e.printStackTrace();
        }
    }

    /*
    Loads corresponding morning, afternoon, evening and night pills based on their respective time in background to populate the list.
     */
    private class LoadPillsTask extends AsyncTask {
        // Built off the UI thread, then handed to the adapter's list in onPostExecute.
        ArrayList<Prescription> loadedSchedules = new ArrayList<Prescription>();

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // Fresh lists, so the sections the list shows are not changed off the UI thread
                morningPills = new ArrayList<Reminder>();
                afternoonPills = new ArrayList<Reminder>();
                eveningPills = new ArrayList<Reminder>();
                nightPills = new ArrayList<Reminder>();

                // Each dose time is joined with the day's date, parsed as 12-hour time with AM/PM,
                // and bucketed by its 24-hour hour: 0 to 11 morning, 12 to 15 afternoon, 16 to 20
                // evening, 21 to 23 night. For example, "03:30 PM" gives 15, which is afternoon,
                // and "12:30 AM" gives 0, which is morning.
                for (int j = 0; j < pillDay.doses.size(); j++) {
                    DebugLog.log("sdhdjkasdklasldsa", " arraylist my pillss " + (pillDay.doses.get(j).name));
                    Calendar cal = Calendar.getInstance();
                    String doseDateTime = pillDay.date + " " + pillDay.doses.get(j).time;
                    Date doseDate = AppUtils.parseDateOrNow(doseDateTime, "yyyy-MM-dd hh:mm aa");
                    cal.setTime(doseDate);
                    int doseHour = cal.get(Calendar.HOUR_OF_DAY);
                    if (doseHour >= 0 && doseHour < 12) {
                        morningPills.add(pillDay.doses.get(j));
                    } else if (doseHour >= 12 && doseHour < 16) {
                        afternoonPills.add(pillDay.doses.get(j));
                    } else if (doseHour >= 16 && doseHour < 21) {
                        eveningPills.add(pillDay.doses.get(j));
                    } else if (doseHour >= 21 && doseHour < 24) {
                        nightPills.add(pillDay.doses.get(j));
                    }
                }

                // Ordered by clock time parsed with "hh:mm a" in English, so "12:15 AM" (00:15)
                // sorts before "01:00 AM". A time that fails to parse is rethrown as
                // IllegalArgumentException and caught below. Because the sections are added only
                // after all four sorts, such a failure leaves loadedSchedules empty.
                Collections.sort(morningPills, new Comparator() {
                    DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    @Override
                    public int compare(Object firstReminder, Object secondReminder) {
                        try {
                            return clockFormat.parse(((Reminder) (firstReminder)).time).compareTo(clockFormat.parse(((Reminder) (secondReminder)).time));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });

                // Same ordering as the morning section, applied to the afternoon reminders.
                Collections.sort(afternoonPills, new Comparator() {
                    DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    @Override
                    public int compare(Object firstReminder, Object secondReminder) {
                        try {
                            return clockFormat.parse(((Reminder) (firstReminder)).time).compareTo(clockFormat.parse(((Reminder) (secondReminder)).time));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });

                Collections.sort(eveningPills, new Comparator() {
                    DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    @Override
                    public int compare(Object firstReminder, Object secondReminder) {
                        try {
                            return clockFormat.parse(((Reminder) (firstReminder)).time).compareTo(clockFormat.parse(((Reminder) (secondReminder)).time));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });

                Collections.sort(nightPills, new Comparator() {
                    DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    @Override
                    public int compare(Object firstReminder, Object secondReminder) {
                        try {
                            return clockFormat.parse(((Reminder) (firstReminder)).time).compareTo(clockFormat.parse(((Reminder) (secondReminder)).time));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                });
                // If morningPills list is not empty, it is added as separate object
                if (morningPills.size() > 0) {
                    loadedSchedules.add(new Prescription(morningPills, 0, "Morning", pillDay.date));
                }
                // Sections keep a fixed order and index from 0 to 3 even when some are skipped.
                // With no afternoon doses, the list holds Morning (0), Evening (2) and Night (3).
                if (afternoonPills.size() > 0) {
                    loadedSchedules.add(new Prescription(afternoonPills, 1, "Afternoon", pillDay.date));
                }
                if (eveningPills.size() > 0) {
                    loadedSchedules.add(new Prescription(eveningPills, 2, "Evening", pillDay.date));
                }
                if (nightPills.size() > 0) {
                    loadedSchedules.add(new Prescription(nightPills, 3, "Night", pillDay.date));
                }


            } catch (Exception e) {
                // A failure is only printed. onPostExecute still runs and shows whatever
                // loadedSchedules holds.
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads the task's and fragment's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object taskResult) {
            DebugLog.log("sdsjdkasahdadj", "===> " + loadingDialog);
            // Refilling in place keeps the list object the adapter was given. The notify redraws
            // at once, before the delayed scroll below.
            dailySchedules.clear();
            dailySchedules.addAll(loadedSchedules);
            pillAdapter.notifyDataSetChanged();
            // The Handler is created here on the UI thread, so the runnable runs on the main
            // thread after 380 ms. Whether or not an activity is attached by then, it ends by
            // requesting the banner.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pillAdapter.notifyDataSetChanged();
                                // The height returned here, minus 40 pixels, is what the scroll
                                // target is scaled by.
                                int listViewHeight = AppUtils.fitListViewToContent(pillListView);
                                listViewHeight -= 40;
                                scrollContainer.setPadding(0, 0, 0, bottomPadding);
                                int pos = 0;
                                // The current time is formatted and parsed back with
                                // MainActivity.timeFormat. It is then compared with reminder times
                                // parsed with "hh:mm a".
                                Date nowTime = AppUtils.parseDateOrNow(new SimpleDateFormat(MainActivity.timeFormat, Locale.ENGLISH).format(new Date()), MainActivity.timeFormat);
                                ArrayList<Reminder> orderedPills = new ArrayList<Reminder>();
                                orderedPills.addAll(morningPills);
                                orderedPills.addAll(afternoonPills);
                                orderedPills.addAll(eveningPills);
                                orderedPills.addAll(nightPills);
                                // The first reminder whose time is now or later becomes the scroll
                                // target. Because orderedPills holds the four sections in order, each
                                // already sorted, this is the next upcoming dose. If every dose
                                // has passed, pos stays 0 and the list scrolls to the top.
                                for (int k = 0; k < orderedPills.size(); k++) {
                                    Date pillTime = AppUtils.parseDateOrNow(orderedPills.get(k).time, "hh:mm a");
                                    if (nowTime.before(pillTime) ||
                                            nowTime.equals(pillTime)) {
                                        pos = k;
                                        break;
                                    }
                                }
                                // Assumes equal row heights: the adjusted height is split evenly
                                // and multiplied by the target index. For example, 1240 - 40 =
                                // 1200 pixels over 6 reminders gives 200 per row, so a target at
                                // index 2 scrolls to 400.
                                final int scrollY = (listViewHeight / orderedPills.size()) * pos;

                                // Posted to the scroll view so it runs after the layout changes
                                // made above are queued. The progress dialog is closed only here,
                                // once the scroll is about to start.
                                listScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.dismissDialog(loadingDialog);
                                        listScrollView.fling(0);
                                        listScrollView.smoothScrollTo(0, scrollY);
                                    }
                                });
                            }
                        });
                    } else {
                        // Detached: no scroll will be posted to close the dialog, so close it here
                        AppUtils.dismissDialog(loadingDialog);
                        // Repeats the attached branch's padding and scroll-target computation on
                        // the views held in this fragment's fields.
                        pillAdapter.notifyDataSetChanged();
                        int listViewHeight = AppUtils.fitListViewToContent(pillListView);
                        listViewHeight -= 40;
                        scrollContainer.setPadding(0, 0, 0, bottomPadding);
                        int pos = 0;
                        Date nowTime = AppUtils.parseDateOrNow(new SimpleDateFormat(MainActivity.timeFormat, Locale.ENGLISH).format(new Date()), MainActivity.timeFormat);
                        ArrayList<Reminder> orderedPills = new ArrayList<Reminder>();
                        orderedPills.addAll(morningPills);
                        orderedPills.addAll(afternoonPills);
                        orderedPills.addAll(eveningPills);
                        orderedPills.addAll(nightPills);
                        for (int k = 0; k < orderedPills.size(); k++) {
                            Date pillTime = AppUtils.parseDateOrNow(orderedPills.get(k).time, "hh:mm a");
                            if (nowTime.before(pillTime) ||
                                    nowTime.equals(pillTime)) {
                                pos = k;
                                break;
                            }
                        }
                        final int scrollY = (listViewHeight / orderedPills.size()) * pos;


                        // getActivity is checked again, so the scroll is posted only if an
                        // activity is attached at this point.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.dismissDialog(loadingDialog);
                                            listScrollView.fling(0);
                                            listScrollView.smoothScrollTo(0, scrollY);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    // Runs after either branch, so each completed load asks for a "banner" ad and
                    // makes this fragment the listener. That routes onNativeAdLoaded and
                    // onAdFailed here.
                    MainActivity.interstitialAds.loadNativeAd(context, "banner", true);
                    MainActivity.interstitialAds.listener = TodayMedicineFragment.this;
                }
            }, 380);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created only once and reused if the task runs again. It is
            // dismissed after the scroll is posted, or at once if the fragment is detached by then.
            if (loadingDialog == null) {
                loadingDialog = AppUtils.showProgressDialog(context, screenWidth);
            }
        }
    }
}
