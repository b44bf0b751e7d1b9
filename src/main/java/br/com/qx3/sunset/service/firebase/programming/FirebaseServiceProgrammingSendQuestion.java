/*
 * Posts a user's question about one programming session. It builds a ProgrammingQuestion from the
 * session in PARAM_PROGRAMMING_ITEM, the text in PARAM_PROGRAMMING_MESSAGE and the signed-in user,
 * then writes it under a new unique key below that session's node. When the write completes,
 * whether it succeeded or not, saveResult broadcasts REFRESH_PROGRAMMING_SEND_QUESTION with
 * PARAM_SUCCESS saying whether the server accepted it. Nothing is stored locally.
 */
package br.com.qx3.sunset.service.firebase.programming;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Calendar;
import java.util.HashMap;

public class FirebaseServiceProgrammingSendQuestion extends FirebaseServiceBase {

    /**
     * Set by the completion listener just before saveResult reads it.
     */
    private boolean success;

    private ControllerProgramingQuestions controllerProgramingQuestions;
    private ControllerUser controllerUser;

    public FirebaseServiceProgrammingSendQuestion() {
        super("FirebaseServiceProgrammingSendQuestion");
    }

    @Override
    protected void initController() {
        controllerUser = new ControllerUser(context);
        controllerProgramingQuestions = new ControllerProgramingQuestions(context);
    }

    @Override
    protected void registerObserver() {
        User user = controllerUser.getUser();

        Programming programming = (Programming) intent.getSerializableExtra("PARAM_PROGRAMMING_ITEM");
        String message = intent.getStringExtra("PARAM_PROGRAMMING_MESSAGE");
        String programmingId = programming.programmingId;

        //salva a mensagem no firebase com status "pendente"
        DatabaseReference databaseReference = FirebaseUtils.getFirebase(context);
        // push().getKey() creates a fresh key on the client without writing anything, so each
        // question gets its own child and earlier questions are never overwritten.
        String tableName = "contentDataProgrammingQuestions/" + programming.getContentId() + "/" + programmingId + "/" + databaseReference.push().getKey();
        databaseReference = databaseReference.child(tableName);

        ProgrammingQuestion question = new ProgrammingQuestion();
        question.message = message;
        // The send time comes from the device clock in milliseconds and is formatted by DateUtils.
        question.date = DateUtils.convertDateTimeToString(Calendar.getInstance().getTime().getTime());
        // The session's title and time range are stored inside the question record, next to the
        // message.
        question.title = programming.title;
        question.startDate = programming.startDate;
        question.endDate = programming.endDate;
        question.status = ProgrammingQuestion.STATUS.PENDING.name();
        // Needs a signed-in user with userInfo; the sender's id, email and name are stored with
        // the question.
        question.userId = user.userInfo.userId;
        question.userEmail = user.userInfo.email;
        question.userName = user.userInfo.name;

        HashMap<String, Object> mMap = controllerProgramingQuestions.getParams(question);

        // setValue replaces the whole new node with the map built by getParams.
        databaseReference.setValue(mMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                success = firebaseError == null;
                saveResult();
            }
        });

    }

    @Override
    protected void saveResult() {
        Intent intent = new Intent("REFRESH_PROGRAMMING_SEND_QUESTION");
        intent.putExtra("PARAM_SUCCESS", success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Empty: the broadcast already goes out from saveResult.
     */
    @Override
    protected void refreshView() {

    }
}
