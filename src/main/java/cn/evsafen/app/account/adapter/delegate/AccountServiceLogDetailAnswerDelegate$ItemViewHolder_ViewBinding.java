/*
 * Attaches the four answer-specific views of a service log answer row to
 * AccountServiceLogDetailAnswerDelegate.ItemViewHolder. It builds on the media-row binding of its
 * superclass, which binds its own views first through super(target, source). unbind runs in the
 * opposite order.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder_ViewBinding;

public class AccountServiceLogDetailAnswerDelegate$ItemViewHolder_ViewBinding extends CommonPublishMediaItemViewHolder_ViewBinding {
  private AccountServiceLogDetailAnswerDelegate.ItemViewHolder target;

  @UiThread
  public AccountServiceLogDetailAnswerDelegate$ItemViewHolder_ViewBinding(
      AccountServiceLogDetailAnswerDelegate.ItemViewHolder target, View source) {
    // The superclass binding runs first, so the shared media views are bound before the
    // answer-specific ones.
    super(target, source);

    this.target = target;

    target.tvAnswerContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_answer_content_title, "field 'tvAnswerContentTitle'", TextView.class);
    target.tvAnswerTime = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'tvAnswerTime'", TextView.class);
    target.tvAnswerReply = Utils.findRequiredViewAsType(source, R.id.tv_answer_reply, "field 'tvAnswerReply'", TextView.class);
    target.llAnswerCommentList = Utils.findRequiredViewAsType(source, R.id.ll_answer_comment_list, "field 'llAnswerCommentList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountServiceLogDetailAnswerDelegate.ItemViewHolder target = this.target;
    // A repeated unbind finds target null and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAnswerContentTitle = null;
    target.tvAnswerTime = null;
    target.tvAnswerReply = null;
    target.llAnswerCommentList = null;

    // The superclass unbind runs last, after this class has nulled its own fields, which reverses
    // the constructor's order.
    super.unbind();
  }
}
