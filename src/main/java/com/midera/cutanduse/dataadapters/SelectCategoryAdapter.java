/*
 * Shows a list of CategoryItem rows in a RecyclerView, each with its name and, when a render file
 * is set, a picture that Glide loads from PlotterSettings.getImageBaseUrl() plus that file name.
 * The adapter counts and binds filteredItems, which starts as the very list passed in and is later
 * replaced by whatever getFilter publishes. The filter keeps an item only if every query term
 * occurs in its name, ignoring case. Row clicks go through CategoryViewHolder to the listener set
 * with setOnItemClickListener, together with the bound item. The guarded overrides catch only
 * CategoryAdapterException and then return 0 or null, or do nothing.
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
import app.store.PlotterSettings;

import java.util.ArrayList;

public class SelectCategoryAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Full source list; every filter pass searches this one rather than the current filtered view,
     * so each query starts again from all items.
     */
    private ArrayList<CategoryItem> items;
    /**
     * Read by getItemCount and bindItem. It is the same object as items until publishResults
     * installs a result, and a query of only spaces puts items itself back here.
     */
    private ArrayList<CategoryItem> filteredItems;

    /**
     * Context handed to Glide in bindItem, both for loading and for clearing row images.
     */
    private Context context;

    /**
     * Stays null until setOnItemClickListener is called; while it is null, taps on rows are not
     * reported.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object item);
    }

    /*
     * constructor
     */
    public SelectCategoryAdapter(ArrayList<CategoryItem> list, Context context) {
        items = list;
        filteredItems = items;
        this.context = context;
    }

    /**
     * Keeps one row's views and the item last bound into it, so a click reports that item instead
     * of looking it up by position again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CategoryItem item;
        private TextView nameText;
        private TextView initialText;
        private ImageView icon;
        private FrameLayout imageContainer;

        /*
         * View holder constructor
         */
        public CategoryViewHolder(View v) {
            super(v);

            imageContainer = v.findViewById(R.id.cv_layout_image);
            icon = v.findViewById(R.id.cv_image);
            initialText = v.findViewById(R.id.cv_imageText);
            nameText = v.findViewById(R.id.cv_text);

            // The whole row reacts to taps, and the holder itself handles them.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION while an update is pending,
                // but item still refers to the entry last bound to this row.
                listener.onItemClick(v, getAdapterPosition(), item);
            }
        }
    }

    @Override
    public int getItemCount() {
        try {
            // Counts the filtered list, so after a filter only the matching rows exist for
            // RecyclerView.
            return filteredItems.size();
        } catch (CategoryAdapterException e) {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        try {
            this.listener = listener;
        } catch (CategoryAdapterException e) {}
    }

    public void bindItem(CategoryViewHolder holder, int position) {
        // position indexes filteredItems, the same list getItemCount reports on, not the full
        // items list.
        CategoryItem currentItem = filteredItems.get(position);

        // Stored so that onClick can pass the bound item to the listener.
        holder.item = currentItem;
        holder.nameText.setText(currentItem.getName());
            
        // Load the category render into the image view if one is set
        String categoryRender = currentItem.getRenderFile();                // extract name of category render
        // Null and empty render names skip this block and clear the picture that a recycled row
        // may still show (or still be loading) for another category.
        if ((categoryRender != null) && (!categoryRender.equalsIgnoreCase(""))) {
			
			// Clears the initial text and shows the image container before the picture arrives.
			holder.initialText.setText("");
			holder.imageContainer.setVisibility(View.VISIBLE);
			
			// The file name is appended to the base URL with no separator added, so a render
			// "cat.png" is loaded from the base URL followed directly by "cat.png"; icon_loading
			// is shown until Glide delivers the image.
			com.bumptech.glide.Glide.with(context).load(PlotterSettings.getImageBaseUrl() + categoryRender).placeholder(R.drawable.icon_loading).into(holder.icon);
			
		} else {
			com.bumptech.glide.Glide.with(context).clear(holder.icon);
			// Resource id 0 leaves the ImageView with no drawable at all.
			holder.icon.setImageResource(0);
		}
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Inflation is done in inflateViewHolder; if it throws a CategoryAdapterException,
            // null is returned.
            return this.inflateViewHolder(parent, viewType);
        } catch (CategoryAdapterException e) {
            return null;
        }
    }
	
	public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row to the parent itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_selectcategory, parent, false);
		// The new row goes through LocalizationHelper.translateViews before the holder looks up
		// its child views.
		LocalizationHelper.translateViews(parent.getContext(), (ViewGroup)v);
		return new CategoryViewHolder(v);
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast matches what onCreateViewHolder builds, since inflateViewHolder only
            // creates CategoryViewHolder.
            this.bindItem((CategoryViewHolder)holder, position);
        } catch (CategoryAdapterException e) {}
    }

    @Override
    public Filter getFilter() {
        try {
            // A new Filter is built on each call; as with android.widget.Filter, performFiltering
            // runs on a worker thread and publishResults on the main thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String queryString = constraint.toString();

                    // Splitting on single spaces turns "red  car" into "red", "" and "car". An
                    // empty term is contained in every name, so it narrows nothing, and an empty
                    // query gives one empty term that matches all items.
                    String[] queryTerms = queryString.split(" ");
                    FilterResults results = new FilterResults();

                    // Only a query made of nothing but spaces, such as "  ", splits into zero
                    // terms, because trailing empty strings are dropped; then the full list is
                    // returned.
                    if (queryTerms.length == 0) {
                        results.values = items;
                    } else {
                        ArrayList<CategoryItem> filteredList = new ArrayList<>();

                        for (CategoryItem item : items) {
                            boolean match = true;
                            for (String term : queryTerms) {
                                // Every term must appear somewhere in the name, in any order and
                                // ignoring case, so "fl ow" matches "Flowers"; the first term that
                                // is missing stops the check.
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
                	// Replaces the list that is shown and redraws all rows, since the change is
                	// not reported item by item.
                	filteredItems = (ArrayList<CategoryItem>)results.values;
                    notifyDataSetChanged();
                }
            };
        } catch (CategoryAdapterException e) {
            return null;
        }
    }
}
