/*
 * Toggles the quiz ranking visibility for the selected event. It reads the current hideQuizRanking
 * flag from ControllerQuiz, stores the inverted value locally, then writes it to the event's quiz
 * config node in the tenant's Firebase database.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Context;

import br.com.qx3.sunset.controller.quiz.ControllerQuiz;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseQuizChangeRanking {
    public static void changeRankingStatus(Context context) {
        ControllerQuiz controllerQuiz = new ControllerQuiz(context);

        boolean change;
        // change is the negation of the current flag: a hidden ranking (true) becomes false and a
        // shown one becomes true, so each call flips it.
        if(!controllerQuiz.hideQuizRanking())
            change = true;
        else
            change = false;

        controllerQuiz.changeQuizRankingStatus(change);

        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        String tableName = "events/" + BuildConfigUtils.getTenantId() + "/" + controllerQuiz.getSelectedEventId() + "/config/quiz/";
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("hideQuizRanking", change);
        // updateChildren sets only the hideQuizRanking key and leaves the other quiz config keys
        // as they are.
        databaseReference.child(tableName).updateChildren(mMap);
    }
}
