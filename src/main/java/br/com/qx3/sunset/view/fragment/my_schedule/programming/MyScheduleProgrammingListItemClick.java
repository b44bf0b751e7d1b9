/*
 * Callbacks through which a row of the user's schedule reports taps: the row itself with its
 * position, see more, send a question and see questions.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.programming;

import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;

/**
 * The actions of a row of my schedule.
 */
public interface MyScheduleProgrammingListItemClick {

    void onScheduleItem(MyScheduleProgramming item, int position);

    void onSeeMoreScheduleItem(MyScheduleProgramming item);

    void onSendQuestionScheduleItem(MyScheduleProgramming item);

    void onSeeQuestionsScheduleItem(MyScheduleProgramming item);
}
