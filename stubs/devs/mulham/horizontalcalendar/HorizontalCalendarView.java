// Stand-in for HorizontalCalendarView (devs.mulham.horizontalcalendar 1.1.7 API), not served by Maven Central: the RecyclerView a HorizontalCalendar fills.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list of day cells; HorizontalCalendar.Builder.build() sets its layout manager and adapter. */
public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context) {
        super(context);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
