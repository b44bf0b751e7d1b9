package br.com.qx3.sunset.utils;

public class IconUtils {

    /**
     * The HTML character reference of a numeric icon code, such as 9733 giving "&#9733;", which
     * Html.fromHtml turns into the icon's character.
     */
    public static String getIcon(long code) {
        return "&#" + code + ";";
    }
}
