/*
 * Generic list adapter that owns the data list but hands every row view to a LayoutView callback
 * supplied by the caller. updateData and the add methods change the data without redrawing, so
 * updateDataAndNotifyDataChanged or notifyDataSetChanged must follow for the list to refresh.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据由列表提供，条目视图交给 {@link LayoutView} 创建
 */
public class CustomAdapter<T> extends BaseAdapter {

    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }

    private List<T> adapterData;
    private LayoutView layoutView;

    public CustomAdapter(List<T> data) {
        this.adapterData = data;
    }

    /**
     * Must be set before the list first asks for a view, since getView calls it unconditionally.
     */
    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public List<T> getAdapterData() {
        return adapterData;
    }

    public void updateData(List<T> data) {
        this.adapterData = data;
    }

    public void updateDataAndNotifyDataChanged(List<T> data) {
        updateData(data);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        // Adds to the list given to the adapter, which therefore must be non-null and modifiable.
        adapterData.add(item);
    }

    public void addDatas(List<T> items) {
        adapterData.addAll(items);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return layoutView.setView(position, convertView, parent);
    }
}
