/*
 * Abstract base for pages that list programming sessions in a sticky-header list, where subclasses
 * choose where sessions and filter days come from and whether plenary filtering applies.
 * setContent builds or refreshes the day filter child fragment and the list adapter. setPrograming
 * runs again on the REFRESH_PROGRAMING broadcast (while started), on each resume after the first,
 * and after each filter choice. The plenary selection map and the selected day are protected state
 * that subclasses read in getProgramming. Row callbacks toggle a session in my schedule or open
 * one of three session screens through openProgramming.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.ProgramingAdapter;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.params.ParamsScheduleProgramming;
import br.com.qx3.sunset.service.firebase.my_schedule.ServiceMySchedule;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgramming;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterDayFragment;
import br.com.qx3.sunset.view.fragment.programming.day.ProgrammingFilterSelectedDay;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.plenary.PlenaryDialogFragment;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class ProgramingBaseFragment extends BaseFragment implements ProgrammingListItemClick, PlenaryDialogFragment.SelectedPlenaries, ProgrammingFilterSelectedDay {

    /**
     * Kept from onCreate and used for the adapter, the schedule services and the unregister call
     * in onDestroy.
     */
    private Context context;
    private StickyListHeadersListView listView;
    private ProgramingAdapter mAdapter;

    /**
     * Null until the first setPrograming makes it an empty map; the dialog callback later replaces
     * it as a whole.
     */
    protected HashMap<String, Plenary> filterPlenariesSelected;

    /**
     * Null until a day is picked in the day filter, and passed to the subclass as is.
     */
    protected String filterDaySelected;
    private ProgrammingFilterDayFragment filterDayFragment;

    protected ControllerPrograming controllerPrograming;
    private ControllerMySchedule controllerMySchedule;

    /**
     * True until the first onResume, so the first resume doesn't reload the content that creation
     * just showed, while later resumes, such as returning from a session screen, do.
     */
    private boolean start = true;

    /**
     * BROADCAST
     **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only the list; the day filter is not refreshed by this broadcast.
            setValues();
        }
    };

    private BroadcastReceiver broadcastReceiverOpenFilter = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            openFilter();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_PROGRAMING"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment closed while visible still holds the OPEN_FILTER registration.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiverOpenFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume start is true, so nothing reloads; on the second it is false and
        // setPrograming runs.
        if (!start) {
            setValues();
        }
        start = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Unregistering first means a true hint set twice leaves a single registration and a false
        // hint leaves none. A page without plenaries never registers.
        if (havePlenaries()) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverOpenFilter);
            if (isVisibleToUser) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverOpenFilter, new IntentFilter("OPEN_FILTER"));
            }
        }
    }

    @Override
    protected void contentRequest() {
        // A legacy menu item starts no request, and neither does a missing menu item.
        if (!contentLegacy()) {
            Intent i = new Intent(getContext(), FirebaseServiceProgramming.class);
            MenuItem menuItem = getMenuItem();
            if (menuItem != null) {
                i.putExtra("PARAM_MENU_ITEM", menuItem);
                getActivity().startService(i);
            }
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_programing;
    }

    @Override
    protected void initController() {
        controllerPrograming = new ControllerPrograming(getContext());
        controllerMySchedule = new ControllerMySchedule(getContext());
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
        return getString(R.string.screen_programing);
    }

    @Override
    protected void setContent() {
        setFilterDays();
        setPrograming();
        // Only the visible page sets the shared toolbar icon, so a page refreshed off screen
        // does not hide the filter of the page on screen.
        if (getUserVisibleHint()) {
            changeToolbarIconFilter();
        }
    }

    protected abstract List<ProgrammingFilterDay> getDays();

    protected abstract List<Programming> getProgramming();

    protected abstract boolean haveFilterDays();

    protected abstract boolean havePlenaries();

    @Override
    protected boolean contentEmpty() {
        // True before any adapter exists and when the adapter has zero rows.
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    private void setFilterDays() {
        if (!activityDestroyed()) {
            // A null or empty day list leaves any existing day filter as it was.
            if (haveFilterDays()) {
                List<ProgrammingFilterDay> days = getDays();
                if (days != null && days.size() > 0) {
                    // The day fragment is added once and then only refreshed.
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // after the state is saved.
                    if (filterDayFragment == null) {
                        filterDayFragment = ProgrammingFilterDayFragment.newInstance(getMenuItem());
                        filterDayFragment.setListenerSelectedDay(this);
                        filterDayFragment.setDays(days);
                        getChildFragmentManager().beginTransaction().replace(R.id.frame_content_days, filterDayFragment).commitAllowingStateLoss();
                    } else {
                        filterDayFragment.refreshDays(days);
                    }
                }
            }
        }
    }

    private void setPrograming() {
        if (!activityDestroyed()) {
            if(listView != null){
                // The map must exist before getProgramming, because subclasses copy its values
                // there.
                if(filterPlenariesSelected == null){
                    filterPlenariesSelected = new HashMap<>();
                }
                List<Programming> list = getProgramming();
                // Specify an adapter
                if (list != null) {

                    // These are the indexes of the current items. The list jumps to the first one.
                    // An empty list empties the rows, and the empty view shows.
                    List<Integer> positions = controllerPrograming.getCurrentItems(list);

                    if (mAdapter == null) {
                        mAdapter = new ProgramingAdapter(context, list, positions, this);
                        listView.setAdapter(mAdapter);
                    } else {
                        mAdapter.update(list, positions);
                    }

                    if (positions.size() > 0) {
                        listView.setSelection(positions.get(0));
                    }
                    // The empty view is updated after the adapter, since contentEmpty reads its
                    // row count.
                    changeVisibilityContentEmpty(contentEmpty());
                }
            }
        }
    }

    @Override
    public void onScheduleItem(Programming programmingItem, int position) {
        // The flag is flipped on the row's own object and the row is redrawn first, so the row
        // changes before the local store and the remote service are told.
        programmingItem.scheduled = !programmingItem.scheduled;
        mAdapter.updateItem(programmingItem, position);

        HashMap<String, String> params = ParamsScheduleProgramming.getParams(programmingItem);

        // The new flag picks the branch: true adds the item locally and schedules it remotely;
        // false cancels both.
        if (programmingItem.scheduled) {
            controllerMySchedule.addScheduleProgrammingItem(programmingItem);
            ServiceMySchedule.schedule(context, programmingItem.programmingId, params, null);
        } else {
            controllerMySchedule.cancelScheduleProgrammingItem(programmingItem);
            ServiceMySchedule.cancelSchedule(context, programmingItem.programmingId, params, null);
        }

        // Tells the my schedule list to reload after the change.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_MY_SCHEDULE"));
    }

    @Override
    public void onSeeMoreScheduleItem(Programming programmingItem) {
        openProgramming(this, ViewProgrammingDetailActivity.class, programmingItem, getMenuItem());
    }

    @Override
    public void onSendQuestionScheduleItem(Programming programmingItem) {
        openProgramming(this, ViewProgrammingSendQuestionActivity.class, programmingItem, getMenuItem());
    }

    @Override
    public void onSeeQuestionsScheduleItem(Programming programmingItem) {
        openProgramming(this, ViewProgrammingQuestionsActivity.class, programmingItem, getMenuItem());
    }

    /**
     * Opens a session's screen with the session and its menu item. My schedule's rows open the
     * same screens.
     */
    public static void openProgramming(Fragment fragment, Class<?> screen, Programming programmingItem, MenuItem menuItem) {
        Intent i = new Intent(fragment.getContext(), screen);
        i.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        i.putExtra("PARAM_MENU_ITEM", menuItem);
        fragment.startActivity(i);
    }

    /**
     * Each OPEN_FILTER builds a new dialog and attaches this page as its listener.
     */
    private void openFilter() {
        if (!activityDestroyed()) {
            // Each OPEN_FILTER builds a new dialog. The dialog receives the current selection map
            // itself, not a copy made here. A page of a screen in the background, such as the
            // home's under a screen opened from its "more" tab, leaves it to the screen on top.
            if (havePlenaries() && getUserVisibleHint() && isResumed()) {
                // Every dialog uses the same tag in this page's child fragment manager.
                String tag = "dialogFilter";
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                // Create and show the dialog.
                PlenaryDialogFragment plenaryDialogFragment = PlenaryDialogFragment.newInstance(getMenuItem());
                plenaryDialogFragment.setListenerSelectedPlenaries(this);
                plenaryDialogFragment.setFilterPlenariesSelected(filterPlenariesSelected);
                plenaryDialogFragment.show(ft, tag);
            }
        }
    }

    @Override
    public void selectedPlenaries(HashMap<String, Plenary> filterPlenariesSelected) {
        // Takes the map as given and rebuilds only the list; the day filter stays as it was.
        this.filterPlenariesSelected = filterPlenariesSelected;
        setPrograming();
    }

    @Override
    public void selectedDay(ProgrammingFilterDay filterDay) {
        // Keeps only the day string of the chosen filter, then rebuilds the list with it.
        this.filterDaySelected = filterDay.day;
        setPrograming();
    }


}
