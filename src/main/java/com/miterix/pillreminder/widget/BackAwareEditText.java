/*
 * An EditText that hands each key event arriving before the input method straight to the view's
 * ordinary key dispatch, and can hold a back-press listener set from outside.
 */
package com.miterix.pillreminder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackAwareEditText extends EditText {
    private OnBackPressedListener backPressedListener;

  
    /**
     * The two-argument constructor is the only one, so the view is built by layout inflation or
     * with an explicit attribute set.
     */
    public BackAwareEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        //first check for the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getAction();
        }
        return super.dispatchKeyEvent(event);
    }

  
    public void setBackPressedListener(final OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

  
    public interface OnBackPressedListener { }

}
