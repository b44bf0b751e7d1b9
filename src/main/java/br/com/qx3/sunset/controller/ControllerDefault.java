package br.com.qx3.sunset.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the controllers: the context they work in, and the app's preferences, which keep the
 * selected event.
 */
public class ControllerDefault {

    private static final String PREFERENCES_NAME = "sunset_preferences";
    private static final String PREF_SELECTED_EVENT_ID = "selected_event_id";

    protected Context context;

    public ControllerDefault(Context context) {
        this.context = context;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until an event is selected.
     */
    public String getSelectedEventId() {
        return getSharedPreferences(context).getString(PREF_SELECTED_EVENT_ID, null);
    }

    public void setSelectedEventId(String eventId) {
        getSharedPreferences(context).edit().putString(PREF_SELECTED_EVENT_ID, eventId).apply();
    }
}
