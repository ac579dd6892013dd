/*
 * Renders Question items in a RecyclerView list of service-log details. isForViewType claims the
 * item, and onCreateViewHolder inflates the question item layout into an ItemViewHolder.
 * onBindViewHolder lets the parent fill the shared media part, then writes the industry type name,
 * creation time and answer count. The isExpert flag set through setExpert is read on every bind,
 * so it only affects rows bound after it is set.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import cn.evsafen.app.question.model.Question;

import java.util.List;

public class AccountServiceLogDetailQuestionDelegate
        extends CommonPublishMediaItemDelegate<Question, AccountServiceLogDetailQuestionDelegate.ItemViewHolder> {

    /**
     * Shared by every row this delegate binds. It defaults to false, and its only effect is to
     * switch the caption text.
     */
    private boolean isExpert;

    /**
     * 构造函数
     *
     * @param context
     * @param onRecycleItemListener
     */
    public AccountServiceLogDetailQuestionDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        super(context, onRecycleItemListener);
    }

    public void setExpert(boolean expert) {
        isExpert = expert;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.account_activity_service_log_question_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, Question currentItem, RecyclerView.Adapter adapter, ItemViewHolder itemViewHolder, int pos) {

        // The parent bind runs first, so the question fields set below are applied after the
        // shared media views are filled.
        super.onBindViewHolder(dataSource, currentItem, adapter, itemViewHolder, pos);
        // The caption is set only in the expert case. Otherwise it is not touched and keeps the
        // text it already holds.
        if (isExpert) {
            itemViewHolder.tvQuestionCaption.setText("问题详情：");
        }
        itemViewHolder.tvQuestionType.setText(currentItem.getIndustryTypeName());
        itemViewHolder.tvQuestionTime.setText(currentItem.getCreateTime());
        // The count is concatenated with the unit, so an answer count of 5 is shown as 5 followed
        // by 条.
        itemViewHolder.tvQuestionAnswers.setText(currentItem.getAnswers() + "条");
    }

    @Override
    public boolean isForViewType(@NonNull Object currentObject) {
        // Any Question instance, including subclasses, is accepted. Every other object returns
        // false.
        if (currentObject instanceof Question) {
            return true;
        }
        return false;
    }

    /**
     * Adds the four question text views to the media views of the parent holder. The fields are
     * filled in by the matching ViewBinding class.
     */
    static class ItemViewHolder extends CommonPublishMediaItemViewHolder {

        @BindView(R.id.tv_question_caption)
        TextView tvQuestionCaption;
        @BindView(R.id.tv_question_type)
        TextView tvQuestionType;
        @BindView(R.id.tv_question_time)
        TextView tvQuestionTime;
        @BindView(R.id.tv_question_answers)
        TextView tvQuestionAnswers;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
