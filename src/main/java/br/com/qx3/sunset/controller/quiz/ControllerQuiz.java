/*
 * Each call loads a fresh copy of the current event through ControllerEvent, so a change to the
 * flag lasts only once saveEvent writes that copy back under the event's id.
 */
package br.com.qx3.sunset.controller.quiz;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;

/**
 * The quiz ranking visibility, kept in the current event's config.
 */
public class ControllerQuiz extends ControllerDefault {

    public ControllerQuiz(Context context) {
        super(context);
    }

    public boolean hideQuizRanking() {
        Event event = new ControllerEvent(context).getCurrentEvent();
        // False with no current event; getQuizConfig fills in a missing quiz config, whose flag
        // starts false.
        return event != null && event.getQuizConfig().hideQuizRanking;
    }

    /**
     * Stored only when there is a current event.
     */
    public void changeQuizRankingStatus(boolean hideQuizRanking) {
        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();
        if (event != null) {
            event.getQuizConfig().hideQuizRanking = hideQuizRanking;
            controllerEvent.saveEvent(event);
        }
    }
}
