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

    TimeComparator(TimeAdapter timeadapter, DateFormat dateformat)
    {
        adapter = timeadapter;
        format = dateformat;
    }

    /**
     * Orders by time of day only, so "12:30 AM" sorts before "01:00 AM". A value that fails to
     * parse compares equal to anything.
     */
    private int compareTimes(Tag tag, Tag tag1)
    {
        try
        {
            return format.parse(tag.value).compareTo(format.parse(tag1.value));
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    /**
     * Every element must be a Tag; anything else throws ClassCastException.
     */
    public final int compare(Object obj, Object obj1)
    {
        return compareTimes((Tag)obj, (Tag)obj1);
    }

    final TimeAdapter adapter;
    final DateFormat format;
}
