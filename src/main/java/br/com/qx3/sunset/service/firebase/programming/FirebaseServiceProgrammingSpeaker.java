/*
 * Collects every session of the selected event in which one speaker takes part, across all content
 * nodes under contentDataProgramming. It saves that list through saveProgramingSpeaker and then
 * broadcasts REFRESH_PROGRAMING. Each content child is parsed with its own plenaries and a
 * MenuItem built for it. Only sessions whose comma-separated speakerIds contain the requested id
 * are kept. Because the listener stays attached, any edit on the server re-runs the whole scan.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseServiceProgrammingSpeaker extends FirebaseServiceBase {

    private ControllerEvent controllerEvent;
    private ControllerPlenary controllerPlenary;
    private ControllerPrograming controllerPrograming;

    /**
     * Rebuilt on each change; parseProgramming appends the matches from every content node into
     * it.
     */
    private List<Programming> programmings = new ArrayList<>();

    public FirebaseServiceProgrammingSpeaker() {
        super("FirebaseServiceProgramming");
    }

    @Override
    protected void initController() {
        controllerPrograming = new ControllerPrograming(context);
        controllerPlenary = new ControllerPlenary(context);
        controllerEvent = new ControllerEvent(context);
    }

    @Override
    protected void registerObserver() {
        // The speaker id comes from the intent. Each programming whose speakerIds list holds it
        // is collected across every content node of the selected event.
        final String speakerId = intent.getStringExtra("PARAM_SPEAKER_ID");

        final String eventId = controllerEvent.getSelectedEventId();
        final String path = "contentDataProgramming/" + BuildConfigUtils.getTenantId() + "/" + controllerEvent.getSelectedEventId();

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        databaseReference = databaseReference.child(path);
        // The next start removes this listener, so only the speaker opened last is followed.
        replaceListener("", databaseReference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change stores only the sessions that the database holds now.
                programmings = new ArrayList<>();
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    // ControllerPrograming.parseProgramming takes a MenuItem; this one carries the
                    // event id and, as contentId, the node's full path, for example
                    // contentDataProgramming/T/E/K for tenant T, event E and child key K.
                    MenuItem mItem = new MenuItem();
                    mItem.eventId = eventId;
                    mItem.contentId = path + "/" + snapshot.getKey();

                    // Plenaries come from each content node's own plenaries child, so sessions are
                    // linked only to plenaries of the same node.
                    List<Plenary> plenaries = controllerPlenary.parsePlenaries(speakerId, snapshot.child("plenaries"));
                    parseProgramming(mItem, speakerId, snapshot.child("items"), plenaries);
                }

                if (programmings != null) {
                    // Also called when nothing matched, in which case it passes an empty list.
                    controllerPrograming.saveProgramingSpeaker(speakerId, programmings);
                }
                // The broadcast follows the save call directly rather than waiting for a
                // completion callback.
                refreshView();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    private void parseProgramming(MenuItem mItem, String speakerId, DataSnapshot dataSnapshot, List<Plenary> plenaries) {
        for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
            // Items with no speakers child are skipped before parsing.
            if(snapshot.child("speakers").exists()){
                Programming programming = controllerPrograming.parseProgramming(mItem, snapshot, plenaries);
                if(programming != null && !TextUtils.isEmpty(programming.speakerIds)) {
                    // The match is exact for each token and nothing is trimmed: speakerIds "a,b"
                    // holds a and b, but not "ab" or " b".
                    if(Arrays.asList(programming.speakerIds.split(",")).contains(speakerId)) {
                        programmings.add(programming);
                    }
                }
            }
        }
    }

    /**
     * Empty: saving happens inside the listener.
     */
    @Override
    protected void saveResult() {
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
    }
}
