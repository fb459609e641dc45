/*
 * Builds the settings view, fills its widgets from saved preferences and the current alarm stream
 * volume, and writes them back when the save button is pressed. Every change made through the
 * radio group, volume seekbar, spinners or tone preview calls
 * GlobalApplication.setAlarmActive(true), and saveSettings sets it back to false before it writes.
 * The static widget fields are filled in onCreateView, read by the static saveSettings, and
 * cleared in onDestroyView, so they refer to the view most recently built. A native ad is
 * requested when the view is built, shown when it arrives, and requested once more after the first
 * failure.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.gms.ads.formats.m;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.model.AlarmSound;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.KeyboardScrollHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for alert style, alarm volume, tone, snooze time and date and time formats. Its
 * widgets and preferences live in static fields so that the static saveSettings can reach them,
 * which means saveSettings only works while the view built below is shown.
 */
public final class SettingFragment extends Fragment implements NativeAdListener {
    /**
     * Set by newInstance, then overwritten with the fragment's own context and resources in
     * onCreateView. Cleared in onDestroyView.
     */
    static Context context;
    static Resources resources;

    /**
     * newInstance sets these first. onCreateView then replaces them with the display's size, and
     * all the spacing fields below are computed from them.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Static so that saveSettings can read the current selections. All are set to null in
     * onDestroyView.
     */
    static MaterialSpinner toneSpinner, dateFormatSpinner, timeFormatSpinner;
    /**
     * Reset to "Tone 1" each time the view is built and set to the chosen label on selection.
     * saveSettings uses the spinner index instead of this label.
     */
    static String selectedTone = "";
    static CrystalSeekbar volumeSeekbar;
    static RadioGroup alertRadioGroup;

    static EditText snoozeEdit;

    public static Typeface typefaceRegular, typefaceBold, typefaceItalic, typefaceLight;
    FragmentManager supportFragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Created in onCreateView. saveSettings and the seekbar listener both read it.
     */
    static AppPreferences prefs;
    PillDatabaseHelper database;
    MediaPlayer mediaPlayer;
    KeyboardScrollHelper keyboardHelper;

    /**
     * Replaced by the list parsed from preferences in onCreateView. Position i of this list is the
     * sound for tone spinner index i, both for the preview and in saveSettings.
     */
    static ArrayList<AlarmSound> alarmSounds = new ArrayList<>();
    static AudioManager audioManager;
    public static String fileName = "Setting_Fragment.java";

    LinearLayout mainLayout, alertDetailLayout, toneLayout, dateLayout;
    LinearLayout timeLayout, alertLayout, alertVolumeLayout, dateDetailLayout, dateTransparentLayout;
    LinearLayout nativeAdLayout;

    FrameLayout nativeAdFrame;

    TextView toneLabel, dateFormatLabel, timeFormatLabel, privacyPolicyText, alertStyleLabel;
    TextView volumeLabel;
    Button saveButton;
    ScrollView scrollView;
    /**
     * Lets onAdFailed retry the native ad load exactly once for each fragment instance.
     */
    private boolean firstAdLoad = true;

    /**
     * Pixel sizes computed in onCreateView as percentages of the screen width or height, so the
     * layout scales with the display.
     */
    int spacingSmall;
    int spacingTiny;
    int spacingLabel;
    int spacingLarge;
    int spacingXLarge;
    int gapTiny;
    int gapSmall;
    int gapMedium;
    int iconSize;
    int buttonWidth;
    int verticalGapTiny;

    /**
     * Stores its arguments in static fields before the fragment exists. onCreateView overwrites
     * most of them from the live activity anyway.
     */
    public static Fragment newInstance(Context initialContext, Resources initialResources, int initialWidth, int initialHeight, Typeface initialRegular, Typeface initialBold, Typeface initialItalic, Typeface initialLight) {
        context = initialContext;
        resources = initialResources;
        screenWidth = initialWidth;
        screenHeight = initialHeight;
        typefaceRegular = initialRegular;
        typefaceBold = initialBold;
        typefaceItalic = initialItalic;
        typefaceLight = initialLight;

        return new SettingFragment();
    }

    /**
     * Gets the preferences, the sound list and screen-scaled sizes, marks the settings entry in
     * the activity menu, and then builds each section. Listeners are attached before the stored
     * values are loaded into the widgets. It ends by requesting a native ad with this fragment as
     * the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Context initialization

        context = getContext();
        resources = getContext().getResources();
        prefs = new AppPreferences(context);
        database = PillDatabaseHelper.getInstance(context);
        supportFragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();

        // Typeface initialization

        typefaceRegular = AppUtils.getRegularTypeface(getContext());
        typefaceBold = AppUtils.getBoldTypeface(getContext());
        typefaceItalic = AppUtils.getSemiboldTypeface(getContext());
        typefaceLight = AppUtils.getLightTypeface(getContext());

        // Empties the current list object, then the parse below replaces the field with a new
        // list.
        alarmSounds.clear();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<AlarmSound>>() {
        }.getType();
        alarmSounds = gson.fromJson(prefs.getArrayAlarmSound(), type);


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Example for a 1080 x 1920 display: gapTiny = 1080*0.3125/100 = 3.375, cast to 3.
        // gapMedium = 33.75, cast to 33. spacingLarge = 1920*2.083/100 = 39.99, cast to 39.
        // spacingXLarge = 32. verticalGapTiny = 3.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        gapTiny = (int) ((screenWidth * 0.3125) / 100);
        verticalGapTiny = (int) ((screenHeight * 0.2083) / 100);
        spacingSmall = (int) ((screenHeight * 0.625) / 100);
        spacingTiny = (int) ((screenHeight * 0.8333) / 100);
        gapSmall = (int) ((screenWidth * 1.5625) / 100);
        spacingLabel = (int) ((screenHeight * 1.042) / 100);
        spacingXLarge = (int) ((screenHeight * 1.6667) / 100);
        gapMedium = (int) ((screenWidth * 3.125) / 100);
        spacingLarge = (int) ((screenHeight * 2.083) / 100);
        iconSize = (screenWidth * 15) / 100;
        buttonWidth = (int) ((screenWidth * 78.125) / 100);
        // Clears every menu highlight and then highlights entry 5, so the menu list must hold at
        // least six items.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }
        MainActivity.menuItems.get(5).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();

        // Setting up the screen title
        MainActivity.titleText.setText(resources.getString(R.string.txt_setting));
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);

        String[] months = getResources().getStringArray(R.array.month);
        new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, months);

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        nativeAdFrame = (FrameLayout) view.findViewById(R.id.frame_native);
        nativeAdLayout = (LinearLayout) view.findViewById(R.id.llNativeAd);
        nativeAdLayout.setVisibility(View.GONE);

        // Main Layout settings UI

        mainLayout = (LinearLayout) view.findViewById(R.id.linearMain);
        // At 1080 x 1920 the horizontal padding is 16 + 3 + 3 = 22 px and the vertical padding is
        // 32 - 3 = 29 px.
        mainLayout.setPadding(gapSmall + gapTiny + gapTiny, (spacingXLarge - verticalGapTiny), gapSmall + gapTiny + gapTiny, (spacingXLarge - verticalGapTiny));

        // Settings of Alert detail main Layout

        alertDetailLayout = (LinearLayout) view.findViewById(R.id.linearAlertDetail);
        alertDetailLayout.setPadding(gapMedium, spacingLarge + spacingSmall, gapMedium, (spacingLarge + spacingXLarge));

        // Settings of Alert style layout

        alertLayout = (LinearLayout) view.findViewById(R.id.linearAlert);

        alertStyleLabel = (TextView) view.findViewById(R.id.txtAlertStyle);
        alertStyleLabel.setPadding(0, 0, 0, spacingLabel);

        // Settings of radio group

        alertRadioGroup = (RadioGroup) view.findViewById(R.id.radio_alert_group);
        RadioButton alertNotification = (RadioButton) view.findViewById(R.id.radio_noti);
        RadioButton alertActivity = (RadioButton) view.findViewById(R.id.radio_alert);

        alertNotification.setTypeface(typefaceRegular);
        alertActivity.setTypeface(typefaceRegular);

        // The stored value "1" checks the activity-style button, and any other value checks the
        // notification button. This matches the "0" and "1" that saveSettings writes.
        if (prefs.getAlertStyle().equals("1")) {
            alertActivity.setChecked(true);
        } else {
            alertNotification.setChecked(true);
        }

        // Any change of the checked button calls setAlarmActive(true), which saveSettings resets
        // to false.
        alertRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedButtonId) {
                GlobalApplication.setAlarmActive(true);
            }
        });

        // Settings of Alert Volume

        alertVolumeLayout = (LinearLayout) view.findViewById(R.id.linearAlertVolume);
        alertVolumeLayout.setPadding(0, spacingLarge + spacingSmall, 0, 0);

        volumeLabel = (TextView) view.findViewById(R.id.txtAlertVolume);
        volumeLabel.setPadding(0, 0, 0, spacingLabel);

        volumeSeekbar = (CrystalSeekbar) view.findViewById(R.id.seekbarAlertVolume);

        // Settings of Tone

        toneLayout = (LinearLayout) view.findViewById(R.id.linearTone);
        toneLayout.setPadding(0, spacingLarge + spacingSmall, 0, 0);

        toneLabel = (TextView) view.findViewById(R.id.txtTone);
        toneLabel.setPadding(0, 0, 0, spacingLabel);

        toneSpinner = (MaterialSpinner) view.findViewById(R.id.spinnerTone);
        // There are nine labels, and the selected index picks the alarmSounds entry at the same
        // position. With gapMedium = 33 the spinner below is 99 px tall.
        toneSpinner.setItems("Tone 1", "Tone 2", "Tone 3", "Tone 4", "Tone 5", "Tone 6", "Tone 7", "Tone 8", "Tone 9");
        selectedTone = "Tone 1";
        toneSpinner.getLayoutParams().height = gapMedium * 3;
        toneSpinner.setOnItemSelectedListener(spinnerItemListener);


        LinearLayout snoozeLayout = (LinearLayout) view.findViewById(R.id.linearSnoozeTime);
        snoozeLayout.setPadding(0, spacingLarge + spacingSmall, 0, 0);

        TextView snoozeLabel = (TextView) view.findViewById(R.id.txtSnoozeTime);
        snoozeLabel.setPadding(0, 0, 0, spacingLabel);

        snoozeEdit = (EditText) view.findViewById(R.id.edtSnoozeTime);
        snoozeEdit.setTypeface(typefaceRegular);
        snoozeEdit.setPadding(0, spacingSmall * 2, 0, spacingSmall * 2);

        // The helper watches the main layout for the keyboard so the cursor in the snooze field
        // can follow it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main);

        // Create keyboard scroll helper
        KeyboardScrollHelper helper = new KeyboardScrollHelper(linearLayout, imm);
        keyboardHelper = helper;


        // Set callback behavior for when the keyboard is dismissed/shown
        KeyboardScrollHelper.KeyboardCallback callback = new KeyboardScrollHelper.KeyboardCallback() {
            @Override
            public void onKeyboardSettled() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        snoozeEdit.setCursorVisible(false);

                    }
                });
            }

            @Override
            public void onKeyboardOpening() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        snoozeEdit.setCursorVisible(true);

                    }
                });
            }
        };

        // Attached after construction, so the helper's thread has no callback until this line
        // runs.
        helper.scrollThread.callback = callback;

        snoozeEdit.addTextChangedListener(new TextWatcher() {

            // Clamps the snooze minutes. A value above 60, such as "90", becomes "60". A value of
            // zero, or text containing "." or ",", becomes "5". Each case also shows a toast. The
            // replacement text triggers this watcher again, but "60" and "5" both pass the check,
            // so the loop stops there.
            public void afterTextChanged(Editable s) {

                // Empty text is left alone so the field can be cleared while typing. saveSettings
                // stores 5 in that case.
                if (!snoozeEdit.getText().toString().equals("")) {
                    if (AppUtils.parseIntSafe(snoozeEdit.getText().toString()) > 60 || snoozeEdit.getText().toString().contains(".") || snoozeEdit.getText().toString().contains(",") || AppUtils.parseIntSafe(snoozeEdit.getText().toString()) == 0) {
                        Toast.makeText(context, "Please set snooze time within an hour", Toast.LENGTH_LONG).show();
                        if (AppUtils.parseIntSafe(snoozeEdit.getText().toString()) > 60) {
                            snoozeEdit.setText("60");
                        } else {
                            snoozeEdit.setText("5");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


        // Settings of Date detail layout

        dateTransparentLayout = (LinearLayout) view.findViewById(R.id.linearDateTransparent);
        dateTransparentLayout.setPadding(0, spacingSmall, 0, 0);

        dateDetailLayout = (LinearLayout) view.findViewById(R.id.linearDateDetail);
        dateDetailLayout.setPadding(gapMedium, spacingLarge + spacingSmall, gapMedium, (spacingLarge + spacingXLarge));

        // Settings of Date Format

        dateLayout = (LinearLayout) view.findViewById(R.id.linearDate);

        dateFormatLabel = (TextView) view.findViewById(R.id.txtDateFormate);
        dateFormatLabel.setPadding(0, 0, 0, spacingLabel);

        dateFormatSpinner = (MaterialSpinner) view.findViewById(R.id.spinnerDateFormate);
        // The eight date patterns are offered in this order. Only the selected index is saved, so
        // reordering them changes what the saved preferences mean.
        String format1 = "yyyy-MM-dd";
        String format2 = "dd MMM yyyy";
        String format3 = "dd/MM/yyyy";
        String format4 = "MM/dd/yyyy";
        String format5 = "yyyy/MM/dd";
        String format6 = "EEE, MMM d yyyy";
        String format7 = "yyyy.MMMM.dd";
        String format8 = "EEEE, d MMM yyyy";
        dateFormatSpinner.setItems(format1, format2, format3, format4, format5, format6, format7, format8);
        dateFormatSpinner.getLayoutParams().height = gapMedium * 3;
        dateFormatSpinner.setOnItemSelectedListener(spinnerItemListener);

        // Settings of Time Format

        timeLayout = (LinearLayout) view.findViewById(R.id.linearTime);
        timeLayout.setPadding(0, spacingLarge + spacingSmall, 0, 0);

        timeFormatLabel = (TextView) view.findViewById(R.id.txtTimeFormate);
        timeFormatLabel.setPadding(0, 0, 0, spacingLabel);

        timeFormatSpinner = (MaterialSpinner) view.findViewById(R.id.spinnerTimeFormate);
        // These are a 12-hour clock with an am/pm marker and a 24-hour clock, stored as index 0
        // and index 1.
        String time_format1 = "hh:mm aa", time_format2 = "HH:mm";
        timeFormatSpinner.setItems(time_format1, time_format2);
        timeFormatSpinner.getLayoutParams().height = gapMedium * 3;
        timeFormatSpinner.setOnItemSelectedListener(spinnerItemListener);

        // Settings of Privacy Policy button

        privacyPolicyText = (TextView) view.findViewById(R.id.txtPrivacyPolicy);
        privacyPolicyText.setTypeface(typefaceBold);
        privacyPolicyText.setPadding(0, spacingLarge + (spacingXLarge), 0, spacingLarge);

        // Settings of Save button

        saveButton = (Button) view.findViewById(R.id.btn_save);
        // At gapMedium = 33 the button is 33 * 3.5 = 115.5 px, cast to 115.
        saveButton.getLayoutParams().height = (int) (gapMedium * 3.5);
        saveButton.setTypeface(typefaceBold);
        saveButton.setOnClickListener(saveClickListener);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The seekbar's range is the stream's maximum alarm volume, and it starts at the current
        // alarm volume.
        volumeSeekbar.setMaxValue(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        volumeSeekbar.setMinStartValue(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        // Overwrites the stored alert volume with the current system alarm volume each time the
        // view is built. The seekbar listener compares against this value.
        prefs.setAlertVolume(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        // Apply the volume range and the start value to the seekbar
        volumeSeekbar.apply();

        // The stored tone, date and time values must be numeric strings, because Integer.parseInt
        // throws on anything else.
        toneSpinner.setSelectedIndex(Integer.parseInt(prefs.getTone()));
        dateFormatSpinner.setSelectedIndex(Integer.parseInt(prefs.getDateFormat()));
        timeFormatSpinner.setSelectedIndex(Integer.parseInt(prefs.getTimeFormat()));
        // Setting the text runs the snooze watcher, so a stored value outside 1 to 60 is corrected
        // on display.
        snoozeEdit.setText("" + prefs.getSnoozeTimeIn());

        // Marks a change only when the thumb differs from the stored volume. That value is the one
        // written above, or 50 if the key is missing.
        volumeSeekbar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number value) {
                int seekbarValue = value.intValue();
                int storedVolume = prefs.sharedPreferences.getInt(prefs.alertVolume, 50);
                if (seekbarValue != storedVolume) {
                    GlobalApplication.setAlarmActive(true);
                }
            }
        });

        // The listener is set after the load is requested. The result arrives in onNativeAdLoaded
        // or onAdFailed.
        MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
        MainActivity.interstitialAds.listener = this;
        return view;
    }

    /**
     * Save button listener
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only on the save button, even though the listener would accept clicks from any
            // view.
            if (view == saveButton) {

                saveSettings();

                final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("Saved!");
                dialog.setContentText("Your settings changes has been saved :)");
                dialog.show();
                // Dismisses the dialog 3000 ms later. Any exception thrown by dismiss is printed
                // rather than thrown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            dialog.dismiss();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }, 3000);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
            }
        }
    };

    /**
     * Save the setting details
     */
    public static void saveSettings() {
        // Reads the static widgets, so it needs the view from onCreateView to still exist. The
        // change flag is cleared first, and then each setting is written.
        GlobalApplication.setAlarmActive(false);
        prefs.setAlertSoundPath(alarmSounds.get(toneSpinner.getSelectedIndex()).getSoundName());
        // If neither radio button is checked, the saved alert style stays as it was.
        if (alertRadioGroup.getCheckedRadioButtonId() == R.id.radio_noti) {
            prefs.setAlertStyle("0");
        } else if (alertRadioGroup.getCheckedRadioButtonId() == R.id.radio_alert) {
            prefs.setAlertStyle("1");
        }
        // The seekbar has a single thumb, so its selected minimum is the chosen volume. It is
        // saved and applied to the alarm stream with no flags.
        prefs.setAlertVolume(volumeSeekbar.getSelectedMinValue().intValue());
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeSeekbar.getSelectedMinValue().intValue(), 0);
        // Each value is stored as its spinner index in string form and committed at once.
        prefs.editor.putString(prefs.tone, "" + toneSpinner.getSelectedIndex()).commit();
        prefs.editor.putString(prefs.dateFormat, "" + dateFormatSpinner.getSelectedIndex()).commit();
        prefs.editor.putString(prefs.timeFormat, "" + timeFormatSpinner.getSelectedIndex()).commit();
        // An empty field saves 5 and puts "5" back in the field. Otherwise the text is parsed as a
        // whole number of minutes.
        if (snoozeEdit.getText().toString().isEmpty()) {
            prefs.setSnoozeTimeIn(5);
            snoozeEdit.setText("5");
        } else {
            prefs.setSnoozeTimeIn(Integer.parseInt(snoozeEdit.getText().toString()));

        }
    }

    /**
     * Material spinner item click listener
     */

    MaterialSpinner.OnItemSelectedListener spinnerItemListener = new MaterialSpinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
            String selectedText = (String) item;
            if (view == toneSpinner) {
                GlobalApplication.setAlarmActive(true);
                selectedTone = selectedText;
                // Releases the previous player so its tone stops before the newly selected one
                // plays.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // The sound comes from the spinner's selected index, which lines up with the
                // alarmSounds entries.
                mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(alarmSounds.get(toneSpinner.getSelectedIndex()).getSoundName()));
                mediaPlayer.start();
            } else if (view == dateFormatSpinner) {
                GlobalApplication.setAlarmActive(true);

            } else if (view == timeFormatSpinner) {
                GlobalApplication.setAlarmActive(true);

            }
        }
    };

    /** The keyboard watcher, the tone and the statics that hold this screen end with its view. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the helper's thread before snoozeEdit is set to null below, which its callbacks
        // use.
        keyboardHelper.scrollThread.quit();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removes this fragment as the ad listener so ad callbacks no longer reach a view that is
        // gone.
        MainActivity.interstitialAds.release(this);
        // Clearing the statics lets the old widgets be freed. saveSettings then needs a newly
        // built view before it can run again.
        context = null;
        toneSpinner = dateFormatSpinner = timeFormatSpinner = null;
        volumeSeekbar = null;
        alertRadioGroup = null;
        snoozeEdit = null;
    }

    @Override
    public void onNativeAdsLoaded(List<m> nativeAds, String placementId) {

    }

    @Override
    public void onNativeAdLoaded(m nativeAd, String placementId) {
        // Shows the ad in its frame and reveals the container that onCreateView hid.
        MainActivity.interstitialAds.showNativeAd(nativeAd, nativeAdFrame);
        nativeAdLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAdFailed(String placementId) {
        // On the first failure, one new request is made and this fragment registers again as the
        // listener. A second failure does nothing more.
        if (firstAdLoad) {
            firstAdLoad = false;
            MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
            MainActivity.interstitialAds.listener = this;
        }
    }
}
