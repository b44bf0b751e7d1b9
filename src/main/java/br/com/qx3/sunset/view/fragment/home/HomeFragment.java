/*
 * Builds the home screen's tabbed pager from the menu items of the selected event, capped by the
 * tab_content_size integer, with a last "more" tab holding MenuFragment. It makes no remote
 * request and never reports empty content. setContent only builds when the pager has no adapter or
 * fewer than two pages. Local broadcasts drive changes while the fragment is started: CHANGE_EVENT
 * clears the pager and tabs and rebuilds them, REFRESH_HOME_MENU retries the build, and
 * REFRESH_EVENTS recolours the existing tabs with the event's primary colour.
 */
package br.com.qx3.sunset.view.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.menu.MenuFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {

    private final String TAG = "HOME_MENU";

    public ViewPager viewPager;
    private TabLayout tabLayout;
    private ControllerMenu controllerMenu;
    private ControllerEvent controllerEvent;

    private BroadcastReceiver receiverChangeEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "ChangeEvent");
        // Clearing is required: setMenuAdapter skips any pager that already has two or more pages,
        // so without this the old event's tabs would stay.
        viewPager.setAdapter(null);
        tabLayout.removeAllTabs();
        setContent();
        }
    };

    private BroadcastReceiver receiverRefreshMenu = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "RefreshMenu");
        // Only has an effect while the pager has no adapter or fewer than two pages, for example
        // when a previous build found no menu items.
        setContent();
        }
    };

    private BroadcastReceiver receiverRefreshEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        // The event, with its colours, may be stored after the tabs were built.
        if (viewPager.getAdapter() != null) {
            customTabItems((ViewPagerAdapter) viewPager.getAdapter());
        }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverChangeEvent, new IntentFilter("CHANGE_EVENT"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRefreshMenu, new IntentFilter("REFRESH_HOME_MENU"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiverRefreshEvent, new IntentFilter("REFRESH_EVENTS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverChangeEvent);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRefreshMenu);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRefreshEvent);
    }

    @Override
    protected void contentRequest() {}

    @Override
    protected int getViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initController() {
        controllerMenu = new ControllerMenu(getContext());
        controllerEvent = new ControllerEvent(getContext());
    }


    @Override
    protected void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
    }

    @Override
    protected void initListeners() {}

    @Override
    protected String getScreenTitle() {
        // A null title keeps BaseFragment from logging this screen.
        return null;
    }

    @Override
    protected void setContent() {
        setMenuAdapter();
    }

    @Override
    protected boolean contentEmpty() {
        // Reporting false means the empty view is never shown here.
        return false;
    }

    /**
     * Adiciona os itens no menu
     */
    private void setMenuAdapter() {
        //Valida se o adapter já foi adicionado ao viewPager
        if (!activityDestroyed() && (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() < 2)) {
            //Obtem o id do evento atual
            String eventId = controllerEvent.getSelectedEventId();
            //Lista com os itens para serem usados na tab
            List<MenuItem> items = controllerMenu.getMenuItems(eventId);
            // Reached only when the activity is alive and the pager has no adapter or fewer than
            // two pages, so a pager holding just the "more" tab counts as unbuilt. The pages are
            // nested in this fragment, hence the child fragment manager.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
            //Tamanho máximo que o menu poderá ficar
            int limit = getResources().getInteger(R.integer.tab_content_size) - 1;//-1 para adicionar o item more

            // Without items nothing is built, and the pager keeps whatever it had.
            if (items != null && items.size() > 0) {
                //Percorre os itens do menu
                for (int i = 0; i < items.size() && adapter.getCount() != limit; i++) {
                    //Obtem o fragment do respectivo item
                    Fragment fragment = controllerMenu.getContent(eventId, i);
                    // Items whose content is null are skipped without using a slot, and the loop
                    // stops once the adapter holds limit pages. Example: a tab_content_size of 5
                    // gives a limit of 4, so there are at most four item tabs plus "more".
                    if (fragment != null) {
                        adapter.addFragment(fragment, items.get(i).title, items.get(i).icon);
                    }
                }

                // "More" is always added, even if every item was skipped; that one-page pager is
                // rebuilt by the next build.
                adapter.addFragment(MenuFragment.newInstance(), getString(R.string.lbl_menu_more), getString(R.string.icon_more));
                viewPager.setAdapter(adapter);
                // Keeps every page alive, so switching tabs does not recreate them.
                viewPager.setOffscreenPageLimit(adapter.getCount());
                // setupWithViewPager recreates the tabs from the adapter, so the custom tab views
                // must be applied after it.
                tabLayout.setupWithViewPager(viewPager);

                customTabItems(adapter);

                //Define o primeiro item para ser definido como primeiro visivel
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 100 ms, the first page gets a visible hint, because the pager
                        // sends none for the page shown at start.
                        if (adapter.getCount() > 0)
                            adapter.getItem(0).setUserVisibleHint(true);
                    }
                }, 100);
            }
        }
    }

    /**
     * Personaliza o item
     */
    private void customTabItems(ViewPagerAdapter adapter) {
        // A ColorStateList uses the first state that matches, so the selected entry comes before
        // the negated not-selected one.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selecionado
                new int[]{-android.R.attr.state_selected} // nao selecionado
        };

        // The selected colour comes from the stored event, and unselected tabs use a fixed grey.
        final int primaryColor = controllerEvent.getEventPrimaryColor();
        final int regularColor = ContextCompat.getColor(getContext(), R.color.color_text_gray_regular);
        final int[] colors = new int[]{primaryColor, regularColor};

        ColorStateList colorStateList = new ColorStateList(states, colors);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A tab coloured again, once the event is stored, keeps its view.
            View customTab = tabLayout.getTabAt(i).getCustomView() != null ? tabLayout.getTabAt(i).getCustomView() : inflater.inflate(R.layout.custom_tab, null);
            // The custom tab layout has to provide both tab_text_item and tab_icon_item.
            TextView txtTitle = (TextView) customTab.findViewById(R.id.tab_text_item);
            TextView iconTitle = (TextView) customTab.findViewById(R.id.tab_icon_item);
            txtTitle.setTextColor(colorStateList);
            iconTitle.setTextColor(colorStateList);
            txtTitle.setText(adapter.getPageTitle(i));
            // The icon string is parsed as HTML, so an icon given as an HTML entity shows as its
            // character.
            iconTitle.setText(Html.fromHtml(adapter.getPageIcon(i)));
            // The custom view is set last, after its text and colours are filled in.
            tabLayout.getTabAt(i).setCustomView(customTab);
        }
    }
}
