// Stand-in for a rating-dialog library (shrunk name com.c.a.b_2), not served by Maven Central: a dialog built in code with five stars, Rate and Later.
package com.c.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to rate the app. Tapping a star chooses 1 to 5 stars; Rate with a chosen star
 * calls the listener and closes the dialog; Later only closes it.
 */
public class b_2 extends Dialog {

    /** Told when the user rates. */
    public interface a_2 {
        void a();
    }

    private static final int STAR_OFF = Color.LTGRAY;
    private static final int STAR_ON = 0xFFFFC107;

    private final TextView[] stars = new TextView[5];
    private int rating;
    private a_2 listener;

    public b_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("Enjoying the app? Please rate it.");
        title.setTextSize(18);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout starRow = new LinearLayout(context);
        starRow.setOrientation(LinearLayout.HORIZONTAL);
        starRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < stars.length; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(36);
            star.setTextColor(STAR_OFF);
            star.setPadding(pad / 4, pad / 2, pad / 4, pad / 2);
            star.setContentDescription(value + " star" + (value > 1 ? "s" : ""));
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                }
            });
            stars[i] = star;
            starRow.addView(star);
        }
        root.addView(starRow);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        Button later = new Button(context);
        later.setText("Later");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(later);
        Button rate = new Button(context);
        rate.setText("Rate");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rating == 0) {
                    return;
                }
                if (listener != null) {
                    listener.a();
                }
                dismiss();
            }
        });
        buttons.addView(rate);
        root.addView(buttons);

        setContentView(root);
    }

    /** Sets the listener told when the user rates. */
    public b_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    private void setRating(int value) {
        rating = value;
        for (int i = 0; i < stars.length; i++) {
            stars[i].setTextColor(i < value ? STAR_ON : STAR_OFF);
        }
    }
}
