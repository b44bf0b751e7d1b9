/*
 * Mirrors the questions of one programming item from the realtime database into local storage.
 * initController must run before registerObserver, since the path comes from the item it reads
 * from PARAM_PROGRAMMING_ITEM. Each change turns every child of the item's questions node into a
 * ProgrammingQuestion, and saveResult stores the list under the item's programmingId before
 * refreshView broadcasts.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Watches the questions of the item in PARAM_PROGRAMMING_ITEM, where
 * FirebaseServiceProgrammingSendQuestion writes them. Every change replaces the stored questions
 * of the item and broadcasts REFRESH_PROGRAMMING_GET_QUESTIONS.
 */
public class FirebaseServiceProgrammingGetQuestions extends FirebaseServiceBase {

    private ControllerProgramingQuestions controllerProgramingQuestions;
    /**
     * Read from the intent in initController; the listener and saveResult both use it afterwards.
     */
    private Programming programming;
    private List<ProgrammingQuestion> questions;

    public FirebaseServiceProgrammingGetQuestions() {
        super("FirebaseServiceProgrammingGetQuestions");
    }

    @Override
    protected void initController() {
        controllerProgramingQuestions = new ControllerProgramingQuestions(context);
        programming = (Programming) intent.getSerializableExtra("PARAM_PROGRAMMING_ITEM");
    }

    @Override
    protected void registerObserver() {
        // For contentId c1 and programmingId p7 the path is contentDataProgrammingQuestions/c1/p7.
        String path = "contentDataProgrammingQuestions/" + programming.getContentId() + "/" + programming.programmingId;
        FirebaseUtils.getFirebase(context).child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A new list per change, so a node emptied remotely saves an empty list.
                questions = new ArrayList<>();
                for (DataSnapshot questionSnapshot : snapshot.getChildren()) {
                    // Each child must be an object node, whose value the database client returns
                    // as a map of field names to values.
                    Map<String, Object> value = (Map<String, Object>) questionSnapshot.getValue();
                    ProgrammingQuestion question = new ProgrammingQuestion();
                    question.questionId = questionSnapshot.getKey();
                    // Set from the intent's item, since the question node holds no programming id.
                    question.programmingId = programming.programmingId;
                    // Keys missing from the map leave their fields null; each present value is
                    // cast to String.
                    question.message = (String) value.get("message");
                    question.date = (String) value.get("date");
                    question.title = (String) value.get("title");
                    question.startDate = (String) value.get("startDate");
                    question.endDate = (String) value.get("endDate");
                    question.status = (String) value.get("status");
                    question.userId = (String) value.get("userId");
                    question.userEmail = (String) value.get("userEmail");
                    question.userName = (String) value.get("userName");
                    questions.add(question);
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void saveResult() {
        controllerProgramingQuestions.saveQuestions(programming.programmingId, questions);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_PROGRAMMING_GET_QUESTIONS"));
    }
}
