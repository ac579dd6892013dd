/*
 * Stand-in for the adapterdelegate library (com.caijia.adapterdelegate), which is not served.
 * Written from the app's callers: one kind of list row, picked by isForViewType.
 */
package com.caijia.adapterdelegate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Creates and binds the holder for the items it claims in {@link #isForViewType(Object)}.
 */
public abstract class ItemViewDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * @param dataSource all items of the adapter, in order
     * @param position   the item's adapter position
     */
    public abstract void onBindViewHolder(List<?> dataSource, T item, RecyclerView.Adapter adapter, VH holder, int position);

    public abstract boolean isForViewType(Object item);

    /**
     * Spans taken by one item in a GridLayoutManager.
     */
    public int getSpanCount(GridLayoutManager layoutManager) {
        return 1;
    }

    /**
     * Holders of this view type kept in the RecyclerView's pool.
     */
    public int maxRecycledViews() {
        return 5;
    }
}
