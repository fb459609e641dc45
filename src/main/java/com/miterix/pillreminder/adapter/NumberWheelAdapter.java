/*
 * Feeds a spinner wheel with the integers 1 through 100. The constructor loads two typefaces from
 * assets named in string resources, then populateNumbers fills the list and derives row sizes from
 * the screen dimensions. getItem builds each wheel row in the bold typeface, and getItemText
 * supplies the same number as plain text.
 */
package com.miterix.pillreminder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.pillreminder.R;

import java.util.ArrayList;

public final class NumberWheelAdapter extends antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter
{
    ArrayList<Integer> numbers;
    int tinyPadding;
    int mediumPadding;
    int largePadding;
    int itemWidth;

    int screenWidth;
    int screenHeight;

    Typeface regularFont;
    Typeface boldFont;

    public NumberWheelAdapter(Context context, int screenWidth, int screenHeight)
    {
        super(context);
        numbers = new ArrayList<>();

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        regularFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_reguler));
        boldFont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_bold));
        // Must run after screenWidth and screenHeight are assigned, because it sizes rows from
        // them; called earlier, every size would come out 0.
        populateNumbers();
    }

    /*
    * method : populate number in the wheel adapter 1 to 100
    * */
    private void populateNumbers()
    {
        // Each index holds its value plus one: index 0 holds 1 and index 99 holds 100, so
        // getItemsCount returns 100.
        for(int i = 1; i<=100; i++)
        {
            numbers.add(i);
        }
        // With screenWidth 1080, itemWidth is (int)102.6 = 102; with screenHeight 1920,
        // tinyPadding is (int)20.00064 = 20.
        itemWidth = (int) ((9.5 * this.screenWidth)/100);
        tinyPadding = (int) ((1.0417 * this.screenHeight)/100);
        mediumPadding = (int) ((1.5625 * this.screenWidth)/100);
        largePadding = (int) ((3.125 * this.screenWidth)/100);
    }

    /*
     * method : get the size of the wheel adapter
     * return number
     * */
    @Override
    public final int getItemsCount() {
        return numbers.size();
    }

    /*
     * method : Create view for wheel item
     * @params index
     * @params cachedView
     * @params parent
     *
     * @return View
     *
     * */
    @Override
    public final View getItem(int index, View cachedView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the cachedView argument is overwritten rather than
        // reused.
        cachedView = inflater.inflate(R.layout.row_hori_wheel, null);
        TextView tv = cachedView.findViewById(R.id.txt);
        tv.setPadding(0, tinyPadding, 0, tinyPadding);
        tv.getLayoutParams().width = itemWidth;
        tv.setTypeface(boldFont);
        // Concatenating with an empty string turns the Integer into its decimal text, for example
        // index 6 gives "7".
        tv.setText(numbers.get(index)+"");
        return cachedView;
    }

    /*
     * method : set the text item for wheel
     * @params index
     *
     * return charSequence
     *
     * */
    @Override
    protected final CharSequence getItemText(int index) {
        return numbers.get(index)+"";
    }
}
