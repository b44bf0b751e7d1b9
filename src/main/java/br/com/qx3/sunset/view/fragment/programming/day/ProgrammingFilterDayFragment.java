/*
 * Shows days in a horizontal list and keeps one marked as chosen, by its day string in
 * daySelected. The fragment is its own ProgrammingFilterSelectedDay and hands itself to
 * DayFilterAdapter; each choice, including the current day picked in onCreateView, updates
 * daySelected, re-marks the visible rows and is forwarded to listenerSelectedDay. Days are given
 * with setDays before the view exists or with refreshDays afterwards.
 */
package br.com.qx3.sunset.view.fragment.programming.day;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.adapter.programing.dayfilter.DayFilterAdapter;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of days. The current day (see ControllerPrograming.getCurrentProgrammingDay) is chosen
 * when the row is shown; each choice is marked and passed on to the listener.
 */
public class ProgrammingFilterDayFragment extends Fragment implements ProgrammingFilterSelectedDay {

    /**
     * Has to be set before the view is created to hear the initial day chosen in onCreateView.
     */
    private ProgrammingFilterSelectedDay listenerSelectedDay;
    /**
     * Starts empty so the adapter and getCurrentProgrammingDay get a list even without setDays;
     * markDay indexes this same list by adapter position.
     */
    private List<ProgrammingFilterDay> days = new ArrayList<>();
    /**
     * Compared by day string, so the choice survives refreshDays with new objects: with "11"
     * chosen, a refreshed list still marks its "11" row.
     */
    private String daySelected;
    private RecyclerView recyclerView;
    private DayFilterAdapter adapter;

    public static ProgrammingFilterDayFragment newInstance(MenuItem menuItem) {
        ProgrammingFilterDayFragment fragment = new ProgrammingFilterDayFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", menuItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListenerSelectedDay(ProgrammingFilterSelectedDay listenerSelectedDay) {
        this.listenerSelectedDay = listenerSelectedDay;
    }

    public void setDays(List<ProgrammingFilterDay> days) {
        this.days = days;
    }

    public void refreshDays(List<ProgrammingFilterDay> days) {
        this.days = days;
        // Before onCreateView there is no adapter, so the list is only stored and used when the
        // view is built.
        if (adapter != null) {
            adapter.updateItems(days);
            // Marking is posted to run later on the UI thread, after the adapter change is
            // handled, so it reads rows bound to the new list.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    markDays();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new DayFilterAdapter(getContext(), days, this);
        recyclerView.setAdapter(adapter);
        // Rows are marked as they appear, so scrolled and recycled rows show the choice too.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                markDay(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        // An index into days; a negative value chooses nothing, so daySelected stays null and no
        // row is marked.
        int currentDay = new ControllerPrograming(getContext()).getCurrentProgrammingDay(days);
        if (currentDay >= 0) {
            // No row exists yet, so markDays finds no children here and the attach listener marks
            // them once they appear; the listener is told at once.
            selectedDay(days.get(currentDay));
        }
        return recyclerView;
    }

    @Override
    public void selectedDay(ProgrammingFilterDay day) {
        daySelected = day.day;
        markDays();
        if (listenerSelectedDay != null) {
            listenerSelectedDay.selectedDay(day);
        }
    }

    private void markDays() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            markDay(recyclerView.getChildAt(i));
        }
    }

    private void markDay(View view) {
        DayFilterAdapter.ViewHolder holder = (DayFilterAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
        int position = holder.getAdapterPosition();
        // NO_POSITION, for a row not bound or being removed, counts as unselected instead of
        // indexing days with -1.
        boolean selected = position != RecyclerView.NO_POSITION && days.get(position).day.equals(daySelected);
        holder.txtDayOfMonth.setSelected(selected);
        if (selected) {
            holder.selected();
        } else {
            holder.unselected();
        }
    }
}
