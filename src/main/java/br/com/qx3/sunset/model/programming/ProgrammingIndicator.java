/*
 * Works out, once per row, the hour badge colour, the observation colour and the observation label
 * from the scheduled and current flags, drawing on colour resources or on the selected event's
 * primary colour.
 */
package br.com.qx3.sunset.model.programming;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

/**
 * Colours and observation of a programming row: a session happening now wins over one in my
 * schedule; any other has no observation.
 */
public class ProgrammingIndicator {

    public int backgroundColorHour;
    /**
     * Equal to backgroundColorHour in each of the three branches.
     */
    public int textColorObservation;
    /**
     * Stays null when the row is neither current nor scheduled.
     */
    public String observation;

    public ProgrammingIndicator(Context context, boolean scheduled, boolean current) {
        if (current) {
            backgroundColorHour = ContextCompat.getColor(context, R.color.color_current);
            textColorObservation = backgroundColorHour;
            observation = context.getString(R.string.lbl_happening_now);
        } else if (scheduled) {
            // Takes the colour from ControllerEvent rather than from a resource, so scheduled rows
            // carry the event's primary colour.
            backgroundColorHour = new ControllerEvent(context).getEventPrimaryColor();
            textColorObservation = backgroundColorHour;
            observation = context.getString(R.string.lbl_in_my_schedule);
        } else {
            backgroundColorHour = ContextCompat.getColor(context, R.color.color_text_gray_regular);
            textColorObservation = backgroundColorHour;
        }
    }
}
