/*
 * The start: runs the app in Robolectric, its host here, behind the stand-ins (see AndroidHost):
 * launches the launcher activity as the signed-in user of stubs/data, lets every service that it
 * starts run, prints what the screen shows and draws it into target/start-screen.png. Run it with
 * the README's start command.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.view.fragment.home.HomeFragment;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        RestBackend backend = AndroidHost.boot("u-maria");
        try {
            ViewHome home = Robolectric.buildActivity(ViewHome.class).setup().get();
            AndroidHost.settle();
            print(home);
            draw(home, "target/start-screen.png");
        } finally {
            backend.stop();
        }
    }

    private static void print(ViewHome home) {
        View filter = home.findViewById(R.id.icon_filter);
        System.out.println("Toolbar: " + home.getTitle() + (filter.getVisibility() == View.VISIBLE ? "   [" + ((TextView) filter).getText() + "]" : ""));

        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        TabLayout tabLayout = homeFragment.getView().findViewById(R.id.tab_layout);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(String.join(" ", texts(tabLayout.getTabAt(i).getCustomView())) + (tabLayout.getTabAt(i).isSelected() ? " *" : ""));
        }
        System.out.println("Tabs: " + String.join(" | ", tabs));

        ViewPagerAdapter pages = (ViewPagerAdapter) homeFragment.viewPager.getAdapter();
        Fragment first = pages.getItem(0);
        System.out.println("First tab (" + pages.getPageTitle(0) + "):");
        View days = first.getView().findViewById(R.id.frame_content_days);
        List<String> dayTexts = new ArrayList<>();
        if (days instanceof ViewGroup && ((ViewGroup) days).getChildCount() > 0) {
            ViewGroup dayRow = (ViewGroup) ((ViewGroup) days).getChildAt(0);
            for (int i = 0; i < dayRow.getChildCount(); i++) {
                View dayOfMonth = dayRow.getChildAt(i).findViewById(R.id.day_filter_item_day_of_month);
                dayTexts.add(String.join(" ", texts(dayRow.getChildAt(i))) + (dayOfMonth.isSelected() ? " *" : ""));
            }
        }
        System.out.println("  Days: " + String.join(" | ", dayTexts));
        StickyListHeadersListView list = first.getView().findViewById(R.id.list_view);
        StickyListHeadersAdapter rows = list.getAdapter();
        long header = Long.MIN_VALUE;
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getHeaderId(i) != header) {
                header = rows.getHeaderId(i);
                System.out.println("  == " + String.join(" ", texts(rows.getHeaderView(i, null, list.getWrappedList()))));
            }
            System.out.println("  - " + String.join(" · ", texts(rows.getView(i, null, list.getWrappedList()))));
        }
    }

    /**
     * The texts of the visible text views under view, in layout order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void draw(ViewHome home, String file) throws Exception {
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        System.out.println("Screen: " + file);
    }
}
