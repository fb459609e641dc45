/*
 * Tests the refill screen: the list of refill-tracked medicines with their stock, and the per-row
 * dialog that sets units in stock and a remind-me level. It also covers three ways into the list:
 * drawer item 3, a tapped refill notification at start or while the app is open, and the
 * out-of-stock popup at start. The static helpers build on AllMedicinesTest, and
 * startWithTwoRefills adds two tracked medicines and one untracked one. The stock helper reads the
 * database directly, so assertions compare stored values with what each row shows.
 * refillNotificationTap fires the reminder broadcast and pulls out the intent saved in
 * notification 1002's content PendingIntent.
 */
package com.miterix.pillreminder;

import static com.miterix.pillreminder.AllMedicinesTest.addMedicine;
import static com.miterix.pillreminder.AllMedicinesTest.confirm;
import static com.miterix.pillreminder.AllMedicinesTest.db;
import static com.miterix.pillreminder.AllMedicinesTest.drawer;
import static com.miterix.pillreminder.AllMedicinesTest.id;
import static com.miterix.pillreminder.AllMedicinesTest.row;
import static com.miterix.pillreminder.AllMedicinesTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miterix.pillreminder.data.RefillItem;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.reminder.SendReminder_Broadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The refill list and setting a medicine's stock and remind-me level. */
@RunWith(RobolectricTestRunner.class)
public class RefillTest {

    @Test
    public void drawerOpensRefillListWithStock() {
        MainActivity main = startWithTwoRefills();

        drawer(main, 3);

        assertEquals("Refill Medicines", MainActivity.titleText.getText().toString());
        // Only the two tracked medicines appear; Paracetamol, which was added untracked, is left
        // out.
        assertEquals(List.of("Aspirin", "Ibuprofen"), names(main, R.id.List_Refill));
        // The row shows the stored unitsInStock as a plain number.
        assertEquals(String.valueOf(stock(main, "Aspirin").unitsInStock), stockText(main, "Aspirin"));
        assertTrue(stock(main, "Aspirin").unitsInStock > 0);
    }

    @Test
    public void refillNotificationOpensRefillListOnStartAndFlagIsCleared() {
        MainActivity main = startWithTwoRefills();

        // A second activity built from the tap intent models opening the app from the
        // notification.
        MainActivity again = launch(refillNotificationTap(main));

        assertEquals("Refill Medicines", MainActivity.titleText.getText().toString());
        assertEquals(List.of("Aspirin", "Ibuprofen"), names(again, R.id.List_Refill));
        // Opening the list clears the flag that the reminder broadcast set.
        assertFalse(new AppPreferences(main).isShowRefillReminderFrag());
    }

    @Test
    public void refillNotificationTappedWhileTheAppIsOpenShowsTheRefillList() {
        MainActivity main = startWithTwoRefills();

        // single top: the open main screen gets the intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, refillNotificationTap(main));
        // Idles one second so that the fragment switch triggered by the new intent commits.
        AppStart.idle(Duration.ofSeconds(1));

        assertEquals("Refill Medicines", MainActivity.titleText.getText().toString());
        assertEquals(List.of("Aspirin", "Ibuprofen"), names(main, R.id.List_Refill));
        assertFalse(new AppPreferences(main).isShowRefillReminderFrag());
    }

    @Test
    public void todayRefillPopupOkOpensRefillList() {
        MainActivity main = startWithTwoRefills();
        // Out of stock, as a dose alert leaves it: stock 0 and the popup flag at "0".
        db(main).updateRefillData(id(db(main), "Ibuprofen"), 0, 5, true);
        db(main).setRefillPopupShown(id(db(main), "Ibuprofen"), 0);

        // Starts normally with isAlarm false; the out-of-stock popup then appears, and Ok switches
        // to the refill list.
        MainActivity again = launch(new Intent(main, MainActivity.class).putExtra("isAlarm", false));
        confirm("Ok");

        assertEquals("Refill Medicines", MainActivity.titleText.getText().toString());
        // A stock of 0 is shown as "0", not left blank.
        assertEquals("0", stockText(again, "Ibuprofen"));
    }

    @Test
    public void setStockStoresAndShowsIt() {
        MainActivity main = startWithTwoRefills();
        drawer(main, 3);

        Dialog dialog = openRow(main, "Aspirin");
        ((EditText) dialog.findViewById(R.id.edtRefillValue)).setText("30");
        ((EditText) dialog.findViewById(R.id.edtMaintainDetail)).setText("5");
        dialog.findViewById(R.id.btn_save).performClick();
        // Idles four seconds so that any delayed dialog close and list refresh have run before the
        // values are read.
        AppStart.idle(Duration.ofSeconds(4));

        assertFalse(dialog.isShowing());
        assertEquals(30, stock(main, "Aspirin").unitsInStock);
        assertEquals(5, stock(main, "Aspirin").remindMe);
        assertEquals("30", stockText(main, "Aspirin"));
    }

    /** Save refuses an empty or zero field, marks it red and stores nothing. */
    @Test
    public void emptyOrZeroValueIsRefused() {
        MainActivity main = startWithTwoRefills();
        drawer(main, 3);
        RefillItem before = stock(main, "Aspirin");

        Dialog dialog = openRow(main, "Aspirin");
        ((EditText) dialog.findViewById(R.id.edtRefillValue)).setText("");
        ((EditText) dialog.findViewById(R.id.edtMaintainDetail)).setText("0");
        dialog.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(1));

        // The dialog stays open, and both labels turn red because each field is invalid: one is
        // empty and one is zero.
        assertTrue(dialog.isShowing());
        int red = main.getResources().getColor(R.color.color_red);
        assertEquals(red, ((TextView) dialog.findViewById(R.id.txtRefill)).getCurrentTextColor());
        assertEquals(red, ((TextView) dialog.findViewById(R.id.txtMaintain)).getCurrentTextColor());
        // The stored values are compared with the snapshot taken before the dialog was opened.
        assertEquals(before.unitsInStock, stock(main, "Aspirin").unitsInStock);
        assertEquals(before.remindMe, stock(main, "Aspirin").remindMe);
    }

    /** Coming back after the alarm screen (is_AlarmOpen set) reloads the list; a plain resume does not. */
    @Test
    public void resumeAfterAlarmRefreshesList() {
        MainActivity main = startWithTwoRefills();
        drawer(main, 3);
        String shown = stockText(main, "Aspirin");
        // Changes the stored stock to 7 without the list knowing, so that a reload shows up in the
        // row text.
        db(main).updateRefillData(id(db(main), "Aspirin"), 7, 1, true);

        pauseAndResume(main);
        // A plain pause and resume keeps the old text.
        assertEquals(shown, stockText(main, "Aspirin"));

        new AppPreferences(main).setAlarmOpen(true);
        pauseAndResume(main);
        assertEquals("7", stockText(main, "Aspirin"));
        // The resume that reloads the list also clears the alarm-open flag.
        assertFalse(new AppPreferences(main).isAlarmOpen());
    }

    static MainActivity startWithTwoRefills() {
        MainActivity main = AppStart.mainScreen();
        addMedicine(main, "Aspirin", true);
        addMedicine(main, "Ibuprofen", true);
        // The false argument adds this medicine without refill tracking, so the list should hold
        // two rows.
        addMedicine(main, "Paracetamol", false);
        return main;
    }

    /** Aspirin runs low, the refill reminder fires: the intent its notification's tap sends. */
    static Intent refillNotificationTap(MainActivity main) {
        // A stock of 2 against a remind-me level of 5 puts Aspirin below its level before the
        // broadcast runs.
        db(main).updateRefillData(id(db(main), "Aspirin"), 2, 5, true);
        main.sendBroadcast(new Intent(main, SendReminder_Broadcast.class));
        AppStart.idle(Duration.ZERO);
        assertTrue(new AppPreferences(main).isShowRefillReminderFrag());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow of notification 1002's content PendingIntent returns the intent that a tap
        // would send.
        return shadowOf(shadowOf(nm).getNotification(1002).contentIntent).getSavedIntent();
    }

    static MainActivity launch(Intent intent) {
        // setup runs create, start and resume, so the screen is fully shown before the idle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppStart.idle(Duration.ofSeconds(1));
        return activity;
    }

    static Dialog openRow(MainActivity main, String name) {
        row(main, R.id.List_Refill, name).performClick();
        AppStart.idle(Duration.ZERO);
        return ShadowDialog.getLatestDialog();
    }

    static String stockText(MainActivity main, String name) {
        return ((TextView) row(main, R.id.List_Refill, name).findViewById(R.id.tv_stock)).getText().toString();
    }

    static RefillItem stock(MainActivity main, String name) {
        // Reads the database for today's date rather than the list view, so the result reflects
        // stored values; a name that is not refill-tracked fails the test.
        for (RefillItem item : db(main).getRefillMedicines(AllMedicinesTest.today())) {
            if (item.name.equals(name)) return item;
        }
        throw new AssertionError(name + " not refill-tracked");
    }

    static void pauseAndResume(MainActivity main) {
        // Calls pause and then resume directly, with no stop between them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.idle(Duration.ofSeconds(1));
    }
}
