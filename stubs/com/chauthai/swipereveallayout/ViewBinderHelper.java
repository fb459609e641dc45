// Stand-in for ViewBinderHelper (com.chauthai.swipereveallayout), not served by Maven Central: keeps each recycled row's open/closed state by id.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers which row ids are open, so a recycled SwipeRevealLayout shows the state of the id it
 * is bound to. With "open only one", opening a row closes every other bound row.
 */
public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private final Set<String> openIds = new HashSet<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Binds a row to an id and shows the id's last state without animation. */
    public void bind(final SwipeRevealLayout layout, final String id) {
        // A recycled layout leaves the id it showed before.
        for (Map.Entry<String, SwipeRevealLayout> entry : new HashMap<>(layoutsById).entrySet()) {
            if (entry.getValue() == layout) {
                layoutsById.remove(entry.getKey());
            }
        }
        layoutsById.put(id, layout);
        layout.stateListener = new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean open) {
                if (!open) {
                    openIds.remove(id);
                    return;
                }
                if (openOnlyOne) {
                    for (String other : new HashSet<>(openIds)) {
                        if (!other.equals(id)) {
                            closeLayout(other);
                        }
                    }
                }
                openIds.add(id);
            }
        };
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /** Closes the row bound to the id (animated) and stores the id as closed. */
    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layoutsById.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
