/*
 * Lists exhibitors, either of one category or of the menu item, with a search box that filters the
 * rows. On view creation it starts FirebaseServiceExhibitor with the fragment's arguments, plus
 * FirebaseServiceGetMyFollowers, and then reads stored exhibitors through ControllerExhibitor.
 * While the fragment is started, a REFRESH_EXHIBITOR broadcast refreshes through setValues, and
 * REFRESH_GET_FOLLOWERS reruns setContent. A favourite tap saves or deletes a follow through
 * ControllerFollow and FollowUtils, then flips that row's flag in the adapter. The adapter is
 * built from the first non-null list and updated afterwards with the current query.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.exhibitor.ExhibitorAdapter;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class ExhibitorsListFragment extends BaseFragment implements ExhibitorItemClick{

    private ListView listView;
    private SearchView searchView;
    private ControllerExhibitor controllerExhibitor;
    private ControllerFollow controllerFollow;
    private ExhibitorAdapter exhibitorAdapter;
    private ExhibitorCategory category;
    /**
     * True until the first onResume. That resume skips setContent because onCreateView has just
     * filled the list with a forced setValues. The flag is never set back, so every later resume
     * refreshes.
     */
    private boolean start = true;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Going through setValues means the update is ignored unless resumed, and the empty
            // view is updated too.
            setValues();
        }
    };

    private BroadcastReceiver broadcastReceiverFollows = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls setContent directly, so it runs even when not resumed and leaves the empty
            // view as it was.
            setContent();
        }
    };

    public static ExhibitorsListFragment newInstance(MenuItem itemFB) {
        ExhibitorsListFragment fragment = new ExhibitorsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The category, when present, decides which exhibitors are listed. The other factory leaves it
     * out, so the menu item is used instead.
     */
    public static ExhibitorsListFragment newInstance(MenuItem itemFB, ExhibitorCategory category) {
        ExhibitorsListFragment fragment = new ExhibitorsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        args.putSerializable("PARAM_EXHIBITOR_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers live only between onStart and onStop. Broadcasts sent while stopped are
        // missed, and the next onResume refreshes instead.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_EXHIBITOR"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverFollows, new IntentFilter("REFRESH_GET_FOLLOWERS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverFollows);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Closes the keyboard when the user pages away from this tab with the search box open.
        if(getActivity() != null && !isVisibleToUser && searchView != null)
            KeyboardUtils.closeKeyboard(getActivity(), searchView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows the forced fill in onCreateView; later resumes pick up data
        // stored while away.
        if (!start)
            setContent();
        else
            start = false;
    }

    private void loadFollows(){
        Intent intent = new Intent(getContext(), FirebaseServiceGetMyFollowers.class);
        getActivity().startService(intent);
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceExhibitor.class);
        // The service gets the whole arguments bundle, including the menu item and the optional
        // category.
        intent.putExtras(getArguments());
        getActivity().startService(intent);
        loadFollows();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_exhibitor_list;
    }

    @Override
    protected void initController() {
        controllerExhibitor = new ControllerExhibitor(getContext());
        controllerFollow = new ControllerFollow(getContext());
        // This stays null when the fragment was made with the factory without a category.
        category = (ExhibitorCategory) getArguments().getSerializable("PARAM_EXHIBITOR_CATEGORY");
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // A view made again starts without rows, so setContent gives it a new adapter.
        exhibitorAdapter = null;
        searchView = (SearchView) rootView.findViewById(R.id.search_view);

        // Expanding shows the search field without a tap, and clearing focus keeps the keyboard
        // from opening on entry.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
    }

    @Override
    protected void initListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering is done as the text changes, so submit adds nothing and leaves the
                // default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the first list arrives is not applied, because no adapter exists
                // yet.
                if(exhibitorAdapter != null)
                    exhibitorAdapter.getFilter().filter(newText);

                return false;
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_exhibitor);
    }

    @Override
    protected void setContent() {
        List<Exhibitor> exhibitors = getExhibitors();
        // A null result leaves the current adapter and rows untouched, an empty one empties them.
        // The empty view is handled by setValues.
        if(exhibitors != null) {
            if(exhibitorAdapter == null) {
                exhibitorAdapter = new ExhibitorAdapter(getActivity(), exhibitors, this);
                listView.setAdapter(exhibitorAdapter);
            } else
                exhibitorAdapter.update(exhibitors, searchView.getQuery().toString());
        }
    }

    private List<Exhibitor> getExhibitors(){
        // A category takes priority over the menu item as the source of the list.
        return category != null ? controllerExhibitor.getExhibitors(category.categoryId) : controllerExhibitor.getExhibitors(getMenuItem());
    }

    @Override
    protected boolean contentEmpty() {
        // Queries the controller again rather than reusing the list setContent just read.
        List<Exhibitor> values = getExhibitors();
        return values == null || values.size() == 0;
    }

    @Override
    public void onClickExhibitor(final Exhibitor exhibitor) {
        ExhibitorUtils.actionOpenExhibitor(getContext(), exhibitor.exhibitorId);
    }

    @Override
    public void onClickFavorite(Exhibitor exhibitor, int position) {
        // The follow is built from a profile made from the exhibitor, with parent type EXHIBITOR.
        Profile profile = ProfileUtils.createExhibitorProfile(exhibitor);
        Follow follow = FollowUtils.getFollow(profile, Follow.PARENT_TYPE.EXHIBITOR.name());

        // The tapped exhibitor's current flag decides the action. The follow is changed in the
        // local store and through FollowUtils before the row itself changes.
        if(exhibitor.favorite) {
            controllerFollow.deleteFollow(exhibitor.exhibitorId);
            FollowUtils.removeFollow(getActivity(), follow);
        } else {
            controllerFollow.saveFollow(follow);
            FollowUtils.sendFollow(getActivity(), follow);
        }

        // Example: tapping row 2 while it is not a favourite saves and sends the follow, then sets
        // row 2's flag to true and passes a fresh list to updateItem.
        Exhibitor e = (Exhibitor) exhibitorAdapter.getItem(position);
        e.favorite = !exhibitor.favorite;
        exhibitorAdapter.updateItem(getExhibitors(), position, e);
    }

    @Override
    public boolean hideFollow() {
        // Handed to the adapter through ExhibitorItemClick; the answer comes from
        // ControllerExhibitor.
        return controllerExhibitor.hideFollow();
    }
}
