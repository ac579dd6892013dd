/*
 * Draws the head row of a question's detail list for two kinds of item. For a Question, the base
 * delegate's binding runs first, then this shows its type label, creation time and an answer-count
 * title. For an AnswerCreate, every question view is hidden and only the "my answer" title
 * remains. Each bind sets visibility both ways, so a holder reused from the other kind shows the
 * right views.
 */
package cn.evsafen.app.question.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonPublishMediaItem;
import cn.evsafen.app.question.model.AnswerCreate;
import cn.evsafen.app.question.model.Question;

import java.util.List;

/**
 * 问答详情-问题视图：问题及其回答数；回答页面中 AnswerCreate 一行只显示“我的回答”标题
 */
public class QuestionDetailHeadDelegate extends CommonPublishMediaItemDelegate<CommonPublishMediaItem, QuestionDetailHeadDelegate.HeadViewHolder> {

    public QuestionDetailHeadDelegate(Context context, @Nullable OnRecycleItemListener recycleItemListener) {
        super(context, recycleItemListener);
    }

    @Override
    public HeadViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new HeadViewHolder(inflater.inflate(R.layout.question_activity_detail_head, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> items, CommonPublishMediaItem item, RecyclerView.Adapter adapter, HeadViewHolder holder, int position) {
        // The base delegate's binding runs for both kinds before the branches below add their own
        // text.
        super.onBindViewHolder(items, item, adapter, holder, position);
        if (item instanceof Question) {
            Question question = (Question) item;
            holder.setQuestionVisibility(View.VISIBLE);
            // Reuses the public list's "industry·category" label, so both screens show the same
            // text.
            holder.tvTypes.setText(QuestionItemDelegate.types(question));
            holder.tvCreateTime.setText(question.getCreateTime());
            // The count is formatted into the string resource, so the title reads the same as in
            // the list rows.
            holder.tvAnswerTitle.setText(mContext.getString(R.string.question_answers, question.getAnswers()));
        } else {
            holder.setQuestionVisibility(View.GONE);
            holder.tvAnswerTitle.setText(R.string.question_answer_title);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Both types are routed to this one delegate; onBindViewHolder tells them apart.
        return item instanceof Question || item instanceof AnswerCreate;
    }

    @Override
    public int getSpanCount(GridLayoutManager gridLayoutManager) {
        // Returns the grid's full span count as this row's span count.
        return gridLayoutManager.getSpanCount();
    }

    public static class HeadViewHolder extends CommonPublishMediaItemViewHolder {
        @BindView(R.id.tv_types)
        TextView tvTypes;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.tv_answer_title)
        TextView tvAnswerTitle;

        public HeadViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows or hides every row of the question itself, leaving only the answer title.
         */
        void setQuestionVisibility(int visibility) {
            // Assumes the row's root is a ViewGroup; only its direct children are toggled, and
            // nested views follow their parent.
            ViewGroup root = (ViewGroup) itemView;
            for (int i = 0; i < root.getChildCount(); i++) {
                // The answer title is compared by identity and skipped, so it stays visible in
                // both modes.
                if (root.getChildAt(i) != tvAnswerTitle) {
                    root.getChildAt(i).setVisibility(visibility);
                }
            }
        }
    }
}
