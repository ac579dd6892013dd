/*
 * Shows a fixed empty-state row for each NoDataItem placed in an adapter's list. The row is
 * inflated from the common empty-state layout, and binding does nothing because the layout has no
 * item data.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evsafen.app.R;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class NoDataDelegate extends ItemViewDelegate<NoDataDelegate.NoDataItem, NoDataDelegate.NoDataVH> {
    @Override
    public NoDataVH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.common_stateview_empty, parent, false);

        return new NoDataVH(view);
    }

    @Override
    public void onBindViewHolder(List<?> list, NoDataItem noDataItem, RecyclerView.Adapter adapter, NoDataVH noDataVH, int position) {

    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof NoDataItem;
    }

    static class NoDataVH extends RecyclerView.ViewHolder {

        public NoDataVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * A marker with no fields. Adding an instance to the list requests one empty-state row.
     */
    public static class NoDataItem {

    }
}
