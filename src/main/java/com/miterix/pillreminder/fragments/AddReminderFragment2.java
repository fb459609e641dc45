/*
 * Runs one page of a form for adding or editing a medicine reminder. The user picks a medicine
 * type from a grid; the shape and color pickers appear only for tablets. The user also enters a
 * name, dose and instruction, and picks a unit and a repeat interval. The user's choices are kept
 * in static fields, so the static validateForm and saveReminder can read them after onCreateView
 * has bound the views. onCreateView sets defaults first, then fillFromReminder copies in
 * AddReminderMainFragment.editor when there is one. The next button validates, writes the reminder
 * as JSON to AppPreferences, refreshes AddReminderFragment and moves the pager to page 1. The
 * fragment also asks MainActivity.interstitialAds for a native ad and shows it when it arrives.
 */
package com.miterix.pillreminder.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.adapter.ScheduleAdapter;
import com.miterix.pillreminder.adapter.TabletTypeAdapter;
import com.miterix.pillreminder.data.DebugLog;
import com.miterix.pillreminder.data.Medicine;
import com.miterix.pillreminder.globalapplication.GlobalApplication;
import com.miterix.pillreminder.listener.NativeAdListener;
import com.miterix.pillreminder.model.Schedule_Model;
import com.miterix.pillreminder.model.TabletType;
import com.miterix.pillreminder.prefs.AppPreferences;
import com.miterix.pillreminder.util.AppUtils;
import com.miterix.pillreminder.widget.BackAwareMaterialEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as item listener for the medicine type grid and as NativeAdListener for the shared ads
 * object held by MainActivity.
 */
public final class AddReminderFragment2 extends Fragment implements
        AdapterView.OnItemClickListener, NativeAdListener
{

    /**
     * Static list shared with ScheduleAdapter, which onCreateView clears and refills with twelve
     * intervals. The item whose is_Selected flag is true is the schedule that saveReminder stores.
     */
    static ArrayList<Schedule_Model> scheduleItems = new ArrayList<>();
    /**
     * Medicine types in grid order: index 0 Tablet, 1 Capsule, 2 Syrup, 3 Powder, 4 Drops.
     * onItemClick and fillFromReminder both rely on these positions to pick unit lists and to show
     * or hide the shape and color section.
     */
    static ArrayList<TabletType> tabletTypes;

    /**
     * Replaced by getContext() in each onCreateView, so a value passed to newInstance is used only
     * until the view is built.
     */
    static Context context;
    /**
     * Pixel size of the default display, read in onCreateView; every padding and icon size below
     * is a percentage of these two numbers.
     */
    public static int screenWidth, screenHeight;
    /**
     * Created in onCreateView; saveReminder writes through it, so saving before a view has been
     * built finds it null and stores nothing.
     */
    static AppPreferences appPreferences;
    /**
     * One Medicine object reused by every saveReminder call; fields are overwritten one by one and
     * never cleared, so a field skipped in a save keeps its earlier value.
     */
    static Medicine reminderData = new Medicine();
    static Resources resources;
    public static Typeface fontPrimary, fontSecondary, fontAccent, fontLabel;
    /**
     * Shape is "1" to "10" and color "1" to "7", matching the numbered frames and images. Both are
     * "" for non-tablet types. The unit is the spinner's item text, such as "Tabs" or "ML".
     */
    static String selectedTabletShape = "", selectedColor = "", selectedUnit = "";
    /**
     * Static so the static validateForm and saveReminder can read the text without a fragment
     * instance; they point at the views from the latest onCreateView.
     */
    static BackAwareMaterialEditText tabletNameInput, instructionInput, doseInput;
    public static String sourceFileName = "AddReminder_Fragment.java";
    /**
     * Pixel sizes computed once in onCreateView as fixed percentages of screen width or height and
     * used for padding and view sizes.
     */
    int itemWidth, gapXs, gapS, gapM, gapL, gapXl, horizontalPadSmall, horizontalPadLarge,
            iconSize, iconSpacing, paddingTall, paddingWide;
    LinearLayout tabletTransparentLayout, tabletLayout, tabletShapeLayout,
            tabletShapeLayout2, mediColorLayout, color1Layout, color2Layout, color3Layout,
            color4Layout, color5Layout, color6Layout, color7Layout,
            doseInstructLayout, doseLayout, unitLayout, scheduleLayout,
            tabletNameLayout, mainLayout, instructionLayout, buttonLayout, doseInfoLayout;
    FrameLayout shapeFrame1, shapeFrame2, shapeFrame3, shapeFrame4, shapeFrame5, shapeFrame6,
            shapeFrame7, shapeFrame8, shapeFrame9, shapeFrame10;
    FrameLayout nativeAdFrame;
    LinearLayout nativeAdContainer, doseTextLayout, tabletShapeColorLayout;
    AppCompatImageView shapeImage1, shapeImage2, shapeImage3, shapeImage4, shapeImage5,
            shapeImage6, shapeImage7, shapeImage8, shapeImage9, shapeImage10,
            color1Image, color2Image, color3Image, color4Image, color5Image, color6Image, color7Image;
    GridView tabletTypeGrid;
    TabletTypeAdapter tabletTypeAdapter;
    MaterialSpinner unitSpinner;
    TextView scheduleTitle;
    // Schedule
    RecyclerView.Adapter scheduleAdapter;
    RecyclerView scheduleRecycler;
    RecyclerView.LayoutManager scheduleLayoutManager;
    Button nextButton;
    Animation openAnimation, closeAnimation;
    /**
     * Stays true from onCreateView until the user touches one of the three text inputs, so text
     * set by code, as in fillFromReminder, does not call GlobalApplication.setReminderActive.
     */
    boolean suppressTextEvents = false;
    ScrollView scrollView;
    /**
     * Allows exactly one retry of the native ad request; onAdFailed clears it on the first
     * failure.
     */
    private boolean adLoadPending = true;
    /**
     * Shared by all ten shape frames. It resets every icon to its plain drawable, then gives the
     * tapped one its "_2" drawable and records its number. For example, tapping shapeFrame4 sets
     * selectedTabletShape to "4" and shows icon_tab_hexa_2.
     */
    View.OnClickListener shapeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Every user edit on this form makes this same call; shape taps do it first, before
            // any icon changes.
            GlobalApplication.setReminderActive(true);
            // The reset must come first, so that only the tapped shape ends up with the "_2"
            // drawable.
            resetShapeIcons();
            if (view == shapeFrame1)
            {
                selectedTabletShape = "1";
                // The "_2" drawable marks the chosen shape. The filter is cleared, then colorText
                // is applied with SRC_ATOP, which tints only the drawable's painted pixels.
                shapeImage1.setImageResource(R.drawable.icon_tab_circle_2);
                shapeImage1.setColorFilter(null);
                shapeImage1.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame2)
            {
                selectedTabletShape = "2";
                shapeImage2.setImageResource(R.drawable.icon_tab_cross_rect_2);
                shapeImage2.setColorFilter(null);
                shapeImage2.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame3)
            {
                selectedTabletShape = "3";
                shapeImage3.setImageResource(R.drawable.icon_tab_heart_2);
                shapeImage3.setColorFilter(null);
                shapeImage3.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame4)
            {
                selectedTabletShape = "4";
                shapeImage4.setImageResource(R.drawable.icon_tab_hexa_2);
                shapeImage4.setColorFilter(null);
                shapeImage4.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame5)
            {
                selectedTabletShape = "5";
                shapeImage5.setImageResource(R.drawable.icon_tab_oval_2);
                shapeImage5.setColorFilter(null);
                shapeImage5.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame6)
            {
                selectedTabletShape = "6";
                shapeImage6.setImageResource(R.drawable.icon_tab_rect_2);
                shapeImage6.setColorFilter(null);
                shapeImage6.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame7)
            {
                selectedTabletShape = "7";
                shapeImage7.setImageResource(R.drawable.icon_tab_square_2);
                shapeImage7.setColorFilter(null);
                shapeImage7.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame8)
            {
                selectedTabletShape = "8";
                shapeImage8.setImageResource(R.drawable.icon_tab_triangle_2);
                shapeImage8.setColorFilter(null);
                shapeImage8.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame9)
            {
                selectedTabletShape = "9";
                shapeImage9.setImageResource(R.drawable.icon_tab_tri_square_2);
                shapeImage9.setColorFilter(null);
                shapeImage9.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == shapeFrame10)
            {
                selectedTabletShape = "10";
                shapeImage10.setImageResource(R.drawable.icon_tab_drop_2);
                shapeImage10.setColorFilter(null);
                shapeImage10.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            }
        }
    };
    /**
     * Shared by the seven color rows. It resets all swatches, then gives the tapped one its "_1"
     * drawable and records "1" to "7". Rows 1 to 6 are tinted with their own color resource; row 7
     * uses the "_w" drawable tinted black.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            GlobalApplication.setReminderActive(true);
            resetColorIcons();
            if (view == color1Layout)
            {
                selectedColor = "1";
                color1Image.setImageResource(R.drawable.icon_color_1);
                color1Image.setColorFilter(null);
                color1Image.setColorFilter(resources.getColor(R.color.color1), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color2Layout)
            {
                selectedColor = "2";
                color2Image.setImageResource(R.drawable.icon_color_1);
                color2Image.setColorFilter(null);
                color2Image.setColorFilter(resources.getColor(R.color.color2), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color3Layout)
            {
                selectedColor = "3";
                color3Image.setImageResource(R.drawable.icon_color_1);
                color3Image.setColorFilter(null);
                color3Image.setColorFilter(resources.getColor(R.color.color3), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color4Layout)
            {
                selectedColor = "4";
                color4Image.setImageResource(R.drawable.icon_color_1);
                color4Image.setColorFilter(null);
                color4Image.setColorFilter(resources.getColor(R.color.color4), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color5Layout)
            {
                selectedColor = "5";
                color5Image.setImageResource(R.drawable.icon_color_1);
                color5Image.setColorFilter(null);
                color5Image.setColorFilter(resources.getColor(R.color.color5), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color6Layout)
            {
                selectedColor = "6";
                color6Image.setImageResource(R.drawable.icon_color_1);
                color6Image.setColorFilter(null);
                color6Image.setColorFilter(resources.getColor(R.color.color6), PorterDuff.Mode.SRC_ATOP);
            }
            else if (view == color7Layout)
            {
                selectedColor = "7";
                // Color 7 differs from the others: icon_color_w_1 tinted colorBlack, the same pair
                // used as the default in onCreateView and onItemClick.
                color7Image.setImageResource(R.drawable.icon_color_w_1);
                color7Image.setColorFilter(null);
                color7Image.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            }
        }
    };
    /**
     * Drives the step to the next page; nothing is saved and the pager does not move while any
     * required field is empty.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            if (view == nextButton)
            {
                // validateForm returns true when the form is invalid, so only a false result lets
                // the save go ahead.
                boolean isFormNotValid = validateForm();
                if (!isFormNotValid)
                {
                    // Saving comes before the refresh call and the page change, so the preferences
                    // hold this page's data by the time the pager shows page 1.
                    saveReminder();
                    AddReminderFragment.refreshEndDateAndThreshold();
                    // Page index 1 of the pager held in AddReminderMainFragment.
                    AddReminderMainFragment.pager.setCurrentItem(1);
                }
            }
        }
    };
    // UNIT SPINNER
    MaterialSpinner.OnItemSelectedListener unitItemListener = new MaterialSpinner.OnItemSelectedListener() {
        // Keeps selectedUnit in step with the user's pick, because saveReminder reads the field
        // and not the spinner.
        @Override
        public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
        {
            // The cast holds because every setItems call in this class passes only strings.
            String tabText = (String) item;

            if (view == unitSpinner)
            {
                GlobalApplication.setReminderActive(true);
                selectedUnit = tabText;
            }
        }
    };

    /**
     * Returns true when the form is invalid, meaning the name, dose or instruction is empty after
     * trimming, so "  " counts as empty. All three checks always run, so every empty field shows
     * its error at once. Only emptiness is checked; a dose such as "two" passes here.
     */
    public static boolean validateForm()
    {
        boolean isFormNotValid = false;

        //Tablet name
        if (tabletNameInput.getText().toString().trim().equals(""))
        {
            tabletNameInput.setError("Enter Medicine Name");
            isFormNotValid = true;
        }
        if (doseInput.getText().toString().trim().equals(""))
        {
            doseInput.setError("Enter Medicine Dose");
            isFormNotValid = true;
        }
        if (instructionInput.getText().toString().trim().equals(""))
        {
            instructionInput.setError("Enter Instruction");
            isFormNotValid = true;
        }
        return isFormNotValid;
    }

    /**
     * Copies an existing reminder from AddReminderMainFragment.editor into the form, overriding
     * the defaults set just before in onCreateView. Each section has its own try, so an exception
     * in one (for example a null shapeName) skips only that section and the rest still fill in.
     */
    private void fillFromReminder()
    {
        // All the work below needs a non-null editor; without one, the defaults from onCreateView
        // stay.
        if (AddReminderMainFragment.editor != null && (!AddReminderMainFragment.editor.name.equals("") ||
                !AddReminderMainFragment.editor.equals(null)))
        {
            // TYPE
            int selectedIndex = 0;


            // Matching ignores case, so "tablet" and "TABLET" both choose index 0 and keep the
            // shape and color section visible.
            if (AddReminderMainFragment.editor.type.equalsIgnoreCase("Tablet"))
            {
                selectedIndex = 0;

                tabletShapeColorLayout.setVisibility(View.VISIBLE);
            }
            else if (AddReminderMainFragment.editor.type.equalsIgnoreCase("Capsule"))
            {
                selectedIndex = 1;
                tabletShapeColorLayout.setVisibility(View.GONE);
            }
            else if (AddReminderMainFragment.editor.type.equalsIgnoreCase("Syrup"))
            {
                selectedIndex = 2;
                tabletShapeColorLayout.setVisibility(View.GONE);
            }
            else if (AddReminderMainFragment.editor.type.equalsIgnoreCase("Powder"))
            {
                selectedIndex = 3;
                tabletShapeColorLayout.setVisibility(View.GONE);
            }
            else if (AddReminderMainFragment.editor.type.equalsIgnoreCase("Drops"))
            {
                selectedIndex = 4;
                tabletShapeColorLayout.setVisibility(View.GONE);
            }

            // Clears every flag and sets just one, so exactly one type is selected, the same rule
            // onItemClick keeps.
            for (int i = 0; i < tabletTypes.size(); i++)
            {
                tabletTypes.get(i).setTrue(false);
            }
            tabletTypes.get(selectedIndex).setTrue(true);
            tabletTypeAdapter.notifyDataSetChanged();

            // SHAPE
            try
            {
                // A value other than "1" to "10" leaves every icon plain and selectedTabletShape
                // as it was before this call.
                String selectedReminderShape = AddReminderMainFragment.editor.shapeName;
                resetShapeIcons();
                if (selectedReminderShape.equals("1"))
                {
                    selectedTabletShape = "1";
                    shapeImage1.setImageResource(R.drawable.icon_tab_circle_2);
                    shapeImage1.setColorFilter(null);
                    shapeImage1.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("2"))
                {
                    selectedTabletShape = "2";
                    shapeImage2.setImageResource(R.drawable.icon_tab_cross_rect_2);
                    shapeImage2.setColorFilter(null);
                    shapeImage2.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("3"))
                {
                    selectedTabletShape = "3";
                    shapeImage3.setImageResource(R.drawable.icon_tab_heart_2);
                    shapeImage3.setColorFilter(null);
                    shapeImage3.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("4"))
                {
                    selectedTabletShape = "4";
                    shapeImage4.setImageResource(R.drawable.icon_tab_hexa_2);
                    shapeImage4.setColorFilter(null);
                    shapeImage4.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("5"))
                {
                    selectedTabletShape = "5";
                    shapeImage5.setImageResource(R.drawable.icon_tab_oval_2);
                    shapeImage5.setColorFilter(null);
                    shapeImage5.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("6"))
                {
                    selectedTabletShape = "6";
                    shapeImage6.setImageResource(R.drawable.icon_tab_rect_2);
                    shapeImage6.setColorFilter(null);
                    shapeImage6.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("7"))
                {
                    selectedTabletShape = "7";
                    shapeImage7.setImageResource(R.drawable.icon_tab_square_2);
                    shapeImage7.setColorFilter(null);
                    shapeImage7.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("8"))
                {
                    selectedTabletShape = "8";
                    shapeImage8.setImageResource(R.drawable.icon_tab_triangle_2);
                    shapeImage8.setColorFilter(null);
                    shapeImage8.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("9"))
                {
                    selectedTabletShape = "9";
                    shapeImage9.setImageResource(R.drawable.icon_tab_tri_square_2);
                    shapeImage9.setColorFilter(null);
                    shapeImage9.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderShape.equals("10"))
                {
                    selectedTabletShape = "10";
                    shapeImage10.setImageResource(R.drawable.icon_tab_drop_2);
                    shapeImage10.setColorFilter(null);
                    shapeImage10.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // COLOR
            try
            {
                // Same pattern as the shape: "1" to "7" highlight one swatch, any other value
                // leaves all plain and selectedColor unchanged.
                String selectedReminderColor = AddReminderMainFragment.editor.colorName;
                resetColorIcons();
                if (selectedReminderColor.equals("1"))
                {
                    selectedColor = "1";
                    color1Image.setImageResource(R.drawable.icon_color_1);
                    color1Image.setColorFilter(null);
                    color1Image.setColorFilter(resources.getColor(R.color.color1), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("2"))
                {
                    selectedColor = "2";
                    color2Image.setImageResource(R.drawable.icon_color_1);
                    color2Image.setColorFilter(null);
                    color2Image.setColorFilter(resources.getColor(R.color.color2), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("3"))
                {
                    selectedColor = "3";
                    color3Image.setImageResource(R.drawable.icon_color_1);
                    color3Image.setColorFilter(null);
                    color3Image.setColorFilter(resources.getColor(R.color.color3), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("4"))
                {
                    selectedColor = "4";
                    color4Image.setImageResource(R.drawable.icon_color_1);
                    color4Image.setColorFilter(null);
                    color4Image.setColorFilter(resources.getColor(R.color.color4), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("5"))
                {
                    selectedColor = "5";
                    color5Image.setImageResource(R.drawable.icon_color_1);
                    color5Image.setColorFilter(null);
                    color5Image.setColorFilter(resources.getColor(R.color.color5), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("6"))
                {
                    selectedColor = "6";
                    color6Image.setImageResource(R.drawable.icon_color_1);
                    color6Image.setColorFilter(null);
                    color6Image.setColorFilter(resources.getColor(R.color.color6), PorterDuff.Mode.SRC_ATOP);
                }
                else if (selectedReminderColor.equals("7"))
                {
                    selectedColor = "7";
                    color7Image.setImageResource(R.drawable.icon_color_w_1);
                    color7Image.setColorFilter(null);
                    color7Image.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // NAME
            try
            {
                // String concatenation turns a null name into the text "null" instead of throwing.
                tabletNameInput.setText("" + AddReminderMainFragment.editor.name);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // DOSE
            try
            {
                // Concatenation turns the stored dose into text, for example 2 becomes "2".
                doseInput.setText("" + AddReminderMainFragment.editor.dose);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // selectedUnit
            try
            {
                // Read before the unit list is rebuilt, so the index lookup below can find the
                // saved unit in the new list.
                selectedUnit = AddReminderMainFragment.editor.doseType;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Uses the same five unit lists as onItemClick, chosen by the type index found
                // above.
                if (selectedIndex == 0)
                {
                    unitSpinner.setItems("Tabs", "Pills", "g", "mg", "mcg");

                }
                else if (selectedIndex == 1)
                {
                    unitSpinner.setItems("Caps", "g", "mg", "mcg");

                }
                else if (selectedIndex == 2)
                {
                    unitSpinner.setItems("ML", "cc", "Spoonful");

                }
                else if (selectedIndex == 3)
                {
                    unitSpinner.setItems("Puffs", "Sachets", "g", "mg", "mcg");

                }
                else if (selectedIndex == 4)
                {
                    unitSpinner.setItems("Drops", "g", "mg", "mcg");

                }
                // indexOf gives -1 when the saved unit is not in the list; any exception from the
                // spinner is caught below, and selectedUnit still keeps the saved value.
                unitSpinner.setSelectedIndex(unitSpinner.getItems().indexOf(selectedUnit));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // SCHEDULE
            try
            {
                String scheduleId = "";
                // The inner try lets selectScheduleById still run with "" when reading the
                // schedule fails; "" then fails to parse, gives id 0 and leaves no interval
                // selected.
                try
                {
                    scheduleId = AddReminderMainFragment.editor.schedule;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                selectScheduleById(scheduleId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // INSTRUCTION
            try
            {
                // Unlike name and dose, no concatenation is used, so the instruction value is
                // passed to setText as it is.
                instructionInput.setText(AddReminderMainFragment.editor.instruction);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts all ten shape icons back to their plain drawables tinted colorText. Callers then
     * highlight one; it needs the image fields bound by onCreateView.
     */
    private void resetShapeIcons()
    {
        shapeImage1.setImageResource(R.drawable.icon_tab_circle);
        shapeImage1.setColorFilter(null);
        shapeImage1.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage2.setImageResource(R.drawable.icon_tab_cross_rect);
        shapeImage2.setColorFilter(null);
        shapeImage2.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage3.setImageResource(R.drawable.icon_tab_heart);
        shapeImage3.setColorFilter(null);
        shapeImage3.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage4.setImageResource(R.drawable.icon_tab_hexa);
        shapeImage4.setColorFilter(null);
        shapeImage4.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage5.setImageResource(R.drawable.icon_tab_oval);
        shapeImage5.setColorFilter(null);
        shapeImage5.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage6.setImageResource(R.drawable.icon_tab_rect);
        shapeImage6.setColorFilter(null);
        shapeImage6.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage7.setImageResource(R.drawable.icon_tab_square);
        shapeImage7.setColorFilter(null);
        shapeImage7.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage8.setImageResource(R.drawable.icon_tab_triangle);
        shapeImage8.setColorFilter(null);
        shapeImage8.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage9.setImageResource(R.drawable.icon_tab_tri_square);
        shapeImage9.setColorFilter(null);
        shapeImage9.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        shapeImage10.setImageResource(R.drawable.icon_tab_drop);
        shapeImage10.setColorFilter(null);
        shapeImage10.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Puts all seven swatches back to the plain drawable in their own tint; swatch 7 uses
     * icon_color_w in black, as in the selected state.
     */
    private void resetColorIcons()
    {
        color1Image.setImageResource(R.drawable.icon_color);
        color1Image.setColorFilter(null);
        color1Image.setColorFilter(resources.getColor(R.color.color1), PorterDuff.Mode.SRC_ATOP);
        color2Image.setImageResource(R.drawable.icon_color);
        color2Image.setColorFilter(null);
        color2Image.setColorFilter(resources.getColor(R.color.color2), PorterDuff.Mode.SRC_ATOP);
        color3Image.setImageResource(R.drawable.icon_color);
        color3Image.setColorFilter(null);
        color3Image.setColorFilter(resources.getColor(R.color.color3), PorterDuff.Mode.SRC_ATOP);
        color4Image.setImageResource(R.drawable.icon_color);
        color4Image.setColorFilter(null);
        color4Image.setColorFilter(resources.getColor(R.color.color4), PorterDuff.Mode.SRC_ATOP);
        color5Image.setImageResource(R.drawable.icon_color);
        color5Image.setColorFilter(null);
        color5Image.setColorFilter(resources.getColor(R.color.color5), PorterDuff.Mode.SRC_ATOP);
        color6Image.setImageResource(R.drawable.icon_color);
        color6Image.setColorFilter(null);
        color6Image.setColorFilter(resources.getColor(R.color.color6), PorterDuff.Mode.SRC_ATOP);
        color7Image.setImageResource(R.drawable.icon_color_w);
        color7Image.setColorFilter(null);
        color7Image.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Stores the arguments in static fields and returns a new fragment. onCreateView later
     * overwrites every one of these from the fragment's own context and display, and
     * appPreferences is not set here.
     */
    public static Fragment newInstance(
            Context ctx, Resources res, int w, int h,
            Typeface regular, Typeface bold, Typeface semiBold, Typeface light)
    {

        context = ctx;
        resources = res;
        screenWidth = w;
        screenHeight = h;
        fontPrimary = regular;
        fontSecondary = bold;
        fontAccent = semiBold;
        fontLabel = light;
        return new AddReminderFragment2();
    }

    /**
     * Marks the schedule whose id equals the parsed number. Ids are day counts: 1 to 7, 14, 21,
     * 28, 30 and 60. For example, "14" selects the eighth item. Text that does not parse gives 0,
     * and an id not in the list, such as "10", leaves all items unselected.
     */
    private void selectScheduleById(String selectedId)
    {
        int schedule_id = 0;
        try
        {
            schedule_id = Integer.parseInt(selectedId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Clears every flag first, so at most one item is selected afterwards.
        for (int i = 0; i < scheduleItems.size(); i++)
        {
            scheduleItems.get(i).setIs_Selected(false);
        }
        for (int i = 0; i < scheduleItems.size(); i++)
        {
            if (schedule_id == scheduleItems.get(i).getId())
            {
                scheduleItems.get(i).setIs_Selected(true);
                // Stops at the first match, so a repeated id would mark only its first item.
                break;
            }
        }
        // Redraws the horizontal list so the highlighted item matches the flags.
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds reminderData from the static fields and inputs, converts it to JSON with Gson and
     * stores the string through AppPreferences. If it runs before onCreateView has set the lists,
     * views and preferences, the exception is caught by the outer try and nothing is stored.
     */
    public static void saveReminder()
    {
        try
        {
            // TYPE
            for (int i = 0; i < tabletTypes.size(); i++)
            {
                // Takes the first type whose flag is true; if none is true, reminderData.type
                // keeps its earlier value.
                if (tabletTypes.get(i).isTrue())
                {
                    reminderData.type = "" + tabletTypes.get(i).getTableTypeName();
                    break;
                }
            }

            // Tablet SHAPE
            reminderData.shapeName = "" + selectedTabletShape;
            reminderData.colorName = "" + selectedColor;
            reminderData.name = "" + tabletNameInput.getText().toString().trim();

            // DOSE
            try
            {
                // "2" gives 2. Text that is not a whole number, such as "1.5", throws
                // NumberFormatException, which is caught, and reminderData.dose keeps its earlier
                // value.
                reminderData.dose = Integer.parseInt("" + doseInput.getText().toString().trim());
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

            // selectedUnit
            reminderData.doseType = selectedUnit;

            // SCHEDULE
            for (int i = 0; i < scheduleItems.size(); i++)
            {
                // Stores the day-count id as text, for example "14"; selectScheduleById parses it
                // back when the reminder is edited.
                if (scheduleItems.get(i).is_Selected())
                {
                    reminderData.schedule = "" + scheduleItems.get(i).getId();
                    break;
                }
            }
            reminderData.instruction = "" + instructionInput.getText().toString().trim();

            String detailsStr = "";
            try
            {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Serialization failures are caught and leave detailsStr as "", which is what gets
                // stored.
                detailsStr = gson.toJson(reminderData);
            }
            catch (Exception e)
            {
            }
            // Always called once the fields above are filled, even when Gson failed and the string
            // is "".
            appPreferences.setAddReminderModel(detailsStr);

        }
        catch (Exception error)
        {
            error.printStackTrace();
        }
    }

    /**
     * Builds the form in a fixed order: shared statics and sizes, then the type and schedule
     * lists, then views and listeners, then default shape, color and unit. Only after that does
     * fillFromReminder run, since it needs the views and lists, and the ad request comes last.
     */
    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup container, Bundle savedInstanceState)
    {
        View view = infl.inflate(R.layout.fragment_add_reminder, container, false);
        context = getContext();
        resources = getContext().getResources();

        appPreferences = new AppPreferences(context);
        fontPrimary = AppUtils.getRegularTypeface(getContext());
        fontSecondary = AppUtils.getBoldTypeface(getContext());
        fontAccent = AppUtils.getSemiboldTypeface(getContext());
        fontLabel = AppUtils.getLightTypeface(getContext());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // For a screen 1080 px wide this gives 166.
        itemWidth = (int) (screenWidth / 6.5);

        // Sizes scaled from the screen dimensions
        horizontalPadSmall = (int) ((screenWidth * 0.3125) / 100);
        // Height-based sizes on a 1920 px tall screen: gapXs 12, paddingTall 3 (3.99 cut down by
        // the int cast), gapS 15, gapM 20, gapXl 32 and gapL 39.
        gapXs = (int) ((screenHeight * 0.625) / 100);
        paddingTall = (int) ((screenHeight * 0.2083) / 100);
        gapS = (int) ((screenHeight * 0.8333) / 100);

        // Width-based sizes on a 1080 px wide screen: horizontalPadSmall 3, horizontalPadLarge 16
        // and iconSize 33 (33.75 cut down).
        horizontalPadLarge = (int) ((screenWidth * 1.5625) / 100);
        gapM = (int) ((screenHeight * 1.042) / 100);

        gapXl = (int) ((screenHeight * 1.6667) / 100);
        iconSize = (int) ((screenWidth * 3.125) / 100);

        gapL = (int) ((screenHeight * 2.083) / 100);
        // Plain int arithmetic, so the multiplication happens before the division: 1080 * 15 / 100
        // = 162.
        iconSpacing = (screenWidth * 15) / 100;
        paddingWide = (int) ((screenWidth * 78.125) / 100);

        openAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.opendown_layout);
        closeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.closeup_layout);

        // Rebuilt on each view creation with Tablet selected, matching the default "Tabs" unit and
        // the visible shape and color section.
        tabletTypes = new ArrayList<>();
        tabletTypes.add(new TabletType(1, "Tablet", true));
        tabletTypes.add(new TabletType(2, "Capsule", false));
        tabletTypes.add(new TabletType(3, "Syrup", false));
        tabletTypes.add(new TabletType(4, "Powder", false));
        tabletTypes.add(new TabletType(5, "Drops", false));

        // Raised before any text is set by code; the touch listeners below lower it.
        suppressTextEvents = true;

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        nativeAdFrame = (FrameLayout) view.findViewById(R.id.frame_native);
        nativeAdContainer = (LinearLayout) view.findViewById(R.id.llNativeAd);
        // Stays hidden until onNativeAdLoaded fills nativeAdFrame.
        nativeAdContainer.setVisibility(View.GONE);

        mainLayout = (LinearLayout) view.findViewById(R.id.linearMain);
        // On 1080 x 1920 this gives left and right padding of 16 + 3 + 3 = 22 and top and bottom
        // padding of 32 - 3 = 29.
        mainLayout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapXl - paddingTall,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapXl - paddingTall
        );
        tabletTransparentLayout = (LinearLayout) view.findViewById(R.id.linearTabletTransparent);
        tabletTransparentLayout.setPadding(0, 0, 0, gapXs);
        tabletLayout = (LinearLayout) view.findViewById(R.id.linearTablet);
        tabletLayout.setPadding(horizontalPadLarge, gapM + gapXs, horizontalPadLarge, gapL + gapXs);
        tabletTypeGrid = (GridView) view.findViewById(R.id.gridViewTabletType);
        // One column per type, so all five types sit in a single row.
        tabletTypeGrid.setNumColumns(tabletTypes.size());
        tabletTypeAdapter = new TabletTypeAdapter(
                context, screenWidth, screenHeight, tabletTypes,
                fontPrimary, fontSecondary, fontAccent, fontLabel);
        tabletTypeGrid.setAdapter(tabletTypeAdapter);
        // Taps on the grid go to onItemClick in this class.
        tabletTypeGrid.setOnItemClickListener(this);
        tabletShapeColorLayout = (LinearLayout) view.findViewById(R.id.Linear_TabletshapeColor);
        // Visible because Tablet is the default type.
        tabletShapeColorLayout.setVisibility(View.VISIBLE);
        tabletShapeLayout = (LinearLayout) view.findViewById(R.id.linearTabletShape);
        tabletShapeLayout.setPadding(horizontalPadLarge, gapL + gapM, horizontalPadLarge, gapM);
        shapeFrame1 = (FrameLayout) view.findViewById(R.id.framelayout1);
        // Each shape frame is iconSize * 5 by iconSize * 4, and its image is iconSize * 3 square;
        // with iconSize 33 that is 165 x 132 around a 99 x 99 icon.
        shapeFrame1.getLayoutParams().width = iconSize * 5;
        shapeFrame1.getLayoutParams().height = iconSize * 4;
        shapeFrame1.setOnClickListener(shapeClickListener);
        shapeImage1 = (AppCompatImageView) view.findViewById(R.id.imgShap1);
        shapeImage1.getLayoutParams().width = iconSize * 3;
        shapeImage1.getLayoutParams().height = iconSize * 3;
        shapeFrame2 = (FrameLayout) view.findViewById(R.id.framelayout2);
        shapeFrame2.getLayoutParams().width = iconSize * 5;
        shapeFrame2.getLayoutParams().height = iconSize * 4;
        shapeFrame2.setOnClickListener(shapeClickListener);
        shapeImage2 = (AppCompatImageView) view.findViewById(R.id.imgShap2);
        shapeImage2.getLayoutParams().width = iconSize * 3;
        shapeImage2.getLayoutParams().height = iconSize * 3;
        shapeFrame3 = (FrameLayout) view.findViewById(R.id.framelayout3);
        shapeFrame3.getLayoutParams().width = iconSize * 5;
        shapeFrame3.getLayoutParams().height = iconSize * 4;
        shapeFrame3.setOnClickListener(shapeClickListener);
        shapeImage3 = (AppCompatImageView) view.findViewById(R.id.imgShap3);
        shapeImage3.getLayoutParams().width = iconSize * 3;
        shapeImage3.getLayoutParams().height = iconSize * 3;
        shapeFrame4 = (FrameLayout) view.findViewById(R.id.framelayout4);
        shapeFrame4.getLayoutParams().width = iconSize * 5;
        shapeFrame4.getLayoutParams().height = iconSize * 4;
        shapeFrame4.setOnClickListener(shapeClickListener);
        shapeImage4 = (AppCompatImageView) view.findViewById(R.id.imgShap4);
        shapeImage4.getLayoutParams().width = iconSize * 3;
        shapeImage4.getLayoutParams().height = iconSize * 3;
        shapeFrame5 = (FrameLayout) view.findViewById(R.id.framelayout5);
        shapeFrame5.getLayoutParams().width = iconSize * 5;
        shapeFrame5.getLayoutParams().height = iconSize * 4;
        shapeFrame5.setOnClickListener(shapeClickListener);
        shapeImage5 = (AppCompatImageView) view.findViewById(R.id.imgShap5);
        shapeImage5.getLayoutParams().width = iconSize * 3;
        shapeImage5.getLayoutParams().height = iconSize * 3;
        // Second row of shape frames, 6 to 10, sized the same way as the first row.
        tabletShapeLayout2 = (LinearLayout) view.findViewById(R.id.linearTabletShape2);
        tabletShapeLayout2.setPadding(horizontalPadLarge, 0, horizontalPadLarge, gapL + gapXs);
        shapeFrame6 = (FrameLayout) view.findViewById(R.id.framelayout6);
        shapeFrame6.getLayoutParams().width = iconSize * 5;
        shapeFrame6.getLayoutParams().height = iconSize * 4;
        shapeFrame6.setOnClickListener(shapeClickListener);
        shapeImage6 = (AppCompatImageView) view.findViewById(R.id.imgShap6);
        shapeImage6.getLayoutParams().width = iconSize * 3;
        shapeImage6.getLayoutParams().height = iconSize * 3;
        shapeFrame7 = (FrameLayout) view.findViewById(R.id.framelayout7);
        shapeFrame7.getLayoutParams().width = iconSize * 5;
        shapeFrame7.getLayoutParams().height = iconSize * 4;
        shapeFrame7.setOnClickListener(shapeClickListener);
        shapeImage7 = (AppCompatImageView) view.findViewById(R.id.imgShap7);
        shapeImage7.getLayoutParams().width = iconSize * 3;
        shapeImage7.getLayoutParams().height = iconSize * 3;
        shapeFrame8 = (FrameLayout) view.findViewById(R.id.framelayout8);
        shapeFrame8.getLayoutParams().width = iconSize * 5;
        shapeFrame8.getLayoutParams().height = iconSize * 4;
        shapeFrame8.setOnClickListener(shapeClickListener);
        shapeImage8 = (AppCompatImageView) view.findViewById(R.id.imgShap8);
        shapeImage8.getLayoutParams().width = iconSize * 3;
        shapeImage8.getLayoutParams().height = iconSize * 3;
        shapeFrame9 = (FrameLayout) view.findViewById(R.id.framelayout9);
        shapeFrame9.getLayoutParams().width = iconSize * 5;
        shapeFrame9.getLayoutParams().height = iconSize * 4;
        shapeFrame9.setOnClickListener(shapeClickListener);
        shapeImage9 = (AppCompatImageView) view.findViewById(R.id.imgShap9);
        shapeImage9.getLayoutParams().width = iconSize * 3;
        shapeImage9.getLayoutParams().height = iconSize * 3;
        shapeFrame10 = (FrameLayout) view.findViewById(R.id.framelayout10);
        shapeFrame10.getLayoutParams().width = iconSize * 5;
        shapeFrame10.getLayoutParams().height = iconSize * 4;
        shapeFrame10.setOnClickListener(shapeClickListener);
        shapeImage10 = (AppCompatImageView) view.findViewById(R.id.imgShap10);
        shapeImage10.getLayoutParams().width = iconSize * 3;
        shapeImage10.getLayoutParams().height = iconSize * 3;
        mediColorLayout = (LinearLayout) view.findViewById(R.id.Linear_mediColor);
        mediColorLayout.setPadding(0, 0, 0, gapM);
        color1Layout = (LinearLayout) view.findViewById(R.id.Linear_color1);
        color1Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color1Layout.setOnClickListener(colorClickListener);
        color1Image = (AppCompatImageView) view.findViewById(R.id.imgColor1);
        // Swatches are iconSize * 2.8 square; 33 * 2.8 = 92.4, so 92 px after the cast.
        color1Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color1Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color2Layout = (LinearLayout) view.findViewById(R.id.Linear_color2);
        color2Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color2Layout.setOnClickListener(colorClickListener);
        color2Image = (AppCompatImageView) view.findViewById(R.id.imgColor2);
        color2Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color2Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color3Layout = (LinearLayout) view.findViewById(R.id.Linear_color3);
        color3Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color3Layout.setOnClickListener(colorClickListener);
        color3Image = (AppCompatImageView) view.findViewById(R.id.imgColor3);
        color3Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color3Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color4Layout = (LinearLayout) view.findViewById(R.id.Linear_color4);
        color4Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color4Layout.setOnClickListener(colorClickListener);
        color4Image = (AppCompatImageView) view.findViewById(R.id.imgColor4);
        color4Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color4Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color5Layout = (LinearLayout) view.findViewById(R.id.Linear_color5);
        color5Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color5Layout.setOnClickListener(colorClickListener);
        color5Image = (AppCompatImageView) view.findViewById(R.id.imgColor5);
        color5Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color5Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color6Layout = (LinearLayout) view.findViewById(R.id.Linear_color6);
        color6Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color6Layout.setOnClickListener(colorClickListener);
        color6Image = (AppCompatImageView) view.findViewById(R.id.imgColor6);
        color6Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color6Image.getLayoutParams().height = (int) (iconSize * 2.8);
        color7Layout = (LinearLayout) view.findViewById(R.id.Linear_color7);
        color7Layout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall,
                gapM
        );
        color7Layout.setOnClickListener(colorClickListener);
        color7Image = (AppCompatImageView) view.findViewById(R.id.imgColor7);
        color7Image.getLayoutParams().width = (int) (iconSize * 2.8);
        color7Image.getLayoutParams().height = (int) (iconSize * 2.8);
        doseInstructLayout = (LinearLayout) view.findViewById(R.id.linearDoseInstruct);
        // Side padding is horizontalPadLarge plus five horizontalPadSmall, 16 + 15 = 31 on a 1080
        // px wide screen.
        doseInstructLayout.setPadding(
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall,
                gapXl,
                horizontalPadLarge + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall + horizontalPadSmall,
                gapL + gapXl
        );
        doseLayout = (LinearLayout) view.findViewById(R.id.linearDose);
        tabletNameLayout = (LinearLayout) view.findViewById(R.id.linearTabletName);
        tabletNameLayout.setPadding(0, 0, 0, gapM);
        tabletNameInput = (BackAwareMaterialEditText) view.findViewById(R.id.edtTabletName);
        tabletNameInput.setTypeface(fontSecondary);
        doseInfoLayout = (LinearLayout) view.findViewById(R.id.linearDoseInfo);
        doseTextLayout = (LinearLayout) view.findViewById(R.id.linearDoseTxtDose);
        doseTextLayout.setPadding(0, 0, iconSize, 0);
        doseInput = (BackAwareMaterialEditText) view.findViewById(R.id.edtTabletDose);
        doseInput.setTypeface(fontSecondary);
        unitLayout = (LinearLayout) view.findViewById(R.id.Linear_spinnerML);
        unitLayout.setPadding(0, gapM, 0, 0);
        unitSpinner = (MaterialSpinner) view.findViewById(R.id.spinnerML);
        // Tablet's unit list, with selectedUnit set to its first item so the stored unit matches
        // what is shown before any pick.
        unitSpinner.setItems("Tabs", "Pills", "g", "mg", "mcg");
        selectedUnit = "Tabs";
        unitSpinner.setTypeface(fontSecondary);
        // With iconSize 33 the spinner is 330 x 99 px.
        unitSpinner.getLayoutParams().width = iconSize * 10;
        unitSpinner.getLayoutParams().height = iconSize * 3;
        unitSpinner.setOnItemSelectedListener(unitItemListener);
        // Hides the soft keyboard when the spinner is touched; returning false leaves the touch
        // unconsumed, so the spinner still opens.
        unitSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        scheduleLayout = (LinearLayout) view.findViewById(R.id.linearShedual);
        scheduleLayout.setPadding(0, gapL, 0, 0);
        scheduleTitle = (TextView) view.findViewById(R.id.txtShedual);
        scheduleTitle.setTypeface(fontSecondary);
        scheduleTitle.setPadding(0, 0, 0, gapM + gapXs);
        // Horizontal list of schedule intervals, backed by the static scheduleItems list.
        scheduleRecycler = (RecyclerView) view.findViewById(R.id.spinnerShedual);
        scheduleRecycler.setHasFixedSize(true);
        scheduleLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        scheduleRecycler.setLayoutManager(scheduleLayoutManager);
        // The list is static and outlives the view, so without clearing it a second onCreateView
        // would add a second set of twelve items.
        scheduleItems.clear();
        // "Everyday" (id 1) starts selected; each id equals the interval in days.
        scheduleItems.add(new Schedule_Model(1, true, "Everyday"));
        scheduleItems.add(new Schedule_Model(2, false, "Every 2 days"));
        scheduleItems.add(new Schedule_Model(3, false, "Every 3 days"));
        scheduleItems.add(new Schedule_Model(4, false, "Every 4 days"));
        scheduleItems.add(new Schedule_Model(5, false, "Every 5 days"));
        scheduleItems.add(new Schedule_Model(6, false, "Every 6 days"));
        scheduleItems.add(new Schedule_Model(7, false, "Every week (7 days)"));
        scheduleItems.add(new Schedule_Model(14, false, "Every 2 weeks (14 days)"));
        scheduleItems.add(new Schedule_Model(21, false, "Every 3 weeks (21 days)"));
        scheduleItems.add(new Schedule_Model(28, false, "Every 4 weeks (28 days)"));
        scheduleItems.add(new Schedule_Model(30, false, "Every month (30 days)"));
        scheduleItems.add(new Schedule_Model(60, false, "Every 2 month (60 days)"));
        scheduleAdapter = new ScheduleAdapter(context, screenWidth, screenHeight, scheduleItems
                , fontPrimary, fontSecondary, fontAccent, fontLabel);
        scheduleRecycler.setAdapter(scheduleAdapter);
        scheduleAdapter.notifyDataSetChanged();
        instructionLayout = (LinearLayout) view.findViewById(R.id.linearInstruction);
        instructionLayout.setPadding(0, gapL, 0, 0);
        instructionInput = (BackAwareMaterialEditText) view.findViewById(R.id.spinnerInstruction);
        instructionInput.setTypeface(fontSecondary);
        buttonLayout = (LinearLayout) view.findViewById(R.id.linearButton);
        buttonLayout.setPadding(0, gapL, 0, 0);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.getLayoutParams().height = (int) (iconSize * 3.5);
        nextButton.setTypeface(fontSecondary);
        nextButton.setOnClickListener(nextClickListener);

        // The first touch on this input lowers suppressTextEvents, so later typing in any of the
        // three inputs calls setReminderActive. Returning false lets the EditText still take focus
        // and place the cursor.
        tabletNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (view.getId() == R.id.edtTabletName)
                {
                    suppressTextEvents = false;
                }
                return false;
            }
        });

        // Keyboard back only writes a debug log here.
        tabletNameInput.setBackPressedListener(new BackAwareMaterialEditText.OnBackPressedListener() {
            @Override
            public void onBackPressed()
            {
                DebugLog.log("onImeBack", "onImeBack");
            }
        });
        // Only logs the Next action; returning false leaves the default handling, such as moving
        // focus, in place.
        tabletNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    DebugLog.log("IME_ACTION_NEXT", "IME_ACTION_NEXT");
                }
                return false;
            }
        });
        // Only afterTextChanged does anything; it flags a change unless the text was set by code
        // while suppressTextEvents was still raised.
        tabletNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextEvents)
                    return;
                GlobalApplication.setReminderActive(true);
            }
        });
        // Same touch handling as the name input: the first touch allows change tracking.
        doseInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (view.getId() == R.id.edtTabletDose)
                {
                    suppressTextEvents = false;
                }
                return false;
            }
        });

        doseInput.setBackPressedListener(new BackAwareMaterialEditText.OnBackPressedListener() {
            @Override
            public void onBackPressed()
            {
                DebugLog.log("onImeBack", "onImeBack");
            }
        });
        // Logs the Done action only; returning false keeps the keyboard's default Done behaviour.
        doseInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    DebugLog.log("IME_ACTION_DONE", "IME_ACTION_DONE");
                }
                return false;
            }
        });
        // Marks the reminder as changed after user typing in the dose, with the same suppression
        // check as the name input.
        doseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextEvents)
                    return;
                GlobalApplication.setReminderActive(true);
            }
        });
        // Same touch handling for the instruction input.
        instructionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (view.getId() == R.id.spinnerInstruction)
                {
                    suppressTextEvents = false;
                }
                return false;
            }
        });

        instructionInput.setBackPressedListener(new BackAwareMaterialEditText.OnBackPressedListener() {
            @Override
            public void onBackPressed()
            {
                DebugLog.log("onImeBack", "onImeBack");
            }
        });
        instructionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    DebugLog.log("IME_ACTION_DONE", "IME_ACTION_DONE");
                }
                return false;
            }
        });
        // Marks the reminder as changed after user typing in the instruction, with the same
        // suppression check.
        instructionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (suppressTextEvents)
                    return;
                GlobalApplication.setReminderActive(true);
            }
        });
        // Default shape
        resetShapeIcons();
        // The default for a new reminder is shape 1 and color 7, the same pair onItemClick applies
        // when Tablet is tapped.
        selectedTabletShape = "1";
        shapeImage1.setImageResource(R.drawable.icon_tab_circle_2);
        shapeImage1.setColorFilter(null);
        shapeImage1.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
        // color
        resetColorIcons();
        selectedColor = "7";
        color7Image.setImageResource(R.drawable.icon_color_w_1);
        color7Image.setColorFilter(null);
        color7Image.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        // Runs after the defaults, so an editor's shape, color, unit and text replace them.
        fillFromReminder();

        // Requests a native ad for the "banner" place and registers this fragment as listener, so
        // onNativeAdLoaded and onAdFailed calls arrive here.
        MainActivity.interstitialAds.loadNativeAd(getActivity(), "banner", false);
        MainActivity.interstitialAds.enabled = true;
        MainActivity.interstitialAds.listener = AddReminderFragment2.this;


        return view;
    }

    /**
     * Puts the loaded ad into nativeAdFrame through the shared ads object, then shows the
     * container hidden in onCreateView.
     */
    @Override
    public void onNativeAdLoaded(com.google.android.gms.ads.formats.m nativeAd, String address)
    {
        MainActivity.interstitialAds.showNativeAd(nativeAd, nativeAdFrame);
        nativeAdContainer.setVisibility(View.VISIBLE);
    }

    /** The shared ads object lets go of this screen, so late answers do not reach it. */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        MainActivity.interstitialAds.release(this);
    }

    /**
     * This screen uses only the single-ad callback; a list of ads is ignored.
     */
    @Override
    public void onNativeAdsLoaded(List<com.google.android.gms.ads.formats.m> nativeAds, String address)
    {

    }

    /**
     * On the first failure, asks once more and registers this fragment again; later failures do
     * nothing because adLoadPending is already false.
     */
    @Override
    public void onAdFailed(String place)
    {
        if (adLoadPending)
        {
            adLoadPending = false;
            MainActivity.interstitialAds.loadNativeAd(getActivity(), "banner", false);
            MainActivity.interstitialAds.listener = AddReminderFragment2.this;
        }
    }

    /**
     * Handles a tap on the type grid, where the position indexes tabletTypes. Tablet (0) shows the
     * shape and color section and resets it to shape 1 and color 7. Other types fade the section
     * out and clear both values. Each type then gets its own unit list with the first unit chosen;
     * for example, position 2 (Syrup) gives ML, cc and Spoonful, with "ML" selected.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        // Clear all selection
        GlobalApplication.setReminderActive(true);
        // Every flag is cleared here and only the tapped type is set at the end, so exactly one
        // type stays selected.
        for (int i = 0; i < tabletTypes.size(); i++)
        {
            tabletTypes.get(i).setTrue(false);
        }
        if (position == 0)
        {
            if (tabletShapeColorLayout.getVisibility() == View.GONE)
            {
                // The fade-in runs only when the section is hidden. onAnimationStart makes it
                // visible at alpha 0 so it fades up to 1; translationY 0 means it does not move.
                // setListener on the view's animator replaces any earlier listener, such as the
                // hide listener.
                tabletShapeColorLayout.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation)
                            {
                                super.onAnimationStart(animation);
                                tabletShapeColorLayout.setVisibility(View.VISIBLE);
                                tabletShapeColorLayout.setAlpha(0.0f);
                            }
                        });
            }
            // Default shape and color for tablets
            resetColorIcons();
            resetShapeIcons();
            selectedTabletShape = "1";
            selectedColor = "7";
            shapeImage1.setImageResource(R.drawable.icon_tab_circle_2);
            shapeImage1.setColorFilter(null);
            shapeImage1.setColorFilter(resources.getColor(R.color.colorText), PorterDuff.Mode.SRC_ATOP);
            // color
            color7Image.setImageResource(R.drawable.icon_color_w_1);
            color7Image.setColorFilter(null);
            color7Image.setColorFilter(resources.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            if (tabletShapeColorLayout.getVisibility() == View.VISIBLE)
            {
                // Fades the section to alpha 0 over 300 ms and sets GONE when the animation ends;
                // when it is already gone, nothing runs.
                tabletShapeColorLayout.animate()
                        .translationY(0)
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                super.onAnimationEnd(animation);
                                tabletShapeColorLayout.setVisibility(View.GONE);
                            }
                        });
            }
            // Empty strings are what saveReminder stores as shape and color for every non-tablet
            // type.
            selectedTabletShape = "";
            selectedColor = "";
        }
        // The first item of each list is stored as selectedUnit, since the spinner listener only
        // updates it on a user pick.
        if (position == 0)
        {
            unitSpinner.setItems("Tabs", "Pills", "g", "mg", "mcg");
            selectedUnit = "Tabs";
        }
        else if (position == 1)
        {
            unitSpinner.setItems("Caps", "g", "mg", "mcg");
            selectedUnit = "Caps";
        }
        else if (position == 2)
        {
            unitSpinner.setItems("ML", "cc", "Spoonful");
            selectedUnit = "ML";
        }
        else if (position == 3)
        {
            unitSpinner.setItems("Puffs", "Sachets", "g", "mg", "mcg");
            selectedUnit = "Puffs";
        }
        else if (position == 4)
        {
            unitSpinner.setItems("Drops", "g", "mg", "mcg");
            selectedUnit = "Drops";
        }
        // setItems keeps the old position; the spinner shows the unit held.
        unitSpinner.setSelectedIndex(0);
        // Marks the tapped type and redraws the grid; saveReminder reads this flag to set
        // reminderData.type.
        tabletTypes.get(position).setTrue(true);
        tabletTypeAdapter.notifyDataSetChanged();
    }
}
