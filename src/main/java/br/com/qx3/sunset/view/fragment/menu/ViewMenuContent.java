package br.com.qx3.sunset.view.fragment.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.view.BaseActivity;

/**
 * The screen of a menu item opened from the "more" tab, under the item's title, with the filter
 * icon in its toolbar as in the home.
 */
public class ViewMenuContent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_content);

        ControllerMenu controllerMenu = new ControllerMenu(this);
        String eventId = controllerMenu.getSelectedEventId();
        int position = getIntent().getIntExtra("PARAM_MENU_POSITION", 0);
        initToolbar(controllerMenu.getMenuItems(eventId).get(position).title);

        if (savedInstanceState == null) {
            Fragment fragment = controllerMenu.getContent(eventId, position);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitNow();
            // The screen is on view, as the home's pager tells its current page: the filter icon
            // and its dialog follow this hint.
            fragment.setUserVisibleHint(true);
        }
    }
}
