/*
 * Keeps the stored copy of the selected event in step with the realtime database. The base class
 * runs initController before registerObserver, and that order matters because the path is built
 * from the ControllerEvent made there. Each existing snapshot becomes an Event that saveResult
 * stores before refreshView broadcasts.
 */
package br.com.qx3.sunset.service.firebase.event;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

/**
 * Watches the selected event, events/tenant/event, stores every version of it and broadcasts
 * REFRESH_EVENTS.
 */
public class FirebaseServiceEvent extends FirebaseServiceBase {

    private ControllerEvent controllerEvent;
    private Event event;

    public FirebaseServiceEvent() {
        super("FirebaseServiceEvent");
    }

    @Override
    protected void initController() {
        controllerEvent = new ControllerEvent(context);
    }

    @Override
    protected void registerObserver() {
        // Built once when the listener is attached, from the tenant id and the event id selected
        // at that moment.
        String path = FirebaseUtils.FIREBASE_EVENTS + BuildConfigUtils.getTenantId() + "/" + controllerEvent.getSelectedEventId();
        FirebaseUtils.getFirebase(context).child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node saves and broadcasts nothing, so the last stored event stays as
                // it was.
                if (snapshot.exists()) {
                    Gson gson = new Gson();
                    // The value is turned back into JSON so Gson can fill Event and its nested
                    // Config classes by field name; fields absent from the node stay null, which
                    // Event's config getters cover.
                    event = gson.fromJson(gson.toJson(snapshot.getValue()), Event.class);
                    // The node's value carries no id, so eventId is taken from the snapshot key.
                    event.eventId = snapshot.getKey();
                    saveResult();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void saveResult() {
        controllerEvent.saveEvent(event);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_EVENTS"));
    }
}
