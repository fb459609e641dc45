/*
 * Shows TabletType entries in an adapter view as fixed-size rounded labels. A label is filled blue
 * with white text when its entry's isTrue flag is set, and bordered otherwise. The constructor
 * converts the screen size into pixel sizes once. getView inflates and sizes a row only when no
 * recycled row is passed in, and stores a TabletTypeViewHolder in the row's tag for later reuse.
 * The adapter reads the selection flag but never changes it.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.pillreminder.R;
import com.miterix.pillreminder.model.TabletType;

import java.util.ArrayList;

public final class TabletTypeAdapter extends BaseAdapter
{
    Context context;
    ArrayList<TabletType> tabletTypes;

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

    /**
     * Holds a row's views; one is created on every getView call, but it is kept only for newly
     * inflated rows.
     */
    public final class TabletTypeViewHolder
    {
        LinearLayout typeLayout;
        LinearLayout layout;
        TextView typeText;
    }


    public TabletTypeAdapter(Context context, int screenWidth, int screenHeight, ArrayList<TabletType> tabletTypes, Typeface fontLight, Typeface fontRegular, Typeface fontMedium, Typeface fontBold)
    {
        this.context = context;
        this.tabletTypes = tabletTypes;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.fontLight = fontLight;
        this.fontRegular = fontRegular;
        this.fontMedium = fontMedium;
        this.fontBold = fontBold;

        smallPadding = (int) ((0.3125 * this.screenWidth)/100);
        tinySpacing = (int) ((0.2083 * this.screenHeight)/100);
        smallSpacing = (int) ((0.625 * this.screenHeight)/100);
        mediumSpacing = (int) ((0.8333 * this.screenHeight)/100);
        mediumPadding = (int) ((1.5625 * this.screenWidth)/100);
        spacing = (int) ((1.042 * this.screenHeight)/100);
        bigSpacing = (int) ((1.6667 * this.screenHeight)/100);
        // With screenWidth 1080, largePadding is (int)33.75 = 33, which sets the label size in
        // getView.
        largePadding = (int) ((3.125 * this.screenWidth)/100);
        largeSpacing = (int) ((2.083 * this.screenHeight)/100);
        itemWidth = (15 * this.screenWidth)/100;
    }

    /*
  * method : set size of tablet type list
  */
    @Override
    public final int getCount()
    {
        return tabletTypes.size();
    }

    /*
     * method : for get data a from particular position
     * @params position
     *
     * @return Object
     */
    @Override
    public final Object getItem(int position)
    {
        return tabletTypes.get(position);
    }

    /*
    * method : for set item id
    * @params position
    *
    * @return long
    */
    @Override
    public final long getItemId(int position)
    {
        // Positions serve as ids, so an id stays stable only while the list order is unchanged.
        return position;
    }

    /*
   * method : fill the data into controls
   * @params position
   * @params convertView
   * @params parent
   *
   * @return View
   */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        // On a recycled row this fresh holder is replaced by the tagged one below, so it is filled
        // only when a row is inflated.
        TabletTypeViewHolder tabletTypeViewHolder = new TabletTypeViewHolder();

        //Define LayoutInflater for get layout file for adapter items
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
        {
            //Initialize LayoutInflater helps to retrieve items for listview of per-page items
            convertView = inflater.inflate(R.layout.row_tablet_type, null);

            tabletTypeViewHolder.layout = convertView.findViewById(R.id.linear_main);
            tabletTypeViewHolder.typeLayout = convertView.findViewById(R.id.linearTabletType);
            tabletTypeViewHolder.typeText = convertView.findViewById(R.id.txtTabletType);
            // With largePadding 33, the label is (int)171.6 = 171 wide and (int)115.5 = 115 high;
            // this is set only on inflation, since recycled rows keep these params.
            tabletTypeViewHolder.typeText.getLayoutParams().width = (int)(largePadding*5.2);
            tabletTypeViewHolder.typeText.getLayoutParams().height = (int)(largePadding*3.5);

            tabletTypeViewHolder.typeText.setTypeface(fontRegular);
            convertView.setTag(tabletTypeViewHolder);
        }
        else
        {
            tabletTypeViewHolder = (TabletTypeViewHolder) convertView.getTag();
        }

        // getItem is declared to return Object, so this cast relies on tabletTypes holding
        // TabletType items.
        TabletType tabletType = (TabletType) getItem(position);
        tabletTypeViewHolder.typeText.setText(tabletType.getTableTypeName());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // style of the item it showed before.
        if (tabletType.isTrue())
        {
            tabletTypeViewHolder.typeLayout.setBackground(context.getResources().getDrawable(R.drawable.linear_blue_rounded));
            tabletTypeViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        else
        {
            tabletTypeViewHolder.typeLayout.setBackground(context.getResources().getDrawable(R.drawable.linear_border_rounded));
            tabletTypeViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.colorText));
        }
        return convertView;
    }
}
