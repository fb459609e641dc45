package com.miterix.pillreminder;

/**
 * The attribute sets of the app's custom views, as declared in res/values/attrs.xml.
 */
public final class AppAttrs {

    public static final class Styleable {
        public static final int[] CalendarView = R.styleable.CalendarView;
    }
}
