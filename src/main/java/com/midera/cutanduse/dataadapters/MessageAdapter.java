/*
 * Shows MessageItem reports in a RecyclerView and narrows them by a word search over report
 * subjects. The adapter keeps the full list and a filtered list, which starts as the same list
 * object. Counting, binding and clicks read the filtered list, while filtering always scans the
 * full one. The Filter builds a new list, and publishResults swaps it in and redraws. Each view
 * holder remembers its bound item, so a click can report that item and its adapter position to the
 * registered listener.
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

import app.store.LocalizationHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter implements Filterable {

    private ArrayList<MessageItem> items, filteredItems;

    private MessageItemClickListener itemClickListener;

    // declaring interface MessageItemClickListener
    public interface MessageItemClickListener {
        void onItemClick(View v, int itemPos, Object item);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MessageItem item;

        private ImageView image;
        private TextView header, report, date;

        public MessageViewHolder(View itemView) {
            super(itemView);

            // referencing items and layouts for setting data/content
            image = itemView.findViewById(R.id.cv_image);

            header = itemView.findViewById(R.id.cv_textHeader);
            report = itemView.findViewById(R.id.cv_textReport);
            date = itemView.findViewById(R.id.cv_textDate);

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
     * The context is accepted but not kept; the passed list is stored by reference, not copied.
     */
    public MessageAdapter(ArrayList<MessageItem> items, Context context) {

        // init vars
        this.items = items;
        this.filteredItems = items;
    }

    @Override
    public int getItemCount() {

        // returns ArrayList's size

        return filteredItems.size();
    }

    public void setOnItemClickListener(MessageItemClickListener itemClickListener) {

        // setting click listener

        this.itemClickListener = itemClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflating recyclerview item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_message_list, parent, false);
        // Texts in the newly inflated row are localized once per holder, not on every bind.
        LocalizationHelper.translateViews(parent.getContext(), (ViewGroup) v);

        return new MessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MessageItem current = filteredItems.get(position);
        MessageViewHolder viewHolder = ((MessageViewHolder) holder); // caching

        // Stored so the click handler reports the item that is currently bound to this recycled
        // holder.
        viewHolder.item = current;

        // preparing icon image
        switch(current.report.status) {

            case 1:
                viewHolder.image.setImageResource(R.drawable.status_message_new);
                break;

            case 2:
                viewHolder.image.setImageResource(R.drawable.status_message_inprogress);
                break;

            case 3:
                viewHolder.image.setImageResource(R.drawable.status_message_closed);
                break;

            case 4:
                viewHolder.image.setImageResource(R.drawable.status_message_rejected);
                break;

            default:
                viewHolder.image.setImageResource(0);
                break;
        }

        // set data to recyclerview itemArray's each object
        viewHolder.header.setText(current.report.subject);

        // The report id is inserted into the format pattern returned by DataAdapterHelper.decode.
        viewHolder.report.setText(String.format(DataAdapterHelper.decode(-33, ""), current.report.id));
        viewHolder.date.setText(current.report.date);
    }

    // keeps the items whose header contains all words of the search text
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
                    ArrayList<MessageItem> filteredList = new ArrayList<>();

                    // each item in the current list
                    for (MessageItem item : items) {
                        boolean addItem = true;

                        // checks if word is included
                        for (String search : words) {
                            search = search.toLowerCase();

                            if (!item.report.subject.toLowerCase().contains(search)) {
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
                // Runs on the UI thread after performFiltering finishes on a worker thread; the
                // unchecked cast holds because both branches store an ArrayList of MessageItem.
                filteredItems = (ArrayList<MessageItem>) filterResults.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

}
