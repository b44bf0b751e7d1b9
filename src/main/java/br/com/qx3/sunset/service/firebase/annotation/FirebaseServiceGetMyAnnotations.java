/*
 * Mirrors into local storage all notes the current user wrote for the selected event in the
 * realtime database. A value listener on annotations/tenant/event/user rebuilds the full list from
 * the node's children on every change. saveResult then hands the list to the controller, and
 * refreshView broadcasts REFRESH_GET_MY_ANNOTATIONS. Each child's key becomes the note's parent
 * id.
 */
package br.com.qx3.sunset.service.firebase.annotation;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.annotation.ControllerAnnotation;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGetMyAnnotations extends FirebaseServiceBase {

    /**
     * Replaced with a fresh list on each data change, never appended to across calls.
     */
    private List<Annotation> annotations;
    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    public FirebaseServiceGetMyAnnotations() {
        super("FirebaseServiceGetMyAnnotations");
    }

    @Override
    protected void initController(){
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void refreshView() {
        // Sent after saving, so receivers that read local storage see the new list.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_GET_MY_ANNOTATIONS"));
    }

    @Override
    protected void registerObserver() {
        String myUserId = controllerUser.getUserId();
        String tenantId = BuildConfigUtils.getTenantId();
        String eventId = controllerAnnotation.getSelectedEventId();
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        // Unlike the single-note service, the path stops at the user, so each child is one note.
        String path = "annotations/"+tenantId+"/"+eventId+"/"+myUserId;
        firebase = firebase.child(path);
        // The next start removes this listener, so a path of an earlier event or user is no longer
        // heard.
        replaceListener("", firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // When the node is missing, the list is empty and the stored notes are removed.
                annotations = new ArrayList<>();
                if(snapshot.exists()){
                    // Example: children p2 and p7 produce two notes, with parentId p2 and p7.
                    for(DataSnapshot childSnapshot : snapshot.getChildren()){
                        // Each child must be a map; a non-string text, date, parentName or
                        // parentType value makes its cast throw.
                        Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();
                        Annotation annotation = new Annotation();
                        annotation.parentId = childSnapshot.getKey();
                        annotation.text = (String) value.get("text");
                        annotation.date = (String) value.get("date");
                        annotation.parentName = (String) value.get("parentName");
                        annotation.parentType = (String) value.get("parentType");
                        annotations.add(annotation);
                    }
                }
                // Runs on every change, so local storage and receivers are updated each time the
                // node changes.
                saveResult();
            }
            // Read errors are ignored, and storage keeps its previous list.
            @Override
            public void onCancelled(DatabaseError firebaseError) { }
        });
    }

    @Override
    protected void saveResult() {
        controllerAnnotation.saveMyAnnotations(annotations);
        refreshView();
    }

}
