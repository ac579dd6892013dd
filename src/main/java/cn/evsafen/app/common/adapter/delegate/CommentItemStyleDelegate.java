/*
 * Renders Comment items through CommentStyleItemViewHolder. The overloaded constructors combine an
 * optional background color, defaulting to 0, with an optional click listener. Both values are
 * handed to the holder when it is created, and each bind only forwards the comment and its
 * position.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommentStyleItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.Comment;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class CommentItemStyleDelegate extends ItemViewDelegate<Comment, CommentStyleItemViewHolder> {
    private OnRecycleItemListener listener;
    private Context context;
    /**
     * The value 0 is used when no color is given. The holder receives it unchanged.
     */
    private @ColorInt
    int itemViewColor;
    private int preloadCount;

    public CommentItemStyleDelegate(Context context) {
        this(context, 0);
    }

    public CommentItemStyleDelegate(Context context, @ColorInt int itemViewColor) {
        this.context = context;
        this.itemViewColor = itemViewColor;
    }

    public CommentItemStyleDelegate(Context context, OnRecycleItemListener listener) {
        this(context, 0);
        this.listener = listener;
    }

    public CommentItemStyleDelegate(Context context, @ColorInt int itemViewColor, OnRecycleItemListener listener) {
        this.context = context;
        this.itemViewColor = itemViewColor;
        this.listener = listener;
    }

    /**
     * This replaces the listener only for holders created afterwards, because onCreateViewHolder
     * passes the listener into the holder's constructor.
     */
    public void addRecycleItemListener(OnRecycleItemListener listener) {
        this.listener = listener;
    }

    @Override
    public CommentStyleItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.comment_item_style, viewGroup, false);
        // The color and listener are read here, at creation, not on each bind.
        CommentStyleItemViewHolder vh = new CommentStyleItemViewHolder(view, itemViewColor, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull Comment comment, RecyclerView.Adapter adapter, @NonNull CommentStyleItemViewHolder vh, int position) {
        vh.onBind(comment, position);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Comment;
    }

    @Override
    public int maxRecycledViews() {
        // Reports 12 to the adapter library as the maximum number of recycled views kept for this
        // type.
        return 12;
    }
}
