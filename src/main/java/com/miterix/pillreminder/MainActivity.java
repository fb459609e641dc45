/*
 * Acts as the app's single screen host: each screen is a fragment placed in main_frame, and static
 * fields (prefs, fonts, screen size, header views, date and time patterns) let the screens and the
 * nested callbacks reach this activity's state directly. onCreate must set activity and prefs
 * before anything else, because readFormats, the static navigation methods and every callback read
 * them. At start it may launch the alert and reminder services, fetch the keyword settings once a
 * day (applied by handleApiResponse), fetch the user's country to decide whether ads show, and
 * schedule a rate prompt. Every navigation that leaves a screen passes through leave, which can
 * stop to offer saving unsaved form or settings changes.
 */
package com.miterix.pillreminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.c.a.b_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.pillreminder.adapter.MenuAdapter;
import com.miterix.pillreminder.alert.AlertService;
import com.miterix.pillreminder.alert.SendAlertBroadcast;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.fragments.AboutUsFragment;
import com.miterix.pillreminder.fragments.AddReminderFragment;
import com.miterix.pillreminder.fragments.AddReminderFragment2;
import com.miterix.pillreminder.fragments.AddReminderMainFragment;
import com.miterix.pillreminder.fragments.AlertFragment;
import com.miterix.pillreminder.fragments.AllMedicineFragment;
import com.miterix.pillreminder.fragments.DateDetailFragment;
import com.miterix.pillreminder.fragments.RefillMedicineFragment;
import com.miterix.pillreminder.fragments.SettingFragment;
import com.miterix.pillreminder.fragments.SyncFinalFragment;
import com.miterix.pillreminder.fragments.TodayMedicineFragment;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.model.DateTime_Model;
import com.miterix.pillreminder.model.Menu;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.Reminder_Service;
import com.miterix.pillreminder.reminder.SendReminder_Broadcast;
import com.miterix.pillreminder.util.AdsManager;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.util.TaskUtility;

import json.wrapper.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts every screen in main_frame under a title bar, with the drawer menu and the alarm switch.
 * The header views, lists and formats are static because the screens read them directly.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tag for DebugLog calls from this class and its nested callbacks.
     */
    public static String logTag = "MainActivity";
    /**
     * Set to the newest instance in onCreate; the static helpers (replace, showToday, showScreen,
     * handleApiResponse, readFormats) all work through it, so none may run before onCreate.
     */
    public static MainActivity activity;
    /**
     * Assigned in onCreate; the nested callbacks write through its shared editor and commit
     * themselves.
     */
    public static AppPreferences prefs;
    /**
     * Its enabled flag is set only by onCountryInfoReceived.
     */
    public static AdsManager interstitialAds = new AdsManager();
    /**
     * Drawer entries in the order showScreen numbers them: list position p shows screen p + 1.
     */
    public static ArrayList<Menu> menuItems = new ArrayList<>();
    public static MenuAdapter menuAdapter;
    /**
     * Static so fragments can change the header text and buttons without a reference to this
     * activity.
     */
    public static TextView titleText;
    public static View menuButton, backButton, allMedicineButton, addButton;
    /** The user's display patterns, picked from dateTimes and timeValues by the stored indexes. */
    public static String dateFormat, timeFormat;
    /**
     * Both lists are replaced by readFormats each time it runs; the initial empty lists are only
     * placeholders until then.
     */
    public static ArrayList<DateTime_Model> dateTimes = new ArrayList<>();
    public static ArrayList<DateTime_Model> timeValues = new ArrayList<>();
    /**
     * Loaded once per onCreate and passed into every fragment's newInstance and the menu adapter.
     */
    public static Typeface fontRegular, fontBold, fontSemibold, fontLight;
    /**
     * Pixel size of the default display, read in onCreate and handed to each fragment for its own
     * sizing.
     */
    public static int screenWidth, screenHeight;
    /**
     * Milliseconds, so the rate prompt is posted 10 seconds after onCreate.
     */
    static final int RATE_POPUP_DELAY = 10000;

    /**
     * drawerLayout and contentFrame are read by MainDrawerToggle to slide the content with the
     * drawer.
     */
    DrawerLayout drawerLayout;
    View contentFrame;
    ListView menuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These two come first because readFormats, the fragments and every static method rely on
        // them.
        activity = this;
        prefs = new AppPreferences(this);
        // The user reached the main screen, so later launches skip the login screen.
        prefs.setShowLoginScreen(false);
        fontRegular = AppUtils.getRegularTypeface(this);
        fontBold = AppUtils.getBoldTypeface(this);
        fontSemibold = AppUtils.getSemiboldTypeface(this);
        fontLight = AppUtils.getLightTypeface(this);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Must follow the prefs assignment, since it decodes the stored pattern lists and indexes.
        readFormats();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentFrame = findViewById(R.id.content_frame);
        // Registered as a listener only, so its slide and open/close overrides run without any
        // action-bar icon sync.
        drawerLayout.addDrawerListener(new MainDrawerToggle(this, this, drawerLayout));
        titleText = (TextView) findViewById(R.id.txt_title);
        menuButton = findViewById(R.id.btn_menu);
        backButton = findViewById(R.id.btn_back);
        allMedicineButton = findViewById(R.id.btn_all_medicine);
        addButton = findViewById(R.id.btn_add);
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allMedicineButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        Resources res = getResources();
        // Cleared first because the list is static and would otherwise gain a second set of
        // entries when the activity is recreated.
        menuItems.clear();
        // Only this first entry, today's medicines, gets true, matching the screen shown by
        // default at start.
        menuItems.add(new Menu(R.drawable.icon_tab_circle_1, res.getString(R.string.menuMedicine), true));
        menuItems.add(new Menu(R.drawable.icon_capsule, res.getString(R.string.txt_allmedi), false));
        menuItems.add(new Menu(R.drawable.icon_tab_square_1, res.getString(R.string.menuHistory), false));
        menuItems.add(new Menu(R.drawable.icon_drops, res.getString(R.string.txtRefillHeader), false));
        menuItems.add(new Menu(R.drawable.icon_tab_hexa_1, res.getString(R.string.menuSync), false));
        menuItems.add(new Menu(R.drawable.icon_tab_cross_rect_1, res.getString(R.string.txt_setting), false));
        menuItems.add(new Menu(R.drawable.icon_tab_triangle_1, res.getString(R.string.menuShare), false));
        menuItems.add(new Menu(R.drawable.icon_tab_tri_square_1, res.getString(R.string.menuMoreApps), false));
        menuItems.add(new Menu(R.drawable.icon_tab_heart_1, res.getString(R.string.txt_aboutus), false));
        // The adapter keeps the same static list, so menuItems must be filled before this line.
        menuAdapter = new MenuAdapter(this, screenWidth, screenHeight, menuItems, fontRegular, fontSemibold, fontBold, fontLight);
        menuList = (ListView) findViewById(R.id.list_menu);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);

        SwitchCompat alarmSwitch = (SwitchCompat) findViewById(R.id.switch_alarm);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // AlarmToggleListener and re-enqueue or cancel alarms.
        alarmSwitch.setChecked(prefs.isAlarmOn());
        alarmSwitch.setOnCheckedChangeListener(new AlarmToggleListener(this));
        if (prefs.isAlarmOn()) {
            // Both services are enqueued on every start while alarms are on, each with an explicit
            // component intent.
            AlertService.enqueueAlert(this, new Intent().setComponent(new ComponentName(this, AlertService.class)));
            Reminder_Service.enqueueReminder(this, new Intent().setComponent(new ComponentName(this, Reminder_Service.class)));
        }

        // The remote settings are asked for once a day; otherwise the stored ones are applied.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // ApiResponseHandler stores today's date after a successful fetch, so later launches on
        // the same day reuse the cached keyword data instead of asking again.
        if (!prefs.getKapiCallToday().equals(today))
            com.j.a.a.a.a.HttpClient.get(apiUrl("keyword"), new ApiResponseHandler(this));
        else
            handleApiResponse(prefs.getKeywordDefaultData());
        // CountryInfoCallback stores a code on success; while none is stored, each start asks
        // again.
        if (prefs.getUserCountryCode().equals(""))
            com.j.a.a.a.a.HttpClient.get(apiUrl("country"), new CountryInfoCallback(this, this));
        // DeviceStateListener receives the result and stores it with prefs.setDevice.
        com.b.a.a.a_2.a(this).a(new DeviceStateListener(this));
        SimpleDateFormat rateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The prompt is scheduled unless a review was already given or the next allowed time
        // stored by RatePopupTask has not yet passed; a date that fails to parse counts as passed.
        if (!prefs.isGiveReview() && !isFuture(prefs.getLastRatePopupShowDate(), rateFormat))
            new Handler().postDelayed(new RatePopupTask(this, rateFormat), RATE_POPUP_DELAY);
        // The launch intent decides the first screen, as onNewIntent does for later intents.
        showStartScreen(getIntent());
    }

    /** A notification tapped while the app is open chooses the screen as a start does. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as those in AlarmToggleListener, see this
        // newest intent.
        setIntent(intent);
        showStartScreen(intent);
    }

    /** The alarm screen for an alarm, else Refill when its reminder was tapped, else today's medicines. */
    void showStartScreen(Intent intent) {
        if (intent.getBooleanExtra("isAlarm", false)) {
            // Today's and the refill list refresh when they come back after the alarm screen.
            prefs.setAlarmOpen(true);
            // The reminders due for this alarm arrive as a serializable list under MyPills and go
            // straight to AlertFragment.
            ArrayList<Reminder> reminders = (ArrayList<Reminder>) intent.getSerializableExtra("MyPills");
            replace(AlertFragment.newInstance(this, getResources(), screenWidth, screenHeight, fontBold, fontLight, fontRegular, fontSemibold, reminders));
        } else if (prefs.isShowRefillReminderFrag()) {
            // Screen 4 is the Refill list in showScreen's numbering.
            showScreen(4);
        } else {
            // Only this start path passes true as refillCheck; the drawer's entry 1 passes false.
            showToday(true);
        }
    }

    /** The address of a remote service: the stored base address, else this machine's. */
    String apiUrl(String path) {
        // The path is appended as is, so the base must end in whatever separator the service
        // expects; for example a base ending in a slash plus keyword gives that base followed by
        // keyword.
        return prefs.sharedPreferences.getString(prefs.apiBaseUrl, getString(R.string.apiBaseUrl)) + path;
    }

    /**
     * True only when the parsed time is strictly after now; any ParseException yields false.
     */
    static boolean isFuture(String date, SimpleDateFormat format) {
        try {
            return format.parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Stores each keyword of the remote settings under its own key (as an int where the app
     * reads an int), then offers an update and loads the market task with the new values.
     */
    public static void handleApiResponse(String json) {
        // Keywords in this list are stored with putInt, all others as strings; for example a value
        // of 30 for the skip-load key is stored as the int 30 via parseIntSafe.
        java.util.List<String> intKeys = Arrays.asList(prefs.keyInterSkipLoadSec, prefs.keyInterCloseSkipPopUp,
                prefs.keyAndroidCurrentVersion, prefs.keyAndroidHardUpdate, prefs.keyMinimumNativeShowSec,
                prefs.keyBlockAdsTime, prefs.keyRateCompulsoryTimeSec);
        try {
            // The body must be an object whose data array holds entries with keyword and value
            // strings.
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                String keyword = data.getJSONObject(i).getString("keyword");
                String value = data.getJSONObject(i).getString("value");
                if (keyword.equals("CountryCode")) {
                    // The CountryCode value is itself a JSON object; optString stores an empty
                    // string when its Google or Facebook field is missing.
                    JSONObject filter = new JSONObject(value);
                    prefs.editor.putString(prefs.keyGoogleFilterCountry, filter.optString("Google"))
                            .putString(prefs.keyFbFilterCountry, filter.optString("Facebook"));
                } else if (intKeys.contains(keyword)) {
                    // The server's keyword is used directly as the preference key, so the keys in
                    // intKeys must equal the strings the server sends.
                    prefs.editor.putInt(keyword, AppUtils.parseIntSafe(value));
                } else {
                    prefs.editor.putString(keyword, value);
                }
            }
            // One commit writes every keyword of the response together; a JSONException thrown
            // before it skips the commit.
            prefs.editor.commit();
        } catch (JSONException e) {
            DebugLog.log(logTag, "keyword data => " + e.getMessage());
        }
        // Runs whether or not the parse succeeded, using whatever version is stored.
        int current = prefs.getKeyAndroidCurrentVersion();
        try {
            // Example: server version 12 and installed versionCode 10 show the dialog unless 12 is
            // the stored skipped version; a stored skip of 11 does not stop it.
            if (current > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode
                    && current != prefs.sharedPreferences.getInt(prefs.keyAndroidSkipVersion, 0))
                activity.showUpdateDialog(prefs.getKeyAndroidHardUpdate() == 1);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            DebugLog.log(logTag, e.getMessage());
        }
        // These run after the keyword values are stored, on every call, including replays of
        // cached data.
        TaskUtility.init(0, 0, activity);
        TaskUtility.loadCount();
        TaskUtility.writeDownloadRecord(activity);
    }

    /** A hard update can't be closed; closing a soft one skips that version. */
    void showUpdateDialog(boolean hardUpdate) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_update);
        UpdateDialogViews views = new UpdateDialogViews();
        views.okButton = (TextView) dialog.findViewById(R.id.txtUpdate);
        // UpdateButtonClickListener tells the two cases apart by exactly these texts, so they must
        // change together.
        views.okButton.setText(hardUpdate ? "UPDATE NOW" : "UPDATE");
        views.okButton.setOnClickListener(new UpdateButtonClickListener(this, views));
        View close = dialog.findViewById(R.id.txtClose);
        // A hard update hides Close and, below, turns off cancelling, so neither Back nor a tap
        // outside dismisses it.
        close.setVisibility(hardUpdate ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.setCancelable(!hardUpdate);
        dialog.show();
    }

    /** Ads are served only where the user's country is not filtered out. */
    public static void onCountryInfoReceived(Context context) {
        // The filter is a comma-separated list compared by exact match; for example filter IN,PK
        // with code PK disables ads, while pk or PK followed by a space does not match.
        interstitialAds.enabled = !Arrays.asList(prefs.getGoogleFilterCountry().split(",")).contains(prefs.getUserCountryCode());
    }

    public static void showRatePopup(MainActivity activity) {
        // ReviewCheckListener is registered before show so its a() can mark the review as given.
        new com.c.a.b_2(activity).a(new ReviewCheckListener(activity)).show();
    }

    /** Reads the stored date and time pattern lists back and picks the chosen ones. */
    static void readFormats() {
        Gson gson = new Gson();
        // Gson rebuilds each stored JSON list as ArrayList<DateTime_Model>, using the type the
        // token subclass carries.
        dateTimes = gson.fromJson(prefs.getArrayDateFormat(), new DateTimeListTokenA(activity).getType());
        timeValues = gson.fromJson(prefs.getArrayTimeFormat(), new DateTimeListTokenB(activity).getType());
        // The chosen patterns are stored as numeric strings used as list indexes; for example a
        // stored date format of 2 picks the third pattern's text.
        dateFormat = dateTimes.get(Integer.parseInt(prefs.getDateFormat())).getText();
        timeFormat = timeValues.get(Integer.parseInt(prefs.getTimeFormat())).getText();
    }

    static void replace(Fragment fragment) {
        // Each screen is tagged with its simple class name; commitAllowingStateLoss lets this run
        // after the activity's state was saved, when a plain commit would throw, at the cost of
        // that transaction not being restored.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim)
                .replace(R.id.main_frame, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    static void showToday(boolean refillCheck) {
        // Today's pills are looked up with a yyyy-MM-dd date, and the prescription's name is
        // passed as the screen title.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        Prescription pillDay = PillDatabaseHelper.getInstance(activity).getPillsForDate(today);
        replace(TodayMedicineFragment.newInstance(activity, activity.getResources(), screenWidth, screenHeight,
                fontRegular, fontBold, fontSemibold, fontLight, pillDay.name, today, pillDay, refillCheck));
    }

    /**
     * Shows the screen of the drawer entry with this number, counted from 1 (today's medicines)
     * to 9 (about); 7 shares the app and 8 opens the developer's other apps.
     */
    public static void showScreen(int number) {
        Resources res = activity.getResources();
        // Re-read before every screen so a pattern just changed in Settings takes effect on the
        // next screen shown.
        readFormats();
        switch (number) {
            case 1:
                showToday(false);
                break;
            case 2:
                replace(AllMedicineFragment.newInstance(activity, res, screenWidth, screenHeight, fontBold, fontLight, fontRegular, fontSemibold));
                break;
            case 3:
                replace(DateDetailFragment.newInstance(activity, res, screenWidth, screenHeight, fontSemibold, fontBold, fontLight, fontRegular,
                        new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date())));
                break;
            case 4:
                replace(RefillMedicineFragment.newInstance(activity, res, screenWidth, screenHeight, fontLight, fontRegular, fontSemibold, fontBold));
                break;
            case 5:
                replace(SyncFinalFragment.newInstance(activity, res, screenWidth, screenHeight, fontBold, fontRegular, fontSemibold, fontLight));
                break;
            case 6:
                replace(SettingFragment.newInstance(activity, res, screenWidth, screenHeight, fontRegular, fontBold, fontSemibold, fontLight));
                break;
            case 7:
                // The shared text is the stored store-link prefix followed by the package name;
                // with no stored prefix it is the package name alone.
                AppUtils.share(activity, prefs.sharedPreferences.getString(prefs.keyAndroidPlayStore, "") + activity.getPackageName(),
                        "", "", res.getString(R.string.menuShare));
                break;
            case 8:
                // Numbers outside 1 to 9 fall through the switch, so only readFormats runs.
                AppUtils.openUrl(activity, prefs.sharedPreferences.getString(prefs.keyPlaystoreAccountLink, ""));
                break;
            case 9:
                replace(AboutUsFragment.newInstance(activity, res, screenWidth, screenHeight, fontRegular, fontBold, fontLight, fontSemibold));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The drawer closes first; the screen change may wait for the save dialog in leave.
        drawerLayout.closeDrawer(Gravity.START);
        leave(new Runnable() {
            @Override
            public void run() {
                // Position 0 is screen 1, matching the order menuItems was filled in.
                showScreen(position + 1);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        if (v == menuButton) {
            // Opening the drawer does not leave the screen, so it skips the unsaved-changes check.
            drawerLayout.openDrawer(Gravity.START);
            return;
        }
        leave(new Runnable() {
            @Override
            public void run() {
                if (v == backButton) {
                    // Back goes through onBackPressed, which applies its own drawer and screen
                    // checks.
                    onBackPressed();
                } else if (v == allMedicineButton) {
                    showScreen(2);
                } else if (v == addButton) {
                    // The add form uses its own slide animation and the tag
                    // AddReminderMain_Fragment rather than the class-name tag replace would give,
                    // and uses a plain commit.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                            .replace(R.id.main_frame, AddReminderMainFragment.newInstance(MainActivity.this, getResources(), screenWidth, screenHeight,
                                    fontLight, fontRegular, fontSemibold, fontBold, null), "AddReminderMain_Fragment").commit();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first, so Back never changes screen while it is open.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TodayMedicineFragment)) {
            // Every other screen goes back to today's medicines; from there Back leaves the app.
            leave(new Runnable() {
                @Override
                public void run() {
                    showScreen(1);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaving the medicine form or the settings with unsaved changes (the flags the forms set)
     * first offers to save them through the forms' own save methods.
     */
    void leave(final Runnable next) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Each case needs both the matching fragment on screen and its flag set; otherwise next
        // runs at once.
        final boolean form = shown instanceof AddReminderMainFragment && GlobalApplication.isReminderActive();
        final boolean settings = shown instanceof SettingFragment && GlobalApplication.isAlarmActive();
        if (!form && !settings) {
            next.run();
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Unsaved changes")
                .setContentText("Do you want to save your changes?").setConfirmText("Save").setCancelText("Discard")
                .showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        // The dialog is dismissed before saving, so a failed check leaves the form
                        // visible with no dialog.
                        dialog.dismiss();
                        if (settings) {
                            // Settings are saved directly; only the medicine form is validated
                            // first.
                            SettingFragment.saveSettings();
                        } else if (AddReminderFragment2.validateForm()) {
                            // The form shows what is missing, and stays.
                            return;
                        } else {
                            // The second page is saved before the first page's values are
                            // recomputed and the whole reminder saved.
                            AddReminderFragment2.saveReminder();
                            // As Next does on the first page; the second page's own values stay.
                            if (AddReminderMainFragment.pager.getCurrentItem() == 0)
                                AddReminderFragment.refreshEndDateAndThreshold();
                            AddReminderFragment.saveCurrentReminder();
                        }
                        // next runs only after a save; a failed check returns above and keeps the
                        // user on the form.
                        next.run();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        // Both flags are cleared so the next navigation does not ask again about
                        // the discarded changes.
                        GlobalApplication.setReminderActive(false);
                        GlobalApplication.setAlarmActive(false);
                        next.run();
                    }
                }).show();
    }

    /** The views of the update dialog that its listeners read. */
    static final class UpdateDialogViews {
        /**
         * Read by UpdateButtonClickListener to learn which text the dialog was given.
         */
        TextView okButton;
    }

    /**
     * Carries the ArrayList<DateTime_Model> generic type so Gson can rebuild the list.
     */
    static final class DateTimeListTokenA extends TypeToken<ArrayList<DateTime_Model>>
    {

        /**
         * Two token classes carry the same list type, one for each list readFormats decodes.
         */
        DateTimeListTokenA(MainActivity mainactivity)
        {
            super();
        }
    }

    /**
     * Carries the ArrayList<DateTime_Model> generic type so Gson can rebuild the list.
     */
    static final class DateTimeListTokenB extends TypeToken<ArrayList<DateTime_Model>>
    {

        DateTimeListTokenB(MainActivity mainactivity)
        {
            super();
        }
    }

    /**
     * Keyword-data request callback. On success it caches the body and today's date. On failure it
     * replays the cached body.
     */
    static final class ApiResponseHandler implements com.j.a.a.a.a.a_2
    {

        /**
         * Created in onCreate and passed to the request only when today's data has not been
         * fetched yet.
         */
        ApiResponseHandler(MainActivity mainactivity)
        {
            activity = mainactivity;
        }

        @Override
        public final void a(Throwable throwable)
        {
            // On failure, the last stored keyword data is passed on so handleApiResponse still runs.
            DebugLog.log(MainActivity.logTag, "onFailure => " + throwable.getMessage());
            MainActivity.handleApiResponse(MainActivity.prefs.getKeywordDefaultData());
        }

        @Override
        public final void a(byte body[])
        {
            try
            {
                // The body is decoded as UTF-8 before it is cached and parsed.
                String keywordDefaultData = new String(body, "UTF-8");
                // Today's date is converted from the currentDateFormat pattern to yyyy-MM-dd before it
                // is stored.
                String today = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), MainActivity.activity.getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd");
                // The date and the body are committed separately; the date is written first, so a
                // failure between the two still marks today as fetched.
                MainActivity.prefs.editor.putString(MainActivity.prefs.kapiCallToday, today).commit();
                MainActivity.prefs.editor.putString(MainActivity.prefs.keywordDefaultData, keywordDefaultData).commit();
                DebugLog.log(MainActivity.logTag, "api call Response => " + keywordDefaultData);
                // The fresh body is applied right away, as the cached copy is on other days.
                MainActivity.handleApiResponse(keywordDefaultData);
            }
            catch (Exception exception)
            {
                // This also catches exceptions thrown by handleApiResponse inside the try block, which
                // then runs once more with the stored data.
                DebugLog.log(MainActivity.logTag, "Exception => " + exception.getMessage());
                MainActivity.handleApiResponse(MainActivity.prefs.getKeywordDefaultData());
            }
        }

        final MainActivity activity;
    }

    /**
     * Saves the country and country code from a JSON response. A failed request does nothing.
     */
    static final class CountryInfoCallback implements com.j.a.a.a.a.a_2
    {

        /**
         * The context is kept to pass on to onCountryInfoReceived once the response is handled.
         */
        CountryInfoCallback(MainActivity mainactivity, Context context)
        {
            activity = mainactivity;
            this.context = context;
        }

        /**
         * A failed request stores nothing, so the country code stays unset and the next onCreate
         * asks again.
         */
        @Override
        public final void a(Throwable throwable)
        {
        }

        @Override
        public final void a(byte body[])
        {
            try
            {
                // Only UnsupportedEncodingException is caught. Any other exception skips
                // onCountryInfoReceived.
                JsonWrapper jsonwrapper = new JsonWrapper(new String(body, "UTF-8"));
                // The country goes through its setter while the code is written under the
                // userCountryCode key, the value onCountryInfoReceived compares.
                MainActivity.prefs.setUserCountry(jsonwrapper.get("country").asString());
                String countryCode = jsonwrapper.get("countryCode").asString();
                MainActivity.prefs.editor.putString(MainActivity.prefs.userCountryCode, countryCode).commit();
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                unsupportedencodingexception.printStackTrace();
            }
            // This runs even after a caught encoding error, with whatever values were stored before.
            MainActivity.onCountryInfoReceived(context);
        }

        final Context context;
        final MainActivity activity;
    }

    /**
     * Registered by showRatePopup; once it marks the review as given, onCreate no longer schedules
     * the prompt.
     */
    static final class ReviewCheckListener implements b_2.a_2
    {

        ReviewCheckListener(MainActivity mainactivity)
        {
            activity = mainactivity;
        }

        @Override
        public final void a()
        {
            // The mark is written only once; later calls change nothing.
            if (!MainActivity.prefs.isGiveReview())
            {
                MainActivity.prefs.markGiveReviewed();
            }
        }

        final MainActivity activity;
    }

    /**
     * Posted by onCreate after RATE_POPUP_DELAY; it shows the prompt and sets the next allowed
     * time.
     */
    static final class RatePopupTask
        implements Runnable
    {

        RatePopupTask(MainActivity mainactivity, SimpleDateFormat simpledateformat)
        {
            activity = mainactivity;
            format = simpledateformat;
        }

        @Override
        public final void run()
        {
            MainActivity.showRatePopup(activity);
            Calendar calendar = Calendar.getInstance();
            // The stored date is now plus keyRateCompulsoryTimeSec seconds, with a default of
            // 86400 (one day ahead).
            calendar.add(Calendar.SECOND, MainActivity.prefs.sharedPreferences.getInt(MainActivity.prefs.keyRateCompulsoryTimeSec, 86400));

            // Stored with the same format onCreate passes to isFuture, so, for example, a setting
            // of 3600 seconds means launches within the next hour do not schedule the prompt
            // again.
            MainActivity.prefs.setLastRatePopupShowDate(format.format(calendar.getTime()));
        }

        final SimpleDateFormat format;
        final MainActivity activity;
    }

    /**
     * Registered in onCreate; its result is stored through prefs.setDevice.
     */
    static final class DeviceStateListener implements com.b.a.a.a_2.a_3
    {

        DeviceStateListener(MainActivity mainactivity)
        {
            activity = mainactivity;
        }

        @Override
        public final void a(final boolean isEmulator)
        {
            // The preference is written on the UI thread: a real device unless the check found an
            // emulator.
            activity.runOnUiThread(new Runnable() {

                @Override
                public final void run()
                {
                    // Stores true for a real device and false when the check reports an emulator.
                    MainActivity.prefs.setDevice(!isEmulator);
                }
            });
        }

        final MainActivity activity;
    }

    static final class UpdateButtonClickListener implements View.OnClickListener
    {

        UpdateButtonClickListener(MainActivity mainactivity, MainActivity.UpdateDialogViews updatedialogviews)
        {
            activity = mainactivity;
            views = updatedialogviews;
        }

        @Override
        public final void onClick(View view)
        {
            // Both texts open this package's page through a market URI; any other text does
            // nothing.
            if(views.okButton.getText().toString().equals("UPDATE"))
                MainActivity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.activity.getPackageName())));
            else
            if(views.okButton.getText().toString().equals("UPDATE NOW"))
                MainActivity.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.activity.getPackageName())));
        }

        final MainActivity.UpdateDialogViews views;
        final MainActivity activity;
    }

    static final class DialogDismissListener
        implements View.OnClickListener
    {

        DialogDismissListener(MainActivity mainactivity, Dialog dialog)
        {
            activity = mainactivity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view)
        {
            // Closing hides the keyboard, then saves the current version as the skipped one before
            // dismissing.
            AppUtils.hideKeyboard(activity);
            // The skipped version is what handleApiResponse compares against, so the same version
            // does not prompt again after Close.
            int currentVersion = MainActivity.prefs.getKeyAndroidCurrentVersion();
            MainActivity.prefs.editor.putInt(MainActivity.prefs.keyAndroidSkipVersion, currentVersion).commit();
            dialog.dismiss();
        }

        final Dialog dialog;
        final MainActivity activity;
    }

    /**
     * Turns alarms on or off from a switch. The preference is saved first, whichever way it goes.
     */
    static final class AlarmToggleListener
        implements CompoundButton.OnCheckedChangeListener
    {

        AlarmToggleListener(MainActivity mainactivity)
        {
            activity = mainactivity;
        }

        @Override
        public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
        {
            // The choice is stored before any service or alarm work, so it persists even if that
            // work throws.
            MainActivity.prefs.setAlarmOn(isChecked);
            if(isChecked)
            {
                // Each service is targeted by package name and class name through an explicit
                // component.
                ComponentName componentname = new ComponentName(MainActivity.activity.getPackageName(), AlertService.class.getName());
                // getIntent() returns the same Intent each time, so the second setComponent replaces
                // the first target on that one object.
                AlertService.enqueueAlert(MainActivity.activity, activity.getIntent().setComponent(componentname));
                componentname = new ComponentName(MainActivity.activity.getPackageName(), Reminder_Service.class.getName());
                Reminder_Service.enqueueReminder(MainActivity.activity, activity.getIntent().setComponent(componentname));
            } else
            {
                // AlarmManager.cancel removes only alarms whose PendingIntent matches this one: the
                // same receiver class and request code 0.
                Intent intent = new Intent(activity, SendAlertBroadcast.class);
                // The PendingIntent is rebuilt with request code 0 and an Intent for
                // SendAlertBroadcast, the values AlarmManager.cancel compares.
                PendingIntent alertPendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
                AlarmManager alertAlarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                DebugLog.log("sdkdadhasjkdahda"," alarm cancel "+alertAlarmManager);
                // getSystemService may return null. In that case nothing is cancelled.
                if(alertAlarmManager != null)
                    alertAlarmManager.cancel(alertPendingIntent);
                // The reminder alarms are cancelled the same way, through an Intent for
                // SendReminder_Broadcast with request code 0.
                intent = new Intent(activity, SendReminder_Broadcast.class);
                PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
                AlarmManager reminderAlarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
                DebugLog.log("sdkdadhasjkdahda"," alarm cancel "+reminderAlarmManager);
                if(reminderAlarmManager != null)
                    reminderAlarmManager.cancel(reminderPendingIntent);
            }
        }

        final MainActivity activity;
    }

    /**
     * Drawer toggle. Opening and closing the drawer refreshes the options menu.
     */
    static final class MainDrawerToggle extends ActionBarDrawerToggle
    {

        MainDrawerToggle(MainActivity mainactivity, Activity activity, DrawerLayout drawerlayout)
        {
            // The two string ids are the accessibility descriptions for the open and closed drawer
            // states.
            super(activity, drawerlayout, R.string.drawer_open, R.string.drawer_close);
            mainActivity = mainactivity;
        }

        @Override
        public final void onDrawerOpened(View view)
        {
            super.onDrawerOpened(view);
            // The options menu is rebuilt whenever the drawer finishes opening, and again when it
            // closes.
            mainActivity.invalidateOptionsMenu();
        }

        @Override
        public final void onDrawerSlide(View view, float slideOffset)
        {
            super.onDrawerSlide(view, slideOffset);
            // Shifts the content by slideOffset times the drawer width. For example, 0.5 with a
            // 300 px view moves it 150 px.
            mainActivity.contentFrame.setTranslationX(slideOffset * view.getWidth());
            // Keeps the drawer drawn above the shifted content.
            mainActivity.drawerLayout.bringChildToFront(view);
            // A new layout pass is requested so the new child order takes effect during the slide.
            mainActivity.drawerLayout.requestLayout();
        }

        @Override
        public final void onDrawerClosed(View view)
        {
            super.onDrawerClosed(view);
            mainActivity.invalidateOptionsMenu();
        }

        final MainActivity mainActivity;
    }
}
