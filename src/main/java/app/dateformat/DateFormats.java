/*
 * Holds two shared formatters: year-month-day with 24-hour time, and year-month-day alone.
 */
package app.dateformat;

import java.text.SimpleDateFormat;

public class DateFormats {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
}
