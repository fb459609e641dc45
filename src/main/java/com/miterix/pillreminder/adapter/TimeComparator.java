/*
 * Orders Tag objects by the time their value text parses to under the given DateFormat, so with
 * "hh:mm a" the value "09:30 AM" sorts before "01:15 PM".
 */
package com.miterix.pillreminder.adapter;

import com.miterix.pillreminder.data.Tag;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;

// Referenced classes of package com.miterix.pillreminder.adapter:
//            TimeAdapter

final class TimeComparator
    implements Comparator
{

    TimeComparator(TimeAdapter timesAdapter, DateFormat dateFormat)
    {
        adapter = timesAdapter;
        format = dateFormat;
    }

    private int compareTimes(Tag tag, Tag otherTag)
    {
        try
        {
            return format.parse(tag.value).compareTo(format.parse(otherTag.value));
        }
        catch (ParseException e)
        {
            // If either value fails to parse, the pair counts as equal, so Collections.sort keeps
            // their relative order.
            return 0;
        }
    }

    public final int compare(Object lhs, Object rhs)
    {
        return compareTimes((Tag)lhs, (Tag)rhs);
    }

    final TimeAdapter adapter;
    final DateFormat format;
}
