/*
 * onCreate sets the layout and makes the toolbar the action bar. setToolbar then paints it from
 * whatever event is already stored, and the services start. When REFRESH_EVENTS arrives, the
 * receiver repaints the toolbar. The receiver is only registered between onStart and onStop, and
 * onStart does not repaint. A broadcast sent while the screen is stopped therefore does not reach
 * the toolbar until setToolbar runs again.
 */
package br.com.qx3.sunset.view.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvent;
import br.com.qx3.sunset.service.firebase.menu.FirebaseServiceMenu;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;

/**
 * The launcher: the selected event's toolbar over the HomeFragment tabs. It starts the services
 * that load the menu, the event and the user's profile, and registers the device for push.
 */
public class ViewHome extends AppCompatActivity {

    private ControllerEvent controllerEvent;
    private Toolbar toolbar;

    /**
     * A field, so onStop can unregister the same instance that onStart registered.
     */
    private BroadcastReceiver receiverEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setToolbar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        controllerEvent = new ControllerEvent(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar, so setTitle reaches this toolbar through the action
        // bar.
        setToolbar();
        startServices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered with LocalBroadcastManager, so it hears only broadcasts sent through it
        // inside this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverEvent, new IntentFilter("REFRESH_EVENTS"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverEvent);
    }

    /**
     * The event's name and colour once the event is stored, the app's until then.
     */
    private void setToolbar() {
        Event event = controllerEvent.getCurrentEvent();
        setTitle(event != null ? event.name : getString(R.string.app_name));
        // The colour comes from the controller on every call, as the title does, so a newly stored
        // event repaints both.
        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    private void startServices() {
        Intent menu = new Intent(this, FirebaseServiceMenu.class);
        // The selected event id is read once here and handed to the menu service in the intent
        // extras.
        menu.putExtra("PARAM_EVENT_ID", controllerEvent.getSelectedEventId());
        startService(menu);

        // Started with no extras.
        startService(new Intent(this, FirebaseServiceEvent.class));

        Intent profile = new Intent(this, FirebaseServiceGetProfile.class);
        // The signed-in user's id goes to the profile service in the extras.
        profile.putExtra("PARAM_USER_ID", new ControllerUser(this).getUserId());
        startService(profile);

        // Device registration for push runs each time the home is created.
        new ControllerRegisterGCM(this).startRegisterDeviceService(this);
    }
}
