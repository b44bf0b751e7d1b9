/*
 * Writes one note to the realtime database under tenant, selected event, user and the note's
 * parent id, then stores it locally and broadcasts REFRESH_SEND_ANNOTATION. The note arrives as
 * the PARAM_ANNOTATION serializable extra of the start intent. No listener is kept, so the write
 * runs once per start.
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

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceSendAnnotation extends FirebaseServiceBase {

    private Annotation annotation;
    private ControllerAnnotation controllerAnnotation;
    private ControllerUser controllerUser;

    public FirebaseServiceSendAnnotation() {
        super("FirebaseServiceSendAnnotation");
    }

    @Override
    protected void initController(){
        controllerAnnotation = new ControllerAnnotation(context);
        controllerUser = new ControllerUser(context);
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SEND_ANNOTATION"));
    }

    @Override
    protected void registerObserver() {
        String myUserId = controllerUser.getUserId();
        // The extra must be present, since a null here fails on the next line.
        annotation = (Annotation) intent.getSerializableExtra("PARAM_ANNOTATION");
        String annotationUserId = annotation.parentId;
        String eventId = controllerAnnotation.getSelectedEventId();
        String tenantId = BuildConfigUtils.getTenantId();
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        // Same path shape as the single-note reader, so a listener attached there, or on the user
        // node by the list reader, sees this write.
        String path = "annotations/"+tenantId+"/"+eventId+"/"+myUserId+"/"+annotationUserId;
        firebase = firebase.child(path);
        // setValue replaces the whole node with these four fields; the parent id is the key, not a
        // field.
        HashMap<String,String> values = new HashMap<>();
        values.put("text", annotation.text);
        values.put("date", annotation.date);
        values.put("parentName", annotation.parentName);
        values.put("parentType", annotation.parentType);
        firebase.setValue(values, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // The note is saved and broadcast even when firebaseError is non-null, so the
                // local copy is kept whether or not the write succeeded.
                saveResult();
            }
        });
    }

    @Override
    protected void saveResult() {
        controllerAnnotation.saveAnnotation(annotation);
        refreshView();
    }

}
