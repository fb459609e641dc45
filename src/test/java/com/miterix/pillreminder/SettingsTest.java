/*
 * Tests the settings and about screens, both opened from the drawer through BackupTest helpers.
 * Settings are driven as a user would drive them: touch events open the material spinners, text is
 * typed into the snooze field, the seekbar is tapped near its end, and then Save is pressed.
 * Stored values are checked through AppPreferences and by reopening the screen. Other tests check
 * that the keyboard watcher thread started by the settings screen ends once the screen is left.
 * They also check that the about screen's share and store buttons send intents, or only show a
 * no-network toast when there is no active network.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.widget.KeyboardScrollHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The settings screen and the about screen, both from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The store page that the about screen's share text ends with and that its store button opens.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.miterix.pillreminder";

    @Before
    public void setUp() throws Exception {
        AppStart.fresh();
        // Every alarm tone plays for a second (Robolectric's media player needs to be told).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void savedChoicesAreKeptAndTodaysTimesFollowTheTimeFormat() {
        MainActivity main = AppStart.mainScreen();
        BackupTest.addMedicine(main, "Aspirin");
        // The default format is 12-hour, so the 8 PM dose reads "08:00 PM".
        assertTrue(BackupTest.shown(main, "08:00 PM"));

        BackupTest.openFromDrawer(main, R.string.txt_setting);
        // The notification style is the default; tapping the alert radio changes it.
        assertTrue(((RadioButton) main.findViewById(R.id.radio_noti)).isChecked());
        main.findViewById(R.id.radio_alert).performClick();
        choose(main, R.id.spinnerTone, "Tone 3");
        snooze(main).setText("10");
        choose(main, R.id.spinnerTimeFormate, "HH:mm");
        main.findViewById(R.id.btn_save).performClick();
        AppStart.idle(Duration.ofSeconds(3));                // "Saved!" closes itself

        BackupTest.openFromDrawer(main, R.string.txt_setting);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_alert)).isChecked());
        assertEquals("Tone 3", spinner(main, R.id.spinnerTone).getText().toString());
        assertEquals("10", snooze(main).getText().toString());
        assertEquals("HH:mm", spinner(main, R.id.spinnerTimeFormate).getText().toString());

        BackupTest.openFromDrawer(main, R.string.menuMedicine);
        // After switching to HH:mm, the same dose reads in 24-hour form.
        assertTrue(BackupTest.shown(main, "20:00"));
        assertFalse(BackupTest.shown(main, "08:00 PM"));
    }

    @Test
    public void snoozeStaysWithinAnHourAndVolumeGoesToTheAlarmStream() {
        MainActivity main = AppStart.mainScreen();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Starts the alarm stream at volume 2 so that reaching the maximum later shows the seekbar
        // changed it.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        BackupTest.openFromDrawer(main, R.string.txt_setting);
        EditText snooze = snooze(main);
        // The default snooze is 5 minutes.
        assertEquals("5", snooze.getText().toString());

        snooze.setText("75");
        // 75 is above 60, so the field is rewritten to 60 at once and a toast is shown; 0 is then
        // replaced by the default of 5.
        assertEquals("60", snooze.getText().toString());
        assertEquals("Please set snooze time within an hour", ShadowToast.getTextOfLatestToast());
        snooze.setText("0");
        assertEquals("5", snooze.getText().toString());
        snooze.setText("");                                  // left empty while typing

        View seekbar = main.findViewById(R.id.seekbarAlertVolume);
        // width - 1 is the last pixel, the loudest end of the seekbar.
        tap(seekbar, seekbar.getWidth() - 1);                // drag to the loudest end
        main.findViewById(R.id.btn_save).performClick();

        AppPreferences prefs = new AppPreferences(main);
        // Saving with the field empty stores 5 and writes 5 back into the field.
        assertEquals(5, prefs.getSnoozeTimeIn());
        assertEquals("5", snooze.getText().toString());
        int loudest = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        assertEquals(loudest, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The chosen level goes both to the alarm stream and to the stored alertVolume key.
        assertEquals(loudest, prefs.sharedPreferences.getInt(prefs.alertVolume, -1));
    }

    @Test
    public void leavingTheSettingsEndsTheirKeyboardWatcher() throws Exception {
        MainActivity main = AppStart.mainScreen();
        // Takes a snapshot of the live threads before opening, so that only the newly started
        // ScrollThread is counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        BackupTest.openFromDrawer(main, R.string.txt_setting);
        List<Thread> watchers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        watchers.removeIf(thread -> before.contains(thread) || !(thread instanceof KeyboardScrollHelper.ScrollThread));
        // Exactly one watcher is started when the screen is opened.
        assertEquals(1, watchers.size());

        BackupTest.openFromDrawer(main, R.string.menuMedicine);
        // Waits up to a second for the thread to end after the screen has been replaced.
        watchers.get(0).join(1000);
        assertFalse(watchers.get(0).isAlive());
    }

    @Test
    public void aboutRatesAndSharesTheAppsStorePage() {
        MainActivity main = AppStart.mainScreen();
        BackupTest.openFromDrawer(main, R.string.txt_aboutus);
        assertTrue(BackupTest.shown(main, "mobile applications and games"));

        main.findViewById(R.id.img_twitter).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share button wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));

        main.findViewById(R.id.img_fb).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void aboutWithoutNetworkOnlySaysSo() {
        MainActivity main = AppStart.mainScreen();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        BackupTest.openFromDrawer(main, R.string.txt_aboutus);
        // Clears any intent queued earlier, so a null result below means neither button started
        // anything.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.img_twitter).performClick();
        main.findViewById(R.id.img_fb).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.NoNetwork), ShadowToast.getTextOfLatestToast());
        // Each of the two taps shows its own toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // ---- the user's steps ----

    private static MaterialSpinner spinner(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static EditText snooze(MainActivity main) {
        return main.findViewById(R.id.edtSnoozeTime);
    }

    /** Taps the spinner open and taps the item with this text in its list. */
    private static void choose(MainActivity main, int id, String item) {
        MaterialSpinner spinner = spinner(main, id);
        // Opens the spinner with a real down and up pair at its horizontal middle rather than by
        // performClick.
        tap(spinner, spinner.getWidth() / 2);
        AppStart.idle(Duration.ofMillis(300));
        // Clicks the first list item containing the text, so a partial match is enough.
        shadowOf(spinner.getListView()).clickFirstItemContainingText(item);
        AppStart.idle(Duration.ofMillis(300));
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches at the vertical middle; the up event comes 50 ms after the down so the pair
        // reads as a tap.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
