/*
 * Shows the alarm screen for a batch of reminders. onCreateView starts the chosen alert sound on
 * the alarm stream with a looping vibration unless that stream's volume is zero, wires the swipe
 * control and requests a native ad. Swiping right stops the alert, moves each reminder's status,
 * lowers stock for counted doses and writes a history row per reminder time and day before showing
 * screen 1. Swiping left stops the alert, schedules the batch again after the snooze time and
 * finishes the activity. The pause, resume and destroy callbacks pause, restart and release the
 * alert.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.alert.AlarmScheduler;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skyfishjy.library.RippleBackground;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/*
Alert screen shown when reminder execution time occurs.*/
public final class AlertFragment extends Fragment implements NativeAdListener {
    static Resources resources;
    public static int screenWidth, screenHeight;
    public static Typeface fontLight, fontBold, fontRegular, fontMedium;
    public static String FRAGMENT_TAG = "AboutUsFragment";
    /**
     * The batch handled together: a right swipe updates each entry in place and a snooze
     * reschedules the whole list.
     */
    static ArrayList<Reminder> reminders;
    static Context context;
    int paddingTiny, paddingMedium, paddingLarge, paddingXLarge,
            marginLarge, marginMedium, marginSmall, marginTiny, buttonWidth, cardWidth,
            textSizeSmall;
    ImageLoader bgImageLoader;
    DisplayImageOptions imageLoaderOptions;
    PillDatabaseHelper reminderDb;
    AppPreferences settings;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    private FrameLayout nativeAdFrame;
    private AlarmScheduler alarmScheduler;
    private boolean firstLoad = true;
    /**
     * With a repeat index of 0 the pattern loops from its start until cancelled: off 0, on 100,
     * off 200, on 300, off 400, on 600 milliseconds.
     */
    private long[] vibratePattern = {0, 100, 200, 300, 400, 600};

    /**
     * Fonts are taken bold, light, regular, medium. Context, resources and reminders are set only
     * here, so this must run before the view is created.
     */
    public static Fragment newInstance(Context context, Resources resources, int width, int height, Typeface bold, Typeface light, Typeface regular, Typeface medium, ArrayList<Reminder> reminderList) {

        AlertFragment.context = context;
        AlertFragment.resources = resources;
        screenWidth = width;
        screenHeight = height;
        fontBold = bold;
        fontLight = light;
        fontRegular = regular;
        fontMedium = medium;
        reminders = reminderList;
        return new AlertFragment();
    }

    /**
     * Clears the selection of every side-menu item, shows the app name with only the menu button
     * visible, styles the texts and arms the swipe control.
     */
    private void setupViews(View view) {
        for (int x = 0; x < MainActivity.menuItems.size(); x++) {
            MainActivity.menuItems.get(x).setIs_select(false);
        }
        MainActivity.titleText.setText(context.getResources().getString(R.string.app_name));
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
        MainActivity.backButton.setVisibility(View.GONE);

        ImageView imgBG = view.findViewById(R.id.imgBG);
        imgBG.setImageResource(R.mipmap.bg);
        // An alpha of 0.2 leaves the background image faint behind the alert text.
        imgBG.setAlpha(0.2f);

        nativeAdFrame = view.findViewById(R.id.frame_native);

        TextView alertMsg = view.findViewById(R.id.alertMessage);
        alertMsg.setTypeface(fontRegular);

        TextView slideMsg = view.findViewById(R.id.txtSlideMsg);
        slideMsg.setTypeface(fontBold);

        TextView snooze = view.findViewById(R.id.txt_snooze);
        snooze.setTypeface(fontRegular);
        TextView taken = view.findViewById(R.id.txt_taken);
        taken.setTypeface(fontRegular);

        final SwipeLayout swipeLayout = view.findViewById(R.id.swipeLayout);
        RippleBackground rippleLayout = view.findViewById(R.id.rippleBg);
        // Start the ripple animation unless it is already running
        rippleLayout.startRippleAnimation();

        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
            }

            // Reached when the swipe hits its limit in either direction. Both directions first
            // stop and release the player and cancel vibration, so the alert goes silent whether
            // the dose is taken or snoozed. Setting the field to null lets onResume and onDestroy
            // skip the player.
            @Override
            public void onSwipeClampReached(SwipeLayout swipeLayout, boolean isMovedToRight) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (vibrator != null)
                    vibrator.cancel();
                if (isMovedToRight) {

                    for(int j = 0; j < reminders.size(); j++) {
                        Reminder rem = reminders.get(j);
                        // The date-format preference is parsed as an index into
                        // MainActivity.dateTimes; a value that is not a number throws
                        // NumberFormatException.
                        MainActivity.dateFormat = MainActivity.dateTimes.get(Integer.parseInt(settings.getDateFormat())).getText();

                        // Only a positive stored count replaces the reminder's own count; when the
                        // stored count is 0 the reminder keeps the value it already had.
                        final int unitsInStock = reminderDb.getUnitsInStock(rem.reminderId);
                        if (unitsInStock > 0)
                            rem.setUnitsInStock(unitsInStock);

                        // Skipped doses become taken once their time has passed; otherwise skipped or taken
                        // doses go back to pending. Pending doses become taken, counted while stock allows it.
                        boolean doseTaken = false;
                        if (rem.skipped || rem.taken) {
                            boolean overdue = false;
                            if (rem.skipped) {
                                String currentTimeFormat = MainActivity.timeFormat;
                                Date remindTime = AppUtils.parseDateOrNow(rem.time, "hh:mm a");
                                String currentTimeStr = new SimpleDateFormat(currentTimeFormat, Locale.ENGLISH).format(new Date());
                                Date currentTime = AppUtils.parseDateOrNow(currentTimeStr, currentTimeFormat);
                                // Example: a skipped reminder at "08:00 AM" checked at 9:15 AM has
                                // the larger current value and becomes taken; checked at 7:30 AM
                                // it falls through and goes back to pending.
                                if (currentTime.getTime() > remindTime.getTime()) {
                                    rem.taken = true;
                                    overdue = true;
                                    // Counted as taken when there is stock or the medicine is not
                                    // marked for refill. Otherwise taken is set but the other
                                    // flags and stock stay as they were. The pending branch below
                                    // uses the same rule.
                                    doseTaken = unitsInStock > 0 || !reminderDb.isRefillMedicine(rem.reminderId);
                                }
                            }
                            if (!overdue) {
                                rem.taken = false;
                                rem.skipped = false;
                                rem.noAction = true;
                            }
                        } else if (rem.noAction) {
                            rem.taken = true;
                            doseTaken = unitsInStock > 0 || !reminderDb.isRefillMedicine(rem.reminderId);
                        }

                        if (doseTaken) {
                            rem.skipped = false;
                            rem.noAction = false;

                            // Update stock left after dose taken
                            int refillLeft = rem.unitsInStock - rem.dose;
                            // Example: 10 units in stock and a dose of 2 leave 8, which is saved
                            // through updateRefillData together with the reminder's remindMe
                            // value.
                            rem.setUnitsInStock(refillLeft);
                            reminderDb.updateRefillData(rem.reminderId, rem.unitsInStock, rem.remindMe, false);
                        }

                        // Today's date is formatted with the app's date format resource, then
                        // converted to yyyy-MM-dd for the history lookup.
                        String currentDate = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH).format(Calendar.getInstance().getTime());
                        currentDate = AppUtils.formatDateString(currentDate, context.getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd");
                        // History rows are keyed by reminder, time and date. A positive id updates
                        // that day's row with the new flags; otherwise a new row is inserted with
                        // id 0, so a row already found for that time and day is updated rather
                        // than added again.
                        int historyRowId = reminderDb.getHistoryId(rem.reminderId, rem.time, currentDate);
                        if (historyRowId > 0) {
                            reminderDb.updateHistoryDetail(rem.reminderId, historyRowId, new Pill(rem.reminderId, historyRowId, rem.noAction, rem.skipped, rem.taken, rem.dose, rem.time));
                        } else {
                            reminderDb.insertHistoryDetail(new Pill(rem.reminderId, 0, rem.noAction, rem.skipped, rem.taken, rem.dose, rem.time));
                        }
                    }

                    // Runs once, after every reminder in the batch has been written.
                    MainActivity.showScreen(1);

                } else {
                    // snooze again
                    DebugLog.log("isMovedToLeft", " snooze");

                    // Minutes become milliseconds in int arithmetic, so 5 gives 300000 and values
                    // above 35791 minutes overflow. The finish call needs the static context to be
                    // a MainActivity.
                    alarmScheduler.scheduleAlarm(context, settings.getSnoozeTimeIn() * 60 * 1000, reminders);
                    ((MainActivity) context).finish();
                }

            }

            @Override
            public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean left) {
                DebugLog.log("-----left sticky--", "-----movet to right" + left);
            }

            @Override
            public void onRightStickyEdge(SwipeLayout swipeLayout, boolean isMovedToRight) {
                DebugLog.log("----swipelayout---", "-----movet to right" + isMovedToRight);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.alert_screen_layout, container, false);
        // Uses the static context from newInstance rather than getContext(), so both helpers
        // depend on the factory having run.
        settings = new AppPreferences(context);
        reminderDb = new PillDatabaseHelper(context);
        fontBold = AppUtils.getBoldTypeface(getContext());
        fontLight = AppUtils.getLightTypeface(getContext());
        fontRegular = AppUtils.getRegularTypeface(getContext());
        fontMedium = AppUtils.getSemiboldTypeface(getContext());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        marginSmall = (int) ((0.3125 * screenWidth) / 100);
        marginTiny = (int) ((0.2083 * screenHeight) / 100);
        textSizeSmall = (int) ((0.625 * screenHeight) / 100);
        paddingMedium = (int) ((0.8333 * screenHeight) / 100);
        marginMedium = (int) ((1.5625 * screenWidth) / 100);
        paddingTiny = (int) ((1.042 * screenHeight) / 100);
        paddingXLarge = (int) ((1.6667 * screenHeight) / 100);
        marginLarge = (int) ((3.125 * screenWidth) / 100);
        paddingLarge = (int) ((2.083 * screenHeight) / 100);
        buttonWidth = screenWidth * 15 / 100;
        cardWidth = (int) ((78.125 * screenWidth) / 100);

        bgImageLoader = ImageLoader.getInstance();
        imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.mipmap.bg).showImageOnFail(R.mipmap.bg)
                .showImageOnLoading(R.mipmap.bg).build();

        // The player and vibrator are created only when missing; a player nulled by a swipe stays
        // null until a new view is created.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Play alert sound from the path set in prefs
        DebugLog.log("djahsdashjasdjasd", " -------alarm fragmentttt ");

        try {
            // If the sound path cannot be opened, the error is only printed and setup continues.
            mediaPlayer.setDataSource(context, Uri.parse(settings.getAlertSoundPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A zero alarm volume skips both sound and vibration, so a muted alarm stream also gives
        // no vibration.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Android O and later take the pattern as a VibrationEffect and older versions take
            // the array directly; both repeat from index 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, 0));
            } else {
                vibrator.vibrate(vibratePattern, 0);
            }
        }

        // setupViews runs before the ad request so nativeAdFrame is set before onNativeAdLoaded
        // can use it. alarmScheduler is only needed once a swipe happens, after this method
        // returns.
        setupViews(view);

        alarmScheduler = new AlarmScheduler();

        MainActivity.interstitialAds.loadNativeAd(getActivity(), "banner", false);
        // The ad helper's listener is a single shared field, so this fragment receives results
        // until another screen sets itself there.
        MainActivity.interstitialAds.listener = AlertFragment.this;

        return view;
    }

    @Override
    public void onNativeAdsLoaded(List<m> nativeAds, String adType) {
    }

    @Override
    public void onNativeAdLoaded(m nativeAd, String adType) {

        // Shows the ad inside the frame found in setupViews.
        MainActivity.interstitialAds.showNativeAd(nativeAd, nativeAdFrame);

    }

    @Override
    public void onAdFailed(String adType) {
        // firstLoad turns false on the first failure, so exactly one retry is made and later
        // failures are ignored.
        if (firstLoad) {
            firstLoad = false;
            MainActivity.interstitialAds.loadNativeAd(getActivity(), "banner", false);
            MainActivity.interstitialAds.listener = this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts sound and looping vibration each time this runs, unless the alarm volume is
        // zero, as in onCreateView. The player is null after a swipe, which is why it is checked.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0)
            return;
        if (mediaPlayer != null)
            mediaPlayer.start();
        if (vibrator != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, 0));
            } else {
                vibrator.vibrate(vibratePattern, 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the player prepared, so onResume can start it again
        // from where it paused.
        if (mediaPlayer != null)
            mediaPlayer.pause();
        if (vibrator != null)
            vibrator.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("sdaskdjaskdjalda", " ==>onDestroy calleddddd ");
        // Stops and releases the player and cancels vibration so the alarm cannot continue after
        // teardown.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null)
            vibrator.cancel();
        // Hands this fragment back to the shared ad helper, on which it was set as listener in
        // onCreateView and onAdFailed.
        MainActivity.interstitialAds.release(this);
    }

}
