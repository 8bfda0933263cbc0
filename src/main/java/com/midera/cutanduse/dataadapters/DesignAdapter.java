/*
 * Shows design rows, each labelled with brand and model and carrying a favourite star, and narrows
 * them with a text filter. The adapter keeps the full list in items and the shown list in
 * filteredItems. Both start as the same list, and each filter result replaces filteredItems with a
 * new list. Every count, bind and click position refers to filteredItems. Click, long-click and
 * star listeners are set after construction and may stay null: taps then do nothing and a
 * long-click is not consumed.
 */
package com.midera.cutanduse.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.entries.ClientInfo;
import app.store.LocalizationHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the designs list (brand and model, a favourite star). Filterable by
 * the words of a search text.
 */
public class DesignAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * items is what the filter searches; filteredItems is what the list shows, so a position from
     * getAdapterPosition indexes filteredItems, not items.
     */
    private ArrayList<DesignItem> items, filteredItems;

    /**
     * itemClickListener gets both taps and long-clicks on the row; favouriteClickListener gets
     * only taps on the star.
     */
    private DesignClickListener itemClickListener, favouriteClickListener;

    public interface DesignClickListener {
        void onItemClick(View view, int position, Object item);
        boolean onItemLongClick(View view, int position, Object item);
    }

    public class DesignViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each bind, so the listeners hand over the item the row shows now, not the one it
         * was created for.
         */
        public DesignItem item;

        private TextView text;
        private ImageView favourite;

        public DesignViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.cv_text);
            favourite = itemView.findViewById(R.id.cv_favourite);

            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition(), item);
            });
            // Returns false while no listener is set, so the long-click is left unhandled.
            itemView.setOnLongClickListener(v ->
                    itemClickListener != null && itemClickListener.onItemLongClick(v, getAdapterPosition(), item));
            favourite.setOnClickListener(v -> {
                if (favouriteClickListener != null) favouriteClickListener.onItemClick(v, getAdapterPosition(), item);
            });
        }
    }

    public DesignAdapter(ArrayList<DesignItem> items, Context context) {
        this.items = items;
        // Shares the given list until the first filter result replaces it.
        this.filteredItems = items;
    }

    public void setOnItemClickListener(DesignClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnFavouriteClickListener(DesignClickListener listener) {
        this.favouriteClickListener = listener;
    }

    public void refresh() {
        // Redraws every row, e.g. after an item's favourite flag changed.
        notifyDataSetChanged();
    }

    public int getDisplayedCount() {
        return filteredItems.size();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_selectdesign, parent, false);
        // Translates the inflated row's texts before the holder looks its views up.
        LocalizationHelper.translateViews(parent.getContext(), (ViewGroup) v);
        return new DesignViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DesignItem current = filteredItems.get(position);
        DesignViewHolder viewHolder = (DesignViewHolder) holder;
        viewHolder.item = current;
        viewHolder.text.setText(label(current));
        // the star only for designs (history variants have none)
        viewHolder.favourite.setVisibility(current.design != null ? View.VISIBLE : View.GONE);
        // A favourite design shows the star fully opaque; any other design dims it to 30 %.
        viewHolder.favourite.setAlpha(current.design != null && current.design.favourite ? 1f : 0.3f);
    }

    private static String label(DesignItem item) {
        // A variant row shows its variant's design; a missing design gives an empty label, which
        // the filter still tests.
        ClientInfo.Design design = item.shown();
        return design == null ? "" : design.brand + " " + design.model;
    }

    // keeps the items whose label contains all words of the search text
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Lowercasing both sides makes the match case-insensitive. The split is on single
                // spaces, so "red  case" gives ["red", "", "case"]. The empty word matches every
                // label, as does an empty or null search text, so those keep all items.
                String[] words = (charSequence == null ? "" : charSequence.toString()).toLowerCase().split(" ");
                ArrayList<DesignItem> filteredList = new ArrayList<>();
                // Always scans the full items list, so widening the search brings back items an
                // earlier filter dropped.
                for (DesignItem item : items) {
                    String label = label(item).toLowerCase();
                    boolean addItem = true;
                    for (String search : words) {
                        if (!label.contains(search)) {
                            addItem = false;
                            break;
                        }
                    }
                    if (addItem) filteredList.add(item);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the new list; items itself is left unchanged.
                filteredItems = (ArrayList<DesignItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
