// Stand-in for android-spinnerwheel's WheelHorizontalView (antistatic.spinnerwheel), not served by Maven Central: a horizontal number wheel built from the adapter's views.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * Shows the current item in the middle with two neighbours on each side, all built by the
 * adapter's getItem. Dragging left moves to the following items, dragging right to the previous
 * ones (one item per item width dragged); tapping a side item makes it current. A cyclic wheel
 * wraps around at both ends.
 */
public class WheelHorizontalView extends LinearLayout {

    private static final int SIDE_ITEMS = 2;

    private final int touchSlop;
    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int currentItem;

    private float anchorX;
    private float downY;
    private boolean dragging;

    public WheelHorizontalView(Context context) {
        this(context, null);
    }

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showItems();
    }

    /** Makes the item current: wrapped into range on a cyclic wheel, clamped otherwise. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchorX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchorX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(event)) {
                    int step = itemWidth();
                    float dx = event.getX() - anchorX;
                    int moved = (int) (dx / step);
                    if (moved != 0) {
                        setCurrentItem(currentItem - moved);
                        anchorX += moved * step;
                    }
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private boolean startDrag(MotionEvent event) {
        float dx = event.getX() - anchorX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    /** Rebuilds the row of item views around the current item. */
    private void showItems() {
        removeAllViews();
        int count = itemsCount();
        for (int offset = -SIDE_ITEMS; offset <= SIDE_ITEMS; offset++) {
            int index = currentItem + offset;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            View item;
            if (index >= 0 && index < count) {
                item = adapter.getItem(index, null, this);
                final int target = currentItem + offset;
                if (offset != 0) {
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentItem(target);
                        }
                    });
                }
                item.setAlpha(offset == 0 ? 1f : 0.4f);
                item.setSelected(offset == 0);
            } else {
                // Off the ends of a non-cyclic wheel: an empty slot keeps the current item centred.
                item = new View(getContext());
                item.setMinimumWidth(itemWidth());
            }
            addView(item);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemWidth() {
        View middle = getChildCount() > SIDE_ITEMS ? getChildAt(SIDE_ITEMS) : null;
        if (middle != null && middle.getWidth() > 0) {
            return middle.getWidth();
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width / (2 * SIDE_ITEMS + 1));
    }
}
