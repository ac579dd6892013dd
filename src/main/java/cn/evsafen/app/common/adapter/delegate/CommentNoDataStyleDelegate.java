/*
 * Renders CommentNoData placeholder rows that show the item's note. The holder gets its TextView
 * through ButterKnife once, when it is created. Each bind then only sets the text.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.model.CommentNoData;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

public class CommentNoDataStyleDelegate extends ItemViewDelegate<CommentNoData, CommentNoDataStyleDelegate.CommentNoDataVH> {
    @Override
    public CommentNoDataVH onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.comment_no_data_style, viewGroup, false);
        CommentNoDataVH vh = new CommentNoDataVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull CommentNoData commentNoData, RecyclerView.Adapter adapter, @NonNull CommentNoDataVH holder, int position) {
        // The text is set on every bind because holders are recycled between items.
        holder.tvNote.setText(commentNoData.getNote());
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof CommentNoData;
    }

    static class CommentNoDataVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_note)
        TextView tvNote;

        public CommentNoDataVH(View itemView) {
            super(itemView);
            // Fills tvNote through the matching binding class. This must run before any bind reads
            // the field.
            ButterKnife.bind(this, itemView);
        }
    }
}
