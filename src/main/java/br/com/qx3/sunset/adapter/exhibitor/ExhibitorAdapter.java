/*
 * Shows exhibitor rows and narrows them by name through an Android Filter. The adapter keeps the
 * full list in exhibitors and the shown list in filteredExhibitors. getCount, getItem and getView
 * read only the shown list, and the click callbacks report positions in it. Filtering and update
 * both build the shown list from the full one with filterByName, while updateItem replaces one
 * shown row in place.
 */
package br.com.qx3.sunset.adapter.exhibitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorItemClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitor rows, filtered by a part of the name in any letter case. Positions are those of the
 * filtered rows.
 */
public class ExhibitorAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The full list that every filter pass starts from.
     */
    private List<Exhibitor> exhibitors;
    /**
     * The rows on screen. It starts as the same list object as exhibitors and stays that way while
     * the query is empty, because filterByName then returns its input.
     */
    private List<Exhibitor> filteredExhibitors;
    private ExhibitorItemClick exhibitorItemClick;

    public ExhibitorAdapter(Context context, List<Exhibitor> exhibitors, ExhibitorItemClick exhibitorItemClick) {
        this.context = context;
        this.exhibitors = exhibitors;
        this.filteredExhibitors = exhibitors;
        this.exhibitorItemClick = exhibitorItemClick;
    }

    @Override
    public int getCount() {
        return filteredExhibitors.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredExhibitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the shown position, so a row's id changes whenever the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so every text, image, state and listener below is
        // set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exhibitor_item, parent, false);
        }
        final Exhibitor exhibitor = filteredExhibitors.get(position);
        ((TextView) convertView.findViewById(R.id.txt_exhibitor_name)).setText(exhibitor.name);
        ((TextView) convertView.findViewById(R.id.txt_exhibitor_description)).setText(exhibitor.description);
        ImageLoader.getInstance().displayImage(exhibitor.logoUrl, (ImageView) convertView.findViewById(R.id.img_exhibitor_logo));

        CheckBox chkFavorite = convertView.findViewById(R.id.chk_exhibitor_favorite);
        // setChecked does not fire the click listener, so restoring the stored favourite state
        // does not call back.
        chkFavorite.setChecked(exhibitor.favorite);
        chkFavorite.setVisibility(exhibitorItemClick.hideFollow() ? View.GONE : View.VISIBLE);
        chkFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index among the shown rows, not in the full list; updateItem
                // expects that same index.
                exhibitorItemClick.onClickFavorite(exhibitor, position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exhibitorItemClick.onClickExhibitor(exhibitor);
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs off the main thread and reads the exhibitors field as it
                // is at that moment.
                results.values = filterByName(exhibitors, constraint);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the main thread, and the values are the list built by filterByName.
                filteredExhibitors = (List<Exhibitor>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static List<Exhibitor> filterByName(List<Exhibitor> exhibitors, CharSequence query) {
        // A null or empty query returns the full list object itself, not a copy.
        if (TextUtils.isEmpty(query)) {
            return exhibitors;
        }
        List<Exhibitor> filtered = new ArrayList<>();
        String lowerQuery = query.toString().toLowerCase();
        for (Exhibitor exhibitor : exhibitors) {
            // Rows with a null name never match a non-empty query. For example, the query "SOL"
            // becomes "sol", so "Solar Tech" (lowered to "solar tech") matches and "Moonlight"
            // does not.
            if (exhibitor.name != null && exhibitor.name.toLowerCase().contains(lowerQuery)) {
                filtered.add(exhibitor);
            }
        }
        return filtered;
    }

    /**
     * New rows, with the query already typed applied to them.
     */
    public void update(List<Exhibitor> exhibitors, String query) {
        this.exhibitors = exhibitors;
        // The current query is reapplied at once, so new data does not briefly show unfiltered
        // rows.
        this.filteredExhibitors = filterByName(exhibitors, query);
        notifyDataSetChanged();
    }

    /**
     * New rows for later filtering, while the shown rows stay, with the one at position replaced.
     */
    public void updateItem(List<Exhibitor> exhibitors, int position, Exhibitor exhibitor) {
        this.exhibitors = exhibitors;
        // The full list is swapped but the shown list is not filtered again; position must be
        // within the shown rows.
        this.filteredExhibitors.set(position, exhibitor);
        notifyDataSetChanged();
    }
}
