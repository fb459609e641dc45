/*
 * Tests today's medicine list on the main screen. Medicines go in either through the add form
 * (addMedicine) or straight into the tables (seed). The list is read back by walking its view tree
 * (shownList, doseRow), and dose history and stock are read with raw queries (history, intColumn).
 * setUp resets the app through AppStart.fresh, then each test assigns main, which addMedicine,
 * shownList and doseRow read, so the screen must be opened before they are used. The rule tests
 * seed rows before opening the screen, because they check the list and active flags as the screen
 * finds them on opening.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.pillreminder.data.Alarm;
import com.miterix.pillreminder.data.Interval;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;

import antistatic.spinnerwheel.WheelHorizontalView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Today's doses by time of day, taking or skipping one, the refill popup. */
@RunWith(RobolectricTestRunner.class)
public class TodayMedicineTest {

    private Application app;
    /**
     * Null until a test opens the main screen or relaunches; the helpers that read it throw before
     * then.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.fresh();
    }

    // ---- the jobs ----

    @Test
    public void todaysListGroupsTheDosesByTimeOfDayInOrder() {
        main = AppStart.mainScreen();
        // With nothing added yet, the no-data panel shows; the header's + opens the form, whose
        // name field then exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Linear_NoData).getVisibility());
        main.findViewById(R.id.Linear_add).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertNotNull(main.findViewById(R.id.edtTabletName));

        addTwoMedicines();

        assertEquals(View.GONE, main.findViewById(R.id.Linear_NoData).getVisibility());
        // 12:30 PM and 03:00 PM land in Afternoon and 07:00 PM and 08:00 PM in Evening. The two
        // 07:00 AM doses list Aspirin before Biotin, and no Night header shows because no dose is
        // at 21:00 or later.
        assertEquals(Arrays.asList(
                "Morning", "Aspirin 1 Dose | 07:00 AM", "Biotin 1 Dose | 07:00 AM", "Aspirin 1 Dose | 11:00 AM",
                "Afternoon", "Biotin 1 Dose | 12:30 PM", "Aspirin 1 Dose | 03:00 PM",
                "Evening", "Aspirin 1 Dose | 07:00 PM", "Biotin 1 Dose | 08:00 PM"), shownList());
    }

    @Test
    public void takingADoseWritesItsHistoryAndLowersTheStock() {
        main = AppStart.mainScreen();
        addTwoMedicines();
        int stock = intColumn("SELECT medi_unit_instock FROM tbl_addreminder WHERE medi_name = ?", "Aspirin");
        // Aspirin was saved without touching the stock wheel, so this only checks that the stock
        // the form stored leaves room for a visible drop of one.
        assertTrue(stock > 1);

        doseRow("Aspirin", "03:00 PM").findViewById(R.id.btnTake).performClick();
        AppStart.idle(Duration.ZERO);

        assertEquals("taken", history("Aspirin", "03:00 PM"));
        assertEquals(stock - 1, intColumn("SELECT medi_unit_instock FROM tbl_addreminder WHERE medi_name = ?", "Aspirin"));
        View row = doseRow("Aspirin", "03:00 PM");
        assertEquals("Taken", text(row, R.id.txtDoseState));
        assertEquals(View.GONE, row.findViewById(R.id.btnTake).getVisibility());
        // history also demands exactly one row for the untouched 07:00 PM dose, so the day's rows
        // exist before any dose is taken.
        assertEquals("none", history("Aspirin", "07:00 PM"));
    }

    @Test
    public void skippingADoseWritesASkippedRowAndKeepsTheStock() {
        main = AppStart.mainScreen();
        addTwoMedicines();

        doseRow("Biotin", "08:00 PM").findViewById(R.id.btnSkip).performClick();
        AppStart.idle(Duration.ZERO);

        assertEquals("skipped", history("Biotin", "08:00 PM"));
        // Biotin was saved with one unit, and a skip leaves it at one.
        assertEquals(1, intColumn("SELECT medi_unit_instock FROM tbl_addreminder WHERE medi_name = ?", "Biotin"));
        assertEquals("Skipped", text(doseRow("Biotin", "08:00 PM"), R.id.txtDoseState));
    }

    @Test
    public void refillPopupListsTheEmptyMedicineOnceAndNotAgain() {
        main = AppStart.mainScreen();
        addTwoMedicines();
        // Taking Biotin's first dose uses its only unit, leaving zero in stock.
        doseRow("Biotin", "07:00 AM").findViewById(R.id.btnTake).performClick();
        AppStart.idle(Duration.ZERO);
        assertEquals(0, intColumn("SELECT medi_unit_instock FROM tbl_addreminder WHERE medi_name = ?", "Biotin"));
        // The minute alarm marks an empty medicine for the popup when one of its doses comes due.
        PillDatabaseHelper.getInstance(app).setRefillPopupShown(
                intColumn("SELECT addreminder_id FROM tbl_addreminder WHERE medi_name = ?", "Biotin"), 0);

        // Opening again through the splash is what shows the refill popup for the marked medicine.
        main = relaunch();
        List<SweetAlertDialog> popups = refillPopups();
        assertEquals(1, popups.size());
        SweetAlertDialog popup = popups.get(0);
        assertTrue(popup.isShowing());
        // Biotin has three doses today but is listed once; Aspirin still has stock.
        assertEquals(Arrays.asList("\u2022 Biotin"), bullets(popup.getWindow().getDecorView()));
        AppStart.withText(popup.getWindow().getDecorView(), "Ok").performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        // Ok closes the popup and opens the refill screen under the tag RefillMedicineFragment.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RefillMedicineFragment"));

        main = relaunch();
        // The shown-dialog list keeps every dialog of the test, so a count still at one means the
        // second launch showed no new refill popup.
        assertEquals(1, refillPopups().size());
    }

    // ---- the rules ----

    @Test
    public void dosesFallIntoFourDayPartsByHourAndShowInTheChosenFormat() {
        // Time format "1" gives the 24-hour display expected below, where 12:00 AM shows as 00:00;
        // commit writes it before the screen reads it.
        new AppPreferences(app).sharedPreferences.edit().putString(new AppPreferences(app).timeFormat, "1").commit();
        String today = day(0);
        // The times are unordered and sit on both sides of each border: 11:59 AM is Morning but
        // 12:00 PM is Afternoon, 03:59 PM is Afternoon but 04:00 PM is Evening, and 08:59 PM is
        // Evening but 09:00 PM is Night. So the parts run 00:00-11:59, 12:00-15:59, 16:00-20:59
        // and 21:00-23:59, each sorted by time.
        seed("Zinc", today, today, 30, true,
                "09:00 PM", "12:00 PM", "11:59 AM", "04:00 PM", "11:59 PM", "03:59 PM", "12:00 AM", "08:59 PM");

        main = AppStart.mainScreen();
        AppStart.idle(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(
                "Morning", "Zinc 1 Dose | 00:00", "Zinc 1 Dose | 11:59",
                "Afternoon", "Zinc 1 Dose | 12:00", "Zinc 1 Dose | 15:59",
                "Evening", "Zinc 1 Dose | 16:00", "Zinc 1 Dose | 20:59",
                "Night", "Zinc 1 Dose | 21:00", "Zinc 1 Dose | 23:59"), shownList());
    }

    @Test
    public void openingTodaySwitchesOffEndedAndEmptyMedicines() {
        seed("Ended", day(-10), day(-1), 10, false, "07:00 AM");
        seed("EndsToday", day(-10), day(0), 10, false, "07:00 AM");
        seed("Empty", day(-10), day(10), 0, false, "07:00 AM");
        seed("EmptyRefill", day(-10), day(10), 0, true, "07:00 AM");
        // Expected flags: a medicine that ended yesterday is switched off and one ending today
        // stays on. No stock with refills off is switched off, while no stock with refills on
        // stays on. An end equal to a start ten days back stays on, like a medicine with no end.
        seed("Forever", day(-10), day(-10), 10, true, "07:00 AM");

        main = AppStart.mainScreen();

        assertEquals(0, active("Ended"));
        assertEquals(1, active("EndsToday"));
        assertEquals(0, active("Empty"));
        assertEquals(1, active("EmptyRefill"));
        assertEquals(1, active("Forever"));
    }

    /** Every 2 days: due today from the day before yesterday, not from yesterday. Daily, forever, from 3 days ago. */
    @Test
    public void aMedicineIsListedOnlyOnTheDaysOfItsSchedule() {
        seed("Daily", day(-3), day(-3), 10, false, "07:00 AM");
        seed("DueToday", day(-2), day(10), 10, false, "08:00 AM");
        seed("DueTomorrow", day(-1), day(10), 10, false, "09:00 AM");
        // seed writes schedule '1'; the two Due rows switch to '2' here, after their rows exist.
        PillDatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE tbl_addreminder SET medi_shedual = '2' WHERE medi_name LIKE 'Due%'");

        main = AppStart.mainScreen();

        // DueToday started two days ago, a whole number of two-day steps back, so it shows.
        // DueTomorrow started yesterday, one day back, so its 09:00 AM dose is absent.
        assertEquals(Arrays.asList("Morning", "Daily 1 Dose | 07:00 AM", "DueToday 1 Dose | 08:00 AM"), shownList());
    }

    // ---- helpers ----

    /**
     * Aspirin four times a day (07:00 AM, 11:00 AM, 03:00 PM, 07:00 PM) with refills off, and Biotin
     * three times a day (07:00 AM, 12:30 PM, 08:00 PM) with refills on and one unit in stock, both
     * dose 1, added through the form from the header's "+".
     */
    private void addTwoMedicines() {
        addMedicine("Aspirin", R.id.tv_time4, false, 0);
        // Aspirin passes stock 0, which skips the wheel and keeps the form's own stock.
        addMedicine("Biotin", R.id.tv_time3, true, 1);
    }

    private void addMedicine(String name, int timesButton, boolean refill, int stock) {
        AppStart.toSecondPage(main, name, "1");
        main.findViewById(timesButton).performClick();
        AppStart.idle(Duration.ZERO);
        if (refill) {
            // The switch is clicked once, so it ends up on only if it starts off.
            main.findViewById(R.id.switch_Refill).performClick();
            AppStart.idle(Duration.ZERO);
        }
        if (stock > 0) {
            main.findViewById(R.id.edt_unitStock).performClick();
            AppStart.idle(Duration.ZERO);
            Dialog wheel = ShadowDialog.getLatestDialog();
            ((WheelHorizontalView) wheel.findViewById(R.id.wheel_unit)).setCurrentItem(stock - 1);
            wheel.findViewById(R.id.tv_ok).performClick();
            AppStart.idle(Duration.ZERO);
        }
        main.findViewById(R.id.btn_save).performClick();
        // The "Saved!" alert closes after three seconds and today's list follows.
        AppStart.idle(Duration.ofSeconds(4));
    }

    /** A medicine written as the form's insert writes it, dose 1 every day at the given times. */
    private void seed(String name, String start, String end, int stock, boolean refill, String... times) {
        PillDatabaseHelper db = PillDatabaseHelper.getInstance(app);
        ContentValues values = new ContentValues();
        values.put("medi_name", name);
        values.put("medi_type", "Capsule");
        values.put("medi_dose", 1);
        values.put("medi_dose_type", "Caps");
        values.put("medi_shedual", "1");
        values.put("medi_instruction", "After meal");
        // medi_time holds how many times a day the medicine is due, here the count of times given.
        values.put("medi_time", times.length);
        values.put("medi_start", start);
        values.put("medi_end", end);
        values.put("medi_isRefill", refill);
        values.put("medi_unit_instock", stock);
        values.put("medi_remind_me", 0);
        values.put("medi_colorname", "1");
        values.put("medi_shapename", "1");
        values.put("medi_is_nothing", true);
        values.put("medi_is_skip", false);
        values.put("medi_is_taken", false);
        values.put("medi_InsertDate", start);
        values.put("medi_UpdatedDate", start);
        values.put("medi_isActive", 1);
        values.put("medi_TmpDate", start);
        values.put("medi_isDelete", 0);
        values.put("medi_isShowedRefillPopup", "");
        long id = db.getWritableDatabase().insert("tbl_addreminder", null, values);
        // The schedule row takes the new reminder's id, and its returned id ties each time row
        // below to that schedule.
        long schedule = db.insertSchedualDetail(new Alarm(id, end, 1, start));
        for (String time : times) {
            db.insertMedicineTime(new Interval(id, schedule, time));
        }
    }

    /** The launcher icon tapped again: splash, then straight to the main screen. */
    private MainActivity relaunch() {
        // The second launch goes from the splash straight to MainActivity, and the second of idle
        // lets what the new screen posts on opening run, such as the refill popup.
        MainActivity again = AppStart.next(AppStart.splash(), MainActivity.class);
        AppStart.idle(Duration.ofSeconds(1));
        return again;
    }

    /** Group titles and dose rows ("name dose | time") of today's list, top to bottom. */
    private List<String> shownList() {
        List<String> shown = new ArrayList<>();
        collect(main.findViewById(R.id.listviewMyPill), shown);
        return shown;
    }

    /**
     * Walks the tree depth first in child order. A day header adds its text, a dose row adds its
     * name and dose-time text without being entered further, and any other group is searched child
     * by child.
     */
    private static void collect(View view, List<String> shown) {
        if (view.getId() == R.id.txtMyPillDay) {
            shown.add(((TextView) view).getText().toString());
        } else if (view.getId() == R.id.linearDose) {
            // For example, "Aspirin" plus "1 Dose | 07:00 AM" makes "Aspirin 1 Dose | 07:00 AM".
            shown.add(text(view, R.id.txtDoseName) + " " + text(view, R.id.txtDoseTime));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** The row of today's list that shows this medicine at this time. */
    private View doseRow(String name, String time) {
        List<View> rows = new ArrayList<>();
        rows(main.findViewById(R.id.listviewMyPill), rows);
        for (View row : rows) {
            // The name must match exactly, but the time only has to end the dose-time text, which
            // begins with the dose count.
            if (text(row, R.id.txtDoseName).equals(name) && text(row, R.id.txtDoseTime).endsWith(time)) {
                return row;
            }
        }
        // No match fails the test, naming the missing row.
        throw new AssertionError("no row for " + name + " at " + time);
    }

    private static void rows(View view, List<View> rows) {
        if (view.getId() == R.id.linearDose) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    private static String text(View parent, int id) {
        // Throws if nothing under parent has this id or the view found is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> bullets(View view) {
        List<String> found = new ArrayList<>();
        // Collects every TextView whose text begins with a bullet, in tree order, from this view
        // downwards.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("\u2022"))
            found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(bullets(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<SweetAlertDialog> refillPopups() {
        List<SweetAlertDialog> popups = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A non-null refillList tells a refill popup apart from other SweetAlertDialogs.
            if (dialog instanceof SweetAlertDialog && ((SweetAlertDialog) dialog).refillList != null)
                popups.add((SweetAlertDialog) dialog);
        }
        return popups;
    }

    /** "taken", "skipped" or "none": today's history row of this medicine's dose at this time. */
    private String history(String name, String time) {
        // Joins history to its medicine by id and keeps today's row for that name and dose time.
        Cursor c = PillDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT h.medihistory_isTaken, h.medihistory_isSkip, h.medihistory_isNothing FROM tbl_medihistory h"
                        + " JOIN tbl_addreminder a ON a.addreminder_id = h.addreminder_id"
                        + " WHERE a.medi_name = ? AND h.medihistory_Time = ? AND h.medihistory_inserTime = ?",
                new String[]{name, time, day(0)});
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Taken wins if both flags are 1: (1, 1, 0) reads as taken, (0, 1, 0) as skipped and
            // (0, 0, 1) as none.
            String state = c.getInt(0) == 1 ? "taken" : c.getInt(1) == 1 ? "skipped" : "none";
            // The nothing flag must be 1 exactly when neither taken nor skipped is set.
            assertEquals(state.equals("none"), c.getInt(2) == 1);
            return state;
        } finally {
            c.close();
        }
    }

    private int active(String name) {
        return intColumn("SELECT medi_isActive FROM tbl_addreminder WHERE medi_name = ?", name);
    }

    private int intColumn(String sql, String name) {
        Cursor c = PillDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, new String[]{name});
        try {
            // Fails the test when no row matches; otherwise returns the first column of the first
            // row.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** The day so many days from today, yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across months and years, so an offset of -1 on a month's first day
        // gives the previous month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }
}
