/*
 * Keeps the local copy of user profiles and their phone entries in step with data read from
 * Firebase Realtime Database snapshots. Snapshots are turned into Profile or ProfilePhone objects,
 * which are then written through the records' own save and delete calls. Every lookup goes through
 * getProfile, which finds the stored row by user id. A stored row flagged pendingUpdate holds a
 * local edit; saveProfile leaves it alone unless forced, and setPendingUpdate and
 * removePendingUpdate set and clear that flag. The current user's id comes from a new
 * ControllerUser on each call.
 */
package br.com.qx3.sunset.controller.profile;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ControllerProfile extends ControllerDefault {

    public ControllerProfile(Context context) {
        super(context);
    }

    /**
     * Salva o profile aos perfis locais
     */
    public void saveProfile(Profile profile, boolean forceUpdate) {
        if (profile != null) {
            // Reusing the id of the row already stored for this user makes save update that row
            // instead of inserting a second profile with the same userId.
            Profile p = getProfile(profile.userId);
            if (p != null) {
                // A stored row with a pending local edit wins over incoming data unless
                // forceUpdate is true, so a refresh cannot discard the unsent change.
                if (p.pendingUpdate && !forceUpdate) {
                    return;
                }
                profile.setId(p.getId());
            }

            profile.save();
        }
    }

    public String getMyProfileGroup() {
        ControllerUser controllerUser = new ControllerUser(context);
        return getProfileGroup(controllerUser.getUserId());
    }

    private String getProfileGroup(String userId) {
        Profile profile = getProfile(userId);
        return (profile != null) ? profile.groupName : null;
    }

    public Profile getMyProfile() {
        ControllerUser controllerUser = new ControllerUser(context);
        return getProfile(controllerUser.getUserId());
    }

    /**
     * Only the first row with this user_id is returned. Any exception during the query is
     * swallowed, so a failure looks the same as "no profile" and yields null.
     */
    public Profile getProfile(String userId) {
        String[] qr = { userId };

        Profile profile = null;

        try {
            List<Profile> profiles = Profile.find(Profile.class, "user_id = ?", qr );
            profile = ((profiles == null) || (profiles.size() <= 0)) ? null : profiles.get(0);
        }catch (Exception ignored){

        }

        return profile;
    }

    /**
     * The snapshot key becomes userId. Missing keys leave fields null, while about and groupName
     * keep the Profile defaults when absent. A null value map or a field that is not a String
     * throws, and the whole result is then null.
     */
    public Profile convertFirebaseObjToProfile(DataSnapshot snapshot) {
        Profile profile = null;
        try {
            Map<String, Object> value = (Map<String, Object>) snapshot.getValue();

            profile = new Profile();
            profile.userId = snapshot.getKey();
            profile.avatar = (String) value.get("avatar");
            profile.company = (String) value.get("company");
            profile.email = (String) value.get("email");
            profile.name = (String) value.get("name");
            profile.profession = (String) value.get("profession");
            profile.phone = (String) value.get("phone");
            profile.types = getProfileTypes(value);

            if (value.containsKey("about")) {
                profile.about = (String) value.get("about");
            }
            if (value.containsKey("groupName")) {
                profile.groupName = (String) value.get("groupName");
            }
        } catch (Exception e) {
            return null;
        }
        return profile;
    }

    /**
     * Joins the "type" list with commas, e.g. ["A","B"] builds "A,B," and the trailing separator
     * is cut to give "A,B". A missing key returns null; an empty list leaves "" and the substring
     * call throws, which is caught, so it also returns null.
     */
    private String getProfileTypes(Map<String, Object> value){
        try {
            if (value.containsKey("type")) {
                List<String> types = (List<String>) value.get("type");

                String separator = ",";
                String type = "";
                if ((types != null) && (types.size() > 0)){
                    for (String t : types){
                        type += t + separator;
                    }
                }
                return type.substring(0, type.length() - separator.length());
            }
        } catch (Exception e){

        }
        return null;
    }

    /**
     * This changes the passed object itself: it takes the stored row's id when one exists and is
     * saved with the flag set, so a later saveProfile without force skips it.
     */
    public void setPendingUpdate(Profile profile){
        Profile p = getProfile(profile.userId);
        if (p != null) {
            profile.setId(p.getId());
        }

        profile.pendingUpdate = true;
        profile.save();
    }

    /**
     * Only the current user's row is cleared; nothing is saved if that user has no stored profile.
     */
    public void removePendingUpdate() {
        ControllerUser controllerUser = new ControllerUser(context);
        Profile profile = getProfile(controllerUser.getUserId());
        if (profile != null) {
            profile.pendingUpdate = false;
            profile.save();
        }
    }

    public Profile getMyProfilePendingUpdate() {
        ControllerUser controllerUser = new ControllerUser(context);
        Profile p = getProfile(controllerUser.getUserId());
        // Returns the profile only while it still carries an unsent edit; otherwise null.
        return ((p == null) || !p.pendingUpdate) ? null : p;
    }

    /**
     * Reads each child of "phones" for its title and phone text. Entries without phone text are
     * skipped, and the result is an empty list rather than null when there is nothing to read.
     */
    public static List<ProfilePhone> getProfilePhones(Context context, String parentId, DataSnapshot childSnapshot){
        List<ProfilePhone> phones = new ArrayList<>();

        DataSnapshot phonesSnapshot = childSnapshot.child("phones");
        if ((phonesSnapshot != null) && phonesSnapshot.exists()){
            for (DataSnapshot phoneChildSnapshot : phonesSnapshot.getChildren()){
                String title = FirebaseUtils.getDataSnapshotText(context, phoneChildSnapshot, "title");
                String phone = FirebaseUtils.getDataSnapshotText(context, phoneChildSnapshot, "phone");
                if (!TextUtils.isEmpty(phone)){
                    phones.add(new ProfilePhone(parentId, title, phone));
                }
            }
        }

        return phones;
    }

    public void saveProfilePhones(String parentId, List<ProfilePhone> phones){
        // Every phone of this parent is deleted first, so the list fully replaces the old set and
        // a null list just clears it.
        ProfilePhone.deleteAll(ProfilePhone.class, "parent_id = ?", parentId);

        if (phones != null){
            for (ProfilePhone profilePhone : phones){
                profilePhone.save();
            }
        }
    }

}
