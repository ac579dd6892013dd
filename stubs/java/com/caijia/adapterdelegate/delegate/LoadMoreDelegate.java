/*
 * Stand-in for the adapterdelegate library (com.caijia.adapterdelegate.delegate), which is not
 * served. Written from the app's callers: the load-more footer at the end of a list.
 */
package com.caijia.adapterdelegate.delegate;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * Footer row with three states: loading (asks the listener for the next page once the footer is
 * on screen), no more data, and failed (a tap retries).
 */
public class LoadMoreDelegate extends ItemViewDelegate<LoadMoreDelegate.LoadMoreItem, LoadMoreDelegate.LoadMoreViewHolder> {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_NO_MORE = 1;
    public static final int STATUS_FAILED = 2;

    public interface OnLoadMoreDelegateListener {
        /** The footer came into view while more pages remain. */
        void onLoadMore(RecyclerView recyclerView);

        /** The footer was tapped in the failed state; loading starts again. */
        void onLoadMoreClickRetry();
    }

    /** The one item that stands for the footer. */
    public static final class LoadMoreItem {
    }

    private final OnLoadMoreDelegateListener listener;
    private int status;
    /** onLoadMore was sent and no answer (hasNextPage or new items) has come yet. */
    private boolean requested;
    private final String[] texts = {"正在加载…", "没有更多数据了", "加载失败，点击重试"};
    private final int[] colorResIds = new int[3];
    private final int[] textSizes = {13, 13, 13};

    public LoadMoreDelegate(OnLoadMoreDelegateListener listener, int status) {
        this.listener = listener;
        this.status = status;
    }

    public boolean hasListener() {
        return listener != null;
    }

    /** Sets the state; an answer to a sent request, so the next request may go. */
    public void setStatus(int status) {
        this.status = status;
        requested = false;
    }

    public void setStatusText(String loading, String noMore, String failed) {
        texts[STATUS_LOADING] = loading;
        texts[STATUS_NO_MORE] = noMore;
        texts[STATUS_FAILED] = failed;
    }

    public void setStatusTextColor(int loadingColorRes, int noMoreColorRes, int failedColorRes) {
        colorResIds[STATUS_LOADING] = loadingColorRes;
        colorResIds[STATUS_NO_MORE] = noMoreColorRes;
        colorResIds[STATUS_FAILED] = failedColorRes;
    }

    /** Sizes in sp. */
    public void setStatusTextSize(int loadingSp, int noMoreSp, int failedSp) {
        textSizes[STATUS_LOADING] = loadingSp;
        textSizes[STATUS_NO_MORE] = noMoreSp;
        textSizes[STATUS_FAILED] = failedSp;
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                parent.getResources().getDisplayMetrics());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar progressBar = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView textView = new TextView(parent.getContext());
        textView.setPadding(height / 4, 0, 0, 0);
        footer.addView(textView);
        return new LoadMoreViewHolder(footer, progressBar, textView);
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, LoadMoreItem item, final RecyclerView.Adapter adapter,
                                 final LoadMoreViewHolder holder, int position) {
        holder.progressBar.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        holder.textView.setText(texts[status]);
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[status]);
        holder.textView.setTextColor(colorResIds[status] != 0
                ? ContextCompat.getColor(holder.itemView.getContext(), colorResIds[status]) : 0xFF999999);
        holder.itemView.setOnClickListener(v -> {
            if (status != STATUS_FAILED) {
                return;
            }
            setStatus(STATUS_LOADING);
            if (listener != null) {
                listener.onLoadMoreClickRetry();
            }
            int footerPosition = holder.getAdapterPosition();
            if (footerPosition != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(footerPosition);
            }
        });
        // Rebound while on screen: the state may now ask for the next page.
        checkLoadMore(holder);
    }

    /**
     * Sends onLoadMore once for a footer shown in the loading state. It goes after the current
     * layout pass, and only if the footer is still in the list then, so the listener may change
     * the adapter at once.
     */
    public void checkLoadMore(final RecyclerView.ViewHolder holder) {
        if (listener == null || status != STATUS_LOADING || requested || !holder.itemView.isAttachedToWindow()) {
            return;
        }
        requested = true;
        holder.itemView.post(() -> {
            if (status == STATUS_LOADING && holder.itemView.getParent() instanceof RecyclerView) {
                listener.onLoadMore((RecyclerView) holder.itemView.getParent());
            } else {
                requested = false;
            }
        });
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof LoadMoreItem;
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;

        LoadMoreViewHolder(View itemView, ProgressBar progressBar, TextView textView) {
            super(itemView);
            this.progressBar = progressBar;
            this.textView = textView;
        }
    }
}
