/*
 * Login screen that offers Google sign-in or a skip, and after sign-in looks for a backup and may
 * restore it before opening MainActivity. The skip button, and the sign-in button with a network
 * check, lead to startMainActivity or to the Google sign-in screen. The sign-in result comes back
 * in onActivityResult, which builds backupManager with this activity as its b_2 callback. Then
 * either B_ or a(InputStream) shows a dialog and writes the backUpOn and restored preferences
 * before moving on. noBackupFound is shared between those two callbacks, and progressDialog is
 * shown and dismissed across several methods.
 */
package com.miterix.pillreminder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, com.github.a.a.b_2 {


    /**
     * These statics are filled in onCreate and can be read without an instance; they hold values
     * from the most recent LoginActivity created.
     */
    public static Typeface typefaceBold;
    public static Typeface typefaceRegular;
    public static Typeface typefaceButton;
    public static Typeface typefaceTitle;
    public static Resources appResources;
    public static Activity currentActivity;
    public static int screenHeight;
    public static int screenWidth;
    ScrollView scrollView;
    ImageLoader imageLoader;
    DisplayImageOptions bgDisplayOptions;
    TextView signInTextView;
    Display display;

    /**
     * These sizes are computed in onCreate as percentages of the screen width or height.
     */
    int sizeXxs;
    int sizeXs;
    int sizeS;
    int sizeM;
    int sizeL;
    int sizeXl;
    int sizeXxl;
    int sizeXxxl;
    int spacingSmall;
    int spacingMedium;
    int spacingLarge;
    com.github.a.a.a_2 backupManager;
    GoogleApiClient googleApiClient;
    SignInButton googleSignInButton;
    Button signInButton;
    Button skipButton;
    PillDatabaseHelper databaseHelper;
    ProgressDialog progressDialog;
    AppPreferences appPreferences;
    /**
     * Set by B_ and never cleared, so once it is true, a(InputStream) on this instance shows
     * nothing.
     */
    boolean noBackupFound;
    ImageLoader backgroundImageLoader;
    DisplayImageOptions backgroundDisplayOptions;


    /**
     * finish() drops this screen from the back stack so Back does not return to login.
     * overridePendingTransition is called after startActivity so the slide animation replaces the
     * default one.
     */
    private void startMainActivity() {
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        mainIntent.putExtra("isAlarm", false);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //backup not found
    @Override
    public final void B_() {
        // Setting the flag first makes a later a(InputStream) call on this instance do nothing.
        noBackupFound = true;
        // showCancelButton(false) leaves Ok as the only way out. Both preferences are therefore
        // always false on this path.
        final SweetAlertDialog finalDialog = new SweetAlertDialog(currentActivity, SweetAlertDialog.WARNING_TYPE);
        finalDialog.setContentText("No Backup Found!")
                .setConfirmText("Ok")
                .setTitleText("Alert")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // The progress dialog opened in onActivityResult is closed only when the
                        // user confirms.
                        AppUtils.dismissDialog(progressDialog);
                        appPreferences.setBackUpOn(false);
                        appPreferences.setRestored(false);
                        finalDialog.dismissWithAnimation();
                        //start main activity
                        startMainActivity();
                    }
                }).showCancelButton(false)
                .show();
    }

    // backup found, ask whether to restore it
    @Override
    public final void a(final InputStream stream) {


        // The progress dialog is dismissed even when noBackupFound is set and no dialog follows.
        AppUtils.dismissDialog(progressDialog);
        if (!noBackupFound) {
            // A one-element array lets the anonymous click listeners and the Runnable write and
            // read the same boolean from inside their bodies.
            final boolean[] restoreSucceeded = new boolean[1];
            final SweetAlertDialog finalDialog = new SweetAlertDialog(currentActivity, SweetAlertDialog.WARNING_TYPE);
            finalDialog.setContentText("Back Up Found! Do you want to restore?")
                    .setConfirmText("Yes")
                    .setTitleText("Alert")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The boolean returned by backupManager.a(stream) is later written to
                            // both preferences. A false result leaves backUpOn and restored false.
                            restoreSucceeded[0] = backupManager.a(stream);
                            finalDialog.dismissWithAnimation();
                            //show progress bar again
                            progressDialog = AppUtils.showProgressDialog(LoginActivity.this, screenWidth);
                            // The Handler is created on the thread running the click listener.
                            // After 500 ms the preferences are written and MainActivity starts, so
                            // the new progress dialog shows for half a second first.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    appPreferences.setBackUpOn(restoreSucceeded[0]);
                                    appPreferences.setRestored(restoreSucceeded[0]);
                                    //start main activity
                                    startMainActivity();
                                }

                            }, 500);


                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Declining moves on without writing backUpOn or restored, so they
                            // keep whatever values they already had.
                            restoreSucceeded[0] = false;
                            finalDialog.dismissWithAnimation();
                            //start main activity
                            startMainActivity();
                        }
                    })
                    .showCancelButton(true)
                    .show();

        }
    }

    // result of the Google sign-in screen (request code 34)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 34 is the request code passed to startActivityForResult in onClick. Any other result
        // code for it, such as a cancelled sign-in, does nothing here.
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {

                // The dialog stays open while the backup check runs and is closed in B_ or
                // a(InputStream).
                progressDialog = AppUtils.showProgressDialog(this, screenWidth);
                Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                DebugLog.log("handlleeeeee", "handleSignInResult:");
                if (AppUtils.isNetworkConnected(LoginActivity.this)) {

                    // This activity is passed both as the context and as the b_2 callback, so B_
                    // and a(InputStream) here receive the outcome.
                    backupManager = com.github.a.a.a_2.a(this, databaseHelper, this);
                    backupManager.h = DebugLog.enabled;
                    backupManager.a();
                } else {

                    DebugLog.log("handleSignInResult", " Internet not Available");
                    // Without a network the progress dialog is closed right away and only a toast
                    // appears; the user stays on this screen.
                    AppUtils.dismissDialog(progressDialog);
                    Toast.makeText(currentActivity, appResources.getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            AppUtils.dismissDialog(progressDialog);
            Toast.makeText(currentActivity, appResources.getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
        }
    }

    // starts an intent for Google Sign In

    @Override
    public void onClick(View v) {

        // The plain signInButton starts sign-in. googleSignInButton is only set to look pressed.
        if (v == signInButton) {
            if (AppUtils.isNetworkConnected(this)) {

                googleSignInButton.setPressed(true);

                // requestEmail adds the email address to the default sign-in scopes.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                // A new client is built on each tap. enableAutoManage ties its connection to this
                // activity's lifecycle, which is why onPause calls stopAutoManage before a later
                // tap can register another.
                googleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {

                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                // On a failed connection only the progress dialog is closed; no
                                // message is shown.
                                AppUtils.dismissDialog(progressDialog);

                            }
                        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso
                        ).build();
                Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(intent, 34);
            } else {
                Toast.makeText(this, currentActivity.getResources().getString(R.string.NoNetwork), Toast.LENGTH_SHORT).show();
            }
        } else if (v == skipButton) {
            // Skipping stores both flags as false, the same as the no-backup path.
            appPreferences.setBackUpOn(false);
            appPreferences.setRestored(false);
            startMainActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // getWidth and getHeight give the display size in pixels. They feed the static screen
        // fields and every size below.
        display = this.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // currentActivity is the context used for the alert dialogs and toasts in the callbacks.
        currentActivity = this;
        appResources = getResources();
        databaseHelper = new PillDatabaseHelper(currentActivity);
        appPreferences = new AppPreferences(currentActivity);
        typefaceBold = AppUtils.getBoldTypeface(this);
        typefaceRegular = AppUtils.getRegularTypeface(this);
        typefaceButton = AppUtils.getSemiboldTypeface(this);
        typefaceTitle = AppUtils.getLightTypeface(this);
        imageLoader = ImageLoader.getInstance();
        // display options for the background image
        bgDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.mipmap.bg).showImageOnFail(R.mipmap.bg)
                .showImageOnLoading(R.mipmap.bg).build();
        backgroundImageLoader = ImageLoader.getInstance();
        backgroundDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.mipmap.bg).showImageOnFail(R.mipmap.bg)
                .showImageOnLoading(R.mipmap.bg).build();

        // Each value is a percentage of one dimension, cut to an int. With a 720-pixel width,
        // sizeXxs = 720 * 0.3125 / 100 = 2.25, giving 2, and sizeM = 15 * 720 / 100 = 108.
        sizeXxs = (int) ((screenWidth * 0.3125) / 100.0);
        sizeXl = (int) ((screenHeight * 0.2083) / 100.0);
        spacingMedium = (int) ((screenHeight * 0.625) / 100.0);
        spacingLarge = (int) ((screenHeight * 0.8333) / 100.0);
        sizeXs = (int) ((screenWidth * 1.5625) / 100.0);
        spacingSmall = (int) ((screenHeight * 1.042) / 100.0);
        sizeXxl = (int) ((screenHeight * 1.6667) / 100.0);
        sizeS = (int) ((screenWidth * 3.125) / 100.0);
        sizeL = (int) ((screenHeight * 2.083) / 100.0);
        sizeM = (15 * screenWidth) / 100;
        sizeXxxl = (int) ((screenWidth * 78.125) / 100.0);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ImageView mainBackground = (ImageView) findViewById(R.id.img_Bg);
        backgroundImageLoader.displayImage("assets://bg.png", mainBackground, backgroundDisplayOptions);
        signInTextView = (TextView) findViewById(R.id.tv_signintxt);
        signInTextView = (TextView) findViewById(R.id.tv_signintxt);
        signInTextView.setTypeface(typefaceButton);

        signInButton = (Button) findViewById(R.id.btn_signin);

        signInButton.setTypeface(typefaceButton);
        signInButton.setOnClickListener(this);
        skipButton = (Button) findViewById(R.id.btn_skip);

        // The skip button's text color is set in code to colorPrimary.
        skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        skipButton.setTypeface(typefaceButton);

        skipButton.setOnClickListener(this);

        getResources().getDrawable(R.drawable.btn_signin_bg);

        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // googleApiClient is null until the first sign-in tap, so this check covers the screen
        // being paused before any tap. Starting the sign-in screen also pauses this activity, so
        // the client is released before the result arrives.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
    }

}
