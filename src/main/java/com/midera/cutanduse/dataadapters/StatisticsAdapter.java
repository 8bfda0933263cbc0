/*
 * Each SummaryEntry row shows its name and three counts (successes, failed cuts and failed
 * applications) as decimal text. Rows come from filteredItems, which is at first the caller's own
 * list and later whatever the filter publishes; the filter always searches the full items list.
 * Holders keep their bound entry and pass it to the StatisticsItemClickListener on a tap or a long
 * press, and the long-press result is returned to the view. Only StatisticsAdapterException is
 * caught by the guarded methods, which then return 0, null or false, or do nothing.
 */
package com.midera.cutanduse.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.plotter.pea.lamelplotterapp.R;

import app.store.LocalizationHelper;

import java.util.ArrayList;

/**
 * RecyclerView adapter that lists entries with their success and failure counts,
 * filterable by the entry name.
 */
public class StatisticsAdapter  extends RecyclerView.Adapter implements Filterable {
    /**
     * Complete list of entries; every filter pass starts from all of it.
     */
    private ArrayList<SummaryEntry> items;
    /**
     * Read by getItemCount and bindItem. It is the same object as items until publishResults
     * stores a filter result.
     */
    private ArrayList<SummaryEntry> filteredItems;

    /**
     * While this is null, taps and long presses on rows are not reported to anyone.
     */
    private StatisticsItemClickListener listener;

    public interface StatisticsItemClickListener {
        void onItemClick(View view, int position, Object item);
        /**
         * The boolean is returned from onLongClick, so true consumes the long press.
         */
        boolean onItemLongClick(View view, int position, Object item);
    }
    /*
     * constructor
     */
    public StatisticsAdapter(ArrayList<SummaryEntry> list, Context context) {
        items = list;
        filteredItems = items;
    }

    /*
     * view holder for a single statistics row
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Entry last bound to this row; clicks report it to the listener.
         */
        public SummaryEntry item;
        private TextView titleText;
        private TextView successText;
        private TextView failedCutsText;
        private TextView failedApplicationsText;
        /*
         * View holder constructor
         */
        public StatisticsViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.cv_text);
            successText = itemView.findViewById(R.id.cv_textSuccess);
            failedCutsText = itemView.findViewById(R.id.cv_textFailCuts);
            failedApplicationsText = itemView.findViewById(R.id.cv_textFailApplications);

            // Both listeners are the holder itself, which forwards the events to the adapter's
            // listener.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION while an update is pending, but
                // item is still the entry last bound here.
                listener.onItemClick(v, getAdapterPosition(), item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                if (listener != null) {
                    // The listener's result is passed on; false is used when there is no listener.
                    return listener.onItemLongClick(v, getAdapterPosition(), item);
                }
            } catch (StatisticsAdapterException e) {

            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Counts only the entries that passed the current filter.
            return filteredItems.size();
        } catch (StatisticsAdapterException e) {
            return 0;
        }
    }


    public void bindItem(StatisticsViewHolder holder, int position) {
        // position indexes the filtered list, not items.
        SummaryEntry currentItem = filteredItems.get(position);

        holder.item = currentItem;
        holder.titleText.setText(currentItem.name);
        // Each count is first turned into a String, so 12 shows as "12"; TextView.setText(int)
        // would instead treat the number as a string resource id.
        holder.successText.setText(String.valueOf(currentItem.successCount));
        holder.failedCutsText.setText(String.valueOf(currentItem.failedCutsCount));
        holder.failedApplicationsText.setText(String.valueOf(currentItem.failedApplicationsCount));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // If inflation throws a StatisticsAdapterException, null is returned.
            return this.inflateViewHolder(parent, viewType);
        } catch (StatisticsAdapterException e) {
            return null;
        }
    }

    public StatisticsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_statistics, parent, false);
        // The row goes through LocalizationHelper.translateViews before the holder looks up its
        // child views.
        LocalizationHelper.translateViews(parent.getContext(), (ViewGroup)v);
        return new StatisticsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast matches inflateViewHolder, which only creates StatisticsViewHolder.
            this.bindItem((StatisticsViewHolder)holder, position);
        } catch (StatisticsAdapterException e) {

        }
    }

    @Override
    public Filter getFilter() {
        try {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String queryString = constraint.toString();

                    // A single-space split turns "x  y" into "x", "" and "y"; the empty term is
                    // contained in every name. An empty query keeps all entries.
                    String[] queryTerms = queryString.split(" ");
                    FilterResults results = new FilterResults();

                    // A query of spaces alone, such as " ", has no terms after splitting, so the
                    // full items list is returned.
                    if (queryTerms.length == 0) {
                        results.values = items;
                    } else {
                        ArrayList<SummaryEntry> filteredList = new ArrayList<>();

                        for (SummaryEntry item : items) {
                            boolean match = true;
                            for (String term : queryTerms) {
                                // Every term must occur in the entry name, ignoring case, so the
                                // query "cut ap" matches "Cut and Apply".
                                if (!item.name.toLowerCase().contains(term.toLowerCase())) {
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
                    // Runs on the main thread and swaps the displayed list, then redraws all rows.
                    filteredItems = (ArrayList<SummaryEntry>) results.values;
                    notifyDataSetChanged();
                }
            };
        } catch (StatisticsAdapterException e) {
            return null;
        }
    }
}
