/*
 * Follows the database node named by the menu item's contentData and turns each snapshot into
 * Programming sessions and Plenary entries. Every change rebuilds both lists, parsing plenaries
 * first so that sessions can be linked to them. It then saves both lists through
 * ControllerPrograming and broadcasts REFRESH_PROGRAMING once that save signals completion through
 * its Runnable. The listener stays attached, so edits made on the server keep flowing into local
 * storage.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceProgramming extends FirebaseServiceBase {

    private ControllerPlenary controllerPlenary;
    private ControllerPrograming controllerPrograming;

    /**
     * Replaced, not cleared, on each change; parseProgramming appends to whichever list is current
     * at the time.
     */
    private List<Programming> programmings = new ArrayList<>();
    private List<Plenary> plenaries = new ArrayList<>();

    public FirebaseServiceProgramming() {
        super("FirebaseServiceProgramming");
    }

    @Override
    protected void initController() {
        controllerPrograming = new ControllerPrograming(context);
        controllerPlenary = new ControllerPlenary(context);
    }

    @Override
    protected void registerObserver() {

        // Copied into a final local so the listener can use it; plenaries are parsed under this
        // content id.
        final String contentId = menuItem.contentId;

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        String child = menuItem.contentData;
        databaseReference = databaseReference.child(child);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list for each change, so sessions deleted in the database are not saved
                // back; the previous save may still be reading the old one.
                programmings = new ArrayList<>();
                plenaries = controllerPlenary.parsePlenaries(contentId, dataSnapshot.child("plenaries"));

                // Two layouts are accepted: sessions under an items child next to plenaries, or
                // sessions as direct children of the node. In the second case every direct child,
                // including any plenaries child, is handed to parseProgramming.
                if(dataSnapshot.child("items").exists()) {
                    parseProgramming(dataSnapshot.child("items"), plenaries);
                } else {
                    parseProgramming(dataSnapshot, plenaries);
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Items that fail to parse are skipped. Results are appended to the programmings field, which
     * each change starts anew.
     */
    private void parseProgramming(DataSnapshot dataSnapshot, List<Plenary> plenaries) {
        for (DataSnapshot childSnapshot: dataSnapshot.getChildren()) {
            Programming programming = controllerPrograming.parseProgramming(menuItem, childSnapshot, plenaries);
            if (programming != null) {
                programmings.add(programming);
            }
        }
    }

    @Override
    protected void saveResult() {
        if (programmings != null) {
            // refreshView runs from the Runnable, so the broadcast goes out only when
            // savePrograming calls it back, not as soon as this call returns.
            controllerPrograming.savePrograming(menuItem, programmings, plenaries, new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }

    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMING"));
    }
}
