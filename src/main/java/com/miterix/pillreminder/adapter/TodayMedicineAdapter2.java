package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.miterix.pillreminder.MainActivity;
import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.Pill;
import com.miterix.pillreminder.data.Reminder;
import com.miterix.pillreminder.database.PillDatabaseHelper;
import com.miterix.pillreminder.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The doses of one time-of-day group on today's list, one row each. A dose with no mark yet can be
 * taken or skipped; the mark is written the way the alarm screen writes it, and taking lowers the
 * stock.
 */
public final class TodayMedicineAdapter2 extends BaseAdapter
{
    /** Passed in by the list that holds the rows; it asks for no callback. */
    public interface ItemActionListener
    {
    }

    Context context;
    ArrayList<Reminder> doses;

    Typeface fontRegular;
    Typeface fontMedium;

    PillDatabaseHelper database;

    public final class DoseViewHolder
    {
        TextView nameText;
        TextView timeText;
        TextView stateText;
        Button takeButton;
        Button skipButton;
    }

    public TodayMedicineAdapter2(Context context, int screenWidth, int screenHeight, ArrayList<Reminder> doses, Typeface fontLight, Typeface fontRegular, Typeface fontMedium, Typeface fontBold, FragmentManager fragmentManager, ItemActionListener listener)
    {
        this.context = context;
        this.doses = doses;

        this.fontRegular = fontRegular;
        this.fontMedium = fontMedium;

        this.database = PillDatabaseHelper.getInstance(context);
    }

    @Override
    public final int getCount()
    {
        return doses.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return doses.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final DoseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_today_dose, null);
            holder = new DoseViewHolder();
            holder.nameText = convertView.findViewById(R.id.txtDoseName);
            holder.nameText.setTypeface(fontMedium);
            holder.timeText = convertView.findViewById(R.id.txtDoseTime);
            holder.timeText.setTypeface(fontRegular);
            holder.stateText = convertView.findViewById(R.id.txtDoseState);
            holder.stateText.setTypeface(fontMedium);
            holder.takeButton = convertView.findViewById(R.id.btnTake);
            holder.skipButton = convertView.findViewById(R.id.btnSkip);
            convertView.setTag(holder);
        } else {
            holder = (DoseViewHolder) convertView.getTag();
        }

        final Reminder dose = (Reminder) getItem(position);
        holder.nameText.setText(dose.name);
        // Stored times are "hh:mm aa"; they show in the user's chosen time format, e.g.
        // "2 Dose | 20:00".
        String time = new SimpleDateFormat(MainActivity.timeFormat, Locale.ENGLISH).format(AppUtils.parseDateOrNow(dose.time, "hh:mm aa"));
        holder.timeText.setText(dose.dose + " Dose | " + time);

        // A marked dose shows its mark instead of the actions, so it is counted only once.
        boolean pending = !dose.taken && !dose.skipped;
        holder.stateText.setText(dose.taken ? "Taken" : "Skipped");
        holder.stateText.setTextColor(context.getResources().getColor(dose.taken ? R.color.color_greenDark : R.color.color_orange));
        holder.stateText.setVisibility(pending ? View.GONE : View.VISIBLE);
        holder.takeButton.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.skipButton.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markDose(dose, true);
            }
        });
        holder.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markDose(dose, false);
            }
        });

        return convertView;
    }

    /**
     * Taking lowers the stored stock by the dose (the database keeps 0 for less). Either way the
     * dose's history row for today, keyed by medicine, time and day, is updated, or inserted when
     * there is none.
     */
    void markDose(Reminder dose, boolean taken)
    {
        if (taken) {
            dose.setUnitsInStock(database.getUnitsInStock(dose.reminderId) - dose.dose);
            database.updateRefillData(dose.reminderId, dose.unitsInStock, dose.remindMe, false);
        }
        dose.taken = taken;
        dose.skipped = !taken;
        dose.noAction = false;

        String today = AppUtils.formatDateString(AppUtils.getCurrentTimeString(), context.getResources().getString(R.string.currentDateFormat), "yyyy-MM-dd");
        int historyId = database.getHistoryId(dose.reminderId, dose.time, today);
        if (historyId > 0) {
            database.updateHistoryDetail(dose.reminderId, historyId, new Pill(dose.reminderId, historyId, dose.noAction, dose.skipped, dose.taken, dose.dose, dose.time));
        } else {
            database.insertHistoryDetail(new Pill(dose.reminderId, 0, dose.noAction, dose.skipped, dose.taken, dose.dose, dose.time));
        }
        notifyDataSetChanged();
    }
}
