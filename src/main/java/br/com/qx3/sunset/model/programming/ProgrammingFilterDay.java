package br.com.qx3.sunset.model.programming;

import android.content.Context;

import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.LocaleUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One entry in the schedule's day filter. Its day string is parsed once into a Date plus display
 * parts in the app locale.
 */
public class ProgrammingFilterDay implements Serializable {

    public int dayOfMonth;
    public Date date;
    public String day;
    public String month;
    public String dayOfWeek;

    public ProgrammingFilterDay(Context context, String day) {
        Calendar calendar = DateUtils.getCalendar(context, day);
        // If the day string cannot be turned into a calendar, every field keeps its default,
        // including day itself, which stays null.
        if (calendar != null) {
            Locale locale = LocaleUtils.getLocale();
            this.day = day;
            this.date = calendar.getTime();
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // The month uses its full name and the weekday its short form, both in the locale from
            // LocaleUtils.
            this.month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
            this.dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
        }
    }
}
