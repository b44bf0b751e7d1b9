/*
 * Supplies the general programming list to the shared base adapter, reading every per-position
 * value from a list of Programming items. Each getter returns one field of the item at that
 * position, so hasSchedule and scheduled follow the item's own flags. Actions forward that item to
 * the ProgrammingListItemClick listener, with the position also passed for scheduling. updateItem
 * swaps a single entry and update replaces both the item list and currentItems; each then calls
 * notifyDataSetChanged.
 */
package br.com.qx3.sunset.adapter.programing;

import android.content.Context;

import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.view.fragment.programming.list.ProgrammingListItemClick;

import java.util.List;

public class ProgramingAdapter extends ProgramingBaseAdapter {
    private List<Programming> programing;
    private ProgrammingListItemClick programmingListItemClick;

    /**
     * The item list is kept by reference, so updateItem writes into the caller's own list.
     */
    public ProgramingAdapter(Context context, List<Programming> programing, List<Integer> currentItems, ProgrammingListItemClick programmingListItemClick) {
        super(context, currentItems);
        this.programing = programing;
        this.programmingListItemClick = programmingListItemClick;
    }

    @Override
    protected String getHeaderText(int position) {
        return programing.get(position).headerText;
    }

    @Override
    public long getHeaderId(int position) {
        return programing.get(position).headerId;
    }

    /**
     * Row count follows the list size, so positions given to the getters are expected in 0 to size
     * - 1; List.get throws outside that range.
     */
    @Override
    public int getCount() {
        return programing.size();
    }

    @Override
    public Object getItem(int position) {
        return programing.get(position);
    }

    @Override
    protected String getItemTitle(int position) {
        return programing.get(position).title;
    }

    @Override
    protected String getCoverUrl(int position) {
        return programing.get(position).coverUrl;
    }

    @Override
    protected boolean existEffectCover(int position) {
        return programing.get(position).coverEffect;
    }

    @Override
    protected String getAvatarUrl(int position) {
        return programing.get(position).avatarUrl;
    }

    @Override
    protected boolean hasSchedule(int position) {
        return programing.get(position).hasSchedule;
    }

    @Override
    protected boolean hasQuestion(int position) {
        return programing.get(position).hasQuestion;
    }

    @Override
    protected void actionSendQuestion(int position) {
        programmingListItemClick.onSendQuestionScheduleItem(programing.get(position));
    }

    @Override
    protected void actionSeeQuestions(int position){
        programmingListItemClick.onSeeQuestionsScheduleItem(programing.get(position));
    }

    @Override
    protected void actionSchedule(int position) {
        // Passes the position as well as the item, with no size check before the lookup.
        programmingListItemClick.onScheduleItem(programing.get(position), position);
    }

    /**
     * Replaces the item at position in the shared list; List.set throws IndexOutOfBoundsException
     * for a position outside 0 to size - 1, and an unmodifiable list rejects the call.
     */
    public void updateItem(Programming programming, int position){
        programing.set(position, programming);
        notifyDataSetChanged();
    }

    @Override
    protected String getHour(int position) {
        return programing.get(position).hour;
    }

    @Override
    protected String getDescription(int position) {
        return programing.get(position).description;
    }

    @Override
    protected List<Plenary> getPlenaries(int position) {
        return programing.get(position).plenaries;
    }

    @Override
    protected boolean scheduled(int position) {
        // Read from the item, so replacing a row through updateItem changes what this returns for
        // that row.
        return programing.get(position).scheduled;
    }

    @Override
    protected void actionSeeMore(int position) {
        programmingListItemClick.onSeeMoreScheduleItem(programing.get(position));
    }

    @Override
    protected boolean hideSeeMore(int position) {
        return programing.get(position).hideSeeMore;
    }

    /**
     * Replaces both lists by reference rather than copying them, then notifies observers that the
     * data changed.
     */
    public void update(List<Programming> programing, List<Integer> currentItems) {
        this.programing = programing;
        this.currentItems = currentItems;
        notifyDataSetChanged();
    }
}
