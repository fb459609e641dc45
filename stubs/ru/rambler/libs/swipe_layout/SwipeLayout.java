// Stand-in for Rambler SwipeLayout (ru.rambler.libs.swipe_layout, ru.rambler.android:swipe-layout), not served by Maven Central.
package ru.rambler.libs.swipe_layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one content view that the user drags sideways. Passing a third of the width during a drag
 * reports the sticky edge of that side; releasing past it reports the clamp with the direction.
 * The content then springs back to its place.
 */
public class SwipeLayout extends ViewGroup {

    /** Swipe callbacks. */
    public interface OnSwipeListener {
        /** A drag has begun. */
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        /** Released past a third of the width: moveToRight true to the right, false to the left. */
        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

        /** A drag to the right passed the sticky edge of the left side. */
        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        /** A drag to the left passed the sticky edge of the right side. */
        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    private static final int SPRING_BACK_MS = 250;

    private final int touchSlop;
    private OnSwipeListener listener;
    private int offset;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private boolean dragging;
    private boolean pastEdge;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centred in the layout, shifted by the drag.
            int left = getPaddingLeft() + (innerWidth - child.getMeasuredWidth()) / 2 + offset;
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(event)) {
                    setOffset((int) (event.getX() - downX));
                    boolean past = Math.abs(offset) >= threshold();
                    if (past && !pastEdge && listener != null) {
                        if (offset > 0) {
                            listener.onLeftStickyEdge(this, true);
                        } else {
                            listener.onRightStickyEdge(this, false);
                        }
                    }
                    pastEdge = past;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    boolean clamped = Math.abs(offset) >= threshold();
                    boolean toRight = offset > 0;
                    springBack();
                    if (clamped && listener != null) {
                        listener.onSwipeClampReached(this, toRight);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        pastEdge = false;
    }

    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (animator != null) {
                animator.cancel();
            }
            // The drag continues from where the content is now.
            downX = event.getX() - offset;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onBeginSwipe(this, dx > 0);
            }
        }
        return dragging;
    }

    private int threshold() {
        return Math.max(1, getWidth() / 3);
    }

    private void springBack() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, 0);
        animator.setDuration(SPRING_BACK_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        int delta = value - offset;
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(delta);
        }
    }
}
