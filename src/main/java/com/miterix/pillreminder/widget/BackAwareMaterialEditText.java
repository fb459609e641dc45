/*
 * A MaterialEditText that tells a registered listener about the back key before the input method
 * handles it, as happens when the user closes the soft keyboard, and then passes the event on to
 * normal key dispatch.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.rengwuxian.materialedittext.MaterialEditText;

public class BackAwareMaterialEditText extends MaterialEditText {
    private OnBackPressedListener backPressedListener;

  
    public BackAwareMaterialEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        //first check for the back key.
        try
        {
            final int eventKeyCode = event.getKeyCode();
            final int action = event.getAction();
            // Reacting only to ACTION_UP fires the listener once per press instead of also on the
            // key-down event.
            if (eventKeyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
                if (this.backPressedListener != null) {
                    backPressedListener.onBackPressed();
                }


            }
            return super.dispatchKeyEvent(event);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when the block above threw; returning false reports the event as not
        // handled by this view.
        return false;

    }

    public void setBackPressedListener(final OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public interface OnBackPressedListener {
        /**
         * Called on release of the back key; with no listener set, nothing is notified and the
         * event still dispatches.
         */
        void onBackPressed();
    }
}
