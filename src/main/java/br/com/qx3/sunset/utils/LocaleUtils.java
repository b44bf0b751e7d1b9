/*
 * Gives the device's default locale, which DateUtils uses for full dates.
 */
package br.com.qx3.sunset.utils;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
