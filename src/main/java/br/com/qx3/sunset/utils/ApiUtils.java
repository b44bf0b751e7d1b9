package br.com.qx3.sunset.utils;

import android.content.Context;

import br.com.qx3.sunset.R;

public class ApiUtils {

    /**
     * The backend's base URL, ending in "/".
     */
    public static String getApiPath(Context context) {
        return context.getString(R.string.api_path);
    }
}
