/*
 * Shows the questions stored for a programming item and reloads them when told. onCreate starts
 * FirebaseServiceProgrammingGetQuestions for the item and renders what the controller already
 * holds. While the screen is started, a REFRESH_PROGRAMMING_GET_QUESTIONS broadcast reloads the
 * list from the controller. setQuestions creates the adapter on first use and feeds it new lists
 * afterwards.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.question.ProgrammingMyQuestionsAdapter;
import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingGetQuestions;
import br.com.qx3.sunset.view.BaseActivity;

/**
 * Every question sent to the item in PARAM_PROGRAMMING_ITEM, kept fresh by
 * FirebaseServiceProgrammingGetQuestions.
 */
public class ViewProgrammingQuestionsActivity extends BaseActivity {

    private ControllerProgramingQuestions controllerProgramingQuestions;
    private Programming programming;
    private RecyclerView recyclerView;
    /**
     * Null until the first setQuestions; its nullness decides between creating and updating.
     */
    private ProgrammingMyQuestionsAdapter adapter;

    private BroadcastReceiver receiverGetQuestions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setQuestions();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_programming_questions);
        controllerProgramingQuestions = new ControllerProgramingQuestions(this);
        programming = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
        initToolbar(programming.title);

        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        Intent intent = new Intent(this, FirebaseServiceProgrammingGetQuestions.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", programming);
        startService(intent);
        // Renders what is stored now rather than waiting for the service's refresh.
        setQuestions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The action has no item id, so any questions refresh reloads this item's list from the
        // controller; broadcasts sent between onStop and onStart are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGetQuestions, new IntentFilter("REFRESH_PROGRAMMING_GET_QUESTIONS"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGetQuestions);
    }

    private void setQuestions() {
        if (adapter == null) {
            adapter = new ProgrammingMyQuestionsAdapter(this, controllerProgramingQuestions.getQuestions(programming));
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls reuse the adapter and pass it the list read afresh.
            adapter.update(controllerProgramingQuestions.getQuestions(programming));
        }
    }
}
