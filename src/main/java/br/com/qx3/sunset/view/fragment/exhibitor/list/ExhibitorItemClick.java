package br.com.qx3.sunset.view.fragment.exhibitor.list;

import br.com.qx3.sunset.model.exhibitor.Exhibitor;

/**
 * The actions of an exhibitor row: open it, or toggle it as a favourite.
 */
public interface ExhibitorItemClick {

    void onClickExhibitor(Exhibitor exhibitor);

    void onClickFavorite(Exhibitor exhibitor, int position);

    /**
     * True when the event hides the favourite toggle of the rows.
     */
    boolean hideFollow();
}
