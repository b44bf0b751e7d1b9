/*
 * Keeps one menu item's stored speakers in step with the database. A value listener on the item's
 * contentData path rebuilds the whole list on each change. saveResult then hands it to the
 * controller under the item's contentId, and refreshView tells open screens to reload. Both
 * onDataChange and saveResult use controllerSpeaker, so initController has to have run before the
 * first change arrives.
 */
package br.com.qx3.sunset.service.firebase.speaker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the speakers of a menu item: each child of contentData is a speaker. Every change is
 * stored and REFRESH_SPEAKERS broadcast.
 */
public class FirebaseServiceSpeaker extends FirebaseServiceBase {

    private ControllerSpeaker controllerSpeaker;
    /**
     * Null until the first change, then replaced by a new list on every change and not added to
     * across changes.
     */
    private List<Speaker> speakers;

    public FirebaseServiceSpeaker() {
        super("FirebaseServiceSpeaker");
    }

    @Override
    protected void initController() {
        controllerSpeaker = new ControllerSpeaker(context);
    }

    @Override
    protected void registerObserver() {
        FirebaseUtils.getFirebase(context).child(menuItem.contentData).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list on each change means a speaker deleted in the database is also gone
                // from what is saved.
                speakers = new ArrayList<>();
                for (DataSnapshot speakerSnapshot : snapshot.getChildren()) {
                    speakers.add(controllerSpeaker.parseSpeakerFromFirebase(menuItem.contentId, speakerSnapshot));
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void saveResult() {
        // Saved before the broadcast, so a screen that reloads on REFRESH_SPEAKERS already reads
        // the new speakers.
        controllerSpeaker.saveSpeakers(menuItem.contentId, speakers);
        refreshView();
    }

    @Override
    protected void refreshView() {
        // Goes through LocalBroadcastManager, so only receivers registered with it in this app's
        // process hear it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SPEAKERS"));
    }
}
