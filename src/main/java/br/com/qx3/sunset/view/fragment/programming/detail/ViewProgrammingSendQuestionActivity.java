/*
 * Shows one programming session's title, hour and observation, lists the user's own questions for
 * it, and sends a new question. onCreate registers for the send result, reads the session from the
 * intent, starts the service that fetches questions and then fills the views from what the
 * controllers already hold. setQuestions runs again whenever the questions broadcast arrives. A
 * send opens a modal progress dialog and starts the send service; the result broadcast closes the
 * dialog, then either finishes the screen or shows a failure toast and keeps the typed text. The
 * session object read in initVariables is what every later step uses.
 */
package br.com.qx3.sunset.view.fragment.programming.detail;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.question.ProgrammingMyQuestionsAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingIndicator;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingGetQuestions;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingSendQuestion;

import java.util.List;

public class ViewProgrammingSendQuestionActivity extends AppCompatActivity {

    /**
     * Used only to tell whether the session is a current item, which feeds the hour and
     * observation indicator.
     */
    private ControllerPrograming controllerPrograming;
    private ControllerProgramingQuestions controllerProgramingQuestions;
    private ControllerEvent controllerEvent;

    /**
     * Created again by each openLoading call; closeLoading dismisses it only when it exists and is
     * showing, so a result with no open dialog does nothing to it.
     */
    private ProgressDialog dialogLoading;

    /**
     * Read once from the PARAM_PROGRAMMING_ITEM extra and passed unchanged to both services and to
     * the questions controller.
     */
    private Programming programmingItem;
    private TextView txtTitle, txtHour, txtObservation;
    private TextInputLayout edtMessage;

    private RecyclerView myRecycler;
    private ProgrammingMyQuestionsAdapter myQuestionsAdapter;

    /**
     * Closes the dialog before branching, so it never stays over the screen whatever the outcome
     * is.
     */
    private BroadcastReceiver receiverSendQuestion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeLoading();
            // An intent with no PARAM_SUCCESS extra counts as a failure, because the default is
            // false.
            Boolean success = intent.getBooleanExtra("PARAM_SUCCESS", false);
            if (success) {
                onSuccess();
            } else {
                onFail();
            }
        }
    };

    /**
     * Ignores the intent's extras and reads the list again from the questions controller.
     */
    private BroadcastReceiver receiverGetQuestions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setQuestions();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The questions are heard only between onStart and onStop; the send result is heard from
        // onCreate to onDestroy, so a result that comes while the screen is stopped still closes
        // the dialog.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGetQuestions, new IntentFilter("REFRESH_PROGRAMMING_GET_QUESTIONS"));

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGetQuestions);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_programming_send_question);
        // Registered before any send can start, since the send service can only be started from
        // the menu once the screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverSendQuestion, new IntentFilter("REFRESH_PROGRAMMING_SEND_QUESTION"));

        // The order matters: initActionBar needs controllerEvent for the toolbar color, and
        // loadQuestions and setContent need programmingItem and the views.
        initController();
        initVariables();
        initActionBar();
        initViews();
        // The service is only started here; setContent shows whatever list the controller holds
        // now, and the questions broadcast refreshes it later.
        loadQuestions();
        setContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverSendQuestion);
    }

    private void initController() {
        controllerPrograming = new ControllerPrograming(this);
        controllerProgramingQuestions = new ControllerProgramingQuestions(this);
        controllerEvent = new ControllerEvent(this);
    }

    private void initVariables() {
        programmingItem = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
    }

    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // With no toolbar in the layout, the action bar setup below runs only if the theme
        // supplies one.
        if (toolbar != null) {
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
            toolbar.setTitle(R.string.lbl_send_question);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void initViews() {
        txtTitle = findViewById(R.id.txt_programing_send_question_title);
        txtHour = findViewById(R.id.txt_programing_send_question_hour);
        txtObservation = findViewById(R.id.txt_programing_send_question_observation);
        edtMessage = findViewById(R.id.edt_programing_send_question_message);

        myRecycler = findViewById(R.id.my_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecycler.setLayoutManager(layoutManager);
        myRecycler.setHasFixedSize(true);
        myRecycler.addItemDecoration(new DividerItemDecoration(this));
    }

    private void loadQuestions() {
        Intent i = new Intent(this, FirebaseServiceProgrammingGetQuestions.class);
        i.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        startService(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_send_question, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and send count as handled; every other item gets the superclass answer.
        boolean returnBoolean = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send_question:
                sendQuestion();
                break;
            default:
                returnBoolean = super.onOptionsItemSelected(item);
        }
        return returnBoolean;
    }

    private void setContent() {
        txtTitle.setText(programmingItem.title);
        // The indicator is built from the scheduled flag and the controller's current-item check,
        // and supplies the hour background, the observation text and its color.
        ProgrammingIndicator programmingIndicator = new ProgrammingIndicator(this, programmingItem.scheduled, controllerPrograming.currentItem(programmingItem));

        txtHour.setBackgroundColor(programmingIndicator.backgroundColorHour);
        txtHour.setText(programmingItem.getHour());

        String observation = programmingIndicator.observation;
        // A null or empty observation uses INVISIBLE rather than GONE, so the view keeps its space
        // in the layout.
        if (!TextUtils.isEmpty(observation)) {
            txtObservation.setVisibility(View.VISIBLE);
            txtObservation.setText(observation);
            txtObservation.setTextColor(programmingIndicator.textColorObservation);
        } else {
            txtObservation.setVisibility(View.INVISIBLE);
        }

        setQuestions();
    }

    private void setQuestions() {
        List<ProgrammingQuestion> list = controllerProgramingQuestions.getMyQuestions(programmingItem);
        // Specify an adapter
        if (list != null && list.size() > 0) {
            // The adapter is built on the first non-empty list; later lists go through update
            // instead of a new adapter.
            if (myQuestionsAdapter == null) {
                myQuestionsAdapter = new ProgrammingMyQuestionsAdapter(this, list);
                myRecycler.setAdapter(myQuestionsAdapter);
            } else {
                myQuestionsAdapter.update(list);
            }
        } else {
            myRecycler.setAdapter(null);
        }
    }

    private void sendQuestion() {
        // The text is sent exactly as typed; TextUtils.isEmpty rejects only a zero-length string,
        // so "  " (length 2) is still sent.
        String message = edtMessage.getEditText().getText().toString();

        if (!TextUtils.isEmpty(message)) {
            // Shown before the service starts. Since it can't be cancelled, the user can't tap
            // send again while a result is pending.
            openLoading(this);
            Intent i = new Intent(this, FirebaseServiceProgrammingSendQuestion.class);
            i.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
            i.putExtra("PARAM_PROGRAMMING_MESSAGE", message);
            startService(i);
        }
    }

    private void onSuccess() {
        Toast.makeText(this, R.string.message_send_programming_question_success, Toast.LENGTH_LONG).show();
        // Only a success closes the screen; after a failure the screen stays open with the message
        // still in the field.
        finish();
    }

    private void onFail() {
        Toast.makeText(this, R.string.message_send_programming_question_fail, Toast.LENGTH_LONG).show();
    }

    private void openLoading(Context context) {
        // prepare the dialog box
        this.dialogLoading = new ProgressDialog(context);
        dialogLoading.setMessage(context.getString(R.string.message_loading));
        // With both flags off, only closeLoading, driven by the send result, can remove the
        // dialog.
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
    }

    private void closeLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
