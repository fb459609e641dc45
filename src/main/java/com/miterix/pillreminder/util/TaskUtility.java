/*
 * Holds static settings read from preferences and exchanges install records with other apps
 * through a JSON text file on shared external storage. init must run first: it stores the context,
 * builds the preferences and client, and replaces the default settings with stored ones, which
 * loadCount and isAppListed then rely on. The file sits at the external storage root, then the
 * folder name, then the bundle id with dots turned into underscores plus .txt, and holds an Apps
 * array of objects with App and Date keys. isAppListed searches that array for this app's package
 * name, while writeDownloadRecord adds or refreshes this app's entry with the current date.
 */
package com.miterix.pillreminder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.market.sdk.api.client.ApiClient;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.prefs.AppPreferences;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import json.wrapper.JsonWrapper;

import org.json.JSONObject;

public final class TaskUtility {

    /**
     * Set by init; loadCount passes it to isAppListed.
     */
    static Context context;
    public static String apiName = "KMTodayAPI";
    public static String interstitialCountKey = "KInterstitialCount";
    static ApiClient apiClient;
    static AppPreferences prefs;
    static String apiUrl = "https://api.partnerco.example:4000/v1/companyApplication";
    static String token = "";
    /**
     * Interstitial count loaded by loadCount; zero until then, or when nothing is stored.
     */
    static int count = 0;
    static int requestCode, flags;
    static String pendingMessage = "";
    /**
     * checked is shared with isAppListed, which returns it unchanged when the file has no content.
     */
    static boolean checked, installed;
    static String dailyLimit = "5";
    static String packageName = "com.example.partnerapp";


    /**
     * Replaced in init by the stored value, whose fallback there is "20" rather than this "10".
     */
    static String interval = "10";
    static String channel = "android_pillreminder";

    /**
     * Reset to zero before each file scan in both file methods; only isAppListed counts matches in
     * it.
     */
    private static int matchCount = 0;
    /**
     * Directory under the external storage root; init replaces it with the stored path.
     */
    static String folderName = "partnerco";

    /**
     * Reads the stored interstitial count into count, saving "0" when nothing is stored, then
     * refreshes checked from the shared file. Needs init first, since prefs and context are null
     * before it. A stored value that is not an integer makes parseInt throw NumberFormatException.
     */
    public static void loadCount() {
        String interstitialCount = prefs.getInterstitialCount();
        if (interstitialCount.equals("")) {
            count = 0;
            // commit writes synchronously, so the default is saved before the file scan starts.
            prefs.editor.putString(prefs.keyInterstitialCount, "0").commit();
        } else
            count = Integer.parseInt(interstitialCount);

        // Refreshes checked; the returned boolean is not used here.
        isAppListed(context);
    }

    /**
     * Must run before loadCount or isAppListed. Each string setting falls back to the default
     * given in its call when nothing is stored: dailyLimit to "5", interval to "20", channel to
     * "android_pillreminder" and apiUrl to an empty string.
     */
    public static void init(int requestCode, int flags, Context context) {
        TaskUtility.requestCode = requestCode;
        TaskUtility.flags = flags;

        TaskUtility.context = context;
        prefs = new AppPreferences(TaskUtility.context);

        apiClient = new ApiClient(TaskUtility.context);

        apiName = prefs.getKeyMarketTodayApi();
        // Takes the same stored count value that loadCount later parses.
        interstitialCountKey = prefs.getInterstitialCount();
        dailyLimit = prefs.sharedPreferences.getString(prefs.keyMarketInterCount, "5");
        apiUrl = prefs.sharedPreferences.getString(prefs.keyMarketApi, "");
        packageName = prefs.getKeyMarketBundleId();
        interval = prefs.sharedPreferences.getString(prefs.keyMarkerImprSec, "20");
        channel = prefs.sharedPreferences.getString(prefs.keyMarketSkuName, "android_pillreminder");

        folderName = prefs.getKeyMarketPath();
    }

    /**
     * Checks whether this app is listed in the shared file on external storage. If the file
     * exists but is empty, the previous result is returned.
     */
    public static boolean isAppListed(Context appContext) {

        String sdCardLocation = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // For example, bundle id a.b.c in folder f resolves to the storage root, then f, then
        // a_b_c.txt.
        String strFileName = packageName.replace('.', '_') + ".txt";

        DebugLog.log("TaskUtility", "fileName --> " + strFileName);
        sdCardLocation = sdCardLocation + "/" + folderName + "/";
        boolean blnFileExists = false;

        File recordFolder = new File(sdCardLocation);
        blnFileExists = recordFolder.exists();

        // If the folder or the file is missing, control falls through to set checked to false.
        if (blnFileExists) {
            File recordFile = new File(sdCardLocation + strFileName);
            if (recordFile.exists()) {

                String myData = "";

                try {
                    FileInputStream fis = new FileInputStream(recordFile);
                    DataInputStream in = new DataInputStream(fis);
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            in));

                    String strLine;
                    // Lines are concatenated with no newline between them.
                    while ((strLine = br.readLine()) != null) {
                        myData = myData + strLine;
                    }
                    // Closing in also closes the file stream it wraps.
                    in.close();
                    DebugLog.log("TaskUtility", "myData --> " + myData);
                    matchCount = 0;


                    // Empty content skips the search and leaves checked unchanged.
                    if (!myData.equals("")) {
                        String strKeyword;
                        try {
                            // Expects a root object whose Apps array holds objects with an App
                            // string; the first entry equal to this app's package name sets
                            // checked and stops the loop.
                            JsonWrapper jsonObject = new JsonWrapper(myData);
                            JsonWrapper jsonArray = new JsonWrapper(jsonObject.get("Apps"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                strKeyword = jsonArray.item(i).get("App").asString();
                                DebugLog.log("TaskUtility", "strKeyword ---> " + strKeyword);
                                if (strKeyword.equals("" + appContext.getPackageName())) {
                                    matchCount++;
                                    checked = true;
                                    break;
                                }
                            }
                            // No entry matched, so the app counts as not listed.
                            if (matchCount == 0)
                                checked = false;
                        } catch (Throwable tx) {
                            // Any parse failure or missing key also counts as not listed.
                            checked = false;
                        }
                    }
                    // Returns here whenever the file was read, whichever branch set checked.
                    return checked;

                } catch (IOException e) {
                    // On a read error the method falls through and reports false.
                    e.printStackTrace();
                }
            }
        }

        checked = false;
        return checked;
    }

    /**
     * Reports whether a package with the given id is installed, relying on getPackageInfo throwing
     * NameNotFoundException for unknown ids; the GET_ACTIVITIES flag only widens the returned
     * info, which is discarded.
     */
    public static boolean isPackageInstalled(Context context,
                                             String bundleId) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(bundleId, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records this app's package name with the current date in the shared file, creating the
     * folder or the file when missing. Bundle id and folder come from a fresh AppPreferences,
     * which also replaces the static prefs; an empty bundle id ends the method at once, and an
     * empty folder is first stored as managewallet. Unlike isAppListed, it does not read the
     * static packageName and folderName.
     */
    public static void writeDownloadRecord(Context appContext){

        String strFileName = "",strFilePathLoc = "";
        String sdCardLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
        prefs = new AppPreferences(appContext);

        if(prefs.getKeyMarketBundleId().equals("")) return;
        if(prefs.getKeyMarketPath().equals(""))prefs.setMarketPath("managewallet");

        String myData = "";

        Date date = new Date();
        // Formats as two-digit day and month then four-digit year, separated by slashes.
        String dateString =  new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date);

        // Single-entry document written whenever the file is new or empty.
        String validJson = "{\"Apps\":[ {\"App\": \""+appContext.getPackageName()+"\", \"Date\" :\""+dateString+"\"}]}";

        DebugLog.log("WriteFileForDownload", " Valid json -> "+validJson);

        // Reassigned below with the parsed file content.
        JsonWrapper jsonObject = new JsonWrapper("");

        // Same path pattern as isAppListed, but built from the current preferences.
        strFileName = prefs.getKeyMarketBundleId().replace('.', '_') + ".txt";
        strFilePathLoc = sdCardLocation+"/" +prefs.getKeyMarketPath()+"/";

        DebugLog.log("WriteFileForDownload ", " File path is->  "+strFilePathLoc);
        File recordFolder = new File(strFilePathLoc);
        boolean blnFileExists = recordFolder.exists();
        if (blnFileExists) {

            myData = "";
            File recordFile = new File(strFilePathLoc + strFileName);
            if (recordFile.exists()) {

                try {
                    FileInputStream fis = new FileInputStream(recordFile);
                    DataInputStream in = new DataInputStream(fis);
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            in));

                    String strLine;
                    while ((strLine = br.readLine()) != null) {
                        myData = myData + strLine;
                    }
                    in.close();
                    DebugLog.log("WriteFileForDownload ", " My data111 ->> " + myData);
                    matchCount = 0;
                    // An empty file is overwritten with the single-entry document and the method
                    // ends.
                    if (myData.equals("")) {
                        FileOutputStream fos = new FileOutputStream(recordFile);
                        PrintWriter pw = new PrintWriter(fos);
                        pw.print(validJson);
                        pw.flush();
                        pw.close();
                        fos.close();
                        return;
                    }

                    try {
                        jsonObject = new JsonWrapper(myData);
                        DebugLog.log("WriteFileForDownload ", " My data " + jsonObject);
                        JsonWrapper jsonArray = new JsonWrapper(jsonObject.get("Apps"));
                        DebugLog.log("WriteFileForDownload ", " app array " + jsonArray);

                        DebugLog.log("WriteFileForDownload ", " array count " + jsonArray);
                        boolean blnFound = false;
                        for (int index = 0; index < jsonArray.length(); index++) {

                            JsonWrapper job = new JsonWrapper(jsonArray.item(index));
                            DebugLog.log("WriteFileForDownload ", " obj " + job);
                            String strKeyword = job.get("App").asString();

                            // The flag reflects only the last entry checked
                            if (strKeyword.equals(appContext.getPackageName())) {
                                // A matching entry is removed and a fresh one carrying the current
                                // date is appended to the end of the array.
                                jsonArray.remove(index);
                                JSONObject newEntry = new JSONObject();
                                newEntry.put("App", appContext.getPackageName());
                                newEntry.put("Date", dateString);
                                jsonArray.add(newEntry);
                                blnFound = true;
                                DebugLog.log("WriteFileForDownload ", " after changing date: " + jsonObject + "");
                            } else {
                                blnFound = false;
                            }
                        }

                        // Appends a new entry when the loop ends with blnFound false, which
                        // includes an empty array.
                        if (blnFound == false) {
                            JSONObject newEntry = new JSONObject();
                            newEntry.put("App", appContext.getPackageName());
                            newEntry.put("Date", dateString);
                            jsonArray.add(newEntry);
                            DebugLog.log("WriteFileForDownload ", " array keyword : " + jsonArray);
                        }
                        // The rewritten file holds only a new root with the Apps array, so other
                        // top-level keys of the old content are not kept.
                        JSONObject appsRoot = new JSONObject();
                        appsRoot.put("Apps", jsonArray.array);


                        // Opening the stream truncates the file before the root object's string
                        // form is written.
                        FileOutputStream fos = new FileOutputStream(recordFile);
                        PrintWriter pw = new PrintWriter(fos);
                        pw.print(appsRoot);
                        pw.flush();
                        pw.close();
                        fos.close();

                    } catch (Throwable tx) {
                    }
                    // Returns after the rewrite, or after any failure inside it, which is ignored
                    // without logging.
                    return;
                } catch (IOException e) {
                    // A read error is logged and leaves the file untouched.
                    e.printStackTrace();
                    return;
                }
            } else {
                // create new file....
                DebugLog.log("WriteFileForDownload", " create new file... ");
                // The folder exists but the file does not, so the single-entry document becomes
                // its content.
                File file = new File(recordFolder, strFileName);

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    PrintWriter pw = new PrintWriter(fos);
                    pw.print(validJson);
                    pw.flush();
                    pw.close();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // create new directory
            DebugLog.log("WriteFileForDownload", " create new directory.. ");
            // mkdir creates only the last path level; if the folder cannot be made, the
            // FileOutputStream below throws FileNotFoundException, which is caught and logged.
            recordFolder.mkdir();
            File file = new File(recordFolder, strFileName);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                PrintWriter pw = new PrintWriter(fos);
                pw.print(validJson);
                pw.flush();
                pw.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
