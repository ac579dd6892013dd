/*
 * Binds one question of the public question list. The base delegate binds the question's media.
 * This class then adds the type label, creation time and answer count, and a tap opens
 * QuestionDetailActivity for that question. The static types helper builds the "industry·category"
 * label and is shared with the detail head and the user's own question list.
 */
package cn.evsafen.app.question.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.question.model.Question;

import java.util.List;

/**
 * 问答列表条目视图：点击打开问题详情
 */
public class QuestionItemDelegate extends CommonPublishMediaItemDelegate<Question, QuestionItemDelegate.ItemViewHolder> {

    public QuestionItemDelegate(Context context) {
        // No item listener is passed to the base delegate; the row handles its own taps.
        super(context, null);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> items, Question item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        super.onBindViewHolder(items, item, adapter, holder, position);
        holder.tvTypes.setText(types(item));
        holder.tvCreateTime.setText(item.getCreateTime());
        holder.tvAnswers.setText(mContext.getString(R.string.question_answers, item.getAnswers()));
        // Passes false as the detail screen's flag; the user's own question list passes true for
        // the same call.
        holder.itemView.setOnClickListener(v -> QuestionDetailActivity.startActivity(mContext, item.getId(), false));
    }

    /**
     * 产业类型·问题类型
     */
    static String types(Question item) {
        // With an empty or null category, the label is the industry name alone, which may itself
        // be null or empty.
        if (TextUtils.isEmpty(item.getCatName())) {
            return item.getIndustryTypeName();
        }
        // For example, industry A with category B gives "A·B", and an empty industry with category
        // B gives "B".
        return TextUtils.isEmpty(item.getIndustryTypeName()) ? item.getCatName()
                : item.getIndustryTypeName() + "·" + item.getCatName();
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Question;
    }

    @Override
    public int getSpanCount(GridLayoutManager gridLayoutManager) {
        // Gives this row the grid's full span count.
        return gridLayoutManager.getSpanCount();
    }

    public static class ItemViewHolder extends CommonPublishMediaItemViewHolder {
        @BindView(R.id.tv_types)
        TextView tvTypes;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.tv_answers)
        TextView tvAnswers;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
