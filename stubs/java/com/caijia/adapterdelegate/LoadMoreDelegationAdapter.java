/*
 * Stand-in for the adapterdelegate library (com.caijia.adapterdelegate), which is not served.
 * Written from the app's callers: a RecyclerView adapter that picks a delegate for each item and,
 * when given a load-more listener, ends the list with a LoadMoreDelegate footer.
 */
package com.caijia.adapterdelegate;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreDelegationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE - 1;
    private static final LoadMoreDelegate.LoadMoreItem FOOTER_ITEM = new LoadMoreDelegate.LoadMoreItem();

    public final ItemViewDelegateManager delegateManager = new ItemViewDelegateManager();
    protected final LoadMoreDelegate loadMoreDelegate;
    private final List<Object> items = new ArrayList<>();

    /**
     * @param hasNextPage whether more pages are expected before the first hasNextPage call
     * @param listener    asked for the next page; null shows no footer
     */
    public LoadMoreDelegationAdapter(boolean hasNextPage, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener listener) {
        loadMoreDelegate = new LoadMoreDelegate(listener,
                hasNextPage ? LoadMoreDelegate.STATUS_LOADING : LoadMoreDelegate.STATUS_NO_MORE);
    }

    /** Footer texts for loading, no more data and failed. */
    public void setStatusText(String loading, String noMore, String failed) {
        loadMoreDelegate.setStatusText(loading, noMore, failed);
    }

    /** Footer text colours (colour resource ids) for loading, no more data and failed. */
    public void setStatusTextColor(int loadingColorRes, int noMoreColorRes, int failedColorRes) {
        loadMoreDelegate.setStatusTextColor(loadingColorRes, noMoreColorRes, failedColorRes);
    }

    /** Footer text sizes in sp for loading, no more data and failed. */
    public void setStatusTextSize(int loadingSp, int noMoreSp, int failedSp) {
        loadMoreDelegate.setStatusTextSize(loadingSp, noMoreSp, failedSp);
    }

    /** Whether a further page exists; the footer shows loading or no more data. */
    public void hasNextPage(boolean hasNextPage) {
        loadMoreDelegate.setStatus(hasNextPage ? LoadMoreDelegate.STATUS_LOADING : LoadMoreDelegate.STATUS_NO_MORE);
        if (showFooter()) {
            notifyItemChanged(items.size());
        }
    }

    /** Replaces all items. */
    public void updateItems(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Replaces all items, animating only the rows that differ (by equals). */
    public void updateDiffItems(List<?> newItems) {
        final List<Object> oldList = new ArrayList<>(items);
        final List<Object> newList = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                Object o = oldList.get(oldPosition);
                return o == null ? newList.get(newPosition) == null : o.equals(newList.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return areItemsTheSame(oldPosition, newPosition);
            }
        });
        boolean footerBefore = showFooter();
        items.clear();
        items.addAll(newList);
        diff.dispatchUpdatesTo(this);
        notifyFooter(footerBefore);
    }

    /** Page 1 (or less) replaces the items; a later page is appended. */
    public void refreshOrLoadMoreDiffItems(int pageNo, List<?> pageItems) {
        if (pageNo <= 1) {
            updateDiffItems(pageItems);
        } else {
            appendMoreItems(pageItems);
        }
    }

    public void appendMoreItems(List<?> moreItems) {
        if (moreItems == null || moreItems.isEmpty()) {
            return;
        }
        boolean footerBefore = showFooter();
        int start = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(start, moreItems.size());
        notifyFooter(footerBefore);
    }

    public void addItem(int position, Object item) {
        boolean footerBefore = showFooter();
        items.add(position, item);
        notifyItemInserted(position);
        notifyFooter(footerBefore);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean footerBefore = showFooter();
        items.remove(position);
        notifyItemRemoved(position);
        notifyFooter(footerBefore);
    }

    /** The item at an adapter position, or null for the footer or a position out of range. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private boolean showFooter() {
        return loadMoreDelegate.hasListener() && !items.isEmpty();
    }

    private void notifyFooter(boolean footerBefore) {
        boolean footerNow = showFooter();
        if (footerBefore && !footerNow) {
            notifyItemRemoved(items.size());
        } else if (!footerBefore && footerNow) {
            notifyItemInserted(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? FOOTER_VIEW_TYPE : delegateManager.getItemViewType(items.get(position));
    }

    private ItemViewDelegate delegateFor(int viewType) {
        return viewType == FOOTER_VIEW_TYPE ? loadMoreDelegate : delegateManager.getDelegate(viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate delegate = delegateFor(viewType);
        if (parent instanceof RecyclerView) {
            ((RecyclerView) parent).getRecycledViewPool().setMaxRecycledViews(viewType, delegate.maxRecycledViews());
        }
        return delegate.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = position == items.size() ? FOOTER_ITEM : items.get(position);
        delegateFor(holder.getItemViewType()).onBindViewHolder(items, item, this, holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == FOOTER_VIEW_TYPE) {
            loadMoreDelegate.checkLoadMore(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position >= items.size()) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return delegateFor(getItemViewType(position)).getSpanCount(gridLayoutManager);
                }
            });
        }
    }
}
