package br.com.qx3.sunset.controller.event;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.event.Event;

import com.google.gson.Gson;

/**
 * Events are kept as JSON in the preferences, one entry per event id. The current event is the
 * stored one of the selected id.
 */
public class ControllerEvent extends ControllerDefault {

    private static final String PREF_EVENT = "event_";

    public ControllerEvent(Context context) {
        super(context);
    }

    /**
     * Null when no event is selected or the selected one is not stored yet.
     */
    public Event getCurrentEvent() {
        String json = getSharedPreferences(context).getString(PREF_EVENT + getSelectedEventId(), null);
        return json != null ? new Gson().fromJson(json, Event.class) : null;
    }

    public void saveEvent(Event event) {
        getSharedPreferences(context).edit().putString(PREF_EVENT + event.eventId, new Gson().toJson(event)).apply();
    }

    /**
     * The current event's colour, else the app's own.
     */
    public int getEventPrimaryColor() {
        Event event = getCurrentEvent();
        return getColor(event != null ? event.primaryColor : null, R.color.color_primary);
    }

    public int getEventSecondaryColor() {
        Event event = getCurrentEvent();
        return getColor(event != null ? event.secondaryColor : null, R.color.color_secondary);
    }

    private int getColor(String hexaColor, int defaultColorId) {
        return TextUtils.isEmpty(hexaColor) ? ContextCompat.getColor(context, defaultColorId) : Color.parseColor(hexaColor);
    }
}
