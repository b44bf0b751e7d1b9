/*
 * Keeps one of the current user's notes in sync with the realtime database. It listens on the
 * note's node under tenant, selected event and user, copies each value into local storage, and
 * broadcasts whether the note exists. The note id comes from the start intent's
 * PARAM_ANNOTATION_PARENT_ID extra. registerObserver uses both controllers that initController
 * creates.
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

import java.util.Map;

public class FirebaseServiceGetAnnotation extends FirebaseServiceBase {

    /**
     * Set on every data change; null after the node disappears.
     */
    private Annotation annotation;
    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    public FirebaseServiceGetAnnotation() {
        super("FirebaseServiceGetAnnotation");
    }

    @Override
    protected void initController(){
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    /**
     * Empty, since the listener broadcasts its own result with a success flag.
     */
    @Override
    protected void refreshView() { }

    @Override
    protected void registerObserver() {
        String myUserId = controllerUser.getUserId();
        String annotationParentId = intent.getStringExtra("PARAM_ANNOTATION_PARENT_ID");
        String tenantId = BuildConfigUtils.getTenantId();
        String eventId = controllerAnnotation.getSelectedEventId();
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        // Example: tenant t1, event e5, user u9 and parent p2 give annotations/t1/e5/u9/p2, and
        // the same string also keys the listener.
        String path = "annotations/"+tenantId+"/"+eventId+"/"+myUserId+"/"+annotationParentId;
        firebase = firebase.child(path);
        // The listener stays attached and fires again on every change to the node, until a later
        // start for the same node replaces it.
        replaceListener(path, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // Unchecked cast: the node must hold a map of fields, and each field read
                    // below must be a string or its cast throws.
                    Map<String, Object> value = (Map<String, Object>) snapshot.getValue();
                    annotation = new Annotation();
                    // The node key is the parent id, which is the last segment of the path.
                    annotation.parentId = snapshot.getKey();
                    annotation.text = (String) value.get("text");
                    annotation.date = (String) value.get("date");
                    annotation.parentName = (String) value.get("parentName");
                    annotation.parentType = (String) value.get("parentType");
                } else {
                    // A missing node is a deleted note: it leaves local storage too.
                    annotation = null;
                    // The key still names the parent id here, because it comes from the reference
                    // path rather than from the data.
                    controllerAnnotation.deleteAnnotation(snapshot.getKey());
                }
                if(annotation != null) {
                    controllerAnnotation.saveAnnotation(annotation);
                }
                Intent intent = new Intent("REFRESH_GET_ANNOTATION");
                // False when the note does not exist.
                intent.putExtra("PARAM_SUCCESS", annotation != null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // A cancelled or denied read is ignored, and no broadcast is sent.
            @Override
            public void onCancelled(DatabaseError firebaseError) { }
        });
    }

    /**
     * Empty, since saving happens inside the listener.
     */
    @Override
    protected void saveResult() { }

}
