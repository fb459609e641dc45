// Stand-in for HorizontalCalendar's HorizontalCalendarListener (devs.mulham.horizontalcalendar 1.1.7 API), not served by Maven Central.
package devs.mulham.horizontalcalendar;

import java.util.Date;

public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Date date, int position);
}
