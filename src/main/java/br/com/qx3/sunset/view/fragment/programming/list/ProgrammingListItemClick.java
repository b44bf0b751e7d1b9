/*
 * Callbacks through which a programming row reports taps: the row with its position, see more,
 * send a question and see questions.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import br.com.qx3.sunset.model.programming.Programming;

/**
 * The actions of a programming row.
 */
public interface ProgrammingListItemClick {

    void onScheduleItem(Programming programmingItem, int position);

    void onSeeMoreScheduleItem(Programming programmingItem);

    void onSendQuestionScheduleItem(Programming programmingItem);

    void onSeeQuestionsScheduleItem(Programming programmingItem);
}
