/*
 * Callback that receives the day chosen in a day filter.
 */
package br.com.qx3.sunset.view.fragment.programming.day;

import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

public interface ProgrammingFilterSelectedDay {

    void selectedDay(ProgrammingFilterDay day);
}
