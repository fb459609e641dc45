// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert), as the app shipped it: a modified copy with a public refillList field, so the served 1.3 AAR does not fit; built in code, no layout resources.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An alert dialog with a type sign, a title, a message, an optional list of names and one or two
 * buttons. The buttons carry their text, so they can be found by it.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /** Names listed under the message when the dialog is shown (set before show()). */
    public ArrayList<String> refillList;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView signView;
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout listView;
    private final Button confirmButton;
    private final Button cancelButton;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        signView = new TextView(context);
        signView.setGravity(Gravity.CENTER);
        signView.setTextSize(32);
        signView.setTypeface(Typeface.DEFAULT_BOLD);
        signView.setTextColor(Color.WHITE);
        root.addView(signView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setPadding(0, dp(12), 0, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrapWidth());

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.GRAY);
        contentView.setPadding(0, dp(8), 0, 0);
        contentView.setVisibility(View.GONE);
        root.addView(contentView, wrapWidth());

        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setPadding(0, dp(8), 0, 0);
        listView.setVisibility(View.GONE);
        root.addView(listView, wrapWidth());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);

        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        buttons.addView(cancelButton);

        confirmButton = new Button(context);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons, wrapWidth());

        setContentView(root);
        changeAlertType(alertType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is read when the dialog opens, since callers assign the field after building.
        listView.removeAllViews();
        if (refillList != null) {
            for (String name : refillList) {
                TextView row = new TextView(getContext());
                row.setText("\u2022 " + name);
                row.setTextSize(16);
                row.setTextColor(Color.DKGRAY);
                listView.addView(row);
            }
        }
        listView.setVisibility(listView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        setText(titleView, text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setText(contentView, text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** Changes the sign shown above the title: NORMAL_TYPE shows none. */
    public void changeAlertType(int type) {
        String sign;
        int color;
        switch (type) {
            case ERROR_TYPE:
                // Only error, success and warning draw a sign here, as a plain character in a
                // coloured circle. The library draws animated icons and also has progress and
                // custom-image types; any other number falls to the default branch and shows no
                // sign.
                sign = "\u2715";
                color = 0xFFF27474;
                break;
            case SUCCESS_TYPE:
                sign = "\u2713";
                color = 0xFFA5DC86;
                break;
            case WARNING_TYPE:
                sign = "!";
                color = 0xFFF8BB86;
                break;
            default:
                sign = null;
                color = Color.TRANSPARENT;
                break;
        }
        if (sign == null) {
            signView.setVisibility(View.GONE);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            signView.setBackground(circle);
            signView.setText(sign);
            signView.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the dialog (the library fades it out first). */
    public void dismissWithAnimation() {
        // Closes at once in this stub, with no fade-out.
        dismiss();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private LinearLayout.LayoutParams wrapWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
