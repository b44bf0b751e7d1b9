/*
 * Keeps questions sent to programming items in the local database and builds their field map.
 * getParams turns one question into a key-to-value map. saveQuestions replaces the stored
 * questions of an item, and the getters read them back by programmingId, optionally limited to the
 * signed-in user, ordered by date.
 */
package br.com.qx3.sunset.controller.programming;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

import java.util.HashMap;
import java.util.List;

/**
 * Questions sent to programming items, stored per programmingId.
 */
public class ControllerProgramingQuestions extends ControllerDefault {

    public ControllerProgramingQuestions(Context context) {
        super(context);
    }

    /**
     * The question's fields as the database keeps them.
     */
    public HashMap<String, Object> getParams(ProgrammingQuestion question) {
        // The keys are camelCase names; a null field is still put, with a null value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("message", question.message);
        params.put("date", question.date);
        params.put("title", question.title);
        params.put("startDate", question.startDate);
        params.put("endDate", question.endDate);
        params.put("status", question.status);
        params.put("userId", question.userId);
        params.put("userEmail", question.userEmail);
        params.put("userName", question.userName);
        return params;
    }

    /**
     * Replaces the stored questions of the item.
     */
    public void saveQuestions(String programmingId, List<ProgrammingQuestion> questions) {
        // Only rows of this programmingId are removed. The given questions are saved as they are,
        // so getQuestions finds them again only if their own programmingId matches.
        ProgrammingQuestion.deleteAll(ProgrammingQuestion.class, "programming_id = ?", programmingId);
        for (ProgrammingQuestion question : questions) {
            question.save();
        }
    }

    public List<ProgrammingQuestion> getQuestions(Programming programming) {
        // Rows come back ordered by the stored date column.
        return ProgrammingQuestion.find(ProgrammingQuestion.class, "programming_id = ?", new String[]{programming.programmingId}, null, "date", null);
    }

    /**
     * The signed-in user's questions to the item, oldest first.
     */
    public List<ProgrammingQuestion> getMyQuestions(Programming programming) {
        // The user id comes from the stored user each call; it is null when no user is signed in.
        String userId = new ControllerUser(context).getUserId();
        return ProgrammingQuestion.find(ProgrammingQuestion.class, "programming_id = ? and user_id = ?", new String[]{programming.programmingId, userId}, null, "date", null);
    }
}
