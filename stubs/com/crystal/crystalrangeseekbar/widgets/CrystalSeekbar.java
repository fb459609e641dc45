// Stand-in for CrystalSeekbar (com.crystal.crystalrangeseekbar), not served by Maven Central: a one-thumb seek bar drawn in code.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

/**
 * A horizontal bar with one thumb over the range [0, max]. Set the range and the start value with
 * setMaxValue(..).setMinStartValue(..).apply(); dragging or tapping the bar moves the thumb. The
 * selected value is reported as a whole number.
 */
public class CrystalSeekbar extends View {

    /**
     * The lower end of the range is fixed at 0 here. The library's CrystalSeekbar also lets
     * callers set a minimum value, which this class has no method for.
     */
    private static final float MIN_VALUE = 0f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float thumbRadius;
    private final float barHeight;

    private float maxValue = 100f;
    private float startValue = MIN_VALUE;
    private float value = MIN_VALUE;
    private OnSeekbarChangeListener listener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        // The attributes go only to View, so colours and sizes set in XML have no effect here. The
        // library reads its own seek-bar attributes.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 15 * density;
        barHeight = 4 * density;
        barPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(0xFF0C8DD2);
        thumbPaint.setColor(0xFF0C8DD2);
    }

    public CrystalSeekbar setMaxValue(float max) {
        maxValue = max;
        return this;
    }

    public CrystalSeekbar setMinStartValue(float start) {
        startValue = start;
        return this;
    }

    /** Moves the thumb to the start value, clamped to the range, and reports it. */
    public void apply() {
        value = clamp(startValue);
        invalidate();
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return Math.round(value);
    }

    /** Sets the listener and reports the current value to it at once. */
    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float right = barRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = left + fraction() * (right - left);

        rect.set(left, centerY - barHeight / 2, right, centerY + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, barPaint);
        rect.set(left, centerY - barHeight / 2, thumbX, centerY + barHeight / 2);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, fillPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                moveThumbTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumbTo(event.getX());
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveThumbTo(float x) {
        float width = barRight() - barLeft();
        if (width <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - barLeft()) / width));
        int before = Math.round(value);
        value = clamp(MIN_VALUE + fraction * (maxValue - MIN_VALUE));
        invalidate();
        if (Math.round(value) != before) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue());
        }
    }

    private float fraction() {
        return maxValue > MIN_VALUE ? (value - MIN_VALUE) / (maxValue - MIN_VALUE) : 0f;
    }

    private float clamp(float v) {
        return Math.max(MIN_VALUE, Math.min(maxValue, v));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }
}
