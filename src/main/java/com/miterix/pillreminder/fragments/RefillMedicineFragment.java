/*
 * Shows the medicines that need refilling as of today in a scrolling list and lets the user edit a
 * row's stock count and its second value through a dialog. The fragment reloads its rows from the
 * database each time its view is built, asks the shared ads object in MainActivity for native ads,
 * and splices any ads it gets back into the same list. The list object is held both here and by
 * the adapter, so every change is made in place and followed by notifyDataSetChanged. Saving in
 * the dialog checks both fields, writes to the database, updates the row and briefly shows a
 * success dialog.
 */
package com.miterix.pillreminder.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.formats.m;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.adapter.RefillAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.RefillItem;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.BackAwareEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ad callback and as the adapter's row-click listener, so both ads and dialogs are
 * handled against the single items list.
 */
public final class RefillMedicineFragment extends Fragment implements NativeAdListener, RefillAdapter.OnRowClickListener {
    public static String TAG = "RefillMedicineFragment";
    /**
     * Static, so every instance shares these values; newInstance sets them and onCreateView sets
     * them again, and the static validateInputs reads resources from here.
     */
    static Resources resources;
    static Context context;
    public static Typeface typefaceLight, typefaceRegular, typefaceMedium, typefaceBold;
    PillDatabaseHelper database;
    AppPreferences preferences;
    LinearLayout mainLayout, noDataLayout;
    /**
     * Each value is a percentage of a screen dimension, truncated by the int cast; for a
     * 1920-pixel height, spacingSm is 1920 * 2.083 / 100 = 39.99, stored as 39.
     */
    int spacingXs, spacingXl, spacingL, spacingM, gapWidthSmall, gapWidthMedium, spacingS, spacingXxs, spacingSm, dialogMargin;
    int cardWidth;
    /**
     * 90.625 percent of the screen width, used as the dialog width; a 1080-pixel width gives
     * 978.75, stored as 978.
     */
    int dialogWidth;
    RecyclerView recyclerView;
    RefillAdapter refillAdapter;
    TextView noDataText;
    /**
     * Becomes false when either dialog edit field is touched; nothing in this class sets it back
     * to true. While it is false, every text change sets the global alert flag.
     */
    boolean ignoreChanges = true;
    /**
     * Holds both medicine rows and ad rows, and is passed to the adapter by reference, so it must
     * be changed in place rather than replaced.
     */
    ArrayList<RefillItem> items = new ArrayList<>();
    public static int screenWidth, screenHeight;
    /**
     * Allows exactly one retry of a failed ad; the first failure of any type clears it.
     */
    private boolean adPending = true;

    /**
     * Stores its arguments in the shared static fields rather than in an argument bundle;
     * onCreateView later overwrites every one of them from the live context and display.
     */
    public static Fragment newInstance(Context mContext, Resources mRes, int mScreenWidth,
                                int mScreenHeight, Typeface mTypefaceLight, Typeface mTypefaceRegular,
                                Typeface mTypefaceMedium, Typeface mTypefaceBold) {

        RefillMedicineFragment fragment = new RefillMedicineFragment();
        context = mContext;
        resources = mRes;
        screenWidth = mScreenWidth;
        screenHeight = mScreenHeight;
        typefaceLight = mTypefaceLight;
        typefaceRegular = mTypefaceRegular;
        typefaceMedium = mTypefaceMedium;
        typefaceBold = mTypefaceBold;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_refill_medicine, container, false);
        context = getContext();
        resources = getContext().getResources();
        preferences = new AppPreferences(context);
        database = PillDatabaseHelper.getInstance(context);

        typefaceLight = AppUtils.getLightTypeface(getContext());
        typefaceRegular = AppUtils.getRegularTypeface(getContext());
        typefaceMedium = AppUtils.getSemiboldTypeface(getContext());
        typefaceBold = AppUtils.getBoldTypeface(getContext());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        spacingXxs = (int) (((screenWidth * 0.3125) / 100));
        spacingXs = (int) (((screenHeight * 0.2083) / 100));
        spacingM = (int) (((screenHeight * 0.625) / 100));
        spacingL = (int) (((screenHeight * 0.8333) / 100));
        gapWidthSmall = (int) (((screenWidth * 1.5625) / 100));
        spacingS = (int) (((screenHeight * 1.042) / 100));
        spacingXl = (int) (((screenHeight * 1.6667) / 100));
        gapWidthMedium = (int) (((screenWidth * 3.125) / 100));
        spacingSm = (int) (((screenHeight * 2.083) / 100));
        // Pure integer arithmetic, so it rounds down: a width of 1080 gives 1080 * 15 / 100 = 162.
        dialogMargin = (screenWidth * 15) / 100;

        cardWidth = (int) (((screenWidth * 78.125) / 100));
        dialogWidth = (int) (((screenWidth * 90.625) / 100));

        // The flag ends up false either way; it is only written when it is currently set.
        if (preferences.isShowRefillReminderFrag()) {
            preferences.setShowRefillReminderFrag(false);
        }

        // Marks entry 3 of the side menu as the selected one and clears the others, so the menu
        // list needs at least four entries.
        for (int i = 0; i < MainActivity.menuItems.size(); i++) {
            MainActivity.menuItems.get(i).setIs_select(false);
        }
        MainActivity.menuItems.get(3).setIs_select(true);
        MainActivity.menuAdapter.notifyDataSetChanged();
        MainActivity.titleText.setText(resources.getString(R.string.txtRefillHeader));
        MainActivity.menuButton.setVisibility(View.VISIBLE);
        MainActivity.backButton.setVisibility(View.GONE);
        MainActivity.allMedicineButton.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.linearMain);
        mainLayout.setPadding(gapWidthSmall, spacingS + spacingXs, gapWidthSmall, spacingS + spacingXs);

        // Today's date is turned into yyyy-MM-dd text and passed to the refill query.
        String currentDate = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), resources.getString(R.string.currentDateFormat), "yyyy-MM-dd");
        // Clearing first keeps rows from being doubled when the view is rebuilt, for example by
        // the detach and attach in onResume.
        items.clear();
        items.addAll(database.getRefillMedicines(currentDate));


        // More than five rows asks for size / 5 banner ads, capped at five: 12 rows ask for 2, 40
        // rows would ask for 8 and get 5. One to five rows ask for a single medium ad, and an
        // empty list asks for none.
        if(items.size()>5) {
            int bannerCount = (items.size() / 5);
            if (bannerCount > 5)
                bannerCount = 5;
            MainActivity.interstitialAds.loadNativeAds(getContext(), "banner", bannerCount);
            MainActivity.interstitialAds.listener = this;
        }else if (items.size() > 0) {
                MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
                MainActivity.interstitialAds.listener = this;
        }

        // On the first build the adapter is still null; on a rebuild the old adapter is told about
        // the cleared and reloaded list before a new one replaces it.
        if (refillAdapter != null)
            refillAdapter.notifyDataSetChanged();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.List_Refill);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        refillAdapter = new RefillAdapter(context, screenWidth, screenHeight, items, typefaceLight, typefaceRegular, typefaceMedium, typefaceBold);
        recyclerView.setAdapter(refillAdapter);
        // Row taps arrive in onItemClick through this listener.
        refillAdapter.listener = this;
        refillAdapter.notifyDataSetChanged();

        noDataLayout = (LinearLayout) rootView.findViewById(R.id.Linear_NoData);
        noDataLayout.setPadding(0, spacingSm * 7, 0, 0);
        noDataText = (TextView) rootView.findViewById(R.id.tv_NoData);
        noDataText.setTypeface(typefaceRegular);
        // Decided from the database rows alone, since ads can only be added later by the
        // callbacks.
        if (items.size() > 0) {
            mainLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    /**
     * Holds the views of one open refill dialog. The two edit fields are static, so all holders
     * share them and they point at the views of the most recently opened dialog.
     */
    static final class RefillDialogHolder {
        TextView refillLabel;
        TextView maintainLabel;
        LinearLayout layoutMain;
        LinearLayout layoutDialogMain;
        LinearLayout layoutRefill;
        LinearLayout layoutButton;
        CardView cardDetail;
        TextView medicineName;
        static BackAwareEditText refillValueEdit;
        static BackAwareEditText maintainDetailEdit;
        Button saveButton;
    }

    /**
     * Only medium ads are handled here; the ad is appended as one more row at the end of the list.
     */
    @Override
    public void onNativeAdLoaded(m nativeAd, String type) {
        if (type.equalsIgnoreCase("native_medium")) {
            items.add(new RefillItem(nativeAd, "native_medium"));
            refillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first failure of any type clears adPending; only when that failure is for a medium ad is
     * the same request made again, so a second failure is not retried.
     */
    @Override
    public void onAdFailed(String type) {
        if (adPending) {
            adPending = false;
            if (type.equalsIgnoreCase("native_medium")) {
                MainActivity.interstitialAds.loadNativeAd(context, "native_medium", false);
                MainActivity.interstitialAds.listener = this;
            }
        }
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.interstitialAds.release(this);
    }

    /**
     * Spreads banner ads through the rows. The spacing is 5, or size / 5 once there are more than
     * 15 rows, and an ad goes in before every row whose index is a nonzero multiple of it. With 12
     * rows and 2 ads, ads land before rows 5 and 10, giving 14 rows. With 20 rows the spacing is
     * 4, so up to four ads fit before rows 4, 8, 12 and 16. The incoming list is emptied as ads
     * are used.
     */
    @Override
    public void onNativeAdsLoaded(List<m> mNativeAdsList, String type) {
        if (mNativeAdsList.size() <= 0)
            return;

        ArrayList<RefillItem> itemsWithAds = new ArrayList<>();
        int adDivideFactor = 5;
        if (items.size() > 15)
            adDivideFactor = (items.size() / 5);

        for (int i = 0; i < items.size(); i++) {

            if (mNativeAdsList.size() > 0 && i % adDivideFactor == 0 && i > 0) {
                itemsWithAds.add(new RefillItem(mNativeAdsList.get(0), "banner"));
                mNativeAdsList.remove(0);
            }
            itemsWithAds.add(items.get(i));
        }

        DebugLog.log("TestingHere", " ad addedd" + mNativeAdsList.size());

        // At most one ad left over after the loop is appended at the end; any more are not added.
        if (mNativeAdsList.size() > 0) {
            itemsWithAds.add(new RefillItem(mNativeAdsList.get(0), "banner"));
            mNativeAdsList.remove(0);
        }

        DebugLog.log("RecyclerItems", " index ==> " + itemsWithAds.size());

        // Copies the result back into the same list object so the adapter's reference still sees
        // it.
        items.clear();
        items.addAll(itemsWithAds);
        refillAdapter.notifyDataSetChanged();
    }

    /**
     * Opens an edit dialog for the row at position, filled with its current values; position
     * indexes items as it is now, ad rows included.
     */
    @Override
    public void onItemClick(final int position) {
        DebugLog.log("setOnItemClickListener", "=== " + position);
        final RefillItem item = items.get(position);
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_refillmedi);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final RefillDialogHolder holder = new RefillDialogHolder();
        holder.layoutDialogMain = (LinearLayout) dialog.findViewById(R.id.Linear_dialogMain);
        // Sets the dialog's width to dialogWidth while its window wraps its content, so on screen
        // the dialog is 90.625 percent of the screen width.
        holder.layoutDialogMain.getLayoutParams().width = dialogWidth;

        holder.layoutMain = (LinearLayout) dialog.findViewById(R.id.linearMain);
        holder.layoutMain.setPadding(gapWidthSmall, spacingS + spacingXs, gapWidthSmall, spacingS + spacingSm);

        holder.medicineName = (TextView) dialog.findViewById(R.id.tv_MediName);
        holder.medicineName.setPadding(gapWidthMedium, spacingSm, gapWidthMedium, spacingSm);
        holder.medicineName.setTypeface(typefaceRegular);
        // String concatenation turns the value into text; a null name would show as the word null.
        holder.medicineName.setText("" + item.name);

        holder.cardDetail = (CardView) dialog.findViewById(R.id.linearRefillDetail);
        holder.layoutRefill = (LinearLayout) dialog.findViewById(R.id.linerRefillMedicine);
        holder.layoutRefill.setPadding(gapWidthMedium + spacingXxs + spacingXxs, spacingXl, gapWidthMedium + spacingXxs + spacingXxs, spacingSm + spacingXl);

        holder.refillLabel = (TextView) dialog.findViewById(R.id.txtRefill);
        holder.refillLabel.setTypeface(typefaceRegular);
        holder.refillLabel.setPadding(0, 0, 0, spacingM);

        holder.refillValueEdit = (BackAwareEditText) dialog.findViewById(R.id.edtRefillValue);
        holder.refillValueEdit.setTypeface(typefaceRegular);
        holder.refillValueEdit.getLayoutParams().height = gapWidthMedium * 3;
        // Filled before any text watcher is attached, so setting the starting value does not count
        // as a user edit.
        holder.refillValueEdit.setText("" + item.unitsInStock);

        holder.maintainLabel = (TextView) dialog.findViewById(R.id.txtMaintain);
        holder.maintainLabel.setTypeface(typefaceRegular);
        holder.maintainLabel.setPadding(0, spacingXl, 0, spacingM);

        holder.maintainDetailEdit = (BackAwareEditText) dialog.findViewById(R.id.edtMaintainDetail);
        holder.maintainDetailEdit.setTypeface(typefaceRegular);
        holder.maintainDetailEdit.getLayoutParams().height = gapWidthMedium * 3;
        holder.maintainDetailEdit.setText("" + item.remindMe);

        holder.layoutButton = (LinearLayout) dialog.findViewById(R.id.linearButton);
        holder.layoutButton.setPadding(0, spacingSm, 0, 0);

        holder.saveButton = (Button) dialog.findViewById(R.id.btn_save);
        holder.saveButton.getLayoutParams().height = (int) (gapWidthMedium * 3.5);
        holder.saveButton.setTypeface(typefaceRegular);

        // Saving hides the keyboard, checks both fields, and only when both pass parses them,
        // writes them to the database, refreshes the list and swaps the edit dialog for a success
        // dialog.
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(((Activity) context));
                boolean hasInvalidInput = validateInputs(holder);
                if (!hasInvalidInput) {

                    // Both fields have already been checked as not blank and not "0";
                    // Integer.parseInt throws NumberFormatException for text that is not a whole
                    // number.
                    item.unitsInStock = Integer.parseInt(holder.refillValueEdit.getText().toString().trim());
                    item.remindMe = Integer.parseInt(holder.maintainDetailEdit.getText().toString().trim());

                    database.updateRefillData(item.reminderId, item.unitsInStock, item.remindMe, true);

                    // The item was already changed in place, so this keeps the same object at
                    // position before the adapter redraws.
                    items.set(position, item);
                    refillAdapter.notifyDataSetChanged();
                    dialog.dismiss();

                    final SweetAlertDialog mDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText("Save");
                    mDialog.setContentText("Your Refill Medicine changes has been saved :)");
                    mDialog.show();

                    // Handler binds to the main thread here because the click runs on it; the
                    // success dialog closes itself after 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 3000);
                }
            }
        });

        // Touching the field stops any blinking started by validateInputs. Returning false lets
        // the field still handle the touch, so it gains focus and places the cursor.
        holder.refillValueEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();
                if (id == R.id.edtRefillValue)
                    ignoreChanges = false;
                holder.refillValueEdit.clearAnimation();
                holder.refillLabel.clearAnimation();
                return false;
            }
        });

        holder.refillValueEdit.setBackPressedListener(new BackAwareEditText.OnBackPressedListener() {
        });

        // Returning false leaves the keyboard action to the field's default handling.
        holder.refillValueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }
        });

        holder.refillValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Once a field has been touched, each text change sets the global alert flag.
                if (!ignoreChanges) {
                    GlobalApplication.setAlertActive(true);
                }

                // A value that is neither blank nor "0" undoes the red label and red border that
                // validateInputs sets.
                if (!holder.refillValueEdit.getText().toString().trim().equals("") && !holder.refillValueEdit.getText().toString().trim().equals("0")) {
                    holder.refillLabel.setTextColor(resources.getColor(R.color.colorText));
                    holder.refillValueEdit.setBackground(resources.getDrawable(R.drawable.ms__linear_box));
                }
            }
        });

        // Same touch handling as the refill field: marks the dialog as edited and stops the
        // blinking on this field and its label.
        holder.maintainDetailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();
                if (id == R.id.edtMaintainDetail)
                    ignoreChanges = false;
                holder.maintainDetailEdit.clearAnimation();
                holder.maintainLabel.clearAnimation();
                return false;
            }
        });

        holder.maintainDetailEdit.setBackPressedListener(new BackAwareEditText.OnBackPressedListener() {
        });

        // Returning false leaves the keyboard action to the field's default handling, as for the
        // refill field.
        holder.maintainDetailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }
        });

        holder.maintainDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the refill field: after a field has been touched, any change here
                // sets the global alert flag.
                if (!ignoreChanges) {
                    GlobalApplication.setAlertActive(true);
                }

                // A value that is neither blank nor "0" restores the normal label color and
                // border.
                if (!holder.maintainDetailEdit.getText().toString().trim().equals("") && !holder.maintainDetailEdit.getText().toString().trim().equals("0")) {
                    holder.maintainLabel.setTextColor(resources.getColor(R.color.colorText));
                    holder.maintainDetailEdit.setBackground(resources.getDrawable(R.drawable.ms__linear_box));
                }
            }
        });

        // Shown only after every listener is attached, so no user input can arrive before the
        // handlers are in place.
        dialog.show();

    }

    /**
     * Returns true when something is invalid, despite the name. A field is invalid when its
     * trimmed text is blank or exactly "0". Both fields are checked on their own, so both can be
     * marked red at once.
     */
    private static boolean validateInputs(RefillDialogHolder holder) {

        boolean isInValid = false;

        if (holder.refillValueEdit.getText().toString().trim().equals("") || holder.refillValueEdit.getText().toString().trim().equals("0")) {
            isInValid = true;
            holder.refillLabel.setTextColor(resources.getColor(R.color.color_red));
            holder.refillValueEdit.setBackground(resources.getDrawable(R.drawable.linearbox_with_redborder));
            // The fade from hidden to visible runs once and then repeats 10 more times, each run
            // reversing the last, for about 1.1 s after a 40 ms delay; the same animation runs on
            // the field and its label.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(100); //You can manage the blinking time with this parameter
            anim.setStartOffset(40);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(10);
            holder.refillValueEdit.startAnimation(anim);
            holder.refillLabel.startAnimation(anim);
        }
        // The same blank-or-"0" rule and red marking as above, applied to the second field.
        if (holder.maintainDetailEdit.getText().toString().trim().equals("") || holder.maintainDetailEdit.getText().toString().trim().equals("0")) {
            isInValid = true;
            holder.maintainLabel.setTextColor(resources.getColor(R.color.color_red));
            holder.maintainDetailEdit.setBackground(resources.getDrawable(R.drawable.linearbox_with_redborder));
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(100); //You can manage the blinking time with this parameter
            anim.setStartOffset(40);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(10);
            holder.maintainDetailEdit.startAnimation(anim);
            holder.maintainLabel.startAnimation(anim);
        }
        // Stays false only if neither field was marked.
        return isInValid;
    }

    /**
     * When the alarm screen has been opened, the stored flag is cleared and the fragment is
     * detached and attached again, which rebuilds the view so onCreateView reloads the rows and
     * asks for ads again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(preferences.isAlarmOpen()) {
            preferences.setAlarmOpen(false);
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

}
