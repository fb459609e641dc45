/*
 * Robolectric tests that drive the add-medicine form through the main screen, then read the stored
 * rows straight from the SQLite database. Each test opens the form, fills the first page, moves on
 * with Next and saves. Afterwards it compares query rows, joined with "|", against values worked
 * out from today's date. The helpers wait on the main looper after each click so that posted work
 * and dialogs settle before any assertion runs.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Add and edit a medicine through the two-page form, and the rules its Save rests on. */
@RunWith(RobolectricTestRunner.class)
public class AddMedicineTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // A fresh main screen for each test, so no database rows or dialogs carry over between
        // tests.
        main = AppStart.mainScreen();
    }

    // ---- the jobs ----

    @Test
    public void aTabletTakenThreeTimesADayIsSavedWithItsTimesScheduleAndTodaysHistory() {
        openForm();
        fillPage0("Paracetamol", "1", "After meal");
        next();
        save();

        assertTrue(dialogShows("Saved!"));
        AppStart.idle(Duration.ofSeconds(3));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("TodayMedicine_Fragment"));
        // Traced with the form's defaults: schedule "1" day, "3" times a day, shape "1" and colour
        // "7", running from today to 30 days later.
        assertEquals(Arrays.asList("Paracetamol|Tablet|1|Tabs|1|3|1|7|" + day(0) + "|" + day(30)),
                rows("SELECT medi_name, medi_type, medi_dose, medi_dose_type, medi_shedual, medi_time,"
                        + " medi_shapename, medi_colorname, medi_start, medi_end FROM tbl_addreminder"));
        String id = rows("SELECT addreminder_id FROM tbl_addreminder").get(0);
        assertEquals(Arrays.asList("1|" + day(0) + "|" + day(30)), rows("SELECT medischedule_type,"
                + " medischedule_startdate, medischedule_enddate FROM tbl_medischedule_tbl WHERE addreminder_id = " + id));
        assertEquals(Arrays.asList("07:00 AM", "12:30 PM", "08:00 PM"),
                rows("SELECT time_value FROM tbl_time WHERE addreminder_id = " + id));
        // One history row for each of the three times, written for today when the medicine is
        // saved.
        assertEquals(3, rows("SELECT * FROM tbl_medihistory WHERE addreminder_id = " + id).size());
    }

    @Test
    public void aCapsuleWithACustomCountOfTimesAndItsUnitIsSavedAndEditedInThatUnit() {
        openForm();
        GridView types = main.findViewById(R.id.gridViewTabletType);
        MaterialSpinner unit = main.findViewById(R.id.spinnerML);
        pickUnit(unit, "Pills");
        // another type shows and holds its own list's first unit
        types.performItemClick(types.getChildAt(2), 2, 2);
        assertEquals("ML", unit.getText().toString());
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("Caps", unit.getText().toString());
        pickUnit(unit, "mg");
        fillPage0("Omeprazole", "1", "Before breakfast");
        clickText(main.findViewById(R.id.spinnerShedual), "Every 2 days");
        next();
        customTimes("6");
        save();

        assertEquals(Arrays.asList("Omeprazole|Capsule|mg|2|6|"),
                rows("SELECT medi_name, medi_type, medi_dose_type, medi_shedual, medi_time, medi_shapename FROM tbl_addreminder"));
        // Six times spread from 07:00 AM to 07:30 PM: 12.5 hours over 5 gaps gives 2.5 hours
        // between slots.
        assertEquals(Arrays.asList("07:00 AM", "09:30 AM", "12:00 PM", "02:30 PM", "05:00 PM", "07:30 PM"),
                rows("SELECT time_value FROM tbl_time"));
        assertEquals(Arrays.asList("2"), rows("SELECT medischedule_type FROM tbl_medischedule_tbl"));
        AppStart.idle(Duration.ofSeconds(3));
        // Reopening in edit mode must show the saved unit "mg", not the capsule list's first unit.
        openEdit("Omeprazole");
        assertEquals("mg", ((MaterialSpinner) main.findViewById(R.id.spinnerML)).getText().toString());
    }

    @Test
    public void savingFromTheLeavePromptOnTheFirstPageStoresWhatNextWorksOut() {
        openForm();
        // the user taps the name field and types
        main.findViewById(R.id.edtTabletName).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fillPage0("Paracetamol", "1", "After meal");
        main.onBackPressed();
        assertTrue(StartTest.clickInDialog("Save"));
        AppStart.idle(Duration.ofSeconds(1));

        // Save from the prompt runs what Next would have run: the end is 30 days out and the stock
        // is 30 days × 1 unit × 3 times = 90.
        assertEquals(Arrays.asList("Paracetamol|" + day(30) + "|90"),
                rows("SELECT medi_name, medi_end, medi_unit_instock FROM tbl_addreminder"));
        assertTrue(PillDatabaseHelper.getInstance(main).getPillsForDate(day(0)).doses.stream()
                .anyMatch(dose -> dose.name.equals("Paracetamol")));
    }

    @Test
    public void nextWithAnEmptyNameShowsTheRefusalAndStaysOnThePage() {
        openForm();
        fillPage0(" ", "1", "After meal");
        next();

        assertEquals("Enter Medicine Name", ((EditText) main.findViewById(R.id.edtTabletName)).getError().toString());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // A refused Next leaves the stored draft empty.
        assertEquals("", new com.miterix.pillreminder.prefs.AppPreferences(main).getAddReminderModel());
    }

    @Test
    public void editingOneMedicinesNameAndTimesUpdatesItsRowsAndKeepsTheOther() {
        add("Aspirin");
        add("Ibuprofen");
        String aspirin = rows("SELECT addreminder_id FROM tbl_addreminder WHERE medi_name = 'Aspirin'").get(0);
        String ibuprofen = rows("SELECT addreminder_id FROM tbl_addreminder WHERE medi_name = 'Ibuprofen'").get(0);

        openEdit("Aspirin");
        EditText name = main.findViewById(R.id.edtTabletName);
        assertEquals("Aspirin", name.getText().toString());
        name.setText("Aspirin 500");
        next();
        // Choosing twice a day keeps 07:00 AM and 08:00 PM for the edited medicine.
        main.findViewById(R.id.tv_time2).performClick();
        save();

        assertEquals(Arrays.asList("Aspirin 500|2"),
                rows("SELECT medi_name, medi_time FROM tbl_addreminder WHERE addreminder_id = " + aspirin));
        assertEquals(Arrays.asList("07:00 AM", "08:00 PM"), rows("SELECT time_value FROM tbl_time WHERE addreminder_id = " + aspirin));
        // The edit still leaves a single schedule row, so saving replaces the old schedule instead
        // of adding another.
        assertEquals(1, rows("SELECT * FROM tbl_medischedule_tbl WHERE addreminder_id = " + aspirin).size());
        assertEquals(Arrays.asList("Ibuprofen|3"),
                rows("SELECT medi_name, medi_time FROM tbl_addreminder WHERE addreminder_id = " + ibuprofen));
        assertEquals(3, rows("SELECT * FROM tbl_time WHERE addreminder_id = " + ibuprofen).size());
    }

    // ---- the rules Save rests on ----

    @Test
    public void stockIsEstimatedFromDaysIntervalDoseAndTimesAndSaveRefusesTooLittle() {
        openForm();
        fillPage0("Iron", "2", "With water");
        clickText(main.findViewById(R.id.spinnerShedual), "Every 2 days");
        next();
        // 30 days every 2 days, 2 a dose, 3 times a day; the threshold is 10 % of 15 doses x 3 times.
        assertEquals("90", text(R.id.edt_unitStock));
        assertEquals("4", text(R.id.edt_remindMe));
        main.findViewById(R.id.tv_time1).performClick();
        // Once a day: 15 dosing days × 2 units × 1 time = 30.
        assertEquals("30", text(R.id.edt_unitStock));

        // 14 units don't cover 30 days every 2 days: refused, and the estimate is put back.
        main.findViewById(R.id.edt_unitStock).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((antistatic.spinnerwheel.WheelHorizontalView) wheel.findViewById(R.id.wheel_unit)).setCurrentItem(13);
        wheel.findViewById(R.id.tv_ok).performClick();
        assertEquals("14 Units", text(R.id.edt_unitStock));
        save();
        assertEquals("Unit in stock is not enough for 30 days", warning());
        // After the refusal the field goes back to the estimate, and no medicine row is written.
        assertEquals("30", text(R.id.edt_unitStock));
        assertTrue(rows("SELECT * FROM tbl_addreminder").isEmpty());

        // 15 units do.
        main.findViewById(R.id.edt_unitStock).performClick();
        wheel = ShadowDialog.getLatestDialog();
        ((antistatic.spinnerwheel.WheelHorizontalView) wheel.findViewById(R.id.wheel_unit)).setCurrentItem(14);
        wheel.findViewById(R.id.tv_ok).performClick();
        save();
        // The stored stock is the picked value, not the estimate.
        assertEquals(Arrays.asList("15"), rows("SELECT medi_unit_instock FROM tbl_addreminder"));
    }

    @Test
    public void timeSlotsDefaultToFixedTimesAndACustomCountIsSpreadAndCapped() {
        openForm();
        fillPage0("Drops", "1", "In each eye");
        next();
        assertEquals(Arrays.asList("07:00 AM", "12:30 PM", "08:00 PM"), slots());
        main.findViewById(R.id.tv_time1).performClick();
        assertEquals(Arrays.asList("07:00 AM"), slots());
        main.findViewById(R.id.tv_time2).performClick();
        assertEquals(Arrays.asList("07:00 AM", "08:00 PM"), slots());
        main.findViewById(R.id.tv_time4).performClick();
        // Four times a day run from 07:00 AM to 07:00 PM, four hours apart.
        assertEquals(Arrays.asList("07:00 AM", "11:00 AM", "03:00 PM", "07:00 PM"), slots());
        customTimes("5");
        assertEquals(Arrays.asList("07:00 AM", "10:00 AM", "01:00 PM", "04:00 PM", "07:00 PM"), slots());

        // More than 32 is turned into 32 and the dialog stays open until OK is pressed again.
        main.findViewById(R.id.tv_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTime)).setText("40");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The first OK only rewrites the count to the cap, and a second OK is needed to close the
        // dialog.
        assertEquals("32", ((EditText) dialog.findViewById(R.id.edtTime)).getText().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The adapter count is used here because slots() sees only the rows the RecyclerView has
        // attached.
        assertEquals(32, ((RecyclerView) main.findViewById(R.id.horizontalListView)).getAdapter().getItemCount());
    }

    @Test
    public void anEndBeforeTheStartAndAStartAfterTheEndAreRefused() {
        openForm();
        fillPage0("Vitamin D", "1", "Morning");
        next();
        String start = text(R.id.spinner_start);
        String end = text(R.id.spinner_end);

        // An end one day before today is refused with a warning, and the field keeps its old text.
        pickDate(R.id.spinner_end, "Datepickerdialog2", -1);
        assertEquals("It's better to select end date after start date", warning());
        assertEquals(end, text(R.id.spinner_end));
        // A start 31 days out falls after the default end 30 days out, so it is refused too.
        pickDate(R.id.spinner_start, "Datepickerdialog", 31);
        assertEquals("It's better to select start date before end date", warning());
        assertEquals(start, text(R.id.spinner_start));

        // A later end is taken, with the days and the stock it needs.
        pickDate(R.id.spinner_end, "Datepickerdialog2", 10);
        assertEquals(display(10), text(R.id.spinner_end));
        assertEquals("10", text(R.id.edtTabletDay));
        // Ten days once a day at the default 3 times a day gives 10 × 1 × 3 = 30 units.
        assertEquals("30", text(R.id.edt_unitStock));
    }

    // ---- helpers ----

    private void openForm() {
        // A static button of MainActivity, so the form opens the same way a user opens it.
        MainActivity.addButton.performClick();
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** All medicines, then the medicine's row's Edit. */
    private void openEdit(String medicine) {
        MainActivity.allMedicineButton.performClick();
        AppStart.idle(Duration.ofSeconds(1));
        View row = (View) AppStart.withText(main.findViewById(R.id.main_frame), medicine).getParent();
        // Climbs from the matching text view up through its parents until it reaches the row that
        // holds the Edit control.
        while (row.findViewById(R.id.Linear_edit) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.Linear_edit).performClick();
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** Taps the unit in the spinner's drop-down list (which leaves out the unit shown). */
    private static void pickUnit(MaterialSpinner unit, String text) {
        ListView list = unit.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text.equals(list.getAdapter().getItem(i).toString()))
                list.performItemClick(null, i, i);
        assertEquals(text, unit.getText().toString());
    }

    private void fillPage0(String name, String dose, String instruction) {
        ((EditText) main.findViewById(R.id.edtTabletName)).setText(name);
        ((EditText) main.findViewById(R.id.edtTabletDose)).setText(dose);
        ((EditText) main.findViewById(R.id.spinnerInstruction)).setText(instruction);
    }

    private void next() {
        main.findViewById(R.id.btn_next).performClick();
        AppStart.idle(Duration.ofSeconds(1));
    }

    private void save() {
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** A tablet once a day with the form's defaults, saved, and back on today's screen. */
    private void add(String name) {
        openForm();
        fillPage0(name, "1", "After meal");
        next();
        save();
        AppStart.idle(Duration.ofSeconds(3));
    }

    private void customTimes(String count) {
        main.findViewById(R.id.tv_custom).performClick();
        AppStart.idle(Duration.ZERO);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTime)).setText(count);
        dialog.findViewById(R.id.tv_ok).performClick();
        AppStart.idle(Duration.ZERO);
    }

    /** Opens the date picker behind the field and picks today plus the given days. */
    private void pickDate(int field, String tag, int days) {
        main.findViewById(field).performClick();
        AppStart.idle(Duration.ZERO);
        // The tag tells the start picker apart from the end picker.
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag(tag);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        // Calls the picker's date-set listener directly instead of tapping the calendar. The month
        // is passed zero-based, as Calendar gives it.
        picker.getOnDateSetListener().onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
        AppStart.idle(Duration.ZERO);
    }

    private List<String> slots() {
        AppStart.idle(Duration.ZERO);
        RecyclerView times = main.findViewById(R.id.horizontalListView);
        List<String> texts = new ArrayList<>();
        // Reads only the rows attached to the RecyclerView, which is why long lists are checked
        // through the adapter count instead.
        for (int i = 0; i < times.getChildCount(); i++)
            texts.add(((TextView) times.getChildAt(i).findViewById(R.id.tv_Time)).getText().toString());
        return texts;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The message of the warning shown last, which is then closed. */
    private String warning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown yet or the latest one has closed.
        return dialog != null && dialog.isShowing() && AppStart.withText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static void clickText(View root, String text) {
        AppStart.idle(Duration.ZERO);
        AppStart.withText(root, text).performClick();
    }

    private static String day(int days) {
        return format("yyyy-MM-dd", days);
    }

    private static String display(int days) {
        return format(MainActivity.dateFormat, days);
    }

    private static String format(String pattern, int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        // The date is offset from the current day in the default time zone, matching how the form
        // computes its dates.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date.getTime());
    }

    /** The rows of the query, each as its columns joined with "|". */
    private List<String> rows(String sql) {
        SQLiteDatabase db = PillDatabaseHelper.getInstance(main).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
