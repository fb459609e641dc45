/*
 * Stateless helpers shared by the screens, except for four typefaces that are loaded from assets
 * on first use and then reused. The date helpers all parse and format with an English locale, and
 * a text that cannot be read becomes "", the current time or null instead of an exception. The
 * tablet icon helpers turn shape and colour codes into drawables and tints. fitListViewToContent
 * measures every row so that a ListView inside a scroll view can show all of its rows.
 */
package com.miterix.pillreminder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.pillreminder.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: fonts, dates, dialogs, network, tablet icons and list
 * heights.
 */
public final class AppUtils {

    /** Called with the option the user picked from a bottom sheet. */
    public interface ActionSheetListener {
        void onPickValue(String value);
    }

    /**
     * Null until the matching getter first runs, then the same Typeface is returned on every later
     * call.
     */
    private static Typeface regular, bold, semibold, light;

    public static Typeface getRegularTypeface(Context context) {
        if (regular == null)
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Regular.ttf");
        return regular;
    }

    public static Typeface getBoldTypeface(Context context) {
        if (bold == null)
            bold = Typeface.createFromAsset(context.getAssets(), "fonts/FiraSans-Bold.ttf");
        return bold;
    }

    public static Typeface getSemiboldTypeface(Context context) {
        if (semibold == null)
            semibold = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-SemiBold.ttf");
        return semibold;
    }

    public static Typeface getLightTypeface(Context context) {
        if (light == null)
            light = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Light.ttf");
        return light;
    }

    /**
     * Reads a date written with fromPattern and writes it with toPattern; "" when it can't be
     * read.
     */
    public static String formatDateString(String date, String fromPattern, String toPattern) {
        // Example: "Mon Jan 06 09:15:00 GMT 2020" read with the Date.toString() pattern and
        // written with "yyyy-MM-dd" gives "2020-01-06".
        Date parsed = parseDate(date, fromPattern);
        return parsed == null ? "" : new SimpleDateFormat(toPattern, Locale.ENGLISH).format(parsed);
    }

    /** The parsed date, or now when the text can't be read with the pattern. */
    public static Date parseDateOrNow(String text, String pattern) {
        Date parsed = parseDate(text, pattern);
        return parsed == null ? new Date() : parsed;
    }

    private static Date parseDate(String text, String pattern) {
        try {
            // A new formatter is built on each call. parse reads from the start of the text and
            // ignores anything after the match, so "07:00 PM extra" still parses with "hh:mm aa".
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Counts days in the default time zone, and a negative count moves the date back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Days from earlier to later, with the part of a day: callers round or truncate it themselves. */
    public static double daysBetween(Date later, Date earlier) {
        // Uses the plain millisecond difference, so 36 hours gives 1.5. Across a daylight-saving
        // change, a calendar day comes out slightly above or below 1.0.
        return (later.getTime() - earlier.getTime()) / 86400000.0;
    }

    /** Now, written with the Date.toString() pattern, R.string.currentDateFormat. */
    public static String getCurrentTimeString() {
        // Written in English whatever the device locale, so that formatDateString can read it back
        // with the same pattern.
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).format(new Date());
    }

    /** The number in the text, or 0 when there is none. */
    public static int parseIntSafe(String text) {
        try {
            // " 12 " gives 12, and "1.5", "abc" or null give 0. Callers therefore cannot tell 0
            // apart from a missing number.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static ProgressDialog showProgressDialog(Context context, int screenWidth) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // Safe to call with null or with a dialog that has already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Offers the text and the link to the apps that share plain text. */
    public static void share(Context context, String text, String url, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The trim drops the joining space when the text or the url is empty.
        intent.putExtra(Intent.EXTRA_TEXT, (text + " " + url).trim());
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showWarningMessage(Context context, String title, String message, Typeface titleFont, Typeface messageFont) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
        // The message view exists only once the dialog is shown, which is why the font is applied
        // after show().
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageView != null)
            messageView.setTypeface(messageFont);
    }

    /** A bottom sheet with the title and one row per option; a tap hands the option on. */
    public static void showBottomSheetAction(Context context, List<String> options, String title, final ActionSheetListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen's density.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        sheet.addView(titleView);
        for (final String option : options) {
            TextView row = new TextView(context);
            row.setText(option);
            row.setTextColor(context.getResources().getColor(R.color.colorText));
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs, so a listener that opens another
                    // dialog does not stack it on the sheet.
                    dialog.dismiss();
                    listener.onPickValue(option);
                }
            });
            sheet.addView(row);
        }
        dialog.setContentView(sheet);
        dialog.show();
    }

    /**
     * Both tables list the shapes in the same order, so one shape code picks matching filled and
     * outline icons.
     */
    private static final int[] FILLED = {R.drawable.icon_tab_circle_1, R.drawable.icon_tab_cross_rect_1,
            R.drawable.icon_tab_heart_1, R.drawable.icon_tab_hexa_1, R.drawable.icon_tab_oval_1,
            R.drawable.icon_tab_rect_1, R.drawable.icon_tab_square_1, R.drawable.icon_tab_triangle_1,
            R.drawable.icon_tab_tri_square_1, R.drawable.icon_tab_drop_1};
    private static final int[] OUTLINE = {R.drawable.icon_tab_circle, R.drawable.icon_tab_cross_rect,
            R.drawable.icon_tab_heart, R.drawable.icon_tab_hexa, R.drawable.icon_tab_oval,
            R.drawable.icon_tab_rect, R.drawable.icon_tab_square, R.drawable.icon_tab_triangle,
            R.drawable.icon_tab_tri_square, R.drawable.icon_tab_drop};
    private static final int[] COLORS = {R.color.color1, R.color.color2, R.color.color3,
            R.color.color4, R.color.color5, R.color.color6};

    /** Shape codes "1".."10" pick the filled tablet icon; any other code leaves the image. */
    public static void setTabIconFilled(ImageView image, String shapeCode) {
        int shape = parseIntSafe(shapeCode);
        // Example: code "3" picks the third entry, the heart. "0", "11" or unreadable text leave
        // the current image as it is.
        if (shape >= 1 && shape <= FILLED.length)
            image.setImageResource(FILLED[shape - 1]);
    }

    public static void setTabIconOutline(ImageView image, String shapeCode) {
        int shape = parseIntSafe(shapeCode);
        if (shape >= 1 && shape <= OUTLINE.length)
            image.setImageResource(OUTLINE[shape - 1]);
    }

    /** Colour codes "1".."6" tint the icon; "7" is the outline icon in black. */
    public static void setTabColor(ImageView image, String colorCode, Context context, String shapeCode) {
        int color = parseIntSafe(colorCode);
        // Clears any earlier tint first, so a reused ImageView does not keep an old colour when
        // the code matches no case.
        image.setColorFilter(null);
        if (color >= 1 && color <= COLORS.length) {
            image.setColorFilter(context.getResources().getColor(COLORS[color - 1]), PorterDuff.Mode.SRC_ATOP);
        } else if (color == 7) {
            // Replaces the image with the outline icon, so a later call to setTabIconFilled would
            // undo this case.
            setTabIconOutline(image, shapeCode);
            image.setColorFilter(context.getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** Sets the list's height to the sum of its rows, so it shows whole inside a scroll view. */
    public static int fitListViewToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return 0;
        // Rows are measured at the list's current width. That width is 0 before the list has been
        // laid out.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so
            // measuring does not disturb the rows on screen.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Example: 3 rows of 50 px with 2 px dividers give 150 + 2
        // × 2 = 154 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return params.height;
    }
}
