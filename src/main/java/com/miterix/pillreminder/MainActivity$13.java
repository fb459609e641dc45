package com.miterix.pillreminder;

import com.google.gson.reflect.TypeToken;
import com.miterix.pillreminder.model.DateTime_Model;

import java.util.ArrayList;

/**
 * Carries the ArrayList<DateTime_Model> generic type so Gson can rebuild the list.
 */
final class DateTimeListTokenB extends TypeToken<ArrayList<DateTime_Model>>
{

    DateTimeListTokenB(MainActivity mainactivity)
    {
        super();
    }
}
