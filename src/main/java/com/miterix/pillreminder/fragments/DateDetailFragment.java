/*
 * Shows a pager of per-day dose summaries linked to a horizontal date strip. newInstance stores
 * the requested date and the display settings in static fields, and onCreateView reads them.
 * onCreateView parses the date, falling back to yesterday, and sets the strip to start one day
 * before the install date. It then builds one Slot per day from the database's daily summary and
 * opens the pager on the requested date's page. Two listeners keep the strip and the pager in
 * step, each converting between a page index and a date through selectedDate and todayOffset.
 */
package com.miterix.pillreminder.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.DatePagerAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Schedule;
import com.miterix.pillreminder.data.Slot;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.CustomViewPager;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarListener;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateDetailFragment extends Fragment {


    /**
     * Static, so every instance shares them; newInstance sets them and onCreateView overwrites
     * them with the attached fragment's own context and resources.
     */
    static Context context;
    static Resources resources;
    public static Typeface titleFont;
    public static Typeface boldFont;
    public static Typeface lightFont;
    public static Typeface regularFont;
    public static int screenWidth;
    public static int screenHeight;
    public static String TAG = "DateDetail_Fragment";
    /**
     * One Slot per calendar day starting at startDate, so a slot's index is its pager position;
     * cleared and refilled on every onCreateView.
     */
    ArrayList<Slot> dateItems = new ArrayList<>();
    /**
     * Reused for each day in the page loop, so after onCreateView it holds only the last day's
     * summary.
     */
    Schedule doseRecord = new Schedule();
    /**
     * Index of the last page rather than a count: the page loop runs from 0 to totalPages
     * inclusive, so there are totalPages + 1 pages.
     */
    int totalPages;
    PillDatabaseHelper medicineRepo;
    com.miterix.pillreminder.prefs.AppPreferences appPrefs;
    Calendar startDate;
    Calendar endDate;
    public static CustomViewPager viewPager;
    int startPosition;
    HorizontalCalendar horizontalCalendar;
    /**
     * Page index of selectedDate, counted from startDate; the page listener subtracts it from a
     * page position to get a day offset from selectedDate.
     */
    int todayOffset;
    DatePagerAdapter datePagerAdapter;
    /**
     * Anchor date that both listeners measure day distances from; public and static, so it is
     * shared by all instances and is replaced on every onCreateView.
     */
    public static Date selectedDate;
    /**
     * Passed only through this static, so the most recent newInstance call decides the date that
     * any instance shows when its view is created.
     */
    static String dateArgument;


    /**
     * Keeps its arguments in static fields instead of a Bundle and returns a bare fragment;
     * onCreateView replaces the context, resources, fonts and screen size with its own values
     * anyway.
     */
    public static Fragment newInstance(Context context, Resources resources, int screenWidth, int screenHeight, Typeface titleFont, Typeface boldFont, Typeface lightFont, Typeface regularFont, String date) {
        DateDetailFragment.context = context;
        DateDetailFragment.resources = resources;
        DateDetailFragment.screenWidth = screenWidth;
        DateDetailFragment.screenHeight = screenHeight;
        DateDetailFragment.titleFont = titleFont;
        DateDetailFragment.boldFont = boldFont;
        DateDetailFragment.lightFont = lightFont;
        DateDetailFragment.regularFont = regularFont;
        dateArgument = date;
        return new DateDetailFragment();
    }

    /**
     * Parses a d/M/y string; numeric fields accept unpadded digits when parsing, so the unpadded
     * strings built in this class are accepted. On a ParseException it prints the stack trace and
     * returns null, which callers test for.
     */
    public static Date parseDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date parsedDay = null;
        try {
            parsedDay = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDay;
    }



    LinearLayout headerLayout;

    /**
     * Layout sizes derived as percentages of the screen size in onCreateView.
     */
    int marginMedium;
    int marginLarge;
    int paddingSmall;
    int paddingXLarge;
    int paddingMedium;
    int paddingLarge;
    int marginSmall;
    int marginTiny;
    int paddingTiny;
    int cardWidth;
    int buttonWidth;
    int iconWidth;
    int extraPages;

    /**
     * Builds the date range, computes the page count and start page, loads every day's summary,
     * and wires the strip and pager listeners; the order matters because each step uses values set
     * by the one before it.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_date_detail, container, false);
        context = getContext();
        resources = getContext().getResources();
        appPrefs = new com.miterix.pillreminder.prefs.AppPreferences(context);
        medicineRepo = PillDatabaseHelper.getInstance(context);

        titleFont = AppUtils.getRegularTypeface(getContext());
        boldFont = AppUtils.getBoldTypeface(getContext());
        lightFont = AppUtils.getLightTypeface(getContext());
        regularFont = AppUtils.getRegularTypeface(getContext());

        GlobalApplication.markReady();

        extraPages = totalPages + 3;
        selectedDate = parseDate(dateArgument);
        // A date argument that fails to parse falls back to yesterday.
        if (selectedDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            selectedDate = calendar.getTime();

        }
        Calendar calendarNow = Calendar.getInstance();
        startDate = Calendar.getInstance();

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(AppUtils.parseDateOrNow(appPrefs.getInstallDate(), "yyyy-MM-dd"));

        // the calendar starts one day before the install date
        int daysBeforeInstall = 1;
        // Moving the start back one day makes the strip and page 0 begin the day before
        // installation.
        calendarStart.add(Calendar.DATE, -daysBeforeInstall);


        startDate.setTime(calendarStart.getTime());
        endDate = Calendar.getInstance();
        endDate.setTime(selectedDate);
        // endDate is selectedDate moved by one less than the day count from now to selectedDate.
        // The count keeps the part of a day, so for today at midnight endDate stays on today.
        int endShiftDays = (int) (AppUtils.daysBetween(calendarNow.getTime(), selectedDate) - 1);
        endDate.add(Calendar.DATE, endShiftDays);

        // Day distance from the install date to selectedDate, minus one and made non-negative.
        // Because startDate is one day before the install date, this offset serves as
        // selectedDate's page index.
        todayOffset = (int) (AppUtils.daysBetween(AppUtils.parseDateOrNow(appPrefs.getInstallDate(), "yyyy-MM-dd"), selectedDate) - 1);
        if (todayOffset < 0) {
            todayOffset = todayOffset * -1;
        }

        // Adds the span from now to selectedDate to todayOffset; the absolute value keeps
        // totalPages non-negative, so the loop below always makes at least one page and
        // dateItems.get(0) exists.
        totalPages = (int) (AppUtils.daysBetween(calendarNow.getTime(), selectedDate) - 1);
        totalPages = todayOffset + totalPages;
        if (totalPages < 0) {
            totalPages = totalPages * -1;
        }

        // The pager opens on selectedDate's page.
        startPosition = todayOffset;


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Replaces the static screen size passed to newInstance with the current display's size.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Each size is a fixed fraction of the screen, truncated to int: on a 1080-pixel-wide
        // screen iconSize is 1080 / 6.5 = 166 and marginSmall is 1080 * 0.3125 / 100 = 3.
        int iconSize = (int) (screenWidth / 6.5);
        iconWidth = iconSize;

        int margin_small = (int) (screenWidth * 0.3125 / 100);
        marginSmall = margin_small;

        int margin_tiny = (int) (screenHeight * 0.2083 / 100);
        marginTiny = margin_tiny;

        int margin_medium = (int) (screenHeight * 0.625 / 100);
        marginMedium = margin_medium;

        int margin_large = (int) (screenHeight * 0.8333 / 100);
        marginLarge = margin_large;


        int padding_tiny = (int) (screenWidth * 1.5625 / 100);
        paddingTiny = padding_tiny;

        int padding_small = (int) (screenHeight * 1.042 / 100);

        paddingSmall = padding_small;

        int padding_large = (int) (screenHeight * 1.6667 / 100);

        paddingLarge = padding_large;

        int padding_medium = (int) (screenWidth * 3.125 / 100);

        paddingMedium = padding_medium;

        int padding_xLarge = (int) (screenHeight * 2.083 / 100);

        paddingXLarge = padding_xLarge;

        // Integer arithmetic multiplies before dividing, so 1080 * 15 / 100 gives 162 instead of
        // truncating early.
        int button_width = screenWidth * 15 / 100;
        buttonWidth = button_width;

        int card_width = (int) (screenWidth * 78.125 / 100);
        cardWidth = card_width;

        GlobalApplication.setActiveCount(GlobalApplication.primaryMode);

        // Clears the selection on every drawer item, then marks item 2 as the current one; this
        // needs at least three menu items.
        for (int index = 0; index < MainActivity.menuItems.size(); index++) {
            MainActivity.menuItems.get(index).setIs_select(false);
        }
        MainActivity.menuItems.get(2).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();


        // The header shows the month and year of selectedDate until a strip tap replaces it with
        // the header date format.
        MainActivity.titleText.setText(""+AppUtils.formatDateString(selectedDate.toString(), resources.getString(R.string.currentDateFormat), "MMMM yyyy"));
        com.miterix.pillreminder.MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);

        headerLayout = (LinearLayout) view.findViewById(R.id.Linear_header);
        headerLayout.setPadding(0, paddingSmall, 0, 0);


        // The strip spans startDate to endDate, shows seven days at a time, and starts with
        // selectedDate selected.
        horizontalCalendar = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .startDate(startDate.getTime())
                .endDate(endDate.getTime())
                .datesNumberOnScreen(7)
                .dayNameFormat("EEE")
                .dayNumberFormat("d")
                .monthFormat("MMMM")
                .showDayName(true)
                .showMonthName(true)
                .textColor(resources.getColor(R.color.color_lightBlue), Color.WHITE)
                .selectedDateBackground(0)
                .defaultSelectedDate(selectedDate)
                .build();

        horizontalCalendar.setCalendarListener(calendarListener);
        dateItems.clear();
        DebugLog.log(TAG, "totalViePager --> " + totalPages);
        DateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat), Locale.ENGLISH);

        for (int index = 0; index <= totalPages; index++) {

            // A fresh Calendar per page, set to startDate plus index days: index 0 is the day
            // before installation, and index todayOffset is selectedDate.
            Calendar pageDay = Calendar.getInstance();
            pageDay.setTime(startDate.getTime());
            pageDay.add(Calendar.DATE, index);

            String currentDateString = sdf.format(pageDay.getTime());
            doseRecord = null;
            // The day is formatted, then reformatted to yyyy-MM-dd, the form used to look up that
            // day's summary.
            doseRecord = medicineRepo.getDailySummary(AppUtils.formatDateString(currentDateString, resources.getString(R.string.currentDateFormat), "yyyy-MM-dd"));
            String date = "";
            int displayDate = pageDay.get(Calendar.DAY_OF_MONTH);
            int month = pageDay.get(Calendar.MONTH) + 1;
            int year = pageDay.get(Calendar.YEAR);

            // Unpadded day/month/year label stored with the summary in the page's Slot.
            date = "" + displayDate + "/" + month + "/" + year;
            dateItems.add(new Slot(doseRecord, date));


        }

        DebugLog.log(TAG, "arrayList_Title size --> " + dateItems.size());
        DebugLog.log(TAG, "getTaken --> " + dateItems.get(0).schedule.hour);

        viewPager = (CustomViewPager) view.findViewById(R.id.pager);

        datePagerAdapter = new DatePagerAdapter(context, dateItems, screenWidth, screenHeight, titleFont, boldFont, lightFont, regularFont);
        viewPager.setAdapter(datePagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Jumps straight to selectedDate's page without animation.
        viewPager.setCurrentItem(startPosition, false);
        viewPager.setOnPageChangeListener(pageChangeListener);

        return view;
    }


    /**
     * On a strip tap, the header is set to the tapped date and the pager moves to startPosition
     * plus the day distance that daysBetween gives between the tapped date and selectedDate.
     */
    HorizontalCalendarListener calendarListener = new HorizontalCalendarListener() {
        @Override
        public void onDateSelected(Date date, int position) {
            SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.currentDateFormat),
                    Locale.ENGLISH);
            String strDate = sdf.format(date);
            strDate = AppUtils.formatDateString(strDate, resources.getString(R.string.currentDateFormat), resources.getString(R.string.headerDateFormat));

            MainActivity.titleText.setText(strDate);
            int daysDiff = (int) AppUtils.daysBetween(date, selectedDate);

            DebugLog.log(TAG, "getDaysDiffernec --> " + daysDiff);

            viewPager.setCurrentItem(daysDiff + startPosition);
        }
    };


    /**
     * Maps a page back to a date: selectedDate plus (page - todayOffset) days. For example, page
     * todayOffset + 3 gives three days after selectedDate, and page todayOffset gives selectedDate
     * itself.
     */
    CustomViewPager.OnPageSelectedListener pageChangeListener = new CustomViewPager.OnPageSelectedListener() {
        @Override
        public void onPageSelected(int pagePosition) {
            Calendar pageCalendar = Calendar.getInstance();
            pageCalendar.setTime(selectedDate);
            int daysDiffernec = pagePosition - todayOffset;

            pageCalendar.add(Calendar.DATE, daysDiffernec);

            // Formatting and reparsing the date drops the time of day, so the strip is given a
            // date at midnight; a null parse result leaves the strip as it is.
            String date = "" + pageCalendar.get(Calendar.DAY_OF_MONTH) + "/" + (pageCalendar.get(Calendar.MONTH) + 1) + "/" + pageCalendar.get(Calendar.YEAR);
            Date parse_date = parseDate(date);

            if (parse_date != null) {
                horizontalCalendar.selectDate(parse_date, true);
            }
        }
    };


}
