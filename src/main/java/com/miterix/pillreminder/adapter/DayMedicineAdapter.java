/*
 * Builds one list row per entry of dayList: each row shows the entry's name as a heading above a
 * nested WrappingListView. That inner list gets its own TodayMedicineAdapter2, built from the
 * entry's doses. The constructor turns the screen size into pixel paddings and spacings once.
 * getView reuses rows through a DayViewHolder stored in the row's tag, so lookups and styling run
 * only when a row is first inflated. The fonts, screen size and FragmentManager are only passed
 * through to each nested adapter.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.data.Prescription;
import com.miterix.pillreminder.widget.WrappingListView;

import java.util.ArrayList;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TodayMedicineAdapter2

public final class DayMedicineAdapter extends BaseAdapter
{
    Context context;
    /**
     * Held by reference, so getCount and getItem read whatever the list holds at the moment they
     * are called.
     */
    ArrayList<Prescription> dayList;

    int tinySpacing;
    int smallSpacing;
    int mediumSpacing;
    int spacing;
    int largeSpacing;
    int bigSpacing;
    int smallPadding;
    int mediumPadding;
    int largePadding;
    int itemWidth;

    int screenWidth;
    int screenHeight;

    Typeface fontLight;
    Typeface fontRegular;
    Typeface fontMedium;
    Typeface fontBold;

    FragmentManager fragmentManager;

    /**
     * Caches a row's child views; it is set as the row's tag on inflation and read back when the
     * row is recycled.
     */
    public final class DayViewHolder
    {
        LinearLayout layout;
        LinearLayout titleLayout;
        WrappingListView pillList;
        TextView dayText;

        public DayViewHolder()
        {

        }
    }

    public DayMedicineAdapter(Context context, int screenWidth, int screenHeight, ArrayList<Prescription> dayList, Typeface fontLight, Typeface fontRegular, Typeface fontMedium, Typeface fontBold, FragmentManager fragmentManager)
    {
        this.context = context;
        this.dayList = dayList;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.fontLight = fontLight;
        this.fontRegular = fontRegular;
        this.fontMedium = fontMedium;
        this.fontBold = fontBold;

        this.fragmentManager = fragmentManager;
        // Each size is a percentage of a screen dimension, truncated to int. With screenWidth
        // 1080, smallPadding is (int)(0.3125 * 1080 / 100) = (int)3.375 = 3. tinySpacing is 0 for
        // any screenHeight below 481.
        smallPadding = (int) ((0.3125 * this.screenWidth)/100);
        tinySpacing = (int) ((0.2083 * this.screenHeight)/100);
        smallSpacing = (int) ((0.625 * this.screenHeight)/100);
        mediumSpacing = (int) ((0.8333 * this.screenHeight)/100);
        mediumPadding = (int) ((1.5625 * this.screenWidth)/100);
        spacing = (int) ((1.042 * this.screenHeight)/100);
        bigSpacing = (int) ((1.6667 * this.screenHeight)/100);
        largePadding = (int) ((3.125 * this.screenWidth)/100);
        largeSpacing = (int) ((2.083 * this.screenHeight)/100);
        // Integer arithmetic throughout, so 15 * 1080 / 100 gives 162, with any remainder dropped.
        itemWidth = (15 * this.screenWidth)/100;
    }

    @Override
    public final int getCount()
    {
        return dayList.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return dayList.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Row ids are plain positions, so a row's id changes whenever items are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final DayViewHolder dayViewHolder;

        //Define LayoutInflater for get layout file for adapter items
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a newly inflated row is styled here; a recycled row keeps the paddings and typeface
        // it got when it was first inflated.
        if (convertView == null) {

            //Initialize LayoutInflater helps to retrieve items for listview of per-page items
            convertView = inflater.inflate(R.layout.row_today_medicine_list, null);
            dayViewHolder = new DayViewHolder();

            dayViewHolder.layout = convertView.findViewById(R.id.linearMain);
            dayViewHolder.layout.setPadding(mediumPadding, spacing, mediumPadding, 0);

            dayViewHolder.titleLayout = convertView.findViewById(R.id.Linear_title);
            dayViewHolder.titleLayout.setPadding(0, 0, 0, spacing);

            dayViewHolder.dayText = convertView.findViewById(R.id.txtMyPillDay);
            dayViewHolder.dayText.setTypeface(fontRegular);
            // Vertical padding is twice tinySpacing. With screenHeight 1920, tinySpacing is
            // (int)3.99936 = 3, so the padding is 6 pixels, not 8.
            dayViewHolder.dayText.setPadding(largePadding, tinySpacing+tinySpacing, largePadding, tinySpacing+tinySpacing);

            dayViewHolder.pillList = convertView.findViewById(R.id.listviewMyPill2);
            convertView.setTag(dayViewHolder);

        } else {
            //Get Viewholder object
            dayViewHolder = (DayViewHolder) convertView.getTag();
        }

        // getItem returns Object, so this cast relies on dayList holding Prescription entries.
        final Prescription prescription = (Prescription) getItem(position);
        dayViewHolder.dayText.setText(prescription.name);
        // A fresh nested adapter is built on every bind, recycled or not, so the inner list always
        // shows the doses of the entry now bound; the anonymous listener body is empty.
        TodayMedicineAdapter2 todayMedicineAdapter = new TodayMedicineAdapter2(context, screenWidth, screenHeight, prescription.doses, fontLight, fontRegular, fontMedium, fontBold, fragmentManager, new TodayMedicineAdapter2.ItemActionListener() {
        });
        dayViewHolder.pillList.setAdapter(todayMedicineAdapter);

        return convertView;
    }
}
