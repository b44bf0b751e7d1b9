/*
 * Main programming page for a menu item, with both a day filter and a plenary filter, and passes
 * false as the last flag to the controller's day and session queries. newInstance stores the menu
 * item in the fragment's arguments. getProgramming sends the menu item, the legacy flag, the
 * selected plenaries as a list and the selected day to the controller. The toolbar filter icon
 * depends on the menu item's plenaries and, inside ViewHome, on the home pager's current tab.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.viewpager.ViewPagerAdapter;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.view.fragment.home.HomeFragment;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import java.util.ArrayList;
import java.util.List;

public class ProgramingListFragment extends ProgramingBaseFragment {

    /**
     * The menu item is stored under PARAM_MENU_ITEM, the same key the base fragment's request puts
     * in the service intent.
     */
    public static ProgramingListFragment newInstance(MenuItem itemFB) {
        ProgramingListFragment f = new ProgramingListFragment();

        // Supply params input.
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        f.setArguments(args);

        return f;
    }

    @Override
    protected String getScreenTitle() {
        // A null title, unlike the base fragment's programming title.
        return null;
    }

    @Override
    protected List<ProgrammingFilterDay> getDays() {
        return controllerPrograming.getDaysV2(getMenuItem(), false);
    }

    @Override
    protected boolean haveFilterDays() {
        return true;
    }

    @Override
    protected List<Programming> getProgramming() {
        // The selected plenaries go out as a new list of the map's values, in HashMap order. The
        // map can't be null here, because setPrograming creates it before calling this method.
        return controllerPrograming.getPrograming(getMenuItem(), contentLegacy(), new ArrayList<>(filterPlenariesSelected.values()), filterDaySelected, false);
    }

    @Override
    protected boolean havePlenaries() {
        return true;
    }

    /**
     * The icon shows only if the menu item has plenaries. Inside ViewHome, it also needs the
     * pager's current tab to be a ProgramingListFragment. Any exception in that lookup keeps the
     * result of the plenary check.
     */
    @Override
    protected boolean showToolbarIconFilter() {
        boolean isVisible = false;
        ControllerPlenary controllerPlenary = new ControllerPlenary(getContext());
        List<Plenary> plenaries = controllerPlenary.getPlenaries(getMenuItem());
        // The icon needs at least one plenary for the menu item; a null or empty list hides it.
        if (plenaries != null && plenaries.size() > 0 && havePlenaries()) {
            isVisible = true;
        }

        //se for a home fragment verifica qual tab esta selecionado para saber se mostra o icone de filtro
        try {
            if (isVisible && getActivity() != null && getActivity() instanceof ViewHome) {
                ViewHome viewHome = (ViewHome) getActivity();
                HomeFragment homeFragment = (HomeFragment) viewHome.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
                ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) homeFragment.viewPager.getAdapter();
                Fragment fragmentCurrent = viewPagerAdapter.getItem(homeFragment.viewPager.getCurrentItem());
                if (!(fragmentCurrent instanceof ProgramingListFragment)) {
                    isVisible = false;
                }
            }
        } catch (Exception e) {
        }

        return isVisible;
    }

}
