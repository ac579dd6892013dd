/*
 * Binds one expert row in a list from an Expert. It loads the photo, fills four text fields and
 * makes the whole row open ExpertDetailActivity for that expert's user id.
 */
package cn.evsafen.app.home.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.Expert;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * 专家列表项: photo, name, job title, unit and strengths of an expert; a tap opens his profile.
 */
public class ExpertListItemDelegate extends ItemViewDelegate<Expert, ExpertListItemDelegate.ExpertVH> {

    @Override
    public ExpertVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView adds the row itself.
        return new ExpertVH(inflater.inflate(R.layout.home_item_expert_list, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> list, @NonNull Expert item, RecyclerView.Adapter adapter, @NonNull ExpertVH holder, int position) {
        // default_avatar is passed to the image loader along with the photo URL.
        ImageLoader.getInstance().loadImage(item.getPhoto(), holder.ivPhoto, R.drawable.default_avatar);
        holder.tvName.setText(item.getRealName());
        holder.tvJobTitle.setText(item.getJobTitle());
        holder.tvUnits.setText(item.getUnits());
        holder.tvMajorGood.setText(item.getMajorGood());
        // The listener is set again on every bind, so a recycled row always opens the expert it
        // currently shows.
        holder.itemView.setOnClickListener(v -> ExpertDetailActivity.startActivity(v.getContext(), item.getUserId()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Only Expert items are routed to this delegate.
        return item instanceof Expert;
    }

    /**
     * Holds the row's views, found once per holder.
     */
    static class ExpertVH extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvJobTitle, tvUnits, tvMajorGood;

        ExpertVH(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_expert_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_expert_name);
            tvJobTitle = (TextView) itemView.findViewById(R.id.tv_expert_job_title);
            tvUnits = (TextView) itemView.findViewById(R.id.tv_expert_units);
            tvMajorGood = (TextView) itemView.findViewById(R.id.tv_expert_major_good);
        }
    }
}
