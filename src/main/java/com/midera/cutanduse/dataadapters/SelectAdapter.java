/*
 * Presents SelectItem choices in a RecyclerView, and narrows them by a word search over the
 * labels. Each row shows a label plus an icon, the label's first letter, or no picture at all.
 * Counting, binding and clicks use a filtered list that starts as the full list itself. The filter
 * always scans the full list and publishes a new list that replaces the filtered one. A bound
 * holder keeps its item, so a click reports that item and its position to the listener.
 */
package com.midera.cutanduse.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.LocalizationHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter implements Filterable {

    private ArrayList<SelectItem> items, filteredItems;

    private SelectItemClickListener itemClickListener;

    // declaring interface SelectItemClickListener
    public interface SelectItemClickListener {
        void onItemClick(View v, int itemPos, Object item);
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SelectItem item;

        private FrameLayout layoutImage;
        private ImageView image;
        private TextView imageText, text;

        public SelectViewHolder(View itemView) {
            super(itemView);

            layoutImage = itemView.findViewById(R.id.cv_layout_image);

            // referencing items and layouts for setting data/content
            image = itemView.findViewById(R.id.cv_image);
            imageText = itemView.findViewById(R.id.cv_imageText);
            text = itemView.findViewById(R.id.cv_text);

            // setting listener for the clicks of the items
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // when item is clicked
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition(), item);
        }
    }

    /**
     * The context is unused; the list is stored by reference.
     */
    public SelectAdapter(ArrayList<SelectItem> items, Context context) {

        // init vars
        this.items = items;
        this.filteredItems = items;
    }

    @Override
    public int getItemCount() {

        // returns ArrayList's size

        return filteredItems.size();
    }

    public void setOnItemClickListener(SelectItemClickListener itemClickListener) {

        // setting click listener

        this.itemClickListener = itemClickListener;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflating recyclerview item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_select, parent, false);
        LocalizationHelper.translateViews(parent.getContext(), (ViewGroup) v);

        return new SelectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SelectItem current = filteredItems.get(position);
        SelectViewHolder viewHolder = ((SelectViewHolder) holder); // caching

        viewHolder.item = current;

        // setting label text
        viewHolder.text.setText(current.getLabel());

        // setting icon image
        if (current.getIcon() == -1) {

            // letter (first)
            viewHolder.imageText.setText(current.getLabel().substring(0, 1).toUpperCase());
            // Clears any drawable left on this recycled holder, so only the letter shows.
            viewHolder.image.setImageResource(0);
        } else if (current.getIcon() == 0) {

            // no icon image

            viewHolder.imageText.setText("");
            viewHolder.image.setImageResource(0);
            viewHolder.layoutImage.setVisibility(View.GONE);
            // Returns early with the frame hidden. The other branches fall through to make the
            // frame visible again, which a recycled holder hidden by an earlier bind needs.
            return;
        } else {

            // plain icon image resource
            viewHolder.imageText.setText("");
            viewHolder.image.setImageResource(current.getIcon());
        }

        // setting visibility of the icon image

        viewHolder.layoutImage.setVisibility(View.VISIBLE);
    }

    // keeps the items whose label contains all words of the search text
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // split into words
                String[] words = charString.split(" ");
                FilterResults filterResults = new FilterResults();

                // search for given part of the / all words
                if (words.length == 0) {
                    filterResults.values = items;
                } else {
                    ArrayList<SelectItem> filteredList = new ArrayList<>();

                    // each item in the current list
                    for (SelectItem item : items) {
                        boolean addItem = true;

                        // checks if word is included
                        for (String search : words) {
                            search = search.toLowerCase();

                            // Each word must appear somewhere in the label, ignoring case: "st ma"
                            // keeps "Steel mat" but drops "Steel".
                            if (!item.label.toLowerCase().contains(search)) {
                                addItem = false;
                                break;
                            }
                        }
                        // add or not
                        if (addItem) filteredList.add(item);
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called on the UI thread with the list built on the filter's worker thread;
                // notifyDataSetChanged redraws all rows because no per-item changes are computed.
                filteredItems = (ArrayList<SelectItem>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

}
