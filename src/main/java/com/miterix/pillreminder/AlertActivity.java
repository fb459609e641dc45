/*
 * Shows a full-screen alert for one prescription, which arrives as a Prescription in the "MyPills"
 * intent extra. onCreate lets the window appear over the lock screen, sizes the views from the
 * screen dimensions and binds DayMedicineAdapter to groupList. It then schedules a delayed
 * runnable that reads the chosen tone from preferences and loops it on the alarm stream.
 * LoadPillsTask splits the prescription's doses into morning, afternoon, evening and night groups
 * off the main thread and hands them to the adapter, after which the list is sized and scrolled to
 * the top. The static alarmPlayer is shared by the lifecycle callbacks: pause and stop halt it,
 * and destroy releases it.
 */
package com.miterix.pillreminder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.pillreminder.adapter.DayMedicineAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.model.AlarmSound;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AlertActivity extends AppCompatActivity
{
    /**
     * Log tag passed to DebugLog.log in onCreate.
     */
    String tag = "AlertActivity";
    static Resources resources;
    /**
     * Set to this activity in onCreate and set back to null in onDestroy; being static, it is
     * shared by every instance of the class.
     */
    static Context context;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    FrameLayout titleFrame;
    FrameLayout menuFrame;
    LinearLayout mainLayout;
    LinearLayout scrollContent;
    AppCompatImageView menuIcon;
    TextView titleText;
    ImageView backgroundImage;


    /**
     * Loaded through AppUtils in onCreate and passed on to DayMedicineAdapter; fontPrimary and
     * fontRegular both come from the regular typeface.
     */
    static Typeface fontPrimary;
    static Typeface fontTitle;
    static Typeface fontRegular;
    static Typeface fontLight;

    AppPreferences preferences;

    Display display;
    /**
     * Raw pixel size of the default display, read in onCreate; every padding, spacing and size
     * below is a percentage of one of these two values.
     */
    static int screenWidth, screenHeight;
    int paddingTiny, paddingSmall;
    /**
     * Pixel values computed in onCreate as a fixed percentage of screen height or width and
     * truncated by the int cast; on a 1920 px tall screen, spacingSmall = (int)(1920 * 0.625 /
     * 100) = 12.
     */
    int spacingTiny, spacingSmall, spacingMedium, spacingLarge, spacingXL, spacingXXL;
    int textWidth;
    int menuSize, iconSize;
    ScrollView scrollView;


    FragmentManager alertFragmentManager;


    /**
     * Only cleared and refilled in onPostExecute and never reassigned, so the same object that was
     * passed to the adapter receives the groups.
     */
    ArrayList<Prescription> groupList = new ArrayList<>();
    /**
     * Time-of-day buckets filled and sorted by LoadPillsTask; each non-empty bucket becomes the
     * dose list of one group Prescription.
     */
    ArrayList<Reminder> morningReminders = new ArrayList<>();
    ArrayList<Reminder> afternoonReminders = new ArrayList<>();
    ArrayList<Reminder> eveningReminders = new ArrayList<>();
    ArrayList<Reminder> nightReminders = new ArrayList<>();
    /**
     * Replaced by the list parsed from preferences when the delayed sound runnable runs.
     */
    ArrayList<AlarmSound> alarmSounds = new ArrayList<>();
    /**
     * Prescription taken from the "MyPills" intent extra; it is null when the extra is absent, and
     * then no groups are built.
     */
    static Prescription pillGroup;



    ListView pillList;
    DayMedicineAdapter pillAdapter;
    /**
     * Created by the delayed runnable in onCreate, stopped in onPause and onStop, and released and
     * nulled in onDestroy.
     */
    public static MediaPlayer alarmPlayer;

    public static SwipeLayout swipeLayout;

    /**
     * Sound name of the selected AlarmSound, parsed as a Uri for the player's data source.
     */
    String soundUrl="";



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, the splash screen is opened; FLAG_ACTIVITY_CLEAR_TOP
        // closes any activities stacked above an existing SplashActivity in the task instead of
        // adding another copy on top.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        DebugLog.log(tag, "onCreate");

            // These flags are set before setContentView so the alert window shows over the
            // keyguard and dismisses a keyguard that has no lock, letting the alert appear on a
            // locked device.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and R.mipmap.bg is shown while loading, on
        // failure and for an empty uri, so the background view is never left blank.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.mipmap.bg).showImageOnFail(R.mipmap.bg)
                .showImageOnLoading(R.mipmap.bg).build();
        context = this;
        resources = getResources();
        alertFragmentManager = getSupportFragmentManager();
        preferences = new AppPreferences(context);
        fontPrimary = AppUtils.getRegularTypeface(this);
        fontTitle = AppUtils.getBoldTypeface(this);
        fontRegular = AppUtils.getRegularTypeface(this);
        fontLight = AppUtils.getLightTypeface(this);

        // Records in preferences that an alert screen is open.
        preferences.setAlarmOpen(true);

        // The Prescription arrives serialized in the intent, so pillGroup refers to the copy
        // deserialized here.
        pillGroup = (Prescription) getIntent().getSerializableExtra("MyPills");


        // The handler is bound to the main thread, so the sound setup below runs there 1000 ms
        // after onCreate, unless the alert has been closed by then.
        Handler handler = new Handler();

        // Start the selected alarm sound after a short delay
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The runnable can fire after the alert has been closed; without this check a
                // player would start for an activity that is going away.
                if (isFinishing() || isDestroyed())
                    return;
                alarmSounds.clear();
                Gson gson = new Gson();

                Type type = new TypeToken<ArrayList<AlarmSound>>() {
                }.getType();

                try
                {
                    // The preference holds a JSON list of AlarmSound, and the tone preference is
                    // an index into it; for example, tone "2" selects the third entry. A missing
                    // list, a non-numeric tone or an index out of range throws into the outer
                    // catch, and the alert then stays silent.
                    String songs = preferences.getArrayAlarmSound();
                    alarmSounds = gson.fromJson(songs, type);
                    int toneIndex = Integer.parseInt(preferences.getTone());
                    soundUrl = alarmSounds.get(toneIndex).getSoundName();

                    alarmPlayer = new MediaPlayer();

                    alarmPlayer.setDataSource(AlertActivity.this, Uri.parse(soundUrl));

                    // The stream volume check below uses this service.
                    final AudioManager audioManager = (AudioManager) AlertActivity.this.getSystemService(Context.AUDIO_SERVICE);

                    // If the alarm stream volume is zero, the player gets its data source but is
                    // never prepared or started, so no sound plays.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
                    {
                        alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        // Looping keeps the tone sounding until a lifecycle callback stops the
                        // player.
                        alarmPlayer.setLooping(true);
                        try
                        {
                            // prepare() runs synchronously on the main thread before start(); an
                            // IOException here only logs and leaves the player silent.
                            alarmPlayer.prepare();
                            alarmPlayer.start();
                        } catch (IOException e)
                        {

                            e.printStackTrace();
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }, 1000);


        // getWidth and getHeight give the display size in pixels, which all the sizes below are
        // derived from.
        display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        paddingTiny = (int) (screenWidth * 0.3125 / 100);
        spacingTiny = (int) (screenHeight * 0.2083 / 100);
        spacingSmall = (int) (screenHeight * 0.625 / 100);
        spacingLarge = (int) (screenHeight * 0.8333 / 100);
        paddingSmall = (int) (screenWidth * 1.5625 / 100);
        spacingMedium = (int) (screenHeight * 1.042 / 100);
        spacingXXL = (int) (screenHeight * 1.6667 / 100);

        iconSize = (int) (screenWidth * 3.125 / 100);
        spacingXL = (int) (screenHeight * 2.083 / 100);

        // Integer arithmetic truncates here; on a 1080 px wide screen, menuSize = 1080 * 15 / 100
        // = 162, and textWidth = (int)(843.75) = 843.
        menuSize = screenWidth * 15 / 100;
        textWidth = (int) (screenWidth * 78.125 / 100);

        titleFrame = (FrameLayout) findViewById(R.id.frameTitle);

        menuFrame = (FrameLayout) findViewById(R.id.frameMenu);
        // INVISIBLE hides the menu frame but keeps its menuSize square in the layout, so the title
        // keeps its position.
        menuFrame.setVisibility(View.INVISIBLE);
        menuFrame.getLayoutParams().height = menuSize;
        menuFrame.getLayoutParams().width = menuSize;

        menuIcon = (AppCompatImageView) findViewById(R.id.imgMenu);
        // The icon is 2.6 times iconSize; on a 1080 px wide screen, iconSize = (int)33.75 = 33, so
        // each side is (int)85.8 = 85.
        menuIcon.getLayoutParams().width = (int) (iconSize * 2.6);
        menuIcon.getLayoutParams().height = (int) (iconSize * 2.6);
        // Any earlier filter is cleared before a white SRC_ATOP tint is applied over the icon's
        // pixels.
        menuIcon.setColorFilter(null);
        menuIcon.setColorFilter(resources.getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setTypeface(fontTitle);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        scrollContent = (LinearLayout) findViewById(R.id.LineaR_scroll);

        backgroundImage = (ImageView) findViewById(R.id.imgBG);
        imageLoader.displayImage("assets://bg.png", backgroundImage, imageOptions);
        pillList = (ListView) findViewById(R.id.listviewMyPill1);
        // The adapter starts with the empty groupList; rows appear only after LoadPillsTask posts
        // its result.
        pillAdapter = new DayMedicineAdapter(AlertActivity.this, screenWidth, screenHeight, groupList, fontPrimary, fontTitle, fontRegular, fontLight, alertFragmentManager);
        pillList.setAdapter(pillAdapter);


        try
        {
            // The grouping task starts only when a prescription came with the intent; an exception
            // while checking it is logged and the list stays empty.
            if (pillGroup != null && (!pillGroup.date.equals("") || pillGroup.date != null))
            {
                new LoadPillsTask().execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A raw AsyncTask: doInBackground returns an ArrayList of Prescription as an Object, and
     * onPostExecute casts it back.
     */
    final class LoadPillsTask extends AsyncTask
    {

        protected final void onPreExecute()
        {

        }


        protected final Object doInBackground(final Object[] taskParams)
        {
            // These lists are fields, so they are emptied before each run. The groups are built
            // in a list of their own; onPostExecute puts them into groupList, the list handed to
            // the adapter in onCreate, on the main thread.
            ArrayList<Prescription> groups = new ArrayList<>();
            morningReminders.clear();
            afternoonReminders.clear();
            eveningReminders.clear();
            nightReminders.clear();

            if (pillGroup != null)
            {
                try
                {
                    // Sort each dose into a time-of-day bucket by its hour
                    for (int i = 0; i < pillGroup.doses.size(); i++)
                    {
                        Reminder dosage = pillGroup.doses.get(i);
                        Calendar calendar = Calendar.getInstance();
                        // The date and the 12-hour dose time are joined and parsed; HOUR_OF_DAY
                        // converts the result to 0–23, so "09:30 PM" gives 21 and "12:15 PM" gives
                        // 12.
                        calendar.setTime(AppUtils.parseDateOrNow(pillGroup.date + " " + dosage.time, "yyyy-MM-dd hh:mm aa"));
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);

                        // The four ranges 0–11, 12–15, 16–20 and 21–23 cover all 24 hours without
                        // overlap, so each parsed dose lands in exactly one bucket; for example,
                        // hour 21 goes to night and hour 12 to afternoon.
                        if (hour >= 00 && hour < 12)
                        {
                            morningReminders.add(pillGroup.doses.get(i));
                        }
                        else if (hour >= 12 && hour < 16)
                        {
                            afternoonReminders.add(pillGroup.doses.get(i));
                        }
                        else if (hour >= 16 && hour < 21)
                        {
                            eveningReminders.add(pillGroup.doses.get(i));
                        }
                        else if (hour >= 21 && hour < 24)
                        {
                            nightReminders.add(pillGroup.doses.get(i));
                        }
                    }


                    // Each comparator owns its own SimpleDateFormat and orders doses by clock
                    // time, with Locale.ENGLISH so "AM" and "PM" parse whatever the device
                    // language; "10:00 AM" sorts before "11:30 AM". An unparsable time becomes an
                    // IllegalArgumentException, caught below before any group is added, so the
                    // task returns an empty list.
                    Collections.sort(morningReminders, new Comparator<Reminder>()
                    {


                        private DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        @Override
                        public int compare(Reminder firstReminder, Reminder secondReminder)
                        {
                            try
                            {
                                return this.clockFormat.parse(firstReminder.time).compareTo(this.clockFormat.parse(secondReminder.time));
                            }
                            catch (ParseException e)
                            {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });

                    // Same clock-time ordering as the morning bucket, applied to afternoon doses.
                    Collections.sort(afternoonReminders, new Comparator<Reminder>()
                    {


                        private DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        @Override
                        public int compare(Reminder firstReminder, Reminder secondReminder)
                        {
                            try
                            {
                                return this.clockFormat.parse(firstReminder.time).compareTo(this.clockFormat.parse(secondReminder.time));
                            }
                            catch (ParseException e)
                            {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });

                    // Same clock-time ordering, applied to evening doses.
                    Collections.sort(eveningReminders, new Comparator<Reminder>()
                    {


                        private DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        @Override
                        public int compare(Reminder firstReminder, Reminder secondReminder)
                        {
                            try
                            {
                                return this.clockFormat.parse(firstReminder.time).compareTo(this.clockFormat.parse(secondReminder.time));
                            }
                            catch (ParseException e)
                            {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });

                    // Same clock-time ordering, applied to night doses.
                    Collections.sort(nightReminders, new Comparator<Reminder>()
                    {
                        private DateFormat clockFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        @Override
                        public int compare(Reminder firstReminder, Reminder secondReminder)
                        {
                            try
                            {
                                return this.clockFormat.parse(firstReminder.time).compareTo(this.clockFormat.parse(secondReminder.time));
                            }
                            catch (ParseException e)
                            {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });

                    // Empty buckets are skipped, so groups holds zero to four groups. They are
                    // always in morning-to-night order, with ids 0–3 matching those labels.
                    if (morningReminders.size() > 0)
                    {
                        // Each group carries the prescription's date, so rows for one alert all
                        // share that day.
                        groups.add(new Prescription(morningReminders, 0, "Morning", pillGroup.date));
                    }

                    if (afternoonReminders.size() > 0)
                    {
                        groups.add(new Prescription(afternoonReminders, 1, "Afternoon", pillGroup.date));
                    }

                    if (eveningReminders.size() > 0)
                    {
                        groups.add(new Prescription(eveningReminders, 2, "Evening", pillGroup.date));
                    }

                    if (nightReminders.size() > 0)
                    {
                        groups.add(new Prescription(nightReminders, 3, "Night", pillGroup.date));
                    }


                }
                catch (Exception e)
                {
                    // A failure while bucketing or sorting is only logged, and groups is returned
                    // as it stands.
                    e.printStackTrace();
                }
            }

            return groups;
        }

        protected final void onPostExecute(final Object result)
        {
            // This runs on the main thread, so the shared list is changed here rather than in
            // doInBackground, and the adapter is notified right after.
            groupList.clear();
            groupList.addAll((ArrayList<Prescription>) result);
            pillAdapter.notifyDataSetChanged();
            // This handler is created on the main thread, so the runnable runs there after 380 ms.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // After the wait, the list is sized by AppUtils.fitListViewToContent; the
                    // scroll view work that follows is posted so it runs after the pending layout
                    // pass.
                    AppUtils.fitListViewToContent(pillList);
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            scrollView.post(new Runnable()
                            {
                                public void run()
                                {
                                    // A zero-velocity fling and a smooth scroll to the top bring
                                    // the view back to its start before the scroll view is
                                    // disabled.
                                    scrollView.fling(0);
                                    scrollView.smoothScrollTo(0, 0);
                                    scrollView.setEnabled(false);
                                }
                            });
                        }
                    });
                }
            }, 380);
        }
    }

    @Override
    protected void onDestroy()
    {
        // onPause, onStop and onDestroy all stop the looping alarm, so the sound ends once the
        // screen leaves the foreground. Later calls repeat the stop on an already stopped player;
        // onDestroy then releases it.
        if (alarmPlayer != null)
        {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }
        // The static context would otherwise keep referring to this destroyed activity.
        context = null;
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {

        if (alarmPlayer != null)
        {
            // The player is stopped here but not released, and nothing in onResume restarts it;
            // playback only begins from the delayed runnable in onCreate.
            alarmPlayer.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void onStart()
    {

        super.onStart();
    }

    @Override
    protected void onStop()
    {

        if (alarmPlayer != null)
        {
            // Stopping again here is a repeat of the onPause stop, kept so the tone ends even if
            // only onStop is reached with a playing player.
            alarmPlayer.stop();
        }

        super.onStop();
    }


}
