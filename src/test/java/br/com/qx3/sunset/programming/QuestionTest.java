/*
 * Tests of asking questions from the Ask tab, page 2 of the home pager. openFromAsk opens that tab
 * on day 10 and checks its two sessions. It then clicks a button of the first row and returns the
 * intent the application recorded, so each test builds the target activity itself from that
 * intent. Sent questions are checked by reading the QUESTIONS node straight from DatabaseServer.
 */
package br.com.qx3.sunset.programming;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingSendQuestionActivity;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AndroidHost;

import static br.com.qx3.sunset.programming.AgendaTest.launchHome;
import static br.com.qx3.sunset.programming.AgendaTest.row;
import static br.com.qx3.sunset.programming.AgendaTest.tab;
import static br.com.qx3.sunset.programming.AgendaTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTest {

    /**
     * Questions of a session are kept under the full path of its agenda item, here "opening",
     * prefixed by contentDataProgrammingQuestions.
     */
    private static final String QUESTIONS = "contentDataProgrammingQuestions/contentDataProgramming/YOUR_TENANT_ID/sunset2027/agenda/opening";

    /**
     * The Ask tab on the first day, and the activity that a button of its first row opens.
     */
    private static Intent openFromAsk(int button) throws Exception {
        Fragment ask = tab(launchHome(), 2);
        AgendaTest.chooseDay(ask, "10");
        // Guards that row 0, the one clicked, is the opening keynote.
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears"), titles(ask));
        row(ask, 0).findViewById(button).performClick();
        // Taking the next started activity consumes it, so each call sees only the intent from its
        // own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theAskTabListsTheSessionsOpenForQuestionsAndEachOnesQuestions() throws Exception {
        Intent intent = openFromAsk(R.id.btn_programming_see_questions);
        ViewProgrammingQuestionsActivity questions = Robolectric.buildActivity(ViewProgrammingQuestionsActivity.class, intent).setup().get();
        // Settles after setup so the question list has been loaded before it is read.
        AndroidHost.settle();

        RecyclerView list = questions.findViewById(R.id.my_recycler_view);
        // The opening session has one question listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Will the slides be shared?", ((TextView) list.getChildAt(0).findViewById(R.id.txt_question_message)).getText());
    }

    @Test
    public void theAskTabOffersOnlyTheDaysWithSessionsOpenForQuestions() throws Exception {
        // With "mobile" closed for questions, only one day is left in the Ask strip, so a day is
        // offered only while one of its sessions takes questions.
        FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child(AgendaTest.AGENDA + "mobile/hasQuestion").setValue(false);
        assertEquals(1, AgendaTest.days(tab(launchHome(), 2)).getChildCount());
    }

    @Test
    public void aQuestionIsSentPendingAndListedAsMineButAnEmptyOneIsNot() throws Exception {
        Intent intent = openFromAsk(R.id.btn_programming_send_question);
        assertEquals(ViewProgrammingSendQuestionActivity.class.getName(), intent.getComponent().getClassName());
        ViewProgrammingSendQuestionActivity send = Robolectric.buildActivity(ViewProgrammingSendQuestionActivity.class, intent).setup().get();
        AndroidHost.settle();
        RecyclerView mine = send.findViewById(R.id.my_recycler_view);
        // Before this user has sent anything, the list of their own questions has no adapter.
        assertNull(mine.getAdapter());

        shadowOf(send).clickMenuItem(R.id.action_send_question);
        // Sending with an empty message starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        ((TextInputLayout) send.findViewById(R.id.edt_programing_send_question_message)).getEditText().setText("Is it recorded?");
        shadowOf(send).clickMenuItem(R.id.action_send_question);
        AndroidHost.settle();

        assertEquals("Your question was sent.", ShadowToast.getTextOfLatestToast());
        // After a successful send, a toast is shown and the activity finishes itself.
        assertTrue(send.isFinishing());
        assertEquals(1, mine.getAdapter().getItemCount());
        DataSnapshot sent = null;
        // Scans every stored question and keeps the last one written by u-maria.
        for (DataSnapshot question : DatabaseServer.read(send, QUESTIONS).getChildren()) {
            if ("u-maria".equals(question.child("userId").getValue())) {
                sent = question;
            }
        }
        assertEquals("Is it recorded?", sent.child("message").getValue());
        // A new question is stored with status PENDING.
        assertEquals("PENDING", sent.child("status").getValue());

        // A user who leaves before the result comes finds the dialog closed on return.
        ActivityController<ViewProgrammingSendQuestionActivity> again = Robolectric.buildActivity(ViewProgrammingSendQuestionActivity.class, intent).setup();
        ((TextInputLayout) again.get().findViewById(R.id.edt_programing_send_question_message)).getEditText().setText("And the demo?");
        shadowOf(again.get()).clickMenuItem(R.id.action_send_question);
        // The activity is paused and stopped before the settle, so the send result arrives while
        // it is in the background.
        again.pause().stop();
        AndroidHost.settle();
        // Brought back to the front after the result, it must have closed its dialog and be
        // finishing.
        again.start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.get().isFinishing());
    }
}
