package melvovik.jocula.speedbooster.util;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Dates for the battery-trend pager label: the right page is today, the center page yesterday
 * and the left page two days ago.
 */
public class DateFormatter {
    public static String rightPageDate()
    {
        return dateDaysAgo( 0 );
    }

    public static String centerPageDate()
    {
        return dateDaysAgo( 1 );
    }

    public static String leftPageDate()
    {
        return dateDaysAgo( 2 );
    }

    private static String dateDaysAgo( int days )
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.DAY_OF_YEAR, -days );
        return DateFormat.getDateInstance( DateFormat.MEDIUM ).format( calendar.getTime() );
    }
}
