/*
 * Shows medicines in a RecyclerView where each entry becomes either a swipeable medicine card or a
 * native-ad slot, depending on whether its nativeAd is null. The constructor turns the screen size
 * into pixel gaps and units, and each AlertViewHolder uses them to pad and size its views.
 * onBindViewHolder fills in the icon and texts and wires the card's buttons. Deactivate and delete
 * each ask for confirmation, then update the database, remove the entry from the shared list and
 * switch the fragment's empty-state views. Edit swaps AddReminderMainFragment into main_frame.
 * ViewBinderHelper and the fragment's static swipeRevealLayout field together let only one row
 * stay swiped open.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.fragments.ActiveMedicineFragment;
import com.miterix.pillreminder.fragments.AddReminderMainFragment;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;

/**
 * Every view type inflates the same row_active layout. Binding switches between the card and the
 * ad frame by visibility, so a recycled holder can serve either type.
 */
public final class AlertSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for dialogs, color lookups and building the edit fragment, as well as for the database
     * helper and preferences in the constructor.
     */
    Context context;
    int screenWidth;
    int screenHeight;
    Typeface typefaceRegular;
    Typeface typefaceBold;
    Typeface typefaceMedium;
    Typeface typefaceLight;
    private View inflatedView;
    FragmentManager fragmentManager;
    PillDatabaseHelper database;
    /**
     * Created in the constructor but not read by any method shown here.
     */
    com.miterix.pillreminder.prefs.AppPreferences appPrefs;
    /**
     * The list passed in by the caller, held by reference; confirming a deactivate or delete
     * removes the entry from this same list.
     */
    ArrayList<Medicine> alertSettings;
    /**
     * Keys each swipe layout by its position written as a string, so open and closed state follows
     * the position rather than the medicine.
     */
    final ViewBinderHelper viewBinder;

    /**
     * Reassigned with a fresh transaction on each edit click, because a FragmentTransaction can be
     * committed only once.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * This and the sizing fields below are percentages of the screen size, cast to int with
     * truncation; for a 1080 px wide screen, tinyGapWidth = 1080*0.3125/100 = 3.375, which becomes
     * 3.
     */
    int tinyGapWidth;
    int tinyGapHeight;
    int smallGapHeight;
    int gapHeight;
    int smallGapWidth;
    int paddingHeight;
    int largeGapHeight;
    int unitWidth;
    int unitHeight;
    int leftPaddingWidth;


    /**
     * Takes the screen size in pixels and the four typefaces once, so that every holder it creates
     * is sized and styled the same way without looking them up again.
     */
    public AlertSettingAdapter(Context context, int screenWidth, int screenHeight,
                               ArrayList<Medicine> alertSettings, Typeface typefaceRegular, Typeface typefaceBold,
                               Typeface typefaceMedium, Typeface typefaceLight,
                               FragmentManager fragmentManager) {
        this.context = context;
        viewBinder = new ViewBinderHelper();
        this.alertSettings = alertSettings;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.typefaceRegular = typefaceRegular;
        this.typefaceBold = typefaceBold;
        this.typefaceMedium = typefaceMedium;
        this.typefaceLight = typefaceLight;
        this.fragmentManager = fragmentManager;
        fragmentTransaction = fragmentManager.beginTransaction();
        // With this on, opening one bound swipe layout closes any other that is open under this
        // helper.
        viewBinder.setOpenOnlyOne(true);
        // The database helper is obtained through getInstance and not constructed here.
        database = PillDatabaseHelper.getInstance(context);
        appPrefs = new com.miterix.pillreminder.prefs.AppPreferences(context);

        // Widths scale by screenWidth and heights by screenHeight. At 1080x1920: smallGapWidth 16,
        // unitWidth 33, paddingHeight 20, smallGapHeight 12, largeGapHeight 32, tinyGapHeight 3.
        tinyGapWidth = (int) (this.screenWidth * 0.3125 / 100);
        tinyGapHeight = (int) (this.screenHeight * 0.2083 / 100);
        smallGapHeight = (int) (this.screenHeight * 0.625 / 100);
        gapHeight = (int) (this.screenHeight * 0.8333 / 100);
        smallGapWidth = (int) (this.screenWidth * 1.5625 / 100);
        paddingHeight = (int) (this.screenHeight * 1.042 / 100);
        largeGapHeight = (int) (this.screenHeight * 1.6667 / 100);
        unitWidth = (int) (this.screenWidth * 3.125 / 100);
        unitHeight = (int) (this.screenHeight * 2.083 / 100);
        // Computed in pure int arithmetic with the multiply done first, so 1080*15 = 16200, then
        // /100 = 162, with no floating-point step.
        leftPaddingWidth = this.screenWidth * 15 / 100;
    }

    @Override
    public final int getItemCount() {
        return alertSettings.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 marks an ad entry and type 0 a medicine; the only test is whether nativeAd is
        // null, regardless of the other fields.
        if (this.alertSettings.get(position).nativeAd == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Overwritten on each call, so the field only ever refers to the most recently inflated
        // row.
        inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_active, viewGroup, false);
        return new AlertViewHolder(inflatedView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the data instead of read from the holder, so an entry
        // whose ad state changed still gets the matching branch.
        int viewType = getItemViewType(position);
        // The cast holds because onCreateViewHolder only ever returns AlertViewHolder.
        AlertViewHolder rowHolder = (AlertViewHolder) holder;
        DebugLog.log("Adapter_AlertSetting", " === " + viewType);
        switch (viewType) {
            case 0:
                // Both visibilities are set on every bind because a holder that last showed an ad
                // may now be reused for a medicine, and the reverse.
                rowHolder.nativeFrame.setVisibility(View.GONE);
                rowHolder.swipeLayout.setVisibility(View.VISIBLE);
                final Medicine medicine = alertSettings.get(position);
                // Binding under the position string lets the helper restore this row's open or
                // closed state, and lets the later closeLayout calls reach it by index.
                viewBinder.bind(rowHolder.swipeLayout, String.valueOf(position));
                // The type names are compared exactly, so case matters. Tablets get their shape
                // and color from AppUtils; the other four types use a fixed drawable tinted with
                // colorText.
                if (medicine.type.equals("Tablet")) {
                    AppUtils.setTabIconFilled(rowHolder.iconImage, medicine.shapeName);
                    AppUtils.setTabColor(rowHolder.iconImage, medicine.colorName, context, medicine.shapeName);
                } else if (medicine.type.equals("Capsule")) {
                    rowHolder.iconImage.setImageResource(R.drawable.icon_capsule);
                    rowHolder.iconImage.setColorFilter(null);
                    rowHolder.iconImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                } else if (medicine.type.equals("Syrup")) {
                    rowHolder.iconImage.setImageResource(R.drawable.icon_syrup);
                    rowHolder.iconImage.setColorFilter(null);
                    rowHolder.iconImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                } else if (medicine.type.equals("Powder")) {
                    rowHolder.iconImage.setImageResource(R.drawable.icon_powder);
                    rowHolder.iconImage.setColorFilter(null);
                    rowHolder.iconImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                } else if (medicine.type.equals("Drops")) {
                    rowHolder.iconImage.setImageResource(R.drawable.icon_drops);
                    rowHolder.iconImage.setColorFilter(null);
                    rowHolder.iconImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }

                // A stock of zero or less appends a small red "(Out of Stock)" note, rendered as
                // HTML markup through Html.fromHtml.
                if (medicine.unitsInStock > 0) {
                    rowHolder.nameText.setText(medicine.name);
                } else {
                    rowHolder.nameText.setText(Html.fromHtml(medicine.name + "<small><font color=\"#f44e42\"> (Out of Stock)</font></small>"));
                }
                rowHolder.tabText.setText(medicine.dose + " " + medicine.doseType);
                // time holds a count as a string, so "1" gives "1 Time" and "3" gives "3 Times";
                // parseInt throws NumberFormatException on text that is not a whole number.
                if (Integer.parseInt(medicine.time) == 1) {
                    rowHolder.timesText.setText(medicine.time + " Time");
                } else {
                    rowHolder.timesText.setText(medicine.time + " Times");
                }

                // schedule holds the interval in days as a string, for example "14" gives "Every 2
                // weeks (14 days)"; a value outside these twelve sets no text here.
                if (medicine.schedule.equals("1")) {
                    rowHolder.scheduleText.setText("Everyday");
                } else if (medicine.schedule.equals("2")) {
                    rowHolder.scheduleText.setText("Every 2 days");
                } else if (medicine.schedule.equals("3")) {
                    rowHolder.scheduleText.setText("Every 3 days");
                } else if (medicine.schedule.equals("4")) {
                    rowHolder.scheduleText.setText("Every 4 days");
                } else if (medicine.schedule.equals("5")) {
                    rowHolder.scheduleText.setText("Every 5 days");
                } else if (medicine.schedule.equals("6")) {
                    rowHolder.scheduleText.setText("Every 6 days");
                } else if (medicine.schedule.equals("7")) {
                    rowHolder.scheduleText.setText("Every week (7 days)");
                } else if (medicine.schedule.equals("14")) {
                    rowHolder.scheduleText.setText("Every 2 weeks (14 days)");
                } else if (medicine.schedule.equals("21")) {
                    rowHolder.scheduleText.setText("Every 3 weeks (21 days)");
                } else if (medicine.schedule.equals("28")) {
                    rowHolder.scheduleText.setText("Every 4 weeks (28 days)");
                } else if (medicine.schedule.equals("30")) {
                    rowHolder.scheduleText.setText("Every month (30 days)");
                } else if (medicine.schedule.equals("60")) {
                    rowHolder.scheduleText.setText("Every 2 month (60 days)");
                }
                rowHolder.instText.setText(medicine.instruction);

                // The swipe-revealed deactivate button. A warning dialog asks first; cancel and
                // confirm both change that same dialog into a result notice instead of opening a
                // new one.
                rowHolder.deactiveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setContentText("Are you sure! You want to deactivate this medicine?")
                                .setCancelText("No, cancel!")
                                .setConfirmText("Yes !")
                                .showCancelButton(true);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        // The dialog turns into an error-type "Cancelled!" notice, and both
                        // listeners are cleared so these handlers cannot run again on it.
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog
                                                .setTitleText("Cancelled!")
                                                .setContentText("Your medicine not deactivated!")
                                                .setConfirmText("OK")
                                                .showCancelButton(false)
                                                .setCancelClickListener(null)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                        // Dismiss after 3s
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                sDialog.dismiss();
                                            }
                                        }, 3000);
                                        sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                            }
                                        });
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                // The record is marked inactive in the database before the
                                // in-memory list changes, so the stored state is updated even
                                // though the row then leaves this list.
                                database.setMedicineActive(medicine.id, false);
                                // Removes the entry at the position captured when this row was
                                // bound.
                                alertSettings.remove(position);
                                // A full refresh rebinds every row, so later rows move up and are
                                // bound again under their new position keys.
                                notifyDataSetChanged();

                                // An empty list switches the fragment's static views to the
                                // no-data state; these fields must already be set by
                                // ActiveMedicineFragment, or this line fails.
                                if (alertSettings.size() == 0) {
                                    ActiveMedicineFragment.noDataLayout.setVisibility(View.VISIBLE);
                                    ActiveMedicineFragment.listLayout.setVisibility(View.GONE);
                                } else {
                                    // Closes every swipe layout by its key, 0 to size-1, so that
                                    // no row that moved up keeps showing its open buttons.
                                    for (int i = 0; i < alertSettings.size(); i++) {
                                        viewBinder.closeLayout(String.valueOf(i));
                                    }
                                }

                                // The same dialog turns into a success notice and then closes
                                // itself after the delay below.
                                sDialog.setTitleText("Deactivated!")
                                        .setContentText("Your medicine has been deactivated :)")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                // Dismiss after 3s
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sDialog.dismiss();
                                    }
                                }, 3000);
                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                            }
                        }).show();
                    }
                });


                // Follows the same dialog flow as deactivate; only the wording and the database
                // call differ.
                rowHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setContentText("Are you sure! You want to delete this medicine?")
                                .setCancelText("No, cancel!")
                                .setConfirmText("Yes, delete!")
                                .showCancelButton(true);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog
                                                .setTitleText("Cancelled!")
                                                .setContentText("Your medicine not delete!")
                                                .setConfirmText("OK")
                                                .showCancelButton(false)
                                                .setCancelClickListener(null)
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                        // Dismiss after 3s
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                sDialog.dismiss();
                                            }
                                        }, 3000);
                                        sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                            }
                                        });
                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog) {
                                // Deletes the medicine record through the database helper, whereas
                                // deactivate only sets the active flag to false.
                                database.deleteMedicine(medicine.id);
                                alertSettings.remove(position);
                                notifyDataSetChanged();
                                // Same empty-state switch and swipe closing as in the deactivate
                                // path.
                                if (alertSettings.size() == 0) {
                                    ActiveMedicineFragment.noDataLayout.setVisibility(View.VISIBLE);
                                    ActiveMedicineFragment.listLayout.setVisibility(View.GONE);
                                } else {
                                    for (int i = 0; i < alertSettings.size(); i++) {
                                        viewBinder.closeLayout(String.valueOf(i));
                                    }
                                }

                                sDialog.setTitleText("Deleted!")
                                        .setContentText("Your medicine has been deleted :)")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                // Dismiss after 3s
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sDialog.dismiss();
                                    }
                                }, 3000);
                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                            }
                        }).show();
                    }
                });

                // Opens the edit screen for this medicine by replacing main_frame, sliding in from
                // the right, under the tag "AddReminderMain_Fragment".
                rowHolder.editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new transaction is begun here because calling commit twice on the same
                        // FragmentTransaction throws IllegalStateException.
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.main_frame, AddReminderMainFragment.newInstance(context,
                                context.getResources(), screenWidth, screenHeight, typefaceRegular,
                                typefaceBold, typefaceMedium, typefaceLight, medicine), "AddReminderMain_Fragment");
                        fragmentTransaction.commit();
                    }
                });

                // The edit image does exactly what editLayout does, so tapping the icon or its
                // surrounding layout leads to the same screen.
                rowHolder.editImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        fragmentTransaction.replace(R.id.main_frame, AddReminderMainFragment.newInstance(context,
                                context.getResources(), screenWidth, screenHeight, typefaceRegular,
                                typefaceBold, typefaceMedium, typefaceLight, medicine), "AddReminderMain_Fragment");
                        fragmentTransaction.commit();
                    }
                });
                break;
            // An ad row hides the medicine card and hands the nativeAd object and the frame to the
            // activity's static interstitialAds helper.
            case 1:
                rowHolder.nativeFrame.setVisibility(View.VISIBLE);
                rowHolder.swipeLayout.setVisibility(View.GONE);
                // adType is compared ignoring case. Both "banner" and "native_medium" make the
                // same call, and any other value leaves the frame empty.
                if (alertSettings.get(position).adType.equalsIgnoreCase("banner")) {
                    MainActivity.interstitialAds.showNativeAd(alertSettings.get(position).nativeAd, rowHolder.nativeFrame);
                } else if (alertSettings.get(position).adType.equalsIgnoreCase("native_medium")) {
                    MainActivity.interstitialAds.showNativeAd(alertSettings.get(position).nativeAd, rowHolder.nativeFrame);
                }
                break;
        }
    }

    /**
     * An inner class, so it reads the adapter's sizing fields and typefaces directly. All sizing
     * and styling happens once, when the holder is created, while binding only changes content and
     * visibility.
     */
    public final class AlertViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView editImage, deleteImage, iconImage, deactiveImage;
        TextView nameText, instText, tabText, timesText, scheduleText, deleteText, deactiveText;
        LinearLayout editLayout, deleteLayout, detailLayout, textLayout, leftCell,
                rightLayout, deactiveLayout;
        SwipeRevealLayout swipeLayout;
        FrameLayout deleteButtonFrame, iconFrame, nativeFrame;


        public AlertViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);


            leftCell = itemView.findViewById(R.id.Linear_leftCell);
            // At a width of 1080 the left padding is 16+3+3 = 22 px and the right padding is 16+16
            // = 32 px.
            leftCell.setPadding(smallGapWidth + tinyGapWidth + tinyGapWidth, paddingHeight,
                    smallGapWidth + smallGapWidth, paddingHeight);

            nativeFrame = itemView.findViewById(R.id.frame_native);


            iconFrame = itemView.findViewById(R.id.Frame_icon_img);
            iconFrame.setPadding(smallGapWidth, paddingHeight,
                    smallGapWidth, paddingHeight);
            // The frame and the icon are both sized from unitWidth, so they stay square; at 1080
            // px wide that is 165 px for the frame and 99 px for the icon.
            iconFrame.getLayoutParams().height = unitWidth * 5;
            iconFrame.getLayoutParams().width = unitWidth * 5;

            iconImage = itemView.findViewById(R.id.img);
            iconImage.getLayoutParams().width = unitWidth * 3;
            iconImage.getLayoutParams().height = unitWidth * 3;
            iconImage.setColorFilter(null);
            // Starts with the colorText tint. Binding a tablet row replaces it through AppUtils,
            // and the other types set the same tint again.
            iconImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);


            textLayout = itemView.findViewById(R.id.Linear_text);
            // Vertical padding is three tinyGapHeight (9 px at a height of 1920) and right padding
            // is seven tinyGapWidth (21 px at a width of 1080).
            textLayout.setPadding(unitWidth, tinyGapHeight + tinyGapHeight + tinyGapHeight,
                    tinyGapWidth * 7,
                    tinyGapHeight + tinyGapHeight + tinyGapHeight);

            nameText = itemView.findViewById(R.id.tv_name);
            nameText.setTypeface(typefaceBold);
            nameText.setPadding(0, 0, 0, 0);

            instText = itemView.findViewById(R.id.tv_inst);
            instText.setTypeface(typefaceRegular);
            instText.setPadding(0, 0, 0, 0);

            detailLayout = itemView.findViewById(R.id.Linear_detail);
            detailLayout.setPadding(0, paddingHeight, 0, paddingHeight);

            tabText = itemView.findViewById(R.id.tv_tab);
            tabText.setPadding(0, 0, unitWidth, 0);
            tabText.setTypeface(typefaceRegular);

            timesText = itemView.findViewById(R.id.tv_Times);
            timesText.setPadding(unitWidth, 0, unitWidth, 0);
            timesText.setTypeface(typefaceRegular);

            scheduleText = itemView.findViewById(R.id.tv_schedule);
            scheduleText.setPadding(unitWidth, 0, 0, 0);
            scheduleText.setTypeface(typefaceRegular);

            editLayout = itemView.findViewById(R.id.Linear_edit);

            editImage = itemView.findViewById(R.id.img_edit);
            editImage.getLayoutParams().width = unitWidth * 2;
            editImage.getLayoutParams().height = unitWidth * 2;
            editImage.setColorFilter(null);
            editImage.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);

            deleteButtonFrame = itemView.findViewById(R.id.delete_layout);

            rightLayout = itemView.findViewById(R.id.Linear_right);
            // The product is cast after multiplying, so 33*6.5 = 214.5 becomes a height of 214 px.
            rightLayout.getLayoutParams().height = (int) (unitWidth * 6.5);

            deactiveLayout = itemView.findViewById(R.id.Linear_deactive);
            // The two swipe buttons are each six units wide, 198 px at a width of 1080; their
            // icons are tinted white, unlike the colorText tint used on the card.
            deactiveLayout.getLayoutParams().width = unitWidth * 6;
            deactiveImage = itemView.findViewById(R.id.img_deactive);
            deactiveImage.getLayoutParams().width = unitWidth * 2;
            deactiveImage.getLayoutParams().height = unitWidth * 2;
            deactiveImage.setColorFilter(null);
            deactiveImage.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

            deactiveText = itemView.findViewById(R.id.tv_deactive);
            deactiveText.setPadding(0, smallGapHeight, 0, 0);
            deactiveText.setTypeface(typefaceRegular);

            deleteLayout = itemView.findViewById(R.id.Linear_delete);
            // Sized the same as the deactivate button so the two revealed actions match.
            deleteLayout.getLayoutParams().width = unitWidth * 6;
            deleteImage = itemView.findViewById(R.id.img_delete);
            deleteImage.getLayoutParams().width = unitWidth * 2;
            deleteImage.getLayoutParams().height = unitWidth * 2;
            deleteImage.setColorFilter(null);
            deleteImage.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

            deleteText = itemView.findViewById(R.id.tv_delete);
            deleteText.setPadding(0, smallGapHeight, 0, 0);
            deleteText.setTypeface(typefaceRegular);


            // The fragment's static field tracks the last swiped layout. When a different row
            // reports, the previously tracked one gets close(true) before it is replaced. A repeat
            // from the same layout only reassigns the field.
            swipeLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout layout) {
                    if (ActiveMedicineFragment.swipeRevealLayout != null) {
                        if (ActiveMedicineFragment.swipeRevealLayout != layout) {
                            ActiveMedicineFragment.swipeRevealLayout.close(true);
                            ActiveMedicineFragment.swipeRevealLayout = layout;
                        } else {
                            ActiveMedicineFragment.swipeRevealLayout = layout;
                        }
                    } else {
                        // While nothing is tracked yet, the first row to open is simply recorded
                        // without closing anything.
                        ActiveMedicineFragment.swipeRevealLayout = layout;
                    }
                }
            });

        }
    }
}
