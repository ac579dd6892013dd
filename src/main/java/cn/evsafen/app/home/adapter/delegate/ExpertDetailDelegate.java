/*
 * Binds the profile-header card of an expert detail list. It shows photo, name, title, address,
 * intro, strengths, satisfaction, and follower and answer counts from the ExpertDetail and its
 * nested UserDetail. The ask, call and video buttons share one listener that forwards the clicked
 * view and the item, so the receiver can tell them apart by view. The "more" link starts
 * ExpertQuestionActivity with the expert's user id.
 */
package cn.evsafen.app.home.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.home.component.activity.ExpertQuestionActivity;
import cn.evsafen.app.home.model.ExpertDetail;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * 专家资料卡: the head of the expert profile. The ask, call and video buttons are handed to the
 * listener with the expert; "全部回答" opens the full list of questions he answered.
 */
public class ExpertDetailDelegate extends ItemViewDelegate<ExpertDetail, ExpertDetailDelegate.DetailVH> {

    private Context mContext;
    /**
     * May be null; clicks on the three action buttons are then ignored.
     */
    private OnRecycleItemListener recycleItemListener;

    public ExpertDetailDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
    }

    @Override
    public DetailVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new DetailVH(inflater.inflate(R.layout.home_item_expert_detail, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(List<?> list, @NonNull ExpertDetail item, RecyclerView.Adapter adapter, @NonNull DetailVH holder, int position) {
        // default_avatar is passed to the image loader along with the photo.
        ImageLoader.getInstance().loadImage(item.getPhoto(), holder.ivPhoto, R.drawable.default_avatar);
        holder.tvName.setText(item.getRealName());
        holder.tvJobTitle.setText(item.getJobTitle());
        holder.tvAddress.setText(item.getAddress());
        holder.tvIntro.setText(item.getIntro());
        holder.tvMajorGood.setText(item.getMajorGood());
        holder.tvQuestionGood.setText(item.getQuestionGood());
        // A null satisfaction shows nothing; otherwise a percent sign is appended, so 98 shows as
        // "98%".
        holder.tvSatisfaction.setText(item.getSatisfaction() == null ? "" : item.getSatisfaction() + "%");
        UserDetail userInfo = item.getUserInfo();
        // Without user info, both counts show "0".
        holder.tvFans.setText(String.valueOf(userInfo == null ? 0 : userInfo.getFans()));
        holder.tvAnswers.setText(String.valueOf(userInfo == null ? 0 : userInfo.getAnswers()));
        // One listener is bound to all three buttons; onRecycleItemClick gets the tapped view,
        // which tells which action was chosen.
        View.OnClickListener toListener = v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, item);
            }
        };
        holder.ibAsk.setOnClickListener(toListener);
        holder.ibCall.setOnClickListener(toListener);
        holder.ibVideo.setOnClickListener(toListener);
        // This opens the question list directly, without going through recycleItemListener.
        holder.tvMore.setOnClickListener(v -> ExpertQuestionActivity.startActivity(v.getContext(), item.getUserId()));
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // The adapter sends an item here only when it is an ExpertDetail, which lets
        // onBindViewHolder take the typed item.
        return item instanceof ExpertDetail;
    }

    @Override
    public int getSpanCount(GridLayoutManager layoutManager) {
        // Takes every span of the grid, so the card fills a whole row.
        return layoutManager.getSpanCount();
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    static class DetailVH extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvJobTitle, tvAddress, tvIntro, tvMajorGood, tvQuestionGood, tvSatisfaction,
                tvFans, tvAnswers, tvMore;
        View ibAsk, ibCall, ibVideo;

        /**
         * Each id must exist in home_item_expert_detail, or the field stays null and binding
         * throws.
         */
        DetailVH(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_expert_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_expert_name);
            tvJobTitle = (TextView) itemView.findViewById(R.id.tv_expert_job_title);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_expert_address);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_expert_intro);
            tvMajorGood = (TextView) itemView.findViewById(R.id.tv_expert_major_good);
            tvQuestionGood = (TextView) itemView.findViewById(R.id.tv_expert_question_good);
            tvSatisfaction = (TextView) itemView.findViewById(R.id.tv_expert_satisfaction);
            tvFans = (TextView) itemView.findViewById(R.id.tv_fans);
            tvAnswers = (TextView) itemView.findViewById(R.id.tv_expert_answers);
            tvMore = (TextView) itemView.findViewById(R.id.tv_expert_question_more);
            ibAsk = itemView.findViewById(R.id.ib_expert_details_item_ask);
            ibCall = itemView.findViewById(R.id.ib_expert_details_item_call);
            ibVideo = itemView.findViewById(R.id.ib_expert_details_item_video);
        }
    }
}
