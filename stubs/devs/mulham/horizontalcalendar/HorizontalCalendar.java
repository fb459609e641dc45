// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar 1.1.7 API), not served by Maven Central: a horizontal strip of day cells built in code.
package devs.mulham.horizontalcalendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fills the HorizontalCalendarView found in the root view with one cell per day from the start
 * date to the end date (both included). Each cell shows the day name, the day number and the
 * month. Tapping a cell, or selectDate, selects the day, colours its cell, centres it and calls the
 * listener with the date and its position.
 */
public class HorizontalCalendar {

    private final HorizontalCalendarView calendarView;
    private final LinearLayoutManager layoutManager;
    private final List<Date> days = new ArrayList<>();
    private final int datesOnScreen;
    private final SimpleDateFormat dayNameFormat;
    private final SimpleDateFormat dayNumberFormat;
    private final SimpleDateFormat monthFormat;
    private final boolean showDayName;
    private final boolean showMonthName;
    private final int textColorNormal;
    private final int textColorSelected;
    private final int selectedBackground;
    private int selectedPosition = -1;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        datesOnScreen = builder.datesOnScreen;
        dayNameFormat = new SimpleDateFormat(builder.dayNameFormat, Locale.getDefault());
        dayNumberFormat = new SimpleDateFormat(builder.dayNumberFormat, Locale.getDefault());
        monthFormat = new SimpleDateFormat(builder.monthFormat, Locale.getDefault());
        showDayName = builder.showDayName;
        showMonthName = builder.showMonthName;
        textColorNormal = builder.textColorNormal;
        textColorSelected = builder.textColorSelected;
        selectedBackground = builder.selectedBackground;

        Calendar day = dayStart(builder.startDate);
        Calendar end = dayStart(builder.endDate);
        while (!day.after(end)) {
            days.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }

        calendarView = (HorizontalCalendarView) builder.rootView.findViewById(builder.viewId);
        layoutManager = new LinearLayoutManager(calendarView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        calendarView.setLayoutManager(layoutManager);
        calendarView.setHasFixedSize(true);
        calendarView.setHorizontalScrollBarEnabled(false);
        calendarView.setAdapter(new DayAdapter());
        calendarView.setVisibility(View.VISIBLE);

        int position = positionOf(builder.defaultSelectedDate);
        if (position >= 0) {
            selectedPosition = position;
            centerOn(position, true);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        calendarListener = listener;
    }

    /** Selects the day of the given date if it is in the range, scrolls to it and tells the listener. */
    public void selectDate(Date date, boolean immediate) {
        int position = positionOf(date);
        if (position < 0) {
            return;
        }
        select(position, immediate);
    }

    private void select(int position, boolean immediate) {
        int previous = selectedPosition;
        selectedPosition = position;
        RecyclerView.Adapter<?> adapter = calendarView.getAdapter();
        if (previous >= 0) {
            adapter.notifyItemChanged(previous);
        }
        adapter.notifyItemChanged(position);
        centerOn(position, immediate);
        if (calendarListener != null) {
            calendarListener.onDateSelected(days.get(position), position);
        }
    }

    private void centerOn(int position, boolean immediate) {
        int cell = cellWidth();
        int width = calendarView.getWidth() > 0 ? calendarView.getWidth() : cell * datesOnScreen;
        if (immediate) {
            layoutManager.scrollToPositionWithOffset(position, (width - cell) / 2);
        } else {
            calendarView.smoothScrollToPosition(position);
        }
    }

    private int positionOf(Date date) {
        if (date == null || days.isEmpty()) {
            return -1;
        }
        long diff = dayStart(date).getTimeInMillis() - days.get(0).getTime();
        // Rounded, so a day with a daylight-saving shift still counts as one day.
        int position = (int) Math.round(diff / 86400000.0);
        return position >= 0 && position < days.size() ? position : -1;
    }

    private int cellWidth() {
        int width = calendarView.getWidth();
        if (width <= 0) {
            width = calendarView.getResources().getDisplayMetrics().widthPixels;
        }
        return width / datesOnScreen;
    }

    private static Calendar dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static final class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayName;
        final TextView dayNumber;
        final TextView month;

        DayHolder(LinearLayout cell, TextView dayName, TextView dayNumber, TextView month) {
            super(cell);
            this.dayName = dayName;
            this.dayNumber = dayNumber;
            this.month = month;
        }
    }

    private final class DayAdapter extends RecyclerView.Adapter<DayHolder> {

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView dayName = label(cell, 12, Typeface.DEFAULT);
            TextView dayNumber = label(cell, 20, Typeface.DEFAULT_BOLD);
            TextView month = label(cell, 12, Typeface.DEFAULT);
            final DayHolder holder = new DayHolder(cell, dayName, dayNumber, month);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        select(position, false);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            Date date = days.get(position);
            boolean selected = position == selectedPosition;
            int color = selected ? textColorSelected : textColorNormal;
            holder.dayName.setText(dayNameFormat.format(date));
            holder.dayName.setVisibility(showDayName ? View.VISIBLE : View.GONE);
            holder.dayNumber.setText(dayNumberFormat.format(date));
            holder.month.setText(monthFormat.format(date));
            fitToCell(holder.month, 12);
            holder.month.setVisibility(showMonthName ? View.VISIBLE : View.GONE);
            holder.dayName.setTextColor(color);
            holder.dayNumber.setTextColor(color);
            holder.month.setTextColor(color);
            holder.itemView.setBackgroundColor(selected ? selectedBackground : Color.TRANSPARENT);
            holder.itemView.setSelected(selected);
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        /** A long month name ("MMMM") is made smaller until it fits the cell's width on one line. */
        private void fitToCell(TextView label, float sizeSp) {
            label.setTextSize(sizeSp);
            float width = label.getPaint().measureText(label.getText().toString());
            // 2dp kept free on each side
            int room = cellWidth() - (int) (4 * label.getResources().getDisplayMetrics().density);
            if (width > room) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize() * room / width);
            }
        }

        private TextView label(LinearLayout cell, float sizeSp, Typeface typeface) {
            TextView label = new TextView(cell.getContext());
            label.setTextSize(sizeSp);
            label.setTypeface(typeface);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return label;
        }
    }

    public static class Builder {
        private final View rootView;
        private final int viewId;
        private Date startDate;
        private Date endDate;
        private int datesOnScreen;
        private String dayNameFormat;
        private String dayNumberFormat;
        private String monthFormat;
        private boolean showDayName = true;
        private boolean showMonthName = true;
        private int textColorNormal = Color.LTGRAY;
        private int textColorSelected = Color.BLACK;
        private int selectedBackground = Color.TRANSPARENT;
        private Date defaultSelectedDate;

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder startDate(Date date) {
            startDate = date;
            return this;
        }

        public Builder endDate(Date date) {
            endDate = date;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesOnScreen = count;
            return this;
        }

        public Builder dayNameFormat(String format) {
            dayNameFormat = format;
            return this;
        }

        public Builder dayNumberFormat(String format) {
            dayNumberFormat = format;
            return this;
        }

        public Builder monthFormat(String format) {
            monthFormat = format;
            return this;
        }

        public Builder showDayName(boolean show) {
            showDayName = show;
            return this;
        }

        public Builder showMonthName(boolean show) {
            showMonthName = show;
            return this;
        }

        public Builder textColor(int normal, int selected) {
            textColorNormal = normal;
            textColorSelected = selected;
            return this;
        }

        /** Background colour of the selected cell (0 for none). */
        public Builder selectedDateBackground(int color) {
            selectedBackground = color;
            return this;
        }

        public Builder defaultSelectedDate(Date date) {
            defaultSelectedDate = date;
            return this;
        }

        /** Fills in defaults for unset values and shows the calendar in its view. */
        public HorizontalCalendar build() {
            if (datesOnScreen <= 0) {
                datesOnScreen = 5;
            }
            if (dayNameFormat == null) {
                dayNameFormat = "EEE";
            }
            if (dayNumberFormat == null) {
                dayNumberFormat = "dd";
            }
            if (monthFormat == null) {
                monthFormat = "MMM";
            }
            if (startDate == null) {
                Calendar start = Calendar.getInstance();
                start.add(Calendar.MONTH, -1);
                startDate = start.getTime();
            }
            if (endDate == null) {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, 1);
                endDate = end.getTime();
            }
            if (defaultSelectedDate == null) {
                defaultSelectedDate = new Date();
            }
            return new HorizontalCalendar(this);
        }
    }
}
