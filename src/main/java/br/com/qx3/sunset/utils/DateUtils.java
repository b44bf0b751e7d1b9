package br.com.qx3.sunset.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates in the data are DATE_TIME_FORMAT text, such as "2026-12-17T09:30:00"; a day is
 * DAY_FORMAT text, such as "2026-12-17".
 */
public class DateUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String HOUR_FORMAT = "HH:mm";

    /**
     * Null for a missing or unreadable date.
     */
    public static Calendar convertStringToDate(String date) {
        return parse(date, DATE_TIME_FORMAT);
    }

    public static String convertDateTimeToString(long millis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(millis);
    }

    /**
     * The day of a date, null for a missing or unreadable one.
     */
    public static String formatDate(Context context, String date) {
        Calendar calendar = convertStringToDate(date);
        return calendar != null ? new SimpleDateFormat(DAY_FORMAT, Locale.US).format(calendar.getTime()) : null;
    }

    /**
     * The day that formatDate gives, read back; null when unreadable.
     */
    public static Calendar getCalendar(Context context, String day) {
        return parse(day, DAY_FORMAT);
    }

    /**
     * The custom text when there is one, else "09:00 - 10:30", or only the start when the end is
     * unreadable.
     */
    public static String getFormattedHour(Context context, String startDate, String endDate, String customDate) {
        if (!TextUtils.isEmpty(customDate)) {
            return customDate;
        }
        Calendar start = convertStringToDate(startDate);
        Calendar end = convertStringToDate(endDate);
        SimpleDateFormat format = new SimpleDateFormat(HOUR_FORMAT, Locale.US);
        if (start == null) {
            return null;
        }
        return end != null ? format.format(start.getTime()) + " - " + format.format(end.getTime()) : format.format(start.getTime());
    }

    /**
     * The full date in the device's language, such as "Thursday, December 17, 2026".
     */
    public static String formatDateFull(Context context, String date) {
        Calendar calendar = convertStringToDate(date);
        return calendar != null ? DateFormat.getDateInstance(DateFormat.FULL, LocaleUtils.getLocale()).format(calendar.getTime()) : null;
    }

    private static Calendar parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
