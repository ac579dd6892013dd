/*
 * Binds the home screen's function tiles from HomeFuncIndicator items: background image, icon,
 * name and a clickable cover. A tap switches on the item's key. "expert", "video" and "question"
 * each start an activity directly, passing the video or text question type to the last two. "tel"
 * is handed to the optional listener. Any other key does nothing.
 */
package cn.evsafen.app.home.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.home.component.activity.ExpertListActivity;
import cn.evsafen.app.home.model.HomeFuncIndicator;
import cn.evsafen.app.question.component.activity.QuestionIndustryTypeSelectionActivity;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * 首页功能入口: one tile per HomeFuncIndicator, two to a row. A tap on the tile's cover opens what
 * its key names; the hotline ("tel") needs the screen's dialog, so it is handed to the listener.
 */
public class HomeFuncIndicatorDelegate extends ItemViewDelegate<HomeFuncIndicator, HomeFuncIndicatorDelegate.FuncVH> {

    private Context mContext;
    /**
     * May be null; a "tel" tap then does nothing.
     */
    private OnRecycleItemListener recycleItemListener;

    public HomeFuncIndicatorDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        this.recycleItemListener = onRecycleItemListener;
    }

    @Override
    public FuncVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new FuncVH(inflater.inflate(R.layout.home_item_func_indicator, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(List<?> list, @NonNull HomeFuncIndicator item, RecyclerView.Adapter adapter, @NonNull FuncVH holder, int position) {
        // The images are resource ids held by the model, not URLs.
        holder.ivBg.setImageResource(item.getBgImageResId());
        holder.ivIcon.setImageResource(item.getSmallImageResId());
        holder.tvName.setText(item.getName());
        // Clicks go to the cover view, not itemView, so taps land only where the cover is.
        holder.vCover.setOnClickListener(v -> {
            // A switch on a String calls hashCode, so the key must not be null.
            switch (item.getKey()) {
                case "expert":
                    ExpertListActivity.startActivity(v.getContext());
                    break;
                // The tile and item are passed on, and the listener decides how to dial.
                case "tel":
                    if (recycleItemListener != null) {
                        recycleItemListener.onRecycleItemClick(v, item);
                    }
                    break;
                // "video" and "question" open the same selection screen and differ only in the
                // question-type argument.
                case "video":
                    QuestionIndustryTypeSelectionActivity.startActivity(v.getContext(),
                            QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_VIDEO);
                    break;
                case "question":
                    QuestionIndustryTypeSelectionActivity.startActivity(v.getContext(),
                            QuestionIndustryTypeSelectionActivity.PARAMS_QUESTION_TYPE_TEXT);
                    break;
                // Unknown keys are ignored, so a tile with a new key shows but does nothing when
                // tapped.
                default:
                    break;
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Only HomeFuncIndicator items are routed to this delegate.
        return item instanceof HomeFuncIndicator;
    }

    static class FuncVH extends RecyclerView.ViewHolder {
        ImageView ivBg, ivIcon;
        TextView tvName;
        View vCover;

        FuncVH(View itemView) {
            super(itemView);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_home_func_bg);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_home_func_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_home_func_name);
            // The cover gets the click listener in onBindViewHolder, so this id must exist in the
            // layout.
            vCover = itemView.findViewById(R.id.v_cover_gradient);
        }
    }
}
