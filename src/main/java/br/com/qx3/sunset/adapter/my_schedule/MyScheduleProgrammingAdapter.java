/*
 * Feeds the user's own schedule rows to the shared programming base adapter, answering each
 * per-position query from a list of MyScheduleProgramming items. Each getter returns one field of
 * the item at the given position, and each action method passes that item to the
 * MyScheduleProgrammingListItemClick listener. Every row reports both hasSchedule and scheduled as
 * true, whatever the item holds. The item list and the base class's currentItems are kept in step
 * by removeItem and update, each of which then calls notifyDataSetChanged.
 */
package br.com.qx3.sunset.adapter.my_schedule;

import android.content.Context;

import br.com.qx3.sunset.adapter.programing.ProgramingBaseAdapter;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.view.fragment.my_schedule.programming.MyScheduleProgrammingListItemClick;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleProgrammingAdapter extends ProgramingBaseAdapter {
    private List<MyScheduleProgramming> items;

    private MyScheduleProgrammingListItemClick listItemClick;

    /**
     * Stores the item list by reference, so later changes the caller makes to that list appear
     * here.
     */
    public MyScheduleProgrammingAdapter(Context context, List<MyScheduleProgramming> items, List<Integer> currentItems, MyScheduleProgrammingListItemClick listItemClick) {
        super (context,  currentItems);
        this.items = items;
        this.listItemClick = listItemClick;
    }

    @Override
    protected String getHeaderText(int position) {
        return items.get(position).headerText;
    }

    @Override
    protected String getItemTitle(int position) {
        return items.get(position).title;
    }

    @Override
    protected String getCoverUrl(int position) {
        return items.get(position).coverUrl;
    }

    @Override
    protected boolean existEffectCover(int position) {
        return items.get(position).coverEffect;
    }

    @Override
    protected String getAvatarUrl(int position) {
        return items.get(position).avatarUrl;
    }

    @Override
    protected boolean hasSchedule(int position) {
        // Fixed true, so no item in this adapter can report itself as unschedulable.
        return true;
    }

    @Override
    protected boolean hasQuestion(int position) {
        return items.get(position).hasQuestion;
    }

    @Override
    protected void actionSendQuestion(int position) {
        listItemClick.onSendQuestionScheduleItem(items.get(position));
    }

    @Override
    protected void actionSeeQuestions(int position){
        listItemClick.onSeeQuestionsScheduleItem(items.get(position));
    }

    @Override
    protected void actionSchedule(int position) {
        // Makes no call for a position at or past the current size, so a stale position after
        // removeItem has shortened the list is ignored.
        if (items.size() > position) {
            listItemClick.onScheduleItem(items.get(position), position);
        }
    }

    @Override
    protected String getHour(int position) {
        return items.get(position).hour;
    }

    @Override
    protected String getDescription(int position) {
        return items.get(position).description;
    }

    @Override
    protected List<Plenary> getPlenaries(int position) {
        return items.get(position).plenaries;
    }

    @Override
    protected boolean scheduled(int position) {
        // Fixed true as well, unlike the general adapter, which reads the item's own flag.
        return true;
    }

    @Override
    protected void actionSeeMore(int position) {
        // Same size guard as actionSchedule, so a position past the end reaches no listener.
        if (items.size() > position) {
            listItemClick.onSeeMoreScheduleItem(items.get(position));
        }
    }

    @Override
    protected boolean hideSeeMore(int position) {
        return items.get(position).hideSeeMore;
    }

    @Override
    public long getHeaderId(int position) {
        return items.get(position).headerId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Removes from the same list object passed to the constructor or to update, since no copy is
     * made. Later rows shift down by one, and currentItems with them.
     */
    public void removeItem(int position){
        items.remove(position);
        // Rebuilds the positions: with currentItems [1, 3, 5] and position 3, entry 3 is dropped,
        // 5 becomes 4 and 1 stays, giving [1, 4].
        List<Integer> shifted = new ArrayList<>();
        for (Integer current : currentItems) {
            if (current != position) shifted.add(current > position ? current - 1 : current);
        }
        // Assigns a new list rather than editing the old one, so the list handed to the
        // constructor or to update keeps its contents.
        currentItems = shifted;
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists by reference, then notifies observers that the data changed.
     */
    public void update(List<MyScheduleProgramming> items, List<Integer> currentItems) {
        this.items = items;
        this.currentItems = currentItems;
        notifyDataSetChanged();
    }

}
