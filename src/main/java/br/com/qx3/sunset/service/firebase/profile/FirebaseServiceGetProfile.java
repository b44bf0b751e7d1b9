/*
 * Follows one user's profile node, named by the PARAM_USER_ID intent extra. On each change it
 * converts the node, saves the result locally through ControllerProfile and broadcasts a
 * REFRESH_PROFILE action suffixed with that user id. The listener stays attached, so it keeps
 * firing after the first read. registerObserver uses the controllerProfile that initController
 * sets.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class FirebaseServiceGetProfile extends FirebaseServiceBase {

    private ControllerProfile controllerProfile;
    /**
     * Kept across changes: if the node is later missing, the last converted profile is still held,
     * saved again and reported as success.
     */
    private Profile profile;

    public FirebaseServiceGetProfile() {
        super("FirebaseServiceGetProfile");
    }

    @Override
    protected void initController() {
        controllerProfile = new ControllerProfile(context);
    }

    @Override
    protected void registerObserver() {
        final String userId = intent.getStringExtra("PARAM_USER_ID");
        String tenantId = BuildConfigUtils.getTenantId();
        // Appending the user id lets receivers listen for one user only; for example, user u1
        // gives the action REFRESH_PROFILEu1.
        final String action = "REFRESH_PROFILE" + userId;

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        String child = "profiles/" + tenantId + "/" + userId ;
        databaseReference.child(child).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    profile = controllerProfile.convertFirebaseObjToProfile(dataSnapshot);
                }
                if (profile != null) {
                    controllerProfile.saveProfile(profile, false);
                }
                Intent intent = new Intent(action);
                // True whenever a profile is held, whether it was just converted or kept from an
                // earlier change.
                intent.putExtra("PARAM_SUCCESS", profile != null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("PARAM_SUCCESS", false));
            }
        });
    }

    /**
     * Empty: saving and broadcasting both happen inside the listener.
     */
    @Override
    protected void saveResult() {

    }

    @Override
    protected void refreshView() {

    }
}
