/*
 * Binds a question row in two lists, chosen by isAnswerCreate. Unlike QuestionItemDelegate it
 * binds no media, only the type label, text, time and answer count. A tap first stores the row's
 * adapter position in the static NfbApplication.adapterPosition. It then either hands the question
 * to the listener or opens the detail screen with the flag set to true.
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
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.question.model.Question;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * 用户发布的问答 / 专家待回答的问答条目视图。点击时记下条目位置(NfbApplication.adapterPosition)：
 * 回答列表(isAnswerCreate)交给监听者去回答，我的提问则打开可评价回答的问题详情。
 */
public class QuestionUserPublishListItemDelegate extends ItemViewDelegate<Question, QuestionUserPublishListItemDelegate.ItemViewHolder> {

    /**
     * Used for the answer-count string and to start the detail screen.
     */
    private Context mContext;
    private OnRecycleItemListener recycleItemListener;
    /**
     * Fixed at construction: true routes taps to the listener, false opens the detail screen.
     */
    private boolean isAnswerCreate;

    public QuestionUserPublishListItemDelegate(Context context, @Nullable OnRecycleItemListener recycleItemListener, boolean isAnswerCreate) {
        this.mContext = context;
        this.recycleItemListener = recycleItemListener;
        this.isAnswerCreate = isAnswerCreate;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.question_activity_mypublish_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<?> items, Question item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        // Uses the same label helper as the public list, for example "A·B".
        holder.tvTypes.setText(QuestionItemDelegate.types(item));
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(item.getCreateTime());
        holder.tvAnswers.setText(mContext.getString(R.string.question_answers, item.getAnswers()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, so it stays correct after
            // rows move. It can be RecyclerView.NO_POSITION (-1) if the row is being removed.
            NfbApplication.adapterPosition = holder.getAdapterPosition();
            if (isAnswerCreate) {
                // The listener is optional; without one, a tap in answer mode only records the
                // position.
                if (recycleItemListener != null) {
                    recycleItemListener.onRecycleItemClick(v, item);
                }
            } else {
                // Passes true, where QuestionItemDelegate passes false for the same detail screen.
                QuestionDetailActivity.startActivity(mContext, item.getId(), true);
            }
        });
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Question;
    }

    @Override
    public int getSpanCount(GridLayoutManager gridLayoutManager) {
        return gridLayoutManager.getSpanCount();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_types)
        TextView tvTypes;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.tv_answers)
        TextView tvAnswers;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
