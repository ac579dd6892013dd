/*
 * Renders Answer items in the service log detail list, reusing the media-row handling of
 * CommonPublishMediaItemDelegate. onCreateViewHolder inflates the answer row layout.
 * onBindViewHolder lets the superclass fill the shared part, then sets the answer time and, for an
 * expert viewer, a fixed title text. isExpert comes from setExpert after construction and is read
 * on every bind.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.question.model.Answer;

import java.util.List;

public class AccountServiceLogDetailAnswerDelegate extends CommonPublishMediaItemDelegate<Answer, AccountServiceLogDetailAnswerDelegate.ItemViewHolder> {

	/**
	 * False until setExpert is called. AccountServiceLogDetailAdapter sets it once, so every row
	 * of that adapter takes the same title branch.
	 */
	private boolean isExpert;

	public void setExpert(boolean expert) {
		isExpert = expert;
	}

	public AccountServiceLogDetailAnswerDelegate(Context context, @Nullable OnRecycleItemListener clickListener) {
		super(context,clickListener);
	}

	@Override
	public boolean isForViewType(@NonNull Object item) {
		return item instanceof Answer;
	}

	/**
	 * Adds the answer title, time, reply and comment-list views to the media views held by
	 * CommonPublishMediaItemViewHolder.
	 */
	static class ItemViewHolder extends CommonPublishMediaItemViewHolder {

		@BindView(R.id.tv_answer_content_title)
		TextView tvAnswerContentTitle;
		@BindView(R.id.tv_answer_time)
		TextView tvAnswerTime;
		@BindView(R.id.tv_answer_reply)
		TextView tvAnswerReply;
		@BindView(R.id.ll_answer_comment_list)
		LinearLayout llAnswerCommentList;

		public ItemViewHolder(View view) {
			super(view);

		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
		View view = inflater.inflate(R.layout.account_activity_service_log_answer_item, root, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(List<?> datas, Answer item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {

		// The superclass binds first, so the answer fields set below are applied after the shared
		// media content.
		super.onBindViewHolder(datas, item, adapter, holder, position);

		// When isExpert is false, the title is not set here and keeps the text from the layout.
		if (isExpert) {
			holder.tvAnswerContentTitle.setText("我的回复:");
		}
		holder.tvAnswerTime.setText(item.getCreateTime());
	}


}
