/*
 * Lists the titles of the selected event's menu items and opens ViewMenuContent with the tapped
 * row's position. The position is the only link between row and item. ViewMenuContent reads
 * getMenuItems again and indexes it, so the stored order must stay the same between building the
 * rows and the tap.
 */
package br.com.qx3.sunset.view.fragment.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" tab: every visible item of the selected event's menu.
 */
public class MenuFragment extends BaseFragment {

    private ControllerMenu controllerMenu;
    private ListView listView;

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initController() {
        // Built from the fragment's context, so it needs the fragment attached.
        controllerMenu = new ControllerMenu(getContext());
    }

    @Override
    protected void contentRequest() {
        // The home has already started the menu service.
    }

    @Override
    protected void initViews(View rootView) {
        listView = rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows are getMenuItems in order, so a row's position is its item's index. An
                // item whose content type has no screen here opens nothing.
                if (controllerMenu.getContent(controllerMenu.getSelectedEventId(), position) != null) {
                    // Only the index travels in the intent; the opened screen looks up the item
                    // and its fragment again.
                    Intent intent = new Intent(getContext(), ViewMenuContent.class);
                    intent.putExtra("PARAM_MENU_POSITION", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.lbl_menu_more);
    }

    @Override
    protected void setContent() {
        List<String> titles = new ArrayList<>();
        // getMenuItems is read anew on each call, so rows and contentEmpty reflect the menu as
        // stored at that moment.
        for (MenuItem menuItem : getMenuItems()) {
            titles.add(menuItem.title);
        }
        // simple_list_item_1 shows each title in a single text line, in the same order as the
        // items.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected boolean contentEmpty() {
        // An event with no menu items shows the empty state.
        return getMenuItems().isEmpty();
    }

    private List<MenuItem> getMenuItems() {
        // The selected event is read on every call, so a change of event shows here the next time
        // the content is set.
        return controllerMenu.getMenuItems(controllerMenu.getSelectedEventId());
    }
}
