package com.miterix.pillreminder.data;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date utilities. Mostly a wrapper for the SimpleDateFormat, but allows for tons of
 * recurring variables to be less typing mistake prone, as well as shortens the function calls.
 *
 */
public final class DateUtils {
    
    /**
     * Full date format, e.g. Mon Jan 01 08:25:57 PST 1990
     */
    private static final String FULL_DATE = "EEE MMM dd HH:mm:ss zzz yyyy";

    public DateUtils(){
        //Do nothing.
    }
    
    public static String getFullFormattedCurrentTime(){
        // A new formatter per call, since SimpleDateFormat is not thread-safe. English keeps day
        // and month names the same on every device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FULL_DATE, Locale.ENGLISH);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }
    
    /**
     * Converts a date from the input format to the output format. Returns the converted date
     * string.
     * 
     * @param dateString The date string as formatted as the input.
     * @param inputFormat The format of the current date string.
     * @param outputFormat The format the output date string should be converted to.
     * @return the converted date string, or an empty string if parsing fails.
     */
    public static String convertDate(String dateString, String inputFormat, String outputFormat)  {
        // Both formats use English, so parsing and output don't depend on the device locale.
        DateFormat converter = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        SimpleDateFormat output = new SimpleDateFormat(outputFormat, Locale.ENGLISH);
        String result = "";
        try {
            // Example: "2020-03-05" read as "yyyy-MM-dd" and written as "dd/MM/yyyy" gives
            // "05/03/2020". Parsing stops where the pattern ends, so trailing text is ignored.
            result = output.format(converter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a date string in the given format.
     *
     * @param dateString The date string as formatted as the input.
     * @param inputFormat The format of the date string.
     * @return the parsed date, or null if parsing fails.
     */
    public static Date parseDate(String dateString, String inputFormat)  {
        DateFormat converter = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
        Date result = null;
        try {
            result = converter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Date addDays(Date input, int stepDays){
        Calendar cal = Calendar.getInstance();
        cal.setTime(input);
        // Calendar carries into the next month and year, so adding 1 to the 31st of January gives
        // the 1st of February. A negative step goes back.
        cal.add(Calendar.DAY_OF_MONTH, stepDays);

        return cal.getTime();
    }
}
