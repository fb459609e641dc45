/*
 * Runs as the entry screen on a cold launch. It seeds first-run preferences and JSON option lists,
 * then publishes fonts, resources and screen size through static fields. It sizes the splash views
 * as percentages of the screen and, after one second, forwards to the login or main screen and
 * finishes. Each seeding block checks only its own preference for the empty string, so a cleared
 * entry is rebuilt alone. The static fields are written only after the relaunch check, so an
 * instance that finishes early leaves them as they were.
 */
package com.miterix.pillreminder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.miterix.pillreminder.model.AlarmSound;
import com.miterix.pillreminder.model.DateTime_Model;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SplashActivity extends Activity {

    public static String TAG = "SplashActivity";

    AppPreferences preferences;
    /**
     * Shared with other screens. They are assigned in onCreate, so they stay null until a splash
     * instance gets past the relaunch check.
     */
    public static Typeface fontTitle, fontBody, fontSplash, fontBold;
    /**
     * Holds the latest splash instance that ran onCreate, together with its Resources.
     */
    public static Activity activity;
    public static Resources resources;
    /**
     * Pixel sizes derived in onCreate as fixed percentages of the screen width or height.
     */
    int smallPadding, mediumPadding, iconSpacing, sideMargin, logoWidth;
    int linePadding, topPadding, buttonSpacing, bottomPadding, textPadding, titleMargin;
    public static int screenWidth, screenHeight;
    Display display;


    LinearLayout mainLayout, splashLayout;
    AppCompatImageView splashImage;
    TextView splashText;

    /**
     * Scratch lists, filled only when their preference is empty and then written to preferences as
     * Gson JSON arrays.
     */
    ArrayList<DateTime_Model> dateFormats = new ArrayList<>();
    ArrayList<DateTime_Model> timeFormats = new ArrayList<>();
    ArrayList<AlarmSound> alarmSounds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // When the launcher sends MAIN to a task that already holds activities, this copy closes
        // so the user returns to that task where it was. Nothing below runs, including the static
        // assignments.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        activity = this;
        resources = getResources();
        preferences = new AppPreferences(activity);
        fontTitle = AppUtils.getRegularTypeface(SplashActivity.this);
        fontBody = AppUtils.getBoldTypeface(SplashActivity.this);
        fontSplash = AppUtils.getSemiboldTypeface(SplashActivity.this);
        fontBold = AppUtils.getBoldTypeface(SplashActivity.this);
        // The timestamp uses the pattern from the currentDateFormat resource with an English
        // locale, so the stored install time and hint date share that pattern.
        SimpleDateFormat df = new SimpleDateFormat(activity.getResources()
                .getString(R.string.currentDateFormat), Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        String currentDateTime = df.format(c.getTime());
        // An empty install time marks first run. The defaults below are written once: the first
        // bundled tone as alert sound, alarms on, login shown and a snooze value of 5.
        if (preferences.getInstallTime().equals("")) {
            preferences.setInstallTime(currentDateTime);

            preferences.setAlertSoundPath("android.resource://" + getPackageName() + "/raw/" + "alert_tone1");
            preferences.setAlarmOn(true);
            preferences.setShowLoginScreen(true);
            preferences.setSnoozeTimeIn(5);
        }
        // The hint date is seeded from the same timestamp only when missing, so later launches
        // keep the first value.
        if (preferences.sharedPreferences.getString(preferences.showBestHintDate, "").equals(""))
            preferences.editor.putString(preferences.showBestHintDate, currentDateTime).commit();
        // Reset to true on every launch, unlike the first-run values above.
        preferences.editor.putBoolean(preferences.isInterstitialGoogle, true).commit();
        // Gson turns each DateTime_Model into one JSON object in the array, and the order added
        // here is the order stored.
        if (preferences.getArrayDateFormat().equals("")) {
            dateFormats.clear();
            dateFormats.add(new DateTime_Model("yyyy-MM-dd"));
            dateFormats.add(new DateTime_Model("dd MMM yyyy"));
            dateFormats.add(new DateTime_Model("dd/MM/yyyy"));
            dateFormats.add(new DateTime_Model("MM/dd/yyyy"));
            dateFormats.add(new DateTime_Model("yyyy/MM/dd"));
            dateFormats.add(new DateTime_Model("EEE, MMM d yyyy"));
            dateFormats.add(new DateTime_Model("yyyy.MMMM.dd"));
            dateFormats.add(new DateTime_Model("EEEE, d MMM yyyy"));
            JsonArray convertToJson = new GsonBuilder().create().toJsonTree(dateFormats).getAsJsonArray();
            preferences.editor.putString(preferences.arrayDateFormat, convertToJson.toString()).commit();
        }
        // Two SimpleDateFormat patterns: 12-hour with an AM/PM marker, and 24-hour.
        if (preferences.getArrayTimeFormat().equals("")) {
            timeFormats.clear();
            timeFormats.add(new DateTime_Model("hh:mm aa"));
            timeFormats.add(new DateTime_Model("HH:mm"));
            JsonArray convertToJson = new GsonBuilder().create().toJsonTree(timeFormats).getAsJsonArray();
            preferences.editor.putString(preferences.arrayTimeFormat, convertToJson.toString()).commit();
        }

        // Nine android.resource URIs for raw resources alert_tone1 to alert_tone9 in this package;
        // the first matches the default alert sound set on first run.
        if (preferences.getArrayAlarmSound().equals("")) {
            alarmSounds.clear();
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone1"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone2"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone3"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone4"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone5"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone6"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone7"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone8"));
            alarmSounds.add(new AlarmSound("android.resource://" + getPackageName() + "/raw/" + "alert_tone9"));

            JsonArray convertToJson = new GsonBuilder().create().toJsonTree(alarmSounds).getAsJsonArray();
            preferences.editor.putString(preferences.arrayAlarmSound, convertToJson.toString()).commit();
        }

        // The same timestamp is reparsed from the resource pattern and stored as yyyy-MM-dd,
        // whatever the display pattern is.
        if (preferences.getInstallDate().equals("")) {
            String saveDate = AppUtils.formatDateString(currentDateTime, resources.getString(R.string.currentDateFormat), "yyyy-MM-dd");
            preferences.editor.putString(preferences.installDate, saveDate).commit();
        }

        display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Each size is a percentage truncated by the int cast. For a 1080 by 1920 screen,
        // smallPadding is 3, iconSpacing 33 (so the image below is 330 square), linePadding 39 and
        // sideMargin 162; sideMargin uses integer arithmetic.
        smallPadding = (int) (screenWidth * 0.3125 / 100);
        topPadding = (int) (screenHeight * 0.2083 / 100);
        buttonSpacing = (int) (screenHeight * 0.625 / 100);
        bottomPadding = (int) (screenHeight * 0.8333 / 100);
        mediumPadding = (int) (screenWidth * 1.5625 / 100);
        textPadding = (int) (screenHeight * 1.042 / 100);
        titleMargin = (int) (screenHeight * 1.6667 / 100);
        iconSpacing = (int) (screenWidth * 3.125 / 100);
        linePadding = (int) (screenHeight * 2.083 / 100);
        sideMargin = screenWidth * 15 / 100;
        logoWidth = (int) (screenWidth * 78.125 / 100);

        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
        // Top padding of five line paddings, e.g. 195 px on a 1920-pixel-high screen.
        mainLayout.setPadding(0, linePadding * 5, 0, 0);
        splashLayout = (LinearLayout) findViewById(R.id.linearSplash);
        splashImage = (AppCompatImageView) findViewById(R.id.imgSplash);
        splashImage.getLayoutParams().width = iconSpacing * 10;
        splashImage.getLayoutParams().height = iconSpacing * 10;
        // The filter is cleared, then SRC_ATOP paints every opaque pixel of the image white while
        // keeping its transparency.
        splashImage.setColorFilter(null);
        splashImage.setColorFilter(resources.getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        splashText = (TextView) findViewById(R.id.txtSplash);
        splashText.setTypeface(fontSplash);
        // The offset is titleMargin plus topPadding, 32 + 3 = 35 px at height 1920.
        splashText.setPadding(0, titleMargin + topPadding, 0, 0);

        // Runs on the main thread one second after onCreate, so the login flag is read then, not
        // at creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                // A missing flag counts as true, so login is shown unless the flag was explicitly
                // set false.
                if (preferences.sharedPreferences.getBoolean(preferences.isShowLoginScreen, true))
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    // Same key that AlarmRec sets to true when an alarm fires.
                    intent.putExtra("isAlarm", false);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack; the transition override slides
                // the next screen in from the right.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }, 1000);

    }
}
