/*
 * Binds the four question text views of AccountServiceLogDetailQuestionDelegate.ItemViewHolder and
 * later releases them. The constructor lets the parent binding bind the shared media views first,
 * then finds each text view by id in the item view. unbind nulls these fields before the parent
 * clears its own.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder_ViewBinding;

public class AccountServiceLogDetailQuestionDelegate$ItemViewHolder_ViewBinding extends CommonPublishMediaItemViewHolder_ViewBinding {
	private AccountServiceLogDetailQuestionDelegate.ItemViewHolder target;

	@UiThread
	public AccountServiceLogDetailQuestionDelegate$ItemViewHolder_ViewBinding(AccountServiceLogDetailQuestionDelegate.ItemViewHolder target, View source) {
		super(target, source);

		this.target = target;

		// Each lookup throws if the item view has no view with that id or the view is not a
		// TextView, so the layout and the holder fields must stay in step.
		target.tvQuestionCaption = Utils.findRequiredViewAsType(source, R.id.tv_question_caption, "field 'tvQuestionCaption'", TextView.class);
		target.tvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'tvQuestionType'", TextView.class);
		target.tvQuestionTime = Utils.findRequiredViewAsType(source, R.id.tv_question_time, "field 'tvQuestionTime'", TextView.class);
		target.tvQuestionAnswers = Utils.findRequiredViewAsType(source, R.id.tv_question_answers, "field 'tvQuestionAnswers'", TextView.class);
	}

	@Override
	public void unbind() {
		AccountServiceLogDetailQuestionDelegate.ItemViewHolder target = this.target;
		// A second call finds target already null and throws, so unbind may run only once per
		// binding.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvQuestionCaption = null;
		target.tvQuestionType = null;
		target.tvQuestionTime = null;
		target.tvQuestionAnswers = null;

		// The parent unbind runs only after this class has cleared its own fields, mirroring the
		// constructor's order in reverse.
		super.unbind();
	}
}
