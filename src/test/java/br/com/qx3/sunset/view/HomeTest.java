package br.com.qx3.sunset.view;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

    @Test
    public void tabsComeFromTheEventMenuUpToTheLimitPlusMore() throws Exception {
        ViewHome home = Robolectric.buildActivity(ViewHome.class).setup().get();
        AndroidHost.settle();

        TabLayout tabLayout = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text_item)).getText().toString());
        }
        // About has no screen here, Staff desk is hidden, and Workshops would pass the limit.
        assertEquals(Arrays.asList("Agenda", "Speakers", "Ask", "Exhibitors", "More"), titles);
        assertEquals("Sunset Summit 2027", home.getTitle());
    }
}
