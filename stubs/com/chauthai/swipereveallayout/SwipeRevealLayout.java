// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), not served by Maven Central: a row whose main view slides left to reveal an action panel.
package com.chauthai.swipereveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds exactly two children: child 0 is the action panel, laid out at the right edge behind;
 * child 1 is the main view on top. Dragging the main view to the left reveals the panel; on release
 * the row opens when more than half of the panel shows, otherwise it closes.
 */
public class SwipeRevealLayout extends ViewGroup {

    /** Callbacks for a row that has finished opening or closing. */
    public static class SimpleSwipeListener {
        /**
         * This listener has only onOpened and onClosed, so drag progress is never reported; the
         * library's SimpleSwipeListener also has an onSlide callback.
         */
        public void onOpened(SwipeRevealLayout view) {
        }

        public void onClosed(SwipeRevealLayout view) {
        }
    }

    /** Told of every open or close; used by ViewBinderHelper beside the app's own listener. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout view, boolean open);
    }

    private static final int ANIMATION_MS = 200;

    private final int touchSlop;
    private SimpleSwipeListener swipeListener;
    StateListener stateListener;

    /** Offset of the main view: 0 when closed, minus the panel width when open. */
    private int offset;
    private boolean open;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private int dragStartOffset;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SimpleSwipeListener listener) {
        swipeListener = listener;
    }

    /** Reveals the action panel. */
    public void open(boolean animation) {
        moveTo(true, animation);
    }

    /** Hides the action panel. */
    public void close(boolean animation) {
        moveTo(false, animation);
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
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Children that fill the parent take the row's final size.
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                int w = lp.width == LayoutParams.MATCH_PARENT ? innerWidth : child.getMeasuredWidth();
                int h = lp.height == LayoutParams.MATCH_PARENT ? innerHeight : child.getMeasuredHeight();
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        if (!dragging && (animator == null || !animator.isRunning())) {
            offset = open ? -panelWidth() : 0;
        }
        View panel = panel();
        if (panel != null) {
            panel.layout(right - panel.getMeasuredWidth(), top, right, top + panel.getMeasuredHeight());
        }
        View main = mainView();
        if (main != null) {
            main.layout(left + offset, top, left + offset + main.getMeasuredWidth(),
                    top + main.getMeasuredHeight());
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
                    int target = dragStartOffset + (int) (event.getX() - downX);
                    setOffset(Math.max(-panelWidth(), Math.min(0, target)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release, only the position decides open or closed here: more than half
                    // the panel showing opens it. The library also opens or closes on a fling by
                    // its speed.
                    if (-offset > panelWidth() / 2) {
                        open(true);
                    } else {
                        close(true);
                    }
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
    }

    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && panelWidth() > 0) {
            dragging = true;
            if (animator != null) {
                animator.cancel();
            }
            dragStartOffset = offset;
            downX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void moveTo(final boolean toOpen, boolean animation) {
        if (animator != null) {
            animator.cancel();
        }
        final int target = toOpen ? -panelWidth() : 0;
        if (!animation || offset == target || !isLaidOut()) {
            setOffset(target);
            settle(toOpen);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settle(toOpen);
                }
            }
        });
        animator.start();
    }

    /** Records the end state of a move and reports a change of state. */
    private void settle(boolean nowOpen) {
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        if (stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
        if (swipeListener != null) {
            if (open) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    private void setOffset(int value) {
        offset = value;
        View main = mainView();
        if (main != null) {
            main.offsetLeftAndRight(getPaddingLeft() + offset - main.getLeft());
        }
    }

    private int panelWidth() {
        View panel = panel();
        return panel == null ? 0 : panel.getMeasuredWidth();
    }

    private View panel() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View mainView() {
        return getChildCount() >= 2 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }
}
