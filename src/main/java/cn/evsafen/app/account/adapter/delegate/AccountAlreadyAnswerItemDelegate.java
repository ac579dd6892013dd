/*
 * Shows one answered question per row and opens its detail screen on tap. Rows are inflated with
 * this delegate as their click listener, and each holder tags its row view with itself, so onClick
 * can reach the question last bound to it. No listener field or shared state is involved; the
 * click goes straight to QuestionDetailActivity.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.question.model.Question;

import com.caijia.adapterdelegate.ItemViewDelegate;

import java.util.List;

/**
 * A question I answered: its text, time and number of answers; tapping it opens the question.
 */
public class AccountAlreadyAnswerItemDelegate extends ItemViewDelegate<Question, AccountAlreadyAnswerItemDelegate.ItemViewHolder> implements View.OnClickListener {

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.account_already_answer_item, root, false), this);
    }

    @Override
    public void onBindViewHolder(List<?> datas, Question item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        holder.item = item;
        holder.tvContent.setText(item.getContent());
        holder.tvCreateTime.setText(item.getCreateTime());
        // Puts the answer count before a fixed suffix, so 3 gives "3条回答".
        holder.tvAnswers.setText(item.getAnswers() + "条回答");
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Question;
    }

    @Override
    public void onClick(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // Uses the clicked view's context, so the delegate needs no context of its own; the
        // question id comes from the bound item.
        QuestionDetailActivity.startActivity(view.getContext(), holder.item.getId(), false);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.tv_answers)
        TextView tvAnswers;
        Question item;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag lets onClick map the clicked row back to this holder and its question.
            itemView.setTag(this);
            itemView.setOnClickListener(listener);
        }
    }
}
