package br.com.qx3.sunset.utils;

import java.util.Locale;

public class SystemUtils {

    /**
     * The device's language code, such as "pt" or "en".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
