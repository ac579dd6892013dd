/*
 * Renders an Answer in the question detail list and routes its clicks to a shared item listener.
 * Binding fills the texts, shows delete for the logged-in user's own answer and reply for others,
 * shows an evaluate button only when evaluation is allowed, and draws the answer's replies into a
 * container. Clicks pass either the adapter position or a CallbackData carrying the holder's
 * Callback. The listener can then report a removed reply or a successful evaluation back to that
 * holder, which updates its views in place.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.model.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情-回答条目视图
 */

public class QuestionDetailItemDelegate extends CommonPublishMediaItemDelegate<Answer, QuestionDetailItemDelegate.ItemViewHolder> {
    /**
     * Fixed per delegate; decides whether any answer shows the evaluate button.
     */
    private boolean isAllowEvaluate;

    public QuestionDetailItemDelegate(Context mContext, @Nullable OnRecycleItemListener recycleItemListener, boolean isAllowEvaluate) {
        super(mContext, recycleItemListener);
        this.isAllowEvaluate = isAllowEvaluate;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.question_activity_detail_answer_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(List<?> items, Answer item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        // Lets the base delegate bind its part first; tvContent is a field of the base holder.
        super.onBindViewHolder(items, item, adapter, holder, position);

        holder.tvMajorGood.setText(item.getMajorGood());
        holder.tvContent.setText(item.getContent());
        holder.tvPraises.setText(String.valueOf(item.getPraises()));
        holder.tvPraises.getTag(item.getPraises());

        holder.tvCreateTime.setText(item.getCreateTime());
        // The answer's owner gets a delete action and anyone else a reply action, so the two are
        // never both visible.
        if (LoginStatus.getInstance(NfbApplication.getInstance()).getUid().equals(item.getUserId())) {
            holder.tvQuestionAnswerDelete.setVisibility(View.VISIBLE);
            holder.tvQuestionAnswerReply.setVisibility(View.GONE);
        } else {
            holder.tvQuestionAnswerReply.setVisibility(View.VISIBLE);
            holder.tvQuestionAnswerDelete.setVisibility(View.GONE);
        }

        if (isAllowEvaluate) {
            holder.btnQuestionEvaluate.setVisibility(View.VISIBLE);
            if (item.isEvaluate()) {
                holder.btnQuestionEvaluate.setText("已评价");
                // A null tag marks the answer as already evaluated, and the click handler below
                // ignores clicks while the tag is null.
                holder.btnQuestionEvaluate.setTag(null);
            } else {
                holder.btnQuestionEvaluate.setText("评价");
                // The tag holds the answer id while evaluation is still possible.
                holder.btnQuestionEvaluate.setTag(item.getId());
            }
        } else {
            holder.btnQuestionEvaluate.setVisibility(View.GONE);
        }

        holder.setItem(item);
        holder.setContext(mContext);
        holder.setRecycleItemListener(recycleItemListener);
        // The list is stored on the holder in both branches so later reply adds and removals work
        // on this answer's list; a null or empty list hides the reply container.
        if (item.getCommentList() != null && !item.getCommentList().isEmpty()) {
            holder.setCommentList(item.getCommentList());
            holder.setQuestionAnswerReply();
            holder.llQuestionAnswerReply.setVisibility(View.VISIBLE);
        } else {
            holder.setCommentList(item.getCommentList());
            holder.llQuestionAnswerReply.setVisibility(View.GONE);
        }

        // The position is the one captured at bind time, and the holder's callback travels with it
        // so a later evaluation success can update this row's button.
        holder.btnQuestionEvaluate.setOnClickListener(v -> {
            if (recycleItemListener != null && v.getTag() != null) {
                CallbackData callbackData = new CallbackData();
                callbackData.setPosition(position);
                callbackData.setCallback(holder.callback);
                recycleItemListener.onRecycleItemClick(v, callbackData);
            }
        });
        // Delete, reply and like clicks pass the bare bound position, unlike evaluate and
        // reply-row clicks, which pass CallbackData.
        holder.tvQuestionAnswerDelete.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, position);
            }
        });
        holder.tvQuestionAnswerReply.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, position);
            }
        });

        holder.llQuestionAnswerLike.setOnClickListener(v -> {
            if (recycleItemListener != null) {
                recycleItemListener.onRecycleItemClick(v, position);
            }

        });

        // Only an isPraise of 1 counts as liked; the three like views are selected or cleared
        // together, and praise later reads that state back.
        if (item.getIsPraise() == 1) {
            holder.llQuestionAnswerLike.setSelected(true);
            holder.tvPraises.setSelected(true);
            holder.ivZanIcon.setSelected(true);
        } else {
            holder.llQuestionAnswerLike.setSelected(false);
            holder.tvPraises.setSelected(false);
            holder.ivZanIcon.setSelected(false);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Answer;
    }

    @Override
    public int getSpanCount(GridLayoutManager gridLayoutManager) {
        // Returns the full span count, so an answer fills a whole row in a grid layout.
        return gridLayoutManager.getSpanCount();
    }

    /**
     * Click payload: position is the answer's adapter position or a reply's index, comment is set
     * only for reply-row clicks, and callback points at the holder that owns the row.
     */
    public static class CallbackData {
        private int position;
        private Comment comment;
        private Callback callback;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public Comment getComment() {
            return comment;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        public Callback getCallback() {
            return callback;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }
    }

    /**
     * Lets the click listener push results back into a specific holder after it has handled a
     * click.
     */
    public interface Callback {
        void onAnswerReplyRemove(int position);

        void onEvaluateSuccess();
    }

    public static class ItemViewHolder extends CommonPublishMediaItemViewHolder {
        @BindView(R.id.tv_types)
        TextView tvMajorGood;
        @BindView(R.id.tv_praises)
        TextView tvPraises;
        @BindView(R.id.tv_createTime)
        TextView tvCreateTime;
        @BindView(R.id.tv_question_answer_delete)
        TextView tvQuestionAnswerDelete;
        @BindView(R.id.tv_question_answer_reply)
        TextView tvQuestionAnswerReply;
        @BindView(R.id.ll_question_answer_reply)
        LinearLayout llQuestionAnswerReply;
        @BindView(R.id.ll_question_answer_like)
        LinearLayout llQuestionAnswerLike;
        @BindView(R.id.iv_zan_icon)
        ImageView ivZanIcon;
        @BindView(R.id.btn_question_evaluate)
        Button btnQuestionEvaluate;


        /**
         * Set on every bind; the reply rows built in setQuestionAnswerReply read it when clicked.
         */
        protected OnRecycleItemListener recycleItemListener;

        public void setRecycleItemListener(OnRecycleItemListener recycleItemListener) {
            this.recycleItemListener = recycleItemListener;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        private Answer item;

        public void setItem(Answer item) {
            this.item = item;
        }

        /**
         * When the answer has a list, this is the same list object, so removals and inserts here
         * also change the answer's list.
         */
        private List<Comment> commentList;

        public List<Comment> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<Comment> commentList) {
            this.commentList = commentList;
        }

        /**
         * Removes the reply at position from both the list and the container, so both must be in
         * the same order. With three replies, removing index 0 leaves rows whose handlers still
         * hold 1 and 2 until the rebuild renumbers them 0 and 1.
         */
        public Callback callback = new Callback() {
            @Override
            public void onAnswerReplyRemove(int position) {
                commentList.remove(position);
                llQuestionAnswerReply.removeViewAt(position);
                if (commentList.isEmpty()) {
                    llQuestionAnswerReply.setTag(null);
                    llQuestionAnswerReply.setVisibility(View.GONE);
                } else {
                    // 重建回复视图，使各条目的位置与列表保持一致
                    setQuestionAnswerReply();
                }
            }

            @Override
            public void onEvaluateSuccess() {
                // Clearing the tag makes later clicks on the button do nothing.
                btnQuestionEvaluate.setTag(null);
                btnQuestionEvaluate.setText("已评价");
            }
        };

        /**
         * Inserts the new reply at the front and redraws, so it shows first; a null list is
         * replaced by a new one, which is then no longer the answer's list.
         */
        public void setQuestionAnswerReplyAdd(Comment data) {
            if (commentList == null) {
                commentList = new ArrayList<>();
            }
            commentList.add(0, data);
            setQuestionAnswerReply();
        }

        /**
         * Rebuilds the whole reply container from commentList, which must not be null, and each
         * row's click sends its index, comment and this holder's callback. mContext comes from the
         * base holder and must be set, as onBindViewHolder does, before this is called.
         */
        public void setQuestionAnswerReply() {
            LayoutInflater factory = LayoutInflater.from(mContext);
            llQuestionAnswerReply.removeAllViews();
            int position = 0;

            for (Comment comment : commentList) {
                View itemView = factory.inflate(R.layout.question_activity_detail_answer_reply_item, null);

                // Copied per row because the lambda needs an effectively final index.
                final int finalPosition = position;
                itemView.setOnClickListener(v -> {
                    if (recycleItemListener != null) {
                        CallbackData callbackData = new CallbackData();
                        callbackData.setPosition(finalPosition);
                        callbackData.setComment(comment);
                        callbackData.setCallback(callback);
                        recycleItemListener.onRecycleItemClick(v, callbackData);
                    }
                });

                TextView tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                TextView tvCreateTime = (TextView) itemView.findViewById(R.id.tv_createTime);
                TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);

                tvNickname.setText(comment.getUserNickName());
                tvCreateTime.setText(comment.getCreateTime());
                tvContent.setText(comment.getContent());

                llQuestionAnswerReply.addView(itemView);

                position++;
            }

            // The container is shown even if the list was empty and no rows were added.
            llQuestionAnswerReply.setVisibility(View.VISIBLE);
        }


        /**
         * 点赞
         */
        public void praise() {
            // Toggles the like state and moves the displayed count by one, parsing it from
            // tvPraises; an unliked row showing 5 becomes liked with 6, and the new count is also
            // stored as the like container's tag.
            final int zanNum;
            if (llQuestionAnswerLike.isSelected()) {
                llQuestionAnswerLike.setSelected(false);
                tvPraises.setSelected(false);
                ivZanIcon.setSelected(false);

                // The text must be a plain integer, as set in onBindViewHolder, or parsing throws.
                zanNum = Integer.valueOf(tvPraises.getText().toString()) - 1;

                llQuestionAnswerLike.setTag(zanNum);

            } else {
                llQuestionAnswerLike.setSelected(true);
                tvPraises.setSelected(true);
                ivZanIcon.setSelected(true);

                zanNum = Integer.valueOf(tvPraises.getText().toString()) + 1;

                llQuestionAnswerLike.setTag(zanNum);
            }

            tvPraises.setText(String.valueOf(zanNum));
        }
    }
}
