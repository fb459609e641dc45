/*
 * Shows a month calendar: a header with the month title and previous/next arrows above a 6-by-7
 * day grid whose cells mark days that have history entries in the pill database. The attribute
 * constructors read the display size, derive pixel sizes from it, inflate the layout and then call
 * refresh. refresh loads history dates and passes them to updateCalendar, which rebuilds the grid
 * adapter and header. The arrows shift the shared calendar field by one month. The next arrow
 * hides when the shown month matches today's, and the previous arrow hides at the install month.
 */
package com.miterix.pillreminder.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.miterix.pillreminder.AppAttrs;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CalendarView extends LinearLayout {

    /**
     * Static, so every instance shares the last display size read; computeSizes scales all pixel
     * sizes from these.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Month on display; the arrow handlers shift it, and updateCalendar works on a clone so the
     * grid walk leaves it unchanged.
     */
    Calendar calendar = Calendar.getInstance();
    private LinearLayout headerLayout, calendarLayout;
    LinearLayout dayLayout, bottomLayout;
    private AppCompatImageView prevButton;
    AppCompatImageView nextButton;
    private TextView sunLabel, monLabel, tueLabel, wedLabel, thuLabel;
    TextView dayText;
    private GridView calendarGrid;
    private EventHandler eventHandler = null;
    RoundCornerProgressBar progressBar;
    /**
     * Indexed by monthColorIndexes; all four entries are the same resource, so the header
     * background is identical for every month.
     */
    int[] headerColors = {
            R.color.color_tras, R.color.color_tras, R.color.color_tras, R.color.color_tras
    };

    /**
     * One entry per Calendar.MONTH value from 0 for January to 11 for December, each an index into
     * headerColors; for example June (5) maps to index 0.
     */
    int[] monthColorIndexes = {
            2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2
    };

    private String dateFormat;
    Display display;
    int dayWidth, gridWidth;
    int smallHeight, mediumHeight, largeHeight, bigHeight, tinyHeight, dayHeight, tinyPadding, padding, iconSize;
    Typeface regularTypeface, mediumTypeface, boldTypeface, lightTypeface;
    PillDatabaseHelper eventStore;
    AppPreferences preferences;
    private TextView dateDisplay;
    Context context;

    /**
     * Stores only the context and skips the sizing, database, preference and layout setup done by
     * the other constructors, so those fields stay unset.
     */
    public CalendarView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Order matters: computeSizes must run before initViews uses iconSize and padding, and
     * eventStore and preferences must exist before initViews ends by calling refresh.
     */
    public CalendarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenSize(context);
        computeSizes();
        eventStore = PillDatabaseHelper.getInstance(context);
        preferences = new AppPreferences(context);
        initViews(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScreenSize(context);
        computeSizes();
        eventStore = PillDatabaseHelper.getInstance(context);
        preferences = new AppPreferences(context);
        initViews(context, attrs);
    }

    /**
     * Casts the context to Activity, so building this view with any other Context type throws
     * ClassCastException.
     */
    private void initScreenSize(Context context) {
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    private void initViews(final Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);

        regularTypeface = AppUtils.getRegularTypeface(context);
        lightTypeface = AppUtils.getLightTypeface(context);
        mediumTypeface = AppUtils.getSemiboldTypeface(context);
        boldTypeface = AppUtils.getBoldTypeface(context);

        // Index 0 of the styleable holds the date-format pattern; without it the header falls back
        // to a short month name and four-digit year.
        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.CalendarView);

        try {
            dateFormat = styledAttributes.getString(0);

            if (dateFormat == null) {
                dateFormat = "MMM yyyy";
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            styledAttributes.recycle();
        }

        headerLayout = (LinearLayout) findViewById(R.id.calendar_header);

        prevButton = (AppCompatImageView) findViewById(R.id.calendar_prev_button);
        // Each arrow is 2.3 × iconSize square; on a 1080-px-wide screen iconSize is 33, so each
        // side is 75 px after truncation.
        prevButton.getLayoutParams().width = (int) (iconSize * 2.3);
        prevButton.getLayoutParams().height = (int) (iconSize * 2.3);
        prevButton.setColorFilter(null);
        // SRC_ATOP paints the primary color only over the icon's opaque pixels.
        prevButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        nextButton = (AppCompatImageView) findViewById(R.id.calendar_next_button);
        // Starts hidden because the calendar opens on the current month; only a click on the
        // previous arrow makes it visible again.
        nextButton.setVisibility(INVISIBLE);
        nextButton.getLayoutParams().width = (int) (iconSize * 2.3);
        nextButton.getLayoutParams().height = (int) (iconSize * 2.3);
        nextButton.setColorFilter(null);
        nextButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        dateDisplay = (TextView) findViewById(R.id.calendar_date_display);
        dateDisplay.setTypeface(regularTypeface);

        calendarLayout = (LinearLayout) findViewById(R.id.Linear_cal);
        calendarLayout.setPadding(padding, 0, padding, 0);

        sunLabel = (TextView) findViewById(R.id.tv_sun);
        sunLabel.setTypeface(regularTypeface);
        monLabel = (TextView) findViewById(R.id.tv_mon);
        monLabel.setTypeface(regularTypeface);
        tueLabel = (TextView) findViewById(R.id.tv_tue);
        tueLabel.setTypeface(regularTypeface);
        wedLabel = (TextView) findViewById(R.id.tv_wed);
        wedLabel.setTypeface(regularTypeface);
        thuLabel = (TextView) findViewById(R.id.tv_thu);
        thuLabel.setTypeface(regularTypeface);


        calendarGrid = (GridView) findViewById(R.id.calendar_grid);

        // Add action to buttons
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After moving forward, refresh repeats the header check, which hides this arrow
                // again once today's month is reached.
                calendar.add(Calendar.MONTH, 1);
                refresh();

            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, -1);
                refresh();
                nextButton.setVisibility(VISIBLE);


            }
        });

        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                parent.getItemAtPosition(position);

            }
        });
        // Initial draw; it needs eventStore and preferences, which both attribute constructors
        // assign before calling initViews.
        refresh();
    }

    /**
     * events is null when there are no history dates, and DayAdapter then marks no cell.
     */
    private void updateCalendar(HashSet<Date> events) {
        final ArrayList cells = new ArrayList<Date>();
        final Calendar calendar = (Calendar) this.calendar.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so a month whose first day is a Wednesday (4)
        // gets 3 leading cells from the previous month.
        final int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar to beginning calendar view
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells
        while (cells.size() < 6 * 7) {
            // The grid always holds 42 cells, six full weeks, so days of the next month fill
            // whatever follows the month's last day.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        calendarGrid.setAdapter(new DayAdapter(getContext(), cells, events));

        // update header
        final DateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // Month names are formatted in English whatever the device locale is.
        dateDisplay.setText(formatter.format(this.calendar.getTime()));

        int month = this.calendar.get(Calendar.MONTH);
        int monthColorIndex = monthColorIndexes[month];
        int headerColor = headerColors[monthColorIndex];
        headerLayout.setBackgroundColor(getResources().getColor(headerColor));
        // Today's date is reformatted into the header pattern and compared as text; with the
        // default pattern this compares month and year, and a match hides the next arrow.
        String todayDate = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), getResources().getString(R.string.currentDateFormat), dateFormat);
        if (todayDate.equals("" + formatter.format(this.calendar.getTime())))
            nextButton.setVisibility(INVISIBLE);

        // The stored install date is parsed, turned back into a string and reformatted to the
        // header pattern; when it matches the shown month the previous arrow hides, otherwise it
        // is shown.
        String installDate = AppUtils.formatDateString(
                AppUtils.parseDateOrNow(preferences.getInstallDate(), "yyyy-MM-dd").toString(),
                getResources().getString(R.string.currentDateFormat), dateFormat);
        if (installDate.equals("" + formatter.format(this.calendar.getTime()))) {
            prevButton.setVisibility(INVISIBLE);
        } else
            prevButton.setVisibility(VISIBLE);
    }

    /**
     * Each size is a percentage of the static screen dimensions, truncated to int; on a
     * 1080-px-wide screen padding is 16 and gridWidth 843, and dayWidth multiplies before dividing
     * to get 162.
     */
    private void computeSizes() {
        tinyPadding = (int) (screenWidth * 0.3125 / 100);
        smallHeight = (int) (screenHeight * 0.2083 / 100);
        mediumHeight = (int) (screenHeight * 0.625 / 100);
        largeHeight = (int) (screenHeight * 0.8333 / 100);
        padding = (int) (screenWidth * 1.5625 / 100);
        tinyHeight = (int) (screenHeight * 1.042 / 100);
        dayHeight = (int) (screenHeight * 1.6667 / 100);
        iconSize = (int) (screenWidth * 3.125 / 100);
        bigHeight = (int) (screenHeight * 2.083 / 100);
        dayWidth = 15 * screenWidth / 100;
        gridWidth = (int) (screenWidth * 78.125 / 100);
    }

    /**
     * Re-reads the history dates on every call; the HashSet drops duplicates, and an empty result
     * is passed on as null instead of an empty set.
     */
    public final void refresh() {
        HashSet<Date> events = new HashSet<Date>();

        events.addAll(eventStore.getHistoryDates());
        if (events.size() > 0)
            updateCalendar(events);
        else
            updateCalendar(null);
    }

    public void setEventHandler(final EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

  public  interface EventHandler{}

    /**
     * Builds one grid cell per Date and assigns the outer view's dayLayout, progressBar,
     * bottomLayout and dayText fields, so after binding they point at the most recently bound
     * cell.
     */
    private final class DayAdapter extends ArrayAdapter<Date> {
        private HashSet<Date> events;
        private LayoutInflater inflater;

        public DayAdapter(final Context context, final ArrayList<Date> days, final HashSet<Date> events) {
            super(context, R.layout.control_calendar_day, days);
            this.events = events;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // day in question
            final Date date = getItem(position);
            // Deprecated Date getters: getMonth is 0-based and getYear counts from 1900, and both
            // sides of each comparison below use the same getters.
            final int day = date.getDate();
            final int month = date.getMonth();
            final int year = date.getYear();

            // today
            final Date today = Calendar.getInstance().getTime();

            // inflate item if it does not exist yet
            if (view == null) {
                // A recycled view keeps whatever the previous binding set, which is why the
                // visibility and text style are reset below.
                view = inflater.inflate(R.layout.control_calendar_day, parent, false);
            }

            dayLayout = (LinearLayout) view.findViewById(R.id.Linear_calDay);
            dayLayout.setMinimumHeight((int) (iconSize*3.5));
            progressBar = (RoundCornerProgressBar)view.findViewById(R.id.progressBar);
            bottomLayout = (LinearLayout) view.findViewById(R.id.Linear_bottomDay);
            bottomLayout.setPadding(padding,0,padding,padding);
            dayText = (TextView) view.findViewById(R.id.tv_day);
            // Hidden by default so a recycled cell does not keep an earlier day's progress bar.
            bottomLayout.setVisibility(INVISIBLE);
            if (events != null) {
                // Scans every event date for each cell, matching on day, month and year while
                // ignoring the time of day, and stops at the first match.
                for (final Date eventDate : events) {
                    if (eventDate.getDate() == day &&
                            eventDate.getMonth() == month &&
                            eventDate.getYear() == year) {

                        // mark this day for event

                        DebugLog.log("CalenderView", "eventDate --> " + eventDate.toString() + " --- current date --> " + Calendar.getInstance().getTime().toString());
                       // Compares the event's date and the current date as yyyy-MM-dd strings: for
                       // today the bar stays hidden, and for any other event day the database
                       // progress for that date is loaded and the bar shown.
                       if (AppUtils.formatDateString(eventDate.toString(), getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd").equals(AppUtils.formatDateString(Calendar.getInstance().getTime().toString(), getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd")))
                       {
                           if (preferences.sharedPreferences.getInt(preferences.todayMedilistSize, 0) > 0) {
                               bottomLayout.setVisibility(INVISIBLE);

                           }
                       }
                       else
                       {
                           progressBar.setProgress(eventStore.getProgress(AppUtils.formatDateString(eventDate.toString(), getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd")));
                           bottomLayout.setVisibility(VISIBLE);
                       }
                        break;
                    }
                }
            }

            // Base style applies to every cell before the two special cases below override it.
            dayText.setTypeface(regularTypeface);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_14));
            dayText.setTextColor(getResources().getColor(R.color.color_calText));


            // Cells from the neighbouring months use the smaller gray style; the shown month and
            // year are read from the outer calendar field.
            if (month != CalendarView.this.calendar.getTime().getMonth() || year != CalendarView.this.calendar.getTime().getYear()) {
                dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_13));
                dayText.setTextColor(getResources().getColor(R.color.color_grayCal));
            }
            else if (day == today.getDate() &&
                    month == today.getMonth() &&
                    year == today.getYear()) {
                // highlight today
                dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_14));
                dayText.setTypeface(regularTypeface);
                // Today within the shown month gets the primary color.
                dayText.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            dayText.setText(String.valueOf(date.getDate()));

            return view;
        }
    }

}
