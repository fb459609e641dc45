/*
 * Shows a swipeable list of inactive medicines, with ad rows mixed into the same list, and lets
 * the user reactivate or delete each medicine. The constructor turns the screen size into pixel
 * paddings and sizes, which the inner ViewHolder then reads as it lays out each inflated row.
 * getItemViewType splits the items into medicine rows and ad rows, and onBindViewHolder fills each
 * row from its item. Each medicine row's activate and delete buttons open a confirmation dialog.
 * Confirming updates the database, removes the item from the shared list, refreshes the adapter
 * and switches DeactiveMediFragment's static list and empty layouts once the list is empty.
 * Activating also replaces the main frame with AddReminderMainFragment for that medicine.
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
import com.miterix.pillreminder.fragments.AddReminderMainFragment;
import com.miterix.pillreminder.fragments.DeactiveMediFragment;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;

import java.util.ArrayList;

public final class AlertSettingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Holds the same list object the caller passed in, not a copy, so the removals done in the
     * dialogs also change the caller's list.
     */
    ArrayList<Medicine> items;
    Context context;
    Typeface regularTypeface, boldTypeface, titleTypeface, lightTypeface;

    /**
     * Keeps the open or closed state of each row's SwipeRevealLayout. Rows are keyed by their
     * adapter position written as a string.
     */
    final ViewBinderHelper viewBinder;
    FragmentManager fragmentManager;
    /**
     * A transaction can be committed only once, so the activate handler begins a fresh one before
     * it replaces the fragment.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated row.
     */
    private View inflatedView;

    PillDatabaseHelper database;
    AppPreferences scheduler;

    /**
     * Pixel sizes derived as percentages of the screen dimensions in the constructor. The
     * ViewHolder constructor reads them, so they must be set before any row is created.
     */
    int smallSpacing, tinySpacing, iconSize, mediumSpacing, largeSpacing;
    int verticalPadding, horizontalPadding, largeVerticalPadding, textSpacing, dividerWidth;
    int screenWidth, screenHeight;

    /**
     * Stores the typefaces, the fragment manager and the screen size, then derives every spacing
     * value from the screen size. The casts truncate toward zero, so small screens can round a
     * spacing down to 0.
     */
    public AlertSettingAdapter2(Context context, int screenWidth, int screenHeight, ArrayList<Medicine> medicineResponses
            , Typeface regularTypeface, Typeface titleTypeface, Typeface boldTypeface, Typeface lightTypeface, FragmentManager fragmentManager)
    {
        this.context = context;
        viewBinder = new ViewBinderHelper();
        items = medicineResponses;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.regularTypeface = regularTypeface;
        this.titleTypeface = titleTypeface;
        this.boldTypeface = boldTypeface;
        this.lightTypeface = lightTypeface;
        this.fragmentManager = fragmentManager;
        this.fragmentTransaction = fragmentManager.beginTransaction();

        database = PillDatabaseHelper.getInstance(context);
        scheduler = new AppPreferences(context);

        // With this set, opening one row's swipe actions through the helper closes any other open
        // row.
        viewBinder.setOpenOnlyOne(true);

        // Worked example for a 1080 x 1920 screen: 1080 * 0.3125 / 100 = 3.375, which truncates to
        // 3.
        smallSpacing = (int) (this.screenWidth * (0.3125) / 100);

        // With a 1920-pixel height: 1920 * 0.2083 / 100 = 3.99936, which truncates to 3, not 4.
        tinySpacing = (int) (this.screenHeight * (0.2083) / 100);

        mediumSpacing = (int) (this.screenHeight * (0.625) / 100);

        // With a 1920-pixel height: 15.99936 truncates to 15.
        largeSpacing = (int) (this.screenHeight * (0.8333) / 100);

        horizontalPadding = (int) (this.screenWidth * (1.5625) / 100);

        verticalPadding = (int) (this.screenHeight * (1.042) / 100);

        largeVerticalPadding = (int) (this.screenHeight * (1.6667) / 100);

        // With a 1080-pixel width: 1080 * 3.125 / 100 = 33.75, which becomes 33. Most row sizes in
        // ViewHolder are multiples of this value.
        iconSize = (int) (this.screenWidth * (3.125) / 100);

        textSpacing = (int) (this.screenHeight * (2.083) / 100);

        // Pure int arithmetic that multiplies before dividing: 1080 * 15 / 100 = 162 with no
        // fractional step.
        dividerWidth = this.screenWidth * 15 / 100;

    }

    @Override
    public int getItemCount()
    {
        // Counts ad rows as well as medicine rows, because both kinds live in the same list.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Both row kinds use the same row_deactive layout whatever viewType is. onBindViewHolder
        // decides which part of the row is visible.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deactive, parent, false);
        return new ViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position)
    {

        // The row type is taken from getItemViewType, so it comes from whether the item carries a
        // native ad.
        int rowType = getItemViewType(position);

        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        final ViewHolder holder = (ViewHolder) (vh);

        // Logs the row type on every bind.
        DebugLog.log("Adapter_AlertSetting", " === " + rowType);

        switch (rowType)
        {
            // Both visibilities are set every time because a recycled holder may last have shown
            // an ad row.
            case 0:
                holder.nativeAdFrame.setVisibility(View.GONE);
                holder.swipeLayout.setVisibility(View.VISIBLE);

                final Medicine reminder = items.get(position);

                // Lets the helper restore this row's open or closed swipe state when the holder is
                // recycled. The key is the position, so keys move when an earlier item is removed.
                viewBinder.bind(holder.swipeLayout, String.valueOf(position));

                // type must be non-null. A type that matches none of these branches leaves
                // the icon as the recycled row last showed it.
                if (reminder.type.equals("Tablet"))
                {
                    // Tablets get their image and tint from AppUtils using the stored shape and
                    // colour names. The other types use a fixed drawable.
                    AppUtils.setTabIconFilled(holder.icon, reminder.shapeName);
                    AppUtils.setTabColor(holder.icon, reminder.colorName, context, reminder.shapeName);
                }
                else if (reminder.type.equals("Capsule"))
                {
                    holder.icon.setImageResource(R.drawable.icon_capsule);
                    // Clearing and then setting the colorText tint replaces any tint a recycled
                    // tablet row left on the icon.
                    holder.icon.setColorFilter(null);
                    holder.icon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (reminder.type.equals("Syrup"))
                {
                    holder.icon.setImageResource(R.drawable.icon_syrup);
                    holder.icon.setColorFilter(null);
                    holder.icon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (reminder.type.equals("Powder"))
                {
                    holder.icon.setImageResource(R.drawable.icon_powder);
                    holder.icon.setColorFilter(null);
                    holder.icon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (reminder.type.equals("Drops"))
                {
                    holder.icon.setImageResource(R.drawable.icon_drops);
                    holder.icon.setColorFilter(null);
                    holder.icon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }

                holder.nameText.setText(reminder.name);
                // Joins dose and unit with a space; for example dose "2" and doseType "Tablet"
                // give "2 Tablet".
                holder.tabText.setText(reminder.dose + " " + reminder.doseType);
                // time must be a decimal integer string, or parseInt throws
                // NumberFormatException. Only exactly 1 gets the singular label.
                if (Integer.parseInt(reminder.time) == 1)
                    holder.timesText.setText(reminder.time + " Time");
                else
                    holder.timesText.setText(reminder.time + " Times");

                // schedule holds a day interval as a string and must be non-null. A value with no
                // branch here, such as "10", leaves the text the recycled row last showed.
                if (reminder.schedule.equals("1"))
                    holder.scheduleText.setText("Everyday");
                else if (reminder.schedule.equals("2"))
                    holder.scheduleText.setText("Every 2 days");
                else if (reminder.schedule.equals("3"))
                    holder.scheduleText.setText("Every 3 days");
                else if (reminder.schedule.equals("4"))
                    holder.scheduleText.setText("Every 4 days");
                else if (reminder.schedule.equals("5"))
                    holder.scheduleText.setText("Every 5 days");
                else if (reminder.schedule.equals("6"))
                    holder.scheduleText.setText("Every 6 days");
                else if (reminder.schedule.equals("7"))
                    holder.scheduleText.setText("Every week (7 days)");
                else if (reminder.schedule.equals("14"))
                    holder.scheduleText.setText("Every 2 weeks (14 days)");
                else if (reminder.schedule.equals("21"))
                    holder.scheduleText.setText("Every 3 weeks (21 days)");
                else if (reminder.schedule.equals("28"))
                    holder.scheduleText.setText("Every 4 weeks (28 days)");
                else if (reminder.schedule.equals("30"))
                    holder.scheduleText.setText("Every month (30 days)");
                else if (reminder.schedule.equals("60"))
                    holder.scheduleText.setText("Every 2 month (60 days)");

                holder.instructionText.setText(reminder.instruction);

                // The listener is replaced on every bind, so a tap always acts on the medicine
                // that is bound right now, through the captured reminder and position.
                holder.activeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A warning dialog that can also be cancelled with back or an outside
                        // touch. Both buttons turn this same dialog into a result message with
                        // changeAlertType instead of opening a new one.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setContentText("Are you sure! You want to Activate this medicine?");
                        pDialog.setCancelText("No, cancel!");
                        pDialog.setConfirmText("Yes !");
                        pDialog.showCancelButton(true);
                        pDialog.setCancelable(true);
                        pDialog.setCanceledOnTouchOutside(true);
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog)
                            {
                                // Turns the dialog into an error message with only an OK button
                                // and clears both click listeners set above.
                                sDialog.setTitleText("Cancelled!")
                                        .setContentText("Your medicine not activated!")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                // Closes the result message after 3000 ms. The Handler is made on
                                // the thread running the click, which posts the close back to that
                                // thread's looper.
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        sDialog.dismiss();
                                    }

                                }, 3000);

                                // The dismiss listener is empty, so closing the dialog triggers
                                // nothing more.
                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {

                                    }
                                });
                            }
                        });
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog)
                            {
                                // The success message is shown before the database and list are
                                // updated below.
                                sDialog.setTitleText("Activated!")
                                        .setContentText("Your medicine has been activated :)")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                // Marks the medicine active in the database first, then drops it
                                // from the list at the captured position and rebinds every row
                                // with a full refresh.
                                database.setMedicineActive(reminder.id, true);
                                items.remove(position);
                                notifyDataSetChanged();

                                // Once the list is empty the fragment's static layouts swap to the
                                // empty state. Otherwise every key from 0 to size-1 is closed, so
                                // no row is left open after the positions shift.
                                if (items.size() == 0)
                                {
                                    DeactiveMediFragment.noDataLayout.setVisibility(View.VISIBLE);
                                    DeactiveMediFragment.listLayout.setVisibility(View.GONE);
                                }
                                else
                                {
                                    int i = 0;
                                    for (i = 0; i < items.size(); i++)
                                    {
                                        viewBinder.closeLayout(String.valueOf(i));
                                    }
                                }

                                // Replaces main_frame with AddReminderMainFragment for the
                                // reactivated medicine, tagged "AddReminderMain_Fragment", with
                                // slide animations. The fragment gets the same screen size and
                                // typefaces as this adapter.
                                fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                                fragmentTransaction.replace(R.id.main_frame, AddReminderMainFragment.newInstance(context, context.getResources(), screenWidth, screenHeight, regularTypeface, titleTypeface, boldTypeface, lightTypeface, reminder), "AddReminderMain_Fragment");
                                fragmentTransaction.commit();

                                // The dialog still closes itself after 3000 ms, even though the
                                // fragment under it has been replaced.
                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        sDialog.dismiss();
                                    }

                                }, 3000);

                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {

                                    }
                                });
                            }
                        });

                        pDialog.show();
                    }
                });

                // Delete follows the same confirm and cancel flow as activate, except that
                // confirming removes the medicine's database row and opens no other fragment.
                holder.deleteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                        pDialog.setContentText("Are you sure! You want to delete this medicine?");
                        pDialog.setCancelText("No, cancel!");
                        pDialog.setConfirmText("Yes, delete!");
                        pDialog.showCancelButton(true);
                        pDialog.setCancelable(true);
                        pDialog.setCanceledOnTouchOutside(true);
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog)
                            {
                                sDialog.setTitleText("Cancelled!")
                                        .setContentText("Your medicine not delete!")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        sDialog.dismiss();
                                    }

                                }, 3000);

                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {

                                    }
                                });
                            }
                        });
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(final SweetAlertDialog sDialog)
                            {
                                // Deletes the database row by id before removing the item from the
                                // list. Unlike activate, the success message is set only after the
                                // list and layouts are updated.
                                database.deleteMedicine(reminder.id);
                                items.remove(position);
                                notifyDataSetChanged();

                                // Same empty-list and close-all handling as the activate branch.
                                if (items.size() == 0)
                                {
                                    DeactiveMediFragment.noDataLayout.setVisibility(View.VISIBLE);
                                    DeactiveMediFragment.listLayout.setVisibility(View.GONE);
                                }
                                else
                                {
                                    int i = 0;
                                    for (i = 0; i < items.size(); i++)
                                    {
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

                                new Handler().postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        sDialog.dismiss();
                                    }

                                }, 3000);

                                sDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {

                                    }
                                });
                            }
                        });

                        pDialog.show();
                    }
                });
                break;
            // Ad rows hide the swipe content and show only the native ad frame.
            case 1:
                holder.nativeAdFrame.setVisibility(View.VISIBLE);
                holder.swipeLayout.setVisibility(View.GONE);

                // adType must be non-null and is compared without regard to case. "banner" and
                // "native_medium" make the same call. Any other value leaves the visible frame
                // showing whatever it last held.
                if (items.get(position).adType.equalsIgnoreCase("banner"))
                    MainActivity.interstitialAds.showNativeAd(items.get(position).nativeAd, holder.nativeAdFrame);
                else if (items.get(position).adType.equalsIgnoreCase("native_medium"))
                    MainActivity.interstitialAds.showNativeAd(items.get(position).nativeAd, holder.nativeAdFrame);

                break;
        }
    }

    // Type 0 is a medicine row, type 1 is a row that carries an ad.
    @Override
    public int getItemViewType(int position)
    {
        // For example, an item whose nativeAd is set is bound as an ad row, even if its medicine
        // fields are also filled.
        if (items.get(position).nativeAd == null)
        {
            return 0;
        }
        else
        {
            return 1;
        }

    }

    /**
     * A non-static inner class, so each holder reads the adapter's context, typefaces and spacing
     * values directly. Sizes are set once here, when the row is inflated, and are kept across
     * recycles.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder
    {

        SwipeRevealLayout swipeLayout;
        FrameLayout iconFrame, nativeAdFrame, deleteLayout;
        LinearLayout textLayout, leftCell, detailLayout, rightLayout, activeLayout, deleteButton;
        AppCompatImageView icon, activeIcon, deleteIcon;
        TextView nameText, tabText, instructionText, timesText, scheduleText, activeText, deleteText;

        public ViewHolder(View v)
        {
            super(v);

            swipeLayout = (SwipeRevealLayout) v.findViewById(R.id.swipe_layout);

            leftCell = (LinearLayout) v.findViewById(R.id.Linear_leftCell);
            // Left padding is horizontalPadding plus two smallSpacing; on a 1080 x 1920 screen
            // that is 16 + 3 + 3 = 22, right 32, top and bottom 20.
            leftCell.setPadding(horizontalPadding + smallSpacing + smallSpacing, verticalPadding, horizontalPadding + horizontalPadding, verticalPadding);

            nativeAdFrame = (FrameLayout) v.findViewById(R.id.frame_native);

    /*  ImageView Start  */
            iconFrame = (FrameLayout) v.findViewById(R.id.Frame_icon_img);
            iconFrame.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // The frame is five icon units and the icon inside it three; with iconSize 33 they are
            // 165 and 99 pixels. The layout params are changed in place before the row is first
            // laid out.
            iconFrame.getLayoutParams().height = iconSize * 5;
            iconFrame.getLayoutParams().width = iconSize * 5;

            icon = (AppCompatImageView) v.findViewById(R.id.img);
            icon.getLayoutParams().width = iconSize * 3;
            icon.getLayoutParams().height = iconSize * 3;

            // Default tint only. onBindViewHolder sets the tint again for every medicine type.
            icon.setColorFilter(null);
            icon.setColorFilter(context.getResources().getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);

    /*  ImageView End  */
    /*  TextView Start  */
            textLayout = (LinearLayout) v.findViewById(R.id.Linear_text);
            // Top and bottom are three tinySpacing each (9 on a 1920-pixel height), and the right
            // side is seven smallSpacing (21 on a 1080-pixel width).
            textLayout.setPadding(iconSize, tinySpacing + tinySpacing + tinySpacing, smallSpacing * 7, tinySpacing + tinySpacing + tinySpacing);

            nameText = (TextView) v.findViewById(R.id.tv_name);
            nameText.setTypeface(titleTypeface);
            nameText.setPadding(0, 0, 0, 0);

            instructionText = (TextView) v.findViewById(R.id.tv_inst);
            instructionText.setTypeface(regularTypeface);
            instructionText.setPadding(0, 0, 0, 0);

            detailLayout = (LinearLayout) v.findViewById(R.id.Linear_detail);
            detailLayout.setPadding(0, verticalPadding, 0, verticalPadding);

            tabText = (TextView) v.findViewById(R.id.tv_tab);
            tabText.setPadding(0, 0, iconSize, 0);
            tabText.setTypeface(regularTypeface);

            timesText = (TextView) v.findViewById(R.id.tv_Times);
            timesText.setPadding(iconSize, 0, iconSize, 0);
            timesText.setTypeface(regularTypeface);

            scheduleText = (TextView) v.findViewById(R.id.tv_schedule);
            scheduleText.setPadding(iconSize, 0, 0, 0);
            scheduleText.setTypeface(regularTypeface);

    /*  TextView End  */

            deleteLayout = (FrameLayout) v.findViewById(R.id.delete_layout);

    /* Swipe action buttons start */
            rightLayout = (LinearLayout) v.findViewById(R.id.Linear_right);
            // Action area height is 6.5 icon units, truncated; with iconSize 33 it is 214.5, which
            // becomes 214.
            rightLayout.getLayoutParams().height = (int) (iconSize * 6.5);

            activeLayout = (LinearLayout) v.findViewById(R.id.Linear_active);
            // The activate and delete buttons are each six icon units wide, with icons two units
            // square; with iconSize 33 that is 198 and 66 pixels.
            activeLayout.getLayoutParams().width = iconSize * 6;

            activeIcon = (AppCompatImageView) v.findViewById(R.id.img_active);
            activeIcon.getLayoutParams().width = iconSize * 2;
            activeIcon.getLayoutParams().height = iconSize * 2;

            activeIcon.setColorFilter(null);
            // Action icons are tinted white, unlike the row icon, which uses colorText.
            activeIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

            activeText = (TextView) v.findViewById(R.id.tv_active);
            activeText.setPadding(0, mediumSpacing, 0, 0);
            activeText.setTypeface(regularTypeface);

            deleteButton = (LinearLayout) v.findViewById(R.id.Linear_delete);
            deleteButton.getLayoutParams().width = iconSize * 6;

            deleteIcon = (AppCompatImageView) v.findViewById(R.id.img_delete);
            deleteIcon.getLayoutParams().width = iconSize * 2;
            deleteIcon.getLayoutParams().height = iconSize * 2;

            deleteIcon.setColorFilter(null);
            deleteIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

            deleteText = (TextView) v.findViewById(R.id.tv_delete);
            deleteText.setPadding(0, mediumSpacing, 0, 0);
            deleteText.setTypeface(regularTypeface);
    /* Swipe action buttons end */

            swipeLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener()
            {
                @Override
                public void onOpened(SwipeRevealLayout swipeRevealLayout)
                {
                    // DeactiveMediFragment.swipeLayout keeps the last layout this listener saw.
                    // When a different layout fires, the previous one gets close(true) before the new
                    // one takes its place. One static field serves every holder of this adapter.
                    if (DeactiveMediFragment.swipeLayout != null && DeactiveMediFragment.swipeLayout != swipeRevealLayout)
                    {
                        DeactiveMediFragment.swipeLayout.close(true);
                    }
                    DeactiveMediFragment.swipeLayout = swipeRevealLayout;
                }
            });

        }
    }
}
