/*
 * Lists menu entries, binding each row's label text and icon resource. A row tap goes to the one
 * listener set through setItemClickListener, with the position and the entry; with no listener,
 * taps do nothing. The list passed in is kept as is, so a caller that changes it must call
 * notifyDataChanged for the rows to follow.
 */
package com.midera.cutanduse.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter for MenuEntry rows (icon and label); a click on a row goes to the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private final ArrayList<MenuEntry> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    public ItemAdapter(ArrayList<MenuEntry> list, Context context) {
        items = list;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind, so onClick reports the entry the row shows now, not the one it first
         * held.
         */
        MenuEntry item;
        final ImageView icon;
        final TextView text;

        ItemViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.menuitem_icon);
            text = v.findViewById(R.id.menuitem_text);
            // The holder is its own click listener, so a tap on any part of the row reaches
            // onClick.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition(), item);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_menuitem, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.item = items.get(position);
        holder.text.setText(holder.item.label);
        holder.icon.setImageResource(holder.item.icon);
    }
}
