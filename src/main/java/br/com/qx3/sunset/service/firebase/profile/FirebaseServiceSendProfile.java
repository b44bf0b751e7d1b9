/*
 * Uploads the edited profile carried in the PARAM_PROFILE extra to the signed-in user's profile
 * node. On success it saves the profile locally and broadcasts REFRESH_SEND_PROFILE; on failure it
 * broadcasts the same action with PARAM_SUCCESS false. initController must run before
 * registerObserver, because the upload reads the profile and controllers set there. The node path
 * uses the user id from ControllerUser, not any id inside the profile.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;

public class FirebaseServiceSendProfile extends FirebaseServiceBase {

    private ControllerProfile controllerProfile;
    private ControllerUser controllerUser;
    /**
     * Deserialized from the intent in initController; registerObserver reads its fields directly,
     * so the extra has to be present.
     */
    private Profile profile;

    public FirebaseServiceSendProfile() {
        super("FirebaseServiceGetProfile");
    }

    @Override
    protected void initController() {
        controllerProfile = new ControllerProfile(context);
        controllerUser = new ControllerUser(context);
        profile= (Profile) intent.getSerializableExtra("PARAM_PROFILE");
    }

    @Override
    protected void registerObserver() {
        String userId = controllerUser.getUserId();
        final String tenantId = BuildConfigUtils.getTenantId();

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        String child = "profiles/" + tenantId + "/" + userId ;
        databaseReference = databaseReference.child(child);

        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("avatar", profile.avatar);
        mMap.put("company", profile.company);
        mMap.put("email", profile.email);
        mMap.put("name", profile.name);
        mMap.put("profession", profile.profession);
        // Each of these keys is written even when its value is null, and Firebase removes a child
        // that is set to null.
        mMap.put("phone", profile.phone);
        // types is a comma-separated string stored as a list, e.g. "a,b" becomes ["a","b"]. When
        // it is empty, the type key is left out.
        if(!TextUtils.isEmpty(profile.types)) {
            String[] types = profile.types.split(",");
            mMap.put("type", Arrays.asList(types));
        }

        // updateChildren writes only the keys in this map; the other children of the profile node
        // (about, groupName, ...) stay on the server.
        databaseReference.updateChildren(mMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // A refused write is neither stored nor reported as sent.
                if (firebaseError == null) {
                    saveResult();
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SEND_PROFILE").putExtra("PARAM_SUCCESS", false));
                }
            }
        });

    }

    @Override
    protected void saveResult() {
        // Runs only after the server accepted the write, so the local copy matches what was
        // uploaded.
        controllerProfile.saveProfile(profile, false);
        refreshView();
    }

    @Override
    protected void refreshView() {
        // The success broadcast carries no PARAM_SUCCESS extra; only the failure path sets it, to
        // false.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SEND_PROFILE"));
    }
}
