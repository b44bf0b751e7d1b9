/*
 * Builds a multi-choice dialog from the plenaries ControllerPlenary returns for the menu item in
 * the arguments. The caller sets the current selection and the listener before showing it;
 * check-box taps edit a private copy of that selection, and only the positive button passes the
 * copy on. Keys are plenaryId throughout, both to pre-check boxes and to add or remove entries.
 */
package br.com.qx3.sunset.view.fragment.programming.plenary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.plenary.Plenary;

import java.util.HashMap;
import java.util.List;

/**
 * The menu item's plenaries (rooms) with check boxes. Confirming hands the checked ones back,
 * keyed by plenaryId; cancelling leaves the given selection as it was.
 */
public class PlenaryDialogFragment extends DialogFragment {

    private SelectedPlenaries listenerSelectedPlenaries;
    /**
     * Starts empty, so the dialog opens with nothing checked when setFilterPlenariesSelected was
     * not called.
     */
    private HashMap<String, Plenary> filterPlenariesSelected = new HashMap<>();

    public static PlenaryDialogFragment newInstance(MenuItem menuItem) {
        PlenaryDialogFragment fragment = new PlenaryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", menuItem);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListenerSelectedPlenaries(SelectedPlenaries listenerSelectedPlenaries) {
        this.listenerSelectedPlenaries = listenerSelectedPlenaries;
    }

    /**
     * Read only when the dialog is created, so it must be set before showing; the caller's map is
     * only copied, never changed here.
     */
    public void setFilterPlenariesSelected(HashMap<String, Plenary> filterPlenariesSelected) {
        this.filterPlenariesSelected = filterPlenariesSelected;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MenuItem menuItem = (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
        final List<Plenary> plenaries = new ControllerPlenary(getContext()).getPlenaries(menuItem);
        // Taps followed by cancel therefore leave the caller's map untouched. Entries whose
        // plenaryId is not in this list stay in the copy: given {A, X} and the list [A, B],
        // checking B hands back {A, X, B}.
        final HashMap<String, Plenary> selected = new HashMap<>(filterPlenariesSelected);

        // names and checked are index-aligned with plenaries, and the click's which indexes the
        // same list.
        String[] names = new String[plenaries.size()];
        boolean[] checked = new boolean[plenaries.size()];
        for (int i = 0; i < plenaries.size(); i++) {
            names[i] = plenaries.get(i).name;
            checked[i] = selected.containsKey(plenaries.get(i).plenaryId);
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.lbl_filter_plenaries)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Plenary plenary = plenaries.get(which);
                        if (isChecked) {
                            selected.put(plenary.plenaryId, plenary);
                        } else {
                            selected.remove(plenary.plenaryId);
                        }
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called without a null check, so the listener has to be set before the
                        // user can confirm.
                        listenerSelectedPlenaries.selectedPlenaries(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface SelectedPlenaries {
        void selectedPlenaries(HashMap<String, Plenary> filterPlenariesSelected);
    }
}
