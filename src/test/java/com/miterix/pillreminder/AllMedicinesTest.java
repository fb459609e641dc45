/*
 * Drives the all-medicines screen through its UI: startWithThree adds three medicines with the add
 * form, the drawer opens the screen, and a row's deactivate, activate or delete button is tapped
 * and then answered in the confirmation dialog. Results are checked on the shown RecyclerView rows
 * and through PillDatabaseHelper queries. The list readers look only at attached, shown rows and
 * keep each name's first word, so a label after a space is dropped. Every UI step is followed by
 * AppStart.idle so posted work and timed notes run before the next check.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.database.PillDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The all-medicines screen, its active and deactivated lists and their row actions. */
@RunWith(RobolectricTestRunner.class)
public class AllMedicinesTest {

    @Test
    public void activeListShowsEveryMedicine_fromTitleBarAndDrawer() {
        MainActivity main = startWithThree();

        // Goes to today first, then uses the title bar's all-medicines button, held in a static
        // field of MainActivity.
        drawer(main, 0);
        MainActivity.allMedicineButton.performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals("All Medicines", MainActivity.titleText.getText().toString());
        assertEquals(List.of("Aspirin", "Ibuprofen", "Paracetamol"), names(main, R.id.list_Active));

        // Entry 1 of the drawer reaches the same list.
        drawer(main, 1);
        assertEquals(List.of("Aspirin", "Ibuprofen", "Paracetamol"), names(main, R.id.list_Active));
    }

    @Test
    public void deactivateMovesMedicineToDeactivatedListAndOffToday() {
        MainActivity main = startWithThree();
        drawer(main, 1);

        rowAction(main, R.id.list_Active, "Ibuprofen", R.id.Linear_deactive);
        // "Yes !" is the deactivate dialog's confirming button.
        confirm("Yes !");

        assertEquals(List.of("Aspirin", "Paracetamol"), names(main, R.id.list_Active));
        // Today's doses, queried by the yyyy-MM-dd date, no longer include Ibuprofen.
        assertFalse(db(main).getPillsForDate(today()).doses.stream().anyMatch(d -> d.name.equals("Ibuprofen")));
        // Switches to the deactivated tab.
        main.findViewById(R.id.tv_deactive).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(List.of("Ibuprofen"), names(main, R.id.list_Deactive));
    }

    @Test
    public void activateBringsMedicineBackThroughEditForm() {
        MainActivity main = startWithThree();
        drawer(main, 1);
        rowAction(main, R.id.list_Active, "Ibuprofen", R.id.Linear_deactive);
        confirm("Yes !");
        main.findViewById(R.id.tv_deactive).performClick();
        AppStart.idle(Duration.ofSeconds(1));

        rowAction(main, R.id.list_Deactive, "Ibuprofen", R.id.Linear_active);
        // Confirming activate opens the edit form instead of activating at once.
        confirm("Yes !");

        // The edit form opens, filled with the medicine; saving it keeps it active.
        assertEquals("Ibuprofen", ((EditText) main.findViewById(R.id.edtTabletName)).getText().toString());
        main.findViewById(R.id.btn_next).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.btn_save).performClick();
        // Four seconds let the "Saved!" note close.
        AppStart.idle(Duration.ofSeconds(4));
        assertTrue(db(main).getPillsForDate(today()).doses.stream().anyMatch(d -> d.name.equals("Ibuprofen")));
        drawer(main, 1);
        assertEquals(List.of("Aspirin", "Ibuprofen", "Paracetamol"), names(main, R.id.list_Active));
    }

    @Test
    public void deleteRemovesMedicineFromBothLists() {
        MainActivity main = startWithThree();
        drawer(main, 1);

        rowAction(main, R.id.list_Active, "Aspirin", R.id.Linear_delete);
        confirm("Yes, delete!");

        assertEquals(List.of("Ibuprofen", "Paracetamol"), names(main, R.id.list_Active));
        main.findViewById(R.id.tv_deactive).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals(List.of(), names(main, R.id.list_Deactive));
        // An empty deactivated list shows the no-data view.
        assertTrue(main.findViewById(R.id.Linear_NoData).isShown());
    }

    /** Delete only marks the row: it stays in tbl_addreminder, hidden from every list. */
    @Test
    public void deleteIsSoft() {
        MainActivity main = startWithThree();
        drawer(main, 1);
        rowAction(main, R.id.list_Active, "Paracetamol", R.id.Linear_deactive);
        confirm("Yes !");
        main.findViewById(R.id.tv_deactive).performClick();
        AppStart.idle(Duration.ofSeconds(1));

        rowAction(main, R.id.list_Deactive, "Paracetamol", R.id.Linear_delete);
        confirm("Yes, delete!");

        try (Cursor c = db(main).getReadableDatabase().rawQuery(
                "SELECT medi_isDelete FROM tbl_addreminder WHERE medi_name = ?", new String[]{"Paracetamol"})) {
            assertTrue(c.moveToFirst());
            // medi_isDelete holds 1: the row is marked, not removed.
            assertEquals(1, c.getInt(0));
        }
        assertEquals(List.of(), names(main, R.id.list_Deactive));
        for (Medicine m : db(main).getAllActiveMedicines()) assertFalse(m.name.equals("Paracetamol"));
        for (Medicine m : db(main).getInactiveMedicines()) assertFalse(m.name.equals("Paracetamol"));
    }

    /** "(Out of Stock)" follows the name when the stock is zero or less, never above. */
    @Test
    public void outOfStockLabel() {
        MainActivity main = startWithThree();
        PillDatabaseHelper db = db(main);
        // Aspirin gets stock 0 and Ibuprofen stock 1, one unit on each side of the label's
        // threshold.
        db.updateRefillData(id(db, "Aspirin"), 0, 0, true);
        db.updateRefillData(id(db, "Ibuprofen"), 1, 0, true);

        drawer(main, 1);

        // nameText returns the whole text, unlike names, which would cut the label off.
        assertEquals("Aspirin (Out of Stock)", nameText(main, R.id.list_Active, "Aspirin"));
        assertEquals("Ibuprofen", nameText(main, R.id.list_Active, "Ibuprofen"));
    }

    /** Cancel on either question changes nothing. */
    @Test
    public void cancelKeepsMedicine() {
        MainActivity main = startWithThree();
        drawer(main, 1);

        rowAction(main, R.id.list_Active, "Aspirin", R.id.Linear_deactive);
        confirm("No, cancel!");
        rowAction(main, R.id.list_Active, "Aspirin", R.id.Linear_delete);
        // Both dialogs are answered with cancel; the list and the database still hold all three.
        confirm("No, cancel!");

        assertEquals(List.of("Aspirin", "Ibuprofen", "Paracetamol"), names(main, R.id.list_Active));
        assertEquals(3, db(main).getAllActiveMedicines().size());
    }

    // ---- helpers shared with RefillTest ----

    static MainActivity startWithThree() {
        MainActivity main = AppStart.mainScreen();
        addMedicine(main, "Aspirin", false);
        addMedicine(main, "Ibuprofen", false);
        addMedicine(main, "Paracetamol", false);
        return main;
    }

    /** Adds a medicine the way the user does: title bar's add button, page 0, Next, page 1, Save. */
    static void addMedicine(MainActivity main, String name, boolean refill) {
        // Returns to today first, so each add starts from the same screen.
        drawer(main, 0);
        AppStart.toSecondPage(main, name, "1");
        if (refill) {
            // The refill switch is flipped on page 1 before saving.
            main.findViewById(R.id.switch_Refill).performClick();
        }
        // Save's "Saved!" note closes after three seconds.
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(4));
    }

    /** Taps the drawer entry at this index (0 today, 1 all medicines, 3 refill). */
    static void drawer(MainActivity main, int index) {
        ListView menu = main.findViewById(R.id.list_menu);
        // performItemClick takes the child at that index, so the entry must be laid out; the index
        // doubles as the item id.
        menu.performItemClick(menu.getChildAt(index), index, index);
        AppStart.idle(Duration.ofSeconds(1));
    }

    /** Taps the button with this text in the dialog on top and lets its note close. */
    static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Searches the dialog's decor view for a shown TextView, which buttons are, whose text
        // equals the given one.
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
        // Four seconds let the note shown after the choice close.
        AppStart.idle(Duration.ofSeconds(4));
    }

    static View withText(View view, String text) {
        // Depth-first; hidden views are skipped, so a hidden view with the same text is never
        // returned.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The medicine rows the list shows, by name, in order. */
    static List<String> names(MainActivity main, int listId) {
        List<String> names = new ArrayList<>();
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // "Aspirin (Out of Stock)" becomes "Aspirin"; only shown rows among the attached
            // children are read.
            if (name.isShown()) names.add(name.getText().toString().split(" ")[0]);
        }
        return names;
    }

    static View row(MainActivity main, int listId, String name) {
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            // startsWith lets a row whose name carries a label still match; no match fails the
            // test with an AssertionError.
            if (text.isShown() && text.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    static String nameText(MainActivity main, int listId, String name) {
        return ((TextView) row(main, listId, name).findViewById(R.id.tv_name)).getText().toString();
    }

    static void rowAction(MainActivity main, int listId, String name, int actionId) {
        row(main, listId, name).findViewById(actionId).performClick();
        AppStart.idle(Duration.ZERO);
    }

    static PillDatabaseHelper db(MainActivity main) {
        // Every helper here reads through the instance getInstance returns for this activity.
        return PillDatabaseHelper.getInstance(main);
    }

    static int id(PillDatabaseHelper db, String name) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT addreminder_id FROM tbl_addreminder WHERE medi_name = ?", new String[]{name})) {
            // Fails the test when no row has that name; with several, the first one's id is
            // returned.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    static String today() {
        // Today in the yyyy-MM-dd form that getPillsForDate is called with in these tests.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
