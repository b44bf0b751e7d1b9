/*
 * Lists the user's scheduled sessions for one menu item, narrowed by a day from a child day bar
 * and by rooms from a dialog. Rows come from ControllerMySchedule, and each is turned into the
 * agenda's Programming so that the sessions happening now can be found and the session screens
 * opened. setValues is called when the calendar listener reports, when the agenda broadcasts
 * REFRESH_MY_SCHEDULE, and on each resume after the first. The rooms dialog opens on an
 * OPEN_FILTER broadcast, and a new room or day choice queries the rows again at once.
 */
package br.com.qx3.sunset.view.fragment.my_schedule.programming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.my_schedule.MyScheduleProgrammingAdapter;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.FirebaseServiceMySchedule;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterDayFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterSelectedDay;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingBaseFragment;
import br.com.qx3.sunset.view.fragment.programming.plenary.PlenaryDialogFragment;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.modelmapper.ModelMapper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The user's own sessions, with the agenda's day bar and rooms filter. The rows follow the
 * calendar copied by FirebaseServiceMySchedule and the changes made in the agenda.
 */
public class MyScheduleProgrammingFragment extends BaseFragment implements MyScheduleProgrammingListItemClick, PlenaryDialogFragment.SelectedPlenaries, ProgrammingFilterSelectedDay {

    private StickyListHeadersListView listView;
    private MyScheduleProgrammingAdapter mAdapter;

    /**
     * Rooms as the plenary dialog hands them back; empty until the dialog reports, and passed to
     * the query as a list of its values.
     */
    private HashMap<String, Plenary> filterPlenariesSelected = new HashMap<>();

    /**
     * Null until the day bar reports a choice through selectedDay.
     */
    private String filterDaySelected;
    /**
     * Created once, with the first non-empty set of days, and reused for every later refresh.
     */
    private ProgrammingFilterDayFragment filterDayFragment;

    private ControllerMySchedule controllerMySchedule;
    private ControllerPrograming controllerPrograming;

    /**
     * True only until the first onResume, so that resume does not reload what the first setup has
     * just filled.
     */
    private boolean start = true;

    /**
     * Reloads the screen on the agenda's broadcast, heard only between onStart and onStop.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    private BroadcastReceiver broadcastReceiverOpenFilter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openFilter();
        }
    };

    /**
     * The menu item travels in the arguments, so it is still there when the system recreates the
     * fragment.
     */
    public static MyScheduleProgrammingFragment newInstance(MenuItem itemFB) {
        MyScheduleProgrammingFragment f = new MyScheduleProgrammingFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The agenda sends REFRESH_MY_SCHEDULE after a session is added or removed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_MY_SCHEDULE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Changes made while stopped are not heard, but onResume then calls setValues, so the rows
        // catch up.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen closed while visible still holds the OPEN_FILTER registration.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiverOpenFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!start) {
            setValues();
        }
        start = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // OPEN_FILTER is heard only while this screen is visible.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverOpenFilter);
        // Unregistering first keeps a repeated true hint from registering the receiver twice.
        if (isVisibleToUser) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverOpenFilter, new IntentFilter("OPEN_FILTER"));
        }
    }

    @Override
    protected void contentRequest() {
        // The calendar listener stays attached and reports every change of the calendar.
        new FirebaseServiceMySchedule(getContext()).loadMySchedule(getMenuItem(), new FirebaseServiceMySchedule.LoadedService() {
            @Override
            public void loadedFinish() {
                setValues();
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_programing;
    }

    @Override
    protected void initController() {
        controllerMySchedule = new ControllerMySchedule(getContext());
        controllerPrograming = new ControllerPrograming(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = rootView.findViewById(R.id.list_view);
        // A view made again starts without rows, so setContent gives it a new adapter.
        mAdapter = null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getMenuItem().title;
    }

    @Override
    protected void setContent() {
        // The day bar first, because its first choice sets filterDaySelected.
        setFilterDays();
        setMySchedule();
        if (getUserVisibleHint()) {
            changeToolbarIconFilter();
        }
    }

    @Override
    protected boolean contentEmpty() {
        // No adapter yet, before setMySchedule first runs, also counts as empty.
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    @Override
    protected boolean showToolbarIconFilter() {
        // The filter icon shows only when the menu item has rooms to choose from.
        return new ControllerPlenary(getContext()).getPlenaries(getMenuItem()).size() > 0;
    }

    private void setFilterDays() {
        List<ProgrammingFilterDay> days = new ArrayList<>();
        // Only the calendar's days that have an entry of the PROGRAMMING type.
        for (String day : controllerMySchedule.getDays(getMenuItem(), MyScheduleProgramming.TYPE.PROGRAMMING.name())) {
            days.add(new ProgrammingFilterDay(getContext(), day));
        }
        // The bar is added with the first day and then follows the calendar, also when it empties.
        if (filterDayFragment != null) {
            filterDayFragment.refreshDays(days);
        } else if (days.size() > 0) {
            filterDayFragment = ProgrammingFilterDayFragment.newInstance(getMenuItem());
            filterDayFragment.setListenerSelectedDay(this);
            filterDayFragment.setDays(days);
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // as can happen when a listener reports late.
            getChildFragmentManager().beginTransaction().replace(R.id.frame_content_days, filterDayFragment).commitAllowingStateLoss();
        }
    }

    /**
     * An empty result empties the list and shows the empty view, where the layout has one. The
     * sessions happening now are marked and the list jumps to the first one.
     */
    private void setMySchedule() {
        // The query takes the current room and day choices, so every caller below re-reads with
        // both filters kept.
        List<MyScheduleProgramming> list = controllerMySchedule.getMySchedule(getMenuItem(), new ArrayList<>(filterPlenariesSelected.values()), filterDaySelected, MyScheduleProgramming.TYPE.PROGRAMMING.name());
        List<Programming> programmings = new ArrayList<>();
        for (MyScheduleProgramming item : list) {
            programmings.add(getProgramming(item));
        }
        // The positions index programmings, which has one entry per row in the same order, so they
        // are also row positions; for example, if only the third row is happening now, positions
        // is [2].
        List<Integer> positions = controllerPrograming.getCurrentItems(programmings);
        if (mAdapter == null) {
            mAdapter = new MyScheduleProgrammingAdapter(getContext(), list, positions, this);
            listView.setAdapter(mAdapter);
        } else {
            // A kept adapter is updated in place, so the list keeps its listeners.
            mAdapter.update(list, positions);
        }
        // Jumps to the first session happening now; with none, the scroll position is left as it
        // is.
        if (positions.size() > 0) {
            listView.setSelection(positions.get(0));
        }
        changeVisibilityContentEmpty(contentEmpty());
    }

    /**
     * The agenda's copy of the row's session, which the session screens and the backend take. A
     * session whose content was never loaded here is copied from the row itself.
     */
    private Programming getProgramming(MyScheduleProgramming item) {
        Programming programming = controllerPrograming.getProgramingItem(item.programmingId);
        if (programming == null) {
            // The mapper copies the fields the row shares with Programming by name, the row's own
            // id among them, which is cleared so the copy does not carry the id of a schedule row.
            programming = new ModelMapper().map(item, Programming.class);
            programming.setId(null);
        }
        // The row's rooms replace the agenda's, also on a stored session.
        programming.plenaries = item.plenaries;
        return programming;
    }

    @Override
    public void onScheduleItem(MyScheduleProgramming item, int position) {
        // Every row here is scheduled, so its button removes it, as the agenda's does.
        Programming programming = getProgramming(item);
        controllerMySchedule.cancelScheduleProgrammingItem(programming);
        ServiceMySchedule.cancelSchedule(getContext(), programming.programmingId, ParamsScheduleProgramming.getParams(programming), null);
        // Only the tapped row goes, by its adapter position, without querying the calendar again.
        mAdapter.removeItem(position);
        changeVisibilityContentEmpty(contentEmpty());
    }

    @Override
    public void onSeeMoreScheduleItem(MyScheduleProgramming item) {
        ProgramingBaseFragment.openProgramming(this, ViewProgrammingDetailActivity.class, getProgramming(item), getMenuItem());
    }

    @Override
    public void onSendQuestionScheduleItem(MyScheduleProgramming item) {
        ProgramingBaseFragment.openProgramming(this, ViewProgrammingSendQuestionActivity.class, getProgramming(item), getMenuItem());
    }

    @Override
    public void onSeeQuestionsScheduleItem(MyScheduleProgramming item) {
        ProgramingBaseFragment.openProgramming(this, ViewProgrammingQuestionsActivity.class, getProgramming(item), getMenuItem());
    }

    private void openFilter() {
        // A screen in the background leaves the filter to the one on top.
        if (!activityDestroyed() && getUserVisibleHint() && isResumed()) {
            // The dialog starts from the current room choice and reports the new one through
            // selectedPlenaries.
            PlenaryDialogFragment plenaryDialogFragment = PlenaryDialogFragment.newInstance(getMenuItem());
            plenaryDialogFragment.setListenerSelectedPlenaries(this);
            plenaryDialogFragment.setFilterPlenariesSelected(filterPlenariesSelected);
            plenaryDialogFragment.show(getChildFragmentManager().beginTransaction(), "dialogFilter");
        }
    }

    @Override
    public void selectedPlenaries(HashMap<String, Plenary> filterPlenariesSelected) {
        // The dialog's map replaces the old choice as a whole rather than being merged into it.
        this.filterPlenariesSelected = filterPlenariesSelected;
        setMySchedule();
    }

    @Override
    public void selectedDay(ProgrammingFilterDay filterDay) {
        // Re-querying keeps the room choice, so both filters apply together.
        this.filterDaySelected = filterDay.day;
        setMySchedule();
    }
}
