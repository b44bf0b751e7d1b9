/*
 * Stores and queries plenaries, which are tracks that programming items belong to, and decides
 * which plenaries the current user may see. parsePlenaries builds Plenary objects from a Firebase
 * snapshot and keeps only those whose profile list shares a type with the current user's
 * Profile.types. Plenary ids and profile lists travel as comma-joined strings: parsePlenaryName
 * and getProfiles build them, and getPlenaries(String) and hasPlenaryPermission split them again.
 * Results from the stored table are ordered by name using the UNICODE collation.
 */
package br.com.qx3.sunset.controller.programming;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ControllerPlenary extends ControllerDefault {

    public ControllerPlenary(Context context){
        super(context);
    }

    /**
     * Replaces the plenaries of this content; a null list only deletes.
     */
    public void savePlenaries(String contentId, List<Plenary> plenaries){
        Plenary.deleteAll(Plenary.class, "content_id = ?", contentId);
        if (plenaries != null) {
            for (Plenary plenary : plenaries) {
                plenary.save();
            }
        }
    }

    /**
     * Without a menu item or content id every stored plenary is returned; otherwise only those for
     * that content.
     */
    public List<Plenary> getPlenaries(MenuItem menuItem){
        return ((menuItem == null) || (TextUtils.isEmpty(menuItem.contentId))) ?
                Plenary.find(Plenary.class, null, null, null, "name COLLATE UNICODE", null) :
                Plenary.find(Plenary.class, "content_id = ? ", new String[] {menuItem.contentId}, null, "name COLLATE UNICODE", null);
    }

    /**
     * Builds one OR clause per id, e.g. "a,b" gives " plenary_id = ?  or plenary_id = ? " with
     * arguments {"a","b"}. Ids are not trimmed here. A string made only of commas splits to no
     * parts, which the length check turns into an empty list.
     */
    public List<Plenary> getPlenaries(String plenariesId){
        List<Plenary> plenaries = new ArrayList<>();
        if (!TextUtils.isEmpty(plenariesId)){
            String[] ps = plenariesId.split(",");
            if (ps.length > 0){
                String query = "";
                String fieldName = " plenary_id = ? ";
                String separator = " or";
                String[] qr = new String[ps.length];
                for (int i = 0; i < ps.length; i++){
                    String name = ps[i];
                    query += (i > 0) ? separator + fieldName : fieldName;
                    qr[i] = name;
                }

                plenaries = Plenary.find(Plenary.class, query, qr, null, "name COLLATE UNICODE", null);
            }
        }

        return plenaries;
    }

    /**
     * Each name is trimmed before joining, e.g. [" a","b "] gives "a,b". A null or empty list
     * gives "".
     */
    protected String parsePlenaryName(List<String> plenariesName) {
        String plenary = "";
        if ((plenariesName != null) && (plenariesName.size() > 0)){
            String separator = ",";
            for (String p : plenariesName){
                plenary += p.trim() + separator;
            }
            plenary = plenary.substring(0, plenary.length() - separator.length());
        }
        return plenary;
    }

    /**
     * Returns null when the snapshot is missing, or a list (possibly empty) of only the plenaries
     * the current user may see.
     */
    public List<Plenary> parsePlenaries(String contentId, DataSnapshot childSnapshot) {
        List<Plenary> list = null;
        if ((childSnapshot != null) && childSnapshot.exists()) {
            list = new ArrayList<>();
            ControllerProfile controllerProfile = new ControllerProfile(context);
            Profile profile = controllerProfile.getMyProfile();
            String[] myProfiles = null;
            // The user's types are upper-cased once here; hasPlenaryPermission upper-cases the
            // plenary side, so the match ignores case.
            if ((profile != null) && !TextUtils.isEmpty(profile.types)){
                myProfiles = profile.types.toUpperCase().split(",");
            }
            for (DataSnapshot plenarySnapshot : childSnapshot.getChildren()) {
                String plenaryId = plenarySnapshot.getKey();
                String title = FirebaseUtils.getDataSnapshotText(context, plenarySnapshot, "title");
                String hexaColor = FirebaseUtils.getDataSnapshotText(context, plenarySnapshot, "color");
                String plenaryProfiles = getProfiles(plenarySnapshot);
                if (hasPlenaryPermission(plenaryProfiles, myProfiles)) {
                    Plenary plenary = new Plenary(contentId, plenaryId, title, plenaryProfiles, hexaColor);

                    list.add(plenary);
                }
            }
        }
        return list;
    }

    /**
     * A plenary with no profile list is open to everyone. A restricted plenary is hidden from a
     * user with no types. Otherwise one shared type is enough, e.g. plenary "speaker,staff"
     * against user types {"STAFF"} gives true.
     */
    private boolean hasPlenaryPermission(String plenaryProfiles, String[] myProfiles) {
        if (TextUtils.isEmpty(plenaryProfiles)){
            return true;
        } else {
            if ((myProfiles == null) || (myProfiles.length == 0)){
                return false;
            }else{
                String[] pIds = plenaryProfiles.toUpperCase().split(",");
                List<String> idsList = new ArrayList<>(Arrays.asList(myProfiles));
                for (String id : pIds){
                    if (idsList.contains(id)){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads the "profiles" list from the snapshot's value map and joins it with commas. It returns
     * null when the child is absent; an empty list makes the substring throw, which is caught and
     * printed, and null is returned.
     */
    @Nullable
    private String getProfiles(DataSnapshot plenarySnapshot) {
        if (plenarySnapshot.child("profiles").exists()){
            try {
                List<String> profiles = (List<String>) ((Map<String, Object>) plenarySnapshot.getValue()).get("profiles");
                String separator = ",";
                String profile = "";
                if ((profiles != null) && (profiles.size() > 0)){
                    for (String p : profiles){
                        profile += p + separator;
                    }
                }
                return profile.substring(0, profile.length() - separator.length());
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        return null;
    }
}
