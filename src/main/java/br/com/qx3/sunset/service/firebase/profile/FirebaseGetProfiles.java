/*
 * Reads every profile of the current tenant once and returns them, keyed by userId, through the
 * resultProfiles callback along with the menu item the caller passed in. The listener is
 * single-shot, so later database changes are not reported. Turning each child into a Profile is
 * left to ControllerProfile.
 */
package br.com.qx3.sunset.service.firebase.profile;

import android.content.Context;

import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class FirebaseGetProfiles {

    /**
     * Receives the loaded map; menuItem is passed back unchanged, so the caller can tell which
     * entry made the request.
     */
    public interface resultProfiles {
        void loadedProfiles(MenuItem menuItem, HashMap<String, Profile> profiles);
    }

    public static void loadProfiles(Context context, final MenuItem menuItem, final resultProfiles resultProfiles){
        final ControllerProfile controllerProfile = new ControllerProfile(context);

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        String tableName = "profiles/" + BuildConfigUtils.getTenantId();
        // Created before the request and shared by both callbacks, so onCancelled hands over this
        // same map, which parsing in onDataChange never filled.
        final HashMap<String, Profile> profiles = new HashMap<>();
        databaseReference.child(tableName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The callback always runs; when the tenant node does not exist, or on
                // cancellation, the map is empty.
                if(dataSnapshot.exists()) {
                    for (DataSnapshot childSnapshot: dataSnapshot.getChildren()) {
                        Profile profile = controllerProfile.convertFirebaseObjToProfile(childSnapshot);
                        if (profile != null){
                            // Children for which convertFirebaseObjToProfile returns null are
                            // skipped; a repeated userId replaces the earlier entry, so the last
                            // child read wins.
                            profiles.put(profile.userId, profile);
                        }
                    }
                }
                resultProfiles.loadedProfiles(menuItem, profiles);
            }
            @Override
            public void onCancelled(DatabaseError firebaseError) {
                resultProfiles.loadedProfiles(menuItem, profiles);
            }
        });
    }
}
