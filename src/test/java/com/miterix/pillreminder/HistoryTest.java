/*
 * Checks the history screen of the main activity and the database queries behind it. The screen
 * has three parts: a pager with one page per day, a week calendar strip and a month CalendarView;
 * the queries are getDailySummary and getProgress. Tests set up data either through the UI, by
 * adding a medicine and tapping Take and Skip, or by inserting rows into tbl_medihistory with
 * seedHistory, which dates each row to another day. Screen lookups walk view trees by id, type or
 * text. Dates are compared as strings from an English SimpleDateFormat, so they match the labels
 * the screen shows. The main field holds the running test's activity, and the instance helpers
 * read it, so each test sets it before calling them.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Schedule;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.widget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The history screen, its day pages, the week calendar and the month calendar. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Set by each test, usually from AppStart.mainScreen. seedHistory also reads it to reach the
     * database helper, so it must be set before any seeding.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Resets the shared database helper and job state and runs background tasks inline, so
        // every test starts with no history rows.
        AppStart.fresh();
    }

    @Test
    public void historyOpensOnTodayWithEachDoseTakenOrMissed() {
        main = AppStart.mainScreen();
        addMedicineAndMarkDoses("Aspirin");

        ViewPager pager = openHistory();

        // The header title shows today's full month name and year.
        assertEquals(format(new Date(), "MMMM yyyy"), MainActivity.titleText.getText().toString());
        // The last page is today, so the pager opens on the final index.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        View today = page(pager, new Date());
        // Of the three doses, one was taken, one skipped and one left alone; skipped and untouched
        // doses both count as missed, giving 1 taken and 2 missed.
        assertEquals("1 Taken", text(today, R.id.txtTaken));
        assertEquals("2 Missed", text(today, R.id.txtMissed));
        GridView doses = (GridView) today.findViewById(R.id.gridMyPill);
        assertEquals(3, doses.getAdapter().getCount());
        // A dose's state is read from its name's text colour: green for taken, orange for missed.
        int green = main.getResources().getColor(R.color.color_greenDark);
        int orange = main.getResources().getColor(R.color.color_orange);
        int taken = 0, missed = 0;
        for (int i = 0; i < 3; i++) {
            TextView name = (TextView) doses.getAdapter().getView(i, null, doses).findViewById(R.id.txtMyPillName);
            assertEquals("Aspirin", name.getText().toString());
            if (name.getCurrentTextColor() == green) taken++;
            if (name.getCurrentTextColor() == orange) missed++;
        }
        assertEquals(1, taken);
        assertEquals(2, missed);
    }

    @Test
    public void calendarAndPagerFollowEachOther() {
        main = AppStart.mainScreen();
        ViewPager pager = openHistory();
        RecyclerView week = (RecyclerView) main.findViewById(R.id.calendarView);
        int todayPage = pager.getCurrentItem();

        // Tapping yesterday's cell in the week strip moves the pager back one page.
        dayCell(week, daysFromToday(-1)).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(todayPage - 1, pager.getCurrentItem());
        // No dose was logged yesterday, so that page shows zero taken.
        assertEquals("0 Taken", text(page(pager, daysFromToday(-1)), R.id.txtTaken));

        // In the other direction, moving the pager to today selects today's cell and deselects
        // yesterday's.
        pager.setCurrentItem(todayPage);
        AppStart.idle(Duration.ofSeconds(1));
        assertTrue(dayCell(week, new Date()).isSelected());
        assertFalse(dayCell(week, daysFromToday(-1)).isSelected());
    }

    @Test
    public void monthCalendarShowsEachPastDaysProgress() {
        main = AppStart.mainScreen();
        // a day of the shown month other than today: yesterday, or tomorrow on the 1st
        Date other = daysFromToday(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        // Two taken rows and one skipped row: 2 / 3 = 66.67, shown as a bar at 66.
        seedHistory(other, true, false, false);
        seedHistory(other, true, false, false);
        seedHistory(other, false, true, false);
        // A taken row for today, inserted through the helper's own insert.
        PillDatabaseHelper.getInstance(main).insertHistoryDetail(new Pill(1, 0, false, false, true, 1, "07:00 AM"));

        openHistory();
        // The month view is found by type; the first CalendarView under main_frame is used.
        CalendarView month = find((ViewGroup) main.findViewById(R.id.main_frame), CalendarView.class);
        // The month header uses the short month name, unlike the full name in the title bar.
        assertEquals(format(new Date(), "MMM yyyy"), text(month, R.id.calendar_date_display));
        GridView grid = (GridView) month.findViewById(R.id.calendar_grid);
        View otherCell = monthCell(grid, other);
        assertEquals(View.VISIBLE, otherCell.findViewById(R.id.Linear_bottomDay).getVisibility());
        assertEquals(66f, ((RoundCornerProgressBar) otherCell.findViewById(R.id.progressBar)).getProgress(), 0f);
        // today's doses are still running: no bar
        assertEquals(View.INVISIBLE, monthCell(grid, new Date()).findViewById(R.id.Linear_bottomDay).getVisibility());
    }

    /** Pages run from the day before install to today; months page from the install month to this one. */
    @Test
    public void installDateBoundsThePagesAndTheMonths() {
        Calendar install = Calendar.getInstance();
        // The install date is written under InstallDate as yyyy-MM-dd before the app starts, so
        // the history screens read it from the start.
        install.add(Calendar.MONTH, -2);
        new AppPreferences(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putString("InstallDate", format(install.getTime(), "yyyy-MM-dd")).commit();
        main = AppStart.mainScreen();

        ViewPager pager = openHistory();
        // Counts whole days between midnights; rounding the division absorbs a daylight-saving
        // hour, so 61 days less an hour gives 60.96 and rounds to 61.
        long days = Math.round((dayStart(new Date()).getTime() - dayStart(install.getTime()).getTime()) / 86400000.0);
        // Pages cover install day through today (days + 1) plus the day before install, so 61 days
        // give 63 pages and today at index 62.
        assertEquals(days + 2, pager.getAdapter().getCount());
        assertEquals(days + 1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        AppStart.idle(Duration.ofSeconds(1));
        // Page 0 is the day before install, days + 1 days back.
        assertNotNull(page(pager, daysFromToday(-(int) days - 1)));

        CalendarView month = find((ViewGroup) main.findViewById(R.id.main_frame), CalendarView.class);
        View prev = month.findViewById(R.id.calendar_prev_button);
        View next = month.findViewById(R.id.calendar_next_button);
        // On the current month, the next button is hidden.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Two steps back reach the install month, where the prev button is hidden.
        prev.performClick();
        prev.performClick();
        assertEquals(format(install.getTime(), "MMM yyyy"), text(month, R.id.calendar_date_display));
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals(format(new Date(), "MMM yyyy"), text(month, R.id.calendar_date_display));
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    /** Taken counts once per taken row; skipped and no-action rows count once as missed. */
    @Test
    public void dailySummaryCountsTakenAndMissedDoses() {
        main = AppStart.mainScreen();
        PillDatabaseHelper db = PillDatabaseHelper.getInstance(main);
        db.insertHistoryDetail(new Pill(1, 0, false, false, true, 1, "07:00 AM"));
        db.insertHistoryDetail(new Pill(1, 0, false, true, false, 1, "12:30 PM"));
        db.insertHistoryDetail(new Pill(1, 0, true, true, false, 1, "08:00 PM"));
        db.insertHistoryDetail(new Pill(2, 0, true, false, false, 1, "09:00 PM"));
        seedHistory(daysFromToday(-1), true, false, false);

        Schedule today = db.getDailySummary(format(new Date(), "yyyy-MM-dd"));
        // The summary carries the taken count in hour and the missed count in minute: one taken
        // and three missed among today's four rows, while yesterday's seeded row is left out.
        assertEquals(1, today.hour);
        assertEquals(3, today.minute);
        assertEquals(4, today.doses.size());
        assertTrue(today.doses.get(0).taken);
        // The summary's doses come back in insert order, and the third row has both the skipped
        // and no-action flags set.
        assertTrue(today.doses.get(2).skipped && today.doses.get(2).noAction);

        Schedule empty = db.getDailySummary(format(daysFromToday(-2), "yyyy-MM-dd"));
        // A day with no rows gives zero counts and an empty dose list.
        assertEquals(0, empty.hour);
        assertEquals(0, empty.minute);
        assertEquals(0, empty.doses.size());
    }

    /** A past day's progress is the taken share in whole percent, truncated; no rows give 0. */
    @Test
    public void progressIsTheTakenShareOfAPastDay() {
        main = AppStart.mainScreen();
        PillDatabaseHelper db = PillDatabaseHelper.getInstance(main);
        Date twoTakenOneSkipped = daysFromToday(-1);
        // Two taken rows and one skipped row give 66, because 66.67 is truncated.
        seedHistory(twoTakenOneSkipped, true, false, false);
        seedHistory(twoTakenOneSkipped, true, false, false);
        seedHistory(twoTakenOneSkipped, false, true, false);
        Date allTaken = daysFromToday(-2);
        seedHistory(allTaken, true, false, false);
        Date oneNoAction = daysFromToday(-3);
        // A lone no-action row counts as not taken, giving 0. A day with no rows also gives 0.
        seedHistory(oneNoAction, false, false, true);

        assertEquals(66, db.getProgress(format(twoTakenOneSkipped, "yyyy-MM-dd")));
        assertEquals(100, db.getProgress(format(allTaken, "yyyy-MM-dd")));
        assertEquals(0, db.getProgress(format(oneNoAction, "yyyy-MM-dd")));
        assertEquals(0, db.getProgress(format(daysFromToday(-4), "yyyy-MM-dd")));
    }

    // --- the app's own paths -------------------------------------------------------------------

    /** Opens the history from the drawer's third entry. */
    ViewPager openHistory() {
        ListView menu = (ListView) main.findViewById(R.id.list_menu);
        // Clicks position 2, the third drawer entry, and idles a second so the screen is in place
        // before the pager is read.
        shadowOf(menu).performItemClick(2);
        AppStart.idle(Duration.ofSeconds(1));
        return (ViewPager) main.findViewById(R.id.pager);
    }

    /**
     * Adds a medicine from the header's "+" with the form's three daily doses (07:00 AM, 12:30 PM,
     * 08:00 PM); OK on "Saved!" leads to today's list, where it takes the first and skips the second.
     */
    void addMedicineAndMarkDoses(String name) {
        AppStart.toSecondPage(main, name, "1");
        main.findViewById(R.id.tv_time3).performClick();
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(2));
        // Taps OK in the latest dialog, found by its exact text.
        AppStart.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        AppStart.idle(Duration.ofSeconds(1));
        // The 07:00 AM dose is taken and the 12:30 PM dose skipped; the 08:00 PM dose gets no
        // action.
        doseRow(name, "07:00 AM").findViewById(R.id.btnTake).performClick();
        AppStart.idle(Duration.ZERO);
        doseRow(name, "12:30 PM").findViewById(R.id.btnSkip).performClick();
        AppStart.idle(Duration.ZERO);
    }

    /** The row of today's list that shows this medicine at this time. */
    View doseRow(String name, String time) {
        List<View> rows = new ArrayList<>();
        // Collects every linearDose row of today's list and matches the exact name and the time's
        // ending, so extra leading text in the time label still matches.
        collect(main.findViewById(R.id.listviewMyPill), R.id.linearDose, rows);
        for (View row : rows) {
            if (text(row, R.id.txtDoseName).equals(name) && text(row, R.id.txtDoseTime).endsWith(time)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name + " at " + time);
    }

    // --- looking at the screen -----------------------------------------------------------------

    /** The pager's page that shows the given day. */
    static View page(ViewPager pager, Date day) {
        // The page label has an unpadded day and month. Only pages the pager currently holds as
        // children are searched, and the method throws rather than returning null.
        String label = format(day, "d/M/yyyy");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (label.equals(text(child, R.id.txtDate))) {
                return child;
            }
        }
        throw new AssertionError("no page for " + label);
    }

    /** The week calendar's cell of the given day (its texts: day name, day number, month). */
    static View dayCell(RecyclerView week, Date day) {
        // Child 1 of a cell holds the day number and child 2 the full month name; both must match,
        // so a day number from another month isn't taken.
        String number = format(day, "d"), month = format(day, "MMMM");
        for (int i = 0; i < week.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) week.getChildAt(i);
            if (number.equals(((TextView) cell.getChildAt(1)).getText().toString())
                    && month.equals(((TextView) cell.getChildAt(2)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no calendar cell for " + day);
    }

    /** The month grid's cell of the given day. */
    static View monthCell(GridView grid, Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Finds which weekday the month starts on.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // the grid starts on the Sunday of the month's first week
        int position = c.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
        // getView builds a fresh cell for that position; the day-text check below guards the
        // position formula.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(format(day, "d"), text(cell, R.id.tv_day));
        return cell;
    }


    static void collect(View view, int id, List<View> found) {
        // Stops descending at a match, so views with the same id nested inside a match aren't
        // added.
        if (view.getId() == id) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Depth-first in child order; returns the first match, or null. The root itself isn't tested.
     */
    static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // --- dates and seeded history ----------------------------------------------------------------

    /** A history row logged on another day than today, as insertHistoryDetail writes one. */
    void seedHistory(Date day, boolean taken, boolean skipped, boolean noAction) {
        ContentValues row = new ContentValues();
        // Fixed reminder id 1, dose 1 and time 07:00 AM. Both the insert and update times are set
        // to the given day, so the row is dated on that day.
        row.put("addreminder_id", 1);
        row.put("medihistory_dose", 1);
        row.put("medihistory_isTaken", taken);
        row.put("medihistory_isSkip", skipped);
        row.put("medihistory_isNothing", noAction);
        row.put("medihistory_Time", "07:00 AM");
        row.put("medihistory_inserTime", format(day, "yyyy-MM-dd"));
        row.put("medihistory_updateTime", format(day, "yyyy-MM-dd"));
        PillDatabaseHelper.getInstance(main).getWritableDatabase().insert("tbl_medihistory", null, row);
    }

    static Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.DATE rolls over month and year ends.
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Clears the time of day so two dates can be subtracted as whole days.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static String format(Date date, String pattern) {
        // Locale.ENGLISH keeps month names matching the labels whatever the JVM's default locale
        // is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
