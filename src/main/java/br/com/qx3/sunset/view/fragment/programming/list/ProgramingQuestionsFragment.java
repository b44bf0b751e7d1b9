/*
 * A variant of the main programming page that passes true instead of false as the last flag to
 * getDaysV2 and getPrograming. It has both filters and keeps the base fragment's title and toolbar
 * icon behavior.
 */
package br.com.qx3.sunset.view.fragment.programming.list;

import android.os.Bundle;

import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;

import java.util.ArrayList;
import java.util.List;

public class ProgramingQuestionsFragment extends ProgramingBaseFragment {

    public static ProgramingQuestionsFragment newInstance(MenuItem itemFB) {
        ProgramingQuestionsFragment f = new ProgramingQuestionsFragment();

        // Supply params input.
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        f.setArguments(args);

        return f;
    }

    @Override
    protected List<ProgrammingFilterDay> getDays() {
        return controllerPrograming.getDaysV2(getMenuItem(), true);
    }

    @Override
    protected boolean haveFilterDays() {
        return true;
    }

    @Override
    protected List<Programming> getProgramming() {
        // The same query as the main list, but with true as the last argument.
        return controllerPrograming.getPrograming(getMenuItem(), contentLegacy(), new ArrayList<>(filterPlenariesSelected.values()), filterDaySelected, true);
    }

    @Override
    protected boolean havePlenaries() {
        return true;
    }

}
