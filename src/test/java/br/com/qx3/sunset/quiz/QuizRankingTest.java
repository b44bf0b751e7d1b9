/*
 * Checks that each call to changeRankingStatus toggles the quiz ranking's hide flag. The local
 * value read through ControllerQuiz changes at once, and the event's config node in the database
 * follows once pending work settles. The event service is started and settled first so that its
 * listener is attached before the first toggle. Two toggles bring the flag back to false.
 */
package br.com.qx3.sunset.quiz;

import android.app.Application;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.quiz.ControllerQuiz;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvent;
import br.com.qx3.sunset.service.firebase.poll.FirebaseQuizChangeRanking;

import com.google.firebase.database.DatabaseServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.*;

public class QuizRankingTest extends AppTest {

    /**
     * Database path of the event config flag that the toggle writes; the assertions read it back
     * directly instead of through the controller.
     */
    private static final String HIDE = "events/YOUR_TENANT_ID/sunset2027/config/quiz/hideQuizRanking";

    @Test
    public void eachChangeFlipsTheRankingLocallyAndOnTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ControllerQuiz quiz = new ControllerQuiz(app);
        // Starting the event service and settling attaches its listener, so later writes to the
        // config come back through it; before any toggle the flag reads false.
        app.startService(new Intent(app, FirebaseServiceEvent.class));
        AndroidHost.settle();
        assertFalse(quiz.hideQuizRanking());

        FirebaseQuizChangeRanking.changeRankingStatus(app);
        assertTrue(quiz.hideQuizRanking()); // before the event's listener hears the write
        AndroidHost.settle();
        assertTrue(quiz.hideQuizRanking());
        // After settling, the stored value matches the local one, so the write reached the event's
        // config node.
        assertEquals(true, DatabaseServer.read(app, HIDE).getValue());

        // A second toggle inverts the current local value again, from true to false, and the
        // database path follows after settling.
        FirebaseQuizChangeRanking.changeRankingStatus(app);
        assertFalse(quiz.hideQuizRanking());
        AndroidHost.settle();
        assertEquals(false, DatabaseServer.read(app, HIDE).getValue());
    }
}
