/*
 * Shows DeviceItem rows with an optional top line, a name, an image slot and a check mark, and
 * filters them by their top text. The adapter counts and binds filteredItems, which starts as the
 * caller's list and is swapped out by the filter's publishResults. Each holder keeps the item
 * bound to it and passes it, with the view and adapter position, to the SettingsItemClickListener
 * on a tap or a long press. The guarded methods catch only SettingsAdapterException and then
 * return 0, null or false, or do nothing.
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

import com.plotter.pea.lamelplotterapp.R;

import app.store.LocalizationHelper;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Unfiltered source list; every filter pass searches all of it.
     */
    private ArrayList<DeviceItem> items;
    /**
     * Read by getItemCount and bindItem. It is the same object as items until a filter result is
     * published.
     */
    private ArrayList<DeviceItem> filteredItems;

    /**
     * Receives both tap and long-press events; while it is null, neither kind of event is
     * reported.
     */
    private SettingsItemClickListener listener;

    public interface SettingsItemClickListener {
        void onItemClick(View view, int position, Object item);
        /**
         * Whatever this returns is handed back from onLongClick, so returning true consumes the
         * long press.
         */
        boolean onItemLongClick(View view, int position, Object item);
    }
    /*
     * constructor
     */
    public SettingsAdapter(ArrayList<DeviceItem> list, Context context) {
        items = list;
        filteredItems = items;
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public DeviceItem item;
        private TextView nameText;
        private TextView nameTopText;
        private TextView initialText;
        private ImageView icon;
        private FrameLayout imageContainer;
        /**
         * Shows a check mark while the bound item is selected and stays empty otherwise.
         */
        private ImageView checkbox;

        public SettingsViewHolder(View v) {
            super(v);
            imageContainer = v.findViewById(R.id.cv_layout_image);
            icon = v.findViewById(R.id.cv_image);
            initialText = v.findViewById(R.id.cv_imageText);
            nameTopText = v.findViewById(R.id.cv_textTop);
            nameText = v.findViewById(R.id.cv_text);
            checkbox = v.findViewById(R.id.cv_image_checkbox);


            v.setOnClickListener(this);
            // The whole row takes both taps and long presses, and this holder handles both.
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition(), item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                if (listener != null) {
                    // The listener's answer decides whether the long press is consumed. Without a
                    // listener, false reports the event as unhandled.
                    return listener.onItemLongClick(v, getAdapterPosition(), item);
                }
            } catch (SettingsAdapterException e) {

            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        try {
            return filteredItems.size();
        } catch (SettingsAdapterException e) {
            return 0;
        }
    }

    public void setOnItemClickListener(SettingsItemClickListener listener) {
        try {
            this.listener = listener;
        } catch (SettingsAdapterException e) {}
    }

    public void bindItem(SettingsViewHolder holder, int position) {
        // position indexes filteredItems, the list getItemCount counts.
        DeviceItem currentItem = filteredItems.get(position);
        holder.item = currentItem;
        // Both branches set the text and the visibility because a recycled holder keeps whatever
        // an earlier bind left in it. GONE makes an empty top line take no space in the row.
        if(currentItem.getTopText().length() > 0) {
            holder.nameTopText.setText(currentItem.getTopText());
            holder.nameTopText.setVisibility(View.VISIBLE);
        } else {
            holder.nameTopText.setText("");
            holder.nameTopText.setVisibility(View.GONE);
        }
        holder.nameText.setText(currentItem.getName());

        // -1: show the name's initial, 0: hide the image, else: show the icon resource
        int iconResource = currentItem.getIcon();
        if(iconResource == -1) {
            holder.initialText.setText(currentItem.getName().substring(0, 1).toUpperCase());
            holder.icon.setImageResource(0);
            holder.imageContainer.setVisibility(View.VISIBLE);
        } else if(iconResource == 0) {
            holder.initialText.setText("");
            holder.icon.setImageResource(0);
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.initialText.setText("");
            // Any other value is used as a drawable resource id.
            holder.icon.setImageResource(currentItem.getIcon());
            holder.imageContainer.setVisibility(View.VISIBLE);
        }

        // Read from the item's selected flag on every bind, so a change to that flag only appears
        // once the row is bound again.
        if(holder.item.selected) {
            holder.checkbox.setImageResource(R.drawable.gfx_v3_checkbox);
        } else {
            holder.checkbox.setImageResource(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // A SettingsAdapterException thrown during inflation leads to null being returned.
            return this.inflateViewHolder(parent, viewType);
        } catch (SettingsAdapterException e) {
            return null;
        }
    }

    public SettingsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_settings, parent, false);
        LocalizationHelper.translateViews(parent.getContext(), (ViewGroup)v);
        return new SettingsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast matches inflateViewHolder, which only creates SettingsViewHolder.
            this.bindItem((SettingsViewHolder)holder, position);
        } catch (SettingsAdapterException e) {

        }
    }

    @Override
    public Filter getFilter() {
        try {
            // performFiltering runs on a worker thread and publishResults on the main thread, as
            // android.widget.Filter arranges.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String queryString = constraint.toString();

                    // Splitting on single spaces means "a  b" yields an empty middle term, which
                    // every top text contains. An empty query becomes one empty term and keeps all
                    // items.
                    String[] queryTerms = queryString.split(" ");
                    FilterResults results = new FilterResults();

                    // Only a query of spaces alone splits into zero terms, because trailing empty
                    // strings are dropped; then the unfiltered list is returned.
                    if (queryTerms.length == 0) {
                        results.values = items;
                    } else {
                        ArrayList<DeviceItem> filteredList = new ArrayList<>();

                        for (DeviceItem item : items) {
                            boolean match = true;
                            for (String term : queryTerms) {
                                // Matching is done on topText, not on the name shown in nameText.
                                // A top text "Garage Door" matches the query "door gar", while an
                                // item with an empty top text passes only when every term is
                                // empty.
                                if (!item.topText.toLowerCase().contains(term.toLowerCase())) {
                                    match = false;
                                    break;
                                }
                            }

                            if (match) {
                                filteredList.add(item);
                            }
                        }

                        results.values = filteredList;
                    }

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Installs the new list and redraws every row.
                    filteredItems = (ArrayList<DeviceItem>) results.values;
                    notifyDataSetChanged();
                }
            };
        } catch (SettingsAdapterException e) {
            return null;
        }
    }
}
