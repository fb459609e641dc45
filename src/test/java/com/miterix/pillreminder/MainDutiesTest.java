/*
 * Drives the main screen under Robolectric and checks the work it does on its own at start. It
 * fetches remote keyword and country data from a local HTTP server into AppPreferences, offers an
 * update, shows the rate prompt, checks the device build and writes a shared market record. It
 * also covers the drawer's share, developer-page and save-settings actions. Most tests begin with
 * AppStart.fresh() or AppStart.mainScreen() and then run the main looper through AppStart.idle,
 * since network answers and delayed popups only arrive once queued work runs. The server field is
 * shared by serve and stop, so each test's server is shut down afterwards.
 */
package com.miterix.pillreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.miterix.pillreminder.fragments.SettingFragment;
import com.miterix.pillreminder.fragments.TodayMedicineFragment;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.TaskUtility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The main screen's own duties: remote settings, country, device check, prompts, market task. */
@RunWith(RobolectricTestRunner.class)
public class MainDutiesTest {

    /**
     * Set only by serve; it stays null in tests that start no server, which stop checks for.
     */
    private HttpServer server;

    @After
    public void stop() {
        // Stops with no delay so the port is released before the next test.
        if (server != null)
            server.stop(0);
    }

    private AppPreferences prefs() {
        // Builds a new wrapper on each call, which reads the application's stored preferences as
        // they are at that moment.
        return new AppPreferences(RuntimeEnvironment.getApplication());
    }

    /** A service on this machine answering /keyword and /country. */
    private void serve(String keywordData) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is stored; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        respond("/keyword", keywordData);
        respond("/country", "{\"country\":\"India\",\"countryCode\":\"IN\"}");
        server.start();
        AppPreferences prefs = prefs();
        // Points the app at this server, so it must run before the main screen starts its fetch;
        // commit writes synchronously, so the URL is stored before mainScreen is called.
        prefs.editor.putString(prefs.apiBaseUrl, "http://localhost:" + server.getAddress().getPort() + "/").commit();
    }

    private void respond(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, not the character count, so a
            // multibyte body still gets a correct Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Runs the main looper until the answer from the network has arrived. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, running the looper's due
        // tasks each round so that callbacks posted from the network thread are delivered; the
        // final assertion fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppStart.idle(Duration.ZERO);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String keywords(int version) {
        // The CountryCode value is itself a JSON string inside escaped quotes, and the version
        // number is spliced in so each test chooses whether it is above the app's own.
        return "{\"status\":true,\"data\":[{\"keyword\":\"KAdsNativeId\",\"value\":\"served-id\"},"
                + "{\"keyword\":\"KRateCompulsoryTimeSec\",\"value\":\"3600\"},"
                + "{\"keyword\":\"CountryCode\",\"value\":\"{ \\\"Google\\\":\\\"IN,PK\\\", \\\"Facebook\\\":\\\"EU\\\"}\"},"
                + "{\"keyword\":\"KAndroidHardUpdate\",\"value\":\"0\"},"
                + "{\"keyword\":\"KAndroidCurrentVersion\",\"value\":\"" + version + "\"}]}";
    }

    @Test
    public void theRemoteSettingsAreStoredAndANewVersionIsOffered() throws Exception {
        AppStart.fresh();
        serve(keywords(14));
        AppStart.mainScreen();
        AppPreferences prefs = prefs();
        // Waits for both the keyword answer and the country answer, since they arrive in separate
        // responses.
        await(() -> prefs.getAdsNativeId().equals("served-id") && !prefs.getUserCountryCode().isEmpty());
        // The day of the successful call is stored in yyyy-MM-dd form and is compared with today
        // formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), prefs.getKapiCallToday());
        assertEquals(3600, prefs.sharedPreferences.getInt(prefs.keyRateCompulsoryTimeSec, 0));
        // The Google entry of the nested CountryCode JSON is stored as its raw string.
        assertEquals("IN,PK", prefs.getGoogleFilterCountry());
        assertEquals("India", prefs.getUserCountry());
        // version 14 is above the app's 13: a soft update, which can be skipped
        assertTrue(StartTest.clickInDialog("UPDATE"));
        // The update button opens the store listing through a market: URI carrying the package
        // name.
        assertEquals("market://details?id=com.miterix.pillreminder",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(StartTest.clickInDialog("Later"));
        // Choosing Later stores the offered version, 14, under the skip-version key.
        assertEquals(14, prefs.sharedPreferences.getInt(prefs.keyAndroidSkipVersion, 0));
    }

    @Test
    public void withTheServiceDownTheStoredDefaultsApply() throws Exception {
        AppStart.fresh();
        int closedPort;
        // Binding to port 0 and then closing the socket yields a port with no listener, so the
        // app's request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppPreferences prefs = prefs();
        prefs.editor.putString(prefs.apiBaseUrl, "http://localhost:" + closedPort + "/").commit();
        AppStart.mainScreen();
        // Waits only for the key to exist, because on failure the stored defaults are written
        // rather than served values.
        await(() -> prefs.sharedPreferences.contains(prefs.keyAdsNativeId));
        assertEquals("YOUR_ADMOB_NATIVE_ID", prefs.sharedPreferences.getString(prefs.keyAdsNativeId, ""));
        assertEquals(86400, prefs.sharedPreferences.getInt(prefs.keyRateCompulsoryTimeSec, 0));
        // No call date is stored when the request fails.
        assertEquals("", prefs.getKapiCallToday());
        // the default data names the app's own version: no update prompt
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void theRatePromptComesWhenDueAndNotAfterRating() {
        AppStart.mainScreen();
        // Advances the clock by the prompt's delay so that the posted popup is shown.
        AppStart.idle(Duration.ofMillis(MainActivity.RATE_POPUP_DELAY));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof com.c.a.b_2 && rate.isShowing());
        AppPreferences prefs = prefs();
        // Showing the prompt moves the stored next-show date into the future.
        assertTrue(MainActivity.isFuture(prefs.getLastRatePopupShowDate(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)));
        // Picks five stars before pressing Rate, as a user would.
        clickStar(rate);
        assertTrue(StartTest.clickInDialog("Rate"));
        assertTrue(prefs.isGiveReview());

        // even once the date has come again, a given review means no prompt
        prefs.setLastRatePopupShowDate("2000-01-01 00:00:00");
        AppStart.mainScreen();
        AppStart.idle(Duration.ofMillis(MainActivity.RATE_POPUP_DELAY));
        // The latest dialog may be of another kind; the assertion fails only for a b_2 dialog that
        // is showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.c.a.b_2 && ShadowDialog.getLatestDialog().isShowing());
    }

    private static void clickStar(Dialog rate) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Finds the star by its content description rather than by an id.
        rate.getWindow().getDecorView().findViewsWithText(found, "5 stars", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(found.get(0).performClick());
    }

    @Test
    public void theDeviceCheckStoresWhatTheBuildValuesSay() throws Exception {
        // The Build values are set before the main screen starts so that its device check sees
        // them; the test passes once isDevice turns true.
        ShadowBuild.setFingerprint("acme/phone/phone:14/release-keys");
        ShadowBuild.setModel("Phone 7");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("acme");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setProduct("phone");
        ShadowBuild.setHardware("acme");
        AppStart.mainScreen();
        AppPreferences prefs = prefs();
        await(prefs::isDevice);
    }

    @Test
    public void theMarketTaskRecordsTheAppInTheSharedFile() throws Exception {
        AppStart.mainScreen();
        // The record sits at a fixed path under external storage; the test reads it back and looks
        // for the package name.
        File record = new File(Environment.getExternalStorageDirectory(), "examplevendor/com_example_partnerapp.txt");
        assertTrue(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).contains("com.miterix.pillreminder"));
        assertTrue(TaskUtility.isAppListed(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theDrawerSharesTheAppAndOpensTheDevelopersPage() throws Exception {
        MainActivity main = AppStart.mainScreen();
        AppPreferences prefs = prefs();
        // Waits for the store-link key to be stored, so that the share item has a link to append.
        await(() -> prefs.sharedPreferences.contains(prefs.keyAndroidPlayStore));
        ListView menu = main.findViewById(R.id.list_menu);
        // Item 6 is share: the started activity is a chooser wrapping an ACTION_SEND intent whose
        // text ends with the store page address.
        menu.performItemClick(null, 6, 6);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id=com.miterix.pillreminder"));
        // Item 7 opens the developer page through a view intent on its address.
        menu.performItemClick(null, 7, 7);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void leavingChangedSettingsOffersToSaveThem() {
        MainActivity main = AppStart.mainScreen();
        ListView menu = main.findViewById(R.id.list_menu);
        // Item 5 opens the settings; after the alert radio is changed, item 0 is chosen without
        // saving first.
        menu.performItemClick(null, 5, 5);
        AppStart.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.radio_alert).performClick();
        menu.performItemClick(null, 0, 0);
        AppStart.idle(Duration.ofSeconds(1));
        // Leaving with unsaved changes keeps the settings fragment on screen and asks first; Save
        // stores alert style "1" and then moves on to today's medicines.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof SettingFragment);
        assertTrue(StartTest.clickInDialog("Save"));
        AppStart.idle(Duration.ofSeconds(1));
        assertEquals("1", prefs().getAlertStyle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TodayMedicineFragment);
    }
}
