/*
 * Collects the timing and stock part of a medicine reminder and saves it to SQLite: doses per day
 * and their clock times, start date, end date or a forever end, duration in days, the refill
 * switch, units in stock and a refill threshold. The medicine draft travels as JSON in
 * AppPreferences. The helpers re-read it into currentReminder, and saveCurrentReminder merges the
 * form values into it, writes it back, then inserts a new tbl_addreminder row or updates the row
 * of AddReminderMainFragment.editor and rebuilds that row's schedule and time rows. Views, the
 * draft, the slot list and the database helper are static fields so static methods and date picker
 * callbacks can reach them, so onCreateView must run before any of those helpers. Duration edits,
 * slot changes and date picks feed back into the end date, the stock estimate and the threshold. A
 * non-null editor switches the screen into edit mode, where updateStockEstimate leaves the stock
 * untouched.
 */
package com.miterix.pillreminder.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelHorizontalView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.NumberWheelAdapter;
import com.miterix.pillreminder.adapter.TimeAdapter;
import com.miterix.pillreminder.data.Alarm;
import com.miterix.pillreminder.data.DateUtils;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Interval;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.data.Tag;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.BackAwareMaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Everything the screen needs comes from static fields and from the draft in AppPreferences, with
 * no arguments bundle. State written by one instance stays visible to the next until onCreateView
 * reassigns it. The instance registers itself with MainActivity.interstitialAds as the
 * NativeAdListener for its frame.
 */
public final class AddReminderFragment extends Fragment implements NativeAdListener {

	/**
	 * Log tag for the refill switch's state changes.
	 */
	public static String TAG = "AddReminder2_Fragment";

	/**
	 * Copies the caller's context, resources, screen size and typefaces into the static fields and
	 * returns a new instance. onCreateView later replaces every one of these values with its own,
	 * so they only hold between this call and view creation.
	 */
	public static Fragment newInstance(Context mContext, Resources mResources, int mScreenWidth, int mScreenHeight
			, Typeface editTypeface, Typeface titleTypeface, Typeface normalTypeface, Typeface lightTypeface) {
		AddReminderFragment.context = mContext;
		AddReminderFragment.resources = mResources;
		AddReminderFragment.screenWidth = mScreenWidth;
		AddReminderFragment.screenHeight = mScreenHeight;
		typefaceEdit = editTypeface;
		typefaceTitle = titleTypeface;
		typefaceNormal = normalTypeface;
		typefaceLight = lightTypeface;
		return new AddReminderFragment();
	}

	/**
	 * Shared with the static helpers and date picker callbacks, which pass the title and edit
	 * faces to AppUtils.showWarningMessage and to the next screens.
	 */
	public static Typeface typefaceEdit, typefaceTitle, typefaceNormal, typefaceLight ;

	/**
	 * Display size in pixels; every padding, margin and button size in this class is a percentage
	 * of one of these two values.
	 */
	public static int screenWidth ;
	public static int screenHeight ;

	/**
	 * Static so static methods and callbacks can reach them. onCreateView sets all three, and a
	 * static helper called before that throws a NullPointerException.
	 */
	static Context context ;
	static Resources resources ;
	static AppPreferences prefs ;

	LinearLayout remindMeLayout;
	/**
	 * Shows either the R.string.txt_forever text or a date in MainActivity.dateFormat. Save
	 * validation, both date pickers and saveCurrentReminder branch on an exact comparison with the
	 * forever text.
	 */
	static TextView endDateText;
	/**
	 * Duration in days. refreshEndDateAndThreshold adds its parsed value to today to produce the
	 * end date; it is static so the date picker callbacks can write a recomputed duration back.
	 */
	static BackAwareMaterialEditText daysEdit;
	LinearLayout timeSelectionLayout;
	TextView timeButton1;
	TextView timeButton2;
	/**
	 * Start date in MainActivity.dateFormat; every day count parses it, and saving converts it to
	 * yyyy-MM-dd.
	 */
	static TextView startDateText;
	TextView timeButton3;
	TextView timeButton4;
	TextView customTimeButton;
	Button saveButton;
	LinearLayout secondLayout;
	LinearLayout dayLayout;
	// for padding margin and width
	int timeButtonWidth;
	int paddingTiny ;
	int paddingSmall ;
	int paddingMedium ;
	int marginTiny ;
	int marginSmall ;
	int marginMedium ;
	int paddingLarge;
	int paddingHuge ;
	int paddingXLarge ;
	int width15Percent ;
	int width78Percent ;
	LinearLayout buttonLayout;
	LinearLayout addMainLayout;
	LinearLayout mainLayout;
	LinearLayout timeLayout;
	LinearLayout startLayout;
	LinearLayout endLayout;
	LinearLayout refillLayout;
	LinearLayout switchLayout;
	LinearLayout isRefillLayout;
	LinearLayout unitLayout;
	AppCompatImageView startCalendarIcon;
	AppCompatImageView endCalendarIcon;
	LinearLayout horizontalListLayout;
	// width of the start and end date cards
	int cardWidth;

	/**
	 * Clock times of the doses as Tag values. The same list object is handed to TimeAdapter, so it
	 * is only cleared and refilled in place before notifyDataSetChanged; assigning a new list
	 * would leave the adapter on the old one. Its size is stored as Medicine.time and drives the
	 * refill threshold, and each entry becomes one tbl_time row on save. Being static, it keeps
	 * its contents between fragment instances.
	 */
	static ArrayList<Tag> timeSlots = new ArrayList<>();
	/**
	 * Draft medicine deserialized from the JSON in AppPreferences; several paths re-read it so it
	 * matches the last stored JSON. It can be null, since Gson returns null for empty input;
	 * refreshEndDateAndThreshold and updateStockEstimate check for that.
	 */
	static Medicine currentReminder;
	/**
	 * Created in SaveTask.onPreExecute and dismissed in onPostExecute.
	 */
	ProgressDialog progressDialog;
	/**
	 * Shared helper; insertReminder and updateReminder open writable handles on it and close each
	 * one after its write.
	 */
	static PillDatabaseHelper reminderDb ;

	LinearLayout nativeAdLayout;
	FrameLayout nativeAdFrame;
	// for medicine time and reminder time list
	RecyclerView timeRecycler;
	RecyclerView.LayoutManager timeLayoutManager;
	RecyclerView.Adapter timeAdapter;
	LinearLayout startDateLayout;
	LinearLayout endDateLayout;
	CardView startCard;
	CardView endCard;
	TextView startLabel;
	TextView endLabel;
	TextView refillLabel;
	TextView unitLabel;
	TextView remindMeLabel;
	/**
	 * Turning refill on shows the remind-me row and lets save skip the stock check. It is also the
	 * only case in which remindMe is copied into the draft on save.
	 */
	static SwitchButton refillSwitch;
	/**
	 * Holds a count either as a bare number (from the estimates) or as "N Units" (from the wheel
	 * dialog). Readers split on a space and parse the first token, so both forms yield N.
	 */
	static TextView unitStockText;
	boolean hasChanged = false;
	/**
	 * Refill threshold, in the same text forms as unitStockText. Several paths set it to 10% of
	 * the estimate, and the wheel dialog can change it.
	 */
	static TextView remindMeText;
	/**
	 * Allows one reload after a failed load for this instance.
	 */
	private boolean firstAdPending = true;
	/**
	 * Doses per day as last passed to createTimeSlots; it multiplies the stock estimate. Being
	 * static, it keeps the last value between instances.
	 */
	static int unitsPerDay;
	/**
	 * Support FragmentManager of the host activity; SaveTask uses it to move to the next screen
	 * after saving.
	 */
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

	/**
	 * Each tap calls setReminderActive(true) and resets all five buttons to the outline style. It
	 * then fills the tapped button and rebuilds the slots for one to four doses a day. The custom
	 * button opens the count dialog instead, so timeSlots keep their previous entries until that
	 * dialog applies a count.
	 */
	View.OnClickListener timeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GlobalApplication.setReminderActive(true);

			resetTimeButtons();

			if (v == timeButton1) {
				timeButton1.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
				timeButton1.setTextColor(resources.getColor(R.color.colorWhite));
				createTimeSlots(1);
			} else if (v == timeButton2) {
				timeButton2.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
				timeButton2.setTextColor(resources.getColor(R.color.colorWhite));
				createTimeSlots(2);
			} else if (v == timeButton3) {
				timeButton3.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
				timeButton3.setTextColor(resources.getColor(R.color.colorWhite));
				createTimeSlots(3);
			} else if (v == timeButton4) {
				timeButton4.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
				timeButton4.setTextColor(resources.getColor(R.color.colorWhite));
				createTimeSlots(4);
			} else if (v == customTimeButton) {
				customTimeButton.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
				customTimeButton.setTextColor(resources.getColor(R.color.colorWhite));
				showCustomTimeDialog();
			}
		}
	};

	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == saveButton) {
				GlobalApplication.setAlertActive(false);

				// A forever end without refill is refused with a warning and nothing is saved. A
				// fixed end without refill is checked for stock on new reminders and saved
				// directly when editing. With refill on, a new reminder saves directly and an
				// edited one saves when the editor name/null test passes.
				if (!refillSwitch.isChecked() && endDateText.getText().toString().trim().equals(resources.getString(R.string.txt_forever))) {
					AppUtils.showWarningMessage(context, "Warning!",
							"It's compulsory to refill medicine stock for taking this medicine forever ", typefaceTitle, typefaceEdit);
				} else if (!refillSwitch.isChecked() && !endDateText.getText().toString().trim().equals(resources.getString(R.string.txt_forever))) {
					// New reminder: re-read the draft so its schedule is current before checking
					// whether the entered stock covers the chosen period.
					if (AddReminderMainFragment.editor == null) {
						Gson gson = new Gson();
						currentReminder = gson.fromJson(prefs.getAddReminderModel(), Medicine.class);
						// The day after the end date is measured against the start, and one is
						// taken off a positive result, so a difference of 10 becomes 9 days.
						Date endDay = AppUtils.parseDateOrNow(endDateText.getText().toString().trim(),
								MainActivity.dateFormat);
						//adding more days to date which user set
						endDay = AppUtils.addDaysToDate(endDay, 1);

						double dayRemain = AppUtils.daysBetween(endDay,
								AppUtils.parseDateOrNow(startDateText.getText().toString().trim(),
										MainActivity.dateFormat));
						if (dayRemain > 0) {
							dayRemain = dayRemain - 1;
						}

						// Schedule periods in the span, without dose or doses per day: 9 days with
						// schedule "3" give 3.0. A schedule that parses to 0 makes this a float
						// division by zero, which gives Infinity, or NaN when the day count is
						// also 0.
						float stockAmount = (float) dayRemain / AppUtils.parseIntSafe(currentReminder.schedule);
						String unitStrings = unitStockText.getText().toString();
						String unitStockSplit[] = unitStrings.split(" ");
						int unitNumber = AppUtils.parseIntSafe(unitStockSplit[0].trim());
						// Saving is blocked while the stock is below the rounded value. With 3.0
						// above, an entry of "2 Units" warns and "3 Units" saves.
						if (unitNumber < Math.round(stockAmount)) {
							// Overwrite the stock with the full estimate and reset the threshold,
							// then warn; the user must press save again to store these values.
							updateStockEstimate();
							// set remind me threshold to 10% of the stock quantity
							remindMeText.setText("" + Math.round(Math.round(stockAmount) * timeSlots.size() * 10 / 100));
							AppUtils.showWarningMessage(context, "Warning!",
									"Unit in stock is not enough for " + ((int) dayRemain) + " days", typefaceTitle, typefaceEdit);
						} else {
							new SaveTask().execute();
						}
					} else if (!AddReminderMainFragment.editor.name.equals("")
							|| !AddReminderMainFragment.editor.equals(null)) {
						new SaveTask().execute();
					}
				} else {
					// Refill on: the reminder is stored whatever the stock.
					if (AddReminderMainFragment.editor != null) {
						if (!AddReminderMainFragment.editor.name.equals("") || !AddReminderMainFragment.editor.equals(null)) {
							new SaveTask().execute();
						}
					} else {
						new SaveTask().execute();
					}
				}
			}
		}
	};
	/**
	 * Routes taps on the two date texts to their pickers.
	 */
	View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == startDateText) {
				showStartDatePicker();
			} else if (v == endDateText) {
				showEndDatePicker();
			}
		}
	};
	/**
	 * Passes the tapped row's label text as the dialog title. showUnitDialog recognises only the
	 * exact texts "Unit in stock" and "Remind me", so the layout labels must match them.
	 */
	View.OnClickListener stockClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == unitStockText) {
				showUnitDialog(unitLabel.getText().toString());
			} else if (v == remindMeText) {
				showUnitDialog(remindMeLabel.getText().toString());
			}
		}
	};

	// estimates the units in stock needed for the selected period
	static void updateStockEstimate() {
		// Returns without change until the end date view exists. Only new reminders with a loaded
		// draft get an estimate of dayRemain / schedule * dose * doses per day, truncated. For
		// example, 9 days, schedule 1, dose 2 and 3 doses a day give 54 units. Edit mode keeps the
		// stored stock.
		if (endDateText != null) {
			Date endDay = AppUtils.parseDateOrNow(endDateText.getText().toString().trim(),
					MainActivity.dateFormat);
			//adding more days to date which user set
			endDay = AppUtils.addDaysToDate(endDay, 1);
			// Formatting with currentDateFormat and parsing back keeps only the fields that
			// pattern holds before the day count.
			SimpleDateFormat fullDateFormatter = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
			String endDate = fullDateFormatter.format(endDay);
			Date dayAfterEnd = AppUtils.parseDateOrNow(endDate, context.getResources().getString(R.string.currentDateFormat));
			double dayRemain = AppUtils.daysBetween(dayAfterEnd,
					AppUtils.parseDateOrNow(startDateText.getText().toString().trim(),
							MainActivity.dateFormat));
			if (dayRemain > 0) {
				dayRemain = dayRemain - 1;
			}
			if (AddReminderMainFragment.editor == null) {
				DebugLog.log("sdhasjdhsajdhasdj", " ==>here ");
				if (currentReminder != null) {
					DebugLog.log("sdhasjdhsajdhasdj", " ==> ");
					float stockAmount = (float) (dayRemain / AppUtils.parseIntSafe(currentReminder.schedule) * currentReminder.dose * unitsPerDay);
					unitStockText.setText("" + (int) stockAmount);
					DebugLog.log("sdhasjdhsajdhasdj", " ==> " + stockAmount);
				}
			}
		}
	}

	/**
	 * Setup order matters. Static context, preferences and database come first, then sizes, then
	 * views. Initial values for slots, duration, dates and refill state are written before the
	 * listeners that react to them are attached, so the TextWatcher and the switch's change
	 * listener stay silent during setup. Edit-mode values are applied after
	 * refreshEndDateAndThreshold so they override its defaults.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Defines the xml file for the fragment
		View rootView = inflater.inflate(R.layout.fragment_add_reminder2, container, false);

		context = getContext();
		resources = getContext().getResources();
		prefs = new AppPreferences(context);
		reminderDb = PillDatabaseHelper.getInstance(context);
		fragmentManager = getActivity().getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		typefaceEdit = AppUtils.getRegularTypeface(getContext());
		typefaceTitle = AppUtils.getBoldTypeface(getContext());
		typefaceNormal = AppUtils.getSemiboldTypeface(getContext());
		typefaceLight = AppUtils.getLightTypeface(getContext());

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// for responsive padding margin and width
		timeButtonWidth = (int) (screenWidth / 6.3);
		cardWidth = (int) (screenWidth / 2.1);
		DebugLog.log("layoutWidth", "layoutWidth --> " + cardWidth);

		// Percent-based spacing, truncated by the int casts. For 1080 x 1920 this gives marginTiny
		// 3, paddingTiny 3, paddingSmall 12, paddingMedium 15, marginSmall 16, paddingLarge 20,
		// paddingHuge 32, marginMedium 33, paddingXLarge 39, width15Percent 162 and width78Percent
		// 843.
		marginTiny = (int) (screenWidth * 0.3125 / 100.0);
		paddingTiny = (int) (screenHeight * 0.2083 / 100.0);
		paddingSmall = (int) (screenHeight * 0.625 / 100.0);
		paddingMedium = (int) (screenHeight * 0.8333 / 100.0);
		marginSmall = (int) (screenWidth * 1.5625 / 100.0);
		paddingLarge = (int) (screenHeight * 1.042 / 100.0);
		paddingHuge = (int) (screenHeight * 1.6667 / 100.0);
		marginMedium = (int) (screenWidth * 3.125 / 100.0);
		paddingXLarge = (int) (screenHeight * 2.083 / 100.0);
		width15Percent = screenWidth * 15 / 100;
		width78Percent = (int) (screenWidth * 78.125 / 100.0);

		// Main Layout
		addMainLayout = (LinearLayout) rootView.findViewById(R.id.Linear_addMain);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.linearMain);
		// Horizontally marginSmall plus two marginTiny, vertically paddingHuge minus paddingTiny:
		// 22 and 29 px in the 1080 x 1920 example.
		mainLayout.setPadding(marginSmall + marginTiny + marginTiny, paddingHuge - paddingTiny, marginSmall + marginTiny + marginTiny, paddingHuge - paddingTiny);
		timeLayout = (LinearLayout) rootView.findViewById(R.id.Linear_time);
		timeLayout.setPadding(marginSmall, paddingXLarge + paddingSmall, marginSmall, paddingXLarge + paddingHuge);

		nativeAdFrame = (FrameLayout) rootView.findViewById(R.id.frame_native);
		nativeAdLayout = (LinearLayout) rootView.findViewById(R.id.llNativeAd);
		// Kept hidden until onNativeAdLoaded fills the frame.
		nativeAdLayout.setVisibility(View.GONE);
		// Time Selection Layout
		timeSelectionLayout = (LinearLayout) rootView.findViewById(R.id.Linear_TimeSelection);
		timeButton1 = (TextView) rootView.findViewById(R.id.tv_time1);
		timeButton1.setTypeface(typefaceTitle);
		timeButton1.getLayoutParams().width = timeButtonWidth;
		// Button height is twice paddingXLarge, 78 px in the example.
		timeButton1.getLayoutParams().height = paddingXLarge * 2;
		timeButton1.setOnClickListener(timeClickListener);
		timeButton2 = (TextView) rootView.findViewById(R.id.tv_time2);
		timeButton2.setTypeface(typefaceTitle);
		timeButton2.getLayoutParams().width = timeButtonWidth;
		timeButton2.getLayoutParams().height = paddingXLarge * 2;
		timeButton2.setOnClickListener(timeClickListener);
		timeButton3 = (TextView) rootView.findViewById(R.id.tv_time3);
		timeButton3.setTypeface(typefaceTitle);
		timeButton3.getLayoutParams().width = timeButtonWidth;
		timeButton3.getLayoutParams().height = paddingXLarge * 2;
		timeButton3.setOnClickListener(timeClickListener);
		timeButton4 = (TextView) rootView.findViewById(R.id.tv_time4);
		timeButton4.setTypeface(typefaceTitle);
		timeButton4.getLayoutParams().width = timeButtonWidth;
		timeButton4.getLayoutParams().height = paddingXLarge * 2;
		timeButton4.setOnClickListener(timeClickListener);
		customTimeButton = (TextView) rootView.findViewById(R.id.tv_custom);
		customTimeButton.setTypeface(typefaceTitle);
		customTimeButton.getLayoutParams().width = timeButtonWidth;
		customTimeButton.getLayoutParams().height = paddingXLarge * 2;
		customTimeButton.setOnClickListener(timeClickListener);
		// Horizontal List Layout
		horizontalListLayout = (LinearLayout) rootView.findViewById(R.id.Linear_horiListview);
		horizontalListLayout.setPadding(0, paddingXLarge + paddingLarge, 0, 0);
		timeRecycler = (RecyclerView) rootView.findViewById(R.id.horizontalListView);
		timeRecycler.setHasFixedSize(true);
		timeLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		timeRecycler.setLayoutManager(timeLayoutManager);
		// The adapter receives timeSlots itself, which is why the list is changed in place
		// everywhere else.
		timeAdapter = new TimeAdapter(context, screenWidth, screenHeight, timeSlots, typefaceEdit, typefaceTitle, typefaceNormal, typefaceLight);
		timeRecycler.setAdapter(timeAdapter);
		timeAdapter.notifyDataSetChanged();

		// Default selection of three doses a day. On the first creation endDateText is still null
		// here, so the estimate inside createTimeSlots returns at once. On a later creation the
		// static fields still point at the previous instance's views until they are reassigned
		// below.
		resetTimeButtons();
		timeButton3.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
		timeButton3.setTextColor(resources.getColor(R.color.colorWhite));
		createTimeSlots(3);

		// Day Layout
		dayLayout = (LinearLayout) rootView.findViewById(R.id.Linear_day);
		dayLayout.setPadding(marginMedium + marginMedium, paddingXLarge, marginMedium + marginMedium, paddingXLarge);

		daysEdit = (BackAwareMaterialEditText) rootView.findViewById(R.id.edtTabletDay);
		daysEdit.setTypeface(typefaceTitle);
		// Default duration; refreshEndDateAndThreshold, called after the views are built, turns it
		// into an end date when the draft has a schedule.
		daysEdit.setText("30");

		startCard = (CardView) rootView.findViewById(R.id.CardStart);
		startCard.getLayoutParams().width = cardWidth;
		// Start Layout
		startLayout = (LinearLayout) rootView.findViewById(R.id.Linear_start);
		startLayout.setPadding(marginSmall, paddingLarge + paddingXLarge, marginSmall, paddingLarge);
		startLabel = (TextView) rootView.findViewById(R.id.txtstart);
		startLabel.setTypeface(typefaceTitle);
		startLabel.setPadding(0, 0, 0, paddingLarge);
		startDateLayout = (LinearLayout) rootView.findViewById(R.id.Linear_startDateSelection);
		startCalendarIcon = (AppCompatImageView) rootView.findViewById(R.id.img_calStart);
		startCalendarIcon.getLayoutParams().width = marginMedium * 2;
		startCalendarIcon.getLayoutParams().height = marginMedium * 2;
		startDateText = (TextView) rootView.findViewById(R.id.spinner_start);
		startDateText.setPadding(marginSmall, marginTiny + marginTiny, 0, 0);
		startDateText.getLayoutParams().height = (int) (marginMedium * 3.5);
		startDateText.setTypeface(typefaceTitle);
		// Today, converted from currentDateFormat to the display format.
		startDateText.setText("" + AppUtils.formatDateString(AppUtils.getCurrentTimeString(),
				resources.getString(R.string.currentDateFormat),
				MainActivity.dateFormat));
		startDateText.setOnClickListener(dateClickListener);

		endCard = (CardView) rootView.findViewById(R.id.CardEnd);
		endCard.getLayoutParams().width = cardWidth;
		// End Layout
		endLayout = (LinearLayout) rootView.findViewById(R.id.Linear_end);
		endLayout.setPadding(marginSmall, paddingLarge + paddingXLarge, marginSmall, paddingLarge);
		endLabel = (TextView) rootView.findViewById(R.id.txtend);
		endLabel.setTypeface(typefaceTitle);
		endLabel.setPadding(0, 0, 0, paddingLarge);
		endDateLayout = (LinearLayout) rootView.findViewById(R.id.Linear_endDateSelection);
		endCalendarIcon = (AppCompatImageView) rootView.findViewById(R.id.img_calEnd);
		endCalendarIcon.getLayoutParams().width = marginMedium * 2;
		endCalendarIcon.getLayoutParams().height = marginMedium * 2;
		endDateText = (TextView) rootView.findViewById(R.id.spinner_end);
		endDateText.setPadding(marginSmall, marginTiny + marginTiny, 0, 0);
		endDateText.getLayoutParams().height = (int) (marginMedium * 3.5);
		endDateText.setTypeface(typefaceTitle);
		// Starts as forever. refreshEndDateAndThreshold replaces this with today plus the duration
		// unless the draft is missing, has no schedule, or the refresh throws.
		endDateText.setText(resources.getString(R.string.txt_forever));
		endDateText.setOnClickListener(dateClickListener);
		// Second Layout
		secondLayout = (LinearLayout) rootView.findViewById(R.id.Linear_secondMain);
		secondLayout.setPadding(marginMedium, 0, marginSmall, 0);
		// Refill Layout
		refillLayout = (LinearLayout) rootView.findViewById(R.id.Linear_refill);
		refillLabel = (TextView) rootView.findViewById(R.id.txt_refill);
		switchLayout = (LinearLayout) rootView.findViewById(R.id.Linear_switch);

		refillSwitch = (SwitchButton) rootView.findViewById(R.id.switch_Refill);
		// Calls setReminderActive(true) on any touch and returns false so the switch still
		// processes the touch.
		refillSwitch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/* return true if you want to consume the touch event, false otherwise */

				GlobalApplication.setReminderActive(true);

				return false;
			}
		});
		isRefillLayout = (LinearLayout) rootView.findViewById(R.id.Linear_isRefill);
		isRefillLayout.setPadding(0, 0, 0, paddingLarge);
		// Unit Layout
		unitLayout = (LinearLayout) rootView.findViewById(R.id.Linear_unit);
		unitLabel = (TextView) rootView.findViewById(R.id.txtunit);
		unitLabel.setTypeface(typefaceTitle);
		unitLabel.setPadding(0, 0, 0, 0);
		unitStockText = (TextView) rootView.findViewById(R.id.edt_unitStock);
		unitStockText.getLayoutParams().height = marginMedium * 3;
		unitStockText.setTypeface(typefaceTitle);
		unitStockText.setOnClickListener(stockClickListener);
		// Remind Me Layout
		remindMeLayout = (LinearLayout) rootView.findViewById(R.id.Linear_RemindMe);
		remindMeLayout.setVisibility(View.VISIBLE);
		remindMeLabel = (TextView) rootView.findViewById(R.id.txtremindMe);
		remindMeLabel.setTypeface(typefaceTitle);
		remindMeLabel.setPadding(0, 0, 0, 0);

		remindMeText = (TextView) rootView.findViewById(R.id.edt_remindMe);
		remindMeText.getLayoutParams().height = marginMedium * 3;
		remindMeText.setTypeface(typefaceTitle);
		remindMeText.setOnClickListener(stockClickListener);
		// Save Button
		buttonLayout = (LinearLayout) rootView.findViewById(R.id.linearButton);
		buttonLayout.setPadding(0, paddingXLarge, 0, 0);

		saveButton = (Button) rootView.findViewById(R.id.btn_save);
		saveButton.getLayoutParams().height = (int) (marginMedium * 3.5);
		saveButton.setTypeface(typefaceTitle);
		saveButton.setOnClickListener(saveClickListener);

		// Derive end date, stock and threshold from the default 30 days before edit mode
		// overwrites the fields.
		refreshEndDateAndThreshold();
		// for editing or new medicines
		// if we are creating a new reminder we should initialize here
		try {
			// New reminder: refill off and the threshold row hidden.
			if (AddReminderMainFragment.editor == null) {
				refillSwitch.setChecked(false);
				remindMeLayout.setVisibility(View.GONE);
			} else if (!AddReminderMainFragment.editor.name.equals("")) {
				int timeSelection;
				String medicineTime = AddReminderMainFragment.editor.time;
				int parentId = AddReminderMainFragment.editor.id;

				try {
					timeSelection = AppUtils.parseIntSafe(medicineTime);
				} catch (Exception e) {
					e.printStackTrace();
					timeSelection = 1;
				}
				resetTimeButtons();
				if (timeSelection == 1) {
					timeButton1.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					timeButton1.setTextColor(resources.getColor(R.color.colorWhite));
				} else if (timeSelection == 2) {
					timeButton2.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					timeButton2.setTextColor(resources.getColor(R.color.colorWhite));
				} else if (timeSelection == 3) {
					timeButton3.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					timeButton3.setTextColor(resources.getColor(R.color.colorWhite));
				} else if (timeSelection == 4) {
					timeButton4.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					timeButton4.setTextColor(resources.getColor(R.color.colorWhite));
				} else if (timeSelection > 4) {
					customTimeButton.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					customTimeButton.setTextColor(resources.getColor(R.color.colorWhite));
				}

				timeSlots.clear();
				timeSlots.addAll(reminderDb.getTimeValues(parentId));
				timeAdapter.notifyDataSetChanged();

				// Stored dates are yyyy-MM-dd; they are shown in MainActivity.dateFormat.
				startDateText.setText(AddReminderMainFragment.editor.startDate + "");
				startDateText.setText(AppUtils.formatDateString(startDateText.getText().toString(), "yyyy-MM-dd", MainActivity.dateFormat));
				// for forever
				if (AddReminderMainFragment.editor.startDate.equals(AddReminderMainFragment.editor.endDate)) {
					endDateText.setText(resources.getString(R.string.txt_forever) + "");
				} else {
					endDateText.setText(AddReminderMainFragment.editor.endDate + "");
					endDateText.setText(AppUtils.formatDateString(endDateText.getText().toString(), "yyyy-MM-dd", MainActivity.dateFormat));
					// Plain difference between end and start with no day-after adjustment, rounded
					// into the duration field.
					double dayRemain = AppUtils.daysBetween(AppUtils.parseDateOrNow(endDateText.getText().toString().trim(),
							MainActivity.dateFormat),
							AppUtils.parseDateOrNow(startDateText.getText().toString().trim(),
									MainActivity.dateFormat));
					daysEdit.setText(Math.round(dayRemain) + "");
				}

				DebugLog.log("sdjdaskdaskdakads", " ==> " + AddReminderMainFragment.editor.unitsInStock);
				// Zero or negative stored stock is shown as 0.
				unitStockText.setText((AddReminderMainFragment.editor.unitsInStock > 0 ? AddReminderMainFragment.editor.unitsInStock + "" : "0"));

				// Set before the change listener exists, so visibility is switched directly
				// without the fade.
				if (AddReminderMainFragment.editor.refill) {
					refillSwitch.setChecked(true);
					remindMeLayout.setVisibility(View.VISIBLE);
					remindMeText.setText(AddReminderMainFragment.editor.remindMe + "");
				} else {
					refillSwitch.setChecked(false);
					remindMeLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A down event on the already focused field clears it so a new count can be typed, and the
		// event is passed on. Every other action returns true, so the field's own touch handling
		// never receives moves or the final up.
		daysEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
					if (daysEdit.isFocused()) {
						daysEdit.setText("");
					}
					return false;
				} else {
					return true;
				}
			}
		});

		// On back press pressed
		daysEdit.setBackPressedListener(new BackAwareMaterialEditText.OnBackPressedListener() {
			@Override
			public void onBackPressed() {
				// Back button pressed while editor showed
				String timeValue = daysEdit.getText().toString().trim();
				// Back with the keyboard open normalises the entry: 7 becomes 07, anything parsing
				// to 0 becomes 01, and 120 stays 120. The end date and estimates are then
				// recomputed.
				int time = AppUtils.parseIntSafe(timeValue);
				timeValue = padTwoDigits(time);
				if (timeValue.equals("00")) {
					timeValue = "01";
				}
				daysEdit.setText(timeValue);
				refreshEndDateAndThreshold();
			}
		});

		daysEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key applies the same normalisation as the back button; returning true
				// marks every editor action as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String timeValue = daysEdit.getText().toString().trim();
					int time = AppUtils.parseIntSafe(timeValue);
					timeValue = padTwoDigits(time);
					if (timeValue.equals("00")) {
						timeValue = "01";
					}
					daysEdit.setText(timeValue);
					refreshEndDateAndThreshold();
				}
				return true;
			}

		});

		daysEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field, which the touch listener also does, refreshes with whatever
				// parseIntSafe makes of the empty text.
				if (s.toString().length() == 0) {
					GlobalApplication.setReminderActive(true);
					// When text is empty
					refreshEndDateAndThreshold();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				GlobalApplication.setReminderActive(true);
				String timeValue = daysEdit.getText().toString().trim();
				// Live refresh happens only at exactly two characters. Single digits wait for Done
				// or back, where padding makes them two digits, and a third typed digit is not
				// applied until then. Each setText from the normalisers runs this watcher again,
				// so a two-character value is refreshed twice.
				if (timeValue.length() == 2) {
					refreshEndDateAndThreshold();
				}

			}
		});

		/**
		 * Listens to switch being toggled, and animate the container depending on
		 * toggle state.
		 */
		refillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

				// Reads the switch state directly rather than the isChecked argument.
				if (AddReminderFragment.refillSwitch.isChecked()) {
					DebugLog.log(AddReminderFragment.TAG, "CheckedChange --> " + AddReminderFragment.refillSwitch.isChecked());
					if (remindMeLayout.getVisibility() == View.GONE) {
						// Showing: the start callback makes the row visible at alpha 0, then it
						// fades to 1 over 300 ms while translationY(0) keeps it in place. A row
						// that is already visible is left alone.
						remindMeLayout.animate()
								.translationY(0)
								.alpha(1.0f)
								.setDuration(300)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public final void onAnimationStart(Animator animation) {
										super.onAnimationStart(animation);
										remindMeLayout.setVisibility(View.VISIBLE);
										remindMeLayout.setAlpha(0f);
									}
								});
					} else return;
				} else {
					DebugLog.log(AddReminderFragment.TAG, "CheckedChange --> " + AddReminderFragment.refillSwitch.isChecked());
					if (remindMeLayout.getVisibility() == View.VISIBLE) {
						// Hiding: fades to 0 over 300 ms and becomes GONE when the animation ends;
						// a row that is not visible is set to GONE directly.
						remindMeLayout.animate().translationY(0)
								.alpha(0.0f)
								.setDuration(300)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public final void onAnimationEnd(Animator animation) {
										super.onAnimationEnd(animation);
										remindMeLayout.setVisibility(View.GONE);
									}
								});
					} else {
						remindMeLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		// native ad
		MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
		MainActivity.interstitialAds.listener = this;
		return rootView;
	}

	/** The shared ads object lets go of this page, so late answers do not reach it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MainActivity.interstitialAds.release(this);
	}

	/**
	 * Results delivered as a list are ignored; only single loads are shown.
	 */
	@Override
	public final void onNativeAdsLoaded(List<com.google.android.gms.ads.formats.m> ads, String placement) {

	}

	@Override
	public final void onNativeAdLoaded(com.google.android.gms.ads.formats.m ad, String placement) {
		// Puts the loaded item into the frame and reveals its container, which onCreateView hid.
		MainActivity.interstitialAds.showNativeAd(ad, nativeAdFrame);
		nativeAdLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAdFailed(String placement) {
		// One retry per instance: the flag is cleared before reloading, so a second failure is
		// left alone.
		if (firstAdPending) {
			firstAdPending = false;

			MainActivity.interstitialAds.loadNativeAd(getActivity(), "native_medium", false);
			MainActivity.interstitialAds.listener = this;
		}
	}

	/**
	 * Outline background and normal text colour on all five buttons; callers then fill the single
	 * selected one.
	 */
	private void resetTimeButtons() {
		timeButton1.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_border));
		timeButton1.setTextColor(resources.getColor(R.color.colorText));
		timeButton2.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_border));
		timeButton2.setTextColor(resources.getColor(R.color.colorText));
		timeButton3.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_border));
		timeButton3.setTextColor(resources.getColor(R.color.colorText));
		timeButton4.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_border));
		timeButton4.setTextColor(resources.getColor(R.color.colorText));
		customTimeButton.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_border));
		customTimeButton.setTextColor(resources.getColor(R.color.colorText));
	}

	/**
	 * Rebuilds timeSlots for the given doses per day and refreshes the list. It stores the count
	 * in unitsPerDay and runs the stock estimate both before and after building the slots. Counts
	 * 2, 3 and 4 use fixed clock times; any other count is spaced evenly from 07:00 AM.
	 */
	private void createTimeSlots(int timePerday) {
		// for calendar update
		unitsPerDay = timePerday;
		updateStockEstimate();

		// the times are spread over 15 hours starting at 07:00 AM
		int stepSeconds = 60 * (15 * 60) / timePerday;
		Calendar cal = Calendar.getInstance();
		// Anchor whose time of day, 07:00 AM, is the first slot; only its hour and minute reach
		// the slot text.
		Date parsedDate = AppUtils.parseDateOrNow("10/05/2017 07:00 AM", "dd/MM/yyyy hh:mm aa");

		SimpleDateFormat fullDateFormatter = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
		Calendar anchorCalendar = Calendar.getInstance();
		anchorCalendar.setTime(parsedDate);
		fullDateFormatter.format(anchorCalendar.getTime());

		timeSlots.clear();
		if (timePerday == 2) {
			timeSlots.add(new Tag("07:00 AM"));
			timeSlots.add(new Tag("08:00 PM"));
		} else if (timePerday == 3) {
			timeSlots.add(new Tag("07:00 AM"));
			timeSlots.add(new Tag("12:30 PM"));
			timeSlots.add(new Tag("08:00 PM"));
		} else if (timePerday == 4) {
			timeSlots.add(new Tag("07:00 AM"));
			timeSlots.add(new Tag("11:00 AM"));
			timeSlots.add(new Tag("03:00 PM"));
			timeSlots.add(new Tag("07:00 PM"));
		} else {
			// Evenly spaced case, also used for a count of 1, which yields 07:00 AM alone. Five
			// doses give 07:00 AM, 10:00 AM, 01:00 PM, 04:00 PM and 07:00 PM. The last slot is
			// 07:00 AM plus n - 1 steps, so it stays before 10:00 PM.
			cal.setTime(parsedDate);
			for (int i = 0; i < timePerday; i++) {
				if (i == 0) {
					cal.add(Calendar.SECOND, 0);
				} else {
					cal.add(Calendar.SECOND, stepSeconds);
				}
				// Each time passes through currentDateFormat before being reformatted as hh:mm aa,
				// so the slot text carries hours and minutes only as far as that pattern does.
				String slotDate = fullDateFormatter.format(cal.getTime());
				String currentTime = AppUtils.formatDateString(slotDate, resources.getString(R.string.currentDateFormat), "hh:mm aa");
				timeSlots.add(new Tag(currentTime));
			}
		}
		timeAdapter.notifyDataSetChanged();

		updateStockEstimate();
	}

	/**
	 * Opens a time picker seeded from the view's text as AppUtils.parseDateOrNow reads it with
	 * hh:mm. The chosen time is written back into the same view as hh:mm aa with English AM/PM.
	 */
	private void showTimePicker(final TextView view) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(AppUtils.parseDateOrNow(view.getText().toString(), "hh:mm"));
		TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
				Calendar time = Calendar.getInstance();
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
				view.setText(new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(time.getTime()));
			}
		}, cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), true);
		tpd.dismissOnPause(true);
		tpd.setVersion(TimePickerDialog.Version.VERSION_2);
		tpd.setAccentColor(getActivity().getResources().getColor(R.color.colorPrimary));
		tpd.show(getActivity().getFragmentManager(), "Timepickerdialog");
		tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Bottom-aligned, full-width dialog with a cyclic number wheel for the stock or the threshold.
	 * Wheel item i stands for the value i + 1: "30 Units" opens at item 29, and confirming item 29
	 * writes "30 Units" back. Cancel closes without change.
	 */
	private void showUnitDialog(final String title) {
		final Dialog dialog = new Dialog(new ContextThemeWrapper(getActivity(), R.style.FullHeightAlertDialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_unit_refill);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window attributes object is edited in place to pin the dialog to the bottom at
		// screen width.
		lp.gravity = Gravity.BOTTOM;
		lp.width = screenWidth;

		final UnitDialogHolder holder = new UnitDialogHolder();

		// for responsive padding margin and width
		// main layout
		holder.mainLayout = (LinearLayout) dialog.findViewById(R.id.Linear_main);
		holder.mainLayout.setPadding(0, paddingLarge, 0, paddingLarge);
		// Cancel label
		holder.cancelText = (TextView) dialog.findViewById(R.id.txtcancel);
		holder.cancelText.setPadding(0, paddingLarge, marginSmall + marginSmall, paddingLarge);
		holder.cancelText.setTypeface(typefaceTitle);
		// Unit wheel
		holder.unitWheel = (WheelHorizontalView) dialog.findViewById(R.id.wheel_unit);
		holder.unitWheel.setCyclic(true);
		holder.unitWheel.setViewAdapter(new NumberWheelAdapter(context, screenWidth, screenHeight));
		//Button layout
		holder.buttonLayout = (LinearLayout) dialog.findViewById(R.id.linearButton);
		holder.buttonLayout.setPadding(marginMedium, paddingXLarge, marginMedium, paddingLarge);
		// Ok button
		holder.okText = (TextView) dialog.findViewById(R.id.tv_ok);
		holder.okText.setPadding(marginMedium + marginSmall, 0, marginMedium + marginSmall, 0);
		holder.okText.getLayoutParams().height = marginMedium * 3;
		holder.okText.setTypeface(typefaceTitle);

		// Stays empty when the title matches neither literal, and reading its first element below
		// then throws.
		String unitStr[] = new String[0];
		if (title.equals("Unit in stock")) {
			unitStr = unitStockText.getText().toString().split(" ");
			holder.okText.setText(resources.getString(R.string.txt_adjustStock));
		} else if (title.equals("Remind me")) {
			unitStr = remindMeText.getText().toString().split(" ");
			holder.okText.setText(resources.getString(R.string.txt_setThreshold));
		}
		// The parsed count minus one is the wheel index.
		holder.unitWheel.setCurrentItem(AppUtils.parseIntSafe(unitStr[0].trim()) - 1);

		holder.okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication.setReminderActive(true);

				if (title.equals("Unit in stock")) {
					// Output here carries the " Units" suffix, unlike the bare numbers written by
					// the estimates.
					unitStockText.setText((holder.unitWheel.getCurrentItem() + 1) + " Units");
				} else if (title.equals("Remind me")) {
					remindMeText.setText((holder.unitWheel.getCurrentItem() + 1) + " Units");
				}
				dialog.cancel();
			}
		});

		holder.cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Dialog for a custom number of doses per day; setCancelable(false) keeps back and outside
	 * touches from closing it. The back key while typing or the Done key applies 1 to 19 and
	 * leaves it open. The interval picker applies a month or week count, and OK applies 1 to 32
	 * and closes it; cancel closes without change.
	 */
	private void showCustomTimeDialog() {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_customtime);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);

		final CustomTimeDialogHolder holder = new CustomTimeDialogHolder();

		// for responsive padding margin and width
		// Main layout
		holder.dialogLayout = (LinearLayout) dialog.findViewById(R.id.Linear_dialogMain);
		// Dialog width is 29 times marginMedium, 957 px on a 1080 px wide screen.
		holder.dialogLayout.getLayoutParams().width = marginMedium * 29;
		// Title Text
		holder.titleText = (TextView) dialog.findViewById(R.id.tv_customTitle);
		holder.titleText.setTypeface(typefaceTitle);
		holder.titleText.setPadding(0, paddingXLarge, 0, paddingLarge);
		// Edit Time Layout
		holder.editTimeLayout = (LinearLayout) dialog.findViewById(R.id.Linear_edtTime);
		holder.editTimeLayout.setPadding(marginMedium, 0, marginMedium, 0);
		holder.timeEdit = (BackAwareMaterialEditText) dialog.findViewById(R.id.edtTime);
		holder.timeEdit.getLayoutParams().width = marginMedium * 8;
		holder.timeEdit.setTypeface(typefaceEdit);
		DebugLog.log("dskdjskdsalksdklasd", " --> " + timeSlots.size());
		// Prefilled only while a custom count above 4 is active; with a preset count the field
		// starts empty.
		if (timeSlots.size() > 4) {
			holder.timeEdit.setText("" + timeSlots.size());
			holder.timeEdit.setSelection(holder.timeEdit.getText().toString().length());
		}

		// On back press pressed
		holder.timeEdit.setBackPressedListener(new BackAwareMaterialEditText.OnBackPressedListener() {
			@Override
			public void onBackPressed() {
				// Back button pressed while editor showed
				String timeValue = holder.timeEdit.getText().toString().trim();
				int time = AppUtils.parseIntSafe(timeValue);
				// Accepts 1 to 19. Anything else, including 0, clears the field and shows a toast.
				// An accepted count highlights the custom button and clears any interval text.
				if (time > 0 && time < 20) {
					timeSlots.clear();
					holder.timeEdit.clearFocus();

					resetTimeButtons();
					customTimeButton.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
					customTimeButton.setTextColor(resources.getColor(R.color.colorWhite));

					holder.intervalValue.setText("");
					createTimeSlots(time);
				} else {
					holder.timeEdit.setText("");
					Toast.makeText(context, resources.getString(R.string.txt_maximum_time_slot), Toast.LENGTH_LONG).show();
				}
			}
		});

		holder.timeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String timeValue = holder.timeEdit.getText().toString().trim();
					int time = AppUtils.parseIntSafe(timeValue);
					// Unlike the back-key path, Done reports 0 as a missing entry instead of
					// clearing the field.
					if (time == 0) {
						holder.timeEdit.setError("Please enter time!");
					} else if (time > 0 && time < 20) {
						timeSlots.clear();
						holder.timeEdit.clearFocus();

						resetTimeButtons();
						customTimeButton.setBackground(resources.getDrawable(R.drawable.tv_time_rounded_fill));
						customTimeButton.setTextColor(resources.getColor(R.color.colorWhite));

						holder.intervalValue.setText("");
						createTimeSlots(time);
					} else {
						holder.timeEdit.setText("");
						Toast.makeText(context, resources.getString(R.string.txt_maximum_time_slot), Toast.LENGTH_LONG).show();
					}
				}
				return true;
			}

		});

		// Interval Layout
		holder.intervalLayout = (LinearLayout) dialog.findViewById(R.id.Linear_interval);
		holder.intervalLayout.setPadding(marginMedium, paddingLarge, marginMedium, 0);
		// The interval row starts hidden, and nothing in this method makes it visible.
		holder.intervalLayout.setVisibility(View.GONE);
		// Interval Text
		holder.intervalLabel = (TextView) dialog.findViewById(R.id.txt_interval);
		holder.intervalLabel.setTypeface(typefaceTitle);
		holder.intervalLabel.setPadding(0, 0, 0, paddingLarge);
		// Interval Data Text
		holder.intervalValue = (TextView) dialog.findViewById(R.id.tv_interval);
		holder.intervalValue.setTypeface(typefaceTitle);
		holder.intervalValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The interval needs a count first. Month uses the count as slots per day and Week
				// multiplies it by 7, so 2 weeks give 14 slots 3857 s apart. Above 30 for months
				// or 4 for weeks, only the label changes to "N times" and a toast appears; the
				// slots are still built.
				String timeStr = holder.timeEdit.getText().toString().trim();
				final int time = AppUtils.parseIntSafe(timeStr);
				if (time == 0) {
					holder.timeEdit.setError("Please enter time!");
				} else {
					holder.intervalValue.setText("");
					final List<String> timePickInterval = new ArrayList<>();
					timePickInterval.clear();
					timePickInterval.add("Month");
					timePickInterval.add("Week");
					timePickInterval.add("Cancel");
					AppUtils.showBottomSheetAction(context, timePickInterval, "Calculate reminders by", new AppUtils.ActionSheetListener() {
						@Override
						public void onPickValue(String value) {
							// for cancel option we dont do anything
							if (!value.equals("Cancel")) {
								if (value.equals("Month")) {
									if (time > 30) {
										holder.intervalValue.setText(time + " times");
										Toast.makeText(context, "Maximum number of day reached!", Toast.LENGTH_SHORT).show();
									} else {
										holder.intervalValue.setText("Every day for " + time + " day");
									}

									createTimeSlots(time);
									holder.intervalLabel.setText("Interval by month");
								} else {
									if (time > 4) {
										holder.intervalValue.setText(time + " times");
										Toast.makeText(context, "Maximum number of week reached!", Toast.LENGTH_SHORT).show();
									} else {
										holder.intervalValue.setText("Every day for " + time + " week");
									}
									createTimeSlots((time * 7));
									holder.intervalLabel.setText("Interval by week");
								}
							}
						}
					});
				}
			}
		});
		// Button layout
		holder.buttonLayout = (LinearLayout) dialog.findViewById(R.id.Linear_btn);
		holder.buttonLayout.setPadding(marginMedium, 0, marginMedium, 0);
		holder.okText = (TextView) dialog.findViewById(R.id.tv_ok);
		holder.okText.setTypeface(typefaceTitle);
		holder.okText.setPadding(marginMedium, paddingXLarge, marginSmall, paddingXLarge);
		holder.cancelText = (TextView) dialog.findViewById(R.id.tv_cancel);
		holder.cancelText.setTypeface(typefaceTitle);
		holder.cancelText.setPadding(marginSmall, paddingXLarge, marginMedium, paddingXLarge);
		// Ok Button
		holder.okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK accepts 1 to 32, dismisses the dialog, then builds the slots. Anything else,
				// such as empty text, 0 or 40, is replaced by 32 with the cursor at the end, and
				// the dialog stays open.
				if (!holder.timeEdit.getText().toString().trim().equals("") &&
						(AppUtils.parseIntSafe(holder.timeEdit.getText().toString().trim()) <= 32) &&
						(AppUtils.parseIntSafe(holder.timeEdit.getText().toString().
								trim()) > 0)) {
					GlobalApplication.setReminderActive(true);
					dialog.dismiss();
					try {
						createTimeSlots(AppUtils.parseIntSafe(holder.timeEdit.getText().toString().trim()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.timeEdit.setText("32");
					holder.timeEdit.setSelection(holder.timeEdit.getText().toString().length());
				}
			}
		});
		// Cancel Button
		holder.cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// padTwoDigits ensures both Hour and Minute are always two digits
	public static String padTwoDigits(int number) {
		if (number < 10) {
			return "0" + number;
		}
		return String.valueOf(number);
	}

	/**
	 * Recomputes end date, stock and threshold from the duration field, and needs onCreateView to
	 * have set prefs and the views. It does nothing when the draft is missing or has no schedule.
	 * Any exception inside is printed and dropped. The end date counts from today, not from the
	 * shown start date.
	 */
	public static void refreshEndDateAndThreshold() {
		currentReminder = new Gson().fromJson(prefs.getAddReminderModel(), Medicine.class);
		try {
			if (currentReminder != null) {
				if (currentReminder.schedule != null && !currentReminder.schedule.equals("")) {
					Calendar cal = Calendar.getInstance();
					// Today plus the parsed duration, e.g. today plus 30 days.
					cal.add(Calendar.DATE, AppUtils.parseIntSafe(daysEdit.getText().toString().trim()));

					SimpleDateFormat fullDateFormatter = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
					String endDate = fullDateFormatter.format(cal.getTime());

					endDateText.setText(AppUtils.formatDateString(endDate, resources.getString(R.string.currentDateFormat),
							MainActivity.dateFormat));

					Date endDay = AppUtils.parseDateOrNow(endDateText.getText().toString().trim(),
							MainActivity.dateFormat);

					//adding one day with above date in case of date difference
					endDay = AppUtils.addDaysToDate(endDay, 1);

					cal = Calendar.getInstance();
					cal.setTime(endDay);

					String dayAfterEndText = fullDateFormatter.format(endDay);
					Date dayAfterEnd = AppUtils.parseDateOrNow(dayAfterEndText, context.getResources().getString(R.string.currentDateFormat));

					// update stock
					double dayRemain = AppUtils.daysBetween(dayAfterEnd,
							AppUtils.parseDateOrNow(startDateText.getText().toString().trim(),
									MainActivity.dateFormat));
					// Day after the end against the start, minus one when positive, so a
					// difference of 31 becomes 30.
					if (dayRemain > 0) {
						dayRemain = dayRemain - 1;
					}
					// Schedule periods in the span: 30 days with schedule 1 give 30, and with 3
					// slots the threshold below is 30 * 3 * 10 / 100 = 9.
					float stockAmount = (float) dayRemain / AppUtils.parseIntSafe(currentReminder.schedule);

					// Writes the stock field for new reminders before the threshold is derived.
					updateStockEstimate();
					// set remind me threshold to 10% of the stock quantity
					remindMeText.setText("" + Math.round(Math.round(stockAmount) * timeSlots.size() * 10 / 100));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start date picker seeded from the shown start. With a fixed end, a start strictly before it
	 * is accepted and duration, stock and threshold are recomputed. With a forever end, today or
	 * later is accepted and only the start text changes.
	 */
	private void showStartDatePicker() {
		Date startDay = AppUtils.parseDateOrNow(startDateText.getText().toString(),
				MainActivity.dateFormat);
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDay);

		DatePickerDialog dpd = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int ayear, int amonthOfYear, int adayOfMonth) {
						if (!AddReminderFragment.endDateText.getText().toString().equals(AddReminderFragment.resources
								.getString(R.string.txt_forever))) {
							// The picker's month is zero-based. The pre-increment makes it
							// one-based for yyyy-MM-dd and changes amonthOfYear itself, so later
							// uses in this callback must not add one again.
							Date newStartDate = AppUtils.parseDateOrNow(
									ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
											AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");
							Date endDate = AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString(),
									MainActivity.dateFormat);
							int is_previous = 0;
							if (newStartDate.before(endDate)) {
								String newStartDateIs = AppUtils.formatDateString(
										ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth),
										"yyyy-MM-dd",
										MainActivity.dateFormat);
								AddReminderFragment.startDateText.setText(newStartDateIs);
								DebugLog.log("newStartDateIs", " spinnerstart date==== " + AddReminderFragment.startDateText.getText()
								);

								Date shownStartDate = AppUtils.addDaysToDate(
										AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString().trim(),
												MainActivity.dateFormat), is_previous);
								DebugLog.log("newStartDateIs", " ==== " + shownStartDate);
								// Here the duration is plain end minus start with no day-after
								// adjustment, and the stock is written whether or not an editor is
								// set.
								double days = AppUtils.daysBetween(
										AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
												MainActivity.dateFormat), shownStartDate);
								float unitsNeeded;
								unitsNeeded = (float) (days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.schedule)
										* AddReminderFragment.currentReminder.dose * AddReminderFragment.unitsPerDay);
								AddReminderFragment.unitStockText.setText((int) unitsNeeded + "");
								DebugLog.log("newStartDateIs", " difff days==== " + days);
								// Setting the duration fires daysEdit's TextWatcher. A
								// two-character value runs refreshEndDateAndThreshold, which
								// rewrites the end date as today plus that count and can rewrite
								// stock and threshold.
								AddReminderFragment.daysEdit.setText((int) Math.round(days) + "");
								// Threshold is 10% of the rounded units times the slot count, in
								// integer arithmetic.
								AddReminderFragment.remindMeText.setText(Math.round(Math.round(unitsNeeded) * AddReminderFragment.timeSlots.size() * 10 / 100) + "");
							} else {
								AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to select " +
												"start date before end date",
										AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
							}

						} else {
							Date today = AppUtils.parseDateOrNow(
									AppUtils.getCurrentTimeString(),
									AddReminderFragment.context.getResources()
											.getString(R.string.currentDateFormat));

							Date currentSelectDate =
									AppUtils.parseDateOrNow(
											ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
													AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");

							// Accepted when the picked day equals or follows the current time as
							// parsed with currentDateFormat.
							if (today.equals(currentSelectDate) ||
									(currentSelectDate
											.after(AppUtils.parseDateOrNow(
													AppUtils.getCurrentTimeString(),
													AddReminderFragment.context.getResources()
															.getString(R.string.currentDateFormat))))) {
								String date = AppUtils.formatDateString(
										ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth)
										, "yyyy-MM-dd",
										MainActivity.dateFormat);
								AddReminderFragment.startDateText.setText(date);
							} else {
								AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to " +
												"select current date or date after current date",
										AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
							}
						}

						// Calls setReminderActive(true) even when the choice was refused.
						GlobalApplication.setReminderActive(true);
					}
				},
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)
		);

		dpd.dismissOnPause(true);
		dpd.setVersion(DatePickerDialog.Version.VERSION_2);
		dpd.setAccentColor(resources.getColor(R.color.colorPrimary));
		// The two pickers use distinct tags on the activity's framework FragmentManager.
		dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
	}

	/**
	 * End date picker seeded from the shown end, or today when the end is forever. An end strictly
	 * after the start is shown, the draft is re-read, and duration, stock and threshold are
	 * recomputed; otherwise a warning appears.
	 */
	private void showEndDatePicker() {
		Calendar cal = Calendar.getInstance();

		if (!endDateText.getText().toString().equals(resources.getString(R.string.txt_forever))) {
			Date endDay = AppUtils.parseDateOrNow(endDateText.getText().toString(),
					MainActivity.dateFormat);

			cal.setTime(endDay);
		}

		DatePickerDialog dpd = DatePickerDialog.newInstance(
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int ayear, int amonthOfYear, int adayOfMonth) {
						Date newEndDate = AppUtils.parseDateOrNow(
								ayear + "-" + AddReminderFragment.padTwoDigits(++amonthOfYear) + "-" +
										AddReminderFragment.padTwoDigits(adayOfMonth), "yyyy-MM-dd");
						Date startDate = AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString(),
								MainActivity.dateFormat);

						int is_previous = 0;
						if (newEndDate.after(startDate)) {
							AddReminderFragment.endDateText.setText(AppUtils.formatDateString(
									ayear + "-" + AddReminderFragment.padTwoDigits(amonthOfYear) + "-" + AddReminderFragment.padTwoDigits(adayOfMonth),
									"yyyy-MM-dd",
									MainActivity.dateFormat));
							// Reloads the current medicine from the stored JSON so schedule matches the saved
							// state.
							AddReminderFragment.currentReminder = new Gson().fromJson(AddReminderFragment.prefs.getAddReminderModel(),
									Medicine.class);

							// Day after the end, round-tripped through currentDateFormat, against
							// the start. One is taken off a positive difference, so 10 gives 9
							// days.
							Date dayAfterEnd = AppUtils.addDaysToDate(
									AppUtils.parseDateOrNow(AddReminderFragment.endDateText.getText().toString().trim(),
											MainActivity.dateFormat), is_previous + 1);

							// Remove hidden time
							SimpleDateFormat formatter = new SimpleDateFormat(
									AddReminderFragment.context.getResources().getString(R.string.currentDateFormat),
									Locale.ENGLISH);
							dayAfterEnd = AppUtils.parseDateOrNow(formatter.format(dayAfterEnd),
									AddReminderFragment.context.getResources().getString(R.string.currentDateFormat));

							Date shownStartDate = AppUtils.parseDateOrNow(AddReminderFragment.startDateText.getText().toString().trim(),
									MainActivity.dateFormat);
							double days = AppUtils.daysBetween(
									dayAfterEnd, shownStartDate);
							if (days > 0) {
								days = days - 1;
							}
							float scheduledDays;
							scheduledDays = ((float) days / AppUtils.parseIntSafe(AddReminderFragment.currentReminder.schedule));
							// As in the start picker, a two-character duration makes the
							// TextWatcher call refreshEndDateAndThreshold, which recomputes the
							// end from today; a one-character value such as 9 does not.
							AddReminderFragment.daysEdit.setText((int) Math.round(days) + "");
							// Clearing focus means the next touch on the field does not wipe it,
							// because the touch listener clears only a focused field.
							daysEdit.clearFocus();
							AddReminderFragment.updateStockEstimate();

							// Threshold uses schedule periods rather than units: 9 days, schedule
							// 1 and 3 slots give 9 * 3 * 10 / 100 = 2.
							AddReminderFragment.remindMeText.setText(Math.round(Math.round(scheduledDays) * AddReminderFragment.timeSlots.size() * 10 / 100) +
									"");


						} else {

							AppUtils.showWarningMessage(AddReminderFragment.context, "Invalid date selection", "It's better to " +
											"select end date after start date",
									AddReminderFragment.typefaceTitle, AddReminderFragment.typefaceEdit);
							DebugLog.log("EndDateSelectore", "not After");

						}

						GlobalApplication.setReminderActive(true);
					}
				},
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)
		);

		dpd.dismissOnPause(true);
		dpd.setVersion(DatePickerDialog.Version.VERSION_2);
		dpd.setAccentColor(resources.getColor(R.color.colorPrimary));
		dpd.show(getActivity().getFragmentManager(), "Datepickerdialog2");
	}

	/**
	 * Runs from SaveTask.doInBackground. It re-reads the draft, overlays the form values, writes
	 * the JSON back to preferences, then updates the editor's row or inserts a new one. An
	 * exception while overlaying values returns before anything is stored.
	 */
	public static void saveCurrentReminder() {
		GlobalApplication.setReminderActive(false);

		Gson gson = new Gson();
		currentReminder = gson.fromJson(prefs.getAddReminderModel(), Medicine.class);
		boolean updateStartDate = true;
		try {
			// Draft state is reset to id 0 with no taken or skipped flags; the time field becomes
			// the slot count, which onCreateView maps back to a button.
			currentReminder.id = 0;
			currentReminder.noAction = true;
			currentReminder.skipped = false;
			currentReminder.taken = false;
			currentReminder.time = "" + timeSlots.size();
			DebugLog.log("sdjkshdjshj", "==== " + startDateText + " main " + MainActivity.dateFormat);

			// check if we have to update tmpdate or not, if user has not changed date do not update it
			if (currentReminder.startDate != null) {
				// updateStartDate ends false when the stored start equals the shown one after
				// conversion, or when conversion throws; updateReminder then leaves medi_TmpDate
				// unchanged.
				try {
					String currentTime = AppUtils.formatDateString(startDateText.getText().toString(),
							MainActivity.dateFormat, "yyyy-MM-dd");
					if (currentReminder.startDate.equals(currentTime)) {
						updateStartDate = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					updateStartDate = false;
				}
			}

			currentReminder.startDate = "" + AppUtils.formatDateString(startDateText.getText().toString(),
					MainActivity.dateFormat, "yyyy-MM-dd");
			// for forever the end date is the start date
			if (endDateText.getText().toString().equals(resources.getString(R.string.txt_forever))) {
				currentReminder.endDate = "" + AppUtils.formatDateString(startDateText.getText().toString(),
						MainActivity.dateFormat, "yyyy-MM-dd");
			} else {
				currentReminder.endDate = "" + AppUtils.formatDateString(endDateText.getText().toString(),
						MainActivity.dateFormat, "yyyy-MM-dd");
			}

			DebugLog.log("dsdajhasdjakdjadkas", " ---- " + refillSwitch.isChecked());
			currentReminder.refill = refillSwitch.isChecked();
			String unitStrings = unitStockText.getText().toString();
			String unitStockSplit[] = unitStrings.split(" ");
			// Stock comes from the first space-separated token, so both "30" and "30 Units" give
			// 30.
			currentReminder.unitsInStock = AppUtils.parseIntSafe("" + unitStockSplit[0].toString().trim());

			// Without refill the draft keeps whatever remindMe it already had.
			if (refillSwitch.isChecked()) {
				String remindMeStr = remindMeText.getText().toString();
				String remindMeStrSplit[] = remindMeStr.split(" ");
				currentReminder.remindMe = AppUtils.parseIntSafe("" + remindMeStrSplit[0].toString().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String data = "";
		try {
			try {
				// If serialisation throws, an empty string is stored as the draft.
				data = gson.toJson(currentReminder);
			} catch (Exception e) {
			}
			prefs.setAddReminderModel(data);

			// The editor path updates its row by editor.id; without an editor a new row is
			// inserted.
			if (AddReminderMainFragment.editor != null) {
				if (!AddReminderMainFragment.editor.name.equals("") || !AddReminderMainFragment.editor.equals(null))
					updateReminder(AddReminderMainFragment.editor.id, updateStartDate);
				else {
					insertReminder();
				}
			} else {
				insertReminder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the draft as a new tbl_addreminder row. Insert and update dates are today in
	 * yyyy-MM-dd, medi_TmpDate is the start date, and the row is active and not deleted. insert
	 * returns the new row id, or -1 on failure, and that id links the follow-up rows.
	 */
	private static void insertReminder() {
		try {
			PillDatabaseHelper helper = reminderDb;
			Medicine reminder = currentReminder;
			helper.database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("medi_name", reminder.name);
			values.put("medi_type", reminder.type);
			values.put("medi_dose", reminder.dose);
			values.put("medi_dose_type", reminder.doseType);
			values.put("medi_shedual", reminder.schedule);
			values.put("medi_instruction", reminder.instruction);
			values.put("medi_time", reminder.time);
			values.put("medi_start", reminder.startDate);
			values.put("medi_end", reminder.endDate);
			values.put("medi_isRefill", reminder.refill);
			values.put("medi_unit_instock", reminder.unitsInStock);
			values.put("medi_remind_me", reminder.remindMe);
			values.put("medi_colorname", reminder.colorName);
			values.put("medi_shapename", reminder.shapeName);
			values.put("medi_is_nothing", reminder.noAction);
			values.put("medi_is_skip", reminder.skipped);
			values.put("medi_is_taken", reminder.taken);
			values.put("medi_InsertDate", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(),
					"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
			values.put("medi_UpdatedDate", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(),
					"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
			values.put("medi_isActive", 1);
			values.put("medi_TmpDate", reminder.startDate);
			values.put("medi_isDelete", 0);
			values.put("medi_isShowedRefillPopup", "");
			long success = helper.database.insert("tbl_addreminder", null, values);
			helper.database.close();
			if (success > 0) {
				DebugLog.log(PillDatabaseHelper.logTag, "insertAddReminderDetail Id --> " + success);
			} else {
				DebugLog.log(PillDatabaseHelper.logTag, "not insertAddReminderDetail");
			}

			// On success the stored draft is cleared and a schedule row is added with the new id
			// and the end and start dates. It also gets the id of the first selected item in
			// AddReminderFragment2.scheduleItems, or -1 when none is selected. Each slot then gets
			// a tbl_time row linked to both ids.
			if (success > 0) {
				prefs.setAddReminderModel("");
				int sceduleID = -1;
				for (int i = 0; i < AddReminderFragment2.scheduleItems.size(); i++) {
					if (AddReminderFragment2.scheduleItems.get(i).is_Selected()) {
						sceduleID = AddReminderFragment2.scheduleItems.get(i).getId();
						break;
					}
				}
				long s = reminderDb.insertSchedualDetail(new Alarm(success, currentReminder.endDate, sceduleID, currentReminder.startDate));
				if (s > 0) {
					for (int i = 0; i < timeSlots.size(); i++) {
						reminderDb.insertMedicineTime(new Interval(success, s, timeSlots.get(i).value));
					}
				}
				SimpleDateFormat fullDateFormatter = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);
				Calendar nowCalendar = Calendar.getInstance();
				String nowText = fullDateFormatter.format(nowCalendar.getTime());
				String currentDate = AppUtils.formatDateString(nowText, resources.getString(R.string.currentDateFormat), "yyyy-MM-dd");
				// history entries are only created when the reminder starts today
				if (currentDate.equals(currentReminder.startDate)) {
					// One history row per slot, carrying the new row id, the cleared flags and the
					// dose.
					for (int i = 0; i < timeSlots.size(); i++) {
						reminderDb.insertHistoryDetail(new Pill((int) success, 0,
								currentReminder.noAction, currentReminder.skipped,
								currentReminder.taken, currentReminder.dose, timeSlots.get(i).value));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the editor's row by addreminder_id, setting medi_TmpDate to today only when
	 * updateStartDate is true. It then deletes the row's tbl_time and tbl_medischedule_tbl rows
	 * and re-creates them from the current slots as insertReminder does. Deleting first keeps old
	 * times from staying beside the new ones. No history rows are written here.
	 */
	private static void updateReminder(int id, boolean updateStartDate) {
		try {
			PillDatabaseHelper helper = reminderDb;
			Medicine reminder = currentReminder;
			helper.database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("medi_name", reminder.name);
			values.put("medi_type", reminder.type);
			values.put("medi_dose", reminder.dose);
			values.put("medi_dose_type", reminder.doseType);
			values.put("medi_shedual", reminder.schedule);
			values.put("medi_instruction", reminder.instruction);
			values.put("medi_time", reminder.time);
			values.put("medi_start", reminder.startDate);
			values.put("medi_end", reminder.endDate);
			values.put("medi_isRefill", reminder.refill);
			values.put("medi_unit_instock", reminder.unitsInStock);
			values.put("medi_remind_me", reminder.remindMe);
			values.put("medi_colorname", reminder.colorName);
			values.put("medi_shapename", reminder.shapeName);
			values.put("medi_is_nothing", reminder.noAction);
			values.put("medi_is_skip", reminder.skipped);
			values.put("medi_is_taken", reminder.taken);
			values.put("medi_isActive", 1);
			values.put("medi_UpdatedDate", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(),
					"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
			if (updateStartDate) {
				values.put("medi_TmpDate", DateUtils.convertDate(DateUtils.getFullFormattedCurrentTime(),
						"EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"));
			}
			// update returns the number of rows changed; with 0 the delete and re-insert steps
			// still run.
			long success = helper.database.update("tbl_addreminder", values, "addreminder_id = ? ", new String[]{String.valueOf(id)});
			helper.database.close();
			if (success > 0) {
				DebugLog.log(PillDatabaseHelper.logTag, "UpdateMediDetail ");
			} else {
				DebugLog.log(PillDatabaseHelper.logTag, "not UpdateMediDetail");
			}

			// Each delete uses its own writable handle and closes it.
			SQLiteDatabase dbTime = reminderDb.getWritableDatabase();
			long deleteTime = 0;
			deleteTime = dbTime.delete("tbl_time", "addreminder_id=?", new String[]{String.valueOf(id)});
			dbTime.close();
			if (deleteTime > 0) {
				DebugLog.log(PillDatabaseHelper.logTag, "DeleteMediTime ");
			} else {
				DebugLog.log(PillDatabaseHelper.logTag, "not DeleteMediTime");
			}

			SQLiteDatabase dbSchedule = reminderDb.getWritableDatabase();
			long deleteSchedual = 0;
			deleteSchedual = dbSchedule.delete("tbl_medischedule_tbl", "addreminder_id=?", new String[]{String.valueOf(id)});
			dbSchedule.close();
			if (deleteSchedual > 0) {
				DebugLog.log(PillDatabaseHelper.logTag, "DeleteSchedual ");
			} else {
				DebugLog.log(PillDatabaseHelper.logTag, "not DeleteSchedual");
			}

			prefs.setAddReminderModel("");
			int sceduleID = -1;
			for (int i = 0; i < AddReminderFragment2.scheduleItems.size(); i++) {
				if (AddReminderFragment2.scheduleItems.get(i).is_Selected()) {
					sceduleID = AddReminderFragment2.scheduleItems.get(i).getId();
					break;
				}
			}
			long s = reminderDb.insertSchedualDetail(new Alarm(id, currentReminder.endDate, sceduleID, currentReminder.startDate));
			if (s > 0) {
				for (int i = 0; i < timeSlots.size(); i++) {
					reminderDb.insertMedicineTime(new Interval(id, s, timeSlots.get(i).value));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the unit dialog's views behind one final reference so the anonymous listeners can
	 * reach them.
	 */
	public final class UnitDialogHolder {
		LinearLayout mainLayout;
		LinearLayout buttonLayout;
		TextView cancelText;
		TextView okText;
		WheelHorizontalView unitWheel;
	}

	/**
	 * Saves off the UI thread. onPreExecute shows the progress dialog and doInBackground calls
	 * saveCurrentReminder. onPostExecute hides the progress, shows a success dialog for 3000 ms
	 * and navigates once it is dismissed. saveCurrentReminder reads the form's TextViews from the
	 * background thread.
	 */
	final class SaveTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			AddReminderFragment.saveCurrentReminder();
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Calls setReminderActive(false) again on the UI thread once saving is done.
			GlobalApplication.setReminderActive(false);
			AppUtils.dismissDialog(progressDialog);

			final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
			sweetAlertDialog.setTitleText("Saved!");
			sweetAlertDialog.setContentText("Your changes has been saved :)");
			// Not cancelable, so back does not close it; the handler below dismisses it after 3000
			// ms.
			sweetAlertDialog.setCancelable(false);
			sweetAlertDialog.show();

			// The Handler is built on the UI thread, so the delayed dismiss runs there; a failing
			// dismiss is printed and ignored.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						sweetAlertDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 3000);

			sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Editing returns to the medicine list; a new reminder opens today's medicine
					// screen for the current date.
					if (AddReminderMainFragment.editor != null) {
						if (!AddReminderMainFragment.editor.name.equals("") || !AddReminderMainFragment.editor.equals(null)) {
							// Edit path: back to the medicine list, with slide-from-top animations
							// for enter, exit and their pop counterparts.
							FragmentTransaction listTransaction = fragmentManager.beginTransaction();
							listTransaction.setCustomAnimations(
									R.anim.slide_top_in, R.anim.slide_top_out, R.anim.slide_top_in, R.anim.slide_top_out);

							listTransaction.replace(R.id.main_frame, AllMedicineFragment.newInstance(context, resources, screenWidth, screenHeight,
									typefaceTitle, typefaceLight, typefaceEdit, typefaceNormal));
							listTransaction.commit();
						}
					} else {
						fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.setCustomAnimations(
								R.anim.slide_in_left, R.anim.slide_out_right);

						// New reminder: loads today's Prescription. If that lookup throws, the
						// value stays null, the replace below throws on its fields, and the empty
						// catch leaves the current screen in place.
						Prescription todayprescription = null;
						try {
							todayprescription = AddReminderFragment.reminderDb.getPillsForDate(
									AppUtils.formatDateString(
											AppUtils.getCurrentTimeString(),
											AddReminderFragment.resources.getString(R.string.currentDateFormat),
											"yyyy-MM-dd"
									)
							);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							fragmentTransaction.replace(R.id.main_frame,
									TodayMedicineFragment
											.newInstance(
													AddReminderFragment.context,
													AddReminderFragment.context.getResources(),
													AddReminderFragment.screenWidth,
													AddReminderFragment.screenHeight,
													AddReminderFragment.typefaceEdit,
													AddReminderFragment.typefaceTitle,
													AddReminderFragment.typefaceNormal,
													AddReminderFragment.typefaceLight,
													todayprescription.name,
													todayprescription.date, todayprescription, false

											),
									"TodayMedicine_Fragment");
							fragmentTransaction.commit();
						} catch (Exception e) {
						}
					}
				}
			});
		}

		/**
		 * Runs on the UI thread before doInBackground, so progressDialog is set by the time
		 * onPostExecute dismisses it.
		 */
		@Override
		protected final void onPreExecute() {
			progressDialog = AppUtils.showProgressDialog(getActivity(), screenWidth);
		}
	}

	/**
	 * Same role as UnitDialogHolder for the custom count dialog; the count handlers clear
	 * intervalValue so an old interval text is not left beside a new count.
	 */
	public final class CustomTimeDialogHolder {
		LinearLayout dialogLayout;
		LinearLayout editTimeLayout;
		LinearLayout intervalLayout;
		LinearLayout buttonLayout;
		BackAwareMaterialEditText timeEdit;
		TextView titleText;
		TextView intervalLabel;
		TextView intervalValue;
		TextView okText;
		TextView cancelText;
	}
}
