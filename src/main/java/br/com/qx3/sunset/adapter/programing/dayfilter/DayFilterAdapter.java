/*
 * Shows a horizontal-style list of filter days in a RecyclerView, each row displaying the day of
 * month and day of week tinted with the current event's primary colour. The colour and two oval
 * backgrounds are prepared once in the constructor and shared by every view holder. Tapping a row
 * hands its ProgrammingFilterDay to the ProgrammingFilterSelectedDay callback. updateItems swaps
 * the whole backing list and redraws everything.
 */
package br.com.qx3.sunset.adapter.programing.dayfilter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterSelectedDay;

import java.util.List;

public class DayFilterAdapter extends RecyclerView.Adapter<DayFilterAdapter.ViewHolder> {

    private ProgrammingFilterSelectedDay selectedDay;
    private List<ProgrammingFilterDay> days;
    private int eventColor;
    private Drawable indicatorSelected;
    private Drawable indicatorUnSelected;

    /**
     * The event colour is read once here, so rows keep this colour even if the current event
     * changes later; both backgrounds come from the same oval drawable, one tinted with the event
     * colour and one with 0.
     */
    public DayFilterAdapter(Context context, List<ProgrammingFilterDay> days, ProgrammingFilterSelectedDay selectedDay) {
        this.days = days;
        this.selectedDay = selectedDay;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        this.eventColor = controllerEvent.getEventPrimaryColor();

        indicatorSelected = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_white_oval), eventColor);
        indicatorUnSelected = DrawableUtils.transformDrawableColor(ContextCompat.getDrawable(context, R.drawable.bkg_white_oval), 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programming_day_filter_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The click listener captures this position's day, so a recycled holder gets a fresh
        // listener on every bind and never reports a stale day.
        final ProgrammingFilterDay day = days.get(position);

        // The empty-string concatenation turns the day fields into text; this works whether the
        // fields are numbers or strings.
        viewHolder.txtDayOfMonth.setText("" + day.dayOfMonth);
        viewHolder.txtDayOfWeek.setText("" + day.dayOfWeek);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the selected state of the day-of-month view: when it is already
                // selected, a tap does nothing, so the callback is not fired again for the current
                // day.
                if (!viewHolder.txtDayOfMonth.isSelected()) {
                    selectedDay.selectedDay(day);
                }
            }
        });
    }

    /**
     * The list is replaced rather than merged, and notifyDataSetChanged rebinds all rows,
     * resetting their listeners.
     */
    public void updateItems(List<ProgrammingFilterDay> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDayOfMonth;
        public TextView txtDayOfWeek;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtDayOfMonth = (TextView) itemLayoutView.findViewById(R.id.day_filter_item_day_of_month);
            txtDayOfWeek = (TextView) itemLayoutView.findViewById(R.id.day_filter_item_day_of_week);
            // Both labels start in the event colour; selected() switches the day-of-month label to
            // white on the tinted oval, and unselected() restores the event colour.
            txtDayOfWeek.setTextColor(eventColor);
            txtDayOfMonth.setTextColor(eventColor);
        }

        public void selected() {
            txtDayOfMonth.setBackground(indicatorSelected);
            txtDayOfMonth.setTextColor(Color.WHITE);
        }

        public void unselected() {
            txtDayOfMonth.setBackground(indicatorUnSelected);
            txtDayOfMonth.setTextColor(eventColor);
        }
    }
}
