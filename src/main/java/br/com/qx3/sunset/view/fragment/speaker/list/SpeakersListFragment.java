/*
 * Lists a menu item's speakers by turning each Speaker into an Exhibitor row for ExhibitorAdapter,
 * and acts on the row callbacks. contentRequest starts FirebaseServiceSpeaker with the fragment's
 * arguments and FirebaseServiceGetMyFollowers; their REFRESH_SPEAKERS and REFRESH_GET_FOLLOWERS
 * broadcasts, received while started, rebuild the rows, as does every later resume. Rows carry the
 * speakerId in exhibitorId, which is how a tap finds the stored speaker to open its profile or
 * build a follow. A favourite tap stores or deletes the follow locally, sends the change and flips
 * the row.
 */
package br.com.qx3.sunset.view.fragment.speaker.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.exhibitor.ExhibitorAdapter;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.follow.FirebaseServiceGetMyFollowers;
import br.com.qx3.sunset.service.firebase.speaker.FirebaseServiceSpeaker;
import br.com.qx3.sunset.utils.FollowUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the speakers of a menu item in the exhibitors' rows: name, description, picture and the
 * favourite toggle. A row opens the speaker's profile.
 */
public class SpeakersListFragment extends BaseFragment implements ExhibitorItemClick {

    private ListView listView;
    private ControllerSpeaker controllerSpeaker;
    private ControllerFollow controllerFollow;
    private ExhibitorAdapter speakerAdapter;
    private boolean start = true;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action rebuilds every row from the controller through the same path as a
            // resume.
            setValues();
        }
    };

    public static SpeakersListFragment newInstance(MenuItem itemFB) {
        SpeakersListFragment fragment = new SpeakersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("REFRESH_SPEAKERS");
        filter.addAction("REFRESH_GET_FOLLOWERS");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts sent while stopped are missed, so every return reloads. The first resume is
        // skipped because onCreateView already rendered.
        if (!start)
            setContent();
        else
            start = false;
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceSpeaker.class);
        // Passes on the fragment's arguments, PARAM_MENU_ITEM among them, so the service gets the
        // same menu item this list shows.
        intent.putExtras(getArguments());
        getActivity().startService(intent);
        // The followers service gets no extras.
        getActivity().startService(new Intent(getContext(), FirebaseServiceGetMyFollowers.class));
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initController() {
        controllerSpeaker = new ControllerSpeaker(getContext());
        controllerFollow = new ControllerFollow(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // A view made again starts without rows, so setContent gives it a new adapter.
        speakerAdapter = null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_speakers);
    }

    @Override
    protected void setContent() {
        // A null adapter, set by initViews for each new view, means the ListView has none yet;
        // otherwise the existing one gets the new rows.
        if (speakerAdapter == null) {
            speakerAdapter = new ExhibitorAdapter(getActivity(), getRows(), this);
            listView.setAdapter(speakerAdapter);
        } else
            speakerAdapter.update(getRows(), null);
    }

    /**
     * The speakers as exhibitor rows, the picture standing for the logo, so that one adapter
     * serves both lists.
     */
    private List<Exhibitor> getRows() {
        List<Exhibitor> rows = new ArrayList<>();
        for (Speaker speaker : controllerSpeaker.getSpeakers(getMenuItem())) {
            Exhibitor row = new Exhibitor();
            // The speakerId goes into exhibitorId, the only id the row keeps.
            row.exhibitorId = speaker.speakerId;
            row.name = speaker.name;
            row.description = speaker.description;
            row.logoUrl = speaker.pictureUrl;
            row.favorite = speaker.favorite;
            rows.add(row);
        }
        return rows;
    }

    @Override
    protected boolean contentEmpty() {
        // The layout has no empty view.
        return false;
    }

    @Override
    public void onClickExhibitor(Exhibitor row) {
        ProfileUtils.actionOpenProfile(getContext(), getProfile(row), Profile.PROFILE_TYPE.SPEAKER);
    }

    @Override
    public void onClickFavorite(Exhibitor row, int position) {
        // Built the same way in both branches: from the speaker's profile with parent type
        // SPEAKER.
        Follow follow = FollowUtils.getFollow(getProfile(row), Follow.PARENT_TYPE.SPEAKER.name());
        // The row's current flag picks the branch: a favourite is deleted locally by its speakerId
        // and the removal sent; otherwise the follow is saved and sent.
        if (row.favorite) {
            controllerFollow.deleteFollow(row.exhibitorId);
            FollowUtils.removeFollow(getActivity(), follow);
        } else {
            controllerFollow.saveFollow(follow);
            FollowUtils.sendFollow(getActivity(), follow);
        }
        // Example: a row at position 3 with favorite false saves and sends the follow, becomes
        // true, and the adapter gets fresh rows with this flipped row at position 3.
        row.favorite = !row.favorite;
        // speakerAdapter is set by now, since rows only exist after setContent created it.
        speakerAdapter.updateItem(getRows(), position, row);
    }

    @Override
    public boolean hideFollow() {
        // Answers from the speakers' event setting rather than the exhibitors'.
        return controllerSpeaker.hideFollow();
    }

    private Profile getProfile(Exhibitor row) {
        // Looks up the stored speaker by the row's exhibitorId, which holds its speakerId.
        return ProfileUtils.createSpeakerProfile(controllerSpeaker.getSpeaker(row.exhibitorId));
    }
}
