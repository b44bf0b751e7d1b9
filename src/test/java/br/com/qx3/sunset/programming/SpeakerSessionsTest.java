/*
 * Hosts ProgramingListSpeakerFragment for speaker "bruno" in a bare FragmentActivity and reads the
 * titles it lists. open replaces the activity field with a new one and adds the fragment. shown
 * settles and then builds each row from the adapter, so later database writes can be read through
 * the same activity.
 */
package br.com.qx3.sunset.programming;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingListSpeakerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class SpeakerSessionsTest extends AppTest {

    private static final String ITEMS = "contentDataProgramming/YOUR_TENANT_ID/sunset2027/agenda/items/";

    /**
     * Set by open and read by shown, so shown needs open to have run first.
     */
    private FragmentActivity activity;

    private List<String> open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProgramingListSpeakerFragment.newInstance("bruno")).commitNow();
        return shown();
    }

    private List<String> shown() throws Exception {
        AndroidHost.settle();
        StickyListHeadersListView list = activity.findViewById(R.id.list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.txt_programming_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheSpeakersSessionsOfEveryContentOfTheEventByStart() throws Exception {
        // The speaker's sessions from every content of the event, ordered by start.
        assertEquals(Arrays.asList("Cloud without tears", "Hands-on: first app", "Mobile apps that last"), open());
    }

    @Test
    public void followsTheDatabaseWhenSessionsGainOrLoseTheSpeaker() throws Exception {
        open();
        // Opened twice before listening, and two writes below must give exactly two entries in
        // heard.
        open();
        listen("REFRESH_PROGRAMING");
        // "cloud" loses the speaker and "closing" gains him, so the list drops one title and adds
        // Closing at the end.
        FirebaseUtils.getFirebase(activity).child(ITEMS + "cloud/speakers").setValue(Arrays.asList("ana"));
        FirebaseUtils.getFirebase(activity).child(ITEMS + "closing/speakers").setValue(Arrays.asList("bruno"));
        assertEquals(Arrays.asList("Hands-on: first app", "Mobile apps that last", "Closing"), shown());
        assertEquals(2, heard.size());
    }
}
